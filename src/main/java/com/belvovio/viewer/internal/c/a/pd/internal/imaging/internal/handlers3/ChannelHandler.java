/*
 * Reads and writes a SimpleRange block as two unsigned 16-bit values, start then end. read fills
 * the record from the stream and write emits the same two values in the same order, so the two
 * methods share one layout. Any block that is not a SimpleRange is rejected with an
 * ArgumentException before the stream is touched.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SimpleRange;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class ChannelHandler extends RecordHandler {
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        SimpleRange data = TypeHelper.<SimpleRange>cast(block, SimpleRange.class);
        if (null == data)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));

        // Start must be read before end because the record carries no tags, so swapping these
        // calls would silently exchange the two values.
        data.setStartValue(reader.readUInt16());
        data.setEndValue(reader.readUInt16());
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        SimpleRange data = TypeHelper.<SimpleRange>cast(block, SimpleRange.class);
        if (null == data)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(block).getName()}));

        writer.writeUInt16(data.getStartValue());
        writer.writeUInt16(data.getEndValue());
    }
}
