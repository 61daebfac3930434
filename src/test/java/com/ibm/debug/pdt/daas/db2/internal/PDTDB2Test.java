package com.ibm.debug.pdt.daas.db2.internal;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.debug.pdt.daas.internal.application.DAASDebugTarget;
import com.ibm.debug.pdt.daas.internal.application.DAASHost;
import com.ibm.debug.pdt.daas.internal.application.IDB2DebugTarget;
import com.ibm.debug.pdt.daas.internal.application.Labels;
import com.ibm.debug.pdt.daas.internal.application.TraceUtils;
import com.ibm.debug.pdt.daas.internal.dap.events.DAPContinuedEvent;
import com.ibm.debug.pdt.internal.core.EmptyStackFrame;
import com.ibm.debug.pdt.internal.core.EngineParameters;
import com.ibm.debug.pdt.internal.core.ISpecializedDebugTargetProvider;
import com.ibm.debug.pdt.internal.core.ISpecializedDebugTargetProviderWithMode;
import com.ibm.debug.pdt.internal.core.launch.PICLAbstractStartupInfo;
import com.ibm.debug.pdt.internal.core.model.DebuggeeThread;
import com.ibm.debug.pdt.internal.core.model.ExprNode;
import com.ibm.debug.pdt.internal.core.model.ProcessPgmOutput;
import com.ibm.debug.pdt.internal.core.model.ProcessStoppedEvent;
import com.ibm.debug.pdt.internal.core.model.StackFrame;
import com.ibm.debug.pdt.internal.core.model.ThreadEvent;
import com.ibm.debug.pdt.internal.core.model.ThreadStoppedEvent;
import com.ibm.debug.pdt.internal.epdc.EStdAttribute;
import com.ibm.debug.pdt.internal.epdc.ProcessStopInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.debug.core.Launch;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The plug-in's jobs, inside the Equinox that the stand-in host starts, with the provider that
 * the host finds at its extension point and engine events delivered as the host delivers them.
 */
class PDTDB2Test
{
    private static Socket fSocket;
    private static ISpecializedDebugTargetProvider fProvider;

    @BeforeAll
    static void startHost() throws Exception
    {
        DAASHost.startEquinox();
        fProvider = DAASHost.getProviders().get(0);
        ServerSocket engine = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        fSocket = new Socket(InetAddress.getLoopbackAddress(), engine.getLocalPort());
    }

    private static PICLAbstractStartupInfo info(String key, Socket socket)
    {
        return new PICLAbstractStartupInfo(key == null ? null : new EngineParameters(key), socket) {};
    }

    private static DAASDebugTarget target(String key)
    {
        return (DAASDebugTarget)fProvider.createDebugTarget(null, info(key, fSocket), null, 1);
    }

    /**
     * Thread 1 of the target, with attributes given as name, value, name, value...
     */
    private static DebuggeeThread thread(DAASDebugTarget target, String... attributes)
    {
        EStdAttribute[] attribs = new EStdAttribute[attributes.length / 2];
        for (int i = 0; i < attribs.length; i++)
        {
            attribs[i] = new EStdAttribute(attributes[2 * i], attributes[2 * i + 1]);
        }
        return new DebuggeeThread(target.getDebugEngine(), 1, attribs);
    }

    private static ThreadStoppedEvent stop(DebuggeeThread thread, int reason, String exceptionMsg)
    {
        return new ThreadStoppedEvent(thread, new ProcessStopInfo(reason, thread.getId(), exceptionMsg != null, exceptionMsg));
    }

    private static Object threadAction(int reason, String callType)
    {
        DAASDebugTarget target = target("db2test");
        target.deliver(stop(thread(target, "WRAPPER_TRAP_ID", callType), reason, null));
        return target.getProperty("THREAD_ACTION");
    }

    @Test
    void stopMarksSQLPauseByReasonElseByCallType()
    {
        assertEquals(Labels.PAUSE_PRE_SQL, threadAction(0, "1"));
        assertEquals(Labels.PAUSE_PRE_SQL, threadAction(19, "3"));
        assertEquals(Labels.PAUSE_POST_SQL, threadAction(20, "1"));
        assertEquals(Labels.PAUSE_POST_SQL, threadAction(21, "1"));
        assertEquals(Labels.PAUSE_POST_SQL, threadAction(0, "2"));
        assertEquals(Labels.PAUSE_POST_SQL, threadAction(0, "3"));
        assertNull(threadAction(0, "9"));
    }
}
