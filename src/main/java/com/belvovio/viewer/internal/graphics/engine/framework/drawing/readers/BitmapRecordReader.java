/*
 * Parses one bitmap object and dispatches its body by data type. A fresh object starts with a
 * five-field header. A reused header skips that step and hands its earlier sub-record to the body
 * reader so that reader can keep filling it. The body reader must consume exactly the object's
 * remaining size, and its result is stored back on the header.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.engine.graphics.metafiles.emf.constants.BitmapDataType;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.DataRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.EmfPlusObject;
import com.belvovio.viewer.internal.c.a.e.a.structures.TransformRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.TypedReference;
import com.belvovio.viewer.internal.array.EnumDefinitions;

class BitmapRecordReader {

    private final TransformRecord header;
    private final int size;
    private final int bufferSize;

    public BitmapRecordReader(TransformRecord header, int size, int bufferSize) {
        this.header = header;
        this.size = size;
        this.bufferSize = bufferSize;
    }

    public final TransformRecord read(BinaryReader reader) {
        TransformRecord record;
        // Sub-record left by a previous call. It stays null for a fresh header, so the body
        // readers allocate new buffers.
        EmfPlusObject header = null;

        int size = this.size;
        int bufferSize = this.bufferSize;

        if (this.header == null) {
            record = new TransformRecord();
            record.setPixelFormat(reader.readInt32());
            record.setRowCount(reader.readInt32());
            record.setStride(reader.readInt32());
            record.setBitsPerPixel(reader.readInt32());
            record.setDataType(reader.readInt32());

            // The five header fields just read take 20 bytes.
            size -= 20;
            bufferSize -= 20;
        } else {
            record = this.header;
            header = this.header.getHeader();
        }

        // Start of the body, used afterwards to check that exactly size bytes were consumed.
        long oldOffset = reader.getStream().getPosition();

        EmfPlusObject result;

        switch (record.getDataType()) {
            case 0:
                // Data type 0 is pixel data and 1 is a typed reference. Any other value throws
                // with the enum name of the type.
                BitmapDataReader dataReader = new BitmapDataReader(record, (DataRecord) header, size, bufferSize);
                result = dataReader.read(reader);
                break;
            case 1:
                TypedReferenceReader referenceReader = new TypedReferenceReader((TypedReference) header, size, bufferSize);
                result = referenceReader.read(reader);
                break;
            default:
                throw new GeometryException(StringHelper.concatStrings(new String[]{"Unknown bitmap data type: ",
                        EnumDefinitions
                                .getName(BitmapDataType.class, record.getDataType())}));
        }

        // A mismatch in either direction throws, whether too many or too few bytes were read.
        if (oldOffset + size != reader.getStream().getPosition()) {
            throw new GeometryException("Readed more bytes than the object size.");
        }

        record.setHeader(result);

        return record;
    }
}
