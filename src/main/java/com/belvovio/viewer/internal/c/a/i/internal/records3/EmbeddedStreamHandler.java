/*
 * Reads and writes a record that holds a bounding rectangle, an int length and a block handled by
 * BlockIo. On read, the block size is queried only after the length has been stored on the box. On
 * write, the block is first serialized into a temporary memory stream so its exact byte count is
 * known. The box length is updated from that count, and only then are the rectangle, the block
 * size and the buffered bytes written to w.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.Box;
import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.EmbeddedStreamBox;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.records4.BlockIo;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class EmbeddedStreamHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] result, BinaryReader r, ReadContext context) {
        EmbeddedStreamBox box = new EmbeddedStreamBox(result[0]);
        box.setBounds(RectangleSerializer.readRectangle(r));
        int length = r.readInt();
        box.setLength(length);
        box.setBlock(BlockIo.readBlock(r, box.getBlockSize()));
        result[0] = box;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter w, WriteContext context) {
        EmbeddedStreamBox box = TypeHelper.cast(record, EmbeddedStreamBox.class);
        byte[] data;
        MemoryStream2 tmp = new MemoryStream2();

        BinaryWriter tw;
        // The nested finally blocks dispose the temporary writer and then its stream, even when
        // writeBlock throws. The bytes are copied out with toArray before either one is disposed.
        try {
            tw = new BinaryWriter(tmp);

            try {
                BlockIo.writeBlock(tw, box.getBlock());
                // Flushing first lets any bytes the writer still holds reach tmp before they are
                // copied.
                tw.flush();
                data = tmp.toArray();
            } finally {
                tw.dispose();
            }
        } finally {
            tmp.dispose();
        }

        box.setLength(data.length);
        RectangleSerializer.writeRectangle(w, box.getBounds());
        w.writeInt(box.getBlockSize());
        w.writeBytes(data, 0, data.length);
    }
}
