/*
 * Reads and writes a single rectangle for a ClipBox record, taking it in through
 * readRectangleFlipped and sending it out through writeRectangleReversed. Any record that is not a
 * ClipBox is rejected with an ArgumentException that names the handler class and the record class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ClipBox;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class RegionRecordHandler extends RecordHandler {
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        ClipBox holder = TypeHelper.castAs(record, ClipBox.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()}));
        }
        // Nothing besides the rectangle is read, so this handler treats the record body as exactly
        // one rectangle.
        holder.setRectangle(reader.readRectangleFlipped().Clone());
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        ClipBox holder = TypeHelper.castAs(record, ClipBox.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()}));
        }
        // A ClipBox whose rectangle was never set throws a NullPointerException here before
        // anything is written.
        writer.writeRectangleReversed(holder.getRectangle().Clone());
    }
}
