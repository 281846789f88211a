/*
 * Exception type built on BaseException with four constructor forms: none, a message, a message
 * with a cause, or a cause alone. Each form passes its arguments straight to the superclass.
 */
package com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors;

import com.belvovio.viewer.internal.exceptions2.BaseException;

public class GraphicsException extends BaseException
{
    public GraphicsException() {
        super();
    }

    public GraphicsException(String message)
    {
        super(message);
    }

    public GraphicsException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public GraphicsException(Throwable cause)
    {
        super(cause);
    }
}
