package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.readers.AltPairListReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.PairListReader;
import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.readers.PointListReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.ScaleRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;

/**
 * Reads a float scale and an unsigned 16-bit count, then reads count entries from the stream in
 * one of three list formats. The record's flag tests pick the format, and the list is wrapped and
 * stored as the ScaleRecord's source.
 */
public class ConditionalPairRecord extends RecordHandler {
    @Override
    public boolean process(StyleBase[] record, Stream2 stream) {
        ScaleRecord scale = new ScaleRecord(record[0]);
        RecordReader reader = new RecordReader(stream);
        scale.setScale(reader.readSingle());
        scale.setCount(reader.readUInt16());
        // Checking isHidden first makes the pair-list format win when both isHidden and isExtended
        // are true; the point list is used only when neither is true.
        if (scale.isHidden())
            scale.setSource(
                    BaseArray.wrap(
                            PairListReader.readPairList(scale.getCount(), reader)));
        else if (scale.isExtended())
            scale.setSource(
                    BaseArray.wrap(
                            AltPairListReader.readAltPairList(scale.getCount(), reader)));
        else
            scale.setSource(BaseArray
                    .wrap(PointListReader.readPoints(scale.getCount(), reader)));
        record[0] = scale;
        return true;
    }
}
