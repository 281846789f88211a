/*
 * Reads the FD select data at the top segment's fdSelectOffset into a RunLengthDecoder: first the
 * format byte, then a raw byte block whose length depends on the format. The top dictionary must
 * already be parsed.
 */
package com.belvovio.viewer.internal.codec.readers;

import com.belvovio.viewer.internal.c.a.cd.g.handlers.CffGlyphSource;
import com.belvovio.viewer.internal.c.a.cd.g.raster.RunLengthDecoder;

/**
 * Reads the type byte and the data of a run table.
 */
public class ValueReader {

    private StreamReader2 reader;
    private CffGlyphSource font;

    public ValueReader(CffGlyphSource gSrc, StreamReader2 fontReader) {
        reader = fontReader;
        font = gSrc;
    }

    public final void read(RunLengthDecoder tCnt) {
        reader.seek(font.getTopSegment().getSettings().fdSelectOffset);
        tCnt.setType(reader.readByte());
        int count = 0;
        // Format 0 holds one byte per glyph. Format 3 holds 3 bytes per range plus 2 trailing
        // bytes after its count, which is not stored, so 4 ranges give 14 data bytes. Any other
        // format leaves an empty data array.
        switch (tCnt.getType()) {
            case 0:
                count = font.getGlyphCount();
                break;
            case 3:
                count = 2 + 3 * (reader.readUShortChecked() & 0xffff);
                break;
        }
        tCnt.setData(new byte[count]);
        for (int i = 0; i < tCnt.getData().length; i++) {
            tCnt.getData()[i] = reader.readByte();
        }
    }
}
