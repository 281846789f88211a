/*
 * Builds a table of KeyedIndex positions, then uses it to fill a SecondaryPropertyMap that a
 * ShapeStyleWriter is initialized with before the node's record is written. The constructor hands
 * the shape data to RecordWriterBase, fills the inherited glyph array with initTable and then
 * calls loadTable. writeRecord calls writeFields with the frame's sequence as the store, so each
 * property value comes from resolving an inherited entry against that sequence. The glyph array
 * and the entries map are base-class state read by all of these steps, and writeFields looks
 * entries up through the objects initTable placed in the array.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary3;

class ChartPartWriter extends RecordWriterBase {

    public ChartPartWriter(Dictionary3<Integer, ByteSlice2> shapeData) {
        super(shapeData);
        // initTable runs before loadTable, so the glyph positions already hold their KeyedIndex
        // objects when the table is loaded.
        initTable();
        // findCmapIndex picks which item of getGlyphIndexMap is handed to loadTable, passed as the
        // result of its copy() method.
        loadTable(getGlyphIndexMap().get_Item(findCmapIndex()).copy());
    }

    /**
     * The largest position written is 0x0477 (1143), so the array returned by getGlyphs must hold
     * at least 1144 elements or these assignments throw ArrayIndexOutOfBoundsException.
     * writeFields later indexes the array at many of the same positions and uses the stored
     * objects as keys into getEntries, so moving a position here means moving the matching read
     * there as well.
     */
    private void initTable() {
        getGlyphs()[0x0007] = new KeyedIndex<>(3, 59);
        getGlyphs()[0x001C] = new KeyedIndex<>(6, 58);
        getGlyphs()[0x002A] = new KeyedIndex<>(2, 57);
        getGlyphs()[0x00A9] = new KeyedIndex<>(3, 60);
        getGlyphs()[0x00A4] = new KeyedIndex<>(16, 62);
        getGlyphs()[0x0029] = new KeyedIndex<>(2, 56);
        getGlyphs()[0x0002] = new KeyedIndex<>(16, 61);
        getGlyphs()[0x0078] = new KeyedIndex<>(5, 70);
        getGlyphs()[0x000B] = new KeyedIndex<>(3, 90);
        getGlyphs()[0x000C] = new KeyedIndex<>(3, 89);
        getGlyphs()[0x0192] = new KeyedIndex<>(17, 74);
        getGlyphs()[0x0012] = new KeyedIndex<>(2, 75);
        getGlyphs()[0x0011] = new KeyedIndex<>(10, 73);
        getGlyphs()[0x0005] = new KeyedIndex<>(3, 54);
        getGlyphs()[0x005D] = new KeyedIndex<>(2, 5);
        getGlyphs()[0x0053] = new KeyedIndex<>(8, 71);
        getGlyphs()[0x01B5] = new KeyedIndex<>(2, 76);
        getGlyphs()[0x001D] = new KeyedIndex<>(6, 14);
        getGlyphs()[0x00B2] = new KeyedIndex<>(15, 80);
        getGlyphs()[0x0014] = new KeyedIndex<>(21, 79);
        getGlyphs()[0x0024] = new KeyedIndex<>(2, 13);
        getGlyphs()[0x002E] = new KeyedIndex<>(28, 43);
        getGlyphs()[0x01B7] = new KeyedIndex<>(17, 49);
        getGlyphs()[0x00C8] = new KeyedIndex<>(9, 51);
        getGlyphs()[0x0015] = new KeyedIndex<>(17, 46);
        getGlyphs()[0x0477] = new KeyedIndex<>(25, 103);
        getGlyphs()[0x0026] = new KeyedIndex<>(2, 39);
        getGlyphs()[0x0025] = new KeyedIndex<>(2, 38);
        getGlyphs()[0x00FF] = new KeyedIndex<>(17, 36);
        getGlyphs()[0x0462] = new KeyedIndex<>(29, 92);
        getGlyphs()[0x0028] = new KeyedIndex<>(2, 41);
        getGlyphs()[0x0027] = new KeyedIndex<>(2, 40);
        getGlyphs()[0x000E] = new KeyedIndex<>(1, 2);
        getGlyphs()[0x0066] = new KeyedIndex<>(1, 9);
        getGlyphs()[0x00F9] = new KeyedIndex<>(19, 10);
        getGlyphs()[0x0020] = new KeyedIndex<>(19, 52);
        getGlyphs()[0x0021] = new KeyedIndex<>(19, 53);
        getGlyphs()[0x0019] = new KeyedIndex<>(12, 11);
        getGlyphs()[0x000A] = new KeyedIndex<>(3, 66);
        getGlyphs()[0x001F] = new KeyedIndex<>(6, 65);
        getGlyphs()[0x00AA] = new KeyedIndex<>(3, 69);
        getGlyphs()[0x00A5] = new KeyedIndex<>(16, 68);
        getGlyphs()[0x0004] = new KeyedIndex<>(16, 67);
        getGlyphs()[0x0063] = new KeyedIndex<>(2, 19);
        getGlyphs()[0x01B6] = new KeyedIndex<>(17, 48);
        getGlyphs()[0x0023] = new KeyedIndex<>(2, 12);
        getGlyphs()[0x0064] = new KeyedIndex<>(2, 18);
        getGlyphs()[0x0080] = new KeyedIndex<>(13, 3);
        getGlyphs()[0x0003] = new KeyedIndex<>(28, 44);
        getGlyphs()[0x0010] = new KeyedIndex<>(1, 7);
        getGlyphs()[0x0000] = new KeyedIndex<>(16, 17);
    }

    /**
     * For each listed glyph position it takes the KeyedIndex stored there, fetches the matching
     * entry from getEntries and stores resolveIndex of that entry against store under a fixed
     * property key. Most results go through setValue; two go into numbered slots through
     * setSlotValue instead.
     */
    public final void writeFields(SecondaryPropertyMap props, IndexedStore<ByteSlice2> store) {
        props.setValue(188743687, resolveIndex(getEntries().get_Item(getGlyphs()[0x0007]), store));
        props.setValue(188743708, resolveIndex(getEntries().get_Item(getGlyphs()[0x001C]), store));
        props.setValue(188743722, resolveIndex(getEntries().get_Item(getGlyphs()[0x002A]), store));
        props.setValue(188743849, resolveIndex(getEntries().get_Item(getGlyphs()[0x00A9]), store));
        props.setValue(188743844, resolveIndex(getEntries().get_Item(getGlyphs()[0x00A4]), store));
        props.setValue(188743721, resolveIndex(getEntries().get_Item(getGlyphs()[0x0029]), store));
        props.setValue(188743682, resolveIndex(getEntries().get_Item(getGlyphs()[0x0002]), store));
        props.setValue(188743698, resolveIndex(getEntries().get_Item(getGlyphs()[0x0012]), store));
        props.setValue(188743697, resolveIndex(getEntries().get_Item(getGlyphs()[0x0011]), store));
        props.setValue(188743685, resolveIndex(getEntries().get_Item(getGlyphs()[0x0005]), store));
        props.setValue(188743773, resolveIndex(getEntries().get_Item(getGlyphs()[0x005D]), store));
        props.setValue(188744117, resolveIndex(getEntries().get_Item(getGlyphs()[0x01B5]), store));
        props.setValue(188743709, resolveIndex(getEntries().get_Item(getGlyphs()[0x001D]), store));
        // Slot 0 is derived from the size of the property set on the line above, so that setValue
        // must stay before this call; a size of 20, for example, stores 24.
        props.setSlotValue(0, props.getSize(188743709) + 4);
        // Slot 2 takes a resolved entry directly, the same way the setValue calls do, rather than
        // a derived size.
        props.setSlotValue(2, resolveIndex(getEntries().get_Item(getGlyphs()[0x00B2]), store));
        props.setValue(188743700, resolveIndex(getEntries().get_Item(getGlyphs()[0x0014]), store));
        props.setValue(188743716, resolveIndex(getEntries().get_Item(getGlyphs()[0x0024]), store));
        props.setValue(188744119, resolveIndex(getEntries().get_Item(getGlyphs()[0x01B7]), store));
        props.setValue(188743880, resolveIndex(getEntries().get_Item(getGlyphs()[0x00C8]), store));
        props.setValue(188743701, resolveIndex(getEntries().get_Item(getGlyphs()[0x0015]), store));
        props.setValue(188743718, resolveIndex(getEntries().get_Item(getGlyphs()[0x0026]), store));
        props.setValue(188743717, resolveIndex(getEntries().get_Item(getGlyphs()[0x0025]), store));
        props.setValue(188743720, resolveIndex(getEntries().get_Item(getGlyphs()[0x0028]), store));
        props.setValue(188743719, resolveIndex(getEntries().get_Item(getGlyphs()[0x0027]), store));
        props.setValue(188743765, resolveIndex(getEntries().get_Item(getGlyphs()[0x00F9]), store));
        props.setValue(188743712, resolveIndex(getEntries().get_Item(getGlyphs()[0x0020]), store));
        props.setValue(188743713, resolveIndex(getEntries().get_Item(getGlyphs()[0x0021]), store));
        props.setValue(188743705, resolveIndex(getEntries().get_Item(getGlyphs()[0x0019]), store));
        props.setValue(188743690, resolveIndex(getEntries().get_Item(getGlyphs()[0x000A]), store));
        props.setValue(188743711, resolveIndex(getEntries().get_Item(getGlyphs()[0x001F]), store));
        props.setValue(188743850, resolveIndex(getEntries().get_Item(getGlyphs()[0x00AA]), store));
        props.setValue(188743845, resolveIndex(getEntries().get_Item(getGlyphs()[0x00A5]), store));
        props.setValue(188743684, resolveIndex(getEntries().get_Item(getGlyphs()[0x0004]), store));
        props.setValue(188743779, resolveIndex(getEntries().get_Item(getGlyphs()[0x0063]), store));
        props.setValue(188744118, resolveIndex(getEntries().get_Item(getGlyphs()[0x01B6]), store));
        props.setValue(188743715, resolveIndex(getEntries().get_Item(getGlyphs()[0x0023]), store));
        props.setValue(188743780, resolveIndex(getEntries().get_Item(getGlyphs()[0x0064]), store));
        props.setValue(188743808, resolveIndex(getEntries().get_Item(getGlyphs()[0x0080]), store));
        props.setValue(188743680, resolveIndex(getEntries().get_Item(getGlyphs()[0x0000]), store));
        props.setValue(188743694, resolveIndex(getEntries().get_Item(getGlyphs()[0x000E]), store));
        // Only the 0x0192 entry is treated as optional: it is read only when getEntries contains
        // its key, while every other lookup here calls get_Item with no check.
        PropertyValueReader2 rf = null;
        if (getEntries().containsKey(getGlyphs()[0x0192])) {
            rf = getEntries().get_Item(getGlyphs()[0x0192]);
        }
        // When the optional entry exists, its own getIndex is stored without going through
        // resolveIndex. Otherwise the value is the size of property 188743720, set earlier in this
        // method, plus 8. A size of 12 therefore gives 20, and moving that earlier setValue below
        // this line would change the fallback.
        props.setValue(188744082, rf != null ? rf.getIndex() : props.getSize(188743720) + 8);
    }

    /**
     * A fresh SecondaryPropertyMap is built on every call and used only to initialize the
     * ShapeStyleWriter. The record itself is then written by the five-argument overload, with the
     * frame's sequence, extent and origin.
     */
    @Override
    public void writeRecord(int nodeId, LayoutNode node, FrameData frame, Context ctx, Dictionary3<Integer, LayoutNode2> detailStore, IndexMaps indexMaps) {
        // The context is stored on this writer first, before writeFields and the inherited
        // overload run on this instance.
        setContext(ctx);
        SecondaryPropertyMap headerProps = new SecondaryPropertyMap();
        writeFields(headerProps, frame.getSequence());
        ShapeStyleWriter topStyle = new ShapeStyleWriter(ctx, headerProps);
        // initialize receives the same node, frame, index maps and detail store that this method
        // was given.
        topStyle.initialize(node, frame, indexMaps, detailStore);
        // Calls the five-argument writeRecord overload from the base class. The extent and origin
        // are passed as the results of their copy() methods, not as the frame's own objects.
        writeRecord(nodeId, node, frame.getSequence(), frame.getExtent().copy(), frame.getOrigin().copy());
    }
}
