package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.DebugEngine;
import com.ibm.debug.pdt.internal.core.model.DebuggeeThread;
import com.ibm.debug.pdt.internal.core.model.ExprNode;
import com.ibm.debug.pdt.internal.core.model.StackFrame;

/**
 * Stand-in for the debug host's placeholder frame of a thread that has none: it holds no locals.
 */
public class EmptyStackFrame extends StackFrame
{
    public EmptyStackFrame(DebuggeeThread thread, DebugEngine engine)
    {
        super(thread, new ExprNode[0]);
    }
}
