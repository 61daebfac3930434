package com.ibm.debug.pdt.daas.db2.internal;

import com.ibm.debug.pdt.daas.internal.application.DAASDebugTarget;
import com.ibm.debug.pdt.daas.internal.application.IDB2DebugTarget;
import com.ibm.debug.pdt.daas.internal.application.Labels;
import com.ibm.debug.pdt.daas.internal.application.TraceUtils;
import com.ibm.debug.pdt.daas.internal.dap.events.DAPCapabilitiesEvent;
import com.ibm.debug.pdt.daas.internal.dap.events.DAPContinuedEvent;
import com.ibm.debug.pdt.daas.internal.dap.events.DAPLoadedSourceEvent;
import com.ibm.debug.pdt.daas.internal.dap.model.DAPVariable;
import com.ibm.debug.pdt.internal.core.EmptyStackFrame;
import com.ibm.debug.pdt.internal.core.launch.PICLAbstractStartupInfo;
import com.ibm.debug.pdt.internal.core.model.DebugEngineCommandLogResponseEvent;
import com.ibm.debug.pdt.internal.core.model.DebuggeeThread;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.model.ModuleEvent;
import com.ibm.debug.pdt.internal.core.model.PartEvent;
import com.ibm.debug.pdt.internal.core.model.ProcessPgmError;
import com.ibm.debug.pdt.internal.core.model.ProcessPgmOutput;
import com.ibm.debug.pdt.internal.core.model.ProcessStoppedEvent;
import com.ibm.debug.pdt.internal.core.model.StackFrame;
import com.ibm.debug.pdt.internal.core.model.ThreadEvent;
import com.ibm.debug.pdt.internal.core.model.ThreadStoppedEvent;
import com.ibm.debug.pdt.internal.epdc.EStdAttribute;
import com.ibm.debug.pdt.internal.epdc.ProcessStopInfo;

import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IThread;

/**
 * Represents an RDi DB2 program running on a host.
 */
class PDTDB2DebugTarget extends DAASDebugTarget implements IPDTDB2Constants, IDB2DebugTarget
{
    /**
     * The DAP requests supported for DB2 debugging.  This determines
     * which DAP requests the DebugEngine will handle.
     */
    private static final Set<String> ALLOWED_DAP_COMMANDS = new HashSet<String>(
            Arrays.asList("threads", "stackTrace", "continue", "scopes", "variables", "skip", "setVariable", "setVariables")
    );

    private static final DAPVariable[] EMPTY_SQL_VARIABLES = new DAPVariable[0];

    private Socket fSocket;

    /**
     * Constructs an instance of <code>PDTDB2DebugTarget</code> from an existing connection.
     * 
     * @param startupInfo the startup info containing the engine parameters needed to initialize a debug engine
     * @param socket the connection with the console debug engine
     * @param key the startup key
     */
    PDTDB2DebugTarget(PICLAbstractStartupInfo startupInfo, Socket socket, int key)
    {
        super(startupInfo, socket, key);
        fSocket = socket;
    }

    /**
     * Only events that pass this filter reach the UI; everything listed here is dropped silently.
     */
    @Override
    protected void addEvent(Object event)
    {
        // Suppress UI output for PGM I/O
        // Suppress UI for any loaded source events
        // Suppress UI for retrieved engine capabilities
        // Exceptions are stopped exceptions handled by PDT
        // Catchable exceptions are handled by the console debug engine
        if (!(event instanceof ProcessPgmOutput)
                && !(event instanceof ProcessPgmError)
                && !(event instanceof ModuleEvent)
                && !(event instanceof PartEvent)
                && !(event instanceof DebugEngineCommandLogResponseEvent)
                && !(event instanceof DAPLoadedSourceEvent) 
                && !(event instanceof DAPCapabilitiesEvent)
                && !(event instanceof ThreadStoppedEvent && ((ThreadStoppedEvent)event).getStopInfo().isStoppedByException()))
        {
            // Exception stops are not forwarded; they are resumed by handleException instead.
            super.addEvent(event);
        }
    }
    
