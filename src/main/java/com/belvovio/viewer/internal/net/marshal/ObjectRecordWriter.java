/*
 * Writes an object record body in one of two ways. A continuable record is written as its total
 * object size followed by its raw data bytes. Otherwise the object type selects a dedicated writer
 * for the object data. The stream position before and after that writer gives the number of bytes
 * it wrote, which is then checked against the record's data size: an overrun throws, and a gap of
 * more than four bytes is logged.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.brush.ImageBrush;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ObjectRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.serialization.writers.BlockWriter;
import com.belvovio.viewer.internal.imaging.engine.shared.core.objectwriters.ExtendedWriter;
import com.belvovio.viewer.internal.imaging.engine.shared.core.objectwriters.GroupWriter;
import com.belvovio.viewer.internal.imaging.engine.shared.core.objectwriters.ImageBrushWriter;
import com.belvovio.viewer.internal.serialization.writers.ListWriter;
import com.belvovio.viewer.internal.imaging.engine.shared.core.objectwriters.PathWriter;
import com.belvovio.viewer.internal.serialization.writers.PatternWriter;
import com.belvovio.viewer.internal.imaging.engine.shared.core.objectwriters.SizedWriter;
import com.belvovio.viewer.internal.serialization.writers.TableWriter;
import com.belvovio.viewer.internal.imaging.engine.shared.runtime.lang.IntExtensions;
import com.belvovio.viewer.internal.imaging.engine.shared.runtime.lang.StringExtensions;

public class ObjectRecordWriter
        extends RecordWriter {
    @Override
    public void writeBody(RecordHeader header, AsyncStream stream) {
        final ObjectRecord objectRecord = (ObjectRecord)header;
        final BinaryWriter writer = new BinaryWriter(stream);
        final boolean continuable = objectRecord.isContinuable();
        if (continuable) {
            // This branch writes the stored bytes as they are and runs no size check.
            writer.writeInt(objectRecord.getTotalObjectSize());
            writer.writeBytes(objectRecord.getData());
        } else {
            final int dataSize = objectRecord.getDataSize();
            // blockSize holds the same value as dataSize. Both are passed to the writers that take
            // a size.
            final int blockSize = dataSize;
            // This is captured before dispatch, so the difference taken at the end counts only the
            // object writer's bytes.
            final long position = stream.getPosition();
            switch (objectRecord.getObjectType()) {
                case 0: {
                    // Type 0 is rejected before anything is written.
                    throw new MetafileStateException("The object is not a valid object.");
                }
                case 1: {
                    new SizedWriter(blockSize).write(objectRecord.getObjectData(), writer);
                    break;
                }
                case 2: {
                    new BlockWriter(blockSize).write(objectRecord.getObjectData(), writer);
                    break;
                }
                case 3: {
                    new TableWriter().write(objectRecord.getObjectData(), writer);
                    break;
                }
                case 4: {
                    new ListWriter().write(objectRecord.getObjectData(), writer);
                    break;
                }
                case 5: {
                    new ImageBrushWriter((ImageBrush)null, dataSize, blockSize).write(objectRecord.getObjectData(), writer);
                    break;
                }
                case 6: {
                    new ExtendedWriter().write(objectRecord.getObjectData(), writer);
                    break;
                }
                case 7: {
                    new PathWriter().write(objectRecord.getObjectData(), writer);
                    break;
                }
                case 8: {
                    new PatternWriter().write(objectRecord.getObjectData(), writer);
                    break;
                }
                case 9: {
                    new GroupWriter().write(objectRecord.getObjectData(), writer);
                    break;
                }
                default: {
                    // Any type outside 0 to 9 lands here. The message shows the type's low eight
                    // bits as an unsigned number from 0 to 255.
                    throw new MetafileStateException("Unknown object type: " + (objectRecord.getObjectType() & 0xFF));
                }
            }
            final int written = (int)(stream.getPosition() - position);
            // The object bytes are already in the stream when this throws, so the caller's stream
            // is left holding the overrun.
            if (written > dataSize)
                throw new MetafileStateException("Stream position is out of object bounds.");
            final int remaining = dataSize - written;
            // Up to four leftover bytes pass silently. With a data size of 100, writing 97 bytes
            // leaves 3 and logs nothing, while writing 90 leaves 10 and logs Count=10.
            if (remaining > 4)
                Diagnostics.logOutput(StringExtensions.concat("Unparsed data remains in the stream. Count=", IntExtensions.toStringInvariant(remaining)));
        }
    }
}
