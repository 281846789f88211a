/*
 * Buffers each page in memory, then on close streams the buffered bytes through the transformer
 * directly into a page stream from the inner factory. That stream is then closed through the inner
 * factory. The transformer gets the page number along with the input and the output. The buffered
 * page stream is closed through StreamUtils.closeAll in every case.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.interfaces.PageStreamFactory;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.utils.Actions.Action3;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TransformingPageStreamFactory implements PageStreamFactory {
    private final PageStreamFactory inner;
    private final Action3<Integer, InputStream, OutputStream> transformer;

    public TransformingPageStreamFactory(
            PageStreamFactory inner,
            Action3<Integer, InputStream, OutputStream> transformer
    ) {
        this.inner = inner;
        this.transformer = transformer;
    }

    @Override
    public final OutputStream createPageStream(int pageNumber) {
        return new ByteArrayOutputStream();
    }

    @Override
    public final void closePageStream(int pageNumber, OutputStream pageStream) {
        OutputStream stream = null;
        try {
            // Unlike the file variant, the inner stream is opened before the type check. A foreign
            // stream therefore still causes an inner page stream to be created and then closed.
            stream = inner.createPageStream(pageNumber);
            if (pageStream instanceof ByteArrayOutputStream) {
                try (InputStream input = new ByteArrayInputStream(((ByteArrayOutputStream) pageStream).toByteArray())) {
                    // The transformer writes straight into the inner stream with no intermediate
                    // buffer, so output written before a failed transform stays in that stream.
                    transformer.invoke(pageNumber, input, stream);
                }
            } else {
                throw new BelvoVioViewerException("Method closePageStream must be implemented");
            }
        } catch (IOException ex) {
            ViewerLogger.error(ex, "2b53dd3a5565 - {}", ex.getMessage());
            throw new BelvoVioViewerException(ex);
        } finally {
            // The null check covers an inner factory that returns null, such as
            // NullPageStreamFactory, as well as an exception thrown by createPageStream itself.
            if (stream != null) {
                inner.closePageStream(pageNumber, stream);
            }
            StreamUtils.closeAll(new Closeable[]{pageStream});
        }
    }
}
