/*
 * Builds an indexed renderer, loads the table stored in the glyph index map under the
 * findCmapIndex key, and then fills offset slots of a TemplateMap through writeProperties. Each
 * slot is filled from the entry keyed by a fixed position in getGlyphs(), resolved against the
 * caller's IndexedStore.
 */
package com.belvovio.viewer.internal.layout6;

final class StyledLayoutInitializer extends IndexedRenderer {
   public StyledLayoutInitializer(
         com.belvovio.viewer.internal.collections7.Dictionary3<Integer, ByteSlice2> glyphMap,
         PageRenderer5 info) {
      super(glyphMap, info);
      // This is the same loading step as in LayoutInitializer, and it runs in the constructor,
      // before any call to writeProperties can happen.
      ByteSlice2 segment = (ByteSlice2) this.getGlyphIndexMap().get_Item(this.findCmapIndex());
      this.loadTable(segment.copy());
   }

   /**
    * Writes 21 slots between 57 and 83, not in ascending order; slots 63, 64, 65, 72, 76 and 77
    * are left alone. getGlyphs() must have more than 264 elements, and each entry looked up must
    * be a PropertyValueReader2, or the cast fails.
    */
   public final void writeProperties(TemplateMap record, IndexedStore<ByteSlice2> table) {
      // Each line reads the glyph id at one array position, fetches the entry for it, resolves
      // that entry against table and stores the result in one slot; for example, position 20 feeds
      // slot 57.
      record.setOffset(57, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[20]), table));
      record.setOffset(58, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[21]), table));
      record.setOffset(67, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[7]), table));
      record.setOffset(71, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[12]), table));
      record.setOffset(74, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[28]), table));
      record.setOffset(69, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[10]), table));
      record.setOffset(73, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[26]), table));
      record.setOffset(60, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[25]), table));
      record.setOffset(62, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[145]), table));
      record.setOffset(61, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[55]), table));
      record.setOffset(68, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[8]), table));
      record.setOffset(78, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[9]), table));
      record.setOffset(70, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[11]), table));
      record.setOffset(79, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[13]), table));
      record.setOffset(80, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[14]), table));
      record.setOffset(75, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[29]), table));
      record.setOffset(81, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[30]), table));
      record.setOffset(82, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[31]), table));
      record.setOffset(83, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[71]), table));
      record.setOffset(59, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[24]), table));
      record.setOffset(66, this.resolveIndex((PropertyValueReader2) this.getEntries().get_Item(this.getGlyphs()[264]), table));
   }
}
