/*
 * Supplies a StringEscaper with its reader, writer and stream handler, and fills a LayoutNode2
 * from a FrameData record. applyAttributes reads id, a parent index and depth from the extent,
 * then may apply flags from the document's entry table. It then either returns early, or links a
 * parent, sets label and extension bytes or resets the node. Unless it returned early, it finishes
 * by applying the origin block.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.layout6.bcl.system.StringHelper;

class ValueTableHandler extends StringEscaper
{
    private static final Dictionary3<Integer, Integer> valueTable = buildValueTable();

    static Dictionary3<Integer, Integer> getValueTable()
    {
        return valueTable;
    }

    @Override
    protected SourceComparer createSourceReader()
    {
        return new ValueSourceComparer();
    }

    @Override
    protected ExtendedFormatReader createTargetWriter()
    {
        return new TargetFormatReader();
    }

    @Override
    protected CommandHandler createStreamHandler()
    {
        return new StreamHandler();
    }

    /**
     * Built once when the class loads; each key 1 to 9 maps to itself minus one, e.g. 5 maps to 4.
     */
    private static Dictionary3<Integer, Integer> buildValueTable()
    {
        Dictionary3<Integer, Integer> table = new Dictionary2<Integer, Integer>();
        table.addItem(1, 0);
        table.addItem(2, 1);
        table.addItem(3, 2);
        table.addItem(4, 3);
        table.addItem(5, 4);
        table.addItem(6, 5);
        table.addItem(7, 6);
        table.addItem(8, 7);
        table.addItem(9, 8);
        return table;
    }

    private boolean isFlagSet(ByteSlice2 extension)
    {
        // Byte 4 is read as unsigned and must equal 64 exactly, not merely have that bit set.
        return ((extension.byteAt(4) & 255) == 64);
    }

    public void applyAttributes(LayoutNode2 node, FrameData data)
    {
        // Ints are read at byte offsets 0, 4 and 8, each from its own copy of the extent.
        node.setId(ByteSliceReader.readInt(data.getExtent().copy(), 0));
        int i = ByteSliceReader.readInt(data.getExtent().copy(), 4);
        node.setDepth(ByteSliceReader.readInt(data.getExtent().copy(), 8));

        if (node.getLegacyHandle().getDocument() != null)
        {
            EntryTable table = node.getLegacyHandle().getDocument().getStorage().getEntryTable();
            node.applyFlags(new FlagPair(table.getEntryChecked(222298135).matches(data.getOffset().copy())));
        }

        // A parent index below -1 with the flag set marks the node valid and skips parent, label
        // and extension handling.
        if (i < -1 && isFlagSet(data.getOffset().copy()))
        {
            node.setValid(true);
            return;
        }

        // Zero is treated like -1 as no parent, e.g. 0 sets no parent while 7 links
        // LayoutNode2(7).
        i = i == 0 ? -1 : i;
        if (i != -1)
        {
            node.setParent(new LayoutNode2(i));
        }

        // The one-element array serves as an out-parameter for tryGet and is reused for the second
        // lookup.
        ByteSlice2[] bitextension = { new ByteSlice2() };
        boolean flag = (data.getSequence() != null) && data.getSequence().tryGet(222298113, bitextension);
        if (flag)
        {
            node.setLabel(ByteSliceReader.readString(bitextension[0].copy()));
        }
        flag = data.getSequence() != null && data.getSequence().tryGet(222298120, bitextension);
        if (flag)
        {
            this.applyExtensionBytes(node, bitextension[0].copy());
        }
        else if (i == -1)
        {
            // Without an extension entry and without a parent, resetState clears the node, so
            // label and id are saved first and restored. The node is then valid only if the flag
            // is set and the label is empty.
            String label = node.getLabel();
            int id = node.getId();
            PathTables.resetState(node);

            node.setLabel(label);
            node.setId(id);
            node.setValid((this.isFlagSet(data.getOffset().copy())) && (StringHelper.isNullOrEmpty(node.getLabel())));
        }
        this.applyExtension(node, data);
    }

    protected final void applyExtension(LayoutNode2 node, FrameData data)
    {
        // Origins shorter than 16 bytes leave text and handle unchanged.
        if (data.getOrigin().getLength() < 16)
        {
            return;
        }

        node.setText(GuidUtils.toText(ByteSliceReader.readBlock(data.getOrigin().copy(), 0).getValue()));
        node.setLegacyHandle(ByteSliceReader.readBlock(data.getOrigin().copy(), 32).getValue());
    }
}
