package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ChannelBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

/**
 * Reads and writes resolution information held by a {@link ChannelBlock}.
 */
public class ResolutionInfoHandler extends ThumbnailHandler {
    
    /**
     * Reads resolution information into the block.
     * 
     * <p>The fields are read in this order:</p>
     * <ul>
     * <li>int16: horizontal resolution</li>
     * <li>display color</li>
     * <li>int16: vertical resolution</li>
     * </ul>
     * 
     * @param block The block to read into. Must be a {@link ChannelBlock}.
     * @param reader The reader for the raw bytes.
     * @param context The read context.
     * 
     * @see ThumbnailHandler#read(Block, ImageStreamReader, ReadContext)
     */
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        ChannelBlock resolution = TypeHelper.castTo(block, ChannelBlock.class);
        if (resolution == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                    .getName(), " don't read object ", ObjectUtils.getType(block).getName()}));
        }

        super.read(resolution, reader, context);
        
        // Read resolution-specific fields
        resolution.getInfo().setHorizontalResolution(reader.readInt16());
        resolution.getInfo().setDisplayColor(reader.readColor());
        resolution.getInfo().setVerticalResolution(reader.readInt16());
    }

    /**
     * Writes resolution information of the block.
     * 
     * <p>The fields are written in this order:</p>
     * <ul>
     * <li>int16: horizontal resolution</li>
     * <li>display color</li>
     * <li>int16: vertical resolution</li>
     * </ul>
     * 
     * @param block The block to write. Must be a {@link ChannelBlock}.
     * @param writer The writer used for serialization.
     * 
     * @see ThumbnailHandler#write(Block, PsdWriter)
     */
    @Override
    public void write(Block block, PsdWriter writer) {
        ChannelBlock resolution = TypeHelper.castTo(block, ChannelBlock.class);
        if (resolution == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                    .getName(), " don't write object ", ObjectUtils.getType(block).getName()}));
        }
        
        // Write resolution-specific fields
        writer.writeInt16((short) resolution.getInfo().getHorizontalResolution());
        writer.writeUInt24(resolution.getInfo().getDisplayColor());
        writer.writeInt16((short) resolution.getInfo().getVerticalResolution());
    }
}
