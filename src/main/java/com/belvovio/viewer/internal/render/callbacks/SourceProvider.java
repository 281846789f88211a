package com.belvovio.viewer.internal.render.callbacks;

import com.belvovio.viewer.internal.imaging.color.DataBlock2;

/** A producer of a source {@link DataBlock2}. */
public interface SourceProvider {
    /**
     * Returns the source block that the caller reads from.
     */
    DataBlock2 getSource();
}
