/*
 * Produces each page's SVG by saving the diagram document's SvgImage with options whose resource
 * callback is this converter. It also answers those callbacks: images stay embedded under their
 * suggested name, fonts get a storing mode from the exclude-fonts option, and a finished SVG
 * document is decoded from UTF-8. SvgHtmlConverter reads the returned stream when it builds the
 * page HTML.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.DiagramDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.internal.c.a.i.h.t.FontStoringArgs;
import com.belvovio.viewer.internal.c.a.i.h.t.SvgResourceCallback;
import com.belvovio.viewer.internal.c.a.i.h.t.SvgImage;
import com.belvovio.viewer.internal.core.api.imaging.options.SvgOptions;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.InputStream;

/**
 * Also implements SvgResourceCallback, and hands itself as that callback to the save options it creates.
 */
public class ResourceAwareHtmlConverter extends SvgHtmlConverter implements SvgResourceCallback {
    private final DiagramDocument diagramDocument;

    public ResourceAwareHtmlConverter(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
        this.diagramDocument = castDocument(DiagramDocument.class);
    }

    private DiagramDocument getDocument() {
        return diagramDocument;
    }

    @Override
    public InputStream openPageStream(int pageIndex) {
        SvgOptions saveOptions = createSaveOptions();

        // The whole page is saved into this in-memory buffer; the auto-releasing stream is opened
        // in the return expression before the finally releases the buffer handle.
        ReusableByteStream stream = new ReusableByteStream();
        ((SvgImage) getDocument().getInstance()).save(stream, saveOptions);

        try {
            return stream.openAutoReleasingStream();
        } finally {
            stream.release();
        }
    }

    private SvgOptions createSaveOptions() {
        SvgOptions saveOptions = new SvgOptions();
        // Passing this converter as the callback lets the save call the three on...Ready methods
        // below.
        saveOptions.setResourceCallback(this);

        return saveOptions;
    }

    @Override
    public final String onImageResourceReady(byte[] imageData, int imageType, String suggestedFileName, boolean[] useEmbeddedImage) {
        // The first element of the one-element out array is set to true to keep the image
        // embedded; the suggested file name comes back unchanged.
        useEmbeddedImage[0] = true;

        return suggestedFileName;
    }

    @Override
    public final void onFontResourceReady(FontStoringArgs args) {
        // The storing mode depends only on the exclude-fonts option: 0 when fonts are excluded, 2
        // otherwise.
        args.setStoringMode(viewOptions.isExcludeFonts() ? 0 : 2);
    }

    @Override
    public final String onSvgDocumentReady(byte[] htmlData, String suggestedFileName) {
        // The bytes are always decoded as UTF-8, whatever encoding the markup itself declares.
        return Encoding.getUTF8().getString(htmlData);
    }
}
