/*
 * Handles a block's TwoIntProperty as two consecutive UInt16 fields, value then extra, both read
 * and written every time; either method throws ArgumentException if the block carries no such
 * property.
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
import com.belvovio.viewer.internal.c.a.pd.internal.records.TwoIntProperty;

public class TwoIntHandler extends FontSource2 {
    /**
     * Unlike the length-checking handlers, always reads both fields and ignores context.
     */
    @Override
    public void read(Block b, ImageStreamReader reader, ReadContext context) {
        TwoIntProperty p = TypeHelper.findProperty(b, TwoIntProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(b).getName()));
        // Reading value before extra fixes the field order; write below keeps the same order, so a
        // read then write reproduces the pair.
        p.setValue(reader.readUInt16());
        p.setExtra(reader.readUInt16());
    }

    /**
     * Fails before writing anything if the property is missing, so a partial pair is never emitted
     * for that reason.
     */
    @Override
    public void write(Block b, PsdWriter writer) {
        TwoIntProperty p = TypeHelper.findProperty(b, TwoIntProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(b).getName()));
        writer.writeUInt16(p.getValue());
        // Extra follows value, matching the order read expects.
        writer.writeUInt16(p.getExtra());
    }
}
