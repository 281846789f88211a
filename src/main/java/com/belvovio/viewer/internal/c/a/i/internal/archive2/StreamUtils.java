package com.belvovio.viewer.internal.c.a.i.internal.archive2;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCache;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.SyncStream;
import com.belvovio.viewer.internal.core.lib.imaging.internal.pooling.StreamPool;
import com.belvovio.viewer.internal.core.lib.imaging.internal.archive.BufferStream;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.core.lib.imaging.system.io.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Declares static methods for working with archive streams.
 */
public final class StreamUtils {
    /**
     * Initializes new instance of StreamUtils class.
     */
    private StreamUtils() {
        super();
    }

    /**
     * Buffers the specified stream into temporary file and returns the new stream.
     *
     * @param stream the stream.
     * @return buffered stream or <c>null</c>.
     */
    public static Stream2 bufferToTempStream(Stream2 stream) {
        String tempFile = FontUtils.getTempPath();
        try {
            FileOutputStream output = new FileOutputStream(tempFile);
            try {
                BufferStream temp = new BufferStream(stream, 1, true);
                try {
                    copyStream(temp, output);
                } finally {
                    temp.close();
                }
            } catch (Throwable e) {
                // On failure an empty temporary file is dropped
                if (output.getChannel().size() == 0) {
                    output.close();
                    FileUtil.deleteFile(tempFile);
                    return null;
                }
                output.close();
                FileUtil.deleteFile(tempFile);
                throw e;
            } finally {
                output.close();
            }
        } catch (IOException e) {
            throw new com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }

        return new FileStream2(tempFile, 3);
    }

    /**
     * Writes entry into archive.
     *
     * @param archive   The archive.
     * @param reader    The data stream.
     * @param entryName The entry name.
     */
    public static void writeEntry(Stream2 archive, Stream2 reader, String entryName) {
        BufferStream buffer = new BufferStream(archive, 0, true);
        try {
            // The name is set before any data is copied into the buffer.
            buffer.setName(entryName);
            copyStream(reader, buffer);
        } finally {
            // Closing in finally releases the buffer even if the copy throws.
            buffer.close();
        }
    }

    public static void copyStream(Stream2 input, Stream2 output) {
        byte[] buf = new byte[8192];
        int count = 8192;

        // Copying stops at the first read that does not fill the whole buffer, and that last chunk
        // is still written. For example, 20000 bytes arrive as 8192, 8192 and 3616. With exactly
        // 16384 bytes, the third read returns 0 and a zero-length write follows.
        while (count == buf.length) {
            count = input.read(buf, 0, buf.length);
            output.write(buf, 0, count);
        }
    }

    public static void copyStream(Stream2 input, OutputStream output) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int count = 8192;

        // Same termination rule as the Stream2 overload: the first short read ends the loop.
        while (count == buf.length) {
            count = input.read(buf, 0, buf.length);
            output.write(buf, 0, count);
        }
    }

    /**
     * Releases stream back into shared pool.
     *
     * @param stream the stream.
     */
    public static void releaseStream(Stream2 stream) {
        StreamPool pool = StreamCache.getInstance();

        SyncStream sync = pool.getSyncStream(stream);
        pool.releaseSyncStream(sync);
        pool.releaseSyncStream(sync);
    }
}
