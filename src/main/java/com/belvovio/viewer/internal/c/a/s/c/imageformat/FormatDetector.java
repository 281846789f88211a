/*
 * Picks the block reader that accepts a stream, from a static list that is filled once. detect
 * wraps the stream in an OffsetStream and rewinds it before each canRead probe, so every reader
 * sees the same start. It returns the first reader that accepts, or null when none does.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageformat;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing9.OffsetStream;
import com.belvovio.viewer.internal.c.a.s.c.gif.CommentParser;
import com.belvovio.viewer.internal.c.a.s.c.gif.GifApplicationExtensionReader;
import com.belvovio.viewer.internal.c.a.s.c.gif.GraphicsControlParser;
import com.belvovio.viewer.internal.c.a.s.c.gif.ImageDescriptorParser;
import com.belvovio.viewer.internal.c.a.s.c.gif.PlainTextParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class FormatDetector {
    private static final ItemList<GifBlockReader> formatReaders = new ItemList<GifBlockReader>();

    static {
        formatReaders.addItem(new ImageDescriptorParser());
        formatReaders.addItem(new GifApplicationExtensionReader());
        formatReaders.addItem(new CommentParser());
        formatReaders.addItem(new GraphicsControlParser());
        formatReaders.addItem(new PlainTextParser());
    }

    public static GifBlockReader detect(AsyncStream stream) {
        GifBlockReader result = null;

        OffsetStream reader = new OffsetStream(stream);

        try {
            // readers are tried from the last registered to the first
            for (int i = formatReaders.size() - 1; i >= 0; --i) {
                GifBlockReader format = formatReaders.get_Item(i);
                reader.rewind();
                if (format.canRead(reader)) {
                    result = format;
                    break;
                }
            }

            // The stream is left at its start once probing ends, and the finally block disposes
            // the wrapper even when a canRead call throws.
            reader.rewind();
        } finally {
            reader.dispose();
        }

        return result;
    }
}
