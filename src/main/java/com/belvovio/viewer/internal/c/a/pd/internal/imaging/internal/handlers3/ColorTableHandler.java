package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SystemArray;

/**
 * Reads and writes the color table held by a {@link SystemArray}.
 */
public class ColorTableHandler extends ThumbnailHandler {
    /**
     * Reads the color table into the block.
     * 
     * <p>The fields are read in this order:</p>
     * <ul>
     * <li>uint16: palette start, which must be 0x0300</li>
     * <li>uint16: palette length</li>
     * <li>the palette data</li>
     * </ul>
     * 
     * @param block The block to read into. Must be a {@link SystemArray}.
     * @param reader The reader for the raw bytes.
     * @param context The read context.
     *
     * @see ThumbnailHandler#read(Block, ImageStreamReader, ReadContext)
     */
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        SystemArray resolution = TypeHelper.castTo(block, SystemArray.class);
        if (resolution == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                    .getName(), " don't read object ", ObjectUtils.getType(block).getName()}));
        }

        super.read(block, reader, context);
        int paletteStart = reader.readUInt16();
        if(paletteStart != PALETTE_START) throw new ImageLoadException2("Palette start mast be 0x0300");
        int paletteLength = reader.readUInt16();
        resolution.getBlock().setData(reader.readInt32Array(paletteLength));
    }

    /**
     * Writes the color table of the block.
     * 
     * <p>The fields are written in this order:</p>
     * <ul>
     * <li>int16: palette start 0x0300</li>
     * <li>palette length</li>
     * <li>the palette data</li>
     * </ul>
     * 
     * @param block The block to write. Must be a {@link SystemArray}.
     * @param writer The writer used for serialization.
     * 
     * @see ThumbnailHandler#write(Block, PsdWriter)
     */
    @Override
    public void write(Block block, PsdWriter writer) {
        SystemArray resolution = TypeHelper.castTo(block, SystemArray.class);
        if (resolution == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                    .getName(), " don't write object ", ObjectUtils.getType(block).getName()}));
        }

        writer.writeInt16((short) PALETTE_START);
        writer.writeUInt16(resolution.getBlock().getData().length);
        writer.writeBytes(resolution.getBlock().getData());
    }

    public static final int PALETTE_START = 0x0300;
}
