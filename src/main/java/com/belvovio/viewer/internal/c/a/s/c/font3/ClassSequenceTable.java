/*
 * Reads a layout table made of a glyph count, a list of per-position values and a list of rule
 * records, then checks each rule against the glyph count. read seeks to the stored offset, so the
 * offset must be set, for example through loadAt, before read runs; the getters then return what
 * read stored, and getClassIndices converts the list to an int array.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class ClassSequenceTable extends LayoutTable {
    private int glyphCount;
    private ItemList<FontClass> rules;
    private ItemList<Integer> classIndices;

    public final int getGlyphCount() {
        return this.glyphCount;
    }

    public final int getRuleCount() {
        return this.rules.size();
    }

    public final FontClass getRule(int index) {
        return (FontClass) this.rules.get_Item(index);
    }

    public final int[] getClassIndices() {
        return ArrayConverter.toIntArray(this.classIndices);
    }

    public ClassSequenceTable() {
        this.rules = new ItemList();
        this.classIndices = new ItemList();
    }

    @Override
    public void read(FontStreamReader reader) {
        reader.seek(this.offset & 4294967295L);
        this.glyphCount = reader.readUnsignedShort() & '\uffff';
        int ruleCount = reader.readUnsignedShort() & '\uffff';

        int i;
        // Reads glyphCount - 1 entries, so a count of 3 yields 2 values and a count of 0 or 1
        // yields none.
        for (i = 0; i < this.glyphCount - 1; ++i) {
            this.classIndices.addItem(Integer.valueOf(reader.readUnsignedShort()));
        }

        for (i = 0; i < ruleCount; ++i) {
            int sequenceIndex = reader.readUnsignedShort();
            int lookupIndex = reader.readUnsignedShort();
            this.rules.addItem(new FontClass(sequenceIndex, lookupIndex));
        }

        // Throws FontFormatException2 if any rule's first field exceeds glyphCount - 1.
        LayoutTable.checkSequenceIndices(this.rules, this.glyphCount);
    }
}
