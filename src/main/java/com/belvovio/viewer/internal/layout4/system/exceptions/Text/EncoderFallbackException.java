/*
 * Argument exception for a character an encoder could not handle, storing that character and its
 * index.
 */
package com.belvovio.viewer.internal.layout4.system.exceptions.Text;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

final public class EncoderFallbackException extends ArgumentException {
    private char charUnknown;

    /**
     * Stays -1 unless the three-argument constructor supplies an index.
     */
    private int index = -1;

    public EncoderFallbackException() {
        super("Value does not fall within the expected range.");
    }

    public EncoderFallbackException(String message, char charUnknown, int index) {
        super(message);
        this.charUnknown = charUnknown;
        this.index = index;
    }
}
