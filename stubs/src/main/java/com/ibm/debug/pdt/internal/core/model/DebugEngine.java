package com.ibm.debug.pdt.internal.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the debug host's connection to the debug engine: it keeps the requests sent to the
 * engine, each as the element it was about (a frame for its locals, a thread for an exception run).
 */
public class DebugEngine
{
    private final List<Object> fRequests = new ArrayList<>();

    void request(Object element)
    {
        fRequests.add(element);
    }

    public List<Object> getRequests()
    {
        return fRequests;
    }
}
