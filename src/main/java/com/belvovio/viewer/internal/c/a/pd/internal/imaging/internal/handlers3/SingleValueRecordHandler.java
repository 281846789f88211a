/*
 * Moves one signed 16-bit value between the stream and a SingleValueHolder, and rejects any other
 * record type with an ArgumentException naming both classes.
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
import com.belvovio.viewer.internal.c.a.pd.internal.records.SingleValueHolder;

public class SingleValueRecordHandler extends RecordHandler {
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        SingleValueHolder holder = TypeHelper.castAs(record, SingleValueHolder.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()}));
        }
        // This is a signed read, so the value keeps whatever sign the 16 bits carry, unlike the
        // unsigned read in the value handler.
        holder.setValue(reader.readInt16());
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        SingleValueHolder holder = TypeHelper.castAs(record, SingleValueHolder.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()}));
        }
        // The value is written back with the same signed 16-bit call that read it, so nothing is
        // widened or masked on the way out.
        writer.writeInt16(holder.getValue());
    }
}
