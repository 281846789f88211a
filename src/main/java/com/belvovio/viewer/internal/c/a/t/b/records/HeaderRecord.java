/*
 * Parses a fixed header body into a shared FileInfo. When rendered, it sets the metafile's pixel
 * format from the header's one-byte dataOffset field, so readBody must run before renderRecord.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.header.FileInfo;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import java.io.IOException;

/**
 * The header record.
 */
public class HeaderRecord extends Record {

    /**
     * Built together with the record, so rendering before any read sees a fresh FileInfo's
     * defaults.
     */
    private FileInfo header = new FileInfo();

    /**
     * Reads 2+2+4+1 bytes in order: from a start offset of 10, the shorts come from 10 and 12, the
     * int from 14 and the byte from 18; dataSize plays no part.
     */
    @Override
    public void readBody(byte[] recordBytes, int offset, int dataSize) throws ImageException, IOException {
        // Horizontal resolution
        this.header.horizontalResolution = BinaryUtils.readShort(recordBytes, offset);
        offset += 2;

        // Vertical resolution
        this.header.verticalResolution = BinaryUtils.readShort(recordBytes, offset);
        offset += 2;

        // Size of the metafile in bytes
        this.header.sizeBytes = BinaryUtils.readInt(recordBytes, offset);
        offset += 4;

        // Following data offset
        this.header.dataOffset = BinaryUtils.readUnsignedByte(recordBytes, offset);
        offset += 1;
    }

    @Override
    public int getRecordType() {
        return 0x0068;
    }

    @Override
    public void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        // Only the two flag values set a pixel format; any other dataOffset leaves the metafile as
        // it was.
        if (this.header.dataOffset == FileInfo.FLAG_ON) {
            metafile.setPixelFormat(0x00030803);
        } else if (this.header.dataOffset == FileInfo.FLAG_OFF) {
            metafile.setPixelFormat(0x0026200A);
        }
    }
}
