/*
 * Decodes an image-drawing payload in fixed order: image attributes id, source unit, a float
 * source rectangle, a point count, then that many points; the filled image record replaces header
 * slot 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ImageObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeThirteenReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ApplyObjectTypeBFilter extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] header, AsyncStream streamObj) {
        ImageObject image = new ImageObject(header[0]);
        BinaryReader reader = new BinaryReader(streamObj);

        image.setImageAttributesId(reader.readUInt32());
        image.setSrcUnit(reader.readInt32());
        image.setSrcRect(((FloatRectangle) (new ObjectTypeThirteenReader().parse(reader))));
        image.setCount(reader.readUInt32());
        // The flags are tested in order, so if both report true the uncompressed reader wins, and
        // anything else falls through to the third array form; the count read above sets how many
        // entries each reader consumes.
        if (image.isUncompressed()) {
            image.setPointData(ArrayReaders.readUArray(image.getCount(), reader));
              }
        else if (image.isCompressed()) {
            image.setPointData(ArrayReaders.readLArray(image.getCount(), reader));
              }
        else {
            image.setPointData(ArrayReaders.readCArray(image.getCount(), reader));
              }

        header[0] = image;
        return true;
    }

 
}
