package com.ibm.debug.pdt.core;

/**
 * Stand-in for the debug host's debug target type, the one that providers return.
 */
public interface IPDTDebugTarget
{
}
