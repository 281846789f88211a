/*
 * Parses a shape record: two 32-bit integers, a chunk, a count, and then a value decoded from the
 * record's key by one of three value readers. The value is wrapped into an array, and the typed
 * record replaces dataArray[0], the in/out slot, with true returned.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ChunkReaderA;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ValueReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ValueReaderA;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ValueReaderB;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.DataBlock2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.ShapeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ShapeDataReader extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] dataArray, Stream2 stream) {
        ShapeRecord shapeRecord = new ShapeRecord(dataArray[0]);
        BinaryReader binaryReader = new BinaryReader(stream);
        shapeRecord.setId(binaryReader.readInt32());
        shapeRecord.setIndex(binaryReader.readInt32());
        shapeRecord.setId(ChunkReaderA.read(binaryReader).getValue());
        // The count is read after the chunk, unlike the branched reader, where it follows a float.
        // The stream must be in exactly this order for the value below to start at the right byte.
        shapeRecord.setCount(binaryReader.readInt32());
        // Type A is tested first, then type B, with ValueReader as the fallback.
        if (shapeRecord.isTypeA()) {
            shapeRecord.setValue(ArrayUtils.wrap((Object) ValueReaderA.read(shapeRecord.getKey(), binaryReader)));
        } else if (shapeRecord.isTypeB()) {
            shapeRecord.setValue(ArrayUtils.wrap((Object) ValueReaderB.read(shapeRecord.getKey(), binaryReader)));
        } else {
            shapeRecord.setValue(ArrayUtils.wrap((Object) ValueReader.read(shapeRecord.getKey(), binaryReader)));
        }
        dataArray[0] = shapeRecord;
        return true;
    }
}
