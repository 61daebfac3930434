package com.ibm.debug.pdt.internal.core.model;

/**
 * Stand-in for the debug host's engine event PartEvent.
 */
public class PartEvent
{
}
