/*
 * Subclass of EngineException whose three constructors forward nothing, a message, or a message
 * with a RuntimeException cause to the base class.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.lib.engine.shared.exceptions.EngineException;

public class FontParseException extends EngineException
{
    public FontParseException()
    {
    }

    public FontParseException(String message)
    {
        super(message);
    }

    public FontParseException(String message, RuntimeException innerException)
    {
        super(message, innerException);
    }
}
