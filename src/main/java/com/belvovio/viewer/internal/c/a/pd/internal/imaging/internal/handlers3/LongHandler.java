/*
 * Round-trips a block's DoubleProperty as a single UInt16: read stores the result of readUInt16,
 * write passes the value to writeUInt16, and both throw ArgumentException if the property is
 * absent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.DoubleProperty;

public class LongHandler extends FontSource2 {
    /**
     * Always reads exactly one value; context is never consulted, so unlike the length-checking
     * handlers, it consumes no optional second value.
     */
    @Override
    public void read(Block b, ImageStreamReader reader, ReadContext context) {
        DoubleProperty p = TypeHelper.findProperty(b, DoubleProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(b).getName()));
        // The property's value comes straight from readUInt16, with nothing further read.
        p.setValue(reader.readUInt16());
    }

    /**
     * Throws for a block without a DoubleProperty before anything reaches the writer.
     */
    @Override
    public void write(Block b, PsdWriter writer) {
        DoubleProperty p = TypeHelper.findProperty(b, DoubleProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(b).getName()));
        // Writes the value with the same 16-bit unsigned call that read used.
        writer.writeUInt16(p.getValue());
    }
}
