/*
 * Decodes a border block of ten single bytes, taken in order into the ten border values of a new
 * BorderRecord; StyleRecordCodec calls it right after its offset field.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.core.shared.imaging.fileformats.metafile.emf.records6.BorderRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class BorderCodec {
    private BorderCodec() {
    }

    /**
     * Consumes exactly ten bytes from the current position with no length check, so the caller
     * must place the reader at the block start.
     */
    public static BorderRecord readBorder(BinaryReader reader) {
        BorderRecord border = new BorderRecord();
        border.setBorderValue1(reader.readByte());
        border.setBorderValue2(reader.readByte());
        border.setBorderValue3(reader.readByte());
        border.setBorderValue4(reader.readByte());
        border.setBorderValue5(reader.readByte());
        border.setBorderValue6(reader.readByte());
        border.setBorderValue7(reader.readByte());
        border.setBorderValue8(reader.readByte());
        border.setBorderValue9(reader.readByte());
        border.setBorderValue10(reader.readByte());
        return border;
    }
}
