/*
 * Pairs a check of whether a sub-stream can be read with building a block from it, given the
 * global index table.
 */
package com.belvovio.viewer.internal.c.a.t.b.gif;

import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;

public interface GifBlockReader {
    boolean canLoad(SubStream stream);

    GifBlock2 createBlock(SubStream stream, IndexTable globalTable);
}
