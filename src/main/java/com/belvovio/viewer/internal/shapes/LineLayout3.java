package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

import com.belvovio.viewer.internal.core.engine.shapes.system.runtime.StringUtils;
import com.belvovio.viewer.internal.core.engine.shapes.system.runtime.collections.ListUtils;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.pdf.content.CodePoints;
import com.belvovio.viewer.internal.core.engine.shapes.text.fonts.FontMetrics;
import com.belvovio.viewer.internal.pdf.content.IntPoint;

abstract class LineLayout3 extends TextMeasurer5 {
  protected LineLayout3(final boolean option, final boolean[] states, final float width, final float height, final LayoutOptions layoutOptions, final float scale, final double[] factors) {
    super(option, states, width, height, layoutOptions, scale, factors);
  }
  
  @Override
  void layoutLines() throws Exception {
    final ArrayList runs = this.units.getRuns();
    final FontInfo3 defaultFont = this.units.getTextFormat().getFont();
    int firstRun;
    int lastRun = firstRun = -1;
    final float startWidth = 0.0f;
    // rotation 255 marks stacked (vertical) text
    final boolean stacked = this.units.getTextFormat().getRotation() == 255;
    float lineWidth = 0.0f;
    boolean wrapped = false;
    if (LayoutBase.canWrap(this.units.getTextFormat())) {
      final int[] runCountRef = { -1 };
      final int[] splitOffsetRef = { -1 };
      final TextSize[] lineSizeRef = { this.wordContext };
      final float[] fittedWidthRef = { startWidth };
      wrapped = this.fitLine(defaultFont, this.spacing, runs, this.bold, this.flags, this.padding, this.units.getTextFormat().getRotation(), stacked, runCountRef, splitOffsetRef, lineSizeRef, fittedWidthRef);
      final int runCount = runCountRef[0];
      final int splitOffset = splitOffsetRef[0];
      this.wordContext = lineSizeRef[0];
      final float fittedWidth = fittedWidthRef[0];
      if (wrapped && splitOffset >= 0 && runCount >= 0) {
        // runs that fit completely on this line
        for (int i = 0; i < runCount; ++i) {
          final TextRun3 run = (TextRun3) runs.get(0);
          if (run.text != null && run.text.length() > 0) {
            final float[] widthRef = { lineWidth };
            this.appendRun(run, widthRef);
            lineWidth = widthRef[0];
          }
          runs.remove(0);
        }
        if (runs.size() > 0) {
          final TextRun3 current = (TextRun3) runs.get(0);
          if (current.text != null && current.text.length() > 0) {
            final TextRun3 head = new TextRun3();
            if (splitOffset == Integer.MAX_VALUE) {
              current.text = StringUtils.trimEnd(current.text);
              final float[] widthRef = { lineWidth };
              this.appendRun(current, widthRef);
              lineWidth = widthRef[0];
              runs.remove(0);
            }
            else {
              // split the run at the break position
              head.text = current.text.substring(0, 0 + splitOffset);
              current.text = current.text.substring(splitOffset);
              current.text = StringUtils.trimStart(current.text);
              head.font = current.font;
              head.text = StringUtils.trimEnd(head.text);
              if (current.text.length() == 0) {
                runs.remove(current);
              }
              if (head.text.length() == 0) {
                // drop trailing blank runs already placed on the line
                for (int j = this.items.size() - 1; j >= 0; --j) {
                  final PlacedRun placedRun = (PlacedRun) this.items.get(j);
                  if (placedRun.run.size != 8 || StringUtils.trimEnd(placedRun.run.text).length() != 0) {
                    break;
                  }
                  this.items.remove(j);
                  lineWidth -= placedRun.width;
                }
              }
              else {
                final float[] widthRef = { lineWidth };
                this.appendRun(head, widthRef);
                lineWidth = widthRef[0];
              }
            }
          }
          else {
            runs.remove(0);
          }
        }
        if (runs.size() > 0) {
          final TextRun3 next = (TextRun3) runs.get(0);
          if (!this.flags[0] && next.size == 16) {
            runs.remove(0);
          }
        }
      }
      else {
        for (int k = 0; k < runs.size(); ++k) {
          final TextRun3 run = (TextRun3) runs.get(k);
          if (run.text != null && run.text.length() > 0 || this.units.includeEmptyRuns) {
            if (run.font == null) {
              run.font = defaultFont;
            }
            final float[] widthRef = { lineWidth };
            this.appendRun(run, widthRef);
            lineWidth = widthRef[0];
          }
        }
        ListUtils.removeRange(runs, 0, runs.size());
      }
    }
    else {
      FontMetrics metrics = null;
      FontInfo3 currentFont = null;
      for (int l = 0; l < runs.size(); ++l) {
        final TextRun3 run = (TextRun3) runs.get(l);
        if (run.font == null) {
          run.font = defaultFont;
        }
        if (metrics == null || currentFont == null || run.font != currentFont) {
          metrics = FontManager.getInstance().getMetrics(run.font.getName(), run.font.getStyle(), false);
          final float runHeight = this.measureLength(metrics, run);
          if (this.wordContext.getHeight() < runHeight) {
            this.wordContext.setHeight(runHeight);
          }
          currentFont = run.font;
        }
        if (!StringUtils.isNullOrEmpty(run.text) || this.units.includeEmptyRuns) {
          run.text = StringUtils.replace(run.text, "\u0000", "");
          final float[] widthRef = { lineWidth };
          this.appendRun(run, widthRef);
          lineWidth = widthRef[0];
        }
      }
      ListUtils.removeRange(runs, 0, runs.size());
    }
    this.ascent = this.wordContext.getHeight() * 72.0f / LineLayout3.defaultScale * (float)this.dashPattern[1];
    this.height = lineWidth;
    if (this.items.size() == 0 && !this.flags[0] && wrapped && !stacked) {
      this.ascent = 0.0f;
    }
    this.measured = this.flags[0];
  }
  
