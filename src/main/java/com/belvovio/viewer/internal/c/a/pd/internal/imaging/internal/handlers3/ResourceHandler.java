/*
 * Reads and writes a ResourceRecord that holds a single signed 32-bit id. read casts the block,
 * rejects any block that is not a ResourceRecord with an ArgumentException naming both classes,
 * and stores the id. write performs the same check and emits the id with the matching 32-bit
 * writer, so both paths use the same layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ResourceRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class ResourceHandler extends RecordHandler {
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        ResourceRecord data = TypeHelper.<ResourceRecord>cast(block, ResourceRecord.class);
        if (null == data)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));

        // The id is stored as read, with no range or uniqueness check, and the read context is not
        // consulted.
        data.setId(reader.readInt32());
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        ResourceRecord data = TypeHelper.<ResourceRecord>cast(block, ResourceRecord.class);
        if (null == data)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(block).getName()}));

        // The id is written as a signed 32-bit integer.
        writer.writeInt32(data.getId());
    }
}
