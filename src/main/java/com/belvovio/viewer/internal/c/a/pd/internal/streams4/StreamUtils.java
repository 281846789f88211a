/*
 * Copies data between java.io streams and the Stream and MemoryStream2 types in 64 KiB chunks.
 * toMemoryStream and copyToMemoryStream drain a source into a new memory stream rewound to
 * position 0. copyTo, copyFromOffset and copyStream copy a Stream from a fixed start, saving and
 * restoring its position. Checked IOExceptions are rethrown as IOException3 wrapping the cause,
 * and two small helpers forward to evaluate and TempFileWriter.flush.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;

public class StreamUtils {
    /**
     * Every copy method allocates a buffer of this size, so each read takes at most 65536 bytes.
     */
    public static final int BUFFER_SIZE = 65536;

    public static MemoryStream2 toMemoryStream(InputStream stream) {
        if (stream == null)
            throw new NullPointerException("srcStream");


        MemoryStream2 memoryStream;
        try {
            // available() only sizes the initial capacity, and the stream is still read to the end
            // below. If available() throws IOException, the default capacity is used instead.
            memoryStream = new MemoryStream2(stream.available());
        } catch (IOException e) {
            memoryStream = new MemoryStream2();
        }
        byte[] buffer = new byte[BUFFER_SIZE];

        while (true) {
            int count = 0;
            // The piped-stream test checks whether the lowercased message is a prefix of "write
            // end dead", so a message of "Write end dead" matches.
            try {
                count = stream.read(buffer, 0, buffer.length);
            }catch (IOException e) {
                // A piped stream whose writer has gone away is treated as end of data
                if(stream instanceof PipedInputStream && e.getMessage() != null
                        && "write end dead".startsWith(e.getMessage().toLowerCase()))
                    break;
                else
                    throw new IOException3("exception", e);
            }
            // A read of 0 or -1 ends the copy.
            if (count <= 0)
                break;
            memoryStream.write(buffer, 0, (int) count);
        }
        // Rewinds so callers read the result from the start.
        memoryStream.setPosition(0L);

        return memoryStream;
    }

    public static MemoryStream2 copyToMemoryStream(Stream srcStream) {
        if (srcStream == null)
            throw new NullPointerException("srcStream");

        // Starts at srcStream's current position. Unlike copyFromOffset, it neither seeks nor
        // restores the source position.
        MemoryStream2 memoryStream = new MemoryStream2();
        byte[] buffer = new byte[BUFFER_SIZE];

        while (true) {
            int count = srcStream.read(buffer, 0, buffer.length);
            if (count <= 0)
                break;

            memoryStream.write(buffer, 0, (int) count);
        }
        memoryStream.setPosition(0L);

        return memoryStream;
    }

    public static void copyTo(Stream srcStream, OutputStream dstStream) {
        copyFromOffset(srcStream, dstStream, 0L);
    }

    public static void copyFromOffset(Stream srcStream, OutputStream dstStream, long offset) {
        if (srcStream == null)
            throw new NullPointerException("srcStream");
        if (dstStream == null)
            throw new NullPointerException("dstStream");

        // Saves the caller's position and restores it after the copy. For example, a source at
        // position 100 copied from offset 0 is back at 100 afterwards. An exception during the
        // copy skips the restore.
        long pos = srcStream.getPosition();
        srcStream.setPosition(offset);
        byte[] bytes = new byte[BUFFER_SIZE];
        while (true) {
            int count = srcStream.read(bytes, 0, bytes.length);
            // This loop stops only when read returns exactly 0, whereas the memory-stream copies
            // stop on any count of 0 or less.
            if (count == 0)
                break;

            try {
                dstStream.write(bytes, 0, (int) count);
            } catch (IOException e) {
                // Rethrown unchecked, which is why these methods declare no IOException.
                throw new IOException3("exception", e);
            }
        }
        srcStream.setPosition(pos);
    }

    public static void copyStream(Stream srcStream, Stream dstStream) {
        if (srcStream == null)
            throw new NullPointerException("srcStream");
        if (dstStream == null)
            throw new NullPointerException("dstStream");

        // Always copies the whole source, starting from position 0, into dstStream's current
        // position, then puts the source back where it was.
        long pos = srcStream.getPosition();
        srcStream.setPosition(0L);
        byte[] bytes = new byte[BUFFER_SIZE];
        while (true) {
            int count = srcStream.read(bytes, 0, bytes.length);
            if (count == 0)
                break;
            dstStream.write(bytes, 0, (int) count);
        }
        srcStream.setPosition(pos);
    }

    /**
     * Returns whatever ai.evaluate() gives and does no other work.
     */
    public static <T> T evaluate(GradientStopComparator<T> ai) {
        return ai.evaluate();
    }

    /**
     * Runs the full TempFileWriter.flush sequence: write the content, copy it out, close the
     * stream and delete any temporary file.
     */
    public static void flush(TempFileWriter stream) {
        stream.flush();
    }
}
