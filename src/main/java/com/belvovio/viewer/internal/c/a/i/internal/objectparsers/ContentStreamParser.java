/*
 * Decodes a metrics record: two floats give width and height, then a bounding rectangle follows
 * whose encoding depends on isDefaultSize(), and the decoded record replaces records[0].
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectparsers;

import com.belvovio.viewer.internal.c.a.i.internal.bytes.RectangleF;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.MetricsRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.FloatRectangleReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.RectangleReader;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing2.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.io.stream2.Stream;

public class ContentStreamParser extends RecordHandler {
    @Override
    public boolean decodeRecords(BaseRecord[] records, Stream stream) {
        MetricsRecord elementRecord = new MetricsRecord(records[0]);
        BinaryReader binaryReader = new BinaryReader(stream);

        elementRecord.setWidth(binaryReader.readFloat());
        elementRecord.setHeight(binaryReader.readFloat());

        RectangleF clipRect = new RectangleF();

        // Both readers leave their result in clipRect, so the rest of the method does not depend
        // on which encoding the stream used.
        if (elementRecord.isDefaultSize()) {
            FloatRectangleReader.readIntRectangle(binaryReader).copyTo(clipRect);
        } else {
            RectangleReader.read(binaryReader).copyTo(clipRect);
        }

        // A copy is stored, so the record does not share the local rectangle.
        elementRecord.setBounds(clipRect.copy());
        records[0] = elementRecord;

        return true;
    }
}
