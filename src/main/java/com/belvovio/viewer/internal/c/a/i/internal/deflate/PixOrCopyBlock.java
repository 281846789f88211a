/*
 * Forms a singly linked chain of fixed-capacity token buffers through next. The constructor picks
 * ParseException2 storage when the memory manager's releaseResources() returns true, and a wrapped
 * plain array otherwise. size counts the used slots: it starts at 0 and callers set it apart from
 * the capacity. copyPixels moves a range between two such buffers.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import com.belvovio.viewer.internal.shared.lib.imaging.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.array.FlatArray;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public class PixOrCopyBlock {

    public PixOrCopyBlock(int size, MemoryManager memoryManager) {
        if (memoryManager.releaseResources()) {
            pixels = new ParseException2(size, memoryManager);
        } else {
            pixels = FlatArray.wrap(new PixOrCopy[size]);
        }
    }

    public final PixOrCopyBlock getNext() {
        return next;
    }

    public final void setNext(PixOrCopyBlock value) {
        next = value;
    }

    private PixOrCopyBlock next;

    public final BufferBase<PixOrCopy> getPixels() {
        return pixels;
    }

    private BufferBase<PixOrCopy> pixels;

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    /**
     * Never checked against the capacity given to the constructor.
     */
    private int size;

    /**
     * Tries a direct array copy when both buffers are pinned, then ParseException2.copyRange when
     * both are of that type, and otherwise copies item by item. The item-by-item path copies
     * nothing when length is zero or negative.
     */
    public static void copyPixels(BufferBase<PixOrCopy> list1, int sIdx, BufferBase<PixOrCopy> list2, int dIdx, int length) {
        if (list1.isPinned() && list2.isPinned()) {
            Array2.copyElements((Object) list1.getArray(), sIdx, (Object) list2.getArray(), dIdx, length);
            return;
        }
        if (TypeHelper.isInstanceOf(list1, ParseException2.class) && TypeHelper.isInstanceOf(list2, ParseException2.class)) {
            ParseException2.copyRange((ParseException2) list1, sIdx, (ParseException2) list2, dIdx, length);
            return;
        }
        while (length-- > 0) {
            list2.setItem(dIdx++, list1.getItem(sIdx++));
        }
    }
}
