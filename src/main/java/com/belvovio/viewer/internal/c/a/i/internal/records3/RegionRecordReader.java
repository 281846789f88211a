/*
 * Reads and writes a region record whose body is only a bounding rectangle, which
 * RectangleSerializer handles in both directions. read returns a RegionRecord built from the
 * caller's box through slot 0 of the array. write casts the box to RegionRecord and writes its
 * bounds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.RegionRecord;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.ReadContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.WriteContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcore.RecordReaderBase;

public class RegionRecordReader extends RecordReaderBase {

    @Override
    public boolean read(Box[] boxBox, BinaryReader binaryReader, ReadContext readContext) {
        RegionRecord region = new RegionRecord(boxBox[0]);
        // The rectangle is the whole body, so RectangleSerializer alone decides how many bytes
        // this record consumes.
        region.setBounds(RectangleSerializer.readRectangle(binaryReader));
        boxBox[0] = region;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter binWriter, WriteContext writeContext) {
        // write expects a RegionRecord, which is the type read places in slot 0.
        RectangleSerializer.writeRectangle(binWriter, TypeHelper.castTo(box, RegionRecord.class).getBounds());
    }
}
