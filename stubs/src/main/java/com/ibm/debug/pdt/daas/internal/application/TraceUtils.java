package com.ibm.debug.pdt.daas.internal.application;

/**
 * Stand-in for the debug host's trace settings and trace output.
 */
public class TraceUtils
{
    /**
     * Whether a stop skips the request for the initial variables; from the system property of
     * the same name.
     */
    public static boolean IGNORE_INITIAL_VARS = Boolean.getBoolean("IGNORE_INITIAL_VARS");

    public static void logException(Exception e)
    {
        System.err.println("Trace: " + e);
    }
}
