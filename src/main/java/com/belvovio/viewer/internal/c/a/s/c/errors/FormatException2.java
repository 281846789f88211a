package com.belvovio.viewer.internal.c.a.s.c.errors;

import com.belvovio.viewer.internal.common.ported.system.exceptions.InvalidStateException;

/**
 * Base class for format errors; Filter tests instances of it, and ContextException and
 * ValidationException extend it.
 */
public class FormatException2 extends InvalidStateException
{
    /**
     * A new instance of the FormatException2 class with default properties.
     */
    public FormatException2()
    {
    }

    /**
     * A new instance of the FormatException2 class with a message.
     *
     * <param name="message">
     * A message describing the error that occurred.
     * </param>
     */
    public FormatException2(final String message)
    {
        super(message);
    }
}
