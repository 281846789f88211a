package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressState;
import com.belvovio.viewer.internal.c.a.cd.runtime.Delegate;

/**
 * Abstract delegate. Subclasses implement process with the given progress state.
 */
public abstract class ImageProcessor extends Delegate {
    public abstract void process(ProgressState progressState);
}
