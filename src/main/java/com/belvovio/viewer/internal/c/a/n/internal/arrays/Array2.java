/*
 * Copies a run of bytes between two SystemArray storages whose element types may differ, treating
 * offsets and count as byte quantities. After the argument checks, copy unwraps each array's
 * storage and measures its normalized element kind. When the kinds match, copyElements uses
 * System.arraycopy if the data is bytes or if the offsets and count fall on element boundaries.
 * Every other case wraps both storages as byte buffers, copies count bytes one at a time, and
 * flushes the destination wrapper.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shared.core.runtime.internal.primitives.ArrayBytes;

import java.nio.ByteBuffer;

public class Array2 {
    public static void copy(SystemArray src, int srcOffset, SystemArray dst, int dstOffset, int count) {
        if (src == null) {
            throw new ArgumentNullException("src");
        }

        if (dst == null) {
            throw new ArgumentNullException("dst");
        }

        if (srcOffset < 0) {
            throw new ArgumentOutOfRangeException("srcOffset", "Non-negative number required.");
        }

        if (dstOffset < 0) {
            throw new ArgumentOutOfRangeException("dstOffset", "Non-negative number required.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        }

        Object src_storage = SystemArray.dataOf(src);
        Object dst_storage = SystemArray.dataOf(dst);

        ArrayBytes.ElementKind src_type = ArrayBytes.normalize(ArrayBytes.kindOf(src_storage));
        ArrayBytes.ElementKind dst_type = ArrayBytes.normalize(ArrayBytes.kindOf(dst_storage));
        int src_element_size = ArrayBytes.sizeOf(src_type);
        int dst_element_size = ArrayBytes.sizeOf(dst_type);

        // Same element types allow a direct array copy for bytes, or aligned offsets and count.
        if (src_type.equals(dst_type)) {
            if (src_type.equals(ArrayBytes.ElementKind.ByteObject)
                    || src_type.equals(ArrayBytes.ElementKind.BytePrimitive)) {
                copyElements(src_storage, srcOffset, dst_storage, dstOffset,
                        count, src_element_size);
                return;
            }

            // Example with four-byte elements: srcOffset 8, dstOffset 4 and count 16 all divide by
            // 4, so copyElements moves 4 elements from index 2 to index 1; a srcOffset of 6 would
            // fall through to the byte loop instead.
            if (srcOffset % src_element_size == 0 && dstOffset % dst_element_size == 0
                    && count % src_element_size == 0) {
                copyElements(src_storage, srcOffset, dst_storage, dstOffset,
                        count, src_element_size);
                return;
            }
        }

        ArrayBytes src_buffer =
                ArrayBytes.wrap(src_storage, srcOffset, count, src_type, src_element_size);

        ArrayBytes dst_buffer =
                ArrayBytes.wrap(dst_storage, dstOffset, count, dst_type, dst_element_size);

        ByteBuffer src_mem = src_buffer.getBuffer();
        ByteBuffer dst_mem = dst_buffer.getBuffer();
        // Buffer positions are relative to each wrapper's base offset, so the byte offset is
        // reduced by that base before any byte is read or written.
        dst_mem.position(dstOffset - dst_buffer.getBaseOffset());
        src_mem.position(srcOffset - src_buffer.getBaseOffset());

        for (int i = 0; i < count; i++) {
            dst_mem.put(src_mem.get());
        }

        dst_buffer.flush();
    }

    /**
     * Converts the byte offsets and count into element indices and a length by dividing by the
     * source element size, after both ranges are checked with that same size.
     */
    private static void copyElements(Object src, int srcOffset, Object dst, int dstOffset, int count, int srcElementSize) {
        ArrayBytes.checkRange(src, srcOffset, count, srcElementSize);
        ArrayBytes.checkRange(dst, dstOffset, count, srcElementSize);

        System.arraycopy(src, srcOffset / srcElementSize, dst, dstOffset / srcElementSize, count / srcElementSize);
    }
}
