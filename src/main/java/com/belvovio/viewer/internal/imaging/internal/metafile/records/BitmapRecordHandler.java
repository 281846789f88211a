package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.BitmapObject;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;

/**
 * Represents handler for the binary image record.
 */
public class BitmapRecordHandler extends RecordHandler {
    /**
     * Processes specified record and modifies corresponding print or draw object.
     *
     * @param reader  Metafile reader.
     * @param context Parsing context.
     * @param data    Print or draw object to process.
     * @param size    Size of record in bytes.
     */
    @Override
    protected void process(MetafileReader reader, ParseContext context, ObjectContext data, int size) {
        BitmapObject image = TypeHelper.as(data, BitmapObject.class);

        if (image == null) {
            return;
        }

        // read header
        final int headerSize = reader.readInt();
        image.setHeaderSize(headerSize);

        int numval = reader.readInt();
        if (numval != 40) {
            return;
        }

        final int width = reader.readInt();
        final int height = reader.readInt();

        // skip planes
        reader.getStream().seek(2, 1);

        // only one bit per pixel is supported
        numval = reader.readShort();
        if (numval != 1) {
            return;
        }

        // skip compression type
        reader.getStream().seek(4, 1);

        // image data size
        int dataSize = reader.readInt();
        dataSize += 23;
        if (dataSize <= 0) {
            return;
        }

        reader.getStream().seek((long) size - dataSize, 1);
        if (dataSize > reader.getRemaining()) {
            return;
        }

        byte[] data2 = reader.readBytes(dataSize);
        if (dataSize != data2.length) {
            return;
        }

        image.setWidth(width);
        image.setHeight(height);
        image.setPixelData(data2);

        context.getRootNode().getBitmapTable().put(image.getKey(), image);
    }
}
