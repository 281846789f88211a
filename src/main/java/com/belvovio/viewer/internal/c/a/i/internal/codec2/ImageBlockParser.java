/*
 * Builds a GifImage2 from a stream. It first reads the logical screen descriptor and, if one is
 * flagged, a global palette. It then loops over the remaining bytes: a block reader from
 * ImageOpenerRegistry handles each block it recognises, and any other block must start with '!'
 * and is kept as a GenericExtensionBlock. The global palette is handed to every block reader, and
 * the first GifFrame met is also kept apart. Whether the final byte is ';' is recorded in the
 * result.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codec2;

import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.RasterImage2;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.imaging.engine.image.internal.codec.ColorPalette2;
import com.belvovio.viewer.internal.imaging.engine.image.internal.codec.ImageParser;
import com.belvovio.viewer.internal.imaging.engine.image.internal.gif.BlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifBlockUtils;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifImage2;
import com.belvovio.viewer.internal.c.a.i.internal.gif.ImageBlock;
import com.belvovio.viewer.internal.c.a.i.internal.gif.ImageOpenerRegistry;
import com.belvovio.viewer.internal.imaging.engine.image.internal.gif.LogicalScreenDescriptor;
import com.belvovio.viewer.internal.c.a.i.internal.blocks2.GenericExtensionBlock;
import com.belvovio.viewer.internal.c.a.i.internal.blocks2.GifFrame;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ImageBlockParser implements ImageParser {
    @Override
    public RasterImage2 parse(SubStream dataStream, ProgressInfo parsingProgress) {
        // The descriptor must come first: its colour table size tells readPalette how many bytes
        // belong to the global palette.
        LogicalScreenDescriptor logicalScreenDescriptor = LogicalScreenDescriptor.read(dataStream, false);
        ColorPalette2 globalColorTable = null;
        if (logicalScreenDescriptor.hasGlobalColorTable()) {
            globalColorTable = GifBlockUtils.readPalette(dataStream, logicalScreenDescriptor.getColorTableSize());
        }

        ObjectList<ImageBlock> blocks = new ObjectList<ImageBlock>();
        // Set only when the loop reaches the very last byte; it stays false if parsing stops early
        // at a bad block.
        boolean skipSubBlocks = false;
        GifFrame GifFrame2 = null;
        while (dataStream.getPosition() < dataStream.getLength()) {
            // the last byte of the stream is expected to be the ';' trailer
            if (dataStream.getPosition() == dataStream.getLength() - 1L) {
                // Reading the last byte makes position equal length, so the continue ends the
                // loop.
                skipSubBlocks = dataStream.readByte() == ';';
                continue;
            }

            // The lookup is given the underlying base stream rather than the SubStream; null means
            // no registered reader claims the next block.
            BlockReader imageOpener = ImageOpenerRegistry.findOpener(dataStream.getBaseStream());
            if (imageOpener != null) {
                ImageBlock imageBlock = imageOpener.read(dataStream, globalColorTable);
                // Only the first GifFrame is remembered; later frames are still added to the block
                // list.
                if (TypeHelper.isInstance(imageBlock, GifFrame.class) && GifFrame2 == null) {
                    GifFrame2 = TypeHelper.cast(imageBlock, GifFrame.class);
                }
                blocks.addItem(imageBlock);
            } else {
                // otherwise only an extension block introduced by '!' is accepted
                byte[] extensionHeader = new byte[2];
                // Fewer than two bytes left, or a first byte other than '!', ends parsing; blocks
                // read so far are still returned, and the two bytes stay consumed.
                if (dataStream.readInto(extensionHeader) != extensionHeader.length ||
                        TypeHelper.convert(Byte.valueOf(extensionHeader[0]), 6) != TypeHelper.convert(Byte.valueOf((byte) '!'), 6)) {
                    break;
                }

                byte[] subBlock = GifBlockUtils.readSubBlocks(dataStream);
                // The second header byte is kept as the block's label, next to the concatenated
                // sub-block data.
                blocks.addItem(new GenericExtensionBlock(extensionHeader[1], subBlock));
            }
        }

        return new GifImage2(logicalScreenDescriptor, blocks.toArray(new ImageBlock[0]), globalColorTable, skipSubBlocks, GifFrame2);
    }
}
