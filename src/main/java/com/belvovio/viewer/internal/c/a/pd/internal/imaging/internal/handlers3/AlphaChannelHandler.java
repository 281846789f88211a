package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ClipOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

/**
 * Reads and writes the operation value held by a {@link ClipOperation}.
 */
public class AlphaChannelHandler extends RecordHandler {
    /**
     * Reads the operation value (uint16) into the block and passes it to the reader.
     * 
     * @param block The block to read into. Must be a {@link ClipOperation}.
     * @param reader The reader for the raw bytes.
     * @param context The read context.
     * 
     * @see RecordHandler#read(Block, ImageStreamReader, ReadContext)
     */
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        ClipOperation operation = TypeHelper.castTo(block, ClipOperation.class);
        if (operation == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                    .getName(), " don't read object ", ObjectUtils.getType(block).getName()}));
        }

        operation.setOperation(reader.readUInt16());
        reader.releaseId(operation.getOperation());
    }

    /**
     * Writes the operation value of the block as uint16.
     * 
     * @param block The block to write. Must be a {@link ClipOperation}.
     * @param writer The writer used for serialization.
     * 
     * @see RecordHandler#write(Block, PsdWriter)
     */
    @Override
    public void write(Block block, PsdWriter writer) {
        ClipOperation operation = TypeHelper.castTo(block, ClipOperation.class);
        if (operation == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                    .getName(), " don't write object ", ObjectUtils.getType(block).getName()}));
        }

        writer.writeUInt16(operation.getOperation());
    }
}
