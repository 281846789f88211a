/*
 * Tracks the two fill colors of a bilevel row and the run lengths decoded for it, alternating
 * between color slot 0 and slot 1 as each run ends.
 */
package com.belvovio.viewer.internal.c.a.t.b.bitstream;

import com.belvovio.viewer.internal.c.a.t.b.palettes.FillValues;

public class DecodeState
{
    protected final int[] colors;
    protected int[] runs;
    protected int runIndex;
    protected int colorIndex;
    private final int[] levels;

    public DecodeState(final int width, final boolean normalOrder) {
      this.colors = new int[2];
      // normalOrder decides which color sits in slot 0, the slot each row starts from, and orders
      // levels the same way.
      if (normalOrder) {
        this.colors[0] = FillValues.whiteValue();
        this.colors[1] = FillValues.blackValue();
        this.levels = new int[] { 25500, 0 };
      }
      else {
        this.colors[0] = FillValues.blackValue();
        this.colors[1] = FillValues.whiteValue();
        this.levels = new int[] { 0, 25500 };
      }
      // Sized width + 1, so runIndex may range from 0 to width.
      final int[] history = new int[width + 1];
      this.runs = history;
    }

    public final int getLevel() {
        return this.levels[this.colorIndex];
    }

    public final int getNextColorIndex() {
        // Returns the other slot, 1 for 0 and 0 for 1, without changing colorIndex.
        return (this.colorIndex + 1 > 1) ? 0 : (this.colorIndex + 1);
    }

    public final int getColorIndex() {
        return this.colorIndex;
    }

    public final int[] getRuns() {
        return this.runs;
    }

    public final void resetColor() {
        this.colorIndex = 0;
    }

    public final void nextRun() {
      this.runIndex++;
      this.colorIndex++;

      if (this.colorIndex == 2) {
        this.colorIndex = 0;
      }
    }
}
