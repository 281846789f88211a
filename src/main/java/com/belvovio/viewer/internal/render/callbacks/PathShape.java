package com.belvovio.viewer.internal.render.callbacks;

import com.belvovio.viewer.internal.drawing.ArgbColor;

/** A path shape exposed by its types, segments and closed flag. */
public interface PathShape {
    /**
     * getStart and getEnd take an index, and getCount gives how many entries exist.
     */
    int getCount();

    int[] getTypes();
    ArgbColor[] getSegments();
    boolean isClosed();

    int getStart(int index);

    int getEnd(int index);
}
