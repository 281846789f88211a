/*
 * Holds a fixed-size array of FrameInfo slots, with one slot by default and every slot null at
 * first. getFrames returns the array itself, so callers fill it in place. reset hands this object
 * to Memory.consume.
 */
package com.belvovio.viewer.internal.imaging3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;

public final class FrameArray implements CloseableIterator {
   private FrameInfo[] frames;

   public FrameArray() {
      this.frames = new FrameInfo[1];
   }

   public FrameArray(int size) {
      this.frames = new FrameInfo[size];
   }

   public FrameInfo[] getFrames() {
      return this.frames;
   }

   @Override
   public void reset() {
      Memory.consume(this);
   }
}
