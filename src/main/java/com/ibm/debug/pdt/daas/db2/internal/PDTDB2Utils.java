package com.ibm.debug.pdt.daas.db2.internal;

import com.ibm.debug.pdt.internal.core.model.DebuggeeThread;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.model.ExprNodeBase;
import com.ibm.debug.pdt.internal.core.model.StackFrame;
import com.ibm.debug.pdt.internal.epdc.EStdAttribute;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IStackFrame;

/**
 * Utility methods for accessing DB2 specific engine data
 */
class PDTDB2Utils
{

    /**
     * This must match the bundle's symbolic name; it is used both for the log lookup and as the
     * status plugin id.
     */
    public static final String PLUGIN = "com.ibm.debug.pdt.daas.db2";
    /**
     * The log is resolved when the class loads, so the bundle must be present by then.
     */
    private static final ILog fLog = Platform.getLog(Platform.getBundle(PLUGIN));
    
    // Names of the thread attributes queries by this class
    private static final String ATTRIBUTE_STATEMENT = "WRAPPER_STATEMENT";
    private static final String ATTRIBUTE_CURSOR_DEC = "WRAPPER_CURSOR_DECLARATION";
    private static final String ATTRIBUTE_DB2_HOSTNAME = "WRAPPER_HOST_NAME";
    private static final String ATTRIBUTE_DB2_HOST_IP = "WRAPPER_HOST_IP";
    private static final String ATTRIBUTE_DB2_SUBSYSTEM_NAME = "WRAPPER_DB2_SSID";
    private static final String ATTRIBUTE_DB2_SCHEMA_ID = "WRAPPER_RDITIMES";
    /**
     * The call type value is compared against the STATEMENT_TYPE constants below.
     */
    private static final String ATTRIBUTE_CALL_TYPE = "WRAPPER_TRAP_ID";
    
    // RDI DB2 Call Types (local var "wrapper_trap_id")
    protected static final String STATEMENT_TYPE_PRECALL = "1";
    /**
     * A post call without data ("2") and a post call with data ("3") are both treated as post-SQL
     * pauses.
     */
    protected static final String STATEMENT_TYPE_POSTCALL = "2"; // For cases when no associated data has been returned.
    protected static final String STATEMENT_TYPE_POSTCALL_WITH_DATA = "3";
    
    /**
     * Return the value of a given thread attribute.  
     * 
     * @param thread  the thread with the desired attributes
     * @param attribute the name of the attribute
     * @return the first non-null value of the attribute, or null if there is none
     */
    private static String getAttribute(DebuggeeThread thread, String attribute)
    {
        // Unlike the target's lookup, entries with null values are skipped, so a later duplicate
        // name can supply the value.
        for (EStdAttribute attrib : thread.getAttributes())
        {
            if (attribute.equals(attrib.getName()) && attrib.getValue() != null)
            {
                return attrib.getValue();
            }
        }
        return null;
    }
    
    /**
     * A convenience method to access the SQL statement associated with a given thread.  
     * 
     * @param thread  the thread associated with the SQL statement
     * @return the SQL statement associated with the thread 
     */
    public static String getSQLStatement(DebuggeeThread thread)
    {
        return getAttribute(thread, ATTRIBUTE_STATEMENT);
    }
    
    /**
     * @param thread
     *            a DebuggeeThread instance
     * @return "1", "2", "3", null
     */
    public static String getCallType(DebuggeeThread thread)
    {
        return getAttribute(thread, ATTRIBUTE_CALL_TYPE);
    }

    /**
     * A convenience method to access cursor declaration strings associated with a given thread.  This can be used when debugging cursors
     * 
     * @param thread  the thread associated with the SQL cursor
     * @return the cursor SQL declaration string associated with the given thread 
     */
    public static String getCursorDeclaration(DebuggeeThread thread)
    {
        return getAttribute(thread, ATTRIBUTE_CURSOR_DEC);
    }
    
    /**
     * A convenience method to access the DB2 subsystem name associated with a given thread. 
     * 
     * @param thread  the thread associated with the SQL statement
     * @return the DB2 subsystem name associated with the thread
     */
    public static String getDB2SubsystemName(DebuggeeThread thread)
    {
        return getAttribute(thread, ATTRIBUTE_DB2_SUBSYSTEM_NAME);
    }
    
    /**
     * A convenience method to access the DB2 schema ID associated with a given thread. 
     * 
     * @param thread  the thread associated with the SQL statement
     * @return the DB2 schema ID associated with the thread
     */
    public static String getDB2SchemaID(DebuggeeThread thread)
    {
        return getAttribute(thread, ATTRIBUTE_DB2_SCHEMA_ID);
    }
    
    /**
     * A convenience method to access the DB2 host name associated with a given thread. 
     * 
     * @param thread  the thread associated with the SQL statement
     * @return the DB2 host name associated with the thread
     */
    public static String getDatabaseHostName(DebuggeeThread thread)
    {
        return getAttribute(thread, ATTRIBUTE_DB2_HOSTNAME);
    }
    
    /**
     * A convenience method to access the DB2 host IP associated with a given thread. 
     * 
     * @param thread  the thread associated with the SQL statement
     * @return the DB2 host IP associated with the thread
     */
    public static String getDatabaseHostIP(DebuggeeThread thread)
    {
        return getAttribute(thread, ATTRIBUTE_DB2_HOST_IP);
    }
    
    
    /**
    * Returns the local variables of the calling frame when the thread has more than one
    * stack frame, otherwise the local variables of the top stack frame.
    * 
    * @param thread
    * @return the local variables for this call, or null if they could not be retrieved.
    * @see ExprNodeBase
    */
    public static ExprNodeBase[] getRawLocalVariableDetails(DebuggeeThread thread)
    {
        try
        {
            // The top frame's locals are always requested, even when they are replaced by the
            // caller's below.
            Object[] tempLocals = thread.getLocals((StackFrame)thread.getTopStackFrame());
            
            // Prefer the locals of the caller frame when there is one
            IStackFrame[] frames = thread.getStackFrames();
            // Index 1 is the caller frame, so a stack of one frame keeps the top frame's locals.
            if (frames != null && frames.length > 1 && frames[1] != null)
            {
                StackFrame parent = (StackFrame)frames[1];
                tempLocals = thread.getLocals(parent);
            }       
            
            // The cast assumes the engine returns expression nodes; it would throw if the locals
            // had another type.
            return (ExprNodeBase[])tempLocals;
        }
        catch (EngineRequestException e)
        {
            // Engine or debug failures are turned into null rather than being rethrown.
            return null;
        }
        catch (DebugException e)
        {
            return null;
        }
    }

    public static void log(Throwable t)
    {
    	// Code 0 is used for every logged error, and the message comes from the throwable, which
    	// may be null.
    	fLog.log(new Status(IStatus.ERROR, PLUGIN, 0, t.getMessage(), t));
    }
}
