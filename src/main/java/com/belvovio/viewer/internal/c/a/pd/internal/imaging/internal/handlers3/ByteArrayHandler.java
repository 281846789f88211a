/*
 * Copies one value between a block's ByteBufferProperty and the stream: read takes a YX point from
 * ImageStreamReader and stores it, write hands the stored value to PsdWriter.writePointYX, and
 * both throw ArgumentException when the block has no such property.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ByteBufferProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

/**
 * Moves a block's ByteBufferProperty between the stream and the block, writing it back with
 * writePointYX.
 */
public class ByteArrayHandler extends FontSource2 {
    /**
     * The lookup comes first, so a block without the property fails before any data is taken from
     * the reader; the context argument is never consulted.
     */
    @Override
    public void read(Block b, ImageStreamReader reader, ReadContext context) {
        ByteBufferProperty p = TypeHelper.findProperty(b, ByteBufferProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(b).getName()));
        // What gets stored is the result of Clone() on the point, not the object readPointYX
        // returned.
        p.setValue(reader.readPointYX().Clone());
    }

    /**
     * Same lookup and message as read with "write" in place of "read", so a missing property
     * surfaces as ArgumentException rather than a NullPointerException from getValue.
     */
    @Override
    public void write(Block b, PsdWriter writer) {
        ByteBufferProperty p = TypeHelper.findProperty(b, ByteBufferProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(b).getName()));
        writer.writePointYX(p.getValue().Clone());
    }
}
