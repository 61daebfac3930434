package com.ibm.debug.pdt.internal.epdc;

/**
 * Stand-in for the debug host's account of a stop from the engine: why, on which thread, whether
 * by an exception and with which message, and whether the stop has been processed yet.
 */
public class ProcessStopInfo
{
    private final int fReason;
    private final int fStoppingThreadId;
    private final boolean fStoppedByException;
    private final String fExceptionMsg;
    private boolean fEventProcessed;

    public ProcessStopInfo(int reason, int stoppingThreadId, boolean stoppedByException, String exceptionMsg)
    {
        fReason = reason;
        fStoppingThreadId = stoppingThreadId;
        fStoppedByException = stoppedByException;
        fExceptionMsg = exceptionMsg;
    }

    public int getReason()
    {
        return fReason;
    }

    public int getStoppingThreadId()
    {
        return fStoppingThreadId;
    }

    public boolean isStoppedByException()
    {
        return fStoppedByException;
    }

    public String getExceptionMsg()
    {
        return fExceptionMsg;
    }

    public boolean isEventProcessed()
    {
        return fEventProcessed;
    }

    public void setEventProcessed()
    {
        fEventProcessed = true;
    }
}
