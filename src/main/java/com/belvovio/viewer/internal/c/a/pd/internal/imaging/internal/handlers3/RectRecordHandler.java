/*
 * Converts a record of four signed 16-bit edges into a Rectangle2 stored in a RectangleHolder, and
 * writes it back. Reading turns the edges into an origin plus a size, and writing hands the
 * rectangle to writeRectangleReversed. Any other record type is rejected with an
 * ArgumentException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RectangleHolder;

public class RectRecordHandler extends RecordHandler {
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        RectangleHolder holder = TypeHelper.castAs(record, RectangleHolder.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()}));
        }
        // Stored in the order bottom, right, top, left
        short bottom = reader.readInt16();
        short right = reader.readInt16();
        short top = reader.readInt16();
        short left = reader.readInt16();
        // Size is the difference of the edges: bottom 50, right 80, top 10, left 20 gives x 20, y
        // 10, width 60, height 40. The subtraction is done in int, so edges stored in the opposite
        // order give negative sizes rather than being swapped.
        holder.setRectangle(new Rectangle2(left, top, right - left, bottom - top));
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        RectangleHolder holder = TypeHelper.castAs(record, RectangleHolder.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()}));
        }
        // Writing leaves the edge order to writeRectangleReversed rather than spelling out the
        // bottom, right, top, left sequence read above.
        writer.writeRectangleReversed(holder.getRectangle());
    }
}
