/*
 * Measures and draws text runs. layoutText walks a string by code point and cuts it into segments
 * wherever a bidi embedding opens or closes or the resolved font changes; fallback fonts are
 * picked per character for glyphs the primary font lacks. Each segment is measured through
 * measureWithFallback on a lazily created 32×32 Canvas2, the widths are summed, and the caller's
 * one-element metrics array is filled from computeRunMetrics. The measure methods and layoutLines
 * all delegate to layoutText. drawText splits symbol-font lines using the static width tables and
 * draws leading emoji clusters as bitmaps.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.UnaryFunction;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.shapes3.common.fonts.FontFile;
import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.shapes3.runtime.system.FloatExtensions;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class TextLayoutEngine {
   /**
    * Shared by all instances and filled once by the static block. Keys are lower-case font names
    * and lookups pass props.getFontName() unchanged, so a table is chosen only on an exact key
    * match.
    */
   final static Dictionary2<String, CharWidthTable> symbolFontMetrics = new Dictionary2<>(StringComparer.getCultureCaseSensitive());
   private final PresentationDocument textMeasurer;
   /**
    * Created on first use by getFallbackDrawer and then reused for every measurement this instance
    * makes.
    */
   private BaseTextRenderer fallbackDrawer = null;
   /**
     Character width tables of the Wingdings symbol fonts.
   */
   static {
      // A NaN entry leaves a run's properties as they are. A number, here 0.5, is multiplied by
      // the font size and set as the explicit line height of a copied run in drawText and
      // measureWithFallback. All three fonts get the same table.
      symbolFontMetrics.addItem("wingdings", new CharWidthTable(new int[] { 0x00, 0x80, 0x100 }, new float[] { Float.NaN, 0.5f, Float.NaN }));
      symbolFontMetrics.addItem("wingdings 2", new CharWidthTable(new int[] { 0x00, 0x80, 0x100 }, new float[] { Float.NaN, 0.5f, Float.NaN }));
      symbolFontMetrics.addItem("wingdings 3", new CharWidthTable(new int[] { 0x00, 0x80, 0x100 }, new float[] { Float.NaN, 0.5f, Float.NaN }));
   }
   /**
     Initializes a new instance of the {@link TextLayoutEngine} class.
     
     @param textMeasurer The text measurer.
   */
   public TextLayoutEngine(PresentationDocument textMeasurer) {

      this.textMeasurer = textMeasurer;
   }

   /**
    * Returns the summed width of all segments, with the line height (x) as the height; the same
    * metrics are copied into outMetrics[0], which must hold a non-null Vector3. Each segment is
    * measured with its own properties, so text that mixes primary and fallback fonts adds up
    * per-font widths.
    */
   public final SizeF2 layoutText(String text, FontSpec2 primaryFont, TextRunProperties primaryProps, boolean useRenderWidth, int nextCharCode, Vector3[] outMetrics) {
      GlyphFontResolver fallbackResolver = null;

      ItemList bidiStack = new ItemList();
      ItemList reversedStack = new ItemList();
      float totalWidth = 0;

      String fontName = primaryFont.getMetrics().getFamily().getName();
      String overrideText = ParagraphLayout.mapSymbolFont(text, fontName);
      // After symbol mapping, each U+2026 ellipsis in Futura Medium text is replaced by three
      // periods, so the measured width is that of the three characters.
      if (overrideText.length() > 0 && fontName.equalsIgnoreCase("Futura Medium")) {
          String pattern = "\u2026";
          overrideText = overrideText.replaceAll(pattern, "...");
      }
      text = overrideText;

      int segStart = 0, i = 0, letter;
      boolean isSurrogate, isDirChange, reverseDir = false;
      TextRunProperties currentProps = primaryProps, props;
      // A surrogate pair is read as one code point and the index advances by two, so i always
      // lands on a character boundary.
      for (int end = text.length(); i < end; i += isSurrogate ? 2 : 1) {
         isSurrogate = CharUtils.isSurrogatePair(text, i);
         letter = isSurrogate ? CharUtils.toCodePoint(text.charAt(i), text.charAt(i + 1)) : text.charAt(i);

         props = primaryProps;
         isDirChange = false;
         // Only bidi control characters take this branch. The low two bits choose the action: 1
         // pushes 1, and 2 pushes -1, or pushes 0 and consumes a U+202D that follows at once. Any
         // other value pops, for example U+202C & 3 = 0. A direction change is flagged only when
         // the stack leaves or returns to empty. Nested controls hit continue and stay inside the
         // current segment's text.
         if (CharClass.bidiChars.containsItem((char) letter)) {
            switch (letter & 3) {
               case (1):
                  reverseDir |= isDirChange = bidiStack.size() == 0;
                  bidiStack.addItem((byte) 1);
                  break;
               case (2):
                  reverseDir |= isDirChange = bidiStack.size() == 0;
                  if (i + 1 < end && text.charAt(i + 1) == 0x202d) {
                     bidiStack.addItem((byte) 0);
                     i++;
                  } else {
                     bidiStack.addItem((byte) -1);
                  }
                  break;
               default:
                  int stackSize = bidiStack.size();
                  if (stackSize > 0) {
                     isDirChange = --stackSize == 0;
                     bidiStack.removeAt(stackSize);
                  }
                  break;
            }
            if (!isDirChange) {
               continue;
            }
         } else {
            // The resolver is created at the first character that needs a fallback font and reused
            // for the rest of the string.
            if (needsFallbackFont(primaryFont, primaryProps, letter)) {
               if (fallbackResolver == null) {
                  fallbackResolver = new GlyphFontResolver(textMeasurer, primaryProps);
               }
               props = fallbackResolver.resolveFont(letter);
            }

            // After an embedding opens, the first ordinary character sets currentProps directly.
            // The opening control character is then measured with that character's font instead of
            // as a separate one-character segment.
            if (reverseDir) {
               currentProps = props;
               reverseDir = false;
            }
         }

         // This uses the non-short-circuit |. A segment closes on a direction change, or when the
         // properties object differs by reference. When the closing character is U+202C, segEnd
         // includes it, so the pop is measured with the text it closes.
         if (isDirChange | currentProps != props) {
            int segEnd = i + (letter == 0x202C ? 1 : 0);
            if (segStart < segEnd) {
               String segPrefix = "";
               // Reopens the embeddings left open by the previous segment. Each saved level adds
               // U+202E if it is 0 or less and U+202D if it is 0 or more, so level 0 adds both.
               if (reversedStack.size() > 0) {
                  Iterator iterator = reversedStack.createIterator();
                  try {
                     while (iterator.hasNext()) {
                        byte dirValue = TypeUtil.cast(iterator.next(), byte.class).byteValue();
                        if (dirValue <= 0) {
                           segPrefix = StringUtil.appendChar(segPrefix, (char) 0x202E);
                        }
                        if (dirValue >= 0) {
                           segPrefix = StringUtil.appendChar(segPrefix, (char) 0x202D);
                        }
                     }
                  } finally {
                     if (TypeUtil.canCast(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                     }
                  }
                  reversedStack.clear();
               }
               // Each still-open level is closed with one U+202C and saved in reversedStack, so
               // every measured segment has balanced controls. For example, two open levels add
               // two U+202C here and two reopening prefixes to the next segment.
               String segSuffix = bidiStack.size() > 0 ? StringUtil.repeat((char) 0x202C, bidiStack.size()) : "";
               String segment = StringUtil.concat(segPrefix, StringUtil.substring(text, segStart, segEnd - segStart));
               if (bidiStack.size() > 0) {
                  reversedStack.addRange(bidiStack);
                  segment = StringUtil.concat(segment, segSuffix);
               }
               // The segment is measured in the font of currentProps, which can be a fallback font
               // rather than primaryFont.
               totalWidth += measureWithFallback(getFallbackDrawer(), segment, currentProps.getOrCreateFont(), currentProps, useRenderWidth, nextCharCode).duplicate().getWidth();
               segStart = segEnd;
            }

            currentProps = props;
         }
      }

      // Measures the tail after the last split. An empty string, or one fully consumed by splits,
      // adds nothing.
      if (segStart < i) {
         String autoFitSegment = StringUtil.substring(text, segStart, i - segStart);
         totalWidth += measureWithFallback(getFallbackDrawer(), autoFitSegment, currentProps.getOrCreateFont(), currentProps, useRenderWidth, nextCharCode).duplicate().getWidth();
      }

      // With a fallback resolver, metrics come from its first face when fillFirstFace reports one;
      // otherwise they come from the font of the primary properties.
      if (fallbackResolver != null) {
         FontSpec2[] fallbackHolder = new FontSpec2[] { null };
         boolean hasFirstFace = fallbackResolver.fillFirstFace(fallbackHolder);
         FontSpec2 firstFallbackFont = fallbackHolder[0];

         if (hasFirstFace) {
            computeRunMetrics(firstFallbackFont.getMetrics()).copyTo(outMetrics[0]);
            return new SizeF2(totalWidth, outMetrics[0].x);
         }
      }
      computeRunMetrics(primaryProps.getOrCreateFont().getMetrics()).copyTo(outMetrics[0]);
      return new SizeF2(totalWidth, outMetrics[0].x);
   }
   /**
     Determines whether the specified character needs a fallback font.
     
     @param font The font.
     
     @returns
     <c>true</c> if the character has to be drawn with a fallback font; otherwise, <c>false</c>.
   */
   public final boolean needsFallbackFont(FontSpec2 font, TextRunProperties props, int characterCode) {
      boolean fontFileIsMissingChar = font.getFontFile().getGlyphTable().getCmap().lookupGlyph(characterCode) == null;
      // When the font uses its own metrics, or the run's font name matches the font's name, codes
      // below 32 never need a fallback. Other codes need one only if the cmap has no glyph and
      // canEncode also fails. When the names differ, the result is always true.
      return font.isUseFontMetrics() || StringUtil.sameFontName(props.getFontName(), font.getMetrics().getName()) ? characterCode < 32 ? false : fontFileIsMissingChar && !font.canEncode((char) characterCode) : true;
   }
   /**
     Layouts the lines.
     
     @param content The content.
     @param startCursor The start cursor.
     @param endCursor The end cursor.
     @param defaultFont The default font.
     @param defaultProps The default props.
     @param nextCharCode The next char code.
     @param useFontMetrics If set to <c>true</c> [use font metrics].
     @param propertiesProvider The properties provider.
     @param outMetrics The out metrics.
     
     @returns Total width of the laid-out runs.
   */
   public final float layoutLines(LayoutContext content, Cursor startCursor, Cursor endCursor, FontSpec2 defaultFont, TextRunProperties defaultProps, int nextCharCode, boolean useFontMetrics, UnaryFunction<Cursor, TextRunProperties> propertiesProvider, Vector3[] outMetrics) {
      // outMetrics[0] starts at zero and each run's metrics are folded in with
      // Vector3.interpolate.
      Vector3.ZERO.copyTo(outMetrics[0]);
      LayerList subRun;
      float textFragmentWidth, totalWidth = 0;
      Cursor cursor = startCursor;
      TextRunProperties props = defaultProps;
      // This is a do-while, so at least one run is laid out even when startCursor equals
      // endCursor.
      do {
         FontFlags flags = new FontFlags(content, cursor, defaultFont, useFontMetrics);
         int subsequentCharCode;
         // Integer.MIN_VALUE means there is no following character and is passed on unchanged.
         // Otherwise the character before the cursor is used, unless the cursor's font length plus
         // its end equals nextCharCode.
         subsequentCharCode = cursor.getFont().getLength() + cursor.getEnd() != nextCharCode && nextCharCode != Integer.MIN_VALUE ? (int) cursor.previous().getChar() : Integer.MIN_VALUE;
         Cursor[] cursorHolder = new Cursor[] { cursor };
         // splitRunAt advances the cursor through the holder, and the updated cursor supplies the
         // next run's properties below.
         subRun = GlyphFlagReader.splitRunAt(content, cursorHolder, endCursor, flags).duplicate();
         cursor = cursorHolder[0];
         // With font weight 2, the run is overwritten by its normalized copy before it is
         // measured.
         if (props.getFontWeight() == 2) {
            subRun.copyNormalized().copyTo(subRun);
         }
         Vector3 metrics = new Vector3();
         Vector3[] metricsHolder = new Vector3[] { metrics };
         SizeF2 run = layoutText(subRun.validatedString, defaultFont, props, true, subsequentCharCode, metricsHolder).duplicate();
         metricsHolder[0].copyTo(metrics);
         Vector3.interpolate(outMetrics[0].copy(), metrics.copy()).copyTo(outMetrics[0]);
         textFragmentWidth = run.getWidth();
         totalWidth += textFragmentWidth;

         if (!cursor.isSameAs(endCursor)) {
            // The first run uses defaultProps; later runs get theirs from propertiesProvider at
            // the run's start.
            props = propertiesProvider.invoke(cursor);
         } else {
            break;
         }
      } while (true);

      return totalWidth;
   }
   /**
     Measures the string with widths.
     
     @param text The text.
     @param font The font.
     @param props The props.
     @param widths The widths.
     
     @returns Size of the text.
   */
   public final SizeF2 measureTextWithWidths(String text, FontSpec2 font, TextRunProperties props, float[] widths) {
      Vector3 mtWp = new Vector3();
      Vector3[] metricsHolder = new Vector3[] { mtWp };
      SizeF2 textMeasureResult = layoutText(text, font, props, true, Integer.MIN_VALUE, metricsHolder).duplicate();
      metricsHolder[0].copyTo(mtWp);
      // widths[0] receives the y component written by layoutText, which computeRunMetrics defines
      // as the descent.
      widths[0] = mtWp.y;

      return textMeasureResult;
   }
   /**
     Measures the text run.
     
     @param content The content.
     @param font The font.
     @param props The props.
     
     @returns Text size.
   */
   public final SizeF2 measureTextRun(String content, FontSpec2 font, TextRunProperties props) {
      Vector3 vector = new Vector3();
      Vector3[] metricsHolder = new Vector3[] { vector };
      // The metrics are filled but not returned; only the size reaches the caller, and its height
      // is the line height.
      SizeF2 textSize = layoutText(content, font, props, true, Integer.MIN_VALUE, metricsHolder).duplicate();
      metricsHolder[0].copyTo(vector);

      return textSize;
   }
   /**
     Measures the text line.
     
     @param line The line.
     @param props The props.
     @param useDefaultDpi The use default dpi.
     
     @returns Text size.
   */
   public final SizeF2 measureTextLine(String line, TextRunProperties props, boolean useDefaultDpi) {

      FontSpec2 font = props.getOrCreateFont();
      Vector3 lm = new Vector3();
      Vector3[] metricsHolder = new Vector3[] { lm };
      // useDefaultDpi is passed as useRenderWidth, so false skips the per-run symbol-font widths
      // in measureWithFallback.
      SizeF2 lineSize = layoutText(line, font, props, useDefaultDpi, Integer.MIN_VALUE, metricsHolder).duplicate();
      metricsHolder[0].copyTo(lm);

      return lineSize;
   }
   /**
     Measures the string.
     
     @param line The line.
     @param props The props.
     
     @returns Text size.
   */
   public final SizeF2 measureString(String line, TextRunProperties props) {
      // Behaves like measureTextLine with useDefaultDpi set to true.
      FontSpec2 font = props.getOrCreateFont();
      Vector3 lm = new Vector3();
      Vector3[] metricsHolder = new Vector3[] { lm };
      SizeF2 lineSize = layoutText(line, font, props, true, Integer.MIN_VALUE, metricsHolder).duplicate();
      metricsHolder[0].copyTo(lm);

      return lineSize;
   }
   /**
     Draws the text line.
     
     @param drawer The drawer.
     @param line The line.
     @param rect The rect.
     @param props The props.
   */
   public final void drawText(BaseTextRenderer drawer, String line, RectangleF2 rect, TextRunProperties props) {
      CharWidthTable[] charWidthTableRef = new CharWidthTable[] { null };
      // A symbol font with a width table is drawn run by run. Any other font is drawn in one call,
      // unless the line starts with an emoji cluster that has a bitmap.
      symbolFontMetrics.tryGetValue(props.getFontName(), charWidthTableRef);
      CharWidthTable charWidthTable = charWidthTableRef[0];


      float xOffset = rect.getX();
      if (charWidthTable != null) {
         int i = 0;
         // readRun returns the next run and moves the index through the holder. Each run gets its
         // own rectangle, which starts where the previous measured run ended and keeps the
         // original y and height.
         while (i < line.length()) {
            int[] indexHolder = new int[] { i };
            String run = charWidthTable.readRun(line, indexHolder);
            i = indexHolder[0];

            TextRunProperties currProps = props;
            float textWidth = charWidthTable.getWidth(run.charAt(0)) * props.getFontSize();
            if (!FloatExtensions.isNaN(textWidth)) {
               // The line-height override goes on props.copyTyped() rather than on props itself.
               currProps = props.copyTyped();
               currProps.setExplicitLineHeight(textWidth);
            }

            // Widths come from the measuring canvas, not from the target drawer.
            SizeF2 result = getFallbackDrawer().measureText(run, currProps).duplicate();
            RectangleF2 newBounds = new RectangleF2(xOffset, rect.getY(), result.getWidth(), rect.getHeight());

            drawer.drawText(run, newBounds, currProps);

            xOffset += result.getWidth();
         }
      } else {
         // The bitmap path applies only outside SvgSlideRenderer, and only to a line of at least
         // two characters that has a non-empty effect layout and starts with a high surrogate.
         if (!TypeUtil.isInstance(drawer, SvgSlideRenderer.class) && line.length() > 1 && !props.getEffectLayout().isEmpty() && CharClass.isSurrogateLead(line.charAt(0))) {
            int codePoint = CharUtils.toCodePoint(line.charAt(0), line.charAt(1));
            if (CharClass.isClusterStart(codePoint)) {
               ItemList rl = new ItemList();
               // k starts at 1 so that ++k lands on the first character after the leading pair.
               // Code points join the cluster while they are extenders, U+200D joiners or
               // modifiers, and the loop also stops at the end of the line.
               int k = 1;
               do {
                  rl.addItem(codePoint);
                  if (++k >= line.length()) {
                     break;
                  }
                  codePoint = line.charAt(k);
                  if (CharClass.isSurrogateLead(line.charAt(k))) {
                     codePoint = CharUtils.toCodePoint(line.charAt(k), line.charAt(++k));
                  }
               } while (CharClass.isClusterExtender(codePoint) || codePoint == 0x200D || CharClass.isClusterModifier(codePoint));

               FontFile fontFile = props.getOrCreateFont().getFontFile();
               RasterBitmap img = fontFile.getGlyphTable().lookupCluster(rl);
               try {
                  if (img != null) {
                     // The bitmap is scaled to the rectangle's width. For example, a 64×64 bitmap
                     // in a rectangle 16 wide gives a ratio of 4 and is drawn 16 high. The y value
                     // is raised by the ascent and shifted by half the gap between the font line
                     // height and the rectangle height.
                     final float widthRaster = img.getPixelHeight() / rect.getWidth();
                     final float heightRaster = img.getPixelWidth() / widthRaster;
                     final float yOffset = (fontFile.getLineHeight() - rect.getHeight()) / 2;
                     drawer.drawTexture(img, rect.getX(), rect.getY() - fontFile.getAscent() + yOffset, rect.getWidth(), heightRaster);
                     return;
                  }
               } finally {
                  // The bitmap is disposed whether or not it was drawn, including after the early
                  // return.
                  if (img != null) {
                     img.dispose();
                  }
               }
            }
         }
         // Reached when no cluster bitmap was found or the bitmap path does not apply.
         drawer.drawText(line, rect.copy(), props);
      }
   }

   /**
    * Symbol-font tables are used only when useRenderWidth is true and the font name is non-null
    * and present in the table. The text is then measured run by run, with widths summed and the
    * tallest height kept. Otherwise the whole text is measured in one call with the given font.
    */
   private static SizeF2 measureWithFallback(BaseTextRenderer appropriateTextDrawer, String text, FontSpec2 fallbackFont, TextRunProperties props, boolean useRenderWidth, int nextCharCode) {
      CharWidthTable charWidthTable = null;
      if (props.getFontName() != null) {
         CharWidthTable[] charWidthTableRef = new CharWidthTable[] { charWidthTable };
         symbolFontMetrics.tryGetValue(props.getFontName(), charWidthTableRef);
         charWidthTable = charWidthTableRef[0];
      }
      if (charWidthTable != null && useRenderWidth) {
         float textWidth;
         SizeF2 result, totalSize = new SizeF2(0, 0);
         for (int i = 0; i < text.length(); ) {
            int[] indexHolder = new int[] { i };
            String run = charWidthTable.readRun(text, indexHolder);
            i = indexHolder[0];

            TextRunProperties currProps = props;
            textWidth = charWidthTable.getWidth(run.charAt(0)) * props.getFontSize();
            if (!FloatExtensions.isNaN(textWidth)) {
               currProps = props.copyTyped();
               currProps.setExplicitLineHeight(textWidth);
            }
            result = appropriateTextDrawer.measureSegment(run, fallbackFont, currProps, nextCharCode).duplicate();
            totalSize.setWidth(totalSize.getWidth() + result.getWidth());
            totalSize.setHeight(MathUtils.maxFloat(totalSize.getHeight(), result.getHeight()));
         }
         return totalSize;
      }
      return appropriateTextDrawer.measureSegment(text, fallbackFont, props, nextCharCode);
   }

   public final SizeF2 measureSegment(String segment, FontSpec2 font, TextRunProperties props, int nextCharCode) {
      // Always uses render widths and the shared measuring canvas.
      return measureWithFallback(getFallbackDrawer(), segment, font, props, true, nextCharCode);
   }
   /**
     Gets the text drawer used for measuring.
     
     @returns Text drawer
   */
   private BaseTextRenderer getFallbackDrawer() {
      // A 32×32 raster canvas is enough because it is only used to measure text.
      if (fallbackDrawer == null) {
         fallbackDrawer = new Canvas2(new RasterBitmap(32, 32), 32, 32);
      }
      return fallbackDrawer;
   }

   /**
     Computes metrics of a run of text. Contains: LineHeight (x), Descent (y), ExternalLeading (z).
     
     @param font The text font.
     
     @returns Metrics
   */
   public static Vector3 computeRunMetrics(FontValue font) {
      // x is 1.6 times the size in units, and sizes below 1.245 get a fixed 2 (1.245 × 1.6 is just
      // under 2). y splits x by the descent's share of ascent plus descent, and z scales x by the
      // line gap over the line spacing. For example, size 10, ascent 800, descent 200 and spacing
      // 1100 give x 16, y 3.2 and z about 1.45.
      Vector3 metrics = new Vector3();
      FontFamily2 family = font.getFamily();
      if (font.getSizeInUnits() < 1.245f) {
         metrics.x = 2;
      } else {
         metrics.x = font.getSizeInUnits() * 1.6f;
      }

      float ascent = family.getAscent8(font.getStyleFlags()),
              descent = family.getDescent8(font.getStyleFlags()),
              sum = ascent + descent,
              lineSpacing = family.getLineSpacing(font.getStyleFlags());

      metrics.y = (float) (metrics.x * descent / sum);
      metrics.z = (float) (metrics.x * (lineSpacing - sum) / lineSpacing);

      return metrics;
   }

   /**
    * Returns the distance from currentOffset1 to the next tab position and writes that stop's
    * alignment to alignment[0], which stays 0 when no explicit stop is used. Explicit stops are
    * tried first, then the paragraph indent, then the default tab grid. A non-positive interval is
    * replaced by 0.00001.
    */
   public static float getNextTabStop(LayoutContext shape, float currentOffset1, int[] alignment) {
      float defaultTabOffset;
      ParagraphProperties paraProps = shape.paragraphProps;
      alignment[0] = 0;
      defaultTabOffset = paraProps.getTabStopInterval() <= 0 ? .00001f : paraProps.getTabStopInterval();
      float currentOffset = currentOffset1;
      // When the offset is more than 0.00001 past a grid line and more than 0.1 short of the next
      // one, and the shape has no visible content, the offset is rounded to an integer. This
      // rounded value feeds only the default-grid step at the end.
      if (currentOffset1 % defaultTabOffset > .00001 && defaultTabOffset - currentOffset1 % defaultTabOffset > .1 && !CellValueFormatter.hasVisibleContent(shape)) {
         currentOffset = (float) MathUtils.roundHalfEven(currentOffset1 - .0001f);
      }
      int n = 0;
      TabStop[] tabStops = paraProps.getTabStops();

      if (tabStops.length > 0) {
         if (tabStops[0].getPosition() != 0 || currentOffset1 != 0) {
            // Finds the first stop beyond the offset plus 0.00001. The scan is skipped when the
            // first stop is at 0 and the offset is 0, so that stop is chosen.
            for (n = 0; n < tabStops.length && (float) tabStops[n].getPosition() <= currentOffset1 + .00001f; n++) ;
         }
         if (n < tabStops.length) {
            TabStop nextStop = tabStops[n];

            // While the offset is still before the indent, a stop beyond the indent yields to the
            // indent itself.
            if (currentOffset1 < paraProps.getIndent() && nextStop.getPosition() > paraProps.getIndent()) {
               return paraProps.getIndent() - currentOffset1;
            }

            alignment[0] = nextStop.getAlignment();
            if (nextStop.getPosition() == 0 && currentOffset1 == 0) {
               // Float.MIN_VALUE, the smallest positive float, keeps a stop at 0 from returning a
               // zero distance.
               return Float.MIN_VALUE;
            }
            return (float) (nextStop.getPosition() - currentOffset1);
         } else if (n == tabStops.length) {
            // The last tab stop is used only while it still lies ahead of the current offset.
            TabStop nextStop = tabStops[n - 1];
            // Tolerances here are 0.001. The second test accepts a stop slightly behind the offset
            // when both round to the same integer, so stop 10 at offset 10.3 returns -0.3.
            if (nextStop.getPosition() - currentOffset1 >= 0.001 || MathUtils.absDouble(nextStop.getPosition() - currentOffset1) > 0.001 && MathUtils.roundHalfEven(nextStop.getPosition()) >= MathUtils.roundHalfEven(currentOffset1)) {
               return (float) (nextStop.getPosition() - currentOffset1);
            }
         }
      }

      // Past all usable stops, an offset before the indent moves to the indent.
      if (currentOffset1 < paraProps.getIndent()) {
         return paraProps.getIndent() - currentOffset1;
      }

      // Moves to the next multiple of the interval. For example, interval 72 and offset 100 give
      // floor(1 + 100/72) = 2, so the result is 144 − 100 = 44.
      return (float) MathUtils.floor(1 + currentOffset / defaultTabOffset) * defaultTabOffset - currentOffset1;
   }
}
