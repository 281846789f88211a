/*
 * Reads an image data record: a header, a type count, and then a type-specific header, where 0
 * selects bitmap fields and 1 selects vector fields.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.EmptyRecord2;
import com.belvovio.viewer.internal.c.a.t.b.model.HeaderRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

public class ImageDataReader2 {
    public static HeaderRecord readImageData(RecordReader reader) {
        HeaderRecord result = new HeaderRecord();
        result.setRecordHeader(RecordHeaderReader.readRecordHeader(reader));
        result.setCount(reader.readInt32());

        EmptyRecord2 imgDataHeader = null;
        switch (result.getCount()) {
            case 0:
                imgDataHeader = BitmapImageReader.readBitmapImage(reader);
                break;

            case 1:
                imgDataHeader = VectorImageReader.readVectorImage(reader);
                break;

            // Any other type reads nothing more and leaves the header null, so the remaining bytes
            // stay for the caller.
            default:
                break;
        }
        result.setHeader(imgDataHeader);

        return result;
    }
}
