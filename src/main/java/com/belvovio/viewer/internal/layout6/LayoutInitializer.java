/*
 * Builds an indexed renderer, then loads the table stored in the glyph index map under the key
 * that findCmapIndex returns.
 */
package com.belvovio.viewer.internal.layout6;

class LayoutInitializer extends IndexedRenderer {
   public LayoutInitializer(
         com.belvovio.viewer.internal.collections7.Dictionary3<Integer, ByteSlice2> glyphMap,
         PageRenderer5 info) {
      super(glyphMap, info);
      ByteSlice2 segment = (ByteSlice2) this.getGlyphIndexMap().get_Item(this.findCmapIndex());
      this.loadTable(segment.copy());
   }
}
