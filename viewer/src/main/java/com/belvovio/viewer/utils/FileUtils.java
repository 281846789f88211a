package com.belvovio.viewer.utils;

import com.belvovio.viewer.FileType;

import java.nio.file.Path;

/**
 * File helpers: the file type of a path, closing and releasing streams, numeric conversions of
 * sizes.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Gets the file type from the extension of a path's file name; a known two-part extension such
     * as ".tar.gz" comes first. Returns the file type; {@link FileType#UNKNOWN} when the extension
     * is missing or unknown.
     */
    public static FileType getFileType(Path path) {
        if (path == null || path.getFileName() == null) {
            return FileType.UNKNOWN;
        }
        String name = path.getFileName().toString();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return FileType.UNKNOWN;
        }
        // A two-part extension such as ".tar.gz" names its own type.
        int innerDot = name.lastIndexOf('.', dot - 1);
        if (innerDot >= 0) {
            FileType compound = FileType.fromExtension(name.substring(innerDot));
            if (compound != null && compound != FileType.UNKNOWN) {
                return compound;
            }
        }
        FileType fileType = FileType.fromExtension(name.substring(dot));
        return fileType == null ? FileType.UNKNOWN : fileType;
    }

    /**
     * Closes a resource, ignoring null and failures.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        StreamUtils.closeQuietly(closeable);
    }

    /**
     * Releases a stream: an in-memory buffer drops its bytes, any other stream is closed.
     */
    public static void release(AutoCloseable stream) {
        if (stream instanceof ReusableByteStream) {
            ((ReusableByteStream) stream).release();
        } else if (stream instanceof java.io.ByteArrayOutputStream) {
            ((java.io.ByteArrayOutputStream) stream).reset();
        }
        StreamUtils.closeQuietly(stream);
    }

    /**
     * Rounds a size to the nearest whole number.
     */
    public static int toInt(double value) {
        return (int) Math.round(value);
    }

    /**
     * Narrows a size to a float.
     */
    public static float toFloat(double value) {
        return (float) value;
    }
}
