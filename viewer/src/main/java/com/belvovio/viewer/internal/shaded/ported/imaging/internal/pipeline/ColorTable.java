/*
 * Declares indexed lookup, reverse search, size, emptiness and array export for int entries.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline;

public interface ColorTable {
    int[] toArray();

    boolean isEmpty();

    int get(int index);

    int indexOf(int color);

    int size();
}
