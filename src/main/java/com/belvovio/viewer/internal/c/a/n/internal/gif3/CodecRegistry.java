/*
 * Finds the block handler that accepts the data in a stream. A static list is filled with five
 * handlers once, when the class loads. findCodec wraps the stream in a SegmentStream, asks the
 * handlers through canHandle, and returns the one that accepts, or null when none does.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gif3;

import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.c.a.n.internal.gif2.ApplicationExtensionHandler;
import com.belvovio.viewer.internal.c.a.n.internal.gif2.CommentExtensionHandler;
import com.belvovio.viewer.internal.c.a.n.internal.gif2.GraphicsControlExtensionHandler;
import com.belvovio.viewer.internal.c.a.n.internal.gif2.ImageDescriptorHandler;
import com.belvovio.viewer.internal.c.a.n.internal.gif2.PlainTextExtensionHandler;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class CodecRegistry {

    private static final List<BlockHandler> codecs = new List<BlockHandler>();

    static {
        codecs.addItem(new ImageDescriptorHandler());
        codecs.addItem(new ApplicationExtensionHandler());
        codecs.addItem(new CommentExtensionHandler());
        codecs.addItem(new GraphicsControlExtensionHandler());
        codecs.addItem(new PlainTextExtensionHandler());
    }

    public CodecRegistry() {
    }

    // Handlers are probed from the last registered one; the stream is rewound before each probe
    public static BlockHandler findCodec(ByteStream stream) {
        BlockHandler result = null;
        final SegmentStream segStream = new SegmentStream(stream);
        try {
            // With five handlers the index runs from 4 down to 0, so PlainTextExtensionHandler is
            // tried first and ImageDescriptorHandler last.
            int index = codecs.size() - 1;
            while (index >= 0) {
                BlockHandler codec = codecs.get_Item(index);
                segStream.rewind();
                if (codec.canHandle(segStream)) {
                    result = codec;
                    break;
                }
                index--;
            }
            // This also rewinds after a match, leaving the segment stream at its start.
            segStream.rewind();
        } finally {
            // The wrapper is disposed even when a probe throws.
            if (segStream != null) {
                segStream.dispose();
            }
        }
        return result;
    }

}
