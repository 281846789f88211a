/*
 * Buffers the file in memory, then on close runs the transformer over the buffered bytes into a
 * ReusableByteStream. The result is copied into a stream from the inner factory, which is then
 * closed. The inner stream is opened only after the buffered stream passes the type check, and the
 * finally block copies and closes it whenever it was opened. The caller's buffered stream is
 * closed through StreamUtils in every case.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.interfaces.FileStreamFactory;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.utils.Actions.Action2;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TransformingFileStreamFactory implements FileStreamFactory {
    private final FileStreamFactory inner;
    private final Action2<InputStream, OutputStream> transformer;

    public TransformingFileStreamFactory(FileStreamFactory inner, Action2<InputStream, OutputStream> transformer) {
        this.inner = inner;
        this.transformer = transformer;
    }

    @Override
    public final OutputStream createFileStream() {
        return new ByteArrayOutputStream();
    }

    @Override
    public final void closeFileStream(OutputStream fileStream) {
        OutputStream stream = null;
        // The transformer writes to this intermediate buffer, not to the inner stream. Its result
        // is copied over only in the finally block.
        ReusableByteStream reusableStream = new ReusableByteStream();
        try {
            if (fileStream instanceof ByteArrayOutputStream) {
                stream = inner.createFileStream();
                try (InputStream input = new ByteArrayInputStream(((ByteArrayOutputStream) fileStream).toByteArray())) {
                    transformer.invoke(input, reusableStream);
                }
            } else {
                throw new BelvoVioViewerException("Method closePageStream must be implemented");
            }
        } catch (IOException ex) {
            ViewerLogger.error(ex, "eb2fa895d426 - {}", ex.getMessage());
            throw new BelvoVioViewerException(ex);
        } finally {
            if (stream != null) {
                // This also runs after an IOException, so whatever the transformer had written by
                // then still reaches the inner factory.
                reusableStream.writeTo(stream);
                inner.closeFileStream(stream);
            }
            StreamUtils.closeStream(fileStream);
        }
    }
}
