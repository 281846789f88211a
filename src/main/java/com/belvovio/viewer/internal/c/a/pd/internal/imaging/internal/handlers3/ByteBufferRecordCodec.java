/*
 * Moves the value of a WmfBinaryObject record between the stream and the record. Read fills the
 * value from a single YX point taken from the reader, and write hands the stored value to the
 * writer's writeInfo. Both methods first narrow the generic Block with castOrNull. They reject any
 * other record type with an ArgumentException naming this handler and the record's class, so a
 * handler used with the wrong record fails before touching the stream.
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
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfBinaryObject;

public class ByteBufferRecordCodec extends RecordHandler {
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        // A null result here stops a record of any other type before a single byte is read.
        final WmfBinaryObject boWmf_BinaryObject = TypeHelper.castOrNull(record, WmfBinaryObject.class);
        if (boWmf_BinaryObject == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        // Consumes exactly one YX point from the stream; the ReadContext is not consulted, so the
        // record size never changes how much is read.
        boWmf_BinaryObject.setValue(reader.readPointYX());
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        final WmfBinaryObject boWmf_BinaryObject = TypeHelper.castOrNull(record, WmfBinaryObject.class);
        if (boWmf_BinaryObject == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        // The value goes out through writeInfo rather than a point writer, so the bytes written
        // are whatever writeInfo produces for this value.
        writer.writeInfo(boWmf_BinaryObject.getValue());
    }
}
