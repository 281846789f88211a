/*
 * Decodes one page record into a layout node. The constructor fills fixed slots of the glyph table
 * with KeyedIndex pairs in initMappings, then loads the table entry picked by findCmapIndex.
 * process builds an AlternatePropertyMap from the frame's sequence through writeProperties and
 * lets a PropertyRecordHandler write the node. If the extent holds at least 16 bytes, it then
 * calls writeRecord and stores in TYPE_16_INT the mapped value of a 16-bit code read at offset
 * slot 0. Last, it replaces a NaN TYPE_50_DOUBLE with 0.0 and writes the outline and derived
 * values. writeProperties depends on the slots set in initMappings, and process depends on slot 0
 * being set by writeProperties.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;

final class PageRecordWriter extends RecordWriterBase {
    /**
     * Built once and shared by every instance; process turns any code missing from it into -1.
     */
    private static final Dictionary3<Integer, Integer> defaultMapping = CodeTables.getReverseMap();

    /**
     * The superclass stores entries as the glyph index map and allocates the 1336-slot glyph array
     * that initMappings fills.
     */
    public PageRecordWriter(Dictionary3<Integer, ByteSlice2> entries) {
        super(entries);
        // Runs before loadTable and before any writeProperties call; every slot that
        // writeProperties reads is assigned here.
        initMappings();
        loadTable(getGlyphIndexMap().get_Item(findCmapIndex()).copy());
    }

    /**
     * Each line takes the entry stored under a glyph slot's key, reads it as a
     * PropertyValueReader2, resolves it against the points and stores the result under a property
     * id. Apart from slot 402, no entry is checked for presence before get_Item.
     */
    public final void writeProperties(AlternatePropertyMap map, PointList<ByteSlice2> points) {
        map.setProperty(188743687, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[7]), points));
        map.setProperty(188743708, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[28]), points));
        map.setProperty(188743722, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[42]), points));
        map.setProperty(188743849, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[169]), points));
        map.setProperty(188743844, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[164]), points));
        map.setProperty(188743721, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[41]), points));
        map.setProperty(188743682, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[2]), points));
        map.setProperty(188743698, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[18]), points));
        map.setProperty(188743697, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[17]), points));
        map.setProperty(188743792, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[112]), points));
        map.setProperty(188743685, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[5]), points));
        map.setProperty(188743773, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[93]), points));
        map.setProperty(188744117, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[437]), points));
        map.setProperty(188743709, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[29]), points));
        // Must follow the 188743709 line because it reads that property; for example, a resolved
        // value of 20 sets slot 0 to 24, and process later reads the 16-bit code at byte offset 24
        // of the extent.
        map.setSlot(0, map.getProperty(188743709) + 4);
        // Slot 2 comes from glyph slot 178 rather than from a named property.
        map.setSlot(2, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[178]), points));
        map.setProperty(188743700, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[20]), points));
        map.setProperty(188743716, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[36]), points));
        map.setProperty(188744119, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[439]), points));
        map.setProperty(188743880, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[200]), points));
        map.setProperty(188743701, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[21]), points));
        map.setProperty(188743718, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[38]), points));
        map.setProperty(188743717, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[37]), points));
        map.setProperty(188743720, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[40]), points));
        map.setProperty(188743719, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[39]), points));
        map.setProperty(188743765, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[249]), points));
        map.setProperty(188743712, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[32]), points));
        map.setProperty(188743713, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[33]), points));
        map.setProperty(188743705, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[25]), points));
        map.setProperty(188743690, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[10]), points));
        map.setProperty(188743711, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[31]), points));
        map.setProperty(188743850, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[170]), points));
        map.setProperty(188743845, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[165]), points));
        map.setProperty(188743684, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[4]), points));
        map.setProperty(188743779, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[99]), points));
        map.setProperty(188744118, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[438]), points));
        map.setProperty(188743715, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[35]), points));
        map.setProperty(188743780, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[100]), points));
        map.setProperty(188743808, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[128]), points));
        map.setProperty(188743680, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[0]), points));
        map.setProperty(188743694, resolveIndex((PropertyValueReader2) getEntries().get_Item(getGlyphs()[14]), points));
        PropertyValueReader2 reader = null;

        // Slot 402 is the only optional entry.
        if (getEntries().containsKey(getGlyphs()[402])) {
            reader = (PropertyValueReader2) getEntries().get_Item(getGlyphs()[402]);
        }

        // When slot 402 is present, its index is stored as is rather than passed through
        // resolveIndex. When it is absent, the value is the 188743720 property plus 8, so a value
        // of 30 gives 38; this requires the 188743720 line above to run first.
        map.setProperty(188744082, reader != null ? reader.getIndex() : (map.getProperty(188743720) + 8));
    }

    /**
     * Puts a KeyedIndex built from two integers into each fixed slot number; writeProperties
     * addresses entries only by slot number, so moving a pair to another slot changes which
     * property it feeds.
     */
    private void initMappings() {
        getGlyphs()[7] = new KeyedIndex<>(3, 59);
        getGlyphs()[28] = new KeyedIndex<>(6, 58);
        getGlyphs()[42] = new KeyedIndex<>(2, 57);
        getGlyphs()[169] = new KeyedIndex<>(3, 60);
        getGlyphs()[164] = new KeyedIndex<>(16, 62);
        getGlyphs()[41] = new KeyedIndex<>(2, 56);
        getGlyphs()[2] = new KeyedIndex<>(16, 61);
        getGlyphs()[120] = new KeyedIndex<>(5, 70);
        getGlyphs()[200] = new KeyedIndex<>(9, 51);
        getGlyphs()[11] = new KeyedIndex<>(3, 90);
        getGlyphs()[12] = new KeyedIndex<>(3, 89);
        getGlyphs()[402] = new KeyedIndex<>(17, 74);
        getGlyphs()[18] = new KeyedIndex<>(2, 75);
        getGlyphs()[17] = new KeyedIndex<>(10, 73);
        getGlyphs()[112] = new KeyedIndex<>(1, 6);
        getGlyphs()[5] = new KeyedIndex<>(3, 54);
        getGlyphs()[93] = new KeyedIndex<>(2, 5);
        getGlyphs()[83] = new KeyedIndex<>(8, 71);
        getGlyphs()[437] = new KeyedIndex<>(2, 76);
        getGlyphs()[29] = new KeyedIndex<>(6, 14);
        getGlyphs()[178] = new KeyedIndex<>(15, 80);
        getGlyphs()[20] = new KeyedIndex<>(21, 79);
        getGlyphs()[36] = new KeyedIndex<>(2, 13);
        getGlyphs()[46] = new KeyedIndex<>(28, 43);
        getGlyphs()[439] = new KeyedIndex<>(17, 49);
        getGlyphs()[21] = new KeyedIndex<>(17, 46);
        getGlyphs()[1143] = new KeyedIndex<>(25, 103);
        getGlyphs()[38] = new KeyedIndex<>(2, 39);
        getGlyphs()[37] = new KeyedIndex<>(2, 38);
        getGlyphs()[1122] = new KeyedIndex<>(29, 92);
        getGlyphs()[40] = new KeyedIndex<>(2, 41);
        getGlyphs()[39] = new KeyedIndex<>(2, 40);
        getGlyphs()[14] = new KeyedIndex<>(1, 2);
        getGlyphs()[102] = new KeyedIndex<>(1, 9);
        getGlyphs()[249] = new KeyedIndex<>(19, 10);
        getGlyphs()[32] = new KeyedIndex<>(19, 52);
        getGlyphs()[33] = new KeyedIndex<>(19, 53);
        getGlyphs()[25] = new KeyedIndex<>(12, 11);
        getGlyphs()[10] = new KeyedIndex<>(3, 66);
        getGlyphs()[31] = new KeyedIndex<>(6, 65);
        getGlyphs()[170] = new KeyedIndex<>(3, 69);
        getGlyphs()[165] = new KeyedIndex<>(16, 68);
        getGlyphs()[4] = new KeyedIndex<>(16, 67);
        getGlyphs()[99] = new KeyedIndex<>(2, 19);
        getGlyphs()[438] = new KeyedIndex<>(17, 48);
        getGlyphs()[35] = new KeyedIndex<>(2, 12);
        getGlyphs()[45] = new KeyedIndex<>(28, 42);
        getGlyphs()[100] = new KeyedIndex<>(2, 18);
        getGlyphs()[3] = new KeyedIndex<>(28, 44);
        getGlyphs()[16] = new KeyedIndex<>(1, 7);
        getGlyphs()[0] = new KeyedIndex<>(16, 17);
        getGlyphs()[128] = new KeyedIndex<>(13, 3);
    }

    @Override
    public void process(int index, LayoutNode node, FrameData frame, Context context, Dictionary3<Integer, LayoutNode2> entries, IndexMaps indexMaps) {
        // The context is set before any property is resolved.
        setContext(context);
        AlternatePropertyMap map = new AlternatePropertyMap();
        writeProperties(map, frame.getSequence());

        // The handler writes the node before the length check, so even a short extent leaves the
        // handler's fields on the node.
        PropertyRecordHandler handler = new PropertyRecordHandler(context, map);
        handler.write(node, frame, indexMaps, entries);

        // Under 16 bytes nothing more is done. writeRecord also returns at once for a length of
        // exactly 16, so a 16-byte extent gets no record fields but still gets the code lookup and
        // the later steps.
        if (frame.getExtent().getLength() < 16)
            return;

        // An empty slice is passed as the value data.
        writeRecord(index, node, frame.getSequence(), frame.getExtent().copy(), ByteSlice2.EMPTY.copy());

        // The mask turns the signed 16-bit read into the range 0 to 65535; for example, -1 becomes
        // 65535 before the lookup.
        Integer code = BinaryDates.readInt16(frame.getExtent().copy(), map.getSlot(0)) & 0xFFFF;
        int mapped = MapLookup.getValueOrDefault(defaultMapping, code, -1);
        node.setValue(FieldTypeCodes.TYPE_16_INT.getKey(), mapped);

        // A NaN value becomes 0.0 before the outline and derived writers read the node.
        if (DoubleUtils.isNaN(node.getValue(FieldTypeCodes.TYPE_50_DOUBLE.getKey()).doubleValue()))
            node.setValue(FieldTypeCodes.TYPE_50_DOUBLE.getKey(), 0.0);

        // Outline and derived values are written last, after every field they could read has been
        // set.
        BaseRecordWriter.writeOutline(node);
        BaseRecordWriter.writeDerived(node);
    }
}
