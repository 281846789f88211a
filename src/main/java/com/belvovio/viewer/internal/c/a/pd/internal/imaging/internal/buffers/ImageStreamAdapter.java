package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.ByteArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.intbuffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.PixelArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators.ByteRasterBlockIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators.ByteTileIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators.EmptyIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;

/**
 * Byte specialization of BitmapFile that also acts as a ByteCollection. The element class given to
 * the base is primitive byte.class, while the type parameter is Byte.
 */
public class ImageStreamAdapter extends BitmapFile<Byte> implements ByteCollection {
    /// <summary>
    /// Initializes a new instance of the <see cref="BitmapFile{Byte}"/> class from a specified <paramref name="guid"/>, <paramref name="memoryManager"/>,
    /// <paramref name="length"/> and <paramref name="defaultValue"/>.
    /// </summary>
    /// <param name="guid">The guid of the image stream.</param>
    /// <param name="memoryManager">The memory manager.</param>
    /// <param name="length">The length.</param>
    /// <param name="fallbackSupport">if set to <c>true</c> a file based buffer is used when memory allocation fails.</param>
    /// <param name="defaultValue">The default value.</param>
    public ImageStreamAdapter(Guid2 guid, MemoryManager memoryManager, long length, boolean fallbackSupport, Byte defaultValue) {
        super(byte.class, guid, memoryManager, length, fallbackSupport, defaultValue);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="BitmapFile{Byte}"/> class from a specified <paramref name="guid"/>, <paramref name="memoryManager"/>,
    /// <paramref name="bounds"/> and <paramref name="defaultValue"/>.
    /// </summary>
    /// <param name="guid">The guid of the image stream.</param>
    /// <param name="memoryManager">The memory manager.</param>
    /// <param name="bounds">The bounds of the two-dimensional array represented by the stream.</param>
    /// <param name="fallbackSupport">if set to <c>true</c> a file based buffer is used when memory allocation fails.</param>
    /// <param name="defaultValue">The default value.</param>
    public ImageStreamAdapter(Guid2 guid, MemoryManager memoryManager, Rectangle2 bounds, boolean fallbackSupport, Byte defaultValue) {
        super(byte.class, guid, memoryManager, bounds, fallbackSupport, defaultValue);
    }

    /// <summary>
    /// Copies the specified <paramref name="count"/> of bytes from a <paramref name="sourceBuffer"/> 
    /// to a <paramref name="destinationBuffer"/>.
    /// </summary>
    /// <param name="sourceBuffer">The source bytes collection.</param>
    /// <param name="destinationBuffer">The destination bytes collection.</param>
    /// <param name="count">The number of bytes to copy.</param>
    public static void copy(ByteCollection sourceBuffer, ImageStreamAdapter destinationBuffer, long count) {
        copy(sourceBuffer, 0, destinationBuffer, 0, count);
    }

    /// <summary>
    /// Gets the <see cref="Byte"/> buffer.
    /// </summary>
    /// <value>The <see cref="Byte"/> buffer.</value>
    public ByteCollection getByteBuffer() {
        // The internal buffer must implement ByteCollection, or this cast throws
        // ClassCastException. A null buffer yields null.
        return (ByteCollection)super.getInternalBuffer();
    }

    /// <summary>
    /// The internal buffer.
    /// </summary>
    @Override
    public PixelArray getInternalBuffer() {
        // Both getters return the same object, seen through ByteCollection.
        return getByteBuffer();
    }

    /// <summary>
    /// Gets value of an element at a specified location.
    /// </summary>
    /// <param name="index">The index of element.</param>
    /// <returns>The value of <see cref="Byte"/> at a specified <paramref name="index"/>></returns>
    @Override
    public byte getByte(final int index) {
        // Goes through getByteBuffer, so it throws NullPointerException before the buffer exists
        // or after release.
        return getByteBuffer().getByte(index);
    }

    /// <summary>
    /// Modifies value of an element at a specified location.
    /// </summary>
    /// <param name="index">The index of element.</param>
    /// <param name="value">The value of <see cref="Byte"/> at a specified <paramref name="index"/>></param>
    @Override
    public void setByte(final int index, final byte value) {
        getByteBuffer().setByte(index, value);
    }

    /// <summary>
    /// Gets value of an element at a specified location.
    /// </summary>
    /// <param name="index">The index of element.</param>
    /// <returns>The value of <see cref="Byte"/> at a specified <paramref name="index"/>></returns>
    @Override
    public final byte getByte(final long index) {
        return getByteBuffer().getByte(index);
    }

    /// <summary>
    /// Modifies value of an element at a specified location.
    /// </summary>
    /// <param name="index">The index of element.</param>
    /// <param name="value">The value of <see cref="Byte"/> at a specified <paramref name="index"/>></param>
    @Override
    public final void setByte(final long index, final byte value) {
        getByteBuffer().setByte(index, value);
    }

    /// <summary>
    /// Iterates the matrix in order to a specified <paramref name="region"/> using the provided <paramref name="needsWrite" /> parameter. 
    /// It allows the iteration of a sub-matrix.
    /// </summary>
    /// <param name="region">The region of matrix to iterate.</param>
    /// <param name="needsWrite">if set to <c>true</c> the data will be written back.</param>
    /// <returns>
    /// The iterator over the intersection of the region and the matrix.
    /// </returns>
    @Override
    public ReadOnlyList<PathGroup<Byte>> iterateRegion(Rectangle2 region, boolean needsWrite) {
        Rectangle2 bounds = getBounds();

        if (bounds.isEmpty()) { throw new NotSupportedException("Current buffer does not support operations with rectangular areas."); }

        // Works on a clone because intersect below modifies its rectangle in place, leaving the
        // caller's region untouched.
        Rectangle2 clipRect = region.Clone();
        if (!clipRect.intersectsWith(bounds)) {
            return new EmptyIterator<>();
        }
        clipRect.intersect(bounds);
        // A region covering the whole matrix iterates all rows with writing enabled, whatever
        // needsWrite says.
        if (Rectangle2.op_Equality(clipRect,bounds)) { return iterateRows(true); }
        else {
            // linear index range of the buffer covering the intersection rows
            final long startIndex = (long) (clipRect.getTop() - bounds.getTop()) * bounds.getWidth() +
                clipRect.getLeft() - bounds.getLeft();
            final long endIndex = (long) (clipRect.getBottom() - bounds.getTop()) * bounds.getWidth() +
                clipRect.getRight() - bounds.getRight();

            // The same linear range as in the base class, wrapped in byte-specific iterators
            // instead of the generic ones.
            ReadOnlyList<PathGroup<Byte>> iterator =  createIterator(startIndex, (long) endIndex - startIndex, true,false);
            if(needsWrite) {

                return new ByteRasterBlockIterator(clipRect, bounds, iterator.iterator(),
                    getIterationLimit());
            }
            else {
                return new ByteTileIterator(clipRect, bounds, iterator.iterator());
            }
        }
    }

    /// <summary>
    /// Copies the specified <paramref name="count"/> of bytes from a <paramref name="sourceBuffer"/> at <paramref name="sourceOffset"/> 
    /// to a <paramref name="destinationBuffer"/> at <paramref name="destinationOffset"/>.
    /// </summary>
    /// <param name="sourceBuffer">The source bytes collection.</param>
    /// <param name="sourceOffset">The offset to start at the source bytes collection.</param>
    /// <param name="destinationBuffer">The destination bytes collection.</param>
    /// <param name="destinationOffset">The offset to start at the destination bytes collection.</param>
    /// <param name="count">The number of bytes to copy.</param>
    public static void copy(ByteCollection sourceBuffer, long sourceOffset, ByteCollection destinationBuffer, long destinationOffset, long count) {
        // The null checks come before unwrapping. The byte[] overloads pass null through, so they
        // raise ArgumentNullException too.
        if (sourceBuffer == null) { throw new ArgumentNullException("sourceBuffer"); }

        if (destinationBuffer == null) { throw new ArgumentNullException("destinationBuffer"); }
        
        // Adapters are replaced by their internal buffers, so the type checks below see the actual
        // storage.
        if (TypeHelper.isOfType(sourceBuffer, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ImageStreamAdapter.class)) {
            sourceBuffer = ((ImageStreamAdapter)sourceBuffer).getByteBuffer();
        }

        if (TypeHelper.isOfType(destinationBuffer, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ImageStreamAdapter.class)) {
            destinationBuffer = ((ImageStreamAdapter)destinationBuffer).getByteBuffer();
        }

        // When both sides are IntBuffer, their data arrays are copied in bulk. Offsets and count
        // are narrowed to int on this path.
        if (TypeHelper.isOfType(sourceBuffer, IntBuffer.class)
                && TypeHelper.isOfType(destinationBuffer, IntBuffer.class)) {
            ArrayUtils.copy((Object) sourceBuffer.getData(), (int) sourceOffset, (Object) destinationBuffer.getData(), (int) destinationOffset, (int) count);
        } else if (TypeHelper.isOfType(sourceBuffer, ByteArray.class)) {
            // A ByteArray source does the copy itself through copyRange, even when the destination
            // is also a ByteArray. Range checks are left to it.
            final ByteArray asyncBuffer = (ByteArray)sourceBuffer;

            asyncBuffer.copyRange(sourceOffset, destinationBuffer, destinationOffset, count);

        } else if (TypeHelper.isOfType(destinationBuffer, ByteArray.class)) {
            // Otherwise a ByteArray destination pulls the bytes through copyFromRange.
            ByteArray asyncBuffer = (ByteArray)destinationBuffer;

            asyncBuffer.copyFromRange(destinationOffset, sourceBuffer, sourceOffset, count);

        } else {
            // Only this path validates both ranges explicitly. A bad range therefore fails before
            // any byte is written.
            BufferUtils.validateRange(sourceBuffer, sourceOffset, count);
            BufferUtils.validateRange(destinationBuffer, destinationOffset, count);

            // Copies byte by byte. A zero or negative count copies nothing.
            while (count-- > 0) {
                destinationBuffer.setByte(destinationOffset++, sourceBuffer.getByte(sourceOffset++));
            }
        }
    }

    /// <summary>
    /// Copies the specified <paramref name="count"/> of bytes from a <paramref name="sourceBuffer"/> at <paramref name="sourceOffset"/> 
    /// to a <paramref name="destinationBuffer"/> at <paramref name="destinationOffset"/>.
    /// </summary>
    /// <param name="sourceBuffer">The source bytes collection.</param>
    /// <param name="sourceOffset">The offset to start at the source bytes collection.</param>
    /// <param name="destinationBuffer">The destination bytes collection.</param>
    /// <param name="destinationOffset">The offset to start at the destination bytes collection.</param>
    /// <param name="count">The number of bytes to copy.</param>
    public static void copy(byte[] sourceBuffer, long sourceOffset, ByteCollection destinationBuffer, long destinationOffset, long count) {
        // A byte[] is wrapped in ByteArrayStream so it goes through the same null check and
        // dispatch.
        copy((sourceBuffer != null) ? new ByteArrayStream(sourceBuffer) : null, sourceOffset, destinationBuffer, destinationOffset, count);
    }

    /// <summary>
    /// Copies the specified <paramref name="count"/> of bytes from a <paramref name="sourceBuffer"/> at <paramref name="sourceOffset"/> 
    /// to a <paramref name="destinationBuffer"/> at <paramref name="destinationOffset"/>.
    /// </summary>
    /// <param name="sourceBuffer">The source bytes collection.</param>
    /// <param name="sourceOffset">The offset to start at the source bytes collection.</param>
    /// <param name="destinationBuffer">The destination bytes collection.</param>
    /// <param name="destinationOffset">The offset to start at the destination bytes collection.</param>
    /// <param name="count">The number of bytes to copy.</param>
    public static void copy(ByteCollection sourceBuffer, long sourceOffset, byte[] destinationBuffer, long destinationOffset, long count) {
        // Same wrapping for a byte[] destination, so writes land in the caller's array through the
        // stream.
        copy(sourceBuffer, sourceOffset, (destinationBuffer != null) ? new ByteArrayStream(destinationBuffer) : null, destinationOffset, count);
    }

    /// <summary>
    /// Writes the current buffer content to the stream.
    /// </summary>
    /// <param name="stream">The stream.</param>
    @Override
    public final void writeTo(Stream2 stream) {
        // Writes from offset 0 through the buffer's own length.
        writeTo(stream, 0, getLength());
    }

    /// <summary>
    /// Writes the buffer's content to the stream.
    /// </summary>
    /// <param name="stream">The target stream</param>
    /// <param name="offset">Offset in this instance</param>
    /// <param name="count">Elements count to write</param>
    @Override
    public final void writeTo(Stream2 stream, long offset, long count) {
        getByteBuffer().writeTo(stream, offset, count);
    }

    /// <summary>
    /// Copies elements from the specified reader to the current buffer.
    /// </summary>
    /// <param name="stream">A stream, which should be copied to the buffer.</param>
    /// <param name="startOffset">The offset to start at target buffer.</param>
    /// <param name="totalLength">The number of bytes to copy.</param>
    /// <returns>The result of reading the value.</returns>
    @Override
    public final int readFrom(Stream2 stream, long startOffset, long totalLength) {
        return getByteBuffer().readFrom(stream, startOffset, totalLength);
    }

    /// <summary>
    /// Resizes the internal buffer to the specified length.
    /// </summary>
    public void resize(final long newLength) {
        // Compared with the buffer's length. An equal value changes nothing.
        if (newLength == getLength()) { return; }
        ByteCollection buffer = getByteBuffer();

        // Only ByteArrayStream and ByteArray buffers are resized. Any other buffer keeps its
        // length, and the length field of the base class is never updated here.
        if (buffer instanceof ByteArrayStream) {
            ((ByteArrayStream)buffer).setLength(newLength);
        } else if (buffer instanceof ByteArray) {
            ((ByteArray)buffer).resize(newLength);
        }
    }
}
