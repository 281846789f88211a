/*
 * Walks the segments an ArrayBase returns for the context's start offset, length and read-only
 * flag, publishing each through the shared context as an ArraySegment built by a subclass. The
 * source object of the current block stays locked from wrapping until the next moveNext, a reset
 * or the unmanaged release. On moveNext the subclass gets releaseBlock first, then the lock is
 * dropped.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiling;

import com.belvovio.viewer.internal.arrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.core.api.imaging.internal.runtime.ReleaseNotifier;
import com.belvovio.viewer.internal.core.engine.shared.internal.sections.ArraySection;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.sync.impl.ObjectLock;

public abstract class AbstractTileIterator<T> extends RegionIteratorBase<T> {
  private final Enumerator<ArraySection> blocks;
  private final ArrayBase source;
  private boolean hasBlock;
  /**
   * Object currently held under ObjectLock, or null; exit clears it, so a second exit does
   * nothing.
   */
  private Object entered;

  protected AbstractTileIterator(ArrayBase source, Bounds<T> context) {
    super(context);
    this.source = source;
    this.blocks = source.getSegments(context.startOffset, context.length, context.readOnly).iterator();
  }

  @Override
  public final boolean moveNext() {
    // Release the held block before advancing: subclass write-back first, then unlock, then a
    // release notice, sent only for sources that are not fixed.
    if (hasBlock) {
      releaseBlock(blocks.next());
      exit();
      if (!source.isFixed())
        ReleaseNotifier.notifyReleased();
    }
    hasBlock = blocks.hasNext();
    if (hasBlock) {
      // The rect iterators below implement Enumerator with hasNext advancing and next reading the
      // current item; the next calls here follow that pattern.
      enter(blocks.next().getSource());
      context.setCurrent(wrapBlock(blocks.next())); // wrap should be called after lock, unwrap - before unlock.
    }
    return hasBlock;
  }

  protected abstract ArraySegment<T> wrapBlock(ArraySection block);

  protected abstract void releaseBlock(ArraySection block);

  @Override
  public void reset() {
    exit();
    hasBlock = false;
    context.setCurrent(null);
    blocks.reset();
  }

  @Override
  protected void releaseManagedResources() {
    blocks.dispose();
    super.releaseManagedResources();
  }

  @Override
  protected void releaseUnmanagedResources() {
    exit();
    super.releaseUnmanagedResources();
  }

  private void enter(Object block) {
    ObjectLock.enter(block);
    entered = block;
  }

  private void exit() {
    Object block = entered;
    if (block != null) {
      ObjectLock.exit(block);
      entered = null;
    }
  }
}
