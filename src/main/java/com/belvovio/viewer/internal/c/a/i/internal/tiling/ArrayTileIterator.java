/*
 * Tile iterator for flat arrays: a block is exposed directly, or, when the context asks for copies
 * and the block is partial, through a private copy. The copy is written back on release unless the
 * context is read-only. Segments carry an empty rectangle.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiling;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.arrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.core.engine.shared.internal.sections.ArraySection;

public class ArrayTileIterator<T> extends AbstractTileIterator<T> {
  private final Class<T> elementClass;
  /**
   * Private copy of the current block, or null when the segment views the source array directly.
   */
  private Object buffer;

  public ArrayTileIterator(Class<T> elementType, ArrayBase source, Bounds<T> context) {
    super(source, context);
    this.elementClass = elementType;
  }

  @Override
  protected ArraySegment<T> wrapBlock(ArraySection block) {
    // Whole blocks are never copied, even with copyElements set; the copy starts at index 0, so
    // that segment has no offset.
    if (context.copyElements && !block.isWhole()) {
      buffer = TypeHelper.createArray(elementClass, new int[]{(int) block.length});
      Array2.copy(block.getArray(), (int) block.offset, buffer, 0, (int) block.length);
      return new ArraySegment<T>(buffer, Rectangle2.empty());
    }
    buffer = null;
    return new ArraySegment<T>(block.getArray(), block.offset, block.length, Rectangle2.empty());
  }

  @Override
  protected void releaseBlock(ArraySection block) {
    if (buffer != null) {
      if (!context.readOnly)
        Array2.copy(buffer, 0, block.getArray(), (int) block.offset, (int) block.length);
      buffer = null;
    }
  }
}
