package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ProcessStopInfo;

/**
 * Stand-in for the debug host's engine event for a thread that stopped.
 */
public class ThreadStoppedEvent extends ThreadEvent
{
    private final ProcessStopInfo fStopInfo;

    public ThreadStoppedEvent(DebuggeeThread thread, ProcessStopInfo stopInfo)
    {
        super(thread);
        fStopInfo = stopInfo;
    }

    public ProcessStopInfo getStopInfo()
    {
        return fStopInfo;
    }
}
