/*
 * Stub target whose deliver first suspends the thread of a ThreadStoppedEvent and lists the
 * threads of ThreadEvents. It then passes stops to threadStopped, process stops to processStopped
 * and all other events to addEvent. Its own handlers only queue the event in the UI list, and
 * isRequestSupported answers true for every command.
 */
package com.ibm.debug.pdt.daas.internal.application;

import com.ibm.debug.pdt.core.IPDTDebugTarget;
import com.ibm.debug.pdt.daas.internal.dap.DAPSession;
import com.ibm.debug.pdt.internal.core.launch.PICLAbstractStartupInfo;
import com.ibm.debug.pdt.internal.core.model.DebugEngine;
import com.ibm.debug.pdt.internal.core.model.ProcessStoppedEvent;
import com.ibm.debug.pdt.internal.core.model.ThreadEvent;
import com.ibm.debug.pdt.internal.core.model.ThreadStoppedEvent;

import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IThread;

/**
 * Stand-in for the debug host's DAP debug target: it takes engine events as the host delivers them
 * (deliver) and queues for the UI the events that it is given (addEvent).
 */
public class DAASDebugTarget implements IPDTDebugTarget
{
    private final DebugEngine fDebugEngine = new DebugEngine();
    private final EngineSession fEngineSession = new EngineSession();
    private final DAPSession fDAPSession = new DAPSession();
    private final Map<String, Object> fProperties = new HashMap<>();
    private final List<IThread> fThreads = new ArrayList<>();
    private final List<Object> fUIEvents = new ArrayList<>();

    public DAASDebugTarget(PICLAbstractStartupInfo startupInfo, Socket socket, int key)
    {
    }

    /**
     * Delivers an engine event as the host does.
     */
    public void deliver(Object event)
    {
        if (event instanceof ThreadStoppedEvent)
        {
            ((ThreadStoppedEvent)event).getThread().suspend();
        }
        if (event instanceof ThreadEvent)
        {
            traceThreadEvent((ThreadEvent)event);
        }
        if (event instanceof ThreadStoppedEvent)
        {
            threadStopped((ThreadStoppedEvent)event);
        }
        else if (event instanceof ProcessStoppedEvent)
        {
            processStopped((ProcessStoppedEvent)event);
        }
        else
        {
            addEvent(event);
        }
    }

    /**
     * The events that reached the UI, in order.
     */
    public List<Object> getUIEvents()
    {
        return fUIEvents;
    }

    protected void addEvent(Object event)
    {
        fUIEvents.add(event);
    }

    public void traceThreadEvent(ThreadEvent event)
    {
        if (!fThreads.contains(event.getThread()))
        {
            fThreads.add(event.getThread());
        }
    }

    public void threadStopped(ThreadStoppedEvent event)
    {
        addEvent(event);
    }

    public void processStopped(ProcessStoppedEvent event)
    {
        addEvent(event);
    }

    public boolean isRequestSupported(String command)
    {
        return true;
    }

    public IThread[] getThreads() throws DebugException
    {
        return fThreads.toArray(new IThread[0]);
    }

    public void setProperty(String key, Object value)
    {
        fProperties.put(key, value);
    }

    public Object getProperty(String key)
    {
        return fProperties.get(key);
    }

    public DebugEngine getDebugEngine()
    {
        return fDebugEngine;
    }

    public EngineSession getEngineSession()
    {
        return fEngineSession;
    }

    public DAPSession getDAPSession()
    {
        return fDAPSession;
    }

    /**
     * The host's session with the engine: whether the engine runs asynchronously.
     */
    public static class EngineSession
    {
        private boolean fAsync;

        public boolean supportsAsync()
        {
            return fAsync;
        }

        public void setAsync(boolean async)
        {
            fAsync = async;
        }
    }
}
