/*
 * Renders a PSD document as PNG output for the template HTML pipeline. savePage writes the whole
 * PSD image into the page stream using PNG save options, and every page reports the document-wide
 * orientation.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.converters.psd;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PsdDocument;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.TemplateHtmlConverter;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.PngOptions;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class PsdToPngConverter extends TemplateHtmlConverter
{
    /**
     * This initializer runs after the superclass constructor returns, so castDocument is called
     * only once the base constructors have finished.
     */
    private final PsdDocument psdDocument = castDocument(PsdDocument.class);

    public PsdToPngConverter(Document2 document, HtmlViewOptions pageConverter)
    {
        super(document, pageConverter);
    }

    @Override
    public FileType getFileType()
    {
        return FileType.PNG;
    }

    @Override
    public void savePage(int pageNumber, OutputStream pageStream)
    {
        // pageNumber selects nothing here: each call writes the same whole-document PNG. The
        // options object is closed whether saving finishes or throws.
        try (PngOptions saveOptions = new PngOptions())
        {
            psdDocument.save(pageStream, saveOptions);
        }
    }

    @Override
    protected PageOrientation getPageSource(int pageNumber)
    {
        return psdDocument.getOrientation();
    }
}
