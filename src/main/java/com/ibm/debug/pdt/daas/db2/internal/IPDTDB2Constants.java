package com.ibm.debug.pdt.daas.db2.internal;

/**
 * Representation of all constants used in the PDT DB2 SPI
 */
public interface IPDTDB2Constants
{
    /**
     * The property key containing the RIT source ID
     */
	public static final String ATTRIBUTE_RIT_SOURCE_ID            = "WRAPPER_RIT_ID"; //$NON-NLS-1$

    /**
     * The property key containing the schema ID
     */
    public static final String ATTRIBUTE_DB2_SCHEMA_ID            = "WRAPPER_RDITIMES"; //$NON-NLS-1$

    /**
     * The property key containing the DB2 host IP
     */
    public static final String ATTRIBUTE_DB2_HOST_IP              = "WRAPPER_HOST_IP"; //$NON-NLS-1$

    /**
     * The property key containing the DB2 host name
     */
    public static final String ATTRIBUTE_DB2_HOSTNAME             = "WRAPPER_HOST_NAME"; //$NON-NLS-1$

    /**
     * The property key containing the DB2 subsystem name
     */
    public static final String ATTRIBUTE_DB2_SUBSYSTEM_NAME       = "WRAPPER_DB2_SSID"; //$NON-NLS-1$

    /**
     * The property key containing the cursor declaration
     */
    public static final String ATTRIBUTE_CURSOR_DEC               = "WRAPPER_CURSOR_DECLARATION"; //$NON-NLS-1$

    /**
     * The property key containing the SQL statement
     */
    public static final String ATTRIBUTE_STATEMENT                = "WRAPPER_STATEMENT"; //$NON-NLS-1$

    /**
     * The property key containing the CCSID
     */
    public static final String ATTRIBUTE_CCSID                    = "WRAPPER_CCSID"; //$NON-NLS-1$
}
