/*
 * Codec for image blocks. A block is a fixed header of ten fields, optionally followed by pixel
 * bytes. Reading fills an ImageData and takes the pixels only when the header matches fixed
 * values. Writing emits the same field order and puts a byte count in the leading slot.
 */
package com.belvovio.viewer.internal.core.common.drawing.imaging.codecs;

import com.belvovio.viewer.internal.c.a.cd.g.data2.DataBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.data2.ImageData;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.drawing.records3.RecordWriter;
import com.belvovio.viewer.internal.drawing.records3.WmfReader;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TimedRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ExtendedCodec extends BaseCodec {
    @Override
    public DataBlock2 read(WmfReader reader, TimedRecord record) {
        // The header is read in full, whatever its values: a 2-byte id, three ints, a 2-byte depth
        // and five more ints, 36 bytes in all.
        ImageData blockData = new ImageData();
        blockData.setBlockId(reader.readUnsignedShort());
        blockData.setWidth(reader.readInt());
        blockData.setHeight(reader.readInt());
        blockData.setStride(reader.readInt());
        blockData.setDepth(reader.readUnsignedShort());
        blockData.setOffsetX(reader.readInt());
        blockData.setOffsetY(reader.readInt());
        blockData.setRowBytes(reader.readInt());
        blockData.setFormat(reader.readInt());
        blockData.setFlags(reader.readInt());

        // Pixels are read only if the header passes and rowBytes is 0 to 8192. Otherwise no
        // pixel bytes are consumed from the reader.
        blockData.setValid(isValidHeader(blockData));
        blockData.setValid((blockData.isValid()) && (blockData.getRowBytes() >= 0) && (blockData.getRowBytes() <= 8192));
        if (blockData.isValid())
            blockData.setPixels(reader.readBytes(blockData.getRowBytes()));

        return blockData;
    }

    @Override
    public void write(DataBlock2 block, RecordWriter writer) {
        // Only ImageData blocks can be written; any other block throws ArgumentException2 naming
        // this codec and the block type.
        ImageData imageData = TypeHelper.tryCast(block, ImageData.class);
        if (imageData == null) {
            throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't write object ", DelegateUtils.getTypeInfo(block).getName()}));
        }

        // Null pixels count as zero. The leading short is 34 plus the pixel count, which is the
        // size of everything that follows it: 100 pixel bytes give 134.
        int pixelsLen = (imageData.getPixels() != null) ? imageData.getPixels().length : 0;
        writer.writeUnsignedShort(34 + pixelsLen);
        writer.writeInt(imageData.getWidth());
        writer.writeInt(imageData.getHeight());
        writer.writeInt(imageData.getStride());
        writer.writeUnsignedShort(imageData.getDepth());
        writer.writeInt(imageData.getOffsetX());
        writer.writeInt(imageData.getOffsetY());
        // The pixel count, not the stored rowBytes, fills the rowBytes slot. A later read
        // therefore takes exactly the bytes written here when the header passes.
        writer.writeInt(pixelsLen);
        writer.writeInt(imageData.getFormat());
        writer.writeInt(imageData.getFlags());

        if (pixelsLen > 0) {
            writer.writeBytes(imageData.getPixels());
        }
    }

    /**
     * Compares width, height, stride and offsetX against fixed constants; depth, offsetY, format
     * and flags may hold anything.
     */
    private boolean isValidHeader(ImageData blockData) {
        if (blockData.getWidth() != 1128680791) return false;
        if (blockData.getHeight() != 1) return false;
        if (blockData.getStride() != 0x10000) return false;
        if (blockData.getOffsetX() != 0) return false;
        return true;
    }
}
