/*
 * Turns a line's paragraphs and tab stops into a table of gaps between consecutive boundary
 * positions. A caller can then position on one paragraph and read how many gaps each of its tab
 * stops covers. The constructor builds the width table once. The run, index and gap getters only
 * hold meaningful values after seek, and the run getters then step through the per-tab counts in
 * order. The mode flag picks which value set each property lookup reads.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntArrayList;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;

final class CharSpacingTable {
  private int[] glyphWidths;
  private int[] runLengths;
  private int remaining;
  private int runPos;
  private int startOffset;
  private int firstIndex;
  /**
   * 1 when built in placeholder mode, else 0; it is passed to every property lookup.
   */
  private int mode;
  private int endGap;

  CharSpacingTable(FieldBegin line) {
    this(line, false);
  }

  CharSpacingTable(FieldBegin line, boolean placeholderMode) {
    this.mode = placeholderMode ? 1 : 0;
    build(line);
  }

  private void build(FieldBegin line) {
    IntegerList offsets = new IntegerList();
    // Position 0 is always a boundary, so the first width is measured from the start of the line.
    offsets.set(0, null);

    for (Paragraph4 paragraph = line.firstParagraph(); paragraph != null; paragraph = (Paragraph4) paragraph.nextSibling()) {
      TabStopCollection tabStops = paragraph.getTabs();
      int documentX = ((Integer) paragraph.getProperties().getValue(4250, mode)).intValue();
      offsets.set(documentX, null);

      for (TabStop tab : tabStops) {
        documentX += ((Integer) tab.getStyleProperties().getValue(3010, mode)).intValue();
        offsets.set(documentX, null);
      }
    }
    // With n boundaries there are n-1 widths; an empty collection gives an empty array instead of
    // a negative length.
    this.glyphWidths = new int[Math.max(offsets.getCount() - 1, 0)];
    for (int i = 0; i < this.glyphWidths.length; i++) {
      this.glyphWidths[i] = offsets.get(i + 1) - offsets.get(i);
    }
  }

  final void seek(Paragraph4 paragraph) {
    int x = 0;
    this.runPos = 0;
    this.startOffset = (Integer) paragraph.getProperties().getValue(4250, mode);
    int i = 0;
    // Counts whole widths until their sum reaches the start offset; e.g. widths 10,20,30 with
    // offset 25 stop after two, so firstIndex is 2.
    while ((i < this.startOffset) && (x < this.glyphWidths.length)) {
      i += this.glyphWidths[x++];
    }
    this.firstIndex = x;
    TabStopCollection tabs = paragraph.getTabs();
    this.runLengths = new int[tabs.getCount()];
    for (int t = 0; t < tabs.getCount(); t++) {
      TabStop tabStop = tabs.get(t);
      int span = (Integer) tabStop.getStyleProperties().getValue(3010, mode);
      int qty = countCovered(x, span);
      this.runLengths[t] = qty;
      x += qty;
    }

    this.endGap = ((Integer) paragraph.getProperties().getValue(4260, mode)).intValue();
    // These are the widths left after the last tab's run; when none remain, the end gap is
    // dropped.
    this.remaining = (this.glyphWidths.length - x);
    if (this.remaining == 0) {
      this.endGap = 0;
    }
  }

  private int countCovered(int index, int width) {
    int count = 0;
    int x = width;
    // A leftover of one unit or less ends the loop without taking another width; e.g. span 31 over
    // widths 10,20,30 gives 2.
    while ((x > 1) && (index < this.glyphWidths.length)) {
      x -= this.glyphWidths[index];
      index++;
      count++;
    }
    return count;
  }

  final int[] getGlyphWidths() {
    return this.glyphWidths;
  }

  /**
   * Call hasNextRun first; stepping past the last tab throws.
   */
  final int nextRun() {
    return this.runLengths[(this.runPos++)];
  }

  /**
   * False before the first seek, since no run array exists yet.
   */
  final boolean hasNextRun() {
    return (this.runLengths != null) && (this.runPos < this.runLengths.length);
  }

  final int getFirstIndex() {
    return this.firstIndex;
  }

  final int getStartOffset() {
    return this.startOffset;
  }

  final int getRemaining() {
    return this.remaining;
  }

  final int getEndGap() {
    return this.endGap;
  }

  final IntArrayList toList() {
    IntArrayList list = new IntArrayList(this.glyphWidths.length);
    for (int val : this.glyphWidths) {
      list.add(val);
    }
    return list;
  }
}
