/*
 * Keeps a fixed registry of five block readers, filled once in the static initializer, and picks
 * the one that recognizes the data at the start of a source. findDecoder wraps the source's input
 * in a seekable stream and rewinds it before each canRead probe, so every reader sees the same
 * starting bytes. The wrapper is closed when probing ends.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gif2;

import com.belvovio.viewer.internal.vendor.imaging.core.RandomAccessStream;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.gif.blocks.GifApplicationExtensionBlock;
import com.belvovio.viewer.internal.gif.blocks.GifCommentExtensionBlock;
import com.belvovio.viewer.internal.gif.blocks.GifGraphicControlBlock;
import com.belvovio.viewer.internal.gif.blocks.GifImageDescriptorBlock;
import com.belvovio.viewer.internal.gif.blocks.GifPlainTextBlock;

public final class GifDecoders
{
    /**
     * Callers get back the registered instance itself, so the same reader objects are shared by
     * every caller.
     */
    private static final ItemList<BlockReader> _decoders = new ItemList<BlockReader>();

    static
    {
        _decoders.addItem(new GifImageDescriptorBlock());
        _decoders.addItem(new GifApplicationExtensionBlock());
        _decoders.addItem(new GifCommentExtensionBlock());
        _decoders.addItem(new GifGraphicControlBlock());
        _decoders.addItem(new GifPlainTextBlock());
    }

    public static BlockReader findDecoder(final OutputSink source)
    {
        BlockReader result = null;
        final RandomAccessStream stream = new RandomAccessStream(source.toInputStream());
        try
        {
            // Decoders are probed in reverse registration order.
            for (int i = GifDecoders._decoders.size() - 1; i >= 0; --i)
            {
                final BlockReader decoder = GifDecoders._decoders.get_Item(i);
                stream.seekBegin();
                if (decoder.canRead(stream))
                {
                    result = decoder;
                    break;
                }
            }
            // Rewinds once more after probing; result stays null when no reader accepted the data.
            stream.seekBegin();
            return result;
        }
        finally
        {
            stream.close();
        }
    }
}
