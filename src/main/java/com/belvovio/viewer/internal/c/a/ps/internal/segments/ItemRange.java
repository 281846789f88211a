package com.belvovio.viewer.internal.c.a.ps.internal.segments;

/**
 * Base class for segments that access items within a chunked array through an
 * {@link ArrayHolder}.
 */
public abstract class ItemRange extends Segment {
  protected final ArrayHolder holder;
  protected final int index;

  /**
   * The index selects the page within the holder's array; offset and length count items inside
   * that page, not across the whole array.
   */
  protected ItemRange(final ArrayHolder holder, final int index, final long offset, final long length) {
    super(offset, length);
    this.holder = holder;
    this.index = index;
  }

  /** {@inheritDoc} */
  @Override
  public Object getArray() {
    // Returns the page's chunk without loading it; the chunk serves as the lock
    // when ranges are copied.
    return this.holder.array.pageManager.getBuffer(this.index);
  }
}
