/*
 * Builds one row of a base array: it checks that the number of anchor offsets equals the class
 * count, then reads one AnchorTable per mark class from the parent offset plus that class's
 * offset. Afterwards getAnchor(classIndex) returns the anchor for that class.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class BaseArrayRow {

    private int classCount;
    private ObjectList<AnchorTable> anchors = new ObjectList<AnchorTable>();
    private long offset;

    BaseArrayRow(long parentOffset, int classCount, ObjectList<Integer> anchorOffsets, BinaryReader reader) {

        this.classCount = classCount;
        // A length mismatch throws FontFormatException before any anchor table is read.
        if (classCount != anchorOffsets.size()) {
            throw new FontFormatException(StringHelper.format(StringHelper.concat(new String[]
            {
                "array of anchor offsets has incorrect length = {0} ",
                "when ClassCount for this array = {1}"
            }),
            new Object[]
            {
                TypeHelper.boxInt(anchorOffsets.size()),
                TypeHelper.boxInt(classCount)
            }));
        }
        offset = TypeHelper.castToLong(parentOffset, 11);
        for (int i = 0; i < classCount; i++) {

            // Offsets are relative to parentOffset; for example, parent 1000 with class offset 20
            // reads an anchor at 1020. Each anchor is read right away, so the reader's position
            // moves on every pass.
            anchors.addItem(FontTable.readTable(new AnchorTable(parentOffset + TypeHelper.toLong(anchorOffsets.get_Item(i), 8)), reader));
        }
    }

    public int getClassCount() {

        return classCount;
    }

    /**
     * classIndex runs from 0 to classCount - 1, in the same order as the offsets passed to the
     * constructor.
     */
    public AnchorTable getAnchor(int classIndex) {

        return anchors.get_Item(classIndex);
    }
}
