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
     *
     * @param input  the input.
     * @param output the output.
     * @return the number of bytes copied.
     */
    public static long copy(final InputStream input, final OutputStream output) {
        if (input == null || output == null) {
            return 0;
        }
        try {
            final byte[] buffer = new byte[BUFFER_SIZE];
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
     *
     * @param input the input.
     * @return the bytes.
     */
    public static byte[] readBytes(final InputStream input) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    /**
     * Reads the rest of the input as UTF-8 text. The stream is not closed.
     *
     * @param input the input.
     * @return the text.
     */
    public static String readText(final InputStream input) {
        return readText(input, StandardCharsets.UTF_8);
    }

    /**
     * Reads the rest of the input as text. The stream is not closed.
     *
     * @param input   the input.
     * @param charset the charset.
     * @return the text.
     */
    public static String readText(final InputStream input, final Charset charset) {
        return new String(readBytes(input), charset == null ? StandardCharsets.UTF_8 : charset);
    }

    /**
     * Writes text as UTF-8. The stream is flushed, not closed.
     *
     * @param text   the text.
     * @param output the output.
     */
    public static void writeText(final String text, final OutputStream output) {
        writeText(text, output, StandardCharsets.UTF_8);
    }

    /**
     * Writes text. The stream is flushed, not closed.
     *
     * @param text    the text; null writes nothing.
     * @param output  the output.
     * @param charset the charset.
     */
    public static void writeText(final String text, final OutputStream output, final Charset charset) {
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
     *
     * @param stream the stream.
     */
    public static void wrap(final InputStream stream) {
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
     *
     * @param closeable the resource.
     */
    public static void closeQuietly(final AutoCloseable closeable) {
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
     *
     * @param closeable the stream.
     */
    public static void closeStream(final Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * Closes each of the resources, ignoring nulls and failures.
     *
     * @param closeables the resources.
     */
    public static void closeAll(final Closeable[] closeables) {
        if (closeables != null) {
            for (Closeable closeable : closeables) {
                closeQuietly(closeable);
            }
        }
    }

    /**
     * Rounds half away from zero to the given number of decimals.
     *
     * @param value    the value.
     * @param decimals the number of decimals.
     * @return the rounded value.
     */
    public static double round(final double value, final int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Turns a file type key into its number: a decimal number is parsed as it is, an extension
     * (with or without its dot) gives the first index under which {@link FileTypeMapper} lists a
     * type of that extension.
     *
     * @param value the number or extension.
     * @return the number, or -1 when the value is neither.
     */
    public static int toInt(final String value) {
        if (value == null) {
            return -1;
        }
        final String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return -1;
        }
        try {
            return Integer.parseInt(trimmed);
        } catch (NumberFormatException ignored) {
            // Not a number: looked up as an extension below.
        }
        final String extension = trimmed.startsWith(".") ? trimmed : "." + trimmed;
        for (int index = 0; index <= MAX_FILE_TYPE_INDEX; index++) {
            final FileType fileType = FileTypeMapper.getFileTypeByIndex(index);
            if (fileType != FileType.UNKNOWN && extension.equalsIgnoreCase(fileType.getExtension())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Checks an archive entry against the archive security options before it is read.
     *
     * @param entryName      the entry name; null when not known.
     * @param size           the uncompressed size; -1 when not known.
     * @param compressedSize the compressed size; -1 when not known.
     * @param options        the security options.
     */
    public static void validateEntry(final String entryName, final long size, final long compressedSize,
                                     final ArchiveSecurityOptions options) {
        ArchiveEntryValidator.validateEntry(entryName, size, compressedSize, options);
    }
}
