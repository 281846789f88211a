/*
 * Writes error and info messages to the logger held by the shared Services environment. The logger
 * is looked up again on each call, so a replaced environment takes effect at once. Error text is
 * wrapped in a fixed header filled in by StringHelper.format, and nothing is formatted when the
 * level is disabled.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class ErrorLogger implements Titled
{
    private Logger getLogger()
    {
        return Services.getInstance().getEnvironment().getLogger();
    }
    
    public ErrorLogger()
    {
        
    }
    
    @Override
    public void logError(java.lang.String message)
    {
        if (getLogger().isErrorEnabled())
        {
            getLogger().error(
                StringHelper.format("\r\nError has occured: \r\n{0}", new Object[] { message }));
        }
    }
    
    @Override
    public void logErrorWithException(java.lang.String message, RuntimeException exception)
    {
        if (getLogger().isErrorEnabled())
        {
            // exception must be non-null, since its toString is called while the message is built.
            getLogger().error(
                StringHelper.format(
                    "\r\nError has occured: \r\n{0};\r\nException:\r\n{1}",
                    new Object[] { message, exception.toString() }));
        }
    }
    
    @Override
    public void logException(RuntimeException exception)
    {
        if (getLogger().isErrorEnabled())
        {
            getLogger().error(
                StringHelper.format(
                    "\r\nError has occured: \r\nException:\r\n{0}",
                    new Object[] { exception.toString() }));
        }
    }
    
    @Override
    public void logMessage(java.lang.String message)
    {
        // Plain messages go out at info level with no header added.
        if (getLogger().isInfoEnabled())
        {
            getLogger().info(message);
        }
    }
}
