/*
 * Renders one CAD drawing page to PNG for the HTML template converter. For each requested page,
 * savePage first switches the document to that page's tile when it is in COORDINATES mode. It then
 * configures save options for the page and has the drawing instance write the image to the stream.
 * One options object is kept in the cadOptions field and reused for every page. Any failure is
 * logged and rethrown as a BelvoVioViewerException.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadPngOptions;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.CadDocument;
import com.belvovio.viewer.domain.documents.mail.ModelExportMode;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;

import java.io.OutputStream;

/**
 * Converts CAD drawings to Html using direct PNG conversion.
 */
public class CadPngRenderer extends TemplateHtmlConverter {
    /**
     * Null until the first page is saved. After that the same options object, with the same render
     * options, is reused for every later page; only configurePage changes it per page.
     */
    private CadSaveOptions cadOptions;
    private final CadDocument cadDocument;

    public CadPngRenderer(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
        this.cadDocument = this.castDocument(CadDocument.class);
    }

    @Override
    public FileType getFileType() {
        return FileType.PNG;
    }

    @Override
    public void savePage(final int pageIndex, final OutputStream stream) {
        try {
            // The tile must be switched before the options are built, so that configurePage and
            // save both see this page's tile. The other render modes skip this step.
            if (cadDocument.getRenderMode() == ModelExportMode.COORDINATES) {
                cadDocument.applyTile(pageIndex);
            }

            final CadSaveOptions options = createCadOptions(pageIndex);
            ((CadDrawing) this.cadDocument.getInstance()).save(stream, options);
        } catch (final Exception e) {
            // Every exception is caught here, including those thrown by applyTile and
            // configurePage. It is logged and then replaced by a new exception, and the original
            // is not attached as the cause.
            ViewerLogger.error("0ef2b87fd74d - {}", e.getMessage());
            ViewerLogger.debug(e, "Stacktrace:");
            // A message containing "Parameter is not valid." adds a hint about CadOptions sizing
            // values. A null or different message gets the generic error.
            if (e.getMessage() != null && e.getMessage().contains("Parameter is not valid.")) {
                throw new BelvoVioViewerException("CAD document rendering failed." +
                        "Please check that CadOptions sizing options do not have too low or too high values.");
            } else {
                throw new BelvoVioViewerException("CAD document rendering failed");
            }
        }
    }

    @Override
    protected PageOrientation getPageSource(final int pageIndex) {
        return this.cadDocument.getOrientation();
    }

    /**
     * Builds the CadPngOptions and render options once per renderer, then reconfigures the shared
     * render options for the given page on every call.
     */
    private CadSaveOptions createCadOptions(final int pageIndex) {
        if (this.cadOptions == null) {
            this.cadOptions = new CadPngOptions();
            this.cadOptions.setRenderOptions(this.cadDocument.createRenderOptions());
        }
        cadDocument.configurePage(cadOptions.getRenderOptions(), pageIndex);
        return cadOptions;
    }
}
