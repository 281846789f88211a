/*
 * Wraps a base Type1Font so that only referenced glyphs are served and later subset. Name, family,
 * style, descriptor and encoding queries go straight to the base font. The reference tracker
 * reports its add, remove and clear events back to this object, which mirrors each tracked
 * reference as a glyph-name key in glyphCache. getGlyph answers only for tracked references, and
 * Type1FontSubsetter reads glyphCache to decide which CharStrings entries are kept.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.core.rendering.graphics.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.rendering.graphics.internal.interop.CallbackMethod;
import com.belvovio.viewer.internal.core.rendering.graphics.internal.interop.TypeCast;

class CachedType1Font extends Type1Font implements IndexActionTarget, DoubleRect, NameEntry, SubsetCallback {

   private Type1Font baseFont;
   private ObservableList refTracker;
   private ShortTable glyphCache;
   private Object lock = new Object();
   private boolean initialized;

   /**
    * setBaseFont runs first, so initialized is already true. The listeners are attached to a fresh
    * tracker, so every reference added afterwards reaches glyphCache.
    */
   CachedType1Font(Type1Font baseFont) {
      super(baseFont.getSourceInfo());
      this.setBaseFont(baseFont);
      this.refTracker = new ObservableList();
      this.refTracker.addListeners.add(this);
      this.refTracker.removeListeners.add(this);
      this.refTracker.clearListeners.add(this);
      this.glyphCache = new ShortTable();
      this.glyphCache.endUpdate();
   }

   @Override
   public String getFontName() {
      return this.baseFont.getFontName();
   }

   @Override
   public String getFamilyName() {
      return this.baseFont.getFamilyName();
   }

   @Override
   public int getStyleFlags() {
      return this.baseFont.getStyleFlags();
   }

   @Override
   public String getBaseName() {
      return this.baseFont.getBaseName();
   }

   @Override
   public FontDescriptor getFontDescriptor() {
      return this.baseFont.getFontDescriptor();
   }

   @Override
   public EncodingMap getEncoding() {
      return this.baseFont.getEncoding();
   }

   @Override
   public ObservableList getRefTracker() {
      return this.refTracker;
   }

   ShortTable getGlyphCache() {
      return this.glyphCache;
   }

   @Override
   public Font2 getFont() {
      return this.resolveBaseFont();
   }

   /**
    * Tracker membership gates the lookup: an untracked reference yields null rather than whatever
    * the base class would resolve.
    */
   @Override
   public Glyph getGlyph(Marker name) {
      if (this.getRefTracker().containsItem(name)) {
         return super.getGlyph(name);
      }

      return null;
   }

   /**
    * This is a double-checked test on lock. The constructor calls setBaseFont, which sets
    * initialized to true, so this returns baseFont; the exception is reached only while
    * initialized is still false.
    */
   private Font2 resolveBaseFont() {
      if (!this.initialized) {
         synchronized (this.lock) {
            if (!this.initialized) {
               throw new NotImplementedException();
            }
         }
      }

      return this.baseFont;
   }

   void setBaseFont(Type1Font baseFont) {
      this.baseFont = baseFont;
      this.initialized = true;
   }

   @Override
   @CallbackMethod
   public void clearGlyphCache(Object sender) {
      try {
         this.glyphCache.beginUpdate();
         this.glyphCache.clear();
      } finally {
         this.glyphCache.endUpdate();
      }

   }

   /**
    * Removes the key that keyOf derives for the reference, so the cache keeps matching the tracker
    * after a removal.
    */
   @Override
   @CallbackMethod
   public void removeGlyph(Object sender, IndexAction args) {
      try {
         this.glyphCache.beginUpdate();
         this.glyphCache.removeItemByKey(this.keyOf(args.item));
      } finally {
         this.glyphCache.endUpdate();
      }

   }

   /**
    * Stores the glyph name of the added reference. endUpdate runs in finally, so the update
    * bracket closes even if addItem throws.
    */
   @Override
   @CallbackMethod
   public void addGlyph(Object sender, IndexAction args) {
      try {
         this.glyphCache.beginUpdate();
         this.glyphCache.addItem(this.keyOf(args.item));
      } finally {
         this.glyphCache.endUpdate();
      }

   }

   // Resolves a glyph reference to its glyph name; unnamed references map to .notdef.
   String keyOf(Marker name) {
      // A code reference goes through the encoding, so a value of 65 is passed to
      // getGlyphNameByCode as char 'A'. If the result is not a PdfName, the method returns null
      // rather than .notdef.
      LookupSubtableList id = TypeCast.tryCast(name, LookupSubtableList.class);
      PdfName nameId;
      if (id != null) {
         nameId = TypeCast.tryCast(this.getEncoding().getGlyphNameByCode((char)(int)id.getValue()), PdfName.class);
         return nameId != null ? nameId.getName() : null;
      } else {
         nameId = TypeCast.tryCast(name, PdfName.class);
         return nameId != null ? nameId.getName() : PdfName.getNotDef().getName();
      }
   }
}
