/*
 * Converts one frame of a multi-frame TIFF document into a PNG page. savePage picks the frame for
 * the requested page, encodes it into a temporary buffer, then copies that buffer to the caller's
 * stream. Orientation is looked up per page rather than for the whole document.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.TiffDocument;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.internal.tiff.image.TiffFrame;
import com.belvovio.viewer.internal.tiff.image.TiffImage;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.OutputStream;

public class TiffConverter extends TemplateHtmlConverter
{
	private final TiffDocument imageDocument = castDocument(TiffDocument.class);

	public TiffConverter(Document2 document, HtmlViewOptions options)
	{
		super(document, options);
	}

	public TiffDocument getImageDocument()
	{
		return imageDocument;
	}

	@Override
	public FileType getFileType()
	{
		return FileType.PNG;
	}

	@Override
	public void savePage(int pageNumber, OutputStream pageStream)
	{
		ReusableByteStream frameStream = new ReusableByteStream();
		try
		{
			TiffImage tiff = (TiffImage) getImageDocument().getInstance();
			// Pages are 1-based, so page 1 maps to frames[0]. A page number of 0, or one above the
			// frame count, throws ArrayIndexOutOfBoundsException.
			TiffFrame frame = tiff.getFrames()[pageNumber - 1];
			PngOptions optionsPng = new PngOptions();
			// truecolor with alpha
			optionsPng.setColorType(6);
			frame.save(frameStream, optionsPng);

			// The frame is fully encoded into the buffer before any bytes reach pageStream.
			StreamUtils.copy(frameStream.openAutoReleasingStream(), pageStream);
		}
		finally
		{
			// This runs after success and after any failure, so the buffer is released even when
			// saving or copying throws.
			frameStream.release();
		}
	}

	@Override
	protected PageOrientation getPageSource(int pageNumber)
	{
		return getImageDocument().getOrientation(pageNumber);
	}
}
