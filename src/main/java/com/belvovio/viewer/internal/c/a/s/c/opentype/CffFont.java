/*
 * Parses the start of a CFF font in the constructor, in a fixed order, because each read advances
 * the shared reader. It skips three header bytes and an offset-size byte, reads one index and
 * discards it, then parses the data of the second index as a DICT and keeps the result as a
 * CffFontInfo.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.shared.graphics.io.BinaryReader;

public class CffFont extends FontProviderBase {
    private final CffFontInfo fontInfo;
    private final CffIndex stringIndex;
    private CffReader reader;

    public CffFont(BinaryReader binaryReader) {
        this.reader = new CffReader(binaryReader);

        readHeaderSkips();

        // the first index is read and discarded
        this.reader.readIndex();
        stringIndex = this.reader.readIndex();

        DictParser parser = new DictParser(stringIndex.getData());
        fontInfo = new CffFontInfo(parser.parseDictionary());
    }

    /**
     * True when the parsed dictionary yields a non-null value for the key that getFontMatrixEntry
     * reads.
     */
    public final boolean hasFontDictionary() {
        ItemList<Double> fontDictEntry = fontInfo.getFontMatrixEntry();
        return fontDictEntry != null;
    }

    private void readHeaderSkips() {
        reader.readHeaderByte();
        reader.readHeaderByte();
        reader.readHeaderByte();
        reader.readOffSize();
    }
}
