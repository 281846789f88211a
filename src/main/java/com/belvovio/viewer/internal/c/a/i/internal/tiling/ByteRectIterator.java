/*
 * Relabels byte array segments that cover a target rectangle with their positions inside a source
 * rectangle. With equal widths each incoming block passes through whole as a band of rows;
 * otherwise blocks are cut into single source-width rows. hasNext advances and next returns the
 * segment just built, so hasNext must precede each next. iterator returns this object, so every
 * loop over it shares one position.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiling;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;

public class ByteRectIterator implements BufferIterable<ArraySegment<Byte>>, Enumerator {
  private final ByteRectIteratorBase delegate;

  public ByteRectIterator(Rectangle2 sourceRect, Rectangle2 targetRect, Enumerator<ArraySegment<Byte>> source) {
    // Equal widths mean block rows already line up with source rows, so no slicing is needed.
    if (sourceRect.getWidth() == targetRect.getWidth())
      delegate = new RowByteRectIterator(source, sourceRect.getLocation(), targetRect);
    else
      delegate = new StripedByteRectIterator(source, sourceRect, targetRect);
  }

  public final ArraySegment<Byte> getCurrent() {
    return delegate.getCurrent();
  }

  @Override
  public final Enumerator<ArraySegment<Byte>> iterator() {
    return this;
  }

  @Override
  public final boolean hasNext() {
    return delegate.moveNext();
  }

  @Override
  public final void reset() {
    delegate.restart();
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
    return getCurrent();
  }

  private static class RowByteRectIterator extends ByteRectIteratorBase {
    private final Rectangle2 rowRect = new Rectangle2();

    public RowByteRectIterator(Enumerator<ArraySegment<Byte>> source, Point2 location, Rectangle2 targetRect) {
      super(source, location);
      targetRect.copyTo(rowRect);
    }

    @Override
    public boolean moveNext() {
      // A block becomes one segment of length / width rows placed at the cursor: width 8 and 24
      // elements give 3 rows, moving the cursor from y 2 to y 5. A zero width makes the division
      // throw ArithmeticException.
      if (!source.hasNext()) return false;
      ArraySegment<Byte> block = source.next();
      int stripWidth = rowRect.getWidth();
      int stripHeight = (int) (block.length / stripWidth);
      setCurrent(new ArraySegment<Byte>(block.array, block.offset, block.length, new Rectangle2(getCursor(), new Size2(stripWidth, stripHeight))));
      setCursor(new Point2(getCursor().getX(), getCursor().getY() + stripHeight));
      return true;
    }
  }

  private static class StripedByteRectIterator extends ByteRectIteratorBase {
    private final Rectangle2 sourceRect = new Rectangle2();
    private final Rectangle2 targetRect = new Rectangle2();
    /**
     * Rows of target width taken from the current block, starting at the cursor row where that
     * block was fetched.
     */
    private Rectangle2 stripRect;
    private boolean started;
    /**
     * Added to each row's start: 0 in the first strip, then the source x minus the target x.
     */
    private int stripOffset;

    public StripedByteRectIterator(Enumerator<ArraySegment<Byte>> source, Rectangle2 sourceRect, Rectangle2 targetRect) {
      super(source, sourceRect.getLocation());
      sourceRect.copyTo(this.sourceRect);
      targetRect.copyTo(this.targetRect);
      stripRect = new Rectangle2(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
    }

    @Override
    public boolean moveNext() {
      // The strip begins with zero height at the source top, so the first call, and each call that
      // reaches a strip's bottom, fetches a block.
      if (stripRect.getBottom() == getCursor().getY()) {
        if (!source.hasNext()) return false;
        // Full target rows, plus Sign of the leftover count in source widths: target width 10,
        // source width 4 and 34 elements give 3 plus Sign(4 / 4), so 4 rows.
        int stripHeight = (int) (source.next().length / targetRect.getWidth() +
            MathHelper.Sign(source.next().length % targetRect.getWidth() / sourceRect.getWidth()));
        stripRect = new Rectangle2(targetRect.getX(), getCursor().getY(), targetRect.getWidth(), stripHeight);
        stripOffset = started ? sourceRect.getX() - targetRect.getX() : 0;
        started = true;
      }
      ArraySegment<Byte> block = source.next();
      // Row r of the strip starts r target widths into the block; with target width 10, source x 3
      // and target x 0, the second row of a later strip starts at offset + 13.
      setCurrent(new ArraySegment<Byte>(block.array, block.offset + (getCursor().getY() - stripRect.getY()) * stripRect.getWidth() + stripOffset,
          sourceRect.getWidth(), new Rectangle2(getCursor(), new Size2(sourceRect.getWidth(), 1))));
      setCursor(new Point2(getCursor().getX(), getCursor().getY() + 1));
      return true;
    }

    @Override
    public void restart() {
      // started is cleared so the first strip after a restart again uses offset 0.
      stripRect = new Rectangle2(targetRect.getX(), sourceRect.getY(), targetRect.getWidth(), 0);
      started = false;
      super.restart();
    }
  }

  private abstract static class ByteRectIteratorBase implements Disposable {
    protected final Enumerator<ArraySegment<Byte>> source;
    /**
     * Start location that restart returns the cursor to.
     */
    private final Point2 initialRect = new Point2();
    private ArraySegment<Byte> current;
    private Point2 cursor = new Point2();

    protected ByteRectIteratorBase(Enumerator<ArraySegment<Byte>> source, Point2 sourceRect) {
      this.source = source;
      sourceRect.copyTo(initialRect);
      setCursor(sourceRect);
    }

    public final ArraySegment<Byte> getCurrent() {
      return current;
    }

    protected final void setCurrent(ArraySegment<Byte> current) {
      this.current = current;
    }

    protected final Point2 getCursor() {
      return cursor;
    }

    protected final void setCursor(Point2 cursor) {
      this.cursor = cursor.copy();
    }

    public abstract boolean moveNext();

    public void restart() {
      setCursor(initialRect);
      current = null;
      source.reset();
    }

    @Override
    public final void dispose() {
      source.dispose();
    }
  }
}
