/*
 * A StateException subtype that holds nothing beyond its forwarded message.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions;

public class UnsupportedException extends StateException
{

    public UnsupportedException(String message) {
        super(message);
    }
}
