/*
 * Splits a string into laid-out lines as soon as it is constructed. Font metrics come from the
 * fallback font when one is given, and the measurers come from the full text. A TextLineState is
 * shared with a line breaker chosen by tab use and the no-wrap flag. createNextLine is then called
 * repeatedly until it returns null, and every line is stored for nextLine to hand out. The extent,
 * padding and offset methods read the finished line count (state.lineIndex) and scale it with
 * fixed factors to size and position the block.
 */
package com.belvovio.viewer.internal.c.a.a.c.text3;

import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.StringFormat2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.a.c.font.TextFontUtils;
import com.belvovio.viewer.internal.c.a.a.c.graphics.FontHelper2;
import com.belvovio.viewer.internal.core.api.impl.common.linebreak.CharBreaker;
import com.belvovio.viewer.internal.core.api.impl.common.linebreak.FitWordBreaker;
import com.belvovio.viewer.internal.core.api.impl.common.linebreak.TabAwareWordBreaker;
import com.belvovio.viewer.internal.core.api.impl.common.linebreak.WordBreaker;
import com.belvovio.viewer.internal.measure.FontMetricsMeasurer;
import com.belvovio.viewer.internal.measure.LineMeasurer;
import com.belvovio.viewer.internal.measure.TextMeasurerAdapter;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnvironmentInfo;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.a.c.reflection.ProductConstants;
import com.belvovio.viewer.internal.core.awt.gdi.render.text.GlyphRun;
import com.belvovio.viewer.internal.c.a.a.c.textlayout.LayoutBox;
import com.belvovio.viewer.internal.c.a.a.c.textlayout.TextBlock;
import com.belvovio.viewer.internal.c.a.a.c.textlayout.TextLine;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextMeasurer;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

public final class TextLayout2 {
   private final boolean allowSplit = false;
   private final float width;
   private final float height;
   /**
    * True only when no format was passed; createState then uses a zero indent and tab stops from
    * the space width instead of the format's own.
    */
   private final boolean ownsFormat;
   private final StringFormat2 format;
   private final FontRenderContext renderContext;
   private final String text;
   protected final FontSpec font;
   protected final FontSpec fallbackFont;
   protected final Graphics2 context;
   /**
    * Shared with the line breaker, which is built with this same object and reads and moves its
    * line range.
    */
   private TextLineState state;
   private LayoutCallback lineBreaker;
   private TextMeasurer measurer;
   /**
    * Gives advance widths and break indices for measureRange and indexAtWidth; it stays null when
    * the text is empty.
    */
   private LineMeasurer glyphMeasure;
   private List<LayoutLine> lines = new ArrayList();
   /**
    * Index of the next stored line nextLine returns; it only moves forward.
    */
   private int lineCursor = 0;
   /**
    * When true, no TextMeasurer is built, so each GlyphRun gets a null measurer.
    */
   private final boolean skipMeasurer;
   private static String defaultNewline;
   private float ascent;
   private float descent;
   private float leading;
   private float lineHeight;
   /**
    * Quarter turn returned by getRotation for vertical text.
    */
   private static final AffineTransform ROTATE_90;

   public TextLayout2(Graphics2 context, String text, FontSpec font, FontSpec fallbackFont, FontRenderContext renderContext, StringFormat2 format, float width, float height, boolean skipMeasurer) {
      if (font == null) {
         throw new ArgumentNullException2("Value of 'font' cannot be null");
      } else {
         this.skipMeasurer = skipMeasurer;
         this.context = context;
         this.text = text != null ? text.replaceAll("\uffff", "\ufffe") : "";
         this.font = font;
         this.fallbackFont = fallbackFont;
         this.renderContext = renderContext;
         this.ownsFormat = format == null;
         this.format = format != null ? format : new StringFormat2();
         this.width = width;
         this.height = height;
         // Layout runs inside the constructor, so every field it reads, including width and
         // height, is assigned first.
         this.layout();
      }
   }

