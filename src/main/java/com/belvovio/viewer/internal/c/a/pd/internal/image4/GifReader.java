/*
 * Parses a GIF stream into a GifImage2. It reads the logical screen descriptor and the optional
 * global palette, then walks the rest of the stream block by block. It stops when it runs out of
 * bytes, meets data it cannot place, or consumes the final byte. Each block is read by whichever
 * registered ImageOpener recognises it, or else handled as a 0x21 extension. All blocks are kept
 * in stream order, and the first GifFrame is also handed to the image on its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.image4;

import com.belvovio.viewer.internal.c.a.pd.internal.gif2.BlockInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifScreenDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.ImageOpener;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.OpenerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.gif3.GifFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.gif3.ValueBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class GifReader implements ImageLoader {
    @Override
    public RasterImage2 load(OffsetStream offsetStream, LoadOptions2 loadOptions) {
        GifScreenDescriptor descriptor = GifScreenDescriptor.read(offsetStream, false);
        ColorTable colorTable = null;
        // colorTable stays null without a global table; the same value is passed to every opener
        // so each block can fall back on it.
        if (descriptor.hasGlobalColorTable()) {
            colorTable = GifHelper2.readPalette(offsetStream, descriptor.getGlobalColorTableSize());
        }
        GenericList blocks = new GenericList();
        GifFrame firstFrame = null;
        boolean hasTrailer = false;
        // Each pass consumes data: the final byte, one block through an opener, or a two-byte
        // extension header plus its sub-blocks, so the position keeps moving toward the end.
        while (offsetStream.getPosition() < offsetStream.getLength()) {
            // The final byte is handled alone; reading it puts the position at the length, which
            // ends the loop whether or not it is the trailer.
            if (offsetStream.getPosition() == offsetStream.getLength() - 1) {
                // the last byte should be the GIF trailer (0x3B)
                if (offsetStream.readByte() == 59) {
                    hasTrailer = true;
                }
            } else {
                ImageOpener opener = OpenerRegistry.findOpenerByStream(offsetStream.getBaseStream());
                if (opener != null) {
                    BlockInfo block = opener.readBlock(offsetStream, colorTable);
                    // Only the first frame is remembered here; later frames are still added to
                    // blocks.
                    if (TypeHelper.isOfType((Object) block, GifFrame.class) && (firstFrame == null)) {
                        firstFrame = (GifFrame) TypeHelper.castTo((Object) block, GifFrame.class);
                    }
                    blocks.addItem(block);
                } else {
                    byte[] header = new byte[2];
                    // anything else must be an extension block introduced by 0x21
                    if (offsetStream.readInto(header) != 2
                            || TypeHelper.convert(Byte.valueOf(header[0]), 6) != TypeHelper.convert(Byte.valueOf((byte) 33), 6)) {
                        // A short read or a header not starting with 0x21 stops parsing; the
                        // blocks gathered so far are still returned and hasTrailer stays false,
                        // since the last-byte branch was never reached.
                        break;
                    }
                    // header[1] is the extension label, stored with the sub-block data that
                    // GifHelper2.readBlocks reads from the current position.
                    blocks.addItem(new ValueBlock(header[1], GifHelper2.readBlocks(offsetStream)));
                }
            }
        }
        return new GifImage2(descriptor, (BlockInfo[]) blocks.toArray(new BlockInfo[0]), colorTable, hasTrailer, firstFrame);
    }
}
