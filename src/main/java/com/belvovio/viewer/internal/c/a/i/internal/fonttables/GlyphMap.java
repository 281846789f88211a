/*
 * Holds glyphs keyed by character code and resolves lookups with an optional symbol-font fallback
 * and a default. findGlyph may return null, while getGlyph and findGlyphById fall back to the
 * default glyph, then the space glyph, and throw only when neither exists. putGlyph and addGlyph
 * both overwrite any glyph already stored under the same character.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.core.base.graphics.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fonts2.SymbolFontHelper;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class GlyphMap {
   private final Hashtable2 glyphsByChar = new Hashtable2();
   private GlyphInfo defaultGlyph;
   /**
    * When set, a missed lookup is retried under a character rewritten by SymbolFontHelper.
    */
   private final boolean useFallback;

   public GlyphMap(boolean useFallback) {
      this.useFallback = useFallback;
   }

   public final GlyphInfo findGlyph(char ch) {
      GlyphInfo glyph = (GlyphInfo)this.glyphsByChar.getItem(ch);
      if (glyph != null) {
         return glyph;
      } else if (this.useFallback) {
         // Characters in the symbol range are retried through mapSymbolChar; all others through
         // toPrivateUseChar, and either retry may still return null.
         return SymbolFontHelper.isSymbolCharRange(ch) ? (GlyphInfo)this.glyphsByChar.getItem(SymbolFontHelper.mapSymbolChar(ch)) : (GlyphInfo)this.glyphsByChar.getItem(SymbolFontHelper.toPrivateUseChar(ch));
      } else {
         return null;
      }
   }

   public final void putGlyph(char ch, GlyphInfo glyph) {
      this.glyphsByChar.setItem(ch, glyph);
   }

   public final int getCount() {
      return this.glyphsByChar.size();
   }

   public final void addGlyph(GlyphInfo glyph) {
      this.glyphsByChar.setItem(glyph.getCharCode(), glyph);
   }

   public final GlyphInfo getDefaultGlyph() {
      return this.defaultGlyph;
   }

   public final void setDefaultGlyph(GlyphInfo glyph) {
      this.defaultGlyph = glyph;
   }

   public final GlyphInfo getGlyph(char ch) {
      GlyphInfo glyph = this.findGlyph(ch);
      return glyph != null ? glyph : this.getDefaultOrSpace();
   }

   /**
    * Linear scan over all stored glyphs; if several share the id, whichever the iteration reaches
    * first wins.
    */
   public final GlyphInfo findGlyphById(int id) {
      Iterator iterator = this.glyphsByChar.getValues().iterator();

      try {
         while(iterator.hasNext()) {
            GlyphInfo glyph = (GlyphInfo)iterator.next();
            if (glyph.getId() == id) {
               return glyph;
            }
         }
      } finally {
         // The iterator is disposed only when it implements Disposable, and the finally block also
         // runs on the early return.
         if (TypeHelper.isInstance(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

      return this.getDefaultOrSpace();
   }

   private GlyphInfo getDefaultOrSpace() {
      if (this.defaultGlyph != null) {
         return this.defaultGlyph;
      } else {
         // The space lookup goes through findGlyph, so the symbol fallback also applies to it.
         GlyphInfo space = this.findGlyph(' ');
         if (space == null) {
            throw new InvalidOperationException("Cannot find a glyph for this character code.");
         } else {
            return space;
         }
      }
   }
}
