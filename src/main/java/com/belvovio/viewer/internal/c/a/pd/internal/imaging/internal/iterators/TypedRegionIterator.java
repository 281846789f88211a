/*
 * Adapts a pixel buffer to an enumerator of typed ArraySegments over the range startOffset to
 * startOffset + totalLength, choosing a TileCursor strategy in the constructor. The public fields
 * and setCurrent form the state shared with that strategy. The strategy receives this object,
 * reads bounds, offsets and flags from it, and publishes each segment through setCurrent. hasNext
 * delegates to the strategy's hasMore, reset to its advance, and next returns the current segment
 * without moving.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmap.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;

public class TypedRegionIterator<T>
    implements Enumerator, ReadOnlyList<ArraySegment<T>>
{
    private final TileCursor<T> strategy;
    private ArraySegment<T> current;

    public final Rectangle2 bounds = new Rectangle2();

    public final long startOffset;

    public final long totalLength;

    public final boolean isDirect;

    public final boolean requiresCopy;

    public final boolean isFullRange;

    public TypedRegionIterator(
        Class<T> elementClazz,
        PixelArray<T> buffer,
        Rectangle2 bounds,
        long startOffset,
        long totalLength,
        boolean direct,
        boolean requiresCopy)
    {
        // The bounds, offsets and flags are set before any strategy is built, because each
        // strategy receives this and reads them when iterating.
        bounds.CloneTo(this.bounds);

        this.startOffset = startOffset;
        this.totalLength = totalLength;
        this.isDirect = direct;
        this.requiresCopy = requiresCopy;

        ObjectType bmpBuffer;

        if (TypeHelper.isInstance(buffer, ObjectType.class))
        {
            bmpBuffer = (ObjectType) buffer;
            // Full range means offset 0 and a length equal to getLongLength(); any other offset or
            // length selects StridedRegionIterator.
            isFullRange = startOffset == 0 && totalLength == bmpBuffer.getLongLength();

            strategy = isFullRange
                ? new BufferedTileCursor<T>(elementClazz, bmpBuffer, this)
                : new StridedRegionIterator<T>(elementClazz, bmpBuffer, this);
        }
        else if (buffer.hasDirectAccess())
        {
            // isFullRange can be assigned after this construction because BufferRegionIterator
            // reads it only inside hasMore.
            strategy = new BufferRegionIterator<T>(elementClazz, buffer.getRawData(), this);
            isFullRange = startOffset == 0 && totalLength == buffer.getLongLength();
        }
        else
        {
            // A buffer that is neither an ObjectType nor directly accessible is rejected, with its
            // type name in the message.
            throw new NotSupportedException(StringUtils.format(
                "The \"{0}\" type is not supported here.",
                new Object[]{ObjectUtils.getTypeName(buffer)}));
        }
    }

    public final ArraySegment<T> getCurrent()
    {
        return current;
    }

    public final void setCurrent(ArraySegment<T> value)
    {
        current = value;
    }

    @Override
    public final Enumerator<ArraySegment<T>> iterator()
    {
        return this;
    }

    @Override
    public final boolean hasNext()
    {
        return strategy.hasMore();
    }

    @Override
    public final void reset()
    {
        // Maps to the strategy's advance; for BufferRegionIterator that clears the current segment
        // and any temporary copy.
        strategy.advance();
    }

    @Override
    public final void dispose()
    {
        strategy.dispose();
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next()
    {
        return this.getCurrent();
    }
}
