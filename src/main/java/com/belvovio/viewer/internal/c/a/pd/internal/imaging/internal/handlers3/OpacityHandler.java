/*
 * Reads and writes an OpacityRecord whose only content is one unsigned 16-bit opacity value. Each
 * method casts the incoming block to OpacityRecord. When the cast gives null because the block is
 * some other type, it throws ArgumentException naming both this handler's class and the block's
 * class. The read context is not used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.OpacityRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class OpacityHandler extends RecordHandler {
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        OpacityRecord data = TypeHelper.<OpacityRecord>cast(block, OpacityRecord.class);
        if (null == data)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));

        // No range check is applied, so any value an unsigned 16-bit field can hold is stored, and
        // write sends it back through the matching unsigned 16-bit writer.
        data.setOpacity(reader.readUInt16());
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        OpacityRecord data = TypeHelper.<OpacityRecord>cast(block, OpacityRecord.class);
        if (null == data)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(block).getName()}));

        writer.writeUInt16(data.getOpacity());
    }
}
