package com.ibm.debug.pdt.internal.core.launch;

import com.ibm.debug.pdt.internal.core.EngineParameters;
import com.ibm.debug.pdt.internal.core.IDebugSessionStartupInfo;

import java.net.Socket;

/**
 * Stand-in for the debug host's startup info of a session started by the engine: its engine
 * parameters and its connection to the engine.
 */
public abstract class PICLAbstractStartupInfo implements IDebugSessionStartupInfo
{
    private final EngineParameters fEngineParms;
    private final Socket fEngineConnection;

    protected PICLAbstractStartupInfo(EngineParameters engineParms, Socket engineConnection)
    {
        fEngineParms = engineParms;
        fEngineConnection = engineConnection;
    }

    public EngineParameters getEngineParms()
    {
        return fEngineParms;
    }

    @Override
    public Socket getEngineConnection()
    {
        return fEngineConnection;
    }
}
