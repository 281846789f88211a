/*
 * Parses a wide record: two floats as the X and Y scale, then a chunk whose reader is chosen by
 * the record's flag, with the chunk's value stored as the id. The typed record replaces
 * dataArray[0], and true is returned.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ChunkReaderA;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ChunkReaderB;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.DataBlock2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.WideRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class WideValueReader extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] dataArray, Stream2 stream) {
        WideRecord wideRecord = new WideRecord(dataArray[0]);
        BinaryReader binaryReader = new BinaryReader(stream);
        wideRecord.setScaleX(binaryReader.readFloat());
        wideRecord.setScaleY(binaryReader.readFloat());
        // ChunkReaderB handles the flagged case and ChunkReaderA the rest. The two floats are read
        // before the chunk whatever the flag.
        if (wideRecord.isFlag()) {
            wideRecord.setId(ChunkReaderB.read(binaryReader).getValue());
        } else {
            wideRecord.setId(ChunkReaderA.read(binaryReader).getValue());
        }
        dataArray[0] = wideRecord;
        return true;
    }
}
