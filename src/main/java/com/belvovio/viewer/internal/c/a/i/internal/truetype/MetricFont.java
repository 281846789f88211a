/*
 * Represents a font that carries only metrics. Names and style come from the glyph set, read as a
 * WheelFill, and the glyph count comes from the encoding. Every request for glyph outlines, glyph
 * names or font data throws GlyphUnsupportedException. setFontData ignores its argument, so
 * nothing passed to it is read back.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class MetricFont extends Type1Font {

   MetricFont(FontSourceInfo sourceInfo) {
      super(sourceInfo);
   }

   @Override
   Type1FontData2 getFontData() {
      throw new GlyphUnsupportedException("Metric font doesn't support glyphs retrieval");
   }

   @Override
   void setFontData(Type1FontData2 tableDirectory) {
   }

   @Override
   public EncodingMap getEncoding() {
      return super.getEncoding();
   }

   @Override
   public String getFontName() {
      return ((WheelFill)this.getGlyphSet()).getFontName();
   }

   @Override
   public String getBaseName() {
      return ((WheelFill)this.getGlyphSet()).getStyleName();
   }

   @Override
   public String getFamilyName() {
      return ((WheelFill)this.getGlyphSet()).getFamilyName();
   }

   @Override
   public int getStyleFlags() {
      return this.computeStyleFlags();
   }

   @Override
   public int getGlyphCount() {
      // Counts the entries in the reverse map built from the encoding, which is cast to
      // Type1Encoding. With no encoding, the count is 0.
      return this.getEncoding() != null ? ((Type1Encoding)this.getEncoding()).buildReverseMap().getCount() : 0;
   }

   @Override
   public Glyph getGlyphByName(String unicode) {
      throw new GlyphUnsupportedException("Metric font doesn't support glyphs retrieval");
   }

   @Override
   public Glyph getGlyph(Marker name) {
      throw new GlyphUnsupportedException("Metric font doesn't support glyphs retrieval");
   }

   @Override
   public Marker[] getGlyphNames() {
      throw new GlyphUnsupportedException("Metric font doesn't support glyphs retrieval");
   }

   // 2 marks bold, 4 marks italic/oblique; 1 is used when neither applies.
   private int computeStyleFlags() {
      int flags = 0;
      // The style comes from getName, not from the getFontName value reported above. Matching is
      // case-insensitive, so a name containing "BOLD" counts as bold.
      String fontName = ((WheelFill)this.getGlyphSet()).getName();
      double italicAngle = ((WheelFill)this.getGlyphSet()).getItalicAngle();
      // A null font name gives 1 even when the italic angle is nonzero. For example, "Arial Bold
      // Italic" gives 6.
      if (fontName != null) {
         String lowerName = StringHelper.toLowerCase(fontName);
         if (StringHelper.indexOf(lowerName, "bold") != -1) {
            flags |= 2;
         }

         if (italicAngle != 0.0D || StringHelper.indexOf(lowerName, "italic") != -1 || StringHelper.indexOf(lowerName, "oblique") != -1) {
            flags |= 4;
         }
      }

      if (flags == 0) {
         flags = 1;
      }

      return flags;
   }
}
