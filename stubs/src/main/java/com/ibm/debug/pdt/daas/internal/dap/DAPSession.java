package com.ibm.debug.pdt.daas.internal.dap;

/**
 * Stand-in for the debug host's DAP session with the UI.
 */
public class DAPSession
{
}
