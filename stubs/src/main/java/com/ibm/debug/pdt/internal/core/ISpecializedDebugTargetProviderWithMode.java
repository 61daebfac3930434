package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.core.IPDTDebugTarget;

import java.util.Properties;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Stand-in for the debug host's provider type that is also told the session's mode.
 */
public interface ISpecializedDebugTargetProviderWithMode
{
    IPDTDebugTarget createDebugTarget(ILaunch launch, IDebugSessionStartupInfo startupInfo, ILaunchConfiguration launchConfig, int key, String mode,
            Properties defaultProperties);
}
