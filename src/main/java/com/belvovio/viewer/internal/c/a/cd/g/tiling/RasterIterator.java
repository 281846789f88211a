/*
 * Walks a range of an array as ArraySegment chunks and acts as its own iterable and iterator. The
 * constructor picks a delegate by array kind. hasNext asks the delegate to advance, and the
 * delegate stores the segment through setCurrentRaster. next then returns that stored segment, so
 * hasNext must come before each next. The region, offset, length and flags are public fields that
 * the delegates read.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiling;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;
import com.belvovio.viewer.internal.array.primitive.AbstractArray;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.imaging.lib.drawing.core.common.TypeNames;
import com.belvovio.viewer.internal.imaging.lib.drawing.core.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;

public class RasterIterator<T> implements ChunkIterable<ArraySegment<T>>, ChunkIterator {
    public final Rectangle2 region = new Rectangle2();
    public final long offset;
    public final long length;
    public final boolean skipWriteBack;
    public final boolean needsCopy;
    public final boolean isWhole;
    private final RasterSource<T> delegate;
    private ArraySegment<T> currentRaster;

    public RasterIterator(Class<T> elementType, FlatArrayAccess<T> array, Rectangle2 rectangle, long offset, long length, boolean skipWriteBack, boolean needsCopy) {
        rectangle.copyTo(region);
        this.offset = offset;
        this.length = length;
        this.skipWriteBack = skipWriteBack;
        this.needsCopy = needsCopy;
        // isWhole holds when the range starts at zero and spans the whole array, e.g. offset 0 and
        // length 100 on a 100-element array. A whole AbstractArray is served by a
        // BufferedTileSource and a partial one by an ArrayBlockReader.
        if (TypeHelper.isInstance(array, AbstractArray.class)) {
            AbstractArray rasters = (AbstractArray) array;
            isWhole = offset == 0L && length == rasters.longSize();
            delegate = (isWhole)
                    ? new BufferedTileSource<T>(elementType, rasters, this)
                    : new ArrayBlockReader<T>(elementType, rasters, this);
        } else if (array.isFlat()) {
            delegate = new ArrayRasterIterator<T>(elementType, array.array(), this);
            isWhole = offset == 0L && length == array.longSize();
        } else {
            throw new NotSupportedException(Strings.format("The \"{0}\" type is not supported here.", new Object[]{TypeNames.getName(array)}));
        }
    }

    public final ArraySegment<T> getCurrentRaster() {
        return currentRaster;
    }

    public final void setCurrentRaster(ArraySegment<T> value) {
        currentRaster = value;
    }

    @Override
    public final ChunkIterator<ArraySegment<T>> iterator() {
        // Returns itself, so every iteration shares this one cursor.
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Each call moves the delegate on rather than only testing it.
        return delegate.isValid();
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
        // Returns the segment set during the last hasNext; null before the first call.
        return getCurrentRaster();
    }

}
