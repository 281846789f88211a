package com.belvovio.viewer.internal.c.a.ps.internal.chunked;

import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;

/** Array allocating arrays on-demand and caches them in memory. */
public class ShortArray<T extends Short> extends ChunkedArray<T> {
  /**
   * Initializes a new instance of the {@link ShortArray} class.
   * 
   * @param length
   *               The array length.
   * @param renderOptions
   *               The render options.
   * @param defaultValue
   *               The default value.
   * @throws ArgumentOutOfRangeException
   *                                     Thrown if size is less than zero or if
   *                                     maximum buffer size is less than the
   *                                     size of a single item.
   */
  public ShortArray(final long length, final RenderOptions renderOptions, final Short defaultValue) {
    // Short is final, so the type parameter can only be Short itself. The component type passed up
    // is the primitive short, so pages are short[].
    super(length, renderOptions, Short.TYPE, defaultValue);
  }

  /**
   * Retrieves the short at the given index.
   * 
   * @param index
   *              The index.
   * @return The short.
   * @throws ArgumentOutOfRangeException
   *                                     Thrown if index is out of range.
   */
  public final short get(final long index) {
    this.checkIndex(index);

    // Example: with chunkSize 2048, index 5000 maps to chunk 2, offset 904.
    final int chunkIndex = (int) (index / this.chunkSize);
    final int offset = (int) (index % this.chunkSize);

    final Chunk buffer = this.pageManager.getBuffer(chunkIndex);

    synchronized (buffer.getLock()) {
      this.pageManager.ensureLoaded(buffer, chunkIndex);

      final short[] dataArray = (short[]) buffer.getData();
      // A page with no data reads as the tag's default value. Unboxing a null default throws
      // NullPointerException.
      return dataArray != null ? dataArray[offset] : (Short) this.pageManager.getTag();
    }
  }

  /**
   * Sets the short at the given index.
   * 
   * @param index
   *              The index.
   * @param value
   *              The short.
   * @throws ArgumentOutOfRangeException
   *                                     Thrown if index is out of range.
   */
  public final void set(final long index, final short value) {
    this.checkIndex(index);

    final int chunkIndex = (int) (index / this.chunkSize);
    final int offset = (int) (index % this.chunkSize);

    final Chunk buffer = this.pageManager.getBuffer(chunkIndex);

    synchronized (buffer.getLock()) {
      // The write path fetches rather than just ensuring the load, because the next statement
      // stores into the page array without a null check.
      this.pageManager.fetchBuffer(buffer, chunkIndex);

      ((short[]) buffer.getData())[offset] = value;
    }
  }
}
