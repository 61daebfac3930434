/*
 * Passes suspend, resume and suspended state to its thread and keeps locals for package callers;
 * variables and register groups are always empty, and line and char positions always -1.
 */
package com.ibm.debug.pdt.internal.core.model;

import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;

/**
 * Stand-in for the debug host's stack frame: its thread and its locals, which the engine gives on
 * request (DebuggeeThread.getLocals). It suspends and resumes with its thread.
 */
public class StackFrame extends DebugModelElement implements IStackFrame
{
    private final DebuggeeThread fThread;
    private final ExprNode[] fLocals;

    public StackFrame(DebuggeeThread thread, ExprNode... locals)
    {
        fThread = thread;
        fLocals = locals;
    }

    ExprNode[] getLocals()
    {
        return fLocals;
    }

    @Override
    public IThread getThread()
    {
        return fThread;
    }

    @Override
    public boolean isSuspended()
    {
        return fThread.isSuspended();
    }

    @Override
    public void resume()
    {
        fThread.resume();
    }

    @Override
    public void suspend()
    {
        fThread.suspend();
    }

    @Override
    public IVariable[] getVariables()
    {
        return new IVariable[0];
    }

    @Override
    public boolean hasVariables()
    {
        return false;
    }

    @Override
    public int getLineNumber()
    {
        return -1;
    }

    @Override
    public int getCharStart()
    {
        return -1;
    }

    @Override
    public int getCharEnd()
    {
        return -1;
    }

    @Override
    public String getName()
    {
        return "Frame of thread " + fThread.getId();
    }

    @Override
    public IRegisterGroup[] getRegisterGroups()
    {
        return new IRegisterGroup[0];
    }

    @Override
    public boolean hasRegisterGroups()
    {
        return false;
    }
}
