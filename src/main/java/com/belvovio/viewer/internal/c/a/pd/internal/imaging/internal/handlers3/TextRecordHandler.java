/*
 * Moves a TextRecord between its fields and the stream. read takes a 16-bit length, then a
 * fixed-length string that also yields a flag byte, then a position point. write emits the length,
 * the name through writeUnicodeString, and the position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TextRecord;

/**
 * Reads and writes {@link TextRecord} records.
 */
public class TextRecordHandler extends RecordHandler {

    @Override
    public void read(Block block, ImageStreamReader stream, ReadContext readContext) {
        // A block of the wrong type casts to null and is rejected with the handler and block class
        // names, before the length is read.
        TextRecord record = TypeHelper.<TextRecord>cast(block, TextRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(block).getName()}));
        }

        // The length must be read first because it sizes the fixed string read next.
        record.setLength(stream.readInt16());
        // receives the flag byte read along with the string
        byte[] flag = new byte[1];
        record.setName(stream.readFixedString(record.getLength(), flag));
        // flag[0] holds the value only after readFixedString has run; before that it is the zero
        // the new array starts with.
        record.setFlag(flag[0]);
        record.setPosition(stream.readPointYX().Clone());
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        TextRecord record = TypeHelper.<TextRecord>cast(block, TextRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(block).getName()}));
        }

        // The length is narrowed to short and written before the name, in the same place read
        // takes it.
        writer.writeInt16((short) record.getLength());
        writer.writeUnicodeString(record.getName());
        writer.writePointYX(record.getPosition().Clone());
    }
}
