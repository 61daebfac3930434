package com.ibm.debug.pdt.internal.core.model;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugTarget;

/**
 * Stand-in for the debug host's model elements: what its threads and frames share and the debug
 * host does not use here. Nothing steps or terminates; a thread keeps its suspended state.
 */
abstract class DebugModelElement extends PlatformObject
{
    public String getModelIdentifier() { return "com.ibm.debug.pdt.core"; }
    public IDebugTarget getDebugTarget() { return null; }
    public ILaunch getLaunch() { return null; }
    public boolean canResume() { return isSuspended(); }
    public boolean canSuspend() { return !isSuspended(); }
    public abstract boolean isSuspended();
    public boolean canStepInto() { return false; }
    public boolean canStepOver() { return false; }
    public boolean canStepReturn() { return false; }
    public boolean isStepping() { return false; }
    public void stepInto() { }
    public void stepOver() { }
    public void stepReturn() { }
    public boolean canTerminate() { return false; }
    public boolean isTerminated() { return false; }
    public void terminate() { }
}
