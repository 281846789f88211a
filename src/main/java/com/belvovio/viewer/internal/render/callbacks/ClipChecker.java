package com.belvovio.viewer.internal.render.callbacks;

import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;

/** Tests a stream against a load state and provides a resolver. */
public interface ClipChecker {
    /**
     * Returns true when the stream passes the check for this load state.
     */
    boolean test(StreamWrapper stream, LoadState loadState);
    PaintResolver getResolver();
}
