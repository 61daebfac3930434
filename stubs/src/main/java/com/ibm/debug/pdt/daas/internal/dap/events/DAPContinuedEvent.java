package com.ibm.debug.pdt.daas.internal.dap.events;

import com.ibm.debug.pdt.daas.internal.dap.DAPSession;

/**
 * Stand-in for the debug host's DAP event that tells the UI a thread continued, and why.
 */
public class DAPContinuedEvent
{
    private final DAPSession fSession;
    private final int fThreadId;
    private String fMessage;

    public DAPContinuedEvent(DAPSession session, int threadId)
    {
        fSession = session;
        fThreadId = threadId;
    }

    public String getMessage()
    {
        return fMessage;
    }

    public void setMessage(String message)
    {
        fMessage = message;
    }
}
