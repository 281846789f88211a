/*
 * Default codec for data blocks: read and write move a length-prefixed byte payload through the
 * record reader and writer.
 */
package com.belvovio.viewer.internal.core.common.drawing.imaging.codecs;

import com.belvovio.viewer.internal.c.a.cd.g.data2.DataBlock2;
import com.belvovio.viewer.internal.drawing.records3.RecordWriter;
import com.belvovio.viewer.internal.drawing.records3.WmfReader;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TimedRecord;

public class BaseCodec {
    public DataBlock2 read(WmfReader reader, TimedRecord record) {
        DataBlock2 block = new DataBlock2();
        // The leading unsigned short is both the block id and the payload length, so an id of 5
        // reads 5 bytes. write emits the payload length in that slot.
        block.setBlockId(reader.readUnsignedShort());
        block.setPayload(reader.readBytes(block.getBlockId()));
        return block;
    }

    public void write(DataBlock2 block, RecordWriter writer) {
        byte[] data = block.getPayload();
        writer.writeUnsignedShort(data.length);
        writer.writeBytes(data);
    }
}
