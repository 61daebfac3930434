package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ProcessStopInfo;

/**
 * Stand-in for the debug host's engine event for a process that stopped.
 */
public class ProcessStoppedEvent
{
    private final ProcessStopInfo fStopInfo;

    public ProcessStoppedEvent(ProcessStopInfo stopInfo)
    {
        fStopInfo = stopInfo;
    }

    public ProcessStopInfo getProcessStopInfo()
    {
        return fStopInfo;
    }

    public int getStoppingThreadId()
    {
        return fStopInfo.getStoppingThreadId();
    }
}
