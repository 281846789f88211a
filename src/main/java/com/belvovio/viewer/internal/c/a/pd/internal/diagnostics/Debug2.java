/*
 * Static facade over DebugLog that cannot be instantiated: most calls are passed straight through,
 * so callers reach assertions, logging and the debug settings through one class. The assertTrue
 * overloads, fail(String) and fail(String, String), and each no-argument fail variant throw. The
 * overloads that take an Object label, and the fail2, fail3, failIf and failIf2 variants that take
 * text, only write a log entry through DebugLog. The error, info and warn helpers build their text
 * here, adding a severity prefix, and then pass it to DebugLog.fail3, which logs it and does not
 * throw. Enabled, level and limit are static fields of DebugLog, so a value set here is also what
 * DebugLog itself reports.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.diagnostics;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class Debug2
{

    /**
     * Private so the class is only a holder of static methods.
     */
    private Debug2()
    {
    }

    /**
     * DebugLog throws AssertionError explicitly, so this check runs whether or not the JVM has
     * assertions enabled.
     */
    public static void assertTrue( boolean condition )
    {
        DebugLog.assertTrue( condition );
    }

    public static void assertTrue( boolean condition, String error )
    {
        DebugLog.assertTrue( condition, error );
    }

    /**
     * The two strings are joined with one space, e.g. "Parser" and "bad token" give "Parser bad
     * token".
     */
    public static void assertTrue( boolean condition, String componentName, String error )
    {
        DebugLog.assertTrue( condition, componentName, error );
    }

    /**
     * Throws NotSupportedException4 through DebugLog.fail().
     */
    public static void fail()
    {
        DebugLog.fail();
    }

    /**
     * Throws AssertionError carrying the message, while fail(Object) only logs.
     */
    public static void fail( String message )
    {
        DebugLog.fail( message );
    }

    public static void fail( String componentName, String message )
    {
        DebugLog.fail( componentName, message );
    }

    /**
     * Like the other no-argument variants, this throws NotSupportedException4, here through
     * DebugLog.fail2().
     */
    public static void fail3()
    {
        DebugLog.fail2();
    }

    public static void fail4()
    {
        DebugLog.fail3();
    }

    /**
     * Throws directly rather than going through DebugLog.
     */
    public static void fail5()
    {
        throw new NotSupportedException4();
    }

    public static void error( String message )
    {
        // The message is the only format argument and fills the {0} slot, so error("disk full")
        // yields text of the form "Error: 0 : disk full".
        String errorMessage = StringHelper.format( "Error: 0 : {0}", new Object[] { message } );
        // DebugLog.fail3(String) only logs, so an error report never interrupts the caller.
        DebugLog.fail3( errorMessage );
    }

    public static void error( String message, Object... args )
    {
        // The args are formatted into the message first, and the finished text is then wrapped, so
        // only the inner message's placeholders are resolved from args.
        String errorMessage = StringHelper.format( "Error: 0 : {0}", new Object[] { StringHelper.format( message, args ) } );
        DebugLog.fail3( errorMessage );
    }

    public static void info( String message )
    {
        // Same pattern as error, with an information prefix.
        String infoMessage = StringHelper.format( "Information: 0 : {0}", new Object[] { message } );
        DebugLog.fail3( infoMessage );
    }

    public static void info( String message, Object... args )
    {
        String infoMessage = StringHelper.format( "Information: 0 : {0}",
                                                new Object[] { StringHelper.format( message, args ) } );
        DebugLog.fail3( infoMessage );
    }

    public static void warn( String message )
    {
        // Same pattern as error, with a warning prefix.
        String warningMessage = StringHelper.format( "Warning: 0 : {0}", new Object[] { message } );
        DebugLog.fail3( warningMessage );
    }

    public static void warn( String message, Object... args )
    {
        String warningMessage = StringHelper.format( "Warning: 0 : {0}", new Object[] { StringHelper.format( message, args ) } );
        DebugLog.fail3( warningMessage );
    }

    public static void fail2()
    {
        DebugLog.fail4();
    }

    /**
     * A null label makes DebugLog call toString on null, which throws NullPointerException.
     */
    public static void fail( Object label )
    {
        DebugLog.fail( label );
    }

    public static void fail2( String message )
    {
        DebugLog.fail2( message );
    }

    /**
     * DebugLog writes the message before the label, e.g. label "X" and message "m" give "m: X".
     */
    public static void fail( Object label, String message )
    {
        DebugLog.fail( label, message );
    }

    public static void fail2( String componentName, String message )
    {
        DebugLog.fail2( componentName, message );
    }

    /**
     * Nothing is logged and the label is never touched unless condition is true.
     */
    public static void failIf( boolean condition, Object label )
    {
        DebugLog.failIf( condition, label );
    }

    public static void failIf( boolean condition, String message )
    {
        DebugLog.failIf( condition, message );
    }

    public static void failIf( boolean condition, Object label, String message )
    {
        DebugLog.failIf( condition, label, message );
    }

    public static void failIf( boolean condition, String componentName, String message )
    {
        DebugLog.failIf( condition, componentName, message );
    }

    public static void fail3( String message )
    {
        DebugLog.fail3( message );
    }

    /**
     * A Throwable label is logged through DebugLog.logException, at the verbosity set in DebugLog;
     * any other label is logged by its toString text.
     */
    public static void fail2( Object label )
    {
        DebugLog.fail2( label );
    }

    /**
     * Produces two log entries: the message followed by ": ", then the label.
     */
    public static void fail2( Object label, String message )
    {
        DebugLog.fail2( label, message );
    }

    public static void fail3( String componentName, String message )
    {
        DebugLog.fail3( componentName, message );
    }

    /**
     * Same gate as failIf, but it reaches the fail2/fail3 family, so Throwable labels get
     * exception logging.
     */
    public static void failIf2( boolean condition, Object label )
    {
        DebugLog.failIf2( condition, label );
    }

    public static void failIf2( boolean condition, String message )
    {
        DebugLog.failIf2( condition, message );
    }

    public static void failIf2( boolean condition, Object label, String message )
    {
        DebugLog.failIf2( condition, label, message );
    }

    public static void failIf2( boolean condition, String componentName, String message )
    {
        DebugLog.failIf2( condition, componentName, message );
    }

    public static boolean isEnabled()
    {
        return DebugLog.isEnabled();
    }

    /**
     * Stored as given, with no range or consistency check against level or limit.
     */
    public static void setEnabled( boolean enabled )
    {
        DebugLog.setEnabled( enabled );
    }

    public static int getLevel()
    {
        return DebugLog.getLevel();
    }

    public static void setLevel( int debuggingLevel )
    {
        DebugLog.setLevel( debuggingLevel );
    }

    public static int getLimit()
    {
        return DebugLog.getLimit();
    }

    public static void setLimit( int debuggingLimit )
    {
        DebugLog.setLimit( debuggingLimit );
    }
}