    /**
     * Runs for each thread event and sets THREAD_ACTION so threadStopped can tell a pre or post
     * SQL pause from an ordinary stop.
     */
    @Override
	public void traceThreadEvent(ThreadEvent event)
    {
    	super.traceThreadEvent(event);
    	if (event instanceof ThreadStoppedEvent)
    	{
    		// In the DB2 model, we process exception stop events here to avoid stopping on exceptions.
    		// We also set variables which identify the pre/post sql condition.
    		DebuggeeThread thread = event.getThread();
    		ProcessStopInfo stopInfo = ((ThreadStoppedEvent)event).getStopInfo();
    		// With async support the exception is resumed here. Without it, processStopped does
    		// the resume, so this branch only skips the property update.
    		if ((getEngineSession().supportsAsync() && handleException(thread, stopInfo))
    			|| (!getEngineSession().supportsAsync() && stopInfo.isStoppedByException()))
    		{
    			return;
    		}

    		// Reasons 19 to 21 are checked before the thread's call type attribute; any other
    		// reason falls back to that attribute.
    		switch(stopInfo.getReason())
    		{
    			case 19:
    				setProperty("THREAD_ACTION", Labels.PAUSE_PRE_SQL);
    				break;
    				
    			case 20:
    			case 21:
    				setProperty("THREAD_ACTION", Labels.PAUSE_POST_SQL);
    				break;
    				
    			// If the call type is missing or unrecognised, THREAD_ACTION is left unchanged.
    			default:
    				// Check the value of the 'wrapper_trap_id' attribute.
    				String callType = PDTDB2Utils.getCallType(thread);
    				if (PDTDB2Utils.STATEMENT_TYPE_PRECALL.equals(callType))
    				{
    					setProperty("THREAD_ACTION", Labels.PAUSE_PRE_SQL);
    				}
    				else if (PDTDB2Utils.STATEMENT_TYPE_POSTCALL.equals(callType) || PDTDB2Utils.STATEMENT_TYPE_POSTCALL_WITH_DATA.equals(callType))
    				{
    					setProperty("THREAD_ACTION", Labels.PAUSE_POST_SQL);
    				}
    				break;
    		}
    	}
    }

	/**
	 * Returns true when the stop was an exception and has been claimed. The processed flag makes
	 * sure only one of the async and non-async paths resumes it.
	 */
	private boolean handleException(DebuggeeThread thread, ProcessStopInfo stopInfo)
    {
        // If this is an exception, use the underlying model to return up level exceptions (back to console debug engine)
        if (stopInfo != null
                && !stopInfo.isEventProcessed()
                && stopInfo.isStoppedByException())
        {
            // The flag is set before the resume, so a failed resume is still treated as handled
            // and is not retried.
            stopInfo.setEventProcessed();
            try
            {
                // Use the DebugEngine API to indicate this is a catchable exception
                thread.runException();
                
                // Send a DAP event so that UI will pick it up and display
                DAPContinuedEvent event = new DAPContinuedEvent(getDAPSession(), stopInfo.getStoppingThreadId());
                // The exception message travels with the continued event so the UI can show why
                // the thread resumed.
                event.setMessage(stopInfo.getExceptionMsg());
                // This event type is not filtered, so it reaches the UI.
                addEvent(event);
            }
            catch (EngineRequestException e)
            {
                // The failure is logged and the method still returns true, so the caller will not
                // treat the stop as an ordinary one.
                PDTDB2Utils.log(e);
            }
            return true;
        }
        return false;
    }

    /**
     * Any DAP command not in the allowed set is reported as unsupported for DB2 targets.
     */
    @Override
    public boolean isRequestSupported(String command)
    {
        return ALLOWED_DAP_COMMANDS.contains(command);
    }

