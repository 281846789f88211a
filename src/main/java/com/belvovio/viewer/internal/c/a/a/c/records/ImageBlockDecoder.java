/*
 * Decodes an image block by dispatching its payload on data type to BitmapDecoder or
 * PaletteDecoder, or by skipping it. A null block means a fresh block, whose header int and data
 * type int are read here. A block passed in is continued, and its inner block is handed down so
 * the sub-decoder adds to it.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.c.a.a.c.ba.AbstractBlock;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.AutoShape;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.ImageBlock;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.PaletteRecord;
import com.belvovio.viewer.internal.lib.graphics.render.core.emfplus.ImageDataType;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.modules.core.documents.common.processing.ProcessingException;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Image block decoder.
 */
public class ImageBlockDecoder {
    public ImageBlockDecoder(ImageBlock block, int width, int height) {
        this.block = block;
        this.width = width;
        this.height = height;
    }

    /**
     * Image block.
     */
    private final ImageBlock block;
    /**
     * Available width in bytes.
     */
    private final int width;
    /**
     * Available height in bytes.
     */
    private final int height;

    /**
     * Decodes the image block.
     *
     * @param reader Image reader.
     * @return Decoded image block.
     */
    public final ImageBlock decodeImage(StreamReader2 reader) {
        ImageBlock result;
        AbstractBlock existing;
        int innerWidth;
        int innerHeight;
        if (this.block == null) {
            result = new ImageBlock();
            result.setProperties(HeaderReader.readHeader(reader));
            result.setDataType(reader.readInt());
            existing = null;
            // The two header ints take 8 bytes out of the sizes, so a width of 200 leaves 192 for
            // the payload.
            innerWidth = this.width - 8;
            innerHeight = this.height - 8;
        } else {
            result = this.block;
            // No header is read when continuing, so the sizes are passed on without subtracting
            // anything.
            existing = this.block.getBlock();
            innerWidth = this.width;
            innerHeight = this.width;
        }
        AbstractBlock block;
        switch (result.getDataType()) {
            case 0:
                block = null;
                // Type 0 carries no decodable block; its innerWidth payload bytes are skipped so
                // the stream stays aligned for the next record.
                reader.getStream().seek(innerWidth, 1);
                break;
            case 1:
                // The existing inner block is cast to the type the data type implies, so a
                // continued block must keep the data type it started with.
                block = new BitmapDecoder((AutoShape) existing, innerWidth, innerHeight).decode(reader);
                break;
            case 2:
                block = new PaletteDecoder((PaletteRecord) existing, innerWidth, innerHeight).decode(reader);
                break;
            default:
                throw new ProcessingException(StringUtils.concat(new String[] {"Unknown image data type: ",
                        EnumBase.getName(ImageDataType.class, result.getDataType())}));
        }
        result.setBlock(block);
        return result;
    }
}
