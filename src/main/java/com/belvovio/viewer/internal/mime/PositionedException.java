/*
 * An exception pairing a message, and optionally a cause, with a SourcePosition; both constructors
 * store the position through setPosition.
 */
package com.belvovio.viewer.internal.mime;

/**
 * An exception that carries source position information.
 *
 */
public class PositionedException extends RecurrenceException2
{
    /**
     * Can be replaced after construction through the public setPosition.
     */
    private SourcePosition position;

    PositionedException(String message, SourcePosition position)
    {
        super(message);
        this.setPosition(position);
    }

    PositionedException(String message, SourcePosition position, Throwable innerException)
    {
        super(message, innerException);
        this.setPosition(position);
    }

    public final void setPosition(SourcePosition value)
    {
        this.position = value;
    }
}
