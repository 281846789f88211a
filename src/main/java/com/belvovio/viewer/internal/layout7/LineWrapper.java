/*
 * Lays out the text of a field's table cells as wrapped plain text in character columns. The cell
 * width unit comes from the weighted average font size. Text is buffered per paragraph and written
 * to an IndentBuffer when a label is seen, wrapping at break characters. Nested wrappers share
 * their parent's buffer and add the parent's used columns to their own offsets. Calls run reset,
 * enter, beginParagraph and addText, then finishNode for each cell, and syncIndent after a row.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;
import java.util.Map;

final class LineWrapper {
  private SaveOptionsBase options;

  private int columns;

  /**
   * Columns consumed by earlier cells in the row; it is added to the parent's total to find where
   * the current cell starts.
   */
  private int usedColumns;

  /**
   * startIndex is the line where each cell of the current row starts writing, and maxIndex is the
   * deepest line any cell reached.
   */
  private int startIndex;

  private int maxIndex;

  /**
   * Set by a child wrapper's syncIndent and folded into maxIndex at this wrapper's next
   * finishNode.
   */
  private int pendingIndent;

  private double charWidth;

  private CellNode currentNode;

  private StringBuilder buffer = new StringBuilder();

  private Paragraph2 currentParagraph;

  private IndentBuffer builder;

  private LineWrapper parent;

  LineWrapper(FieldBegin begin, LineWrapper parentWrapper, SaveOptionsBase opts) {
    double width = computeCharWidth(collectFontSizes(begin));
    this.charWidth = width;
    double max = Math.max(begin.getMaxWidth(), 0.0D);
    // Column count of the field's width: max width 100 with charWidth 2.5 gives 40. A negative
    // width is clamped to 0.
    this.columns = (int)(max / this.charWidth);
    this.parent = parentWrapper;
    this.options = opts;
    if (parentWrapper != null) {
      this.startIndex = getBuilder().getIndex();
      this.maxIndex = getBuilder().getIndex();
    }
    this.pendingIndent = 0;
  }

  final void reset() {
    this.currentNode = null;
    this.usedColumns = this.columns;
  }

  /**
   * The next row starts below the deepest line of this row. The parent is told through
   * pendingIndent so its own row reaches at least that far.
   */
  final void syncIndent() {
    this.startIndex = this.maxIndex;
    if (this.parent != null) {
      LineWrapper parentWrapper = this.parent;
      parentWrapper.pendingIndent = this.maxIndex;
    }
  }

  final boolean enter(CellNode node) {
    this.currentNode = node;
    // Compact cells are not laid out, and the builder is not repositioned.
    if (isCompact())
      return false;
    // Every cell rewinds to the row's first line so cells sit side by side.
    getBuilder().setIndex(this.startIndex);
    return true;
  }

  final void finishNode() {
    if (isCompact())
      return;
    // Advances the column position by this cell's width, and then records how far down this cell
    // wrote.
    this.usedColumns += computeChars();
    this.maxIndex = Math.max(this.maxIndex, getBuilder().getIndex());
    if (this.pendingIndent > 0)
      flushPending();
  }

  private void flushPending() {
    this.maxIndex = Math.max(this.maxIndex, this.pendingIndent);
    this.pendingIndent = 0;
  }

  final void beginParagraph(Paragraph2 paragraph) {
    this.currentParagraph = paragraph;
    this.buffer.setLength(0);
  }

  private void flushBuffer() {
    // A line that fits is written whole; a longer one is split by emitWrapped. Either way, output
    // then moves to a new line and the buffer is cleared.
    if (this.buffer.length() <= availableWidth()) {
      emitLine(this.buffer.toString());
    } else {
      emitWrapped(this.buffer.toString());
    }
    getBuilder().advance();
    this.buffer.setLength(0);
  }

  final void addText(String text) {
    // Text equal to the options' label ends the paragraph's line instead of being added to it.
    if (StringUtil.isLabel(text, this.options.getLabel())) {
      flushBuffer();
      return;
    }
    ArchiveUtil.add(this.buffer, text);
  }

  private String align(String text, int mode) {
    switch (mode) {
      case 1:
        // Mode 1 centres: available width 20 and text length 6 give a padded length of (20 - 6) /
        // 2 + 6 = 13. Mode 2 pads to the full available width. Any other mode leaves the text
        // unchanged.
        return StringUtil.padTo(text, (availableWidth() - text.length()) / 2 + text.length());
      case 2:
        return StringUtil.padTo(text, availableWidth());
    }
    return text;
  }

  private boolean isCompact() {
    return this.currentNode.getRenderSettings().isCompactLayout();
  }

  private void emitLine(String text) {
    if (text.length() == 0)
      return;
    // A negative offset means the current line ends before this cell's column, so spaces fill the
    // gap.
    if (computeOffset() < 0)
      ArchiveUtil.appendRepeated(this.builder.getCurrentBuilder(), ' ', -computeOffset());
    String aligned = align(text, this.currentParagraph.getAttributes().getAlignment());
    ArchiveUtil.add(getBuilder().getCurrentBuilder(), aligned);
  }

  private void emitWrapped(String text) {
    int i = 0;
    while (i < text.length()) {
      int len = findBreak(text, i);
      // Chunks are separated by line advances, but none is added after the last chunk because
      // flushBuffer advances itself.
      emitLine(text.substring(i, i + len));
      i += len;
      if (i < text.length())
        getBuilder().advance();
    }
  }

  private int findBreak(String text, int start) {
    StringUtils.hasText(text);
    // Moves down one line at a time until the current line has room at this cell's column.
    while (availableWidth() <= 0)
      getBuilder().setIndex(getBuilder().getIndex() + 1);
    int breakAt = 0;
    int limit = Math.min(text.length() - start, availableWidth());
    boolean inWord = !ListUtil.isBreakChar(text.charAt(start));
    // breakAt ends up at the last word-to-break transition within the window. For "ab cd ef" with
    // a limit of 5 it is 2, so "ab" is emitted. The break character itself begins the next chunk.
    for (int k = 0; k < limit; k++) {
      int pos = start + k;
      if (ListUtil.isBreakChar(text.charAt(pos))) {
        if (inWord) {
          breakAt = pos;
          inWord = false;
        }
      } else {
        inWord = true;
      }
    }
    int result;
    // When no transition is found, the text is cut at the limit.
    if (breakAt == 0) {
      result = limit;
    } else {
      result = breakAt - start;
    }
    return result;
  }

  private int computeChars() {
    if (this.currentNode == null)
      return 0;
    // The unit scale divided by 20 is converted to characters, with a minimum of 1. A scale of
    // 1440 with charWidth 2 gives 36. Without a current node the width is 0.
    double d = totalScale() / 20.0D;
    return Math.max((int)(d / this.charWidth), 1);
  }

  private int totalScale() {
    RenderSettings5 settings;
    if ((settings = this.currentNode.getRenderSettings()).getCoordinateMode() == 0)
      return settings.getUnitScale();
    int units = settings.getUnitScale();
    // In a non-zero coordinate mode, following siblings in mode 2 are merged into this cell's
    // width.
    for (CellNode next = (CellNode)this.currentNode.getNextSibling(); next != null && next.getRenderSettings().getCoordinateMode() == 2; next = (CellNode)next.getNextSibling()) {
      units += next.getRenderSettings().getUnitScale();
    }
    return units;
  }

  private static HashMap<Double, Long> collectFontSizes(FieldBegin begin) {
    HashMap<Double, Long> map = new HashMap<Double, Long>();
    // Nodes of type 21 are read as runs. Their text lengths are summed per font size, so repeated
    // sizes accumulate.
    for (Run run : (NodeCollection<Run>)begin.createNodeList(21, true)) {
      if (map.containsKey(Double.valueOf(run.getProperties().getFontSize()))) {
        map.put(Double.valueOf(run.getProperties().getFontSize()), Long.valueOf(((Long)map.get(Double.valueOf(run.getProperties().getFontSize()))).longValue() + run.getText().length()));
        continue;
      }
      ArchiveUtil.add(map, Double.valueOf(run.getProperties().getFontSize()), Long.valueOf(run.getText().length()));
    }
    return map;
  }

  // Text-length-weighted average font size, scaled to a character width.
  private static double computeCharWidth(HashMap<Double, Long> map) {
    // With no runs a fixed width of 8 is used, which also avoids dividing by a zero total.
    if (map.size() == 0)
      return 8.0D;
    double weighted = 0.0D;
    long total = 0L;
    for (Map.Entry<Double, Long> entry : map.entrySet()) {
      total += ((Long)entry.getValue()).longValue();
      weighted += ((Long)entry.getValue()).longValue() * ((Double)entry.getKey()).doubleValue();
    }
    // For 10 characters at size 10 and 30 at size 14, the weighted sum is 520 over 40, giving 13.
    // Then 13 × 0.6 / 3.5 ≈ 2.23.
    return weighted * 0.6D / total / 3.5D;
  }

  final IndentBuffer getBuilder() {
    // The buffer is created lazily. A nested wrapper reuses its parent's buffer, so all levels
    // write into one output.
    if (this.builder == null)
      this.builder = (this.parent != null) ? this.parent.getBuilder() : new IndentBuffer();
    return this.builder;
  }

  private int computeOffset() {
    // The current line length minus the columns used here and by all enclosing wrappers. A
    // positive value means the line already runs past this cell's start, and availableWidth
    // subtracts it.
    return getBuilder().getCurrentBuilder().length() - usedTotal();
  }

  private int clampedOffset() {
    return Math.max(computeOffset(), 0);
  }

  private int availableWidth() {
    return computeChars() - clampedOffset();
  }

  private int usedTotal() {
    return parentUsed() + this.usedColumns;
  }

  private int parentUsed() {
    return (this.parent != null) ? this.parent.usedTotal() : 0;
  }
}
