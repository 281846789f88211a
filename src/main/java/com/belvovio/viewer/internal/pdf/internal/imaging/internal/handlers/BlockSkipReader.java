/*
 * Parses one block record from the stream. It builds a BlockRecord from the incoming block in
 * dataArray[0] and reads three 32-bit integers, a chunk and a value that depends on the record's
 * key, then keeps the rest of the record as raw bytes. The single-slot array is an in/out
 * parameter, so the typed record replaces the input and true is returned.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ChunkReaderA;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.BlockRecord;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.DataBlock2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.bytes.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class BlockSkipReader extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] dataArray, Stream2 stream) {
        BlockRecord blockRecord = new BlockRecord(dataArray[0]);
        BinaryReader binaryReader = new BinaryReader(stream);
        // Taken before any field is read, so the byte count below covers the whole record. For
        // example, a declared length of 40 with 28 bytes already consumed leaves 12 bytes for
        // readBytes.
        long position = stream.getPosition();
        blockRecord.setId(binaryReader.readInt32());
        blockRecord.setIndex(binaryReader.readInt32());
        blockRecord.setCount(binaryReader.readInt32());
        blockRecord.setId(ChunkReaderA.read(binaryReader).getValue());
        blockRecord.setValue(ByteHelper.read(blockRecord.getKey(), binaryReader));
        // The rest of the record, up to its declared length, is kept as raw bytes.
        blockRecord.setValue(binaryReader.readBytes(blockRecord.getLength() - ((int) (stream.getPosition() - position))));
        dataArray[0] = blockRecord;
        return true;
    }
}
