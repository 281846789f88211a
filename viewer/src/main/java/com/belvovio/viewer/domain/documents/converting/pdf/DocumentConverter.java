/*
 * Base class for converters that write selected pages of a Document2 to an output stream.
 * convertPages gets a stream from the factory, passes it with the pages to the subclass's
 * writePages, and then closes it. Subclasses get their concrete document type through
 * castDocument, usually in their constructor.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.contracts.FileConverter;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.interfaces.FileStreamFactory;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidCastException;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

public abstract class DocumentConverter implements FileConverter {

    protected final PdfViewOptions options;
    private final Document2 document;

    /**
     * Both arguments are required. A null one fails here with IllegalArgumentException, whose
     * message is the parameter name.
     */
    protected DocumentConverter(Document2 document, PdfViewOptions options) {
        if (document == null) {
            throw new IllegalArgumentException("document");
        }

        if (options == null) {
            throw new IllegalArgumentException("options");
        }

        this.document = document;
        this.options = options;
    }

    @Override
    public final void convertPages(int[] pages, FileStreamFactory fileStreamFactory) {
        // This call sits outside the try, so a failure here is neither logged nor wrapped, and no
        // close is attempted.
        OutputStream stream = fileStreamFactory.createFileStream();
        try {
            writePages(pages, stream);
        } catch (BelvoVioViewerException e) {
            ViewerLogger.error(e, "b9d15206b1e4 - {}", e.getMessage());
            throw e;
        } catch (RuntimeException e) {
            ViewerLogger.error(e, "4262400c8602 - {}", e.getMessage());
            throw new BelvoVioViewerException(e);
        } finally {
            // The stream is closed through the factory on both success and failure, but only if
            // the factory returned one.
            if (stream != null) {
                fileStreamFactory.closeFileStream(stream);
            }
        }
    }

    /**
     * When Operators.as gives null, this throws InvalidCastException, so a converter built around
     * the wrong document type fails in its constructor.
     */
    protected final <T> T castDocument(Class<T> clazz) {
        T x = Operators.as(document, clazz);
        if (x == null) {
            throw new InvalidCastException("Could not cast document to the specified type.");
        }
        return x;
    }

    abstract void writePages(int[] pages, OutputStream stream);
}
