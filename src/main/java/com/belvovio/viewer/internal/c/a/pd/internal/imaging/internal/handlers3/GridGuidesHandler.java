package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ChannelEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

/**
 * Reads and writes the grid guide data held by a {@link ChannelEntry}.
 */
public class GridGuidesHandler extends ThumbnailHandler {
    /**
     * Reads grid guide data into the block.
     * 
     * <p>The fields are read in this order:</p>
     * <ul>
     * <li>uint16: index</li>
     * <li>origin point in X-Y order</li>
     * <li>color</li>
     * </ul>
     * 
     * @param block The block to read into. Must be a {@link ChannelEntry}.
     * @param reader The reader for the raw bytes.
     * @param context The read context.
     * 
     * @see ThumbnailHandler#read(Block, ImageStreamReader, ReadContext)
     */
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        ChannelEntry grid = TypeHelper.castTo(block, ChannelEntry.class);
        if (grid == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                    .getName(), " don't read object ", ObjectUtils.getType(block).getName()}));
        }

        super.read(block, reader, context);
        grid.getInfo().setIndex(reader.readUInt16());
        grid.getInfo().setOrigin(reader.readPointXY());
        grid.getInfo().setColor(reader.readColor());
    }

    /**
     * Writes grid guide data of the block.
     * 
     * <p>The fields are written in this order:</p>
     * <ul>
     * <li>uint16: index</li>
     * <li>origin point in X-Y order</li>
     * <li>color</li>
     * </ul>
     * 
     * @param block The block to write. Must be a {@link ChannelEntry}.
     * @param writer The writer used for serialization.
     * 
     * @see ThumbnailHandler#write(Block, PsdWriter)
     */
    @Override
    public void write(Block block, PsdWriter writer) {
        ChannelEntry grid = TypeHelper.castTo(block, ChannelEntry.class);
        if (grid == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                    .getName(), " don't write object ", ObjectUtils.getType(block).getName()}));
        }

        writer.writeUInt16(grid.getInfo().getIndex());
        writer.writePointXY(grid.getInfo().getOrigin());
        writer.writeUInt24(grid.getInfo().getColor());
    }
}
