/*
 * Parses a GIF stream into a GifImage2: the logical screen descriptor, an optional global palette,
 * then blocks until the stream ends or an unknown byte pair appears. Each block comes from a
 * matching registered decoder or, failing that, from an extension introducer. The result also
 * keeps the first image block and whether the last byte was the trailer.
 */
package com.belvovio.viewer.internal.c.a.t.b.parsing;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.gif.DecoderRegistry;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlock2;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlockIO;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlockReader;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifImage2;
import com.belvovio.viewer.internal.c.a.t.b.gif.LogicalScreenDescriptor;
import com.belvovio.viewer.internal.gif.blocks4.ExtensionBlock;
import com.belvovio.viewer.internal.gif.blocks4.ImageBlock;
import com.belvovio.viewer.internal.c.a.t.b.imaging.EmptyMarker;
import com.belvovio.viewer.internal.c.a.t.b.imaging.ImageLayer;
import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;

public class GifParser {
    public ImageLayer parse(SubStream source, EmptyMarker options) {
        LogicalScreenDescriptor descriptor = LogicalScreenDescriptor.read(source, false);
        IndexTable palette = null;
        if (descriptor.hasGlobalColorTable()) {
            // palette stays null when there is no global table, and it is passed as it is to every
            // decoder and to the result.
            palette = GifBlockIO.readPalette(source, descriptor.getGlobalColorTableSize());
        }

        VersionedList blocks = new VersionedList<>();
        boolean closed = false;
        ImageBlock firstImage = null;

        while (source.getPosition() < source.getLength()) {
            // the last byte is expected to be the GIF trailer (0x3B)
            if (source.getPosition() == source.getLength() - 1L) {
                // Reading this byte puts position at the length, so the loop ends right after.
                closed = source.readByte() == 59;
                continue;
            }

            GifBlockReader reader = DecoderRegistry.findDecoder(source.getStream());
            if (reader != null) {
                GifBlock2 block = reader.createBlock(source, palette);
                // Only the first image block is kept for the result; later ones are just added to
                // the list.
                if (TypeHelper.isInstanceOf((Object) block, ImageBlock.class) && firstImage == null) {
                    firstImage = TypeHelper.coerce((Object) block, ImageBlock.class);
                }
                blocks.addItem(block);
                continue;
            }

            // anything else must start with the extension introducer (0x21)
            byte[] sig = new byte[2];
            // A short read or a wrong first byte ends the loop with the blocks collected so far,
            // and closed stays false.
            if (source.read(sig) != 2 || TypeHelper.toInt((Object) sig[0], 6) != TypeHelper.toInt((Object) (byte) 33, 6)) {
                break;
            }

            byte[] ext = GifBlockIO.readApplicationData(source);
            // sig[1], the byte after the introducer, is stored with the data read after it.
            blocks.addItem(new ExtensionBlock(sig[1], ext));
        }

        return new GifImage2(descriptor, (GifBlock2[]) blocks.toArray(new GifBlock2[0]), palette, closed, firstImage);
    }

}
