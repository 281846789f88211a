/*
 * Static helpers that give the viewer file access through java.io and java.nio. openFile creates
 * or opens a file through ManagedFileStream, optionally fills it from a template stream, closes
 * it, and reopens it by name as a RandomAccessFile; getChannel, mapView, getFileDescriptor,
 * closeChannel and closeFile then work on that handle or its channel. Failures are rethrown as the
 * viewer's own Exception type with the cause attached, except that the close helpers report
 * failure by returning false. createDefaultSettings supplies RenderSettings with its default
 * instance.
 */
package com.belvovio.viewer.internal.io.files;

import com.belvovio.viewer.internal.io.settings.RenderSettings;
import com.belvovio.viewer.internal.c.a.ps.system.io.ManagedFileStream;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class NativeFiles {

    /**
     * Fills holder[0], so the caller must pass an array of at least one element. The step value is
     * 1024 times the JVM's "sun.arch.data.model" property: for example "64" gives 65536. If the
     * property is missing or not numeric, parseInt throws.
     */
    public static void createDefaultSettings(RenderSettings[] holder) {
        RenderSettings ret = new RenderSettings();
        ret.setStepValue(1024 * Integer.parseInt(System.getProperty("sun.arch.data.model")));
        holder[0] = ret;
    }

    /**
     * The file is opened with the given access, disposition and share arguments only to create it
     * and to copy the template into it. The returned handle is always opened "rw" by name,
     * whatever desiredAccess was.
     */
    public static RandomAccessFile openFile(String fileName, int createDisposition, int shareAccess, int desiredAccess, int createOptions, ManagedFileStream templateFile) {

        ManagedFileStream fs = new ManagedFileStream(fileName, desiredAccess, createDisposition, shareAccess);
        try {
            if (templateFile != null) {
                if (!templateFile.canRead()) {
                    throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Template file must be readable");
                }
                if (!fs.canWrite()) {
                    throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception(
                            "Desired access must include \"write\" permission when a template file provided");
                }
                if (templateFile.getLength() > 0) {
                    // copy the template contents into the new file
                    byte[] buf = new byte[1024];
                    int len;
                    // The copy loop stops only when read returns 0, in chunks of at most 1024
                    // bytes.
                    while ((len = templateFile.read(buf, 0, buf.length)) != 0) {
                        fs.write(buf, 0, len);
                    }
                }

            }
        } finally {
            // Closing in finally releases the stream even when a template check throws, and it has
            // to be closed before the file is reopened by name below.
            fs.close();
        }
        try {
            return new RandomAccessFile(fs.getName(), "rw");
        } catch (FileNotFoundException e) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Can't create a file", e);
        }
    }

    /**
     * Returns the channel of the whole file; the offset and length arguments do not affect the
     * result.
     */
    public static FileChannel getChannel(RandomAccessFile fileHandle, long offset, long length) {
        return fileHandle.getChannel();
    }

    /**
     * A null channel counts as success; false is returned only when close throws.
     */
    public static boolean closeChannel(FileChannel cnn) {
        if (cnn != null) {
            try {
                cnn.close();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null file counts as success; false is returned only when close throws.
     */
    public static boolean closeFile(RandomAccessFile raf) {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * mapAccess is narrowed to int and matched against FileAccess values: write (2) maps
     * read-write, read (4) maps read-only, and anything else, for example copy (1), maps private
     * copy-on-write. obtainAccess does not affect the mode.
     */
    public static MappedByteBuffer mapView(FileChannel cnn, long mapAccess, long obtainAccess, long offset, long size) {
        FileChannel.MapMode mode;
        switch ((int) mapAccess) {
            case 2:
                mode = FileChannel.MapMode.READ_WRITE;
                break;
            case 4:
                mode = FileChannel.MapMode.READ_ONLY;
                break;
            default:
                mode = FileChannel.MapMode.PRIVATE;
        }
        try {
            return cnn.map(mode, offset, size);
        } catch (IOException e) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Can't map a view of file", e);
        }
    }

    /**
     * Copies the first size bytes of the source into the target starting at index 0, through a
     * temporary array. rewind and clear reset both positions, so the callers' positions and the
     * target's limit are discarded. The copy throws BufferUnderflowException if the source holds
     * fewer than size bytes, and BufferOverflowException if the target's capacity is below size.
     */
    public static void copyBuffer(ByteBuffer targetBuffer, ByteBuffer sourceBuffer, int size) {
        byte[] chunk = new byte[size];
        sourceBuffer.rewind();
        sourceBuffer.get(chunk, 0, size);
        targetBuffer.clear();
        targetBuffer.put(chunk);

    }

    /**
     * The IOException from getFD is wrapped in the viewer's Exception type.
     */
    public static FileDescriptor getFileDescriptor(RandomAccessFile raf) {
        try {
            return raf.getFD();
        } catch (IOException e) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Can't obtain file descriptor", e);
        }
    }
}
