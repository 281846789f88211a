/*
 * Reads an image object that can arrive in several chunks and dispatches its data by image type.
 * On the first chunk, with no earlier image, it reads an 8-byte header of id and type and
 * subtracts those bytes from the offset and length. On later chunks it reuses the earlier image
 * and its content. The type then selects a reader for the content, which receives the earlier
 * content so it can continue it.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.imaging.engine.core.metafile.enums.EmfPlusImageDataType;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.ClipRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.ContainerBlock;
import com.belvovio.viewer.internal.c.a.e.a.structures.LinkedItem;
import com.belvovio.viewer.internal.c.a.e.a.structures.TransformRecord;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.array.EnumDefinitions;

public class ImageBlockReader {

    /**
     * Earlier image to continue, or null when this chunk starts a new image.
     */
    private final ContainerBlock image;

    private final int dataOffset;

    private final int dataLength;

    public ImageBlockReader(final ContainerBlock image, final int dataOffset, final int dataLength) {
        this.image = image;
        this.dataOffset = dataOffset;
        this.dataLength = dataLength;
    }

    public final ContainerBlock readImageBlock(final BinaryReader binaryReader) {
        ContainerBlock imageBlock;
        ClipRecord currentBlock;
        int offset;
        int length;
        if (this.image == null) {
            int headersLength = 8;
            imageBlock = new ContainerBlock();
            imageBlock.setControl(IdReader.readId(binaryReader));
            imageBlock.setCount(binaryReader.readInt32());
            currentBlock = null;
            offset = this.dataOffset - headersLength;
            length = this.dataLength - headersLength;
        } else {
            imageBlock = this.image;
            currentBlock = this.image.getContent();
            offset = this.dataOffset;
            length = this.dataOffset;
        }

        switch (imageBlock.getCount()) {
            case 0:
                currentBlock = null;
                // Type 0 keeps no content; the chunk's offset bytes are skipped relative to the
                // current position.
                binaryReader.getStream().seek(offset, 1);
                break;
            case 1:
                // The cast requires the earlier content to match this type's reader; other content
                // raises ClassCastException.
                ButtonAppearance imageDataBlockReader = new ButtonAppearance((TransformRecord) currentBlock, offset, length);
                currentBlock = imageDataBlockReader.read(binaryReader);
                break;
            case 2:
                BitmapBlockReader bitmapBlockReader = new BitmapBlockReader((LinkedItem) currentBlock, offset, length);
                currentBlock = bitmapBlockReader.readBitmapBlock(binaryReader);
                break;
            // Any other type ends reading with a GeometryException naming the type.
            default:
                throw new GeometryException(StringHelper.concatStrings(new String[]{"Unknown image data type: ",
                        EnumDefinitions.getName(EmfPlusImageDataType.class, imageBlock.getCount())}));
        }

        imageBlock.setContent(currentBlock);
        return imageBlock;
    }
}
