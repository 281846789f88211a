/*
 * Renders one indexed item into a Cell5. The constructor configures the inherited CharMap with a
 * fixed entry count, preferred ids, the given glyph index map and a partly filled KeyedIndex
 * table. renderItem then sends the cell through the page writer, the inherited rules and a final
 * layout pass. The page writer is the only state held here; everything else is kept by the base
 * class.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

abstract class IndexedRenderer
	extends com.belvovio.viewer.internal.layout6.CharMap<com.belvovio.viewer.internal.layout6.Cell5, Integer> {

    private final com.belvovio.viewer.internal.layout6.PageRenderer5 dataWriter;

    protected IndexedRenderer(
            Dictionary3<Integer, ByteSlice2> map,
            com.belvovio.viewer.internal.layout6.PageRenderer5 writer) {
        dataWriter = writer;

        {
            // The count is set first because the glyph array below is sized from getCount(), which
            // gives slots 0 to 714.
            setCount(715);
            setPreferredIds(new int[]{0x20017, 0x3000017});
            setGlyphIndexMap(map);
            setGlyphs(new KeyedIndex[getCount()]);
        }

        // initEntries must run after setGlyphs because it writes into the array installed there.
        // Slots it does not fill stay null, and its highest index, 670, lies within the 715 slots.
        initEntries();

    }

    private void initEntries() {
        getGlyphs()[0] = new KeyedIndex<>(0x11, 0x01);
        getGlyphs()[20] = new KeyedIndex<>(2, 0x29);
        getGlyphs()[21] = new KeyedIndex<>(2, 0x12);
        getGlyphs()[7] = new KeyedIndex<>(0x17, 0x2F);
        getGlyphs()[12] = new KeyedIndex<>(0x10, 0x27);
        getGlyphs()[28] = new KeyedIndex<>(3, 5);
        getGlyphs()[10] = new KeyedIndex<>(16, 9);
        getGlyphs()[26] = new KeyedIndex<>(3, 13);
        getGlyphs()[25] = new KeyedIndex<>(0x16, 0x11);
        getGlyphs()[145] = new KeyedIndex<>(0x15, 0x1A);
        getGlyphs()[55] = new KeyedIndex<>(0x0F, 0x1B);
        getGlyphs()[8] = new KeyedIndex<>(0x10, 0x32);
        getGlyphs()[9] = new KeyedIndex<>(0x10, 0x21);
        getGlyphs()[11] = new KeyedIndex<>(0x10, 0x23);
        getGlyphs()[13] = new KeyedIndex<>(0x10, 0x0A);
        getGlyphs()[14] = new KeyedIndex<>(0x10, 0x26);
        getGlyphs()[19] = new KeyedIndex<>(7, 0x22);
        getGlyphs()[22] = new KeyedIndex<>(2, 8);
        getGlyphs()[23] = new KeyedIndex<>(2, 6);
        getGlyphs()[27] = new KeyedIndex<>(3, 0x20);
        getGlyphs()[29] = new KeyedIndex<>(3, 0x24);
        getGlyphs()[30] = new KeyedIndex<>(3, 7);
        getGlyphs()[31] = new KeyedIndex<>(3, 0x25);
        getGlyphs()[39] = new KeyedIndex<>(0x13, 0x33);
        getGlyphs()[43] = new KeyedIndex<>(8, 4);
        getGlyphs()[71] = new KeyedIndex<>(0x12, 0x1E);
        getGlyphs()[72] = new KeyedIndex<>(4, 12);
        getGlyphs()[73] = new KeyedIndex<>(4, 40);
        getGlyphs()[74] = new KeyedIndex<>(4, 0x30);
        getGlyphs()[630] = new KeyedIndex<>(0x10, 0x37);
        getGlyphs()[631] = new KeyedIndex<>(0x10, 0x38);
        getGlyphs()[634] = new KeyedIndex<>(2, 0x39);
        getGlyphs()[668] = new KeyedIndex<>(1, 0x3A);
        getGlyphs()[669] = new KeyedIndex<>(0x10, 0x3C);
        getGlyphs()[670] = new KeyedIndex<>(3, 0x3D);
        getGlyphs()[24] = new KeyedIndex<>(2, 0x2B);
        getGlyphs()[264] = new KeyedIndex<>(2, 0x2A);
    }

    /**
     * Applies the base rules to the cell, using the given store, a copy of the given slice
     * and a copy of the empty slice.
     *
     * @param target the cell to update
     * @param data   the slice to copy
     * @param points the store of slices
     */
    private void bindSource(com.belvovio.viewer.internal.layout6.Cell5 target, ByteSlice2 data, IndexedStore<ByteSlice2> points) {
        // Both slices reach applyRules through copy(), so the shared EMPTY instance itself is
        // never passed in.
        super.applyRules(
                target,
                points,
                data.copy(),
                ByteSlice2.EMPTY.copy());
    }

    public final void renderItem(
            int index, Cell5 cell, FrameData frame, Context context,
            Dictionary2<Integer, LayoutNode> shapes) {
        // The steps run in a fixed order. The context is set, the item index is stored under
        // ITEM_INDEX, and the page writer fills the cell. The rules then run over the frame's
        // extent and sequence, and finalizeLayout runs last on the cell.
        setContext(context);

        cell.put(CellKey.ITEM_INDEX.getId(), index);
        dataWriter.renderPage(cell, frame, shapes);
        bindSource(cell, frame.getExtent().copy(), frame.getSequence());

        new ShapeLayouter().finalizeLayout(cell);
    }
}
