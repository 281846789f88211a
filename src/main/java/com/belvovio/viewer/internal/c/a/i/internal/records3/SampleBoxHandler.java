/*
 * Parses a record with a handle index, an extended header, a data offset, a data length and an
 * optional trailing data block. write emits no bytes and only sets context.status to 2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.SampleBox;
import com.belvovio.viewer.internal.binarywriter.ExtendedHeaderCodec;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.records2.RecordReaderBase;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class SampleBoxHandler extends RecordReaderBase {

    @Override
    public boolean read(Box[] recordHeaderRef, BinaryReader reader, ReadContext context) {
        SampleBox propertyBox = new SampleBox(recordHeaderRef[0]);
        propertyBox.setHandleIndex(reader.readInt32());
        propertyBox.setExtendedHeader(ExtendedHeaderCodec.readHeader(reader));
        propertyBox.setDataOffset(reader.readInt32());
        propertyBox.setDataLength(reader.readInt32());
        // Data is read only for a positive length; a length of zero or less leaves the data unset.
        if (propertyBox.getDataLength() > 0) {
            long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
            // The count is clamped to the bytes left in the stream and to no less than zero.
            // Example: a length of 100 with 40 bytes remaining reads 40, and a length of 30 with
            // 40 remaining reads 30.
            int count = (int) Math.max(0L, Math.min((long) propertyBox.getDataLength(), remaining));
            propertyBox.setData(reader.readBytes(count));
        }
        recordHeaderRef[0] = propertyBox;
        return true;
    }

    @Override
    public void write(Box recordHeader, BinaryWriter writer, WriteContext context) {
        context.status = 2;
    }
}
