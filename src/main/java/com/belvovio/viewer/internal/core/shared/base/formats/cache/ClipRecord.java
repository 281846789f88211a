/*
 * Parses a type 49 record: a 4-byte key read at the start offset passed as size, then a
 * PaletteRecord read from the following byte, with both kept in package-private fields.
 */
package com.belvovio.viewer.internal.core.shared.base.formats.cache;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.border.PaletteRecord;

import java.io.IOException;

public final class ClipRecord extends RecordBase {

    int key;
    PaletteRecord clipData;

    @Override
    public void parse(byte[] buf, int size, int limit) throws ViewerException, IOException {
        int offset = size;

        key = ByteReader.readInt(buf, offset);
        offset += 4;

        clipData = new PaletteRecord();
        offset += clipData.readPalette(buf, offset);


    }

    @Override
    public int getType() {
        return 49;
    }

}
