package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.imaging.core.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.icc3.IccProfileReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class StreamUtils {

    /**
     * Check ICC profile for content.
     *
     * @param profile Color profile stream.
     * @return true If color profile have content and false otherwise.
     */
    public static boolean hasContent(AsyncStream profile) {
        // Null yields false without reading. Otherwise the result is the reader's isCmyk flag.
        boolean hasContent = false;
        if (profile != null) {
            IccProfileReader iccProfileReader = new IccProfileReader();
            iccProfileReader.load(profile);
            hasContent = iccProfileReader.isCmyk();
            iccProfileReader.close();
        }

        return hasContent;
    }

    /**
     * Convert AsyncStream to memory stream.
     *
     * @param stream Specified stream for convert.
     * @param allowNull Whether a null stream yields null instead of an exception.
     * @return Converted memory stream.
     */
    public static AsyncStream toMemoryStream(AsyncStream stream, boolean allowNull) {
        if (stream == null) {
            if (allowNull) {
                return null;
            }

            throw new ArgumentNullException3("stream");
        }

        AsyncStream sourceStream = null;
        SharedStream sharedStream = null;
        try {
            sourceStream = null;
            sharedStream = StreamCacheRegistry.getInstance().openWriter(stream);

            // Locking on the shared value stops other users of the same underlying stream from
            // moving its position during the copy. The position is restored afterwards.
            synchronized (sharedStream.getValue()) {
                long position = sharedStream.getPosition();

                sharedStream.setPosition(0);

                long total = sharedStream.getLength();
                long remaining = total;

                sourceStream = new BufferStream();

                // The buffer is sized to the whole stream, so one pass usually suffices; the loop
                // covers short reads.
                byte[] buffer = new byte[(int) total];
                while (remaining > 0) {
                    // Read to buffer size, or remaining stream only.
                    int readed = sharedStream.read(buffer, 0, (int) MathUtils.minLong(buffer.length, remaining));
                    sourceStream.write(buffer, 0, readed);

                    remaining -= readed;
                }

                sharedStream.setPosition(position);
            }
        } finally {
            // The registry reference is released even when copying fails.
            StreamCacheRegistry.getInstance().release(sharedStream);
        }

        return sourceStream;
    }
}
