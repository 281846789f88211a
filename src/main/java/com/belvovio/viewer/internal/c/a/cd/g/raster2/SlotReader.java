package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.runtime.Delegate;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Abstract delegate. Subclasses supply readBlocks for the given array and sink.
 */
public abstract class SlotReader extends Delegate {
    public abstract void readBlocks(long[] j, OutputSink outputSink);

}
