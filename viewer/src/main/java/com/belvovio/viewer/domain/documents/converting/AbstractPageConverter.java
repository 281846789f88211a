/*
 * Base for page converters that hold one Document2 and render one page at a time: convertPage()
 * gets a stream from the factory, lets the subclass's renderPage() write into it, turns failures
 * into viewer exceptions and hands the stream back to the factory.
 */
package com.belvovio.viewer.domain.documents.converting;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.contracts.PageConverter;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.interfaces.PageStreamFactory;
import com.belvovio.viewer.logging.ViewerLogger;

import java.io.OutputStream;

public abstract class AbstractPageConverter implements PageConverter {

    private final Document2 document;

    protected AbstractPageConverter(Document2 document) {
        if (document == null) {
            throw new IllegalArgumentException("document");
        }

        this.document = document;
    }

    @Override
    public void convertPage(int pageNumber, PageStreamFactory pageStreamFactory) {
        OutputStream pageStream = pageStreamFactory.createPageStream(pageNumber);
        try {
            renderPage(pageNumber, pageStream);
        } catch (BelvoVioException e) {
            throw e;
        } catch (Exception e) {
            ViewerLogger.error(e, "19e5ea9f64aa");
            String errorMessage = e.getMessage();
            if ("Image export failed.".equals(errorMessage) && e.getCause() != null) {
                errorMessage = e.getCause().getMessage();
            }
            throw new BelvoVioViewerException(errorMessage);
        } finally {
            if (pageStream != null) {
                pageStreamFactory.closePageStream(pageNumber, pageStream);
            }
        }
    }

    protected abstract void renderPage(int pageNumber, OutputStream pageStream);

    /**
     * Lets subclasses get the document as a concrete type; the runtime class must be that type or
     * a subtype, otherwise IllegalStateException is thrown.
     */
    protected <T> T castDocument(Class<T> type) {

        if (!type.isAssignableFrom(this.document.getClass())) {
            throw new IllegalStateException("Could not cast document to the specified type.");
        }

        return (T) this.document;
    }
}
