/*
 * Moves a SubjectBlock to and from the stream as an origin point, an extent point and a bounds
 * rectangle. write emits them in the order read consumes them, so both methods must change
 * together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SubjectBlock;

/**
 * Reads and writes {@link SubjectBlock} records.
 */
public class SubjectBlockHandler extends RecordHandler {

    @Override
    public void read(Block block, ImageStreamReader stream, ReadContext readContext) {
        // A block that is not a SubjectBlock makes the cast return null. That is turned into an
        // ArgumentException carrying both class names, before the stream is touched.
        SubjectBlock subject = TypeHelper.<SubjectBlock>cast(block, SubjectBlock.class);
        if (subject == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(block).getName()}));
        }

        subject.setOrigin(stream.readPointYX());
        subject.setExtent(stream.readPointYX());
        // The bounds come from readRectangleFlipped, and write uses writeRectangleReversed for the
        // same field, so those two calls form a pair.
        subject.setBounds(stream.readRectangleFlipped());
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        SubjectBlock subject = TypeHelper.<SubjectBlock>cast(block, SubjectBlock.class);
        if (subject == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(block).getName()}));
        }

        // Same order as read: origin first, then extent, then the reversed rectangle.
        writer.writePointYX(subject.getOrigin());
        writer.writePointYX(subject.getExtent());
        writer.writeRectangleReversed(subject.getBounds());
    }
}
