package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The base class for pixel containers.
 */
public abstract class AbstractPixelBuffer implements ImageSource {
  /**
   * The current memory manager being used by the pixel buffer.
   */
  private MemoryManager current;

  /**
   * Creates a new instance of the <see cref="AbstractPixelBuffer"/> class using the specified memory manager.
   *
   * @param current The current memory manager.
   */
  protected AbstractPixelBuffer(MemoryManager current) {
    setCurrent(current);
  }

  /**
   * Gets the current memory manager being used by the pixel buffer.
   */
  @Override
  public final MemoryManager getCurrent() {
    return current;
  }

  /**
   * Sets the memory manager to be used by the pixel buffer.
   *
   * @param value The new memory manager.
   */
  @Override
  public final void setCurrent(MemoryManager value) {
    current = value;
  }

  /**
   * Gets the size of an array entry.
   *
   * @return The size allocated per array entry.
   */
  @Override
  public abstract long getMaxSize();

  /**
   * Calculates the size of an image row.
   *
   * @param bounds The rectangle for which the width and pixel size will be calculated.
   * @return The size of a single image row.
   */
  @Override
  public final long offsetOf(Rectangle2 bounds) {
    // Row size is the per-entry size times the width. With 4 per entry and width 100 it is 400.
    // The long result avoids int overflow on wide rows.
    return getMaxSize() * TypeHelper.toLong(bounds.getWidth(), 9);
  }

  /**
   * Calculates the size of an image.
   *
   * @param bounds The image bounds.
   * @return The size of an image.
   */
  @Override
  public final long sizeOf(Rectangle2 bounds) {
    // Image size is row size times height, so 400 per row over 50 rows gives 20000.
    return (offsetOf(bounds.copy())) * TypeHelper.toLong(bounds.getHeight(), 9);
  }
}
