/*
 * Tile iterator that, besides the flat array handling, gives each block a rectangle in the context
 * region. Blocks are stacked down the region as horizontal bands, each as tall as the number of
 * full region rows the block holds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiling;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.arrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.core.engine.shared.internal.sections.ArraySection;

public class BandedTileIterator<T> extends AbstractTileIterator<T> {
  private final Class<T> elementClass;
  /**
   * Rows already handed out in earlier bands; added to the region top to place the next band.
   */
  private int bandOffset;
  private Object buffer;

  public BandedTileIterator(Class<T> elementType, ArrayBase source, Bounds<T> context) {
    super(source, context);
    this.elementClass = elementType;
  }

  @Override
  protected ArraySegment<T> wrapBlock(ArraySection block) {
    Rectangle2 region = context.region.copy();
    Rectangle2 wrap = new Rectangle2();
    // An empty region yields an empty rectangle and leaves bandOffset unchanged.
    if (region.isEmpty()) {
      Rectangle2.empty().copyTo(wrap);
    } else {
      // For a region 100 wide at y 10, a 500-element block gives height 5 and a band over y 10 to
      // 14; the next band starts at y 15.
      int height = (int) (block.length / region.getWidth());
      wrap = new Rectangle2(region.getX(), region.getY() + bandOffset, region.getWidth(), height);
      bandOffset += height;
    }
    if (context.copyElements && !block.isWhole()) {
      buffer = TypeHelper.createArray(elementClass, new int[]{(int) block.length});
      Array2.copy(block.getArray(), (int) block.offset, buffer, 0, (int) block.length);
      return new ArraySegment<T>(buffer, wrap);
    }
    buffer = null;
    return new ArraySegment<T>(block.getArray(), block.offset, block.length, wrap);
  }

  @Override
  protected void releaseBlock(ArraySection block) {
    if (buffer != null) {
      if (!context.readOnly)
        Array2.copy(buffer, 0, block.getArray(), (int) block.offset, (int) block.length);
      buffer = null;
    }
  }

  @Override
  public void reset() {
    // Cleared before the base reset so bands start again at the region top.
    this.bandOffset = 0;
    super.reset();
  }
}
