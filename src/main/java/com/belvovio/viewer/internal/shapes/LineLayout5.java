/*
 * Builds a list of lines while the source has pending items, trims them to the available height
 * when word wrap is on, and then positions each line according to the justify and alignment codes.
 * fitToWidth accumulates maxExtent and usedExtent, which adjustPositions reads, so it has to run
 * first.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.base.collections.ListUtils;

class LineLayout5 extends LineLayout4 {
  LineLayout5(LayoutOptions lop, float tab, float defDecent, float hun, double[] widths) {
    super(lop, tab, defDecent, hun, widths);
  }

  @Override
  protected void buildSegments(double[] widths) throws Exception {
    // Loops until the source reports no pending items, so each layoutLines call has to consume
    // some; only the first line is built with true.
    while (source.getPendingItems().size() > 0) {
      // The indent is scaled by dpi/72 before being subtracted; for example, an indent of 36 at
      // dpi 96 removes 48 from the width.
      LineLayout elt = new LineLayout(lines.size() == 0, style, width - source.getIndent() * LineLayout5.dpi / 72.0F, height, source, settings, widths);
      elt.layoutLines();
      ListUtils.add(lines, elt);
    }
  }

  @Override
  protected void fitToWidth() {
    // Converts the height by 72/dpi; for example, a height of 192 at dpi 96 gives 144.
    float scaleValue = height / dpi * 72.0F;
    int k = 0;
    for (; k < this.lines.size(); k++) {
      TextMeasurer5 textPart = (TextMeasurer5) this.lines.get(k);
      if (maxExtent < textPart.height) {
        maxExtent = textPart.height;
      }
      this.usedExtent += textPart.ascent;
      // With word wrap, the loop stops at the first line whose ascent pushes usedExtent past that
      // limit. The first line is kept even when it overflows, while a later overflowing line is
      // taken back out of usedExtent and removed together with every line after it.
      if (source.wordWrap) {
        if (this.usedExtent > scaleValue) {
          if (k == 0) {
            k++;
          } else {
            this.usedExtent -= textPart.ascent;
          }
          break;
        }
      }
    }
    if (source.wordWrap && k < this.lines.size()) {
      ListUtils.removeRange(this.lines, k, this.lines.size() - k);
    }
  }

  @Override
  protected float computeWidth(double value, float scale) {
    return LayoutBase.convert(value, scale);
  }

  @Override
  protected void adjustPositions(LayoutOptions lop) {
    float textOffset = 0;
    float newMax = 0;
    float offsetWidth = 0;
    maxExtent += lop.getMargin();
    // Mode 807 spreads the leftover vertical space, less 2, between the lines, or uses half of it
    // as the offset for a single line. For example, a limit of 144 with 100 used and 3 lines gives
    // (144 - 100 - 2) / 2 = 21 between lines.
    if (justifyMode == 807) {
      newMax = height / dpi * 72.0F;
      if (this.lines.size() > 1) {
        offsetWidth = (newMax - this.usedExtent - (2)) / (float) (this.lines.size() - 1);
      } else if (this.lines.size() == 1) {
        textOffset += (newMax - this.usedExtent - (2)) / 2;
      }
      this.usedExtent = newMax;
    }
    float shift = textOffset;
    TextMeasurer5 textPart = null;
    // Walks from the last line to the first, shifting each by the ascents and gaps accumulated so
    // far; the alignment code then sets its descent and offset.
    for (int k = this.lines.size() - 1; k >= 0; k--) {
      textPart = (TextMeasurer5) this.lines.get(k);
      textPart.width -= shift;
      shift += textPart.ascent + offsetWidth;
      switch (alignment) {
        case 257:
          textPart.descent = lop.getMargin();
          break;

        case 259:
          if (reversed) {
            textPart.descent = 0;
          } else {
            textPart.descent = maxExtent - (textPart.height) - lop.getMargin();
          }
          break;

        case 807:
          textPart.descent = 1;
          maxExtent = width / dpi * 72.0F;
          if (textPart.items.size() >= 2) {
            textPart.offset = (maxExtent - (2) - textPart.height) / (float) (textPart.items.size() - 1);
          } else if (textPart.items.size() == 1) {
            textPart.descent = (maxExtent - (textPart.height)) / 2;
          }
          if (textPart.offset < 0) {
            textPart.offset = 0;
          }
          break;

        case 1286:
        case 1802:
          textPart.descent = (maxExtent - (textPart.height)) / 2;
          break;

        case 1821:
          textPart.descent = 1;
          maxExtent = width / dpi * 72.0F;
          if (textPart.items.size() >= 2 && !textPart.measured) {
            textPart.offset = (maxExtent - (2) - textPart.height) / (float) (textPart.items.size() - 1);
          }
          // Under 1821, the last line in the list, which is visited first, has its offset reset to
          // 0 unless that offset is negative.
          if (!(textPart.offset < 0) && k == this.lines.size() - 1) {
            textPart.offset = 0;
          }
          break;
      }
    }
  }

  @Override
  protected void finishLine(LayoutOptions lop) {
    // No finalization required.
  }
}
