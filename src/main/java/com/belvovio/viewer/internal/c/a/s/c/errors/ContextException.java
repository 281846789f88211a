package com.belvovio.viewer.internal.c.a.s.c.errors;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;

/**
 * An exception which holds a reference to its context.
 */
public class ContextException extends FormatException2
{
    /**
     * Held by reference; the constructor accepts null.
     */
    private StrokeBase context;

    /**
     * Initializes a new instance of the ContextException class.
     *
     * <param name="context">
     * The context. A reference to the context is held; the context is not copied.
     * </param>
     */
    public ContextException(final StrokeBase context)
    {
        // No message is given to the base exception.
        this.context = context;
    }
}
