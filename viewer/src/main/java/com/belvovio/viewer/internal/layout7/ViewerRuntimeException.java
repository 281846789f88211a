/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.belvovio.viewer.internal.layout7;

public class ViewerRuntimeException extends RuntimeException
{
    public ViewerRuntimeException(String message)
    {
        super(message);
    }
}
