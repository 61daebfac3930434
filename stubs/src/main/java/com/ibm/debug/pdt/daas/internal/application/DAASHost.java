/*
 * Starts Equinox through Atomos, with framework storage and instance area under target, and builds
 * the providers registered at the extension point. main asks the providers in turn until one
 * returns a target, using a loopback socket pair as the engine connection. It then delivers one
 * stop for thread 1, built from the arguments, with a frame holding ORDER_ID=42, and prints the
 * resulting thread action, SQL variables, request support and UI event types.
 */
package com.ibm.debug.pdt.daas.internal.application;

import com.ibm.debug.pdt.core.IPDTDebugTarget;
import com.ibm.debug.pdt.daas.internal.dap.model.DAPVariable;
import com.ibm.debug.pdt.internal.core.EngineParameters;
import com.ibm.debug.pdt.internal.core.ISpecializedDebugTargetProvider;
import com.ibm.debug.pdt.internal.core.launch.PICLAbstractStartupInfo;
import com.ibm.debug.pdt.internal.core.model.DebuggeeThread;
import com.ibm.debug.pdt.internal.core.model.ExprNode;
import com.ibm.debug.pdt.internal.core.model.StackFrame;
import com.ibm.debug.pdt.internal.core.model.ThreadStoppedEvent;
import com.ibm.debug.pdt.internal.epdc.EStdAttribute;
import com.ibm.debug.pdt.internal.epdc.ProcessStopInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;

/**
 * Stand-in for the debug host's start: it runs one session with a loopback socket in place of the
 * debug engine. Arguments: startup key, stop reason, then NAME=VALUE thread attributes.
 */
public class DAASHost
{
    /**
     * Starts Equinox with every bundle on the class path, its files under target/.
     */
    public static void startEquinox() throws BundleException
    {
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, "target/osgi");
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put("osgi.instance.area", "target/instance");
        Atomos.newAtomos().newFramework(config).start();
    }

    /**
     * Creates the providers registered at the host's extension point.
     */
    public static List<ISpecializedDebugTargetProvider> getProviders() throws CoreException
    {
        List<ISpecializedDebugTargetProvider> providers = new ArrayList<>();
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.debug.pdt.core.specializedDebugTargetProvider"))
        {
            providers.add((ISpecializedDebugTargetProvider)element.createExecutableExtension("class"));
        }
        return providers;
    }

    public static void main(String[] args) throws Exception
    {
        startEquinox();
        try (ServerSocket engine = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                Socket socket = new Socket(InetAddress.getLoopbackAddress(), engine.getLocalPort()))
        {
            PICLAbstractStartupInfo startupInfo = new PICLAbstractStartupInfo(new EngineParameters(args[0]), socket) {};
            IPDTDebugTarget target = null;
            for (ISpecializedDebugTargetProvider provider : getProviders())
            {
                if (target == null)
                {
                    target = provider.createDebugTarget(null, startupInfo, null, 1);
                }
            }
            if (target == null)
            {
                System.out.println("No provider gave a debug target for startup key " + args[0]);
                System.exit(1);
            }
            DAASDebugTarget daasTarget = (DAASDebugTarget)target;
            IDB2DebugTarget db2Target = (IDB2DebugTarget)target;
            System.out.println("Engine host: " + db2Target.getHostName() + " (" + db2Target.getIpAddress() + ")");

            EStdAttribute[] attributes = new EStdAttribute[args.length - 2];
            for (int i = 2; i < args.length; i++)
            {
                String[] attribute = args[i].split("=", 2);
                attributes[i - 2] = new EStdAttribute(attribute[0], attribute[1]);
            }
            DebuggeeThread thread = new DebuggeeThread(daasTarget.getDebugEngine(), 1, attributes);
            StackFrame frame = new StackFrame(thread, new ExprNode("ORDER_ID", "42"));
            thread.addStackFrame(frame);
            daasTarget.deliver(new ThreadStoppedEvent(thread, new ProcessStopInfo(Integer.parseInt(args[1]), 1, false, null)));

            System.out.println("THREAD_ACTION: " + daasTarget.getProperty("THREAD_ACTION"));
            System.out.println("SQL variables:");
            for (DAPVariable variable : db2Target.getSQLVariables(frame))
            {
                System.out.println("  " + variable.getName() + " = " + variable.getValue());
            }
            System.out.println("variables supported: " + daasTarget.isRequestSupported("variables"));
            System.out.println("evaluate supported: " + daasTarget.isRequestSupported("evaluate"));
            System.out.println("Events that reached the UI:");
            for (Object event : daasTarget.getUIEvents())
            {
                System.out.println("  " + event.getClass().getSimpleName());
            }
        }
        System.exit(0);
    }
}
