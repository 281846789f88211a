/*
 * Builds lookup tables, from a copy of a run's GlyphData, that turn a position into the slot of
 * its value in each packed array. The constructor first compacts the copy when it holds more
 * glyphs than expected, then walks the remaining flags once, numbering the entries of each array
 * in order. The getters then read a value by position and return a default (-1 advance, 0 offset,
 * null spacing or glyph) where the flags give no entry. Indexes passed to the getters count
 * positions after compaction.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;

import java.util.Arrays;
import java.util.List;

public class GlyphIndexMap {
  private int[] advanceIndex;
  private int[] offsetXIndex;
  private int[] offsetYIndex;
  private int[] spacingIndex;
  private int[] glyphIndex;
  private GlyphData glyphData;
  private List<Integer> indices;

  public GlyphIndexMap(GlyphData source, int expectedGlyphCount) {
    this(source, expectedGlyphCount, null);
  }

  public GlyphIndexMap(GlyphData source, int expectedGlyphCount, List<Integer> indices) {
    this.indices = indices;
    // Works on a copy, as compaction replaces the flags and advances arrays. The source and its flags must be
    // non-null. A given indices list is edited in place.
    this.glyphData = (GlyphData) source.copy();
    this.compact(expectedGlyphCount);
    this.advanceIndex = new int[this.glyphData.flags.length];
    this.offsetXIndex = new int[this.glyphData.flags.length];
    this.offsetYIndex = new int[this.glyphData.flags.length];
    this.spacingIndex = new int[this.glyphData.flags.length];
    this.glyphIndex = new int[this.glyphData.flags.length];
    // Each counter is the next packed slot of its array. Example: flags [1, 3, 0, 2] give
    // advanceIndex [0, 1, -1, -1] and offsetXIndex [-1, 0, -1, 1], so an array must hold as many
    // entries as there are flags with its bit.
    int advanceCtr = 0;
    int offsetXCtr = 0;
    int offsetYCtr = 0;
    int spacingCtr = 0;
    int glyphCtr = 0;

    // Each flag bit says which value arrays hold an entry for this position; -1 marks an absent entry.
    for (int i = 0; i < this.glyphData.flags.length; ++i) {
      byte flags = this.glyphData.flags[i];
      if (((flags & 255) & 1) == 1) {
        this.advanceIndex[i] = advanceCtr;
        ++advanceCtr;
      } else {
        this.advanceIndex[i] = -1;
      }

      if (((flags & 255) & 2) == 2) {
        this.offsetXIndex[i] = offsetXCtr;
        ++offsetXCtr;
      } else {
        this.offsetXIndex[i] = -1;
      }

      if (((flags & 255) & 4) == 4) {
        this.offsetYIndex[i] = offsetYCtr;
        ++offsetYCtr;
      } else {
        this.offsetYIndex[i] = -1;
      }

      if (((flags & 255) & 8) == 8) {
        this.spacingIndex[i] = spacingCtr;
        ++spacingCtr;
      } else {
        this.spacingIndex[i] = -1;
      }

      if ((flags & 16) == 16) {
        this.glyphIndex[i] = glyphCtr;
        ++glyphCtr;
      } else {
        this.glyphIndex[i] = -1;
      }
    }
  }

  // Drops empty entries (no flags, or only a zero advance) when there are more glyphs than expected.
  private void compact(int expectedGlyphCount) {
    int glyphCounter = 0;
    int removeCounter = 0;

    int i;
    // advanceSlot tracks the packed advance slot of position i, so it rises after every flag with
    // bit 1, whether or not that position is counted.
    int advanceSlot = 0;
    for (i = 0; i < this.glyphData.flags.length; ++i) {
      // Positions with bit 8 (a spacing entry) are not counted as glyphs; flags 0 and 1 never have
      // that bit, so every removable position is also a counted one.
      if ((this.glyphData.flags[i] & 8) != 8) {
        ++glyphCounter;
        // && binds tighter than ||, so flag 0 always counts, and flag 1 counts only with a zero
        // advance at its packed slot.
        if (this.glyphData.flags[i] == 0
            || this.glyphData.flags[i] == 1
            && advanceSlot < this.glyphData.advances.length
            && SingleUtils.areEqual(this.glyphData.advances[advanceSlot], 0.0F)) {
          ++removeCounter;
        }
      }
      if ((this.glyphData.flags[i] & 1) == 1) {
        ++advanceSlot;
      }
    }

    // Example: flags [1, 0, 1], advances [0.0, 5.0], expected 1: three glyphs are counted and two
    // are removable, so flags become [1] and advances [5.0].
    if (glyphCounter > expectedGlyphCount) {
      i = 0;
      Byte[] newFlags = new Byte[this.glyphData.flags.length - removeCounter];
      advanceSlot = 0;
      int droppedAdvances = 0;

      // Kept flags are packed into newFlags with i as the write position, and each advance of a
      // kept flag moves down by the number of advances dropped before it, so the slots stay
      // packed.
      for (int i1 = 0; i1 < this.glyphData.flags.length; ++i1) {
        if (this.glyphData.flags[i1] != 0 && (this.glyphData.flags[i1] != 1 || advanceSlot >= this.glyphData.advances.length || !SingleUtils.areEqual(this.glyphData.advances[advanceSlot], 0.0F))) {
          newFlags[i] = this.glyphData.flags[i1];
          ++i;
          if (droppedAdvances > 0 && (this.glyphData.flags[i1] & 1) == 1
              && advanceSlot < this.glyphData.advances.length) {
            this.glyphData.advances[advanceSlot - droppedAdvances] = this.glyphData.advances[advanceSlot];
          }
        } else {
          if (this.glyphData.flags[i1] == 1) {
            ++droppedAdvances;
          }
          // The boxed value selects List.remove(Object), which removes the original position
          // rather than the element at that index; the other values keep their original numbering.
          if (this.indices != null && this.indices.contains(i1)) {
            this.indices.remove(Integer.valueOf(i1));
          }
        }
        if ((this.glyphData.flags[i1] & 1) == 1) {
          ++advanceSlot;
        }
      }

      if (droppedAdvances > 0) {
        // Moves down any advances past the last slot a flag refers to, then trims the array by the
        // dropped count.
        if (advanceSlot < this.glyphData.advances.length) {
          System.arraycopy(this.glyphData.advances, advanceSlot, this.glyphData.advances,
              advanceSlot - droppedAdvances, this.glyphData.advances.length - advanceSlot);
        }
        this.glyphData.advances = Arrays.copyOf(this.glyphData.advances, this.glyphData.advances.length - droppedAdvances);
      }

      this.glyphData.flags = newFlags;
    }
  }

  public int getGlyphCount() {
    return BaseArray.wrap(this.glyphData.flags).getLength();
  }

  public float getAdvance(int index) {
    if (this.advanceIndex[index] == -1) {
      return -1.0F;
    } else {
      int slot = this.advanceIndex[index];
      return this.glyphData.advances[slot];
    }
  }

  public float getOffsetX(int index) {
    if (this.offsetXIndex[index] == -1) {
      return 0.0F;
    } else {
      int slot = this.offsetXIndex[index];
      return this.glyphData.offsetsX[slot];
    }
  }

  public float getOffsetY(int index) {
    if (this.offsetYIndex[index] == -1) {
      return 0.0F;
    } else {
      int slot = this.offsetYIndex[index];
      return this.glyphData.offsetsY[slot];
    }
  }

  public GlyphData.GlyphSpacing getSpacing(int index) {
    if (this.spacingIndex[index] == -1) {
      return null;
    } else {
      int slot = this.spacingIndex[index];
      return this.glyphData.spacings[slot];
    }
  }

  public LinkHolder getGlyph(int index) {
    if (this.glyphIndex[index] == -1) {
      return null;
    } else {
      int slot = this.glyphIndex[index];
      return this.glyphData.glyphs[slot];
    }
  }
}
