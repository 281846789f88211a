package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Ordered set of Class attached to each Mark
 */
class ClassSequence extends FontTable {

    private ObjectList<Integer> classIndices = new ObjectList<Integer>();

    ClassSequence(long parentOffset, long offset) {

        super(parentOffset, offset);
    }

    /**
     * Gets count of element in the Class Sequence
     *
     * @return count of element in the Sequence
     */
    public int getCount() {

        return classIndices.size();
    }

    /**
     * Gets array containing index of element in the Class Sequence
     *
     * @return array containing index of element in the Class Sequence
     */
    public int[] getClassIndices() {

        int[] indices = new int[classIndices.size()];
        for (int i = 0; i < classIndices.size(); i++) {
            indices[i] = classIndices.get_Item(i);
        }
        return indices;
    }

    @Override
    void read(BinaryReader reader) {

        reader.seek(TypeHelper.toLong(offset, 10));
        classIndices = FontTable.readIntList(reader);
    }
}
