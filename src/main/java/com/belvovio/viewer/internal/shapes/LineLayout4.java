/*
 * Lays out a paragraph of text runs into lines and turns them into drawing objects in a PDF
 * graphics state. buildLines keeps creating CustomTextLayout lines until the paragraph has no runs
 * left. render then walks each line's placed runs, stretches fill runs across the column, and
 * positions each run for left-to-right, right-to-left or the alternate orientations. It adds a
 * TextRun or a rotated wrapper to the output for each run. When a tab leader exists, appendTabStop
 * first draws one underline-only run across the gap. usedWidth, and the width left over after a
 * fill run, carry forward from one run to the next.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.TextFont;
import com.belvovio.viewer.internal.pdf.content.TextRun;
import com.belvovio.viewer.internal.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;

import java.util.ArrayList;

class LineLayout4 extends RotatedLayout2 {
   LineLayout4(LayoutOptions paragraph, float width, float baseline, float fontScale, double[] rotation) {
      super(paragraph, width, baseline, fontScale, rotation);
   }

   @Override
   protected void buildLines(double[] rotation) throws Exception {
      // The loop stops only when the paragraph's run list is empty, so each line's layout() has to
      // take runs from it.
      while(this.paragraph.getRuns().size() > 0) {
         // Only the first line gets true. The indent level is converted to layout units, so indent
         // 2 at 96 dpi takes 2*96/72 ≈ 2.67 off the width.
         CustomTextLayout line = new CustomTextLayout(lines.size() == 0, layoutContext, this.availableWidth - this.paragraph.getIndentLevel() * dpi / 72.0F, this.baseline, this.paragraph, this.fontScale, rotation);
         line.textStyle = this.textStyle;
         line.cellStyle = this.cellStyle;
         line.layout();
         ListUtils.add(this.lines, line);
      }

   }

   @Override
   protected float measure(double value, float result) {
      return LayoutBase.scaleSize(value, result);
   }

   /**
    * Drops trailing runs from a wrapping line. It walks back from the end but never removes the
    * first run. A size-8 run whose text trims to empty is removed. So is a size-4 run on a line
    * aligned 259 without preserveTrailing. The walk stops at the first other run, or when the run
    * before is size 16.
    */
   @Override
   protected void trimTrailingRuns(LayoutOptions line) {
      ArrayList runs = line.getRuns();
      if (line.getFormat() != null && line.getFormat().isWrapText()) {
         for(int i = runs.size() - 1; i > 0; --i) {
            TextRun3 run = (TextRun3)runs.get(i);
            if ((run.size != 8 || run.text == null || StringUtils.trim(run.text).length() != 0) && (run.size != 4 || line.getFormat().getHorizontalAlignment() != 259 || line.preserveTrailing)) {
               return;
            }

            if (((TextRun3)runs.get(i - 1)).size == 16) {
               return;
            }

            runs.remove(i);
         }
      }

   }

   @Override
   void render(GraphicsState line) throws Exception {
      GraphicsState composite = null;
      float width = 0.0F;

      // Runs before the line loop. When it returns true, every run below is drawn without
      // underline, so only the leader is underlined.
      boolean hasTabRuns = this.appendTabStop(line);

      for(int lineIndex = 0; lineIndex < lines.size(); ++lineIndex) {
         TextMeasurer5 mesurer = (TextMeasurer5)lines.get(lineIndex);
         // j counts the runs placed so far and starts at 1 when there is a leading indent. It
         // multiplies the spacing in the right-to-left and offset-based positions.
         int j = this.hasLeadingIndent() ? 1 : 0;
         // x2 is the left-to-right pen position and advances by each run's width.
         float x2 = mesurer.startX;

         for (PlacedRun renderItem : (ArrayList<PlacedRun>) mesurer.runs) {
            if (renderItem == null) {
               continue;
            }

            float fontSize = this.measure(renderItem.source.font.getSize(), this.fontScale);
            if (renderItem.source.font.isSubscript() || renderItem.source.font.isSuperscript()) {
               fontSize *= LineLayout4.scriptScale;
            }

            // A fill run repeats its text to use the rest of the column. With a 100-point column,
            // 40 points used and a 5-point text, maxWidth is 58, 11 copies fit (55 points) and
            // usedWidth becomes 95.
            if (renderItem.source.size == 1) {
               // Converts the available width from device units to points.
               float columnWidth = this.availableWidth / dpi * 72.0F;
               if (" ".equals(renderItem.source.text)) {
                  renderItem.source.text = "";
               } else {
                  float maxWidth = columnWidth - 2.0F - this.usedWidth;
                  String fillText = renderItem.source.text;
                  renderItem.source.text = "";
                  if (maxWidth > 0.0F) {
                     float dash = FontCache.getInstance().getFont(renderItem.source.font.getName(), renderItem.source.font.getStyle(), false).measureWidth(fillText, fontSize);
                     int count = dash > 0.0F ? (int)(maxWidth / dash) : 0;

                     for(int repeat = 0; repeat < count; ++repeat) {
                        renderItem.source.text = renderItem.source.text + fillText;
                     }

                     renderItem.width = dash * (float)count;
                     this.usedWidth += renderItem.width;
                  }
               }

               // In that example width becomes 100-2-95 = 3, and later non-fill runs on the line
               // start that far right of x2.
               width = columnWidth - 2.0F - this.usedWidth;
               if (width < 0.0F) {
                  width = 0.0F;
               }

               // Counts the whole column as used and marks the line as stretched to it.
               if (this.usedWidth < columnWidth) {
                  widthExtended = true;
                  this.usedWidth = columnWidth;
               }
            }

            ArgbColor color = ArgbColor.fromArgb(renderItem.source.font.getColor().toArgb());
            int style = renderItem.source.font.getStyle();
            renderItem.source.text = renderItem.source.text.replace('\r', ' ');
            String text = renderItem.source.text;
            // An empty run is still drawn when underlined, so its underline spans its width.
            // Otherwise the run is skipped without advancing x2 or j.
            if (text.length() == 0 && renderItem.source.font.getUnderline() == 0) {
               continue;
            }

            TextFont font = TextFont.loadFont(renderItem.source.font.getName(), fontSize, style);
            TextRun textRun;
            if (this.paragraph.isRightToLeft()) {
               // Mirrors the run by measuring its x back from usedWidth, using the run's start
               // plus its width, less the indent spacing.
               float columnWidth = this.usedWidth - (mesurer.startX + renderItem.offset + renderItem.width) - (float)j * mesurer.spacing;
               textRun = new TextRun(font, color, new PointF2(columnWidth, mesurer.baseline - mesurer.descent), text, renderItem.source.font.isSuperscript(), renderItem.source.font.isSubscript());
            } else {
               float columnWidth = mesurer.startX + renderItem.offset;
               // Orientations 807 and 1821 place the run at its precomputed offset instead of the
               // running x2 cursor.
               if (this.orientation != 807 && this.orientation != 1821) {
                  textRun = new TextRun(font, color, new PointF2(renderItem.source.size == 1 ? x2 : x2 + width, mesurer.baseline - mesurer.descent), text, renderItem.source.font.isSuperscript(), renderItem.source.font.isSubscript());
                  composite = this.buildRotatedGlyph(mesurer, renderItem, textRun);
                  x2 += renderItem.width;
                  textRun.setEndX(x2 + width);
               } else {
                  textRun = new TextRun(font, color, new PointF2(columnWidth + (float)j * mesurer.spacing, mesurer.baseline - mesurer.descent), text, renderItem.source.font.isSuperscript(), renderItem.source.font.isSubscript());
                  composite = this.buildRotatedGlyph(mesurer, renderItem, textRun);
               }
            }

            int underline = renderItem.source.font.getUnderline();
            if (hasTabRuns) {
               textRun.setUnderline(0);
            } else {
               textRun.setUnderline(underline);
            }

            // Size-4 runs are positioned but never added. When a rotated wrapper was built, it is
            // added in place of the plain run and then cleared so it is not reused.
            if (renderItem.source.size != 4) {
               if (composite != null) {
                  line.add(composite);
                  composite = null;
               } else {
                  line.add(textRun);
               }
            }

            ++j;
         }
      }

   }

   /**
    * Turns a single-character run into a rotated glyph when the paragraph rotation is 255 and
    * CharClassifier says the character needs it. Otherwise it returns null, and the caller adds
    * the plain run.
    */
   private GraphicsState buildRotatedGlyph(TextMeasurer5 line, PlacedRun renderItem, TextRun output) {
      GraphicsState composite = null;
      TextRun run = output;
      String exception1 = run.getText();
      if (this.paragraph.getFormat().getRotation() == 255 && exception1.length() == 1 && CharClassifier.needsRotation(exception1.charAt(0))) {
         float i = run.getOrigin().getX();
         // Centres the glyph vertically: half the line height above the baseline, less half the
         // run's width, which becomes its height after rotation.
         float j = line.baseline - line.height / 2.0F - renderItem.width / 2.0F;
         if (this.orientation == 1802) {
            i -= (line.height - line.ascent) / 2.0F;
         } else if (this.orientation == 259) {
            i -= run.getBounds().getHeight() - line.ascent;
         }

         composite = new GraphicsState();
         // Translates, then rotates 90 degrees about the new origin. The run's origin is then
         // reset so it is drawn relative to that transform.
         composite.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, i, j));
         composite.getTransform().rotate(90.0F, new PointF2(0.0F, 0.0F));
         run.setOrigin(new PointF2(0.0F, -line.descent));
         composite.add(run);
      }

      return composite;
   }

   /**
    * Adds one empty-text run from startX to the tab position so that its underline draws the
    * leader, and reports whether it did. It reads the last line, so lines must not be empty.
    */
   private boolean appendTabStop(GraphicsState line) throws Exception {
      if (!this.hasTabLeader()) {
         return false;
      } else {
         FontInfo3 outerline = this.paragraph.getFormat().getFont();
         ArgbColor line1 = ArgbColor.fromArgb(outerline.getColor().toArgb());
         // The font size is kept at 0.1 or more so that a zero size still yields a font.
         float pdfLine = Math.max(0.1F, this.measure(outerline.getSize(), this.fontScale));
         if (outerline.isSubscript() || outerline.isSuperscript()) {
            pdfLine *= LineLayout4.scriptScale;
         }

         TextFont font = TextFont.loadFont(outerline.getName(), pdfLine, outerline.getStyle());
         TextMeasurer5 mesurer = (TextMeasurer5)lines.get(lines.size() - 1);
         float startX = 1.0F;
         if (this.orientation == 259) {
            startX += 1.0F;
         }

         float endX = 1.0F;
         if (mesurer.runs.size() > 0) {
            PlacedRun result = (PlacedRun)mesurer.runs.get(0);
            if (result.source.size == 4) {
               // A leading size-4 run moves the leader's start right by its width. A trailing
               // size-4 run, checked only when there are two or more runs, pulls the end left.
               startX += result.width;
            }
         }

         if (mesurer.runs.size() > 1) {
            PlacedRun result1 = (PlacedRun)mesurer.runs.get(mesurer.runs.size() - 1);
            if (result1.source.size == 4) {
               endX += result1.width;
            }
         }

         TextRun oxmlTextRun = new TextRun(font, line1, new PointF2(startX, mesurer.baseline - mesurer.descent), "", outerline.isSuperscript(), outerline.isSubscript());
         float charWidth;
         // Alignment 1 or justified text ends the leader at the full column width in points.
         // Otherwise it ends at the tab stop offset scaled by scaleFactors[0].
         if (this.paragraph.getAlignment() != 1 && !this.paragraph.isJustified()) {
            charWidth = (float)(ScrollState.getOffset(this.paragraph.getTabs().stops, this.paragraph.getTabIndex()) * this.scaleFactors[0]);
         } else {
            charWidth = this.availableWidth / dpi * 72.0F;
         }

         oxmlTextRun.setEndX(charWidth - endX);
         oxmlTextRun.setUnderline(outerline.getUnderline());
         line.add(oxmlTextRun);
         return true;
      }
   }
}
