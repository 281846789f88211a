/*
 * Immutable window of offset and length over an array that a subclass supplies; slicing returns
 * new sections.
 */
package com.belvovio.viewer.internal.core.engine.shared.internal.sections;

import java.lang.reflect.Array;

public abstract class ArraySection {
    public final long length;
    public final long offset;

    public abstract <T> T getArray();

    public abstract Object getSource();

    public abstract ArraySection sliceFrom(long count);

    public abstract ArraySection sliceLength(long length);

    protected ArraySection(long offset, long length) {
        this.offset = offset;
        this.length = length;
    }

    public final boolean isWhole() {
        // Calls getArray to learn the array length, so for chunk sections this also prepares the
        // chunk.
        return this.offset == 0 && this.length == ((long) Array.getLength(getArray()));
    }
}
