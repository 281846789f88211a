/*
 * Assigns glyphs of a font small indices as characters are used, then hands the resulting caches
 * to a FontSourceReader for shaping and for building the glyph table. charCache maps characters to
 * indices and glyphCache maps glyph ids to those same indices, so characters sharing one glyph
 * share one index. The constructor either loads the whole character map, for OpenType fonts or
 * when loadAll is set, or maps U+FFFF once and leaves the rest to mapCharacter. readComplex and
 * buildMap receive these caches, so they see only the characters mapped before the call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.core.base.graphics.internal.fonts2.IntHashtable;
import com.belvovio.viewer.internal.core.base.graphics.internal.charmaps.DirectCharMap;
import com.belvovio.viewer.internal.core.base.graphics.internal.charmaps.SegmentedCharMap;

public class CharToGlyphMap {
   private final IntHashtable charCache = new IntHashtable();
   private final IntHashtable glyphCache = new IntHashtable();
   private final FontFace font;
   private boolean symbolic;

   public CharToGlyphMap(FontFace font, boolean loadAll, boolean symbolic) {
      this.font = font;
      this.symbolic = symbolic;
      // Bulk loading is forced for OpenType fonts whatever loadAll says.
      if (font.isOpenType() || loadAll) {
         this.loadMappings();
      } else {
         // Only U+FFFF is mapped up front here; every other character is resolved on demand by
         // mapCharacter.
         this.mapCharacter('\uffff');
      }
   }

   public CharToGlyphMap(FontFace font, boolean loadAll) {
      this(font, loadAll, false);
   }

   /**
    * Returns the cached index for ch, or assigns one, or returns -1 for a zero-width glyph outside
    * the allowed range; a -1 result is not cached, so the char map is queried again on each such
    * call.
    */
   public final int mapCharacter(char ch) {
      Object cached = this.charCache.get(ch);
      int index;
      if (cached != null) {
         index = TypeHelper.unbox(cached, int.class).intValue();
      } else {
         GlyphInfo glyph = this.font.getCharMap().getGlyph(ch);
         // Zero-width glyphs are kept only for combining diacritical marks.
         if (glyph.getAdvance() == 0 && (ch < 768 || ch > 879)) {
            return -1;
         }

         // A glyph already reached through another character reuses its index, so both characters
         // map to the same slot.
         Object cachedGlyph = this.glyphCache.get(glyph.getId());
         if (cachedGlyph != null) {
            index = TypeHelper.unbox(cachedGlyph, int.class).intValue();
            this.charCache.put(ch, index);
         } else {
            // New glyphs take the next index from glyphCache, and the same index is stored in both
            // caches to keep them aligned.
            index = this.glyphCache.nextIndex();
            this.glyphCache.put(glyph.getId(), index);
            this.charCache.put(ch, index);
         }
      }

      return index;
   }

   public final void applyShaping(Stream2 stream, boolean flag) {
      this.applyShapingWithFlags(stream, flag, false);
   }

   public final void applyShapingWithFlags(Stream2 stream, boolean flag, boolean extraFlag) {
      FontSourceReader reader = new FontSourceReader();
      // Symbolic OpenType fonts are read without the caches; every other font passes both caches
      // and both flags to readComplex.
      if (this.font.isOpenType() && this.symbolic) {
         reader.readSimple(this.font, stream);
      } else {
         reader.readComplex(this.font, this.charCache, this.glyphCache, stream, flag, extraFlag);
      }

   }

   public final Hashtable2 buildGlyphs() {
      FontSourceReader reader = new FontSourceReader();
      // A new reader is created per call, and the map is built only from glyphs already recorded
      // in glyphCache.
      Hashtable2 glyphs = reader.buildMap(this.font, this.glyphCache, this.font.getXHeight());
      return glyphs;
   }

   public final IntHashtable getCharCache() {
      return this.charCache;
   }

   public final FontFace getFont() {
      return this.font;
   }

   /**
    * Prefers a segmented subtable and falls back to a direct one; if the best subtable is neither,
    * nothing is loaded.
    */
   private void loadMappings() {
      SegmentedCharMap segmented = TypeHelper.cast(this.font.getTable().getBestSubtable(), SegmentedCharMap.class);
      if (segmented != null) {
         int segmentCount = segmented.getSegmentCount();

         for(int segment = 0; segment < segmentCount; ++segment) {
            int start = segmented.getStartCodes()[segment];
            int end = segmented.getEndCodes()[segment];
            int code = start;

            // Each segment's range is inclusive of its end code.
            while(code <= end) {
               char ch = (char)code;
               GlyphInfo glyph = this.font.getCharMap().getGlyph(ch);
               this.charCache.put(ch, glyph.getId());
               ++code;
            }
         }
      } else {
         DirectCharMap direct = TypeHelper.cast(this.font.getTable().getBestSubtable(), DirectCharMap.class);
         if (direct != null) {
            // The direct map is walked from 0 up to but not including U+FFFF.
            for(char ch = 0; ch < '\uffff'; ++ch) {
               int glyphIndex = direct.getGlyphIndex(ch);
               this.charCache.put(ch, glyphIndex);
            }
         }
      }

   }
}