   private void layout() {
      FontSpec measureFont = this.getMeasureFont();
      int style = measureFont.getStyle();
      this.ascent = TextFontUtils.getAscent(measureFont, style);
      this.descent = TextFontUtils.getDescent(measureFont, style);
      this.leading = TextFontUtils.getLeading(measureFont, style);
      this.lineHeight = TextFontUtils.getHeight(measureFont, style);
      // For empty text no measurers are built; createNextLine then stops at once because lineEnd 0
      // is not below length 0.
      if (this.text.length() > 0) {
         this.createMeasurers();
      }

      this.state = this.createState();
      // Tabs with no-wrap use TabAwareWordBreaker, tabs with wrapping use FitWordBreaker, no tabs
      // with no-wrap use CharBreaker, and the rest use WordBreaker.
      if (this.state.hasTabs) {
         this.lineBreaker = this.format.isNoWrap() ? new TabAwareWordBreaker(this, this.state) : new FitWordBreaker(this, this.state);
      } else {
         this.lineBreaker = this.format.isNoWrap() ? new CharBreaker(this, this.state) : new WordBreaker(this, this.state);
      }

      // Each non-null line is added, and the first null ends layout.
      for(LayoutLine line = null; (line = this.createNextLine()) != null; this.lines.add(line)) {
      }

   }

   public float getWidth() {
      return this.width;
   }

   public float getHeight() {
      return this.height;
   }

   public StringFormat2 getFormat() {
      return this.format;
   }

   public int getEndIndex() {
      return this.state.lineEnd;
   }

   public int getLineIndex() {
      return this.state.lineIndex;
   }

   /**
    * Widest line plus two paddings plus spacing; with a 100 widest line, a single line, padding 2
    * and no generic flag this gives 100 + 4 + 0.03 × 100 = 107.
    */
   public float getTotalWidth() {
      float max = 0.0F;

      for(LayoutLine layoutLine : this.lines) {
         float lineWidth = layoutLine.getWidth();
         if (lineWidth > max) {
            max = lineWidth;
         }
      }

      return max + this.getTotalPadding(max);
   }

   public float getExtent() {
      return this.format.isGenericTypographicFlag() ? this.computeSingleExtent() : this.computeMultiExtent();
   }

   private boolean hasDifferentFallback() {
      return this.fallbackFont != null && !this.font.getFontName().equals(this.fallbackFont.getFontName());
   }

   /**
    * For one line lineHeight 14 and leading 2, horizontal LTR text with no distinct fallback gives
    * 12, and Gulim, vertical or RTL gives 14; three lines give 3 × 14 = 42, and zero lines give 0.
    */
   private float computeSingleExtent() {
      if (this.state.lineIndex == 1) {
         if (!this.format.isDirectionVertical() && !this.format.isDirectionRightToLeft() && !this.hasDifferentFallback() && !this.state.font.getFontName().equals("Gulim")) {
            return this.lineHeight - this.leading;
         } else {
            return this.lineHeight;
         }
      } else {
         return (float)this.state.lineIndex * this.lineHeight;
      }
   }

   /**
    * First line uses getLineExtent, and each further line adds lineHeight plus one leading
    * overall; three non-italic lines of height 14 with leading 2 give 15.12 + 28 + 2 = 45.12.
    */
   private float computeMultiExtent() {
      float extent = this.getLineExtent(this.lineHeight);
      if (this.state.lineIndex > 1) {
         extent += (float)(this.state.lineIndex - 1) * this.lineHeight + this.leading;
      }

      return extent;
   }

   public float measureRange(int start, int end) {
      return this.glyphMeasure.advanceBetween(start, end);
   }

   public int indexAtWidth(int start, float maxWidth) {
      return this.glyphMeasure.lineBreakIndex(start, maxWidth);
   }

   /**
    * Returns stored lines in order, then null once all have been returned.
    */
   public LayoutLine nextLine() {
      return this.lineCursor < this.lines.size() ? this.lines.get(this.lineCursor++) : null;
   }

