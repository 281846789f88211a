/*
 * Reads a WmfUnsignedByteObject as a signed 16-bit value plus, for records larger than 4, an
 * unsigned 16-bit extra value. Write emits only the value, reduced to its low 8 bits and written
 * as 16 bits. The ReadContext record size therefore decides whether read consumes the second
 * field. Any other Block type makes either method throw ArgumentException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfUnsignedByteObject;

public class UnsignedByteRecordCodec extends RecordHandler {
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        final WmfUnsignedByteObject boWmf_UnsignedByte = TypeHelper.castOrNull(record, WmfUnsignedByteObject.class);
        if (boWmf_UnsignedByte == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        boWmf_UnsignedByte.setValue(reader.readInt16());
        // Above 4 the extra field is read; at 4 or less the extra value keeps whatever the record
        // already held.
        if (context.getRecordSize() > 4L) {
            boWmf_UnsignedByte.setExtraValue(reader.readUInt16());
        }
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        final WmfUnsignedByteObject boWmf_UnsignedByte = TypeHelper.castOrNull(record, WmfUnsignedByteObject.class);
        if (boWmf_UnsignedByte == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        // The mask keeps bits 0 to 7 only, so the written value is always 0 to 255 in a 16-bit
        // slot; for example, 300 becomes 44 and -1 becomes 255.
        writer.writeInt16((short) (boWmf_UnsignedByte.getValue() & 255));
    }
}
