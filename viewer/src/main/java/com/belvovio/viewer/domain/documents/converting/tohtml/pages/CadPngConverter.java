package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.CadDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.mail.ModelExportMode;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.io.BufferedMemoryStream;

import java.io.OutputStream;

/**
 * Provides methods for rendering CAD document to PNG
 */
public class CadPngConverter extends TemplatedPageWriter {
    private final CadDocument document9;
    /**
     * Cached across pages by getCadSaveOptions. The options are shared mutable state, so renders
     * for different pages must not run at the same time.
     */
    private com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions cadSaveOptions;

    public CadPngConverter(Document2 document2, HtmlViewOptions pageWriterOptions) {
        super(document2, pageWriterOptions);
        document9 = castDocument(CadDocument.class);
    }


    @Override
    protected String renderPageImage(int pageNumber) {
        // The buffer is closed after the data URI is built, so streamToDataUri must finish reading
        // it first.
        try (BufferedMemoryStream buffer = new BufferedMemoryStream()) {
            saveCadDocument(buffer.toOutputStream(), pageNumber);
            return ImageHelper.streamToDataUri(buffer.toInputStream(), "png");
        }
    }

    private void saveCadDocument(OutputStream outputStream, int pageNumber) {
        if (document9.getRenderMode() == ModelExportMode.COORDINATES) {
            document9.applyTile(pageNumber);
        }

        // This local shadows the cached field but holds the same object.
        com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions cadSaveOptions = getCadSaveOptions(pageNumber);

        try {
            ((com.belvovio.viewer.internal.c.a.cd.SavableDrawing) document9.getInstance()).save(outputStream, cadSaveOptions);
        } catch (Exception e) {
            ViewerLogger.error("b0350cb18a04 - {}", e.getMessage());
            ViewerLogger.debug(e, "Stacktrace:");

            // The null check guards exceptions that have no message.
            if (e.getMessage() != null && e.getMessage().contains("Parameter is not valid.")) {
                throw new BelvoVioViewerException("CAD document rendering failed." +
                        "Please check that CadOptions sizing options do not have too low or too high values.");
            } else {
                throw new BelvoVioViewerException("CAD document rendering failed");
            }
        }
    }

    @Override
    protected PageOrientation getPageOrientation(int pageNumber) {
        return document9.getOrientation();
    }

    // The save options are created once and reconfigured for every page
    private com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions getCadSaveOptions(int pageNumber) {
        if (cadSaveOptions == null) {
            cadSaveOptions = new com.belvovio.viewer.internal.c.a.cd.f.CadPngOptions();
            cadSaveOptions.setRenderOptions(document9.createRenderOptions());
        }
        // Page settings are reapplied on every call, including the first, so no state from an
        // earlier page is relied on.
        document9.configurePage(cadSaveOptions.getRenderOptions(), pageNumber);
        return cadSaveOptions;
    }
}
