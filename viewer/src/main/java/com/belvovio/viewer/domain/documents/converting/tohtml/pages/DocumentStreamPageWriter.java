/*
 * Produces one page of a word-processing document as a readable stream for an SVG-based HTML
 * converter. openPageStream builds save options for the requested page, has the wrapped document
 * instance write into an in-memory buffer, and returns a stream opened on that buffer. The page
 * set is computed from the view options, the page count and the page number. If that computation
 * fails, saving still goes ahead without a page set being assigned.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.WordsDocumentViewer;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.PageSetHelper;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.layout7.WordsSvgSaveOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.InputStream;

public class DocumentStreamPageWriter extends SvgHtmlConverter
{
	private final WordsDocumentViewer documentHandle;

	public DocumentStreamPageWriter(Document2 document, HtmlViewOptions viewOptions)
	{
		super(document, viewOptions);
		// Stored once, so that openPageStream and createPageOptions both read from the same
		// handle.
		documentHandle = castDocument(WordsDocumentViewer.class);
	}

	private WordsDocumentViewer getDocumentHandle()
	{
		return documentHandle;
	}

	@Override
    public InputStream openPageStream(int pageNumber)
    {
        ReusableByteStream htmlStream = new ReusableByteStream();
        WordsSvgSaveOptions saveOptions = createPageOptions(pageNumber);
        try
        {
            getDocumentHandle().getInstance().a(htmlStream, saveOptions);
            // The stream is opened from the buffer before the finally block runs, so release is
            // called only after this stream exists.
            return htmlStream.openAutoReleasingStream();
        }
        catch (Exception e)
        {
            // Any failure while saving is logged with its message and rethrown wrapped as
            // BelvoVioException.
            ViewerLogger.error(e,"0d41b9978be1 - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
        finally
        {
            htmlStream.release();
        }
    }

	private WordsSvgSaveOptions createPageOptions(int pageNumber)
	{
		WordsSvgSaveOptions saveOptions = new WordsSvgSaveOptions();
		saveOptions.WP(false);
		saveOptions.setFitToViewPort(true);
		saveOptions.Va(true);
		saveOptions.UZ(false);
		saveOptions.setShowPageBorder(true);
		saveOptions.getMetafileOptions().auN(2);

		try
		{
			// A failure here, from reading the page count or from the helper, is only logged as a
			// warning, and the options are returned without a page set.
			saveOptions.setPageSet(PageSetHelper.createPageSet(viewOptions, documentHandle.getInstance().getPageCount(), pageNumber));
		}
		catch (Exception e)
		{
			ViewerLogger.warning(e,"8ea24215a7c1 - Can't set page set!");
		}
		return saveOptions;
	}
}
