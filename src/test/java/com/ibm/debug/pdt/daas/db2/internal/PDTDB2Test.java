/*
 * Tests the DB2 plug-in's debug target provider, debug target and utilities against the stub host
 * classes. The one-time setup starts Equinox, takes the first provider registered at the host's
 * extension point and opens a loopback connection to act as the engine. The helpers build startup
 * info, targets, threads made from attribute pairs and stop events. Each test pushes events
 * through DAASDebugTarget.deliver and then checks what resulted: the UI event list, the requests
 * recorded by the engine, a target property or the plug-in's log file. All targets share the
 * socket and the provider, and one test sets and then resets the static
 * TraceUtils.IGNORE_INITIAL_VARS flag.
 */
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
    /**
     * The Eclipse runtime writes its error log to .metadata/.log under the instance area, and
     * DAASHost.startEquinox sets that area to target/instance.
     */
    private static final Path LOG = Path.of("target/instance/.metadata/.log");
    /**
     * This is the client end of the loopback connection, and every target made by target() uses
     * it. hostIsTheEngineConnectionsPeer expects its peer to read as localhost and 127.0.0.1.
     */
    private static Socket fSocket;
    /**
     * The tests expect the plug-in's provider to be the first one registered. If no provider is
     * registered, get(0) throws in the setup and every test fails.
     */
    private static ISpecializedDebugTargetProvider fProvider;

    @BeforeAll
    static void startHost() throws Exception
    {
        // The old log is removed before the framework starts, so entries from an earlier run
        // cannot satisfy assertLogged.
        Files.deleteIfExists(LOG);
        // Equinox must be running before getProviders, because the extension registry that
        // Platform returns is filled from the started bundles.
        DAASHost.startEquinox();
        fProvider = DAASHost.getProviders().get(0);
        // Port 0 takes any free port, with a backlog of 1 on loopback only. The socket is never
        // accepted, but the client's connect still completes because the pending connection waits
        // in the backlog.
        ServerSocket engine = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        fSocket = new Socket(InetAddress.getLoopbackAddress(), engine.getLocalPort());
    }

    private static PICLAbstractStartupInfo info(String key, Socket socket)
    {
        // PICLAbstractStartupInfo is abstract with a protected constructor, so an empty anonymous
        // subclass is made here. A null key gives null engine parameters, which is the no-key case
        // in the provider tests.
        return new PICLAbstractStartupInfo(key == null ? null : new EngineParameters(key), socket) {};
    }

    private static DAASDebugTarget target(String key)
    {
        // Launch and configuration are null and the key is always 1. A null result passes through
        // the cast, while a provider result that is not a DAASDebugTarget throws
        // ClassCastException.
        return (DAASDebugTarget)fProvider.createDebugTarget(null, info(key, fSocket), null, 1);
    }

    /**
     * Thread 1 of the target, with attributes given as name, value, name, value...
     */
    private static DebuggeeThread thread(DAASDebugTarget target, String... attributes)
    {
        // An odd trailing name is dropped: five strings give two attributes.
        EStdAttribute[] attribs = new EStdAttribute[attributes.length / 2];
        for (int i = 0; i < attribs.length; i++)
        {
            attribs[i] = new EStdAttribute(attributes[2 * i], attributes[2 * i + 1]);
        }
        // The thread always has id 1 and uses the target's engine, so its getLocals and
        // runException requests appear in target.getDebugEngine().getRequests().
        return new DebuggeeThread(target.getDebugEngine(), 1, attribs);
    }

    private static ThreadStoppedEvent stop(DebuggeeThread thread, int reason, String exceptionMsg)
    {
        // The stop is marked as an exception stop exactly when a message is given, so stop(t, 0,
        // "boom") is an exception stop and stop(t, 0, null) is not.
        return new ThreadStoppedEvent(thread, new ProcessStopInfo(reason, thread.getId(), exceptionMsg != null, exceptionMsg));
    }

    private static void assertLogged(String message) throws Exception
    {
        String log = Files.readString(LOG);
        // With (?s), .* also matches newlines. The pattern looks for an entry for the db2 plug-in
        // with severity 4, which is IStatus.ERROR, and code 0, followed on the next line by
        // exactly the given message. The message is inserted as a regular expression, so any
        // special characters in it act as regex syntax. On failure the whole log is shown.
        assertTrue(log.matches("(?s).*!ENTRY com\\.ibm\\.debug\\.pdt\\.daas\\.db2 4 0 [^\\n]*\\n!MESSAGE " + message + "\\n.*"), log);
    }

    @Test
    void providerGivesTargetForDB2OrRITKeyOrLaunchMode()
    {
        // A lower-case key starting with db2 is still expected to give the plug-in's own target
        // class.
        assertInstanceOf(PDTDB2DebugTarget.class, target("db2test"));
        assertNotNull(target("rit1"));
        assertNull(target("XYZ"));
        assertNull(target(null));
        // This lambda is an IDebugSessionStartupInfo that is not a PICLAbstractStartupInfo, so it
        // carries no engine parameters and no key; no target is expected.
        assertNull(fProvider.createDebugTarget(null, () -> fSocket, null, 1));
        // A launch in mode DB2 is expected to give a target even though the key XYZ would not.
        assertNotNull(fProvider.createDebugTarget(new Launch(null, "DB2", null), info("XYZ", fSocket), null, 1));
    }

    @Test
    void providerWithModeGivesTargetForDB2OrRITModeElseByKey()
    {
        // The provider found at the extension point must also implement the mode-aware interface,
        // otherwise this cast throws.
        ISpecializedDebugTargetProviderWithMode provider = (ISpecializedDebugTargetProviderWithMode)fProvider;
        assertNotNull(provider.createDebugTarget(null, info("XYZ", fSocket), null, 1, "DB2", null));
        assertNotNull(provider.createDebugTarget(null, info("XYZ", fSocket), null, 1, "RIT", null));
        // With mode "run", the choice falls back to the key: DB2A gives a target and XYZ does not.
        assertNotNull(provider.createDebugTarget(null, info("DB2A", fSocket), null, 1, "run", null));
        assertNull(provider.createDebugTarget(null, info("XYZ", fSocket), null, 1, "run", null));
    }

    @Test
    void targetKeepsEngineNoiseAndExceptionStopsFromUI()
    {
        DAASDebugTarget target = target("DB2");
        DebuggeeThread thread = thread(target);
        ThreadStoppedEvent stop = stop(thread, 0, null);
        DAPContinuedEvent continued = new DAPContinuedEvent(null, 1);
        // Program output and the exception stop (the one carrying "boom") are both expected to be
        // kept from the UI. Only the plain stop and the continued event reach it, in delivery
        // order.
        target.deliver(new ProcessPgmOutput());
        target.deliver(stop(thread, 0, "boom"));
        target.deliver(stop);
        target.deliver(continued);
        assertEquals(List.of(stop, continued), target.getUIEvents());
    }

    private static Object threadAction(int reason, String callType)
    {
        DAASDebugTarget target = target("db2test");
        // The call type travels as the WRAPPER_TRAP_ID attribute. The property stays null unless
        // the target sets it while handling the stop.
        target.deliver(stop(thread(target, "WRAPPER_TRAP_ID", callType), reason, null));
        return target.getProperty("THREAD_ACTION");
    }

    @Test
    void stopMarksSQLPauseByReasonElseByCallType()
    {
        assertEquals(Labels.PAUSE_PRE_SQL, threadAction(0, "1"));
        // Reason 19 gives pre-SQL even with call type 3, which on its own gives post-SQL; reasons
        // 20 and 21 give post-SQL with call type 1. So the reason decides first, and the call type
        // decides only for reason 0.
        assertEquals(Labels.PAUSE_PRE_SQL, threadAction(19, "3"));
        assertEquals(Labels.PAUSE_POST_SQL, threadAction(20, "1"));
        assertEquals(Labels.PAUSE_POST_SQL, threadAction(21, "1"));
        assertEquals(Labels.PAUSE_POST_SQL, threadAction(0, "2"));
        assertEquals(Labels.PAUSE_POST_SQL, threadAction(0, "3"));
        // An unknown call type with reason 0 leaves the property unset.
        assertNull(threadAction(0, "9"));
    }

    @Test
    void exceptionStopWithAsyncGoesBackToEngineOnce()
    {
        DAASDebugTarget target = target("DB2");
        // With async set, the exception stop is expected to go straight back to the engine through
        // the thread's runException.
        target.getEngineSession().setAsync(true);
        DebuggeeThread thread = thread(target);
        ThreadStoppedEvent stop = stop(thread, 0, "boom");
        target.deliver(stop);
        // The same stop arrives a second time, and the stub's deliver suspends the thread again
        // before the target sees it. Even so, only one continued event is expected in the UI list.
        target.deliver(stop);
        assertSame(thread, target.getDebugEngine().getRequests().get(0));
        assertEquals(1, target.getUIEvents().size());
        assertEquals("boom", ((DAPContinuedEvent)target.getUIEvents().get(0)).getMessage());
    }

    @Test
    void exceptionStopWithoutAsyncGoesBackThroughProcessStopped() throws Exception
    {
        DAASDebugTarget target = target("DB2");
        DebuggeeThread thread = thread(target);
        ThreadStoppedEvent stop = stop(thread, 0, "boom");
        target.deliver(stop);
        // Without async, the target leaves the thread suspended after the exception stop. Nothing
        // has been handed back to the engine yet.
        assertTrue(thread.isSuspended());
        // A process stop for thread 7, which the target does not have, must not disturb the thread
        // that is waiting.
        target.deliver(new ProcessStoppedEvent(new ProcessStopInfo(0, 7, true, "no thread 7")));
        // A process stop carrying the waiting thread's stop info is expected to release it.
        // runException clears the suspended flag, and the continued event with "boom" is the third
        // UI event.
        target.deliver(new ProcessStoppedEvent(stop.getStopInfo()));
        assertFalse(thread.isSuspended());
        assertEquals(3, target.getUIEvents().size());
        assertEquals("boom", ((DAPContinuedEvent)target.getUIEvents().get(2)).getMessage());

        // This ThreadEvent makes the stub list thread 2 among the target's threads without
        // suspending it.
        target.deliver(new ThreadEvent(new DebuggeeThread(target.getDebugEngine(), 2)));
        // Handing thread 2's exception back fails in checkSuspended. The error log is then
        // expected to show that exception's message, not the stop's own text "refused".
        target.deliver(new ProcessStoppedEvent(new ProcessStopInfo(0, 2, true, "refused")));
        assertLogged("Thread 2 is not suspended");
    }

    @Test
    void ordinaryStopAsksForTopFrameLocals()
    {
        DAASDebugTarget target = target("DB2");
        DebuggeeThread thread = thread(target);
        StackFrame top = new StackFrame(thread);
        // addStackFrame appends frames, so the first one added is the top frame.
        thread.addStackFrame(top);
        thread.addStackFrame(new StackFrame(thread));
        target.deliver(stop(thread, 0, null));
        // This second thread, also id 1, has no frames, so the locals request is expected for an
        // EmptyStackFrame placeholder instead.
        target.deliver(stop(thread(target), 0, null));
        List<Object> requests = target.getDebugEngine().getRequests();
        assertSame(top, requests.get(0));
        assertInstanceOf(EmptyStackFrame.class, requests.get(1));

        target = target("DB2");
        // Reason 19 (a pre-SQL stop, per stopMarksSQLPauseByReasonElseByCallType) is expected to
        // ask for no locals.
        target.deliver(stop(thread(target), 19, null));
        assertEquals(List.of(), target.getDebugEngine().getRequests());

        TraceUtils.IGNORE_INITIAL_VARS = true;
        target = target("DB2");
        target.deliver(stop(thread(target), 0, null));
        // The flag is reset before the assertion, so a failed assertion cannot leave it set for
        // later tests that share the class.
        TraceUtils.IGNORE_INITIAL_VARS = false;
        assertEquals(List.of(), target.getDebugEngine().getRequests());
    }

    @Test
    void onlyAllowedDAPRequestsAreSupported()
    {
        // The stub's isRequestSupported answers true for every command, so the false answer for
        // evaluate has to come from the plug-in's target.
        assertTrue(target("DB2").isRequestSupported("variables"));
        assertFalse(target("DB2").isRequestSupported("evaluate"));
    }

    @Test
    void sqlVariablesAreTheEightWrapperAttributes()
    {
        IDB2DebugTarget target = (IDB2DebugTarget)target("DB2");
        DebuggeeThread thread = thread((DAASDebugTarget)target, "WRAPPER_RDITIMES", "T", "WRAPPER_HOST_IP", "IP", "WRAPPER_HOST_NAME", "H",
                "WRAPPER_DB2_SSID", "DSN1", "WRAPPER_CURSOR_DECLARATION", "C", "WRAPPER_STATEMENT", "S", "WRAPPER_CCSID", "37");
        // Eight variables are expected in this fixed order. WRAPPER_RIT_ID is never given as an
        // attribute, so its value is null and prints as "null".
        assertEquals(List.of("WRAPPER_RIT_ID=null", "WRAPPER_RDITIMES=T", "WRAPPER_HOST_IP=IP", "WRAPPER_HOST_NAME=H", "WRAPPER_DB2_SSID=DSN1",
                "WRAPPER_CURSOR_DECLARATION=C", "WRAPPER_STATEMENT=S", "WRAPPER_CCSID=37"),
                Arrays.stream(target.getSQLVariables(new StackFrame(thread))).map(v -> v.getName() + "=" + v.getValue()).toList());
        thread = thread((DAASDebugTarget)target, "WRAPPER_CCSID", "37");
        // A thread whose only attribute is WRAPPER_CCSID is expected to give no SQL variables at
        // all.
        assertEquals(0, target.getSQLVariables(new StackFrame(thread)).length);
    }

    @Test
    void hostIsTheEngineConnectionsPeer()
    {
        IDB2DebugTarget target = (IDB2DebugTarget)target("DB2");
        assertEquals("localhost", target.getHostName());
        assertEquals("127.0.0.1", target.getIpAddress());
        // Without an engine socket there is no peer, so both the host name and the IP address are
        // expected to be null.
        target = (IDB2DebugTarget)fProvider.createDebugTarget(null, info("DB2", null), null, 1);
        assertNull(target.getHostName());
        assertNull(target.getIpAddress());
    }

    @Test
    void utilsGettersGiveFirstNonNullValue()
    {
        // WRAPPER_STATEMENT appears first with null and then with "S", so the getter must skip the
        // null. Note also that the schema ID getter reads WRAPPER_RDITIMES.
        DebuggeeThread thread = thread(target("DB2"), "WRAPPER_STATEMENT", null, "WRAPPER_STATEMENT", "S", "WRAPPER_TRAP_ID", "2",
                "WRAPPER_CURSOR_DECLARATION", "C", "WRAPPER_DB2_SSID", "DSN1", "WRAPPER_RDITIMES", "T", "WRAPPER_HOST_NAME", "H", "WRAPPER_HOST_IP", "IP");
        assertEquals("S", PDTDB2Utils.getSQLStatement(thread));
        assertEquals("2", PDTDB2Utils.getCallType(thread));
        assertEquals("C", PDTDB2Utils.getCursorDeclaration(thread));
        assertEquals("DSN1", PDTDB2Utils.getDB2SubsystemName(thread));
        assertEquals("T", PDTDB2Utils.getDB2SchemaID(thread));
        assertEquals("H", PDTDB2Utils.getDatabaseHostName(thread));
        assertEquals("IP", PDTDB2Utils.getDatabaseHostIP(thread));
        assertNull(PDTDB2Utils.getSQLStatement(thread(target("DB2"))));
    }

    @Test
    void rawLocalsAreTheCallerFramesWhenThereIsOne()
    {
        DebuggeeThread thread = thread(target("DB2"));
        ExprNode[] top = { new ExprNode("A", "1") };
        ExprNode[] caller = { new ExprNode("B", "2") };
        thread.addStackFrame(new StackFrame(thread, top));
        // The thread is not suspended yet, so getLocals throws and the utility is expected to
        // return null rather than pass the exception on.
        assertNull(PDTDB2Utils.getRawLocalVariableDetails(thread));
        thread.suspend();
        // With a single frame, the top frame's own locals array is returned, the same object.
        assertSame(top, PDTDB2Utils.getRawLocalVariableDetails(thread));
        thread.addStackFrame(new StackFrame(thread, caller));
        // Once a second frame exists, the locals come from the caller frame at index 1, not from
        // the top frame.
        assertSame(caller, PDTDB2Utils.getRawLocalVariableDetails(thread));
    }

    @Test
    void logWritesAnErrorForThePlugin() throws Exception
    {
        // The exception's message is expected to appear as the !MESSAGE line of an error entry for
        // the plug-in.
        PDTDB2Utils.log(new Exception("log check"));
        assertLogged("log check");
    }
}
