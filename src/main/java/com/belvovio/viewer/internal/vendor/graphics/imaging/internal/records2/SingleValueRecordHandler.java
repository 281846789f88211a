/*
 * Reads and writes a record whose data is one unsigned 16-bit value. Reading also passes that
 * value to the reader's releaseHandle, so parsing this record changes reader state as well as the
 * record. No parent read takes place, so the value starts the record data.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.records2;

import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.RecordContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfValueRecord;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.binarywriter.RecordWriter;
import com.belvovio.viewer.internal.binarywriter.WmfBinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class SingleValueRecordHandler extends RecordHandler {

    @Override
    public void read(WmfRecord record, WmfBinaryReader reader, RecordContext context) {
        // Null from TypeHelper.as means the record is not a WmfValueRecord, which is reported as
        // ArgumentException.
        WmfValueRecord valueRecord = TypeHelper.as(record, WmfValueRecord.class);
        if (valueRecord == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), " don't read object ", TypeNames.typeOf(record).getName()}));
        }

        // The unsigned read keeps values from 32768 to 65535 positive.
        valueRecord.setValue(reader.readUnsignedShort());
        // This must follow setValue because it takes the stored value; the release happens only on
        // read, not on write.
        reader.releaseHandle(valueRecord.getValue());
    }

    @Override
    public void write(WmfRecord record, RecordWriter writer) {
        WmfValueRecord valueRecord = TypeHelper.as(record, WmfValueRecord.class);
        if (valueRecord == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), " don't write object ", TypeNames.typeOf(record).getName()}));
        }
        writer.writeUnsignedShort(valueRecord.getValue());
    }
}
