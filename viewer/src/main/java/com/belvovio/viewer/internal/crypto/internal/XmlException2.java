/*
 * Checked exception whose cause lives in its own field; getCause returns that field, so it is null
 * except after the two-argument constructor.
 */
package com.belvovio.viewer.internal.crypto.internal;

public class XmlException2 extends Exception
{
    private Throwable cause;

    public XmlException2()
    {
    }

    public XmlException2(String message)
    {
        super(message);
    }

    public XmlException2(String message, Throwable cause)
    {
        super(message);
        this.cause = cause;
    }

    public Throwable getCause()
    {
        return cause;
    }
}
