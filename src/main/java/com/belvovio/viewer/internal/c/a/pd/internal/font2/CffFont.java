/*
 * Parses the start of a CFF font from a binary reader: the constructor reads the header bytes,
 * then reads two INDEX structures in a row and turns the second one's data block into a
 * CffDictionary via CffDictParser. All reading happens in the constructor, so the reader must sit
 * on the first header byte; write is not supported.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BitWriter;

/**
 * CFF table: reads the header, skips the first INDEX and parses the top DICT INDEX.
 */
public class CffFont extends FontTable {

    private CffReader               				hr;

    private final CffIndex      					topIndex;

    private final CffDictionary 					topDict;

    public CffFont(BinaryReader reader) {

        hr = new CffReader(reader);
        readHeaders();
        // The first INDEX is read only to move the reader past it; its contents are discarded.
        hr.readIndex();
        topIndex = hr.readIndex();
        CffDictParser parser = new CffDictParser(topIndex.getData());
        topDict = new CffDictionary(parser.parse());
    }

    public boolean hasTopDict() {
        return this.topDict.getFontMatrix() != null;
    }

    private void readHeaders()
    {
        hr.readCard8();
        hr.readCard8();
        hr.readCard8();
        hr.readOffSize();
    }

    @Override
    public void write(BitWriter writer)
    {
        throw new NotSupportedException4("Not supposed to write CFF yet because no subsetting for CFF is implemented.");
    }
}
