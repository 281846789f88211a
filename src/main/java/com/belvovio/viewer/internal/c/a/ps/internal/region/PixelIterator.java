/*
 * Wraps one array range, given by start offset, length, region and the clipped and reversed flags,
 * as an iterator of ArrayHandle values. The constructor picks an enumerator by array kind. That
 * enumerator reads the public fields and publishes each handle through setCurrent(), which next()
 * then returns. hasNext() advances the enumerator, reset() releases it and dispose() is forwarded
 * to it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.region;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.IArray;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.ArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.IGenericIterator;

/**
 * Enumerates the data of an array range as array handles bound to a region.
 */
public class PixelIterator<T> implements IGenericArray<ArrayHandle<T>>, IGenericIterator {
    public final Rectangle2 region = new Rectangle2();
    public final long startOffset;
    public final long length;
    public final boolean clipped;
    public final boolean reversed;
    public final boolean fullRange;
    private final AbstractEnumerator<T> enumerator;
    private ArrayHandle<T> current;

    public PixelIterator(Class<T> type, IArray<T> array, Rectangle2 region, long startOffset, long length, boolean clipped, boolean reversed) {
        region.copyTo(this.region);

        this.startOffset = startOffset;
        this.length = length;
        this.clipped = clipped;
        this.reversed = reversed;

        if (TypeHelper.isInstanceOf(array, ArrayBase.class)) {
            ArrayBase arrayBase = (ArrayBase) array;

            // fullRange holds only when the range starts at 0 and spans the whole array, e.g.
            // offset 0 and length 1000 in a 1000-element array.
            fullRange = startOffset == 0 && length == arrayBase.getLongLength();
            enumerator = fullRange ? new RowPixelIterator<T>(type, arrayBase, this) : new ArrayPixelIterator<T>(type, arrayBase, this);
        } else {
            // Any other array must expose a backing array for BufferIterator; otherwise
            // construction fails with NotSupportedException naming the array's type.
            if (!array.hasArray()) {
                throw new NotSupportedException(StringFormatter.format("The \"{0}\" type is not supported here.", new Object[]{ObjectUtil.getTypeName(array)}));
            }
            enumerator = new BufferIterator<T>(type, array.getArray(), this);
            fullRange = startOffset == 0 && length == array.getLongLength();
        }
    }

    public final ArrayHandle<T> getCurrent() {
        return current;
    }

    public final void setCurrent(ArrayHandle<T> current) {
        this.current = current;
    }

    @Override
    public final IGenericIterator<ArrayHandle<T>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // The handle produced by this call is what next() and getCurrent() return afterwards.
        return enumerator.moveNext();
    }

    @Override
    public final void reset() {
        // With BufferIterator, releasing clears the current handle, so the next hasNext() starts a
        // new pass.
        enumerator.release();
    }

    @Override
    public final void dispose() {
        enumerator.dispose();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
