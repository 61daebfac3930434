/*
 * Stub thread whose frames keep the order they were added, top first. getLocals and runException
 * throw EngineRequestException unless the thread is suspended; otherwise they record the frame or
 * the thread as a request in the shared DebugEngine.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EStdAttribute;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;

/**
 * Stand-in for the debug host's thread of the debuggee: its id, its attributes from the engine and
 * its frames, top first. Requests to the engine are refused while the thread runs.
 */
public class DebuggeeThread extends DebugModelElement implements IThread
{
    private final DebugEngine fEngine;
    private final int fId;
    private final EStdAttribute[] fAttributes;
    private final List<StackFrame> fFrames = new ArrayList<>();
    private boolean fSuspended;

    public DebuggeeThread(DebugEngine engine, int id, EStdAttribute... attributes)
    {
        fEngine = engine;
        fId = id;
        fAttributes = attributes;
    }

    public int getId()
    {
        return fId;
    }

    public EStdAttribute[] getAttributes()
    {
        return fAttributes;
    }

    public void addStackFrame(StackFrame frame)
    {
        fFrames.add(frame);
    }

    /**
     * Returns the frame's locals, an ExprNode[].
     */
    public Object[] getLocals(StackFrame frame) throws EngineRequestException
    {
        checkSuspended();
        fEngine.request(frame);
        return frame.getLocals();
    }

    /**
     * Resumes the thread and hands the exception it stopped on back to the engine.
     */
    public void runException() throws EngineRequestException
    {
        checkSuspended();
        fEngine.request(this);
        fSuspended = false;
    }

    private void checkSuspended() throws EngineRequestException
    {
        if (!fSuspended)
        {
            throw new EngineRequestException("Thread " + fId + " is not suspended");
        }
    }

    @Override
    public boolean isSuspended()
    {
        return fSuspended;
    }

    @Override
    public void resume()
    {
        fSuspended = false;
    }

    @Override
    public void suspend()
    {
        fSuspended = true;
    }

    @Override
    public IStackFrame[] getStackFrames() throws DebugException
    {
        return fFrames.toArray(new IStackFrame[0]);
    }

    @Override
    public boolean hasStackFrames()
    {
        return !fFrames.isEmpty();
    }

    @Override
    public IStackFrame getTopStackFrame() throws DebugException
    {
        return fFrames.isEmpty() ? null : fFrames.get(0);
    }

    @Override
    public int getPriority()
    {
        return 0;
    }

    @Override
    public String getName()
    {
        return "Thread " + fId;
    }

    @Override
    public IBreakpoint[] getBreakpoints()
    {
        return new IBreakpoint[0];
    }
}
