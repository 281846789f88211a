/*
 * Produces one page of a web document as an SVG-based HTML stream. openPageStream delegates to
 * saveToStream. That method builds save options selecting only the requested page, has the
 * document instance write into an in-memory buffer, and returns a stream opened on that buffer.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.WebDocument;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.layout7.PageSet;
import com.belvovio.viewer.internal.layout7.WordsSvgSaveOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.InputStream;

public class WebDocumentStreamWriter extends SvgHtmlConverter
{
    private WebDocument webDocument;

    public WebDocumentStreamWriter(final Document2 document, final HtmlViewOptions viewOptions)
    {
        super(document, viewOptions);
        webDocument = castDocument(WebDocument.class);
    }

    @Override
    protected InputStream openPageStream(int pageNumber)
    {
        return saveToStream(pageNumber);
    }

    /**
     * Any failure, including one while building the options, is logged and rethrown as
     * BelvoVioViewerException.
     */
    protected InputStream saveToStream(int pageNumber)
    {
        // The buffer is declared in try-with-resources, so it is closed as the method returns,
        // after openStream has been called on it.
        try (ReusableByteStream stream = new ReusableByteStream())
        {
            WordsSvgSaveOptions saveOptions = createSaveOptions(pageNumber);
            webDocument.getInstance().a(stream, saveOptions);
            return stream.openStream();

        }
        catch (Exception e)
        {
            ViewerLogger.error(e,"d1eb16db5619 - Can't save web document");
            throw new BelvoVioViewerException(e);
        }
    }

    private WordsSvgSaveOptions createSaveOptions(final int pageNumber)
    {
        WordsSvgSaveOptions saveOptions = new WordsSvgSaveOptions();
        saveOptions.WP(false);
        saveOptions.setFitToViewPort(true);
        saveOptions.Va(true);
        saveOptions.UZ(false);
        saveOptions.setShowPageBorder(true);
        saveOptions.getMetafileOptions().auN(2);
        // pageNumber - 1 turns the 1-based page into an index; for example, page 3 becomes 2.
        // Unlike the word-processing writers, neither the page count nor the view options are
        // consulted here.
        saveOptions.setPageSet(new PageSet(pageNumber - 1));
        return saveOptions;
    }
}
