/*
 * Reads a bitmap object that may arrive over several calls, then sends its bytes to the reader for
 * its data type. A first call reads a five-int header into a new record, and a later call reuses
 * the record and its payload. After the sub-reader runs, the stream must have advanced by exactly
 * this call's byte count, and the result becomes the record's payload.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.metafile2.BitmapDataType;
import com.belvovio.viewer.internal.external.imaging.graphics.core.errors.FormatException2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.AbstractPayload;
import com.belvovio.viewer.internal.c.a.t.b.model.ImageContent;
import com.belvovio.viewer.internal.c.a.t.b.model.PathRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.TargetHolder;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.core.imaging.metafile.emfplus.system.Strings;

class BitmapReader {
    private final PathRecord bitmapData;
    /**
     * Byte count for this call, including the 20 header bytes when the header is read here.
     */
    private final int width;
    private final int height;

    public BitmapReader(PathRecord bitmapData, int width, int height) {
        this.bitmapData = bitmapData;
        this.width = width;
        this.height = height;
    }

    public final PathRecord readBitmap(RecordReader reader) {
        PathRecord record;
        AbstractPayload payload;

        int bitmapSize = this.width;
        int bitmapHeaderSize = this.height;

        if (this.bitmapData == null) {
            record = new PathRecord();

            record.setMode(reader.readInt());
            record.setLeft(reader.readInt());
            record.setRight(reader.readInt());
            record.setTop(reader.readInt());
            record.setBottom(reader.readInt());

            // the five ints above take 20 bytes
            payload = null;
            // Example: a width of 100 leaves 80 bytes for the data reader when the header is read
            // here.
            bitmapSize -= 20;
            bitmapHeaderSize -= 20;
        } else {
            record = this.bitmapData;
            // The carried payload must match the data type in bottom, or the cast below fails with
            // a ClassCastException.
            payload = record.getPayload();
        }

        long pos = reader.getStream().position();
        AbstractPayload result;
        switch (record.getBottom()) {
            case 0:
                BitmapDataReader dataReader1 =
                        new BitmapDataReader(record, (ImageContent) payload,
                                bitmapSize, bitmapHeaderSize);
                result = dataReader1.readBitmap(reader);
                break;
            case 1:
                BitmapPixelReader dataReader2 = new BitmapPixelReader(
                        (TargetHolder) payload, bitmapSize, bitmapHeaderSize);
                result = dataReader2.readPixelData(reader);
                break;
            default:
                throw new FormatException2(Strings.concat(new String[]{"Unknown bitmap data type: ",
                        EnumBase.getName(BitmapDataType.class,
                                record.getBottom())}));
        }

        // Both sub-readers take exactly bitmapSize bytes from this reader, so any other advance is
        // an error.
        if (!(pos + bitmapSize == reader.getStream().position()))
            throw new FormatException2("Readed more bytes than the object size.");

        record.setPayload(result);
        return record;
    }
}
