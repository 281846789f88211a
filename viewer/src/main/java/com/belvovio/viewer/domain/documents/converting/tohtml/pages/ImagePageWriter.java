package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.CdrDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

/**
 * Renders each page of the CdrDocument as a PNG image embedded as a data URI. Orientation is
 * looked up per page.
 */
public class ImagePageWriter extends TemplatedPageWriter
{
	private final CdrDocument pageDocument;

	public ImagePageWriter(Document2 document, HtmlViewOptions viewOptions)
	{
		super(document, viewOptions);
		this.pageDocument = castDocument(CdrDocument.class);
	}


	@Override
    protected String renderPageImage(int pageNumber)
    {
        // The stream is closed only after its bytes have been turned into the returned data URI
        // string.
        try (ReusableByteStream imageStream = new ReusableByteStream())
        {
            PngOptions saveOptions = new PngOptions();
            pageDocument.savePage(pageNumber, imageStream, saveOptions);
            return ImageHelper.bytesToDataUri(imageStream.toByteArray(), FileType.PNG);
        }
    }

	@Override
	protected PageOrientation getPageOrientation(int pageNumber)
	{
		return pageDocument.getOrientation(pageNumber);
	}

}
