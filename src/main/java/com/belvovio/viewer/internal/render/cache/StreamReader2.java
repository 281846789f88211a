/*
 * Loads an Image from a stream at a byte offset, with read using offset 0. Afterwards the
 * underlying stream is handed to ResourceReleaser.
 */
package com.belvovio.viewer.internal.render.cache;

import com.belvovio.viewer.internal.core.engine.render.common.imaging.Image;
import com.belvovio.viewer.internal.core.engine.render.common.imaging.LoadOptions;
import com.belvovio.viewer.internal.core.engine.render.common.imaging.PositionedStream;
import com.belvovio.viewer.internal.core.engine.render.common.io.Stream;

public class StreamReader2 {

    public static Image read(Stream baseStream, LoadOptions owner)
    {
        return readAt(baseStream, 0, owner);
    }

    public static Image readAt(Stream baseStream, long position, LoadOptions owner)
    {
        PositionedStream stream = new PositionedStream(baseStream, position, false);
        try {
            return Image.load(stream, owner);
        } finally {
            // Runs even when Image.load throws, so the pooled stream is released on failure too.
            ResourceReleaser.release(stream);
        }
    }
}
