package com.ibm.debug.pdt.internal.core;

/**
 * Stand-in for the debug host's engine parameters: the startup key that the engine was started with.
 */
public class EngineParameters
{
    private final String fStartupKey;

    public EngineParameters(String startupKey)
    {
        fStartupKey = startupKey;
    }

    public String getStartupKey()
    {
        return fStartupKey;
    }
}
