/*
 * Writes the HTML view of an animated PNG document by handing its height, width and pages to
 * ImageHtmlWriter, which writes straight to the output stream.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.AnimatedPngDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.mail.ImageHtmlWriter;
import com.belvovio.viewer.internal.core.engine.imaging.fileformats.apng.AnimatedPngImage;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

/**
 * A converter class that saves multi-page images to HTML.
 */
public class PagedHtmlWriter extends BaseHtmlConverter
{

	private AnimatedPngDocument pagedDocument;

	public PagedHtmlWriter(Document2 document, HtmlViewOptions viewOptions)
	{
		super(document, viewOptions);
		pagedDocument = castDocument(AnimatedPngDocument.class);
	}

	@Override
    protected void renderPage(int pageNumber, OutputStream htmlStream)
    {
        // The instance is cast to AnimatedPngImage separately for each of the three values, and
        // height is passed before width. The output does not depend on pageNumber.
        ImageHtmlWriter.writeAnimatedHtml(htmlStream, ((AnimatedPngImage) pagedDocument.getInstance()).getHeight(),
                ((AnimatedPngImage) pagedDocument.getInstance()).getWidth(), ((AnimatedPngImage) pagedDocument.getInstance()).getPages());
    }
}
