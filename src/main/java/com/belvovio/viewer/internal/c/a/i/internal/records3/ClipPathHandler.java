/*
 * Reads and writes a record whose whole payload is the point data handled by IntPointCodec. read
 * builds a ClipPathBox from the box passed in through result[0], stores what readPoint returns as
 * its points, and puts the box back at index 0. write casts the record back to ClipPathBox and
 * passes its points to writePoint, so both directions share one codec and one byte layout.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.Box;
import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.ClipPathBox;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.recordio.RecordReaderBase;

public class ClipPathHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] result, BinaryReader r, ReadContext context) {
        ClipPathBox box = new ClipPathBox(result[0]);
        box.setPoints(IntPointCodec.readPoint(r));
        result[0] = box;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter w, WriteContext context) {
        ClipPathBox box = TypeHelper.cast(record, ClipPathBox.class);
        IntPointCodec.writePoint(w, box.getPoints());
    }
}
