/*
 * Reads a GIF-style stream into a GifImage: a header, an optional global colour table sized by
 * that header, then blocks in stream order until the stream ends. Each block is read by whatever
 * reader CodecRegistry finds for the base stream, and that reader gets the global table, which is
 * null when the header has none. Blocks no reader claims are kept as raw extension blocks. The
 * first GifFrame seen is also passed on separately, and it is null when there is none.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.formats;

import com.belvovio.viewer.internal.c.a.n.internal.core.ColorPair;
import com.belvovio.viewer.internal.c.a.n.internal.core.ImageProcessor;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.c.a.n.internal.gif3.CodecRegistry;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.gif.GifBlock;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.gif.GifBlockReader;
import com.belvovio.viewer.internal.c.a.n.internal.gif3.GifHeader;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.gif.GifImage;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.gif.GifStreamUtils;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks.ExtensionBlock;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks.GifFrame;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.shaded.ported.imaging.system.collections.Generic.List;

public class FrameParser {

    public ImageProcessor parse(SegmentStream stream, ColorPair colors) {
        GifHeader header = GifHeader.read(stream, false);
        ColorTable colorTable = null;
        if (header.hasGlobalColorTable()) {
            colorTable = GifStreamUtils.readColorTable(stream, header.getColorTableSize());
        }

        List blocks = new List();
        boolean trailerFound = false;
        GifFrame firstImage = null;
        while (stream.getPosition() < stream.getLength()) {
            // The trailer is tested only when exactly one byte remains, so trailerFound stays
            // false if parsing stops early or the stream ends any other way.
            if (stream.getPosition() == stream.getLength() - 1L) {
                // the last byte must be the trailer 0x3B
                trailerFound = stream.getCapacity() == 59;
            } else {
                GifBlockReader codec = CodecRegistry.findCodec(stream.getBaseStream());
                if (codec != null) {
                    GifBlock block = codec.read(stream, colorTable);
                    // Only the first frame is remembered here; later frames are still added to
                    // blocks in order.
                    if (TypeCast.isInstanceOf(block, GifFrame.class) && firstImage == null) {
                        firstImage = TypeCast.safeCast(block, GifFrame.class);
                    }
                    blocks.addItem(block);
                } else {
                    // unknown blocks are kept only when they start with the extension introducer 0x21
                    byte[] marker = new byte[2];
                    // A short read, or a first byte other than the introducer, stops parsing, and
                    // the blocks read so far are still returned. Otherwise the second byte is
                    // stored with the data sub-blocks in an ExtensionBlock.
                    if (stream.read(marker) != 2 || TypeCast.castToInt(marker[0], 6) != TypeCast.castToInt((byte) 33, 6)) {
                        break;
                    }
                    byte[] data = GifStreamUtils.readDataBlocks(stream);
                    blocks.addItem(new ExtensionBlock(marker[1], data));
                }
            }
        }

        // Both colorTable and firstImage may be null here, and the array keeps the order in which
        // blocks were read.
        return new GifImage(header, (GifBlock[]) blocks.toArray(new GifBlock[0]), colorTable, trailerFound, firstImage);
    }
}
