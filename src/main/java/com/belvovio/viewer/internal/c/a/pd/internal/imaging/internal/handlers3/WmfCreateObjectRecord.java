/*
 * Reads and writes an object-creation record whose block must be a CreateObjectData. A 16-bit
 * object type comes first and selects, through EscapeHandlerFactory, the handler that reads or
 * writes the rest of the body. Reading stores the type and the handler's result on the block.
 * Writing looks the handler up from the stored type before emitting anything.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.EscapeHandler;
import com.belvovio.viewer.internal.imaging.internal.metafile.EscapeHandlerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.CreateObjectData;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class WmfCreateObjectRecord extends RecordHandler {
    @Override
    public void readRecord(Block block, ImageStreamReader reader, ReadContext context) {
        CreateObjectData data = TypeHelper.as(block, CreateObjectData.class);
        if (data == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));
        }

        // The type must be set before the lookup below, which keys on getObjectType().
        data.setObjectType(reader.readInt16());
        EscapeHandlerFactory.getHandler(data.getObjectType());
        data.setData(EscapeHandlerFactory.getHandler(data.getObjectType()).read(reader, context));
    }

    @Override
    public void writeRecord(Block block, PsdWriter writer) {
        CreateObjectData data = TypeHelper.as(block, CreateObjectData.class);
        if (data == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(block).getName()}));
        }

        EscapeHandler handler = EscapeHandlerFactory.getHandler(data.getObjectType());
        // The type goes out ahead of the body so a later read can pick the same handler; the short
        // cast loses nothing for any type that came from readInt16.
        writer.writeInt16((short) data.getObjectType());
        handler.write(data.getData(), writer);
    }
}