    /**
     * Returns all eight DB2 attributes, or an empty array when the thread has no statement
     * attribute. Values missing from the thread come back as null.
     */
    @Override
    public DAPVariable[] getSQLVariables(StackFrame frame)
    {
        DebuggeeThread thread = (DebuggeeThread)frame.getThread();
        
        // Only add DB2 attributes if this thread has them.
        if (hasDB2ThreadAttributes(thread))
        {
            // All DB2 SQL attributes associated with the thread
            return new DAPVariable[] {
                    new DAPVariable(ATTRIBUTE_RIT_SOURCE_ID, getAttributeValue(thread, ATTRIBUTE_RIT_SOURCE_ID),0),
                    new DAPVariable(ATTRIBUTE_DB2_SCHEMA_ID, getAttributeValue(thread, ATTRIBUTE_DB2_SCHEMA_ID),0),
                    new DAPVariable(ATTRIBUTE_DB2_HOST_IP, getAttributeValue(thread, ATTRIBUTE_DB2_HOST_IP),0),
                    new DAPVariable(ATTRIBUTE_DB2_HOSTNAME, getAttributeValue(thread, ATTRIBUTE_DB2_HOSTNAME),0),
                    new DAPVariable(ATTRIBUTE_DB2_SUBSYSTEM_NAME, getAttributeValue(thread, ATTRIBUTE_DB2_SUBSYSTEM_NAME),0),
                    new DAPVariable(ATTRIBUTE_CURSOR_DEC, getAttributeValue(thread, ATTRIBUTE_CURSOR_DEC),0),
                    new DAPVariable(ATTRIBUTE_STATEMENT, getAttributeValue(thread, ATTRIBUTE_STATEMENT),0),
                    new DAPVariable(ATTRIBUTE_CCSID, getAttributeValue(thread, ATTRIBUTE_CCSID),0)
            };
        }
        return EMPTY_SQL_VARIABLES;
    }
    

    /**
     * The statement attribute alone marks a thread as carrying DB2 data.
     */
    private boolean hasDB2ThreadAttributes(DebuggeeThread thread)
    {
    	for (EStdAttribute attrib : thread.getAttributes())
    	{
    		if (ATTRIBUTE_STATEMENT.equals(attrib.getName()))
    		{
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * Returns the value of the first attribute with a matching name, even when that value is null,
     * and null when there is no match.
     */
    private String getAttributeValue(DebuggeeThread thread, String attribute)
    {
    	for (EStdAttribute attrib : thread.getAttributes())
    	{
    		if (attribute.equals(attrib.getName()))
    		{
    			return attrib.getValue();
    		}
    	}
    	return null;
    }


    /**
     * Requests the locals of the top stack frame unless the stop
     * was identified as a pre/post SQL pause.
     */
    @Override
    public void threadStopped(ThreadStoppedEvent event)
    {
        super.threadStopped(event);
        if (!TraceUtils.IGNORE_INITIAL_VARS)
        {
            try 
            {
                DebuggeeThread thread = event.getThread();
                String stopProperty = (String)getProperty("THREAD_ACTION");
                if (stopProperty == null)
                {
                    StackFrame frame = (StackFrame)thread.getTopStackFrame();
                    if (frame == null)
                    {
                        // A thread with no frames gets a placeholder frame, so getLocals still
                        // runs against a frame.
                        frame = new EmptyStackFrame(thread, getDebugEngine());
                    }
                    thread.getLocals(frame);
                }
            }
            catch (DebugException e) 
            {
                TraceUtils.logException(e);
            }
            catch (EngineRequestException e) 
            {
                TraceUtils.logException(e);
            }
        }
    }
    
    /**
     * Without async support, exception stops arrive here rather than through traceThreadEvent, so
     * the stopping thread is found by id and resumed.
     */
    @Override
    public void processStopped(ProcessStoppedEvent event)
    {
        super.processStopped(event);
        if (event.getProcessStopInfo().isStoppedByException())
        {
            if (getEngineSession().supportsAsync())
            {
                // Do nothing, exceptions are handled when the thread event is traced.
            }
            else
            {
                // Find the stopping thread and handle the exception on it
                DebuggeeThread thread = null;
                try 
                {
                    for (IThread t : getThreads())
                    {
                        if (t instanceof DebuggeeThread && ((DebuggeeThread)t).getId() == event.getStoppingThreadId())
                        {
                            thread = (DebuggeeThread)t;
                            break;
                        }
                    }
                } 
                catch (DebugException e) 
                {
                    TraceUtils.logException(e);
                }
                // If no thread matches the stopping id, the exception is left unhandled.
                if (thread != null)
                {
                    handleException(thread, event.getProcessStopInfo());
                }
            }
        }
    }

	/**
	 * Returns null when the target was built without a socket. The name lookup may go through
	 * reverse DNS.
	 */
	public String getHostName()
	{
		return fSocket == null ? null : fSocket.getInetAddress().getHostName();
	}

	public String getIpAddress()
	{
		return fSocket == null ? null : fSocket.getInetAddress().getHostAddress();
	}
}
