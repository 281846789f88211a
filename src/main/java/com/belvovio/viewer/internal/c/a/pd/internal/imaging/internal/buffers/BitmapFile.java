package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sizes.TypeSizes;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.MemoryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.PixelArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators.EmptyIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators.GenericRasterBlockIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators.TileIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators.TypedRegionIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;

/// <summary>
/// Base class for auxiliary matrices which keep large data for image processing.
/// The data is kept in memory and can fall back to a file based buffer when memory allocation fails.
/// </summary>

/// <typeparam name="T">Type of an element of the array.</typeparam>
public class BitmapFile<T> extends Disposable implements PixelArray<T> {
    // The internal buffer
    private PixelArray<T> buffer;
    // The default value
    private final T defaultValue;
    // The number of elements
    private long length;
    /**
     * Class of the stored elements. TypeSizes uses it for the byte size of one element, and it is
     * passed to every buffer and iterator created here.
     */
    private Class<?> elementType;
    // The bounds of matrix
    private final Rectangle2 bounds = new Rectangle2();
    // Controls the fallback
    private boolean fallbackEnabled;

    /// <summary>
    /// Initialize instance of matrix with a specified length.
    /// </summary>
    /// <param name="elementType">The type of element</param>
    /// <param name="guid">The guid of matrix.</param>
    /// <param name="memoryManager">The memory manager.</param>
    /// <param name="length">The length of matrix.</param>
    /// <param name="fallbackSupport">if set to <c>true</c> a file based buffer is used when memory allocation fails.</param>
    /// <param name="defaultValue">The default value</param>
    public BitmapFile(final Class<T> elementType, final Guid2 guid, final MemoryManager memoryManager, final long length, final boolean fallbackSupport, final T defaultValue) {
        // No buffer is created here. It appears only when reallocate runs, so until then the
        // delegating accessors throw NullPointerException. This constructor never assigns the
        // bounds field.
        this(elementType, guid, memoryManager,  fallbackSupport, defaultValue);

        this.elementType = elementType;
        this.length = length;
        // A negative length is rejected with OverflowException, and only after the fields have
        // been set.
        if (length < 0) {
            throw new OverflowException();
        }
    }

    /// <summary>
    /// Initialize instance of matrix with specified bounds.
    /// </summary>
    /// <param name="elementType">The type of <see cref="T"/>.</param>
    /// <param name="guid">The guid of matrix.</param>
    /// <param name="memoryManager">The memory manager.</param>
    /// <param name="bounds">The bounds of matrix.</param>
    /// <param name="fallbackSupport">if set to <c>true</c> a file based buffer is used when memory allocation fails.</param>
    /// <param name="defaultValue">The default value</param>
    public BitmapFile(final Class<?> elementType, final Guid2 guid, final MemoryManager memoryManager, final Rectangle2 bounds, final boolean fallbackSupport, final T defaultValue) {
        this(elementType, guid, memoryManager, fallbackSupport, defaultValue);
        // normalize is applied to the caller's rectangle itself, before it is copied into the
        // field.
        bounds.normalize();

        // The product is computed in long, so bounds of 50000 by 50000 give 2500000000 without int
        // overflow.
        this.length = (long) bounds.getWidth() * bounds.getHeight();
        bounds.CloneTo(this.bounds);
    }

    private BitmapFile(Class<?> elementType, Guid2 guid, MemoryManager memoryManager, boolean fallbackSupport, T defaultValue) {
        super(guid, memoryManager);
        this.elementType = elementType;
        this.fallbackEnabled = fallbackSupport;
        this.defaultValue = defaultValue;
    }

    /// <summary>
    /// The allocated size in bytes of page file.
    /// </summary>
    @Override
    public long getAllocatedSize() {
        // The result is a whole number of blocks: the full blocks in bytesRequired plus
        // MathHelper.getPadding of the remainder, times the block size. With 84000-byte blocks and
        // 200000 bytes required, that is 2 full blocks plus the padding term for the remaining
        // 32000.
        int bufferSize = computeBlockSize();
        long bytesRequired = length * TypeSizes.getSize(elementType);

        return (bytesRequired / bufferSize + MathHelper.getPadding(bytesRequired % bufferSize)) * bufferSize;
    }

