/*
 * Decodes one fixed-layout cell record from a byte slice into a Link, reading each field at the
 * offset its key has in the layout. Two short fields hold node ids, which are looked up in the
 * caller's catalog to set the link's start and end. Two unsigned fields are translated through
 * lookup maps into a kind and a type, and either is left unset when its code has no mapping. When
 * the start node is resolved, the link is marked resolved and labelled from that node's name and
 * index.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.layout6.base.arrays.StringUtil;

class RecordDecoder {
    private static final Dictionary3<Integer, Integer> colorMap = CodeTables.getReverseMap();
    private static final Dictionary3<Integer, Integer> alignMap = createAlignMap();

    /**
     * Subclasses can override this to supply a different offset layout; readCell asks for it once
     * at the start of each call.
     */
    protected TemplateMap createLayout() {
        return new HeaderLayout();
    }

    private static Dictionary3<Integer, Integer> createAlignMap() {
        Dictionary3<Integer, Integer> map = new Dictionary2<>();
        map.addItem(0, 0);
        map.addItem(1, 1);
        map.addItem(2, 2);
        map.addItem(3, 3);
        return map;
    }

    public final void readCell(Link target, ByteSlice2 slice, Dictionary2<Integer, LayoutNode> nodeCatalog) {
        TemplateMap layout = createLayout();
        target.setRank(BinaryDates.readShort(slice.copy(), layout.getOffset(120)));
        int startId = BinaryDates.readShort(slice.copy(), layout.getOffset(121));
        int endId = BinaryDates.readShort(slice.copy(), layout.getOffset(122));
        Integer[] alignValues = {0};
        // The mask keeps the unsigned 16-bit value; a code outside 0 to 3 finds no entry, so the
        // link's kind is left as it was.
        boolean isTrue = alignMap.tryGetValue(BinaryDates.readUShort(slice.copy(), layout.getOffset(123)) & 65535, alignValues);
        int kind = alignValues[0];
        if (isTrue) {
            target.setKind(kind);
        }
        Integer[] colorValues = {0};
        // Same pattern as the kind, but the codes go through the shared reverse table from
        // CodeTables.
        boolean isTrue2 = colorMap.tryGetValue(BinaryDates.readUShort(slice.copy(), layout.getOffset(124)) & 65535, colorValues);
        int clrType = colorValues[0];
        if (isTrue2) {
            target.setType(clrType);
        }
        target.setWeight(BinaryDates.readShort(slice.copy(), layout.getOffset(125)));
        LayoutNode[] formatAttrs = {null};
        boolean isTrue3 = nodeCatalog.tryGetValue(Integer.valueOf(startId), formatAttrs);
        LayoutNode LayoutNode = formatAttrs[0];
        if (isTrue3) {
            target.setStart(LayoutNode);
        }
        // The slot is reset to the first lookup's result before the end-id lookup reuses the
        // array.
        formatAttrs[0] = LayoutNode;
        boolean isTrue4 = nodeCatalog.tryGetValue(Integer.valueOf(endId), formatAttrs);
        LayoutNode LayoutNode2 = formatAttrs[0];
        if (isTrue4) {
            target.setEnd(LayoutNode2);
        }
        // This reads the link's current start, which is set by an earlier call when startId was
        // not in the catalog.
        LayoutNode item = target.getStart();
        if (item != null && item.getValue(LinkProperty.IS_RESOLVED.getKey()).booleanValue()) {
            target.setResolved(true);
            // The label joins the node's name, a decoded separator and the node's index as text.
            target.setLabel(StringUtil.concatStrings(new String[]{item.getValue(LinkProperty.NAME.getKey()), StringDecoder.decode(new byte[]{-81}),
                    IntFormatter.toText(item.getValue(LinkProperty.INDEX.getKey()).intValue())}));
        }
    }
}
