/*
 * Renders a web document as fixed-layout HTML into a caller's output stream. renderPage builds
 * save options and has the document instance write directly into the stream, wrapping any failure
 * in BelvoVioViewerException. The options select either the requested page alone or, when the view
 * options ask for all pages, the full range. They also forward page-saving progress to the
 * document's own saving callback.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.WebDocument;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DocumentSavingArgs;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.layout7.WordsFixedHtmlSaveOptions;
import com.belvovio.viewer.internal.layout7.PageRange;
import com.belvovio.viewer.internal.layout7.PageSet;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class WebDocumentWriter extends BaseHtmlConverter
{

	private WebDocument webDocument;

	public WebDocumentWriter(Document2 document, HtmlViewOptions viewOptions)
	{
		super(document, viewOptions);
		webDocument = castDocument(WebDocument.class);
	}

	@Override
    protected void renderPage(int pageNumber, OutputStream htmlStream)
    {
        WordsFixedHtmlSaveOptions saveOptions = createSaveOptions(pageNumber);

        try
        {
            webDocument.getInstance().a(htmlStream, saveOptions);
        }
        catch (Exception e)
        {
            ViewerLogger.error(e,"ced9e241817c - can't save web document");
            throw new BelvoVioViewerException(e);
        }
    }

	private WordsFixedHtmlSaveOptions createSaveOptions(int pageNumber)
	{
		WordsFixedHtmlSaveOptions saveOptions = new WordsFixedHtmlSaveOptions();
		saveOptions.UZ(false);
		saveOptions.setExcludeFonts(viewOptions.isExcludeFonts());
		saveOptions.Vb(true);
		saveOptions.Vc(true);
		saveOptions.Va(true);
		saveOptions.Vd(true);

		saveOptions.getMetafileOptions().auN(2);

		// Example: a single-page render of page 3 selects index 2. With all pages enabled and a
		// page count of 5, the range is 0 to 4.
		if (!viewOptions.isRenderAllPages())
		{
			saveOptions.setPageSet(new PageSet(pageNumber - 1));
		}
		else
		{
			try
			{
				// Unlike the single-page branch, a failure to read the page count is not
				// tolerated: it is logged and rethrown.
				saveOptions.setPageSet(new PageSet(new PageRange[] { new PageRange(0, webDocument.getInstance().getPageCount() - 1) }));
			}
			catch (Exception e)
			{
				ViewerLogger.error(e,"9ad18defa22c - can't get page count");
				throw new BelvoVioViewerException(e);
			}
		}

		// The prefix still comes from pageNumber even when every page is rendered in one pass.
		String cssClass = getCssClass(pageNumber);
		saveOptions.setCssClassPrefix(cssClass);

		// Each progress report becomes DocumentSavingArgs holding only the estimated progress. It
		// goes to whichever callback webDocument returns at the moment of that report.
		saveOptions.setPageSavingCallback(savingArgs -> webDocument.getDocumentSavingCallback().notify(new DocumentSavingArgs(savingArgs.getEstimatedProgress())));

		return saveOptions;
	}

}
