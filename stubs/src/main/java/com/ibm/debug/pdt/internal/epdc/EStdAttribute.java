package com.ibm.debug.pdt.internal.epdc;

/**
 * Stand-in for the debug host's thread attribute as the engine sends it: a name and a value.
 */
public class EStdAttribute
{
    private final String fName;
    private final String fValue;

    public EStdAttribute(String name, String value)
    {
        fName = name;
        fValue = value;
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
