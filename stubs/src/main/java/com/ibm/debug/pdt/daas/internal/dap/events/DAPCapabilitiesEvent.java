package com.ibm.debug.pdt.daas.internal.dap.events;

/**
 * Stand-in for the debug host's DAP event DAPCapabilitiesEvent.
 */
public class DAPCapabilitiesEvent
{
}
