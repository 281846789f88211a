/*
 * Builds a JpegFrame2 from a stream laid out as a LogicalScreenDescriptor, an optional global
 * palette, and then blocks up to the end of the stream. Each block is read by a BlockReader that
 * BlockFactory picks from the next byte. When BlockFactory picks none, the block is read as an
 * AppBlock of raw sub-blocks. The palette, the blocks in stream order, the trailer flag and the
 * first ExifBlock all go into the result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.BlockFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.BlockReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.BlockWritable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.GifBlocks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.JpegFrame2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.LogicalScreenDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gifblocks.AppBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gifblocks.ExifBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.ImageLoader;

public class JpegImageLoader implements ImageLoader {

    @Override
    public RasterImage4 load(final BinaryStream stream, final LoadOptions2 options) {
        final LogicalScreenDescriptor header = LogicalScreenDescriptor.read(stream, false);
        ColorPalette2 palette = null;
        // The palette stays null unless the header reports a global table, and the same value is
        // passed to every BlockReader below.
        if (header.hasGlobalColorTable()) {
            palette = GifBlocks.readPalette(stream, header.getGlobalColorTableSize());
        }
        final ItemList blocks = new ItemList();
        boolean trailerFound = false;
        ExifBlock exifBlock = null;
        while (stream.getPosition() < stream.getLength()) {
            // When exactly one byte is left, it is read and compared with 59, and reading it ends
            // the loop; a 59 met earlier goes through BlockFactory like any other byte.
            if (stream.getPosition() == stream.getLength() - 1L) {
                trailerFound = (stream.readByte() == 59);
            } else {
                final BlockReader reader = BlockFactory.createBlock(stream.peekByte());
                if (reader != null) {
                    final BlockWritable block = reader.read(stream, palette);
                    // Only the first ExifBlock is kept for the result, but every block, later
                    // ExifBlocks included, is still added to the list.
                    if (TypeHelper.isInstance(block, ExifBlock.class) && exifBlock == null) {
                        exifBlock = TypeHelper.cast(block, ExifBlock.class);
                    }
                    blocks.addItem(block);
                } else {
                    // A short read here ends the loop with trailerFound still false.
                    final byte[] buffer = new byte[2];
                    if (stream.read(buffer) != 2) {
                        break;
                    }
                    // If the first byte is not 33, the loop stops with both bytes consumed and the
                    // rest of the stream unread.
                    if (TypeHelper.convert(Byte.valueOf(buffer[0]), 6) != TypeHelper.convert(Byte.valueOf((byte) 33), 6)) {
                        break;
                    }
                    // The second byte becomes the AppBlock's first argument.
                    final byte[] subBlocks = GifBlocks.readSubBlocks(stream);
                    blocks.addItem(new AppBlock(buffer[1], subBlocks));
                }
            }
        }
        return new JpegFrame2(header, (BlockWritable[]) blocks.toArray(new BlockWritable[0]), palette, trailerFound, exifBlock);
    }

}
