/*
 * Reads and writes a WmfExtendedObject as a color followed by a YX point, in that order in both
 * directions. Each method first narrows the Block to WmfExtendedObject and throws
 * ArgumentException otherwise. On the way in and on the way out, the point passes through Clone
 * between the reader, the record and the writer.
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
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfExtendedObject;

public class ExtendedRecordCodec extends RecordHandler {
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        final WmfExtendedObject boWmf_Extended = TypeHelper.castOrNull(record, WmfExtendedObject.class);
        if (boWmf_Extended == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        // The color must be taken before the point, matching the order write uses; swapping them
        // would misread both fields and every field after them.
        boWmf_Extended.setColor(reader.readColor());
        boWmf_Extended.setPoint(reader.readPointYX().Clone());
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        final WmfExtendedObject boWmf_Extended = TypeHelper.castOrNull(record, WmfExtendedObject.class);
        if (boWmf_Extended == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        // The color is written with writeUInt24, three bytes, so readColor on the read side has to
        // consume the same width for a written record to read back correctly.
        writer.writeUInt24(boWmf_Extended.getColor());
        writer.writePointYX(boWmf_Extended.getPoint().Clone());
    }
}
