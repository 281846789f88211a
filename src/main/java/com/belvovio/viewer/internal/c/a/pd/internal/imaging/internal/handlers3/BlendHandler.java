/*
 * Moves a Blend record to and from the stream as three fields: an origin point, an extent point
 * and a bounds rectangle. write sends them out in the same order that read takes them in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

/**
 * Reads and writes {@link Blend} records.
 */
public class BlendHandler extends RecordHandler {

    @Override
    public void read(Block block, ImageStreamReader stream, ReadContext readContext) {
        // A block of another type casts to null and is rejected with an ArgumentException naming
        // both classes, before any bytes are read.
        Blend blend = TypeHelper.<Blend>cast(block, Blend.class);
        if (blend == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(block).getName()}));
        }

        blend.setOrigin(stream.readPointYX());
        blend.setExtent(stream.readPointYX());
        // The bounds use the flipped rectangle reader, and write pairs it with
        // writeRectangleReversed, so a change to one side needs the matching change on the other.
        blend.setBounds(stream.readRectangleFlipped());
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        Blend blend = TypeHelper.<Blend>cast(block, Blend.class);
        if (blend == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(block).getName()}));
        }

        // Fields go out in the order read takes them from the stream: origin, extent, then bounds.
        writer.writePointYX(blend.getOrigin());
        writer.writePointYX(blend.getExtent());
        writer.writeRectangleReversed(blend.getBounds());
    }
}
