/*
 * Parses an Annotation2 from three ints, a bounds rectangle, a text whose length is the z-order
 * value, and raw bytes filling out the rest of a record sized by getOrder. The stream position is
 * noted before any read so that the bytes consumed can be measured. If either the text length or
 * the leftover size is out of range, an IllegalArgumentException is thrown.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.core.media.graphics.lib.readers.PrimitiveArrays;
import com.belvovio.viewer.internal.c.a.t.b.readers.QuadReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.Annotation2;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class PathRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        Annotation2 c = new Annotation2(dests[0]);
        RecordReader rdr = new RecordReader(source);
        // This is captured before the first readInt, so the subtraction below counts every byte
        // this handler has consumed.
        long start = source.getPosition();

        c.setX(rdr.readInt());
        c.setY(rdr.readInt());
        c.setZOrder(rdr.readInt());
        c.copyBoundsTo(QuadReader.readQuad(rdr).toRectangle());
        if (c.getZOrder() < 0 || c.getZOrder() > c.getOrder()) {
            throw new IllegalArgumentException("Invalid text length in record");
        }
        c.setText(PrimitiveArrays.readString(c.getZOrder(), rdr));
        // The rest of the record, after what has been read since start, is raw data
        long remaining = (long) c.getOrder() - (source.getPosition() - start);
        // For example, with an order of 100 and 40 bytes consumed since start, 60 bytes are read
        // as data; if 110 bytes had been consumed, remaining would be -10 and the check throws.
        if (remaining < 0 || remaining > c.getOrder()) {
            throw new IllegalArgumentException("Invalid record size");
        }
        c.setData(rdr.readBytes((int) remaining));

        dests[0] = c;
        return true;
    }
}
