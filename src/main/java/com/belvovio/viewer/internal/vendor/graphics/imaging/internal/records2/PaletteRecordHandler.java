/*
 * Reads and writes a palette record. After the parent handler's fields come a fixed start value
 * that must equal PALETTE_START, an unsigned 16-bit entry count and that many 32-bit entries.
 * Writing emits the start value, then a count taken from the array length, then the entries.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.records2;

import com.belvovio.viewer.internal.vendor.graphics.imaging.errors.ImageFormatException;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.RecordContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfPaletteRecord;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.binarywriter.RecordWriter;
import com.belvovio.viewer.internal.binarywriter.WmfBinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class PaletteRecordHandler extends RegionIndexHandler {
    /**
     * This is the required first value of the palette data: read rejects any other value, and
     * write always emits it.
     */
    public static final int PALETTE_START = 0x0300;

    @Override
    public void read(WmfRecord record, WmfBinaryReader reader, RecordContext context) {
        WmfPaletteRecord paletteRecord = TypeHelper.as(record, WmfPaletteRecord.class);
        if (paletteRecord == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), " don't read object ", TypeNames.typeOf(record).getName()}));
        }
        super.read(record, reader, context);

        // The value is read as unsigned, so the comparison with the constant is exact, with no
        // sign extension.
        if (reader.readUnsignedShort() != PALETTE_START) {
            throw new ImageFormatException("Palette start mast be 0x0300");
        }

        // The count is unsigned, so it ranges from 0 to 65535 and sets how many ints readInts
        // takes.
        int colorCount = reader.readUnsignedShort();
        paletteRecord.getPalette().setEntries(reader.readInts(colorCount));
    }

    @Override
    public void write(WmfRecord record, RecordWriter writer) {
        WmfPaletteRecord paletteRecord = TypeHelper.as(record, WmfPaletteRecord.class);
        if (paletteRecord == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), " don't write object ", TypeNames.typeOf(record).getName()}));
        }

        // The cast keeps the value unchanged because 0x0300 lies within short range.
        writer.writeShort((short) PALETTE_START);
        // The count comes from the array itself, so it matches the number of entries written next.
        writer.writeUnsignedShort(paletteRecord.getPalette().getEntries().length);
        writer.writeInts(paletteRecord.getPalette().getEntries());
    }
}
