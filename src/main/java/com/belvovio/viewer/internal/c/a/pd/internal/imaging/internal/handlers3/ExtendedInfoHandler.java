/*
 * Carries an ExtendedInfoRecord between stream and record: a fixed run of bitmap header fields
 * followed by a palette handled by BitmapIo. read takes the width as a 32-bit value, the height as
 * unsigned 16-bit and the other eight fields as 16-bit values. write sends the same sequence with
 * matching widths.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ExtendedInfoRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

/**
 * Reads and writes {@link ExtendedInfoRecord} records.
 */
public class ExtendedInfoHandler extends RecordHandler {

    @Override
    public void read(Block block, ImageStreamReader stream, ReadContext readContext) {
        // A block that is not an ExtendedInfoRecord casts to null and is rejected before anything
        // is read from the stream.
        ExtendedInfoRecord record = TypeHelper.<ExtendedInfoRecord>cast(block, ExtendedInfoRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(block).getName()}));
        }

        record.setWidth(stream.readInt32());
        // Height is the only unsigned field and width the only 32-bit one. Any change to a field's
        // width here must be mirrored in write at the same position.
        record.setHeight(stream.readUInt16());
        record.setBitCount(stream.readInt16());
        record.setPlanes(stream.readInt16());
        record.setXResolution(stream.readInt16());
        record.setYResolution(stream.readInt16());
        record.setRedMask(stream.readInt16());
        record.setGreenMask(stream.readInt16());
        record.setBlueMask(stream.readInt16());
        record.setAlphaMask(stream.readInt16());
        // The palette is filled into the record's existing palette object rather than set on the
        // record. BitmapIo receives 0 and the block size from the read context.
        BitmapIo.readBitmapRecord(record.getPalette(), stream, 0, readContext.getSize());
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        ExtendedInfoRecord record = TypeHelper.<ExtendedInfoRecord>cast(block, ExtendedInfoRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(block).getName()}));
        }

        writer.writeInt32(record.getWidth());
        writer.writeUInt16(record.getHeight());
        writer.writeInt16(record.getBitCount());
        writer.writeInt16(record.getPlanes());

        writer.writeInt16(record.getXResolution());
        writer.writeInt16(record.getYResolution());
        writer.writeInt16(record.getRedMask());
        writer.writeInt16(record.getGreenMask());
        writer.writeInt16(record.getBlueMask());
        writer.writeInt16(record.getAlphaMask());
        // The palette goes last, after all ten header fields, at the same point where read hands
        // over to BitmapIo.
        BitmapIo.writeBitmapRecord(record.getPalette(), writer);
    }
}
