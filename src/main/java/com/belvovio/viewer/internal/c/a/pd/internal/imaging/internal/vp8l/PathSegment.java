/*
 * Holds one segment of a path chain: a fixed-length element array plus a parent link and a depth
 * number that callers set. The constructor picks buffer-backed storage when the memory manager
 * reports a limit and a wrapped Java array otherwise. The static copy then chooses the copy
 * strategy the two storage kinds allow.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8l;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.MemoryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.PixelArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;

public class PathSegment {
    private PathSegment parent;
    private PixelArray<PathElement> elements;
    private int depth;

    public PathSegment(int length, MemoryManager memoryManager) {
        // Under a memory limit the elements go to MemoryPathElementArray; otherwise a freshly
        // allocated array, whose entries all start as null, is wrapped.
        if (memoryManager.isMemoryLimited()) {
            elements = new MemoryPathElementArray(length, memoryManager);
        } else {
            elements = MemoryBuffer.create(new PathElement[length]);
        }
    }

    public final PathSegment getParent() {
        return parent;
    }

    public final void setParent(PathSegment value) {
        parent = value;
    }

    public final PixelArray<PathElement> getElements() {
        return elements;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    public static void copy(PixelArray<PathElement> array1, int i, PixelArray<PathElement> array2, int j, int n) {
        // The raw-array copy needs both sides direct, and the buffer copy needs both sides to be
        // MemoryPathElementArray; any mix falls through to the per-element loop.
        if (array1.isDirect() && array2.isDirect()) {
            ArrayUtils.copy((Object) array1.getArray(), i, (Object) array2.getArray(), j, n);
        } else if (TypeHelper.isOfType(array1, MemoryPathElementArray.class)
                && TypeHelper.isOfType(array2, MemoryPathElementArray.class)) {
            MemoryPathElementArray.copy((MemoryPathElementArray) array1, i,
                    (MemoryPathElementArray) array2, j, n);
        } else {
            // Fall back to copying element by element
            while (n-- > 0) {
                array2.set(j++, array1.get(i++));
            }
        }
    }
}
