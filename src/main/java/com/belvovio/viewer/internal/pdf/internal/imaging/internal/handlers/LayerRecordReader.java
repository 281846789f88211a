/*
 * Parses a layer record from two 32-bit integers and two chunks, stores it back into dataArray[0],
 * the in/out slot, and returns true.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ChunkReaderA;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ChunkReaderB;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.DataBlock2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.LayerRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class LayerRecordReader extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] dataArray, Stream2 stream) {
        LayerRecord layerRecord = new LayerRecord(dataArray[0]);
        BinaryReader binaryReader = new BinaryReader(stream);
        layerRecord.setId(binaryReader.readInt32());
        layerRecord.setIndex(binaryReader.readInt32());
        layerRecord.setIndex(ChunkReaderA.read(binaryReader).getValue());
        // The record's flag picks the reader for the final chunk: ChunkReaderB when set,
        // ChunkReaderA otherwise. That chunk's value is stored as the id.
        if (layerRecord.isFlag()) {
            layerRecord.setId(ChunkReaderB.read(binaryReader).getValue());
        } else {
            layerRecord.setId(ChunkReaderA.read(binaryReader).getValue());
        }
        // Replacing the slot is how the caller receives the typed record. The stream is left just
        // after the last chunk.
        dataArray[0] = layerRecord;
        return true;
    }
}
