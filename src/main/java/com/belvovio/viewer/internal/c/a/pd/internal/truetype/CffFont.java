/*
 * Reads a font program in a fixed order: four header bytes through skipHeader, then two indexes
 * through createView, keeping the second one. That index's data is parsed by CffDictParser into a
 * map from integers to number lists, held as topDict. isValid reports whether the map has key
 * 1230, and write always throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

public class CffFont extends FontTable {
    private final CffIndex cffData;
    private final NumericTableData topDict;
    private TableReader reader;

    public CffFont(BinaryReader reader) {
        this.reader = new TableReader(reader);
        // Must run before the createView calls so that they start past the four header bytes.
        skipHeader();

        CffIndex namesTable = this.reader.createView();

        cffData = this.reader.createView();
        CffDictParser parser = new CffDictParser(cffData.getData());
        topDict = new NumericTableData(parser.parse());
    }

    public boolean isValid() {
        return topDict.getValueList() != null;
    }

    private void skipHeader() {
        reader.readUInt8();
        reader.readUInt8();
        reader.readUInt8();
        reader.readUInt8Checked();
    }

    @Override
    public void write(BinaryWriter Writer) {
        throw new NotSupportedException4("Not supposed to write CFF yet because no subsetting for CFF is implemented.");
    }
}
