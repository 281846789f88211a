package com.belvovio.viewer.internal.crypto.internal;

import java.io.IOException;

/**
 * Signals that an I/O exception has occurred.
 */
public class XmlIOException
        extends IOException
{
    /**
     * Kept in its own field and returned by getCause, so the cause is exactly what the constructor
     * received, null included.
     */
    private final Throwable cause;

    /**
     * Creates new instance of {@link XmlIOException}.
     * 
     * @param message
     *            Error message.
     * @param cause
     *            Original cause of exception.
     */
    public XmlIOException(String message, Throwable cause)
    {
        super(message);
        this.cause = cause;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Throwable getCause()
    {
        return this.cause;
    }
}
