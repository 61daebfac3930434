package com.ibm.debug.pdt.internal.core.model;

/**
 * Stand-in for the debug host's exception for a request that the debug engine refuses.
 */
public class EngineRequestException extends Exception
{
    public EngineRequestException(String message)
    {
        super(message);
    }
}