    /// <summary>
    /// The bounds of two-dimensional array.
    /// </summary>
    @Override
    public Rectangle2 getBounds() {
        return bounds;
    }

    /// <summary>
    /// Gets the internal buffer.
    /// </summary>
    /// <value>The internal buffer.</value>
    public PixelArray<T> getInternalBuffer() {
        return buffer;
    }

    /// <summary>
    /// Gets the row count of the internal buffer.
    /// </summary>
    @Override
    public final int getRowCount() {
        // Like the other delegating accessors, this needs the buffer. Before reallocate or after
        // release it is null, and the call throws NullPointerException.
        return buffer.getRowCount();
    }

    /// <summary>
    /// Gets the length of this buffer instance.
    /// </summary>
    /// <value>The length of this instance of buffer.</value>
    @Override
    public final long getLength() {
        // Reports the buffer's length, not the length field that this class uses for allocation
        // and iteration.
        return buffer.getLength();
    }

    /// <summary>
    /// Gets a value indicating whether this instance has data.
    /// </summary>
    /// <value><c>true</c> if this instance has data; otherwise, <c>false</c>.</value>
    @Override
    public boolean isAllocated() {
        // The only accessor that tolerates a missing buffer.
        return buffer != null && buffer.isAllocated();
    }

    /// <summary>
    /// The allocated data area.
    /// </summary>
    @Override
    public <ArrayType> ArrayType getData() {
        return buffer.getData();
    }

    /// <summary>
    /// The file based buffer.
    /// </summary>
    @Override
    public ArrayBase getFileBuffer() {
        return buffer.getFileBuffer();
    }

    /// <summary>
    /// Gets value of an element at a specified location.
    /// </summary>
    /// <param name="index">The index of element.</param>
    /// <returns>The value of <see cref="T"/> at a specified <paramref name="index"/>></returns>
    @Override
    public final T getValue(final int index) {
        return this.buffer.getValue(index);
    }

    /// <summary>
    /// Modifies value of an element at a specified location.
    /// </summary>
    /// <param name="index">The index of element.</param>
    /// <param name="value">The value of <see cref="T"/> at a specified <paramref name="index"/>></param>
    @Override
    public final void setValue(final int index, final T value) {
        this.buffer.setValue(index, value);
    }

    /// <summary>
    /// Gets value of an element at a specified location.
    /// </summary>
    /// <param name="index">The index of element.</param>
    /// <returns>The value of <see cref="T"/> at a specified <paramref name="index"/>></returns>
    @Override
    public final T getValue(final long index) {
        return this.buffer.getValue(index);
    }

    /// <summary>
    /// Modifies value of an element at a specified location.
    /// </summary>
    /// <param name="index">The index of element.</param>
    /// <param name="value">The value of <see cref="T"/> at a specified <paramref name="index"/>></param>
    @Override
    public final void setValue(final long index, final T value) {
        this.buffer.setValue(index, value);
    }

    /// <summary>
    /// Creates a row based iterator for the matrix buffer which allows data traversing and modification.
    /// </summary>
    /// <param name="writeData">if set to <c>true</c> writes the data acquired during enumeration to the initial buffer.</param>
    /// <returns>The new row based iterator of matrix</returns>
    public final ReadOnlyList<PathGroup<T>> iterateRows(boolean writeData) {
        // Covers the whole length field with the data window enabled.
        return createIterator(0, length, writeData, true);
    }

