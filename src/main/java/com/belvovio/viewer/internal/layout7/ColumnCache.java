/*
 * Keeps a font name, charset index and level for each index, and registers every stored font in a
 * shared FontCollection2. Lookups for an index that was never stored fall back to the default
 * index, which setDefaultIndex can move.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ColumnCache {
   private int defaultIndex;
   private FontCollection2 fonts;
   private IntegerList<String> names = new IntegerList<>();
   private IntegerList<Integer> charsets = new IntegerList<>();
   private IntegerList<Integer> levels = new IntegerList<>();

   ColumnCache(FontCollection2 fonts, int defaultIndex) {
      this.fonts = fonts;
      this.defaultIndex = defaultIndex;
   }

   /**
    * Reads the font's name unconditionally, so a null font fails; registers the font before
    * recording its name, charset index and level under index.
    */
   final void put(int index, FontDefinition font, int level) {
      if (index >= 0 && font != null) {
         StringUtils.hasText(font.getName());
      }

      this.fonts.addFont(font);
      this.names.set(index, font.getName());
      this.charsets.set(index, font.getCharsetIndex());
      this.levels.set(index, level);
   }

   /**
    * Falls back from index to the default index, then to index 0; if all three are empty, a
    * default FontDefinition is stored at index with level 0 and its name is returned.
    */
   final String getName(int index) {
      String name;
      if ((name = this.names.get(index)) == null) {
         name = this.names.get(this.defaultIndex);
      }

      if (name == null) {
         name = this.names.get(0);
      }

      if (name == null) {
         this.put(index, new FontDefinition(AttributeMap.getDefaultValue()), 0);
         name = this.names.get(index);
      }

      return name;
   }

   /**
    * Uses the default index's level only when index has no level entry, and 0 when neither has
    * one.
    */
   final int getLevel(int index) {
      int level = this.levels.getOrDefault(index, 0).intValue();
      if (!this.levels.containsKey(index)) {
         level = this.levels.getOrDefault(this.defaultIndex, 0).intValue();
      }

      return level;
   }

   /**
    * Integer.MIN_VALUE marks an index with no stored charset.
    */
   final int getCode(int index) {
      return this.charsets.getOrDefault(index, Integer.MIN_VALUE).intValue();
   }

   final void setDefaultIndex(int index) {
      this.defaultIndex = index;
   }
}
