package com.belvovio.viewer.utils;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.common.FileTypeMapper;
import com.belvovio.viewer.options.ArchiveSecurityOptions;
import com.belvovio.viewer.utils.archive.ArchiveEntryValidator;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers: copying, reading and writing text, closing quietly.
 * Their I/O failures surface as {@link UncheckedIOException}.
 */
public final class StreamUtils {
    private static final int BUFFER_SIZE = 8192;
    private static final int MAX_FILE_TYPE_INDEX = 255;

    private StreamUtils() {
    }

    /**
     * Copies the rest of the input into the output. Neither stream is closed.
     */
    public static long copy(InputStream input, OutputStream output) {
        if (input == null || output == null) {
            return 0;
        }
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            long total = 0;
            int read;
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
                total += read;
            }
            return total;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Reads the rest of the input. The stream is not closed.
     */
    public static byte[] readBytes(InputStream input) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    /**
     * Reads the rest of the input as UTF-8 text. The stream is not closed.
     */
    public static String readText(InputStream input) {
        return readText(input, StandardCharsets.UTF_8);
    }

    /**
     * Reads the rest of the input as text. The stream is not closed.
     */
    public static String readText(InputStream input, Charset charset) {
        return new String(readBytes(input), charset == null ? StandardCharsets.UTF_8 : charset);
    }

    /**
     * Writes text as UTF-8. The stream is flushed, not closed.
     */
    public static void writeText(String text, OutputStream output) {
        writeText(text, output, StandardCharsets.UTF_8);
    }

    /**
     * Writes text. The stream is flushed, not closed. Null text writes nothing.
     */
    public static void writeText(String text, OutputStream output, Charset charset) {
        if (text == null || output == null) {
            return;
        }
        try {
            output.write(text.getBytes(charset == null ? StandardCharsets.UTF_8 : charset));
            output.flush();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Rewinds a stream to its start (or its mark) where the stream supports it; other streams
     * are left as they are.
     */
    public static void wrap(InputStream stream) {
        if (stream != null && stream.markSupported()) {
            try {
                stream.reset();
            } catch (IOException ignored) {
                // The stream cannot be rewound; it stays where it is.
            }
        }
    }

    /**
     * Closes a stream or other resource, ignoring null and failures.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // Closing is best effort.
            }
        }
    }

    /**
     * Closes a stream, ignoring null and failures.
     */
    public static void closeStream(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * Closes each of the resources, ignoring nulls and failures.
     */
    public static void closeAll(Closeable[] closeables) {
        if (closeables != null) {
            for (Closeable closeable : closeables) {
                closeQuietly(closeable);
            }
        }
    }

    /**
     * Rounds half away from zero to the given number of decimals.
     */
    public static double round(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Turns a file type key into its number: a decimal number is parsed as it is, an extension
     * (with or without its dot) gives the first index under which {@link FileTypeMapper} lists a
     * type of that extension. Returns the number, or -1 when the value is neither.
     */
    public static int toInt(String value) {
        if (value == null) {
            return -1;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return -1;
        }
        try {
            return Integer.parseInt(trimmed);
        } catch (NumberFormatException ignored) {
            // Not a number: looked up as an extension below.
        }
        String extension = trimmed.startsWith(".") ? trimmed : "." + trimmed;
        for (int index = 0; index <= MAX_FILE_TYPE_INDEX; index++) {
            FileType fileType = FileTypeMapper.getFileTypeByIndex(index);
            if (fileType != FileType.UNKNOWN && extension.equalsIgnoreCase(fileType.getExtension())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Checks an archive entry against the archive security options before it is read. The entry
     * name is null, and the sizes are -1, when not known.
     */
    public static void validateEntry(String entryName, long size, long compressedSize,
                                     ArchiveSecurityOptions options) {
        ArchiveEntryValidator.validateEntry(entryName, size, compressedSize, options);
    }
}
