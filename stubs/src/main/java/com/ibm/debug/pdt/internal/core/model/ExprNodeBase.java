package com.ibm.debug.pdt.internal.core.model;

/**
 * Stand-in for the debug host's base type of expression nodes.
 */
public abstract class ExprNodeBase
{
}
