package com.belvovio.viewer.utils;

import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.logging.ViewerLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A copy of a document's content in a temporary file, opened again from its start for each
 * reader. {@link #close()} deletes the file.
 */
public final class TempFile implements AutoCloseable {
    private static final int HEX_ID_LENGTH = 10;

    private Path path;
    private String hexId;

    private TempFile(Path path) {
        this.path = path;
    }

    /**
     * Copies a stream into a new temporary file. The stream is read to its end.
     */
    public static TempFile create(InputStream stream, boolean closeInput) {
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }
        Path path = null;
        try {
            path = Files.createTempFile("bvv-", ".tmp");
            path.toFile().deleteOnExit();
            try (OutputStream output = Files.newOutputStream(path)) {
                StreamUtils.copy(stream, output);
            }
            return new TempFile(path);
        } catch (IOException | UncheckedIOException ex) {
            deleteQuietly(path);
            ViewerLogger.error(ex, "3f6a0c1d9e2b - {}", ex.getMessage());
            throw new BelvoVioViewerException("Failed to copy the document into a temporary file.", ex);
        } finally {
            if (closeInput) {
                StreamUtils.closeQuietly(stream);
            }
        }
    }

    /**
     * Copies a stream into a new temporary file, leaving the stream open.
     */
    public static TempFile copyOf(InputStream stream) {
        return create(stream, false);
    }

    /**
     * Copies a stream into a new temporary file.
     */
    public static TempFile fromStreamClosingInput(InputStream stream, boolean closeInput) {
        return create(stream, closeInput);
    }

    /**
     * Opens the content from its start. The caller closes the stream.
     */
    public InputStream openInputStream() {
        Path current = this.path;
        if (current == null) {
            throw new IllegalStateException("The temporary file is closed.");
        }
        try {
            return Files.newInputStream(current);
        } catch (NoSuchFileException ex) {
            throw new BelvoVioViewerException("The temporary copy of the document is gone: " + current, ex);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Gets a short hexadecimal identifier of the content (from its SHA-256 digest), the same for
     * the same bytes.
     */
    public String computeHexId() {
        if (this.hexId == null) {
            try (InputStream stream = this.openInputStream()) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] buffer = new byte[8192];
                int read;
                while ((read = stream.read(buffer)) > 0) {
                    digest.update(buffer, 0, read);
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    hex.append(String.format("%02x", b));
                }
                this.hexId = hex.substring(0, HEX_ID_LENGTH);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            } catch (NoSuchAlgorithmException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return this.hexId;
    }

    /**
     * Deletes the temporary file. Calling it again does nothing.
     */
    @Override
    public void close() {
        Path current = this.path;
        this.path = null;
        deleteQuietly(current);
    }

    private static void deleteQuietly(Path path) {
        if (path != null) {
            try {
                Files.deleteIfExists(path);
            } catch (IOException ex) {
                ViewerLogger.warning(ex, "8c2e5b7a41f0 - {}", ex.getMessage());
            }
        }
    }
}
