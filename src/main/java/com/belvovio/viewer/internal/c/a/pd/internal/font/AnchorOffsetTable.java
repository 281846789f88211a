/*
 * Builds one AnchorTable for each class from a list of 16-bit offsets that are relative to a
 * common start position. The tables are kept in class order so getAnchor can fetch them by index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.pdf.internal.common.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

class AnchorOffsetTable {
    private int classCount;
    private GenericList<AnchorTable> anchors = new GenericList<AnchorTable>();

    private long baseOffset;

    AnchorOffsetTable(long deferredOffset, int classCount, GenericList<Integer> anchorTableOffsets, FontDataReader reader) {

        this.classCount = classCount;

        // A mismatch between the class count and the number of offsets throws FormatException2
        // before any anchor is read.
        if (classCount != anchorTableOffsets.size())
            throw new FormatException2(StringHelper.format(StringHelper.concat(new String[]{"array of anchor offsets has incorrect length = {0} ", "when ClassCount for this array = {1}"}), new Object[]{TypeHelper.box(Integer.valueOf(anchorTableOffsets.size())), TypeHelper.box(Integer.valueOf(classCount))}));
        this.baseOffset = TypeHelper.toInt64(deferredOffset, 11);
        for (int i = 0; i < classCount; i++) {
            // Each anchor is loaded at deferredOffset plus its own offset, e.g. 100 + 20 = 120,
            // using the shared reader, so the reader is left at the position where the last load
            // ended.
            this.anchors.addItem(OpenTypeTable.loadTable(new AnchorTable(deferredOffset + TypeHelper.toUInt32(anchorTableOffsets.get_Item(i), 8)), reader));
        }
    }

    public int getClassCount() {
        return classCount;
    }

    public AnchorTable getAnchor(int index) {
        return anchors.get_Item(index);
    }
}
