package com.ibm.debug.pdt.internal.core.model;

/**
 * Stand-in for the debug host's expression node: a variable's name and value.
 */
public class ExprNode extends ExprNodeBase
{
    private final String fName;
    private final String fValue;

    public ExprNode(String name, String value)
    {
        fName = name;
        fValue = value;
    }
}
