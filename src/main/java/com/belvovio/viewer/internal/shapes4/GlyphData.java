/*
 * Holds the per-position glyph arrays of a run. Each flags entry says, by bits 1, 2, 4, 8 and 16,
 * whether advances, offsetsX, offsetsY, spacings and glyphs hold a packed entry for that position,
 * which is how GlyphIndexMap reads them. copy gives a new holder with each array cloned, and clear
 * drops all arrays when a TextRun is released.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Cloneable;

public class GlyphData implements Cloneable {
  GlyphSpacing[] spacings;
  LinkHolder[] glyphs;
  Byte[] flags;
  Float[] advances;
  Float[] offsetsX;
  Float[] offsetsY;

  public boolean isFlagsEmpty() {
    return this.flags == null;
  }

  // True when any entry has the glyph bit (0x10) set.
  public boolean hasFlagBit16() {
    if (this.isFlagsEmpty()) {
      return false;
    } else {
      Byte[] vals = this.flags;

      // Each Byte is unboxed here, so every entry must be non-null.
      for (byte v : vals) {
        if ((v & 16) == 16) {
          return true;
        }
      }

      return false;
    }
  }

  @Override
  public Object copy() {
    // Array clones are shallow: the copy gets new arrays, so replacing or compacting them leaves
    // this object alone, but the spacing and glyph objects are shared.
    GlyphData result = new GlyphData();
    result.flags = this.flags == null ? null : (Byte[]) this.flags.clone();
    result.advances = this.advances == null ? null : (Float[]) this.advances.clone();
    result.offsetsX = this.offsetsX == null ? null : (Float[]) this.offsetsX.clone();
    result.offsetsY = this.offsetsY == null ? null : (Float[]) this.offsetsY.clone();
    result.spacings = this.spacings == null ? null : (GlyphSpacing[]) this.spacings.clone();
    result.glyphs = this.glyphs == null ? null : (LinkHolder[]) this.glyphs.clone();
    return result;
  }

  void clear() {
    this.flags = null;
    this.advances = null;
    this.offsetsX = null;
    this.offsetsY = null;
    this.spacings = null;
    this.glyphs = null;
  }

  public static class GlyphSpacing {
    private int leftSpacing = 1;
    private int rightSpacing = 1;
    private int unused = 0;

    public int getLeftSpacing() {
      return this.leftSpacing;
    }

    public int getRightSpacing() {
      return this.rightSpacing;
    }
  }
}
