package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.CountingInputStream;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.NamedOutputStream;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.OutputFileFactory;
import com.belvovio.viewer.internal.c.a.pd.io.StreamProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An adapter class that implements {@link OutputFileFactory} to provide file system operations.
 * <p>
 * This class acts as a bridge between the application's file system abstraction ({@link StreamProvider})
 * and the output file factory interface, allowing file creation and retrieval through the underlying
 * file system implementation.
 * <p>
 * Note: If the provider returns an InputStream that is not a {@link CountingInputStream},
 * it is wrapped in a CountingInputStream.
 */
final class FileSystemAdapter implements OutputFileFactory {

    private StreamProvider fileSystem;

    /**
     * Opens the named file through the underlying stream provider.
     *
     * @param fileName The name of the file to open.
     * @param searchSubdirectories Whether subdirectories are searched.
     * @return The opened stream, or {@code null} if the provider returned none.
     */
    @Override
    public CountingInputStream getFile(String fileName, boolean searchSubdirectories) {
        // This one-element array is an out-parameter. The provider writes the name it actually
        // resolved into slot 0.
        String[] newName = new String[1];
        try {
            InputStream resultFile = fileSystem.openFile(fileName, newName, searchSubdirectories);
            // A null result passes through unwrapped, so the cast below returns null. A stream
            // that already counts is returned as is rather than wrapped twice.
            if (!(resultFile instanceof CountingInputStream) && resultFile != null) {
                resultFile = new CountingInputStream(resultFile, newName[0]);
            }
            return (CountingInputStream) resultFile;
        } catch (IOException e) {
            // The override declares no checked exceptions, so after the helper handles the
            // IOException it is rethrown unchecked.
            ByteStreamHelper.handleException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Closes the underlying stream provider.
     *
     * @throws java.io.IOException If an I/O error occurs while closing file system resources.
     */
    @Override
    public final void close() throws IOException {
        fileSystem.close();
    }

    /**
     * Creates a new output file using the underlying file system.
     *
     * @param fileName The name of the file to create.
     * @return The output stream together with the name reported by the provider.
     */
    @Override
    public NamedOutputStream getOutputFile(String fileName) {
        // As in getFile, slot 0 receives the provider's name for the created file, which is
        // attached to the returned stream.
        String[] newName = new String[1];
        try {
            java.io.OutputStream fs = fileSystem.createWriter(fileName, newName);
            return new NamedOutputStream(fs, newName[0]);
        } catch (IOException e) {
            ByteStreamHelper.handleException(e);
            throw new RuntimeException(e);
        }
    }
}
