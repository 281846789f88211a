/*
 * Reads an unsigned 16-bit value into the index and uses it as the entry count for one of three
 * list formats. The format is chosen by the record's flag tests and the result becomes the
 * IndexTargetRecord's target.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.readers.AltPairListReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.PairListReader;
import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.readers.PointListReader;
import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.records.IndexTargetRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;

public class ConditionalValueRecord extends RecordHandler {
    @Override
    public boolean process(StyleBase[] record, Stream2 stream) {
        IndexTargetRecord target = new IndexTargetRecord(record[0]);
        RecordReader reader = new RecordReader(stream);
        target.setIndex(reader.readUInt16());
        // If both isHidden and isExtended are true, isHidden wins and the pair-list reader is
        // used; the point list is used only when neither flag is true.
        if (target.isHidden())
            target.setTarget(
                    BaseArray.wrap(
                            PairListReader.readPairList(target.getIndex(), reader)));
        else if (target.isExtended())
            target.setTarget(
                    BaseArray.wrap(
                            AltPairListReader.readAltPairList(target.getIndex(), reader)));
        else
            target.setTarget(BaseArray
                    .wrap(PointListReader.readPoints(target.getIndex(), reader)));
        record[0] = target;
        return true;
    }
}
