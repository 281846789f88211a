package com.belvovio.viewer.internal.render.callbacks;

import com.belvovio.viewer.internal.imaging.color.ImageBase;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;

/** Resolves an image for a stream and its load state. */
public interface PaintResolver {
    /**
     * Returns the image resolved for the stream under its load state.
     */
    ImageBase resolve(StreamWrapper stream, LoadState loadState);
}
