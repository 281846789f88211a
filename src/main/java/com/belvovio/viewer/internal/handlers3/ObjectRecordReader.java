/*
 * Reads an object record whose payload arrives either whole or in chunks, then parses it with the
 * reader selected by the record's high byte. In the indexed case, chunk bytes are appended to a
 * MemoryStream kept in the source's object map under the unsigned low byte. The handler returns
 * early until that buffer reaches the announced total, then removes it and parses from its start.
 * The parsed section is attached to the record and stored in the source's by-type map under the
 * low byte.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.core.render.metafile.engine.dispatch.RecordDataHandler;
import com.belvovio.viewer.internal.core.render.metafile.engine.exceptions.FormatException;
import com.belvovio.viewer.internal.core.render.metafile.engine.interop.TypeConverter;
import com.belvovio.viewer.internal.core.render.metafile.engine.io.MemoryStream;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.core.render.metafile.engine.io.Stream;
import com.belvovio.viewer.internal.c.a.t.b.model.BaseSection;
import com.belvovio.viewer.internal.c.a.t.b.readers.BrushReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.DrawingRecordReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.GraphicsPathReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.ImageBlockReader;
import com.belvovio.viewer.internal.core.render.metafile.engine.readers.ImageDataReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.ImageHeaderReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.PictureReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.PointRecordReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.TimedRecordReader;
import com.belvovio.viewer.internal.core.render.metafile.engine.records.ObjectStoreRedirect;
import com.belvovio.viewer.internal.core.render.metafile.engine.records.RecordBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.core.render.metafile.engine.runtime.ObjectType;
import com.belvovio.viewer.internal.core.render.metafile.engine.runtime.Strings;

public class ObjectRecordReader extends RecordDataHandler {

    @Override
    public boolean process(final RecordBase[] data, final Stream stream) {
        final ObjectStoreRedirect record = new ObjectStoreRedirect(data[0]);
        RecordReader reader = new RecordReader(stream);
        final int dataSize;
        if (record.isIndexed()) {
            // In the indexed case, the order field holds the chunk size including a 4-byte
            // total-size field. It is moved to the index before order is overwritten with that
            // total.
            record.setIndex(record.getOrder());
            // Subtracting 4 leaves the chunk's data bytes: an index of 104 gives 100 bytes to
            // copy. An index below 4 gives a negative size, which the bounds check rejects.
            final int chunkSize = record.getIndex() - 4;
            record.setOrder(reader.readInt32());
            dataSize = record.getOrder();
            // This runs before the buffer is allocated, so a size beyond the bytes left in the
            // stream throws before any array is created.
            if (chunkSize < 0 || chunkSize > stream.getLength() - stream.getPosition()) {
                throw new FormatException("Object chunk size is out of stream bounds.");
            }
            // The low byte, masked to 0..255, names the object being assembled. The first chunk
            // creates its buffer and later chunks append to it.
            if (!record.getSource().getObjects().containsKey((int) (record.getLowByte() & 0xFF))) {
                record.getSource().getObjects().set_Item(
                        (int) (record.getLowByte() & 0xFF),
                        new MemoryStream()
                );
            }

            final Stream target = (Stream) record.getSource().getObjects().get_Item((int) (record.getLowByte() & 0xFF));

            // Example: a total of 250 sent in chunks of 100, 100 and 50 data bytes returns early
            // twice and parses on the third call.
            byte[] rented = new byte[chunkSize];
            reader.read(rented, 0, rented.length);
            target.write(rented, 0, rented.length);

            // Keep buffering chunks until the whole object has arrived
            if (target.getLength() < dataSize) {
                // The partial record is still written back, but no section is attached to it.
                data[0] = record;
                return true;
            }

            // Removing the buffer before parsing means a later chunk with the same low byte starts
            // a new object.
            record.getSource().getObjects().removeItemByKey((int) (record.getLowByte() & 0xFF));
            // After the writes the buffer is positioned at its end, so it must be rewound for
            // parsing to start at its first byte.
            target.seek(0L, 0);
            reader = new RecordReader(target);
        } else {
            // Without the index flag, the order field itself is the payload size and the reader on
            // the outer stream is used directly.
            dataSize = record.getOrder();
        }

        BaseSection section;
        // The bytes consumed are measured as how far the outer stream moves between here and the
        // end of parsing.
        final long startPos = stream.getPosition();
        // The high byte selects the object kind. Zero is rejected explicitly, and anything above 9
        // falls to the default error.
        switch (record.getHighByte()) {
            case 0x00:
                throw new FormatException("The object is not a valid object.");
            case 0x01:
                // Only the brush, timed record and image block readers receive dataSize up front;
                // the other readers take just the reader.
                section = new BrushReader(dataSize).readBrush(reader);
                break;
            case 0x02:
                section = new TimedRecordReader(dataSize).readRecord(reader);
                break;
            case 0x03:
                section = GraphicsPathReader.readGraphicsPath(reader);
                break;
            case 0x04:
                section = PictureReader.readPicture(reader);
                break;
            case 0x05:
                section = new ImageBlockReader(null, dataSize, dataSize).readImageBlock(reader);
                break;
            case 0x06:
                section = ImageHeaderReader.readImageHeader(reader);
                break;
            case 0x07:
                section = DrawingRecordReader.readDrawing(reader);
                break;
            case 0x08:
                section = PointRecordReader.readPointRecord(reader);
                break;
            case 0x09:
                section = ImageDataReader.readImageData(reader);
                break;
            default:
                throw new FormatException(Strings.concat(new String[]{"Unknown object type: ",
                        IntFormatter.format(record.getHighByte())}));
        }

        record.setPalette(section);

        // For example, a dataSize of 40 with the stream moved 36 bytes gives 36. That passes the
        // bound, and the 4 bytes left do not meet the diagnostic's threshold below.
        final int bytesReaded = (int) (stream.getPosition() - startPos);
        if (bytesReaded > dataSize) {
            throw new FormatException("Stream position is out of object bounds.");
        }

        // A leftover of more than 4 bytes is passed to DiagnosticLog.check with both sizes in the
        // message, instead of raising FormatException here.
        DiagnosticLog.check(dataSize - bytesReaded > 4,
                Strings.concat(new String[]{ObjectType.of(this).getName(),
                        " Unparsed data remains in the stream. PartialSize = ",
                        IntFormatter.format(dataSize), ", ReadedBytes = ",
                        IntFormatter.format(bytesReaded)}));
        // The key is the low byte converted through TypeConverter, which is how later records look
        // up this section.
        record.getSource().getObjectsByType().set_Item(
                TypeConverter.toInt(Byte.valueOf(record.getLowByte()), 6),
                section
        );
        data[0] = record;
        return true;
    }

}
