package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.core.drawing.ps.common.TypedBase;
import com.belvovio.viewer.internal.core.drawing.ps.progress.ProgressState;

/**
 * Base pixel operation class
 */
public abstract class PixelOperation extends TypedBase {
    /**
     * Executes the operation.
     */
    public abstract void apply(ProgressState progress);
}
