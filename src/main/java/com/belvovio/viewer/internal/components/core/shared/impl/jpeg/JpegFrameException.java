/*
 * JPEG exception that records a marker code given at construction and, optionally, an array of
 * decoder states attached afterwards.
 */
package com.belvovio.viewer.internal.components.core.shared.impl.jpeg;

import com.belvovio.viewer.internal.jpeg8.DecoderState;

public class JpegFrameException extends JpegException {
    private int marker = 0;
    /**
     * Stays null until setSegments is called; the array reference is stored and returned as is, so
     * callers share it.
     */
    private DecoderState[] segments;

    public JpegFrameException(String message, int marker) {
        super(message);
        this.marker = marker;
    }

    public final int getMarker() {
        return this.marker;
    }

    public final DecoderState[] getSegments() {
        return this.segments;
    }

    public final void setSegments(DecoderState[] value) {
        this.segments = value;
    }
}
