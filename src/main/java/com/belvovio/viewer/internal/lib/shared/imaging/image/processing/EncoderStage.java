package com.belvovio.viewer.internal.lib.shared.imaging.image.processing;

import com.belvovio.viewer.internal.lib.shared.imaging.image.core.Bounds;
import com.belvovio.viewer.internal.lib.shared.imaging.image.core.ConditionalOperand;

/**
 * Provides basic abstraction for working with encoders.
 */
public interface EncoderStage {
    /**
     * Gets a value indicating that there are more bands of information to encode.
     */
    boolean hasMore();

    /**
     * Gets the state of the current stage.
     */
    ConditionalOperand getState();

    /**
     * Encodes a single block into the stream and advances.
     *
     * @param blockSize The blockSize of a single component.
     * @param stats     Contains data statistics and provides modified parameters back to the caller.
     * @param filter    The filter applied to the processed data.
     */
    void encodeBlock(Bounds blockSize, ConditionalOperand stats, ScanlineFilter filter);
}
