/*
 * Reads one anchor table per class, each placed relative to a shared base offset, and keeps them
 * in class order so getAnchor can fetch them by class index.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class AnchorOffsets {
    private int classCount;
    private ItemList<AnchorTable> anchors = new ItemList<AnchorTable>();

    private long offset;

    public AnchorOffsets(long offset, int classCount, ItemList<Integer> anchorOffsets, FontStreamReader stream) {
        this.classCount = classCount;
        // The offset list must hold exactly one entry per class. A mismatch fails before any table
        // is read.
        if (classCount != anchorOffsets.size())
            throw new FontFormatException2(StringUtil.format(StringUtil.concat("array of anchor offsets has incorrect length = {0} ",
                    "when ClassCount for this array = {1}"), anchorOffsets.size(), classCount));
        this.offset = offset & 0xFFFFFFFFL;
        // Each table starts at the base offset plus its entry taken as unsigned 16-bit, so base
        // 100 with entry 0xFFFF gives 65635.
        for (int i = 0; i < classCount; i++)
            this.anchors.addItem(
                    TableBase2.readTable(new AnchorTable(offset + (anchorOffsets.get_Item(i).intValue() & 0xFFFF)), stream));
    }

    /// <summary>
    /// Retrieves the anchor table with the specified glyph class.
    /// </summary>
    public final AnchorTable getAnchor(int anchorClass) {
        return this.anchors.get_Item(anchorClass);
    }
}
