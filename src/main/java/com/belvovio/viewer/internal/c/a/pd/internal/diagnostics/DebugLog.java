/*
 * Provides the assertion, failure and logging routines that Debug2 forwards to, and holds the
 * process-wide debug settings. The routines fall into three groups: assertTrue and the fail
 * overloads that take only strings throw AssertionError; each no-argument fail method throws
 * NotSupportedException4; and the label and message variants build text and pass it to logMessage,
 * which writes it with DebugLogger.debug. The failIf and failIf2 families only test a condition
 * and then call the matching logging routine. Throwable labels go through logException, whose
 * output is controlled by the static verbosity, which starts as Full.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.diagnostics;

import com.belvovio.viewer.internal.c.a.pd.internal.logging.DebugLogger;
import com.belvovio.viewer.internal.c.a.pd.internal.logging.DebugLogger.MessageFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class DebugLog
{

    /**
     * These settings are shared by every caller in the process; setters store values as given,
     * with no range check.
     */
    private static boolean enabled = true;
    private static int level = 0;
    private static int limit = 0;
    /**
     * Default used by logException(Throwable); Full passes the throwable itself to the logger
     * along with its text.
     */
    private static DebugLog.Verbosity verbosity = DebugLog.Verbosity.Full;

    /**
     * Used by logFormat. When there are no args, the message is returned untouched, so braces in
     * it are not treated as placeholders.
     */
    private static final MessageFormatter formatter = new MessageFormatter()
    {
        @Override
        public String format( String message, Object... args )
        {
            return args.length == 0 ? message : StringHelper.format( message, args );
        }
    };

    /**
     * The AssertionError is thrown explicitly rather than with the assert keyword, so it fires
     * even when JVM assertions are disabled.
     */
    public static void assertTrue( boolean condition )
    {
        if( !condition ) {
            throw new AssertionError();
        }
    }

    public static void assertTrue( boolean condition, String error )
    {
        if( !condition ) {
            throw new AssertionError( error );
        }
    }

    /**
     * The component name and error are joined with a single space.
     */
    public static void assertTrue( boolean condition, String componentName, String error )
    {
        if( !condition ) {
            throw new AssertionError( componentName + " " + error );
        }
    }

    /**
     * Each no-argument fail variant (fail, fail2, fail3, fail4) throws NotSupportedException4 and
     * logs nothing.
     */
    public static void fail()
    {
        throw new NotSupportedException4();
    }

    public static void fail( String message )
    {
        throw new AssertionError( message );
    }

    public static void fail( String componentName, String message )
    {
        throw new AssertionError( componentName + " " + message );
    }

    public static void fail2()
    {
        throw new NotSupportedException4();
    }

    public static void fail3()
    {
        throw new NotSupportedException4();
    }

    public static void fail4()
    {
        throw new NotSupportedException4();
    }

    /**
     * label must not be null, because toString is called on it unconditionally.
     */
    public static void fail( Object label )
    {
        logMessage( label.toString() );
    }

    public static void fail2( String message )
    {
        logMessage( message );
    }

    public static void fail( Object label, String message )
    {
        // The message comes first, e.g. label "X" and message "m" give "m: X".
        String logMessage = StringHelper.format( "{0}: {1}", new Object[] { message, label.toString() } );
        logMessage( logMessage );
    }

    /**
     * The parameters are (message, componentName), but the text puts the component first, e.g.
     * fail2("m", "Core") gives "Core: m".
     */
    public static void fail2( String message, String componentName )
    {
        String logMessage = StringHelper.format( "{0}: {1}", new Object[] { componentName, message } );
        logMessage( logMessage );
    }

    /**
     * Logs only when condition is true; the label is not read otherwise.
     */
    public static void failIf( boolean condition, Object label )
    {
        if( condition ) {
            fail( label );
        }
    }

    public static void failIf( boolean condition, String message )
    {
        if( condition ) {
            fail2( message );
        }
    }

    public static void failIf( boolean condition, Object label, String message )
    {
        if( condition ) {
            fail( label, message );
        }
    }

    public static void failIf( boolean condition, String componentName, String message )
    {
        if( condition ) {
            fail2( componentName, message );
        }
    }

    public static String getCallerClassName()
    {
        StringBuilder caller = new StringBuilder();
        // Frame 0 is this method and frame 1 is whoever called it, so the result is the calling
        // class. A JVM may return an empty trace, in which case index 1 throws
        // ArrayIndexOutOfBoundsException.
        caller.append( new Throwable().getStackTrace()[1].getClassName() );
        return caller.toString();
    }

    public static void logMessage( String message )
    {
        // Every text-only log path in this class ends here.
        DebugLogger.debug( message );
    }

    public static void logFormat( String message, Object... args )
    {
        // DebugLogger receives the formatter, so text formatting uses the no-args shortcut above.
        DebugLogger.debug( formatter, message, args );
    }

    public static void fail3( String message )
    {
        logMessage( message );
    }

    public static void fail2( Object label )
    {
        // A null label fails the instanceof test, falls through to toString, and throws
        // NullPointerException.
        if( label instanceof Throwable ) {
            logException( (Throwable) label );
        }
        else {
            logMessage( label.toString() );
        }
    }

    public static void fail2( Object label, String message )
    {
        // These are two separate entries: first the message with ": " appended, then the label or
        // exception, e.g. ("X", "m") logs "m: " and then "X".
        fail2( message + ": " );
        fail2( label );
    }

    public static void fail3( String message, String componentName )
    {
        // Likewise, two entries: the component name with ": " appended, then the message.
        fail2( componentName + ": " );
        fail3( message );
    }

    public static void failIf2( boolean condition, Object label )
    {
        if( condition ) {
            fail2( label );
        }
    }

    public static void failIf2( boolean condition, String message )
    {
        if( condition ) {
            fail3( message );
        }
    }

    public static void failIf2( boolean condition, Object label, String message )
    {
        if( condition ) {
            fail2( label, message );
        }
    }

    public static void failIf2( boolean condition, String componentName, String message )
    {
        if( condition ) {
            fail3( componentName, message );
        }
    }

    public static void logException( Throwable t, Verbosity verbosity )
    {
        // None matches no case, so nothing is logged. Message logs only toString. A null verbosity
        // makes the switch throw NullPointerException.
        switch( verbosity ) {
            case Message:
                logMessage( t.toString() );
                break;
            case Full:
                DebugLogger.debug( t.toString(), t );
        }
    }

    public static void logException( Throwable t )
    {
        // Uses the class-wide verbosity field.
        logException( t, verbosity );
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void setEnabled( boolean enabled )
    {
        DebugLog.enabled = enabled;
    }

    public static int getLevel()
    {
        return level;
    }

    public static void setLevel( int debuggingLevel )
    {
        level = debuggingLevel;
    }

    public static int getLimit()
    {
        return limit;
    }

    public static void setLimit( int debuggingLimit )
    {
        limit = debuggingLimit;
    }

    public enum Verbosity
    {
        None,
        Message,
        Full;

        /**
         * Returns a copy, so changes to the array do not reach the enum.
         */
        public static DebugLog.Verbosity[] getAll()
        {
            return (DebugLog.Verbosity[]) values().clone();
        }

        public static DebugLog.Verbosity fromName( String name )
        {
            // Enum.valueOf requires the exact constant name and throws IllegalArgumentException
            // for an unknown one.
            return (DebugLog.Verbosity) valueOf( DebugLog.Verbosity.class, name );
        }
    }
}
