package com.ibm.debug.pdt.daas.internal.application;

import com.ibm.debug.pdt.daas.internal.dap.model.DAPVariable;
import com.ibm.debug.pdt.internal.core.model.StackFrame;

/**
 * Stand-in for the debug host's view of a DB2 debug target: the SQL variables of a frame and the
 * engine's host.
 */
public interface IDB2DebugTarget
{
    DAPVariable[] getSQLVariables(StackFrame frame);

    String getHostName();

    String getIpAddress();
}
