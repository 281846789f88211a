/*
 * Reads and writes the single value of a WmfByteObject record as a 32-bit integer in both
 * directions, so a value that is read and written back takes the same four bytes. Both methods
 * accept only WmfByteObject records. Any other Block makes them throw ArgumentException with the
 * handler and record class names before any stream access.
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
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfByteObject;

public class ByteRecordCodec extends RecordHandler {

    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        final WmfByteObject boWmf_Byte = TypeHelper.castOrNull(record, WmfByteObject.class);
        if (boWmf_Byte == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        // Always four bytes, whatever record size the context reports, since the context is not
        // used.
        boWmf_Byte.setValue(reader.readInt32());
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        final WmfByteObject boWmf_Byte = TypeHelper.castOrNull(record, WmfByteObject.class);
        if (boWmf_Byte == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        // Mirrors read: the value goes out as a 32-bit integer, which keeps the read and write
        // layouts the same width.
        writer.writeInt32(boWmf_Byte.getValue());
    }
}
