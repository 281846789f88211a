/*
 * Extends EncodeOptions with an array of DecoderState segments stored by reference, and its copy
 * constructor delegates to the EncodeOptions copy.
 */
package com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg;

import com.belvovio.viewer.internal.jpeg8.DecoderState;

public class SegmentOptions extends EncodeOptions {
    /**
     * This field is separate from the quality in EncodeOptions; getQuality returns this one, which
     * setQuality does not touch.
     */
    private int quality = 0;

    public SegmentOptions() {
    }

    public SegmentOptions(EncodeOptions src) {
        super(src);
    }

    public final int getQuality() {
        return quality;
    }

    private DecoderState[] segments;

    public final DecoderState[] getSegments() {
        return segments;
    }

    public final void setSegments(DecoderState[] segments) {
        this.segments = segments;
    }
}
