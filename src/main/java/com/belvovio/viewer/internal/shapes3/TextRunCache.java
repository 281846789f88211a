/*
 * Caches font lookups for text runs. findRun turns style, size and rendering options into an int
 * key inside a per-family dictionary. On a miss it asks four entry caches in order, keeping the
 * first non-null answer: this instance's primary and custom ones, then the static registry and
 * fallback ones shared by all instances. A static version counter, bumped when registry font data
 * changes, makes every instance drop its run dictionary on its next findRun.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.c.FallbackFontManager;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FontValue;

class TextRunCache implements Disposable {
   private final Dictionary2<String, Dictionary2<Integer, FontSpec2>> runCache = new Dictionary2();
   private final FontCache fontCache = new FontCache();
   private final EntryCache primaryCache;
   private EntryCache customCache;
   private int version;
   private static int globalVersion = 0;
   private static final EntryCache registryCache;
   private static final FallbackFontProvider fallbackProvider;
   private final EntryCache[] caches;

    static {
        registryCache = new EntryCache(FontRegistry.getInstance());
        fallbackProvider = new FallbackFontProvider();
    }

   /**
    * A null options object gives the custom cache null font names and data.
    */
   public TextRunCache(TextFormat options) {
      primaryCache = new EntryCache(5, getFontCache());
      byte[][] bytes = (byte[][]) null;
      String[] fontNames = null;
      if(options != null) {
         fontNames = options.getFontNames();
         bytes = options.getFontData();
      }

      FallbackFontManager fontManager = new FallbackFontManager(fontNames, bytes);
      customCache = new EntryCache(fontManager);
       caches = new EntryCache[]{primaryCache, customCache, registryCache, fallbackProvider};
   }

   public final FontCache getFontCache() {
      return fontCache;
   }

   public final FontSpec2 findRun(String family, byte style, int non_size, float size, int quality, boolean is_gdi) {
      this.ensureCurrentVersion();
      FontSpec2 spec = null;
      Dictionary2 runs = null;
      // The key packs style (8 bits) and non_size (8 bits) above a 12-bit size term, size times
      // ten converted with TypeUtil.toInt. Style 1 with non_size 0 gives 256 << 12 = 1048576
      // before the size term. After a further 4-bit shift and adding quality, the GDI flag inverts
      // every bit.
      int key = (((style & 255) << 8) + (non_size & 255) << 12) + (TypeUtil.toInt(size * 10.0F, 13) & 4095);
      key = (key << 4) + quality ^ (is_gdi ? -1 : 0);
      Dictionary2[] runsHolder = new Dictionary2[]{runs};
      boolean exists = this.runCache.tryGetValue(family, runsHolder);
      runs = runsHolder[0];
      if(exists) {
         FontSpec2[] specHolder = new FontSpec2[]{spec};
         boolean exists_spec = runs.tryGetValue(Integer.valueOf(key), specHolder);
         spec = specHolder[0];
         if(exists_spec) {
            return spec;
         }
      }

      EntryCache[] entryCaches = this.caches;

      int count = entryCaches.length;

      for(int index = 0; index < count; ++index) {
         EntryCache cache = entryCaches[index];
         spec = cache.getOrCreate(family, style, non_size, size, quality, is_gdi);
         if(spec != null) {
            break;
         }
      }

      if(runs == null) {
         runs = new Dictionary2();
         this.runCache.addItem(family, runs);
      }

      // The result is stored even when every cache returned null, so later calls with the same key
      // return null without asking the caches again.
      runs.addItem(Integer.valueOf(key), spec);
      return spec;
   }

   /**
    * Nothing is cached here; each call asks the same four caches in order.
    */
   public final FontValue findBounds(String fam, float size, int hash) {
      EntryCache[] entryCaches = this.caches;

      int count = entryCaches.length;

      for(int index = 0; index < count; ++index) {
         EntryCache cache = entryCaches[index];
         FontValue bounds = cache.createKey(fam, size, hash);
         if(bounds != null) {
            return bounds;
         }
      }

      return null;
   }

   public static void setFontData(byte[] data) {
      FontRegistry.getInstance().loadData(data);
      incrementVersion();
   }

   /**
    * Clears the shared registry cache at once; each instance's run dictionary is only cleared
    * later by ensureCurrentVersion.
    */
   public static void incrementVersion() {
      registryCache.clear();
      ++globalVersion;
   }

   public final void clearPrimaryCache() {
      primaryCache.clear();
      clearRunCache();
   }

   public final void clearSecondaryCache() {
      // The fallback provider is static, so this clears it for every instance.
      fallbackProvider.clear();
   }

   public final void clearRunCache() {
      runCache.clear();
   }

   @Override
   public final void dispose() {
      getFontCache().dispose();
      EntryCache[] entryCaches = caches;

      int count = entryCaches.length;

      for(int index = 0; index < count; ++index) {
         EntryCache cache = entryCaches[index];
         cache.reset();
      }

        primaryCache.reset();
        customCache.reset();
   }

   private void ensureCurrentVersion() {
      if(version != globalVersion) {
         clearRunCache();
         version = globalVersion;
      }

   }
}
