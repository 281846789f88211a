/*
 * Builds java.awt TextMeasurers over one string. Each character range gets a font attribute: the
 * fallback font where it can display the characters and the main font elsewhere. Underline,
 * strikethrough, italic and bold come from the main font's style bits, with fixed kerning,
 * ligature, LTR and justification settings. The tracking variant sets zero tracking and measures
 * with an antialiased, fractional-metrics context.
 */
package com.belvovio.viewer.internal.c.a.a.c.text3;

import com.belvovio.viewer.internal.drawing.FontSpec;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

public class TextMeasurerFactory {
   private final String text;
   private final FontSpec font;
   private final FontSpec fallbackFont;
   private final FontRenderContext renderContext;

   public TextMeasurerFactory(String text, FontSpec font, FontSpec fallbackFont, FontRenderContext renderContext) {
      this.text = text;
      this.font = font;
      this.fallbackFont = fallbackFont;
      this.renderContext = renderContext;
   }

   public TextMeasurer createMeasurer() {
      AttributedCharacterIterator attributedCharacterIterator = this.buildAttributedString(false).getIterator();
      return new TextMeasurer(attributedCharacterIterator, this.renderContext);
   }

   public TextMeasurer createTrackingMeasurer() {
      AttributedCharacterIterator attributedCharacterIterator = this.buildAttributedString(true).getIterator();
      // Keeps the caller's transform but turns on antialiasing and fractional metrics.
      return new TextMeasurer(attributedCharacterIterator, new FontRenderContext(this.renderContext.getTransform(), true, true));
   }

   private AttributedString buildAttributedString(boolean trackingOn) {
      AttributedString attributedString = new AttributedString(this.text);
      // Empty text gets no attributes, since addAttributes rejects an empty range.
      if (this.text.length() == 0) {
         return attributedString;
      } else {
         Font font = FontSpec.toNativeFont(this.font);
         if (trackingOn) {
            Map trackingAttrs = font.getAttributes();
            trackingAttrs.put(TextAttribute.TRACKING, 0.0f);
            font = font.deriveFont(trackingAttrs);
         }

         if (this.fallbackFont == null) {
            attributedString.addAttributes(this.buildAttributes(font), 0, this.text.length());
         } else {
            int i = 0;
            int prev = 0;
            boolean fallback = false;
            Font nativeFallback = FontSpec.toNativeFont(this.fallbackFont);
            int fail = 0;

            // Alternate between runs the fallback font cannot and can display
            while(i < this.text.length()) {
               int index = i;
               // Ranges the fallback can display get the fallback font, and the rest get the main
               // font; "ab" followed by one undisplayable character gives [0,2) fallback and [2,3)
               // main.
               i = fallback ? this.indexOfSupported(this.text, i, nativeFallback) : this.indexOfUnsupported(this.text, i, nativeFallback);
               // Consecutive empty scans are counted, and more than two throw, so the loop cannot
               // spin without moving.
               if (fail > 2) {
                  throw new IllegalStateException();
               }

               fallback = !fallback;
               if (i == index) {
                  ++fail;
               } else {
                  fail = 0;
                  attributedString.addAttributes(this.buildAttributes(fallback ? nativeFallback : font), index, i);
               }
            }
         }

         return attributedString;
      }
   }

   private Map<TextAttribute, Object> buildAttributes(Font nativeFont) {
      Map<TextAttribute, Object> attrs = new HashMap();
      attrs.put(TextAttribute.FONT, nativeFont);
      // Style bits always come from the main font, even for fallback runs: 4 underlines, 8 strikes
      // through, 2 sets posture from the native italic angle, and 1 makes it bold.
      if ((this.font.getStyle() & 4) != 0) {
         attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
      }

      if ((this.font.getStyle() & 8) != 0) {
         attrs.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
      }

      if ((this.font.getStyle() & 2) != 0) {
         attrs.put(TextAttribute.POSTURE, this.font.getNativeFont().getItalicAngle());
      } else {
         attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
      }

      if ((this.font.getStyle() & 1) != 0) {
         attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
      }

      attrs.put(TextAttribute.CHAR_REPLACEMENT, null);
      // Family and size come from the font passed in, so fallback runs keep the fallback's own
      // family and size.
      attrs.put(TextAttribute.FAMILY, nativeFont.getFamily());
      attrs.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
      attrs.put(TextAttribute.SIZE, nativeFont.getSize2D());
      attrs.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);
      attrs.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);
      attrs.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
      attrs.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
      return attrs;
   }

   private int indexOfUnsupported(String text, int offset, Font font) {
      int length = text.length();

      for(int i = offset; i < length; ++i) {
         char ch = text.charAt(i);
         if (!font.canDisplay(ch)) {
            // A high surrogate whose whole code point is displayable is stepped over together with
            // its low surrogate.
            if (!Character.isHighSurrogate(ch)) {
               return i;
            }

            if (!font.canDisplay(text.codePointAt(i))) {
               return i;
            }

            ++i;
         }
      }

      return length;
   }

   private int indexOfSupported(String text, int offset, Font font) {
      int length = text.length();

      // Tests single chars only, and returns the length if none is displayable.
      for(int i = offset; i < length; ++i) {
         char ch = text.charAt(i);
         if (font.canDisplay(ch)) {
            return i;
         }
      }

      return length;
   }
}
