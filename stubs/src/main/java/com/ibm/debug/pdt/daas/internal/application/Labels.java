package com.ibm.debug.pdt.daas.internal.application;

/**
 * Stand-in for the debug host's texts shown in the UI.
 */
public class Labels
{
    public static final String PAUSE_PRE_SQL = "Paused before SQL statement";
    public static final String PAUSE_POST_SQL = "Paused after SQL statement";
}
