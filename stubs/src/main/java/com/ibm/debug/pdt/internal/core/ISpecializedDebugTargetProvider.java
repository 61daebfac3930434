package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.core.IPDTDebugTarget;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Stand-in for the debug host's provider type, registered at the extension point
 * com.ibm.debug.pdt.core.specializedDebugTargetProvider; null means the provider gives no target.
 */
public interface ISpecializedDebugTargetProvider
{
    IPDTDebugTarget createDebugTarget(ILaunch launch, IDebugSessionStartupInfo startupInfo, ILaunchConfiguration launchConfig, int key);
}
