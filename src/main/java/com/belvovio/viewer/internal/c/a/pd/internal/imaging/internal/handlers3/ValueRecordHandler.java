/*
 * Moves one unsigned 16-bit value between the stream and a ValueHolder, and rejects any other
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
import com.belvovio.viewer.internal.c.a.pd.internal.records.ValueHolder;

public class ValueRecordHandler extends RecordHandler {
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        ValueHolder holder = TypeHelper.castAs(record, ValueHolder.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()}));
        }
        // Read and write both use the unsigned 16-bit calls, whereas the single-value handler uses
        // the signed pair for the same two-byte field.
        holder.setValue(reader.readUInt16());
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        ValueHolder holder = TypeHelper.castAs(record, ValueHolder.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()}));
        }
        // The stored value is written as is; nothing here checks its range before the unsigned
        // write.
        writer.writeUInt16(holder.getValue());
    }
}
