/*
 * Transfers a block's DoubleArrayProperty value to and from the stream as a YX point, reading
 * through ImageStreamReader.readPointYX and writing through PsdWriter.writePointYX, with
 * ArgumentException raised whenever the block carries no such property.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.DoubleArrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

/**
 * Moves a block's DoubleArrayProperty between the stream and the block; writing goes through
 * writePointYX.
 */
public class DoubleArrayHandler extends FontSource2 {
    /**
     * Fails before reading anything if the property is missing; context plays no part in this
     * method.
     */
    @Override
    public void read(Block b, ImageStreamReader reader, ReadContext context) {
        DoubleArrayProperty p = TypeHelper.findProperty(b, DoubleArrayProperty.class);
        // The explicit String[] handed to concat yields the same message as the varargs form used
        // in write: handler class name, then " don't read object ", then the block's class name.
        if (p == null)
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(b).getName()}));
        // Stores the Clone() of the point that was read, not the returned object itself.
        p.setValue(reader.readPointYX().Clone());
    }

    @Override
    public void write(Block b, PsdWriter writer) {
        DoubleArrayProperty p = TypeHelper.findProperty(b, DoubleArrayProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(b).getName()));
        // The writer receives the Clone() of the stored value, matching how read stores it.
        writer.writePointYX(p.getValue().Clone());
    }
}