    /// <summary>
    /// Iterates the rows, starting with the specified position and length.
    /// </summary>
    /// <param name="startIndex">The start index.</param>
    /// <param name="totalLength">The total length.</param>
    /// <param name="writeData">if set to <c>true</c> writes the data acquired during enumeration to the initial buffer.</param>
    /// <returns>The new row based iterator of matrix</returns>
    public final ReadOnlyList<PathGroup<T>> iterateRange(long startIndex, long totalLength, boolean writeData) {
        return createIterator(startIndex, totalLength, writeData, true);
    }

    /// <summary>
    /// Creates an iterator for the matrix buffer which allows the data traversing and modification.
    /// </summary>
    /// <param name="startIndex">The start index of the enumeration.</param>
    /// <param name="totalLength">The total length of data for the enumeration.</param>
    /// <param name="writeData">if set to <c>true</c> enables writing the data acquired during enumeration back to the initial buffer.</param>
    /// <returns>The new iterator of the matrix handling the buffer</returns>
    public final ReadOnlyList<PathGroup<T>> createIterator(final long startIndex, final long totalLength, final boolean writeData, final boolean useDataWindow) {
        if (this.buffer == null) {
            throw new NullReferenceException("Internal buffer is empty");
        }

        // The range is checked against the buffer's length, not against bounds.
        BufferUtils.validateRange(this.buffer, startIndex, totalLength);
    
       return new TypedRegionIterator<T>(elementType, buffer, bounds, startIndex, totalLength, writeData, useDataWindow);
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
    public ReadOnlyList<PathGroup<T>> iterateRegion(Rectangle2 region,boolean needsWrite) {
        // Rectangular iteration needs bounds with area, which only the bounds constructor
        // provides.
        if (bounds.isEmpty()) { throw new NotSupportedException("Current buffer does not support operations with rectangular areas."); }

        if (!region.intersectsWith(bounds)) { return new EmptyIterator<>(); }

        Rectangle2 intersectRect = Rectangle2.intersect(region, bounds);
        // When the region covers the whole matrix, all rows are iterated with writing enabled,
        // whatever needsWrite says.
        if (Rectangle2.op_Equality(intersectRect, bounds)) { return iterateRows(true); }
        else {
            // linear index range of the buffer covering the intersection rows
            final long startIndex = (long) (intersectRect.getTop() - bounds.getTop()) * bounds.getWidth() +
                intersectRect.getLeft() - bounds.getLeft();
            final long endIndex = (long) (intersectRect.getBottom() - bounds.getTop()) * bounds.getWidth() +
                intersectRect.getRight() - bounds.getRight();

            // The linear range is read with writing on and no data window. The wrapping iterator
            // then receives intersectRect and bounds.
            ReadOnlyList<PathGroup<T>> iterator =  createIterator(startIndex, (long) endIndex - startIndex, true,false);
            if(needsWrite) {
                return new GenericRasterBlockIterator<>(elementType,intersectRect, bounds, iterator.iterator(),
                    getIterationLimit());
            }
            else {
                return new TileIterator<>(intersectRect, bounds, iterator.iterator());
            }
        }
    }

    /// <summary>
    /// Releases the managed resources.
    /// </summary>
    @Override
    protected void releaseManagedResources() {
        // The buffer is disposed before the reference is cleared. Afterwards isAllocated reports
        // false and the delegating accessors fail.
        BufferUtils.disposeBuffer(buffer);
        buffer = null;

        super.releaseManagedResources();
    }

    /// <summary>
    /// Reallocates the internal buffer: in memory when <paramref name="newLength"/> is not positive,
    /// otherwise as a file based buffer.
    /// </summary>
    @Override
    protected void reallocate(long previousLength, long newLength) {
        // A non-positive newLength selects an in-memory buffer. A positive one becomes the timeout
        // of a file-based buffer and also its position.
        if (newLength <= 0) {
            // Nothing to do when the buffer already holds the full length.
            if (buffer != null && buffer.getLength() == length) {
                return;
            }

            if (buffer == null || !buffer.isAllocated()) {
                try {
                    // length is converted to int exactly for the in-memory array.
                    MemoryBuffer tmpBuffer = MemoryBuffer.create(elementType, Math.toIntExact(length), defaultValue);
                    if (buffer != null) {
                        // Contents are copied before the old buffer is disposed, so they survive
                        // the move into memory.
                        BufferUtils.copy(buffer, tmpBuffer, length);
                        BufferUtils.disposeBuffer(buffer);
                    }

                    this.buffer = tmpBuffer;
                }
                catch (ArithmeticException e) {
                    // An allocation failure is rethrown unless fallback is enabled. Otherwise the
                    // data goes to a file-based buffer.
                    if (!fallbackEnabled) { throw e; }

                    allocateFallback();
                }
                catch (OutOfMemoryError e) {
                    if (!fallbackEnabled) { throw e; }

                    allocateFallback();
                }
            }
        }
        else if (newLength != previousLength) {
            if (buffer != null && buffer.isAllocated()) {
                // The allocated buffer is copied into a new file-based buffer with the same
                // element count.
                PixelArray<T> tmp = ArrayBase.create(elementType,  length, defaultValue, createBufferOptions(newLength));
                BufferUtils.copy(buffer, tmp, length);
                BufferUtils.disposeBuffer(buffer);

                this.buffer = tmp;
            }
            else if (buffer != null) {
                // A buffer that exists but is not allocated must be an ArrayBase, or this cast
                // throws ClassCastException. It is kept, given the new position and marked
                // invalid.
                ArrayBase asyncBuffer = (ArrayBase) this.buffer;
                asyncBuffer.setPosition(newLength);
                asyncBuffer.setValid(false);
            }
            else {
                this.buffer = ArrayBase.create(elementType,  length, defaultValue, createBufferOptions(newLength));
            }
        }

        // After any reallocate, fallback is on regardless of the constructor flag, so later
        // allocation failures switch to a file-based buffer.
        fallbackEnabled = true;
    }

    private void allocateFallback() {
        // An existing buffer is reused: it gets position Long.MAX_VALUE and is marked valid. It
        // must be an ArrayBase.
        if (buffer != null) {
            ArrayBase asyncBuffer = (ArrayBase) this.buffer;
            asyncBuffer.setPosition(Long.MAX_VALUE);
            asyncBuffer.setValid(true);
        }
        else {
            // A new file-based buffer uses Long.MAX_VALUE as its timeout.
            PixelArray<T> aux = ArrayBase.create(elementType,  length, defaultValue, createBufferOptions(Long.MAX_VALUE));
            buffer = aux;

            ArrayBase asyncBuffer = (ArrayBase) aux;
            asyncBuffer.setValid(true);
        }
    }

    private LoadOptions2 createBufferOptions(long timeout) {
        // Each call takes a fresh temporary file name, so every file-based buffer gets its own
        // file.
        LoadOptions2 bufferOptions = LoadOptions2.createDefault();
        bufferOptions.setName(PathUtils2.getTempFileName());
        bufferOptions.setTimeout(timeout);
        // This is the same block size that getAllocatedSize rounds to, so the reported size
        // matches the file's block layout.
        bufferOptions.setBufferSize(computeBlockSize());

        return bufferOptions;
    }

    private int computeBlockSize() {
        // Without positive width and height, a flat 87040-byte block is used.
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0) { return 87040; }

        int elementSize = TypeSizes.getSize(elementType);

        // For 4-byte elements a block holds 21760 elements. With width 1000 this gives 21 rows, 21
        // * 1000 * 4 = 84000 bytes, so a block never splits a row.
        int szBufferInElems = 87040 / elementSize;
        // A small array gets a single block of exactly its size: 100 by 10 bytes gives 1000.
        if (length < szBufferInElems) { return elementSize * (int) (length); } else {
            // return the close value which is lower or equal to the full buffer size
            // taking into account the width of two-dimensional array
            return Math.max(1, szBufferInElems / bounds.getWidth()) * bounds.getWidth() * elementSize;
        }
    }
}
