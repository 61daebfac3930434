package com.ibm.debug.pdt.daas.internal.dap.model;

/**
 * Stand-in for the debug host's DAP variable: a name, a value and the reference of its children
 * (0 for none).
 */
public class DAPVariable
{
    private final String fName;
    private final String fValue;
    private final int fVariablesReference;

    public DAPVariable(String name, String value, int variablesReference)
    {
        fName = name;
        fValue = value;
        fVariablesReference = variablesReference;
    }

    public String getName()
    {
        return fName;
    }

    public String getValue()
    {
        return fValue;
    }
}