  protected float getTolerance(final float width) {
    return 1.0E-4f;
  }
  
  protected boolean fitLine(final FontInfo3 font, final float maxWidth, final ArrayList list, final boolean bold, final boolean[] flags, final float rotatedWidth, final int rotation, final boolean stacked, final int[] runIndex, final int[] splitOffset, final TextSize[] lineSize, final float[] fittedWidth) throws Exception {
    FontInfo3 currentFont = null;
    FontMetrics metrics = null;
    float width = 0.0f;
    float lineHeight = 0.0f;
    int charCount = -1;
    int breakOffset = -1;
    int breakRun = -1;
    int breakCharCount = -1;
    float breakWidth = 0.0f;
    splitOffset[0] = -1;
    runIndex[0] = -1;
    lineSize[0] = new TextSize();
    fittedWidth[0] = 0.0f;
    float reservedWidth = 0.0f;
    float reservedHeight = 0.0f;
    float reservedFactor = 2.0f;
    float reservedOffset = 0.0f;
    FontInfo3 lineFont = this.units.getTextFormat().getFont();
    if (lineFont == null) {
      lineFont = font;
    }
    float scaledSize = this.computeFontSize(lineFont.getSize(), this.fontSize);
    final float indent = this.measureText(lineFont.getName(), scaledSize, lineFont.getStyle());
    for (int i = 0; i < list.size(); ++i) {
      final TextRun3 run = (TextRun3) list.get(i);
      if (!stacked && i == 0 && !bold && !flags[0]) {
        run.text = ((run.text == null) ? null : StringUtils.trimStart(run.text));
      }
      flags[0] = false;
      ++runIndex[0];
      if (run.font == null) {
        run.font = font;
      }
      if (metrics == null || currentFont == null || run.font != currentFont) {
        metrics = FontManager.getInstance().getMetrics(run.font.getName(), run.font.getStyle(), false);
        scaledSize = this.computeFontSize(run.font.getSize(), this.fontSize);
        final float runHeight = this.measureLength(metrics, run);
        if (lineHeight < runHeight) {
          lineHeight = runHeight;
        }
        currentFont = run.font;
      }
      // explicit line break run
      if (run.size == 16) {
        flags[0] = true;
        if (breakCharCount >= 0 && breakCharCount == charCount) {
          runIndex[0] = breakRun;
          splitOffset[0] = breakOffset + 1;
          lineSize[0].setWidth(breakWidth);
          lineSize[0].setHeight(lineHeight);
          list.remove(i);
        }
        else {
          lineSize[0].setWidth(1.0f);
          lineSize[0].setHeight(lineHeight);
          splitOffset[0] = 0;
        }
        return true;
      }
      run.text = ((run.text == null) ? null : StringUtils.replace(run.text, "\u0000", ""));
      final IntPoint[] codePoints = CodePoints.getInstance().splitCodePoints(run.text);
      int j = 0;
      while (j < codePoints.length) {
        ++charCount;
        final int codePoint = codePoints[j].x;
        float charWidth = 0.0f;
        if (run.size != 1) {
          charWidth = this.measureChar(metrics, codePoint, scaledSize);
          if (run.font.isSubscript() || run.font.isSuperscript()) {
            charWidth = this.measureChar(metrics, codePoint, scaledSize * LayoutBase.scriptScale);
          }
        }
        // remember the last position where the line may be broken
        if (!stacked && isBreakChar(codePoint) && breakCharCount < charCount && j < codePoints.length) {
          breakRun = runIndex[0];
          breakOffset = codePoints[j].y;
          breakWidth = width;
          breakCharCount = charCount;
        }
        float available = maxWidth;
        if (rotation != 0 && rotation != 255) {
          if (rotation == 90 || rotation == -90) {
            available = rotatedWidth;
          }
          else {
            available = (float)Math.abs(rotatedWidth / Math.sin(rotation / 180.0f * 3.141592653589793) - lineHeight * this.dashPattern[1] / Math.tan(rotation / 180.0f * 3.141592653589793));
          }
        }
        if (width + charWidth - (available - indent) > this.getTolerance(charWidth) || (stacked && charCount > 0)) {
          if (j == 0 && ((!this.units.isStrictWrap() && isWideChar(codePoint)) || isBreakChar(codePoint) || charCount < 1)) {
            --runIndex[0];
            if (run.font.isSubscript() || run.font.isSuperscript()) {
              --runIndex[0];
            }
            if (runIndex[0] < 0) {
              if (j + 1 >= codePoints.length) {
                runIndex[0] = 0;
                splitOffset[0] = ((TextRun3) list.get(runIndex[0])).text.length();
              }
              else {
                runIndex[0] = 0;
                splitOffset[0] = codePoints[j + 1].y;
              }
              lineSize[0].setWidth(width);
              lineSize[0].setHeight(lineHeight);
              return true;
            }
            splitOffset[0] = ((TextRun3) list.get(runIndex[0])).text.length();
            lineSize[0].setWidth(width);
            lineSize[0].setHeight(lineHeight);
          }
          else if (breakCharCount >= 0) {
            runIndex[0] = breakRun;
            splitOffset[0] = breakOffset + 1;
            lineSize[0].setWidth(breakWidth);
            lineSize[0].setHeight(lineHeight);
          }
          else if (runIndex[0] > 0) {
            --runIndex[0];
            splitOffset[0] = Integer.MAX_VALUE;
            lineSize[0].setWidth(width);
            lineSize[0].setHeight(lineHeight);
          }
          else {
            splitOffset[0] = codePoints[j].y;
            lineSize[0].setWidth(width);
            lineSize[0].setHeight(lineHeight);
          }
          return true;
        }
        width += charWidth;
        ++j;
      }
    }
    lineSize[0].setWidth(width);
    lineSize[0].setHeight(lineHeight);
    return false;
  }
  
