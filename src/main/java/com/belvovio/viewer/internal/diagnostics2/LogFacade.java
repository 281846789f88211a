/*
 * Forwards messages to Diagnostics.logOutput, which logs at info level.
 */
package com.belvovio.viewer.internal.diagnostics2;

public class LogFacade
{

    public static void writeMessage(String message)
    {
        Diagnostics.logOutput(message);
    }

}
