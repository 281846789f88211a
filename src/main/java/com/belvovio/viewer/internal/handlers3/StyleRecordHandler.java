/*
 * Parses a PathRecord from four ints, stride shorts as indices, points and an optional tuple. The
 * length value and the tag control what follows. Its 1 flag adds a label encoded from the indices,
 * and its 4 flag cuts the points to one. A tag of 1 adds a trailing tuple read by FontReader.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.core.media.graphics.lib.readers.PrimitiveArrays;
import com.belvovio.viewer.internal.c.a.t.b.readers.FontReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.PointReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.PathRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class StyleRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        PathRecord r = new PathRecord(dests[0]);
        RecordReader rdr = new RecordReader(source);

        r.setStart(rdr.readInt());
        r.setLength(rdr.readInt());
        r.setTag(rdr.readInt());
        r.setStride(rdr.readInt());

        // The stride sets how many shorts are read as indices and, unless the 4 flag is set, how
        // many points follow.
        r.setIndices(PrimitiveArrays.readShortArray(r.getStride(), rdr));

        // The label is built from the indices already read, so this step reads no stream bytes; a
        // length of 5 triggers both this label and the single-point rule below.
        if ((r.getLength() & 1) == 1) {
            r.setLabel(PrimitiveArrays.encodeShorts(r.getIndices()));
        }

        // With bit 4 set only a single point follows
        int count = ((r.getLength() & 4) == 4) ? 1 : r.getStride();
        // For example, with stride 6, a length of 2 reads six points, while a length of 4 or 6
        // reads one point.
        r.setPoints(PointReader.readPoints(count, rdr));

        // Only a tag of exactly 1 reads the trailing tuple; any other tag leaves the brush unset
        // here.
        if (r.getTag() == 1) {
            r.setBrush(FontReader.readTuple(rdr));
        }

        dests[0] = r;
        return true;
    }
}
