/*
 * Reads and writes a blend record as a fixed sequence of three fields: a color value, an opacity
 * and a flags word. Both methods first cast the incoming block to BlendRecord and reject any other
 * block type with an ArgumentException naming both classes, so a caller must pair this handler
 * only with BlendRecord blocks. write emits the fields in the same order that read consumes them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BlendRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class BlendHandler extends RecordHandler {
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        // The cast yields null for a block that is not a BlendRecord, and the next check turns
        // that into an exception before any bytes are consumed.
        BlendRecord data = TypeHelper.<BlendRecord>cast(block, BlendRecord.class);
        if (null == data)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));

        data.setValue(reader.readColor());
        data.setOpacity(reader.readInt16());
        data.setFlags(reader.readInt16());
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        BlendRecord data = TypeHelper.<BlendRecord>cast(block, BlendRecord.class);
        if (null == data)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(block).getName()}));

        writer.writeUInt24(data.getValue());
        writer.writeInt16(data.getOpacity());
        writer.writeInt16(data.getFlags());
    }
}
