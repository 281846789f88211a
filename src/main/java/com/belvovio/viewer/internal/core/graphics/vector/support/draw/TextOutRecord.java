/*
 * Holds one text-drawing record: a byte string with a length prefix, padded to an even size,
 * followed by a position made of two shorts. read parses the record into a TextRecord, writeTo
 * writes it back in the same layout, and play hands it to the graphics context to draw. getLength
 * must agree with what writeTo emits, so both use the same even padding.
 */
package com.belvovio.viewer.internal.core.graphics.vector.support.draw;

import com.belvovio.viewer.internal.bitmap2.RecordBase;
import com.belvovio.viewer.internal.bitmap2.TextRecord;
import com.belvovio.viewer.internal.core.graphics.vector.support.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.BaseRecord;

import java.awt.Point;
import java.io.IOException;

public final class TextOutRecord extends BaseRecord {
    /**
     * Null after the no-argument constructor until read or the other constructor sets it;
     * getLength, writeTo and play all dereference it.
     */
    RecordBase record;

    public TextOutRecord() {
    }

    public TextOutRecord(RecordBase record) {
        this.record = record;
    }

    @Override
    public void read(byte[] data, int pos, int recordSize) throws GraphicsException, IOException {
        int textLength = ByteUtils.readUnsignedShort(data, pos);
        pos += 2;
        record = new TextRecord();
        record.setData(RecordBase.slice(data, pos, textLength));
        // Skips the text rounded up to an even count: 5 bytes of text advance pos by 6, and 4
        // bytes advance it by 4.
        pos += ((textLength + 1) / 2) * 2;
        // The second short becomes x and the first becomes y, the reversed order that
        // writeReversedShortPoint uses on write.
        record.setLocation(new Point(ByteUtils.readShort(data, pos + 2), ByteUtils.readShort(data, pos)));
    }

    @Override
    public int getType() {
        return 1313;
    }

    @Override
    public int getLength() {
        // Counts 2 length bytes, 4 position bytes and the padded text: 5 text bytes give 6 + 6 =
        // 12.
        return 6 + ((record.getData().length + 1) / 2) * 2;
    }

    @Override
    public int writeTo(byte[] data, int pos) {
        ByteUtils.writeShort(data, pos, (short) record.getData().length);
        pos += 2;
        System.arraycopy(record.getData(), 0, data, pos, record.getData().length);
        pos += record.getData().length;
        // Skips one byte to restore even alignment before the position, matching the padding that
        // read skips.
        if ((pos & 1) != 0)
            ++pos;
        ByteUtils.writeReversedShortPoint(data, pos, record.getLocation());
        pos += 4;
        return pos;
    }

    @Override
    public void play(GraphicsContext context, Metafile file, int index) throws GraphicsException {
        context.drawText(file, record, 2, 0.0F, 0.0F);
        super.play(context, file, index);
    }
}
