package com.ibm.debug.pdt.internal.core.model;

/**
 * Stand-in for the debug host's engine event about a thread.
 */
public class ThreadEvent
{
    private final DebuggeeThread fThread;

    public ThreadEvent(DebuggeeThread thread)
    {
        fThread = thread;
    }

    public DebuggeeThread getThread()
    {
        return fThread;
    }
}
