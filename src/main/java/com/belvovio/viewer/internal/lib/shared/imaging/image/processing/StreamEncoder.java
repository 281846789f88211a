package com.belvovio.viewer.internal.lib.shared.imaging.image.processing;

import com.belvovio.viewer.internal.lib.shared.imaging.image.core.Bounds;

/**
 * Encodes frames of data passed in.
 */
public interface StreamEncoder extends EncoderStage {
    /**
     * Encodes a frame of data.
     *
     * @param frame The frame.
     * @param xform The transform to apply.
     */
    void encode(Bounds frame, ColorTransform xform);
}
