package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary3;

/**
 * Base class for writing records.
 */
abstract class RecordWriterBase extends CharMap<LayoutNode, Integer> {

    /**
     * Initializes a new instance of the {@link RecordWriterBase} class.
     *
     * @param entries The entries.
     */
    protected RecordWriterBase(Dictionary3<Integer, ByteSlice2> entries) {
        setCount(1336);
        setPreferredIds(new int[]{
                131092,
                50331668
        });
        setGlyphIndexMap(entries);
        setGlyphs(new KeyedIndex[getCount()]);
    }

    /**
     * Writes a record entry for the given node.
     *
     * @param id The record identifier.
     * @param node The layout node.
     * @param metadata The metadata.
     * @param nameData The name data.
     * @param valueData The value data.
     */
    protected final void writeRecord(
            int id,
            LayoutNode node,
            PointList<ByteSlice2> metadata,
            ByteSlice2 nameData,
            ByteSlice2 valueData) {

        if (!nameData.hasData() || nameData.getLength() == 16 || nameData.getLength() == 8)
            return;

        node.setValue(FieldTypeCodes.TYPE_0_INT.getKey(), id);

        node.setValue(FieldTypeCodes.TYPE_1_INT.getKey(), BinaryDates.readInt32(nameData.copy(), 4));

        node.setIndex(BinaryDates.readInt32(nameData.copy(), 36));

        super.applyRules(node, metadata, nameData.copy(), valueData.copy());
    }

    /**
     * Processes an entry.
     *
     * @param id The entry identifier.
     * @param node The layout node.
     * @param entryMetadataList The metadata entries.
     * @param context The document context.
     * @param dictionary The target dictionary.
     * @param indexMaps The offset map.
     */
    public abstract void process(
            int id,
            LayoutNode node,
            FrameData entryMetadataList,
            Context context,
            Dictionary3<Integer, LayoutNode2> dictionary,
            IndexMaps indexMaps);
}
