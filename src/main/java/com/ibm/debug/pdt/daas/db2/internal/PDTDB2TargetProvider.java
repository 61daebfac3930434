/*
 * Chooses whether a debug launch gets the DB2-specific debug target, and builds that target over
 * the engine connection held by the startup info. The overload that takes a mode accepts "DB2" or
 * "RIT" outright and otherwise falls back to the four-argument overload. That overload checks the
 * launch's mode first and then the engine startup key's prefix. The fallback returns null when the
 * startup info is not a PICLAbstractStartupInfo or when neither check matches.
 */
package com.ibm.debug.pdt.daas.db2.internal;

import com.ibm.debug.pdt.core.IPDTDebugTarget;
import com.ibm.debug.pdt.internal.core.EngineParameters;
import com.ibm.debug.pdt.internal.core.IDebugSessionStartupInfo;
import com.ibm.debug.pdt.internal.core.ISpecializedDebugTargetProvider;
import com.ibm.debug.pdt.internal.core.ISpecializedDebugTargetProviderWithMode;
import com.ibm.debug.pdt.internal.core.launch.PICLAbstractStartupInfo;

import java.util.Properties;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public class PDTDB2TargetProvider implements ISpecializedDebugTargetProvider, ISpecializedDebugTargetProviderWithMode
{
    
    private static final String DB2_MODE = "DB2"; //$NON-NLS-1$
    private static final String RIT_MODE = "RIT"; //$NON-NLS-1$

	@Override
	public IPDTDebugTarget createDebugTarget(ILaunch launch, IDebugSessionStartupInfo startupInfo, ILaunchConfiguration launchConfig, int key)
	{
		boolean createDebugTarget = false;
		if (startupInfo instanceof PICLAbstractStartupInfo)
		{
			// The launch mode must equal "DB2" or "RIT" exactly, including case. A null launch
			// skips straight to the startup-key check.
			if (launch != null && (launch.getLaunchMode().equals(DB2_MODE) || launch.getLaunchMode().equals(RIT_MODE)))
			{
				createDebugTarget = true;
			}
			else
			{
				createDebugTarget = isDB2StartupKey((PICLAbstractStartupInfo)startupInfo);
			}
			if (createDebugTarget)
			{
				return new PDTDB2DebugTarget((PICLAbstractStartupInfo)startupInfo, startupInfo.getEngineConnection(), key);
			}
		}
		return null;
	}

    @Override
    public IPDTDebugTarget createDebugTarget(ILaunch launch, IDebugSessionStartupInfo startupInfo, ILaunchConfiguration launchConfig, int key, String mode,
            Properties defaultProperties)
    {
        // The mode must be non-null. A lowercase mode such as "db2" does not match here and goes
        // on to the fallback checks.
        if (mode.equals(RIT_MODE) || mode.equals(DB2_MODE))
        {
            return new PDTDB2DebugTarget((PICLAbstractStartupInfo)startupInfo, startupInfo.getEngineConnection(), key);
        }
        return createDebugTarget(launch, startupInfo, launchConfig, key);
    }
    
    private boolean isDB2StartupKey(PICLAbstractStartupInfo startupInfo)
    {
        // if we are started via RDi, the startup key will start with either 'DB2' or 'RIT'
        EngineParameters engineParms = startupInfo.getEngineParms();
        if (engineParms == null) { return false; }       
        
        String startupKey = engineParms.getStartupKey();

        if (startupKey != null)
        {
            // The key is upper-cased before the prefix test, so a key like "db2Session" or "rit7"
            // matches, unlike the exact-case launch-mode comparison.
            if (startupKey.toUpperCase().startsWith(DB2_MODE) || startupKey.toUpperCase().startsWith(RIT_MODE))
            {
                return true;
            }
        }
        return false;
    }
    
}