   /**
    * Stops when there is no state, all text is consumed, the width is negative, or the lines built
    * so far leave no room.
    */
   private LayoutLine createNextLine() {
      if (this.state == null) {
         return null;
      } else if (this.state.lineEnd >= this.state.text.length()) {
         return null;
      } else if (this.state.width < 0.0F) {
         return null;
      } else if (!this.canFit()) {
         return null;
      } else {
         // The new line begins where the previous one ended, and the breaker's reset is what must
         // move lineEnd forward.
         this.state.lineStart = this.state.lineEnd;
         this.lineBreaker.reset();
         // If reset did not advance lineEnd past lineStart, no line is made and layout ends.
         if (this.state.lineEnd <= this.state.lineStart) {
            return null;
         } else {
            this.state.lineText = this.state.text.substring(this.state.lineStart, this.state.lineEnd);
            return this.buildLine(this.state);
         }
      }
   }

   private LayoutLine buildLine(TextLineState progress) {
      // Vertical position of this line; the third line (lineIndex 2) with lineHeight 14 sits at
      // 28.
      float offset = this.lineHeight * (float)progress.lineIndex;
      // With no runs queued the result is null, which ends the layout loop without counting a
      // line.
      if (progress.runs.isEmpty()) {
         return null;
      } else {
         LayoutBox block = null;
         // A single run becomes a TextLine directly and is polled off the queue; several runs are
         // gathered into a TextBlock, and the queue is then cleared so the next line starts empty.
         if (progress.runs.size() == 1) {
            TextLineState.TextRun run = progress.runs.poll();
            block = this.buildRun(run, offset);
         } else {
            TextBlock textBlock = new TextBlock(this, progress.lineStart, progress.lineEnd, this.state.lineText);

            for(TextLineState.TextRun run : progress.runs) {
               textBlock.addLine(this.buildRun(run, offset), run.runWidth);
            }

            progress.clearRuns();
            block = textBlock;
         }

         // Counted only for lines actually built, and every extent calculation depends on this
         // count.
         ++progress.lineIndex;
         return block;
      }
   }

   private TextLine buildRun(TextLineState.TextRun run, float offset) {
      // Run indices are absolute positions in the whole text, not offsets within the line.
      String text = this.text.substring(run.start, run.end);
      return new TextLine(this, new GlyphRun(this.glyphMeasure, this.measurer, run.start, run.end), this.glyphMeasure, run.runWidth, offset, run.start, run.end, text);
   }

   private boolean canFit() {
      return this.fitsWidth(false);
   }

   /**
    * A non-positive or near-2^31 bound means unlimited. Otherwise lineIndex is bumped by one for
    * line-limit with no-clip and fit-black-box, and by one more when vertical, then restored in
    * finally even if getExtent throws. Example with the generic flag, a bound of 40 and lineHeight
    * 14: two finished lines give 28 < 40, so it fits, while three give 42, so it does not.
    */
   public boolean fitsWidth(boolean vertical) {
      float availableWidth = this.getEffectiveWidth();
      if (availableWidth <= 0.0F) {
         return true;
      } else if (availableWidth >= 2.14748365E9F) {
         return true;
      } else {
         boolean noClip = this.state.format.isLineLimit() && this.state.format.isNoClip() && this.state.format.isFitBlackBox();
         int increment = 0;
         if (noClip) {
            ++increment;
         }

         if (vertical) {
            ++increment;
         }

         boolean fit;
         try {
            this.state.lineIndex += increment;
            // With no finished lines the extent is 0, so a first line always fits a positive
            // bound.
            float lineExtent = this.state.lineIndex == 0 ? 0.0F : this.getExtent();
            // No-clip mode accepts an extent exactly equal to the bound.
            fit = noClip ? lineExtent <= availableWidth : lineExtent < availableWidth;
         } finally {
            this.state.lineIndex -= increment;
         }

         return fit;
      }
   }

