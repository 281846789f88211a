/*
 * Describes one region of a buffer by a start offset and a length, and walks it as array segments
 * through a delegate chosen from the buffer's kind. The delegate stores each segment in this
 * object's current slot through setCurrent, so the two share that state. hasNext advances the
 * delegate and next only returns what the delegate left there, so hasNext must be called before
 * each next. The public fields are read by the delegate to decide whether to copy and how to lay
 * out segments.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiling;

import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.arrays.ArrayBase;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class GenericRegionIterator<T> implements BufferIterable<ArraySegment<T>>, Enumerator {
    public final Rectangle2 visited = new Rectangle2();
    public final long startOffset;
    public final long length;
    public final boolean topToBottom;
    public final boolean vertical;
    public final boolean fullWidth;
    private final RegionIteratorBase<T> delegate;
    private ArraySegment<T> current;

    public GenericRegionIterator(Class<T> type, BufferBase<T> buffer, Rectangle2 rect, long startOffset, long length,
                                 boolean topToBottom, boolean vertical) {
        rect.copyTo(visited);
        this.startOffset = startOffset;
        this.length = length;
        this.topToBottom = topToBottom;
        this.vertical = vertical;

        if (TypeHelper.isInstanceOf(buffer, ArrayBase.class)) {
            ArrayBase arr = (ArrayBase) buffer;
            // fullWidth is true only when the region starts at 0 and spans the whole buffer:
            // offset 0 and length 1024 on a 1024-element buffer gives true, while offset 0 with
            // length 512 gives false.
            this.fullWidth = startOffset == 0 && length == arr.getLongLength();
            this.delegate = fullWidth ? new BandedTileIterator<T>(type, arr, this) : new ArrayTileIterator<T>(type, arr, this);
        } else if (buffer.isFlat()) {
            this.delegate = new ArrayRegionIterator<T>(type, buffer.getArray(), this);
            this.fullWidth = startOffset == 0 && length == buffer.getLongLength();
        } else {
            // A buffer that is neither an ArrayBase nor flat makes construction fail, so no
            // iterator exists without a delegate.
            throw new NotSupportedException(StringHelper.format("The \"{0}\" type is not supported here.",
                    new Object[]{TypeNames.getName(buffer)}));
        }
    }

    public final ArraySegment<T> getCurrent() {
        return current;
    }

    public final void setCurrent(ArraySegment<T> value) {
        current = value;
    }

    @Override
    public final Enumerator<ArraySegment<T>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        return delegate.moveNext();
    }

    @Override
    public final void reset() {
        delegate.reset();
    }

    @Override
    public final void dispose() {
        delegate.dispose();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Returns the segment last stored by the delegate and does not advance.
        return getCurrent();
    }
}
