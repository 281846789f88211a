/*
 * Reports characters that could not be encoded. It holds either one unknown char or a surrogate
 * high/low pair, together with the index where the failure occurred. Constructors that take no
 * index leave it at -1, and chars that are never set stay 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.ms.System.Text;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class EncoderFallbackException extends ArgumentException {
    private char charUnknown;
    private char charUnknownHigh;
    private char charUnknownLow;
    /**
     * Set to -1 unless a constructor supplies an index.
     */
    private int index = -1;

    public EncoderFallbackException() {
        super("Value does not fall within the expected range.");
    }

    public EncoderFallbackException(String message) {
        super(message);
    }

    public EncoderFallbackException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public EncoderFallbackException(String message, char charUnknown, int index) {
        super(message);
        this.charUnknown = charUnknown;
        this.index = index;
    }

    /**
     * Only the high and low fields are filled in here, and charUnknown stays 0.
     */
    public EncoderFallbackException(String message, char charUnknownHigh, char charUnknownLow, int index) {
        super(message);
        this.charUnknownHigh = charUnknownHigh;
        this.charUnknownLow = charUnknownLow;
        this.index = index;
    }

    public char getCharUnknown() {
        return charUnknown;
    }

    public char getCharUnknownHigh() {
        return charUnknownHigh;
    }

    public char getCharUnknownLow() {
        return charUnknownLow;
    }

    public int getIndex() {
        return index;
    }

    /**
     * True only when a non-zero high surrogate was given, which only the four-argument constructor
     * can set.
     */
    public boolean isUnknownSurrogate() {
        return charUnknownHigh != 0;
    }
}
