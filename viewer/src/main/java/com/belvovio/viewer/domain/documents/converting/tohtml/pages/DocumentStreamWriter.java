/*
 * Renders one page of a word-processing document as fixed-layout HTML straight into a caller's
 * output stream. renderPage builds save options for the page and writes through the document
 * instance, with a CSS class prefix obtained from getCssClass. When the document reports quoted
 * font names, the output is first saved to an in-memory buffer and passed through transformStream
 * before it reaches the caller's stream. Otherwise it is saved directly to that stream. Progress
 * reports from the saver are forwarded to the view options' saving callback when one is set.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.WordsDocumentViewer;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DocumentSavingArgs;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.IDocumentSavingCallback;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.PageSetHelper;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.layout7.WordsFixedHtmlSaveOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.InputStream;
import java.io.OutputStream;

public class DocumentStreamWriter extends BaseHtmlConverter
{
	private final WordsDocumentViewer documentHandle;

	public DocumentStreamWriter(Document2 document, HtmlViewOptions viewOptions)
	{
		super(document, viewOptions);
		documentHandle = castDocument(WordsDocumentViewer.class);
	}

	private WordsDocumentViewer getDocumentHandle()
	{
		return documentHandle;
	}

	@Override
    public void renderPage(int pageNumber, OutputStream htmlStream)
    {
        WordsFixedHtmlSaveOptions saveOptions = createPageSaveOptions(pageNumber);
        try
        {
            // In this branch the saved HTML goes to the buffer, not to htmlStream, and only the
            // transformed result reaches the caller.
            if (getDocumentHandle().hasQuotedFontNames())
            {
                try (ReusableByteStream intermediaryStream = new ReusableByteStream())
                {
                    getDocumentHandle().getInstance().a(intermediaryStream, saveOptions);
                    // The buffer is read back only after saving has finished. Try-with-resources
                    // closes both the input stream and the buffer even if the transform fails.
                    try (InputStream tempStream = intermediaryStream.openStream())
                    {
                        getDocumentHandle().transformStream(tempStream, htmlStream);
                    }
                }
            }
            else
            {
                getDocumentHandle().getInstance().a(htmlStream, saveOptions);
            }
        }
        catch (Exception e)
        {
            // Every failure, including one inside transformStream, is logged and rethrown as
            // BelvoVioException.
            ViewerLogger.error(e,"5a39e8daa9a2 - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

	private WordsFixedHtmlSaveOptions createPageSaveOptions(int pageNumber)
	{
		WordsFixedHtmlSaveOptions saveOptions = new WordsFixedHtmlSaveOptions();
		saveOptions.UZ(false);
		saveOptions.setExcludeFonts(viewOptions.isExcludeFonts());
		saveOptions.Vb(true);
		saveOptions.Vc(true);
		saveOptions.Va(true);
		saveOptions.Vd(true);

		saveOptions.getMetafileOptions().auN(2);
		// getCssClass is given the page number, so the prefix can differ from page to page.
		saveOptions.setCssClassPrefix(getCssClass(pageNumber));

		try
		{
			// A failure here, from the page count or from the helper, is only logged as a warning,
			// and rendering continues without a page set.
			saveOptions.setPageSet(PageSetHelper.createPageSet(viewOptions, documentHandle.getInstance().getPageCount(), pageNumber));
		}
		catch (Exception e)
		{
			ViewerLogger.warning(e,"51f2e16e4e3d - Can't set page set!");
		}

		IDocumentSavingCallback savingCallback = viewOptions.getDocumentSavingCallback();
		// Without a callback, no page-saving callback is set at all. With one, each progress
		// report is repackaged as DocumentSavingArgs carrying only the estimated progress.
		if (savingCallback != null)
		{
			saveOptions.setPageSavingCallback(savingArgs -> savingCallback.notify(new DocumentSavingArgs(savingArgs.getEstimatedProgress())));
		}

		return saveOptions;
	}
}