   public float getAscent() {
      return this.ascent;
   }

   public float getDescent() {
      return this.descent;
   }

   public float getLeading() {
      return this.leading;
   }

   public float getLineHeight() {
      return this.lineHeight;
   }

   private FontSpec getMeasureFont() {
      return this.fallbackFont != null ? this.fallbackFont : this.font;
   }

   /**
    * Vertical text swaps width and height so the state's width always runs along the line
    * direction.
    */
   private TextLineState createState() {
      TextLineState state = new TextLineState();
      state.text = this.text;
      state.font = this.font;
      state.format = this.format;
      if (this.format.isDirectionVertical()) {
         state.height = this.width;
         state.width = this.height;
      } else {
         state.width = this.width;
         state.height = this.height;
      }

      if (this.ownsFormat) {
         state.indent = 0.0F;
         state.tabStops = FontHelper2.measureSpaceWidth(this.context, this.font);
      } else {
         float[] indent = new float[]{0.0F};
         // The one-element array receives the format's indent alongside its tab stops.
         state.tabStops = this.format.getTabStops(indent);
         state.indent = indent[0];
      }

      // Tab handling is on only if the text has a tab and the stops are not just {0}; {0} gives
      // false, and {0, 40} or {40} give true.
      state.hasTabs = this.text.contains("\t") && (state.tabStops.length > 1 || state.tabStops.length == 1 && state.tabStops[0] != 0.0F);
      state.newline = defaultNewline;
      state.lineStart = 0;
      state.lineEnd = 0;
      return state;
   }

   private void createMeasurers() {
      FontSpec fallback = null;
      // The fallback joins measurement only when its font name differs from the main font.
      if (this.hasDifferentFallback()) {
         fallback = this.fallbackFont;
      }

      TextMeasurerFactory factory = new TextMeasurerFactory(this.text, this.font, fallback, this.renderContext);
      if (!this.skipMeasurer) {
         this.measurer = factory.createMeasurer();
      }

      // A tracking measurer, wrapped in an adapter, replaces plain font metrics when a font face
      // is missing or the main font cannot render the text.
      if (this.needsFallbackFont(this.font, this.text)) {
         this.glyphMeasure = new TextMeasurerAdapter(factory.createTrackingMeasurer());
      } else {
         this.glyphMeasure = new FontMetricsMeasurer(this.text, this.font, fallback);
      }

   }

   private boolean needsFallbackFont(FontSpec font, String text) {
      if (this.fallbackFont != null && this.fallbackFont.getFamily().findStyleFace(this.fallbackFont.getStyle()) == null) {
         return true;
      } else if (font.getFamily().findStyleFace(font.getStyle()) == null) {
         return true;
      } else if (!TextFontUtils.canRenderAll(font, text)) {
         if (text.length() > 1) {
            return true;
         } else {
            // For single-character text this is true when either product flag is set.
            return ProductConstants.preferTrackingMeasurer ? true : ProductConstants.forceTrackingMeasurer;
         }
      } else {
         return false;
      }
   }

   /**
    * The layout bound is height for horizontal text and width for vertical text.
    */
   public float getEffectiveWidth() {
      float value = this.format.isDirectionVertical() ? this.getWidth() : this.getHeight();
      if (!this.format.isGenericTypographicFlag()) {
      }

      return value;
   }

   public float getLeftPadding(float width) {
      return computePadding(this.context, this.format, this.font);
   }

   public float getTopPadding(float width) {
      return computePadding(this.context, this.format, this.font) + this.getSpacing(width);
   }

   public float getTotalPadding(float width) {
      float spacing = this.getSpacing(width);
      return 2.0F * computePadding(this.context, this.format, this.font) + spacing;
   }

   /**
    * Removes both paddings and divides by one plus the multi-line factor; full 107 with padding 2
    * gives (107 − 4) / 1.003 ≈ 102.69.
    */
   public float getAvailableWidth(float fullWidth) {
      float sf = this.getSpacingFactor(true);
      return (fullWidth - 2.0F * computePadding(this.context, this.format, this.font)) / (1.0F + sf);
   }

