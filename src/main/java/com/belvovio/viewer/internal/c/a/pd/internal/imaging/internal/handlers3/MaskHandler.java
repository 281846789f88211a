/*
 * Reads and writes a PairedRange block as four 16-bit fields: unsigned start and end values, then
 * signed start and end flags. Both methods cast the block to PairedRange first and throw
 * ArgumentException for any other block type. write emits the fields in the exact order that read
 * consumes them, so the two must change together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PairedRange;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class MaskHandler extends RecordHandler {
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        PairedRange data = TypeHelper.<PairedRange>cast(block, PairedRange.class);
        if (null == data)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));

        // Both values come before both flag words, and reading a value together with its flags
        // would shift every later field out of place.
        data.setStartValue(reader.readUInt16());
        data.setEndValue(reader.readUInt16());
        data.setStartFlags(reader.readInt16());
        data.setEndFlags(reader.readInt16());
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        PairedRange data = TypeHelper.<PairedRange>cast(block, PairedRange.class);
        if (null == data)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));

        // Values use the unsigned writer and flags use the signed one, matching the reads field by
        // field.
        writer.writeUInt16(data.getStartValue());
        writer.writeUInt16(data.getEndValue());
        writer.writeInt16(data.getStartFlags());
        writer.writeInt16(data.getEndFlags());
    }
}
