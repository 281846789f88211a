package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MetafileDocument;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.drawing3.MultiPageContainer;
import com.belvovio.viewer.internal.drawing3.Image;
import com.belvovio.viewer.internal.core.api.imaging.options.VectorRasterizationOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a MetafileDocument as HTML. GIFs are embedded from the source stream, and other types
 * from their pages.
 */
public class ImageHtmlWriter extends BaseHtmlConverter
{
	private MetafileDocument imageDocument;

	public ImageHtmlWriter(Document2 document, HtmlViewOptions viewOptions)
	{
		super(document, viewOptions);
		imageDocument = castDocument(MetafileDocument.class);
	}

	@Override
    protected void renderPage(int pageNumber, OutputStream htmlStream)
    {
        // GIFs skip page extraction. The original document stream goes to writeGifHtml and is
        // closed afterwards.
        if (imageDocument.getFileType() == FileType.GIF)
        {
            try (InputStream stream = imageDocument.getDocumentStream())
            {
                com.belvovio.viewer.domain.documents.mail.ImageHtmlWriter.writeGifHtml(htmlStream, imageDocument.getInstance().getHeight(), imageDocument.getInstance().getWidth(),
                        stream);
            }
            catch (IOException e)
            {
                ViewerLogger.error(e,"0abcc6219228 - Can't save GIF as html");
                throw new BelvoVioViewerException(e);
            }
        }
        else
        {
            Image[] pages = ((MultiPageContainer) imageDocument.getInstance()).getPages();
            // Rasterization options are created only for metafiles; other images pass null. Height
            // comes before width in both builder calls.
            VectorRasterizationOptions resolution = imageDocument.isMetafile() ? imageDocument.createVectorRasterizationOptions() : null;
            com.belvovio.viewer.domain.documents.mail.ImageHtmlWriter.writeAnimatedHtml(htmlStream, imageDocument.getInstance().getHeight(),
                    imageDocument.getInstance().getWidth(), pages, resolution);
        }
    }
}
