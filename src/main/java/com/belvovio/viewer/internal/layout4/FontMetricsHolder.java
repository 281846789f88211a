/*
 * Holds a font family, size, style and scale mode, and supplies family metrics for that style.
 * FontMetrics2 reads those metrics back through this holder, and the holder creates it lazily and
 * caches it. The scale mode picks the effective size: 1 and 2 replace the size with a derived
 * offset, and any other value keeps it.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.fonts4.FontResolver;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FontFamily2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.PortableFont;

import java.awt.Font;
import java.lang.reflect.Constructor;

class FontMetricsHolder {
   private FontMetrics2 metrics;
   private FontFamily2 fontFamily;
   private float fontSize;
   private int fontStyle;
   private int scaleMode;

   public FontMetricsHolder(Font font, float fontSize, int fontStyle, int scaleMode) {
      // The family is taken through PortableFont's Font constructor, which is opened by
      // reflection. Any exception on that path falls back to a family built from the AWT font's
      // family name.
      try {
         Constructor constructor = PortableFont.class.getDeclaredConstructor(Font.class);
         constructor.setAccessible(true);
         PortableFont cfont = (PortableFont)constructor.newInstance(font);
         this.fontFamily = cfont.getFontFamily();
      } catch (Exception ex) {
         this.fontFamily = new FontFamily2(font.getFamily());
      }

      this.fontSize = fontSize;
      this.fontStyle = fontStyle;
      this.scaleMode = scaleMode;
   }

   public float getFontSize() {
      return this.fontSize;
   }

   /**
    * With scale mode 1 or 2 the size becomes 0.66 times the font size through FontMetrics2, so
    * size 10 gives 6.6. Other modes return the size as is.
    */
   public float getScaledSize() {
      float fontSize = this.fontSize;
      if (this.scaleMode == 1) {
         fontSize = this.getMetrics().getSubscriptOffset();
      } else if (this.scaleMode == 2) {
         fontSize = this.getMetrics().getUnderlineOffset();
      }

      return fontSize;
   }

   public int getFontStyle() {
      return this.fontStyle;
   }

   /**
    * Built on first use and then reused. The fields it depends on are fixed once the constructor
    * finishes, so the cached values stay consistent.
    */
   public FontMetrics2 getMetrics() {
      if (this.metrics == null) {
         this.metrics = new FontMetrics2(this);
      }

      return this.metrics;
   }

   public FontFamily2 getFamily() {
      return this.fontFamily;
   }

   public int getScaleMode() {
      return this.scaleMode;
   }

   /**
    * Chooses the size the same way as getScaledSize, then asks FontResolver for a font by family
    * name, size and style.
    */
   public PortableFont createAwtFont() {
      float fontSize = this.fontSize;
      if (this.scaleMode == 1) {
         fontSize = this.getMetrics().getSubscriptOffset();
      } else if (this.scaleMode == 2) {
         fontSize = this.getMetrics().getUnderlineOffset();
      }

      return FontResolver.createFont(this.fontFamily.getFamily(), fontSize, this.fontStyle);
   }

   public int getAscent() {
      int style = this.resolveStyle();
      return this.fontFamily.getAscent(style);
   }

   public int getDescent() {
      int style = this.resolveStyle();
      return this.fontFamily.getDescent(style);
   }

   public int getLineGap() {
      int style = this.resolveStyle();
      return this.fontFamily.getLineGap(style);
   }

   public int getMetricHeight() {
      int style = this.resolveStyle();
      return this.fontFamily.getMetricHeight(style);
   }

   /**
    * Uses the requested style if the family supports it, otherwise the first supported one of 0,
    * 1, 2, 8 and 4 in that order. It falls back to 0 when none are supported.
    */
   private int resolveStyle() {
      if (this.fontFamily.supportsStyle(this.fontStyle)) {
         return this.fontStyle;
      } else if (this.fontFamily.supportsStyle(0)) {
         return 0;
      } else if (this.fontFamily.supportsStyle(1)) {
         return 1;
      } else if (this.fontFamily.supportsStyle(2)) {
         return 2;
      } else if (this.fontFamily.supportsStyle(8)) {
         return 8;
      } else {
         return this.fontFamily.supportsStyle(4) ? 4 : 0;
      }
   }
}
