/*
 * Reads and writes a RegionRecord as a fixed header followed by bitmap data handled by
 * WmfBitmapIo. The header is three unsigned 16-bit fields, a YX point, two more unsigned 16-bit
 * fields and a second YX point, written in the same order it is read. On read, the left field and
 * the record size from ReadContext go to the bitmap reader, so the whole header must be read
 * first. On write, only the palette goes to the bitmap writer. Blocks that are not a RegionRecord
 * raise ArgumentException in both methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RegionRecord;

public class RectRecordCodec extends RecordHandler {
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        final RegionRecord boWmf_Region = TypeHelper.castOrNull(record, RegionRecord.class);
        if (boWmf_Region == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));

        // The order of these setters is the order of the fields in the stream and must match write
        // exactly; moving any line shifts every field after it.
        boWmf_Region.setLeft(reader.readUInt16());
        boWmf_Region.setTop(reader.readUInt16());
        boWmf_Region.setRight(reader.readUInt16());
        boWmf_Region.setBounds(reader.readPointYX().Clone());
        boWmf_Region.setWidth(reader.readUInt16());
        boWmf_Region.setHeight(reader.readUInt16());
        boWmf_Region.setOffset(reader.readPointYX().Clone());
        // getLeft returns the value set just above from the stream, and it and the record size are
        // passed with the record's palette object to the bitmap reader.
        WmfBitmapIo.readBitmapRecord(boWmf_Region.getPalette(), reader, boWmf_Region.getLeft(), context.getRecordSize());
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        final RegionRecord boWmf_Region = TypeHelper.castOrNull(record, RegionRecord.class);
        if (boWmf_Region == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));

        writer.writeUInt16(boWmf_Region.getLeft());
        writer.writeUInt16(boWmf_Region.getTop());
        writer.writeUInt16(boWmf_Region.getRight());
        writer.writePointYX(boWmf_Region.getBounds().Clone());
        writer.writeUInt16(boWmf_Region.getWidth());
        writer.writeUInt16(boWmf_Region.getHeight());
        writer.writePointYX(boWmf_Region.getOffset().Clone());

        // Unlike the read path, the bitmap writer receives no left value or record size, only the
        // palette and the writer.
        WmfBitmapIo.writeBitmapRecord(boWmf_Region.getPalette(), writer);
    }
}
