/*
 * Bridges the viewer's Stream and SeekableStream types and java.io: chunked copying, whole-stream
 * reads, seeking by origin, and wrapping java.io streams. readToEnd feeds toBufferStream.
 * wrapInputStream can skip the generic wrapper for a ByteArrayInputStream by reading its internal
 * array through reflection on Java versions below 9.
 */
package com.belvovio.viewer.internal.util;

import com.belvovio.viewer.internal.shapes.ValueFormatter;
import com.belvovio.viewer.internal.common.base.system.framework.runtime.io.FileStreams;
import com.belvovio.viewer.internal.common.base.system.framework.runtime.io.InputStreamWrapper;
import com.belvovio.viewer.internal.common.base.system.framework.runtime.io.OutputStreamAdapter;
import com.belvovio.viewer.internal.common.base.system.framework.runtime.io.Stream;
import com.belvovio.viewer.internal.common.base.system.platform.ArrayBuffer;
import com.belvovio.viewer.internal.common.base.system.platform.BufferStream;
import com.belvovio.viewer.internal.common.base.system.platform.DisposableIterator;
import com.belvovio.viewer.internal.common.base.system.platform.GrowableBuffer;
import com.belvovio.viewer.internal.common.base.system.platform.ReadOnlyBuffer;
import com.belvovio.viewer.internal.common.base.system.platform.SeekableStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class StreamUtils {

    /**
     * Copies in 4096-byte chunks until read returns 0 or less. Any failure surfaces as the
     * exception built by ValueFormatter.createException with code 18, and that includes the
     * null-argument checks, because they are thrown inside the try.
     */
    public static void copyStream(Stream srcStream, Stream dstStream) {
        try {
            if (srcStream == null)
                throw new IllegalArgumentException("srcStream");
            if (dstStream == null)
                throw new IllegalArgumentException("dstStream");

            byte[] buffer = new byte[4096];
            int readLen;
            while ((readLen = srcStream.read(buffer, 0, buffer.length)) > 0)
                dstStream.write(buffer, 0, readLen);
        } catch (Exception e) {
            throw ValueFormatter.createException(18, "Failed to copy stream", e);
        }
    }

    /**
     * The stream is closed only when close is true and toByteArray succeeded; on failure it is
     * left open and the error is rethrown through ValueFormatter.
     */
    public static byte[] readAndClose(Stream stream, boolean close) {
        try {
            byte[] bytes = stream.toByteArray();
            if (close) stream.close();
            return bytes;
        } catch (Exception e) {
            throw ValueFormatter.createException(18, "Failed to read data from stream", e);
        }
    }

    /**
     * Returns null instead of throwing when the path does not exist, names a directory, or cannot
     * be opened.
     */
    public static Stream openFileStream(String filePath) {
        File file = new File(filePath);
        if (!file.exists() || !file.isFile())
            return null;
        try {
            return FileStreams.openFile(filePath);
        } catch (Exception ignored) {
            return null;
        }

    }

    /**
     * origin 0 sets an absolute position, 1 moves relative to the current one and 2 counts from
     * the end; the position reached is returned.
     */
    public static long seek(SeekableStream seekableStream, long offset, int origin) throws Exception {
        if (!seekableStream.canSeek())
            throw new IOException("Seek is not supported by given stream");
        switch (origin) {
            case 0: //Begin
                seekableStream.setPosition(offset);
                break;
            case 1: //Current

                seekableStream.moveBy(offset);
                break;
            case 2: //End
                // From the end, offsets are clamped to the stream: with length 100, offset -30
                // gives 70, -150 gives 0, and any offset of 0 or more gives 100.
                long length = seekableStream.getLength();
                if (offset >= 0)
                    seekableStream.setPosition(length);
                else if (length < -offset)
                    seekableStream.setPosition(0);
                else seekableStream.setPosition(length + offset);
                break;
            default:
                throw new IllegalStateException("Unknown SeekOrigin type.");
        }
        return seekableStream.getPosition();
    }

    /**
     * A seekable stream is read into an array sized by its length, with reads repeated until the
     * array is full or a read returns 0 or less. Otherwise 4096-byte chunks are appended to a
     * growable buffer that starts at 65536 bytes.
     */
    public static ReadOnlyBuffer readToEnd(SeekableStream seekableStream) throws Exception {
        if (seekableStream.canSeek()) {
            byte[] arr = new byte[(int) seekableStream.getLength()];
            int readIn = seekableStream.read(arr, 0, arr.length);
            if (readIn < arr.length)
                do {
                    int read = seekableStream.read(arr, readIn, arr.length - readIn);
                    if (read <= 0)
                        break;
                    else {
                        readIn += read;
                    }
                } while (readIn < arr.length);
            return new ArrayBuffer(arr, false);
        } else {
            GrowableBuffer buff = new GrowableBuffer(65536);

            byte[] arr = new byte[4096];
            int readIn;
            while ((readIn = seekableStream.read(arr, 0, arr.length)) > 0) {
                buff.write(arr, 0, readIn);
            }

            return buff.toReadOnlyBuffer(false, true);
        }
    }

    public static Stream toBufferStream(SeekableStream seekableStream) throws Exception {
        return new BufferStream(readToEnd(seekableStream));
    }

    /**
     * Reads the private pos, count and buf fields so the result covers only the unread bytes: with
     * pos 3 and count 8 it spans 5 bytes starting at index 3. The source stream's pos is not
     * advanced.
     */
    private static ArrayBuffer extractBufferState(ByteArrayInputStream byteArrayInputStream) throws Exception {
        Field posField = ByteArrayInputStream.class.getDeclaredField("pos");
        posField.setAccessible(true);
        int pos = posField.getInt(byteArrayInputStream);

        Field countField = ByteArrayInputStream.class.getDeclaredField("count");
        countField.setAccessible(true);
        int count = countField.getInt(byteArrayInputStream);

        Field bufField = ByteArrayInputStream.class.getDeclaredField("buf");
        bufField.setAccessible(true);
        byte[] buff = (byte[]) bufField.get(byteArrayInputStream);
        return new ArrayBuffer(buff, pos, count - pos,  false);
    }

    public static Stream wrapInputStream(InputStream inputStream) {
        // From Java 9 on, or when reflection fails, the stream falls back to InputStreamWrapper;
        // the failure is logged only when DebugLog is enabled.
        if (DisposableIterator.javaVersion < 9) {
            if (inputStream instanceof ByteArrayInputStream) {
                try {
                    return new BufferStream(extractBufferState((ByteArrayInputStream) inputStream));
                } catch (Exception e) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.log("Cannot reflect data from java.io.ByteArrayInputStream");
                        DebugLog.logException(e);
                    }
                }
            }
        }
        return new InputStreamWrapper(inputStream);
    }

    public static Stream wrapOutputStream(OutputStream outputStream) {
        return new OutputStreamAdapter(outputStream);
    }
}
