/*
 * Reads and writes a record whose body is one color, stored on a FontSourceBase; ColorIoUtils does
 * the encoding both ways, so its read and write formats must agree.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.FontSourceBase;
import com.belvovio.viewer.internal.drawing3.internal.context.ReadContext;
import com.belvovio.viewer.internal.drawing3.internal.context.WriteContext;
import com.belvovio.viewer.internal.drawing3.internal.serialization.RecordReaderBase;
import com.belvovio.viewer.internal.binarywriter.ColorIoUtils;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PaletteRecordHandler3 extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext context) {
        // The typed record replaces the generic one in records[0], and read returns true.
        FontSourceBase record = new FontSourceBase(records[0]);
        record.setColor(ColorIoUtils.readColor(reader));
        records[0] = record;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter writer, WriteContext context) {
        // Expects a FontSourceBase and writes its color with the same helper read uses.
        FontSourceBase typedRecord = TypeHelper.cast(record, FontSourceBase.class);
        ColorIoUtils.writeColor(writer, typedRecord.getColor());
    }
}
