/*
 * Carries a block's FloatProperty value as a YX point, filled from readPointYX and emitted with
 * writePointYX; when the block has no FloatProperty, both read and write throw ArgumentException
 * naming the handler and block classes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.FloatProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

/**
 * Fills a block's FloatProperty from the reader and writes it back with writePointYX.
 */
public class FloatHandler extends FontSource2 {
    /**
     * The lookup and null check come before any reading, so a wrong block type fails with nothing
     * consumed; context is never used.
     */
    @Override
    public void read(Block b, ImageStreamReader reader, ReadContext context) {
        FloatProperty p = TypeHelper.findProperty(b, FloatProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(b).getName()));
        // Stores the point exactly as readPointYX returns it, without the Clone() call the array
        // handlers make.
        p.setValue(reader.readPointYX());
    }

    /**
     * Needs the same FloatProperty that read fills; a block without one throws instead of writing.
     */
    @Override
    public void write(Block b, PsdWriter writer) {
        FloatProperty p = TypeHelper.findProperty(b, FloatProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(b).getName()));
        // Hands over the stored object itself, again with no Clone().
        writer.writePointYX(p.getValue());
    }
}
