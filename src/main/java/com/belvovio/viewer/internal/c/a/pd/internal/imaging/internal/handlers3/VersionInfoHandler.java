package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.VersionBlock;

/**
 * Reads and writes the point held by a {@link VersionBlock}, stored in Y-X order.
 */
public class VersionInfoHandler extends RecordHandler {
    
    /**
     * Reads the point in Y-X order into the block.
     * 
     * @param block The block to read into. Must be a {@link VersionBlock}.
     * @param reader The reader for the raw bytes.
     * @param context The read context.
     * 
     * @see RecordHandler#read(Block, ImageStreamReader, ReadContext)
     */
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        VersionBlock version = TypeHelper.castTo(block, VersionBlock.class);
        if (version == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                ObjectUtils.getType(this).getName(), 
                " don't read object ", 
                ObjectUtils.getType(block).getName()}));
        }

        version.setPoint(reader.readPointYX());
    }

    /**
     * Writes the point of the block in Y-X order.
     * 
     * @param block The block to write. Must be a {@link VersionBlock}.
     * @param writer The writer used for serialization.
     * 
     * @see RecordHandler#write(Block, PsdWriter)
     */
    @Override
    public void write(Block block, PsdWriter writer) {
        VersionBlock version = TypeHelper.castTo(block, VersionBlock.class);
        if (version == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                ObjectUtils.getType(this).getName(), 
                " don't write object ", 
                ObjectUtils.getType(block).getName()}));
        }

        writer.writePointYX(version.getPoint());
    }
}
