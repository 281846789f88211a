/*
 * Recognizes a resource record by an 8-byte signature and key, then reads its length-prefixed
 * payload into a BlobRecord and hands that record to PdfAnnotationCodec to decode. tryRead only
 * tests the header. read seeks to offset 8 on its own, so it does not depend on where tryRead left
 * the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.BlobRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PdfAnnotationCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;

public class BinaryRecordLoader implements RecordReader {
    // 0x3842494D = "8BIM", 0x54787432 = "Txt2"
    @Override
    public boolean tryRead(OffsetStream stream, int signature) {
        boolean recognized = false;
        final int HEADER_LENGTH = 8;
        byte[] headerBytes = new byte[HEADER_LENGTH];        
        // When read returns fewer than 8 bytes, recognized stays false instead of comparing a
        // partly filled buffer.
        if (stream.read(headerBytes) == HEADER_LENGTH) {            
            int sig = NumberConverter.readInt(headerBytes, 0);
            int key = NumberConverter.readInt(headerBytes, 4);
            recognized = (sig == 0x3842494D) && (0x54787432 == key);
        }
        return recognized;
    }

    @Override
    public RecordHeader read(OffsetStream stream, int sectionLength) {
        stream.seek(8L, 0);
        // The int is widened to long, so a length with its top bit set stays negative and fails
        // the check below; a length equal to sectionLength is still accepted.
        long len = NumberConverter.readInt(StreamUtils.readBytes(stream, 4), 0);
        if (len < 0 || len > sectionLength) {
            throw new ColorSectionException("Invalid resource data length");
        }
        BlobRecord blobRecord = new BlobRecord();
        byte[] data = StreamUtils.readBytes(stream, len);
        blobRecord.setData(data);
        PdfAnnotationCodec codec = new PdfAnnotationCodec();
        codec.load(blobRecord);
        return blobRecord;
    }
}
