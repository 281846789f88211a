package com.belvovio.viewer.internal.c.a.s.c.errors;

/**
 * A FormatException2 subtype, so Filter implementations receive it along with other format errors.
 */
public class ValidationException extends FormatException2
{
    /**
     * A new instance of the ValidationException class with default properties.
     */
    public ValidationException()
    {
    }

    /**
     * A new instance of the ValidationException class with the specified message.
     *
     * <param name="message">
     * Description of the exception.
     * </param>
     */
    public ValidationException(final String message)
    {
        super(message);
    }
}