  protected void appendRun(final TextRun3 run, final float[] widthRef) throws Exception {
    float runWidth = 0.0f;
    final FontMetrics metrics = FontManager.getInstance().getMetrics(run.font.getName(), run.font.getStyle(), false);
    final float scaledSize = this.computeFontSize(run.font.getSize(), this.fontSize);
    final float runLeading = this.measureWidth(metrics, scaledSize, run);
    if (this.leading < runLeading) {
      this.leading = runLeading;
    }
    if (run.size != 1) {
      if (run.font.isSuperscript() || run.font.isSubscript()) {
        runWidth = this.measureString(metrics, run.text, scaledSize * LayoutBase.scriptScale);
      }
      else {
        runWidth = this.measureString(metrics, run.text, scaledSize);
      }
    }
    ListUtils.add(this.items, new PlacedRun(run, widthRef[0], runWidth));
    widthRef[0] += runWidth;
  }
  
  private boolean isWideChar(final int codePoint) {
    if (this.shape == null) {
      return (codePoint >= 11904 && codePoint <= 40959) || (codePoint >= 63744 && codePoint <= 64255) || (codePoint >= 65280 && codePoint <= 65519);
    }
    if (this.shape.getStartPage() == 0) {
      return (codePoint >= 11904 && codePoint <= 40959) || (codePoint >= 63744 && codePoint <= 64255) || (codePoint >= 65280 && codePoint <= 65519);
    }
    if (this.shape.getStartPage() == 1) {
      return false;
    }
    if (this.shape.getStartPage() == 2) {
      return codePoint > 127;
    }
    return false;
  }
  
  // hyphen or space
  private static boolean isBreakChar(final int codePoint) {
    return codePoint == 45 || codePoint == 32;
  }
}
