/*
 * Builds a GifImage2 from a stream. It reads the header and, when the header flags one, a global
 * palette, then walks the remaining bytes block by block until the end of the stream or an
 * unreadable block. Each recognised block is decoded with the global palette and kept in file
 * order. The first GifFrame seen is also passed on separately, and the final byte only sets the
 * trailer flag.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.lib.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.FallbackValueAccessor;
import com.belvovio.viewer.internal.gif.extension.GenericExtension;
import com.belvovio.viewer.internal.gif.extension.GifFrame;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.BlockFactory;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.BlockReader;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifDecoders;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifHeader;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifImage2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifStreamHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class GifImageLoader extends FallbackValueAccessor implements Creator {
    @Override
    public RasterImage2 create(StreamContainer stream, ContextOptions options) {
        GifHeader stream1 = GifHeader.readHeader(stream, false);
        Palette palette = null;
        if (stream1.hasGlobalColorTable()) {
            palette = GifStreamHelper.readPalette(stream, stream1.getColorTableSize());
        }

        ItemList<GifBlock2> list = new ItemList<>();
        boolean hasTrailer = false;
        GifFrame firstFrame = null;

        // The loop ends either at the end of the stream or at the break below. Bytes after an
        // unrecognised non-extension block are ignored, and whatever was collected so far still
        // becomes the image.
        while (stream.getPosition() < stream.getLength()) {
            // Only the very last byte of the stream is tested against 59; a matching byte earlier
            // is handed to the decoder lookup like any other.
            if (stream.getPosition() == stream.getLength() - 1L) {
                hasTrailer = stream.readByte() == 59;
            } else {
                BlockReader decoder = GifDecoders.findDecoder(stream.getStream());
                GifBlock2 block;
                if (decoder != null) {
                    block = decoder.read(stream, palette);
                    // Later frames are only added to the list; firstFrame keeps the earliest one.
                    if (TypeHelper.isInstance(block, GifFrame.class) && firstFrame == null) {
                        firstFrame = TypeHelper.cast(block, GifFrame.class);
                    }

                    list.addItem(block);
                } else {
                    byte[] header = new byte[2];
                    int bytesRead = stream.read(header);
                    // 0x21 introduces an extension block.
                    if (bytesRead != 2 || (header[0] & 255) != 33) {
                        break;
                    }

                    // An extension with no registered decoder keeps its label byte and raw data in
                    // a GenericExtension, so it stays in the block list instead of being dropped.
                    byte[] data = BlockFactory.create(0).readData(stream);
                    block = new GenericExtension(header[1], data);
                    list.addItem(block);
                }
            }
        }

        GifImage2 result = GifImage2.create(stream1, (GifBlock2[]) list.toArray(new GifBlock2[0]), palette, hasTrailer, firstFrame);
        if (options != null && options.getTag() != null) {
            result.setTag(options.getTag());
        }

        return result;
    }
}
