/*
 * Uses the same wire layout as the byte-array handler, a signed 16-bit length followed by that
 * many items from readPoints, but for ShortPrefixedBytesHolder records. Reading stores the length
 * and then uses it as the item count, while writing recomputes the length from the data array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortPrefixedBytesHolder;

public class ShortPrefixedBytesHandler extends RecordHandler {
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        ShortPrefixedBytesHolder holder = TypeHelper.castAs(record, ShortPrefixedBytesHolder.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()}));
        }
        // The length is stored before the data read because that read takes its count from the
        // holder.
        holder.setLength(reader.readInt16());
        holder.setData(reader.readPoints(holder.getLength()));
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        ShortPrefixedBytesHolder holder = TypeHelper.castAs(record, ShortPrefixedBytesHolder.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()}));
        }
        // The prefix is the data array length narrowed to short, so an array of more than 32767
        // items goes out as a negative prefix; a null data array throws before anything is
        // written.
        writer.writeInt16((short) holder.getData().length);
        writer.writePoints(holder.getData());
    }
}