   /**
    * Factor 0.003 once more than one line is finished, 0.03 otherwise, times the given width.
    */
   private float getSpacing(float width) {
      return this.getSpacingFactor(this.state.lineIndex > 1) * width;
   }

   private float getSpacingFactor(boolean multiline) {
      return this.format.isGenericTypographicFlag() ? 0.0F : (multiline ? 0.003F : 0.03F);
   }

   /**
    * One sixth of the font size in device units; a device size of 12 gives padding 2, and the
    * generic flag gives 0.
    */
   private static float computePadding(Graphics2 context, StringFormat2 format, FontSpec font) {
      if (format.isGenericTypographicFlag()) {
         return 0.0F;
      } else {
         float factor = 0.16666667F;
         return factor * TextFontUtils.toDeviceSize(font.getEmSize(), font.getUnit(), context);
      }
   }

   /**
    * Scales the first-line height by 1.11 when no line or a single vertical or RTL line is
    * finished; italic faces use 1.11 × (height − leading); otherwise 1.08 with leading, for
    * example 14 × 1.08 = 15.12, or 1.11 with zero leading.
    */
   public float getLineExtent(float height) {
      if (this.getFormat().isGenericTypographicFlag()) {
         return height;
      } else if (this.state.lineIndex == 0) {
         return 1.11F * height;
      } else if (this.state.lineIndex == 1 && (this.getFormat().isDirectionVertical() || this.getFormat().isDirectionRightToLeft())) {
         return 1.11F * height;
      } else if (this.isItalic()) {
         return 1.11F * (height - this.leading);
      } else {
         return this.leading == 0.0F ? 1.11F * height : 1.08F * height;
      }
   }

   private boolean isItalic() {
      Font font = this.getMeasureFont().getNativeFont();
      // The plain style is derived first, so only slant that remains in the plain face counts as
      // italic.
      Font derived = font.deriveFont(0);
      return derived.getItalicAngle() != 0.0F;
   }

   public AffineTransform getRotation() {
      return this.getFormat().isDirectionVertical() ? ROTATE_90 : Matrix2.IDENTITY.getTransform();
   }

   /**
    * Alignment 0 gives no shift, and an infinite bound counts as 0. Leftover space is bound minus
    * multi-line extent, and none is returned when a positive bound has no leftover. Alignment 1
    * centres with half the leftover; other alignments use all of it, except vertical RTL, which
    * gives none. Bound 100 with extent 45.12 centred shifts by 27.44, along x for vertical text
    * and along y otherwise.
    */
   public AffineTransform getOffset() {
      if (this.getFormat().getLineAlignment() == 0) {
         return null;
      } else {
         float totalWidth = this.getEffectiveWidth();
         if (SingleHelper.isPositiveInfinity(totalWidth)) {
            totalWidth = 0.0F;
         }

         float extra = totalWidth - this.computeMultiExtent();
         if (totalWidth > 0.0F && extra <= 0.0F) {
            return null;
         } else {
            if (this.getFormat().getLineAlignment() == 1) {
               extra /= 2.0F;
            } else if (this.getFormat().isDirectionVertical() && this.getFormat().isDirectionRightToLeft()) {
               return null;
            }

            return this.getFormat().isDirectionVertical() ? AffineTransform.getTranslateInstance(extra, 0.0) : AffineTransform.getTranslateInstance(0.0, extra);
         }
      }
   }

   static {
      // A single line feed is used when the source value is null, empty, or ends with a line feed.
      String newline = EnvironmentInfo.version;
      if (newline == null || newline.length() == 0 || newline.charAt(newline.length() - 1) == '\n') {
         newline = "\n";
      }

      defaultNewline = newline;
      ROTATE_90 = AffineTransform.getRotateInstance(Math.PI / 2D);
   }
}
