/*
 * Builds AWT fonts with metrics rescaled to the requested size and keeps one per name, size and
 * style in a shared cache. getInstance hashes the three values into an Integer key, reuses the
 * stored instance when its recorded parameters match, and otherwise measures a new font once in
 * the private constructor. The bold/italic overloads fold two flags into the style integer before
 * delegating. getDrawingFont skips the cache and passes the request to SystemFontResolver.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

public class CachedFont {
   private final Font font;
   private final float height;
   private final float ascent;
   private final float descent;
   private final String keyName;
   private final float keySize;
   private final int keyStyle;

   private CachedFont(String name, float size, int style) {
      font = FontFactory.createFont(name, size, style);
      keyName = name;
      keySize = size;
      keyStyle = style;
      Font baseFont = getFont();
      // A tiny off-screen image is created only to get a Graphics2D whose FontRenderContext and
      // FontMetrics can measure the font; nothing is drawn on it.
      Graphics2D graphics = (new BufferedImage(2, 2, 2)).createGraphics();
      float v = (float) baseFont.getMaxCharBounds(graphics.getFontRenderContext()).getHeight();
      // metrics are scaled by the maximum character height per unit of font size
      float scale = v / size;
      FontMetrics metrics = graphics.getFontMetrics(baseFont);
      // Each metric is divided by scale, which is the same as multiplying it by size over the
      // max-char height: for size 10 and a max height of 12 the scale is 1.2, so a metrics height
      // of 12 becomes 10.
      height = (float) metrics.getHeight() / scale;
      ascent = (float) metrics.getAscent() / scale;
      descent = (float) metrics.getDescent() / scale;
   }

   public String getFontName() {
      return font.getName();
   }

   public float getSize() {
      return font.getSize2D();
   }

   public int getStyle() {
      return font.getStyle();
   }

   public boolean isBold() {
      return font.isBold();
   }

   public boolean isItalic() {
      return font.isItalic();
   }

   public float getHeight() {
      return height;
   }

   public float getAscent() {
      return ascent;
   }

   public float getDescent() {
      return descent;
   }

   public Font getFont() {
      return font;
   }

   private static final Hashtable<Integer, CachedFont> CACHE = new Hashtable();

   public static CachedFont getInstance(String name, float size, int style) {
      // A null name throws NullPointerException here, before the lock is taken.
      Integer key = cacheKey(name, size, style);
      synchronized(CACHE) {
         CachedFont cached = CACHE.get(key);
         if (cached == null) {
            cached = new CachedFont(name, size, style);
            CACHE.put(key, cached);
         } else if (!cached.matches(name, size, style)) {
            cached = new CachedFont(name, size, style);
         }

         return cached;
      }
   }

   public static DrRectangle getDrawingFont(String name, float size, int style) {
      return SystemFontResolver.getInstance().createFont(name, size, style);
   }

   public static CachedFont getInstance(String name, float size, boolean bold, boolean italic) {
      int v = 0;
      if (bold) {
         // Bit 1 marks bold and bit 2 marks italic, so bold plus italic gives style 3, the same
         // values java.awt.Font uses for BOLD and ITALIC.
         v |= 1;
      }

      if (italic) {
         v |= 2;
      }

      return getInstance(name, size, v);
   }

   public static DrRectangle getDrawingFont(String name, float size, boolean bold, boolean italic) {
      int v = 0;
      if (bold) {
         v |= 1;
      }

      if (italic) {
         v |= 2;
      }

      return getDrawingFont(name, size, v);
   }

   private boolean matches(String name, float size, int style) {
      // Float.compare treats NaN as equal to itself and keeps 0.0 and -0.0 apart, unlike ==.
      return keyName.equals(name) && Float.compare(keySize, size) == 0 && keyStyle == style;
   }

   private static Integer cacheKey(String name, float size, int style) {
      return name.hashCode() ^ Float.valueOf(size).hashCode() ^ style;
   }
}
