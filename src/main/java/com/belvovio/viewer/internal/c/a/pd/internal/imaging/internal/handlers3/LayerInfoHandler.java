package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TileSet;

/**
 * Reads and writes the record held by a {@link List2}.
 */
public class LayerInfoHandler extends ThumbnailHandler {
    /**
     * Reads the record into the block.
     * 
     * <p>The fields are read in this order:</p>
     * <ul>
     * <li>int16: type</li>
     * <li>int16: version</li>
     * <li>int32: size</li>
     * <li>int16: width</li>
     * <li>int16: height, the number of entries</li>
     * <li>int16: depth</li>
     * <li>matrix rectangle</li>
     * <li>the poly polygon entries</li>
     * </ul>
     * 
     * @param block The block to read into. Must be a {@link List2}.
     * @param reader The reader for the raw bytes.
     * @param context The read context.
     *
     * @see ThumbnailHandler#read(Block, ImageStreamReader, ReadContext)
     */
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        List2 resolution = TypeHelper.castTo(block, List2.class);
        if (resolution == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                    .getName(), " don't read object ", ObjectUtils.getType(block).getName()}));
        }

        super.read(block, reader, context);
        ColorTableRecord layer = resolution.getRecord();
        layer.setType(reader.readInt16());
        layer.setVersion(reader.readInt16());
        layer.setSize(reader.readInt32());
        layer.setWidth(reader.readInt16());
        layer.setHeight(reader.readInt16());
        layer.setDepth(reader.readInt16());
        layer.setMatrix(reader.readRectangle());
        if (layer.getHeight() < 0) throw new ImageLoadException2("Entry count must not be negative");
        TileSet[] entries = new TileSet[layer.getHeight()];
        layer.setEntries(entries);
        for (int i = 0; i < layer.getHeight(); i++) {
            entries[i] = new TileSet();
            PolyPolygonCodec.readPolyPolygon(entries[i], reader);
        }
    }

    /**
     * Writes the record of the block.
     * 
     * <p>The fields are written in this order:</p>
     * <ul>
     * <li>int16: type</li>
     * <li>int16: version</li>
     * <li>int32: size</li>
     * <li>int16: width, later replaced by the written length</li>
     * <li>int16: number of entries</li>
     * <li>int16: largest tile count of the entries</li>
     * <li>matrix rectangle</li>
     * <li>the poly polygon entries</li>
     * </ul>
     * 
     * @param block The block to write. Must be a {@link List2}.
     * @param writer The writer used for serialization.
     * 
     * @see ThumbnailHandler#write(Block, PsdWriter)
     */
    @Override
    public void write(Block block, PsdWriter writer) {
        List2 resolution = TypeHelper.castTo(block, List2.class);
        if (resolution == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                    .getName(), " don't write object ", ObjectUtils.getType(block).getName()}));
        }

        OffsetStream stream = writer.getStream();
        long startPosition = stream.getPosition();
        writer.writeInt16(resolution.getRecord().getType());
        writer.writeInt16(resolution.getRecord().getVersion());
        writer.writeInt32(resolution.getRecord().getSize());
        long lengthPosition = stream.getPosition();
        writer.writeInt16(resolution.getRecord().getWidth());
        TileSet[] entries = resolution.getRecord().getEntries();
        if (entries == null) {
            writer.writeInt16((short)0);
            writer.writeInt16((short)0);
        } else {
            writer.writeInt16((short) entries.length);
            int maxTiles = 0;
            for (TileSet entry : entries) {
                maxTiles = Math.max(maxTiles, entry.getTiles().length);
            }
            writer.writeInt16((short) maxTiles);
        }
        writer.writeRectangle(resolution.getRecord().getMatrix());
        if (entries != null) {
            for (TileSet entry : entries) {
                PolyPolygonCodec.writePolyPolygon(entry, writer);
            }
        }
        // Go back and store the total written length, then return to the end
        long endPosition = stream.getPosition();
        short length = (short) (endPosition - startPosition);
        stream.setPosition(lengthPosition);
        writer.writeInt16(length);
        stream.setPosition(endPosition);
    }
}
