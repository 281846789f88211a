package com.belvovio.viewer.internal.c.a.ps.internal.segments;

import com.belvovio.viewer.internal.c.a.ps.internal.chunked.Chunk;

/**
 * Page range that is accessed by a temporary fallback array if the page is not
 * already loaded in memory.
 */
public final class FallbackRange extends ItemRange {
  /**
   * Initializes a new fallback page range.
   * 
   * @param holder
   *               The array handle.
   * @param index
   *               The page index.
   * @param offset
   *               The segment offset within the page.
   * @param length
   *               The segment length.
   */
  public FallbackRange(final ArrayHolder holder, final int index, final long offset, final long length) {
    super(holder, index, offset, length);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.belvovio.viewer.internal.c.a.ps.internal.segments.Segment#getItems()
   */
  @Override
  public <T> T getItems() {
    final Chunk chunk = this.holder.array.pageManager.getBuffer(this.index);
    // Unlike fetchBuffer, ensureLoaded may leave the page with no data, which the next line
    // handles.
    this.holder.array.pageManager.ensureLoaded(chunk, this.index);
    // A page with no data is read from the holder's scratch buffer. The buffer is cleared on each
    // call, so readers see default-cleared items instead of a null array.
    return chunk.getData() == null ? (T) this.holder.getBuffer() : (T) chunk.getData();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.belvovio.viewer.internal.c.a.ps.internal.segments.Segment#skip(long)
   */
  @Override
  public Segment skip(final long value) {
    return new FallbackRange(this.holder, this.index, this.offset + value, this.length - value);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.belvovio.viewer.internal.c.a.ps.internal.segments.Segment#take(long)
   */
  @Override
  public Segment take(final long value) {
    return new FallbackRange(this.holder, this.index, this.offset, value);
  }
}
