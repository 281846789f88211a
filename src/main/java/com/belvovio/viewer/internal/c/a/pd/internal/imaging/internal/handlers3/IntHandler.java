/*
 * Reads one or two UInt16 values into a block's LongProperty, depending on the length reported by
 * the context, and writes back only the main value as a UInt32; a block without a LongProperty
 * makes either method throw ArgumentException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.LongProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class IntHandler extends FontSource2 {
    /**
     * Needs a non-null context, because its length decides whether a second value follows.
     */
    @Override
    public void read(Block b, ImageStreamReader reader, ReadContext context) {
        LongProperty p = TypeHelper.findProperty(b, LongProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(b).getName()));
        p.setValue(reader.readUInt16());
        // Only lengths above 4 bring an extra value: at length 4 only the value is read and extra
        // keeps what it held, at length 6 both are read, value first.
        if (context.getLength() > 4) {
            p.setExtra(reader.readUInt16());
        }
    }

    @Override
    public void write(Block b, PsdWriter writer) {
        LongProperty p = TypeHelper.findProperty(b, LongProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(b).getName()));
        // Only getValue is written, so the extra filled during read is not emitted by this method.
        writer.writeUInt32(p.getValue());
    }
}
