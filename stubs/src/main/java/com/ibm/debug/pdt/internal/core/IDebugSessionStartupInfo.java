package com.ibm.debug.pdt.internal.core;

import java.net.Socket;

/**
 * Stand-in for the debug host's startup info of a debug session.
 */
public interface IDebugSessionStartupInfo
{
    Socket getEngineConnection();
}
