/*
 * Renders one CAD drawing page to SVG for the HTML template converter. Like the PNG variant,
 * savePage switches the document to the page's tile when it is in COORDINATES mode, builds the
 * page's save options and has the drawing instance write to the stream. Here the options are built
 * fresh for every page, and a PC3 file from the view options is applied when one is present.
 * Runtime failures are logged and mapped to one of three BelvoVioViewerException messages.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadSvgOptions;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.CadDocument;
import com.belvovio.viewer.domain.documents.mail.ModelExportMode;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;

import java.io.OutputStream;

/**
 * Converts CAD drawings to Html using direct SVG conversion.
 */
public class CadSvgRenderer extends TemplateHtmlConverter {
    private final CadDocument cadDocument;

    public CadSvgRenderer(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
        this.cadDocument = this.castDocument(CadDocument.class);
    }

    @Override
    public FileType getFileType() {
        return FileType.SVG;
    }

    @Override
    public void savePage(final int pageIndex, final OutputStream stream) {
        try {
            // The tile is applied before the options are created so that configurePage sees this
            // page's tile.
            if (cadDocument.getRenderMode() == ModelExportMode.COORDINATES) {
                cadDocument.applyTile(pageIndex);
            }

            final CadSaveOptions options = createCadOptions(pageIndex);
            ((CadDrawing) cadDocument.getInstance()).save(stream, options);
        } catch (final RuntimeException e) {
            // Only runtime exceptions are caught and mapped. The message is logged, and the
            // original exception is not chained into the one that is thrown.
            ViewerLogger.error("cb4a628cdca3 - {}", e.getMessage());
            ViewerLogger.debug(e, "Stacktrace:");
            // A message containing "Parameter is not valid." gets the sizing hint. An exact match
            // on the SVG exporter failure message gets its own message. A null or any other
            // message gets the generic one.
            if (e.getMessage() != null && StringExtensions.contains(e.getMessage(), "Parameter is not valid.")) {
                throw new BelvoVioViewerException(StringExtensions.concat(new String[]{"CAD document rendering failed.",
                        "Please check that CadOptions sizing options do not have too low or too high values."}));
            } else if ("Image export failed. Exception in SVG Exporter!".equals(e.getMessage())) {
                throw new BelvoVioViewerException("CAD document rendering failed: VIEWERJAVA-2725");
            } else {
                throw new BelvoVioViewerException("CAD document rendering failed");
            }
        }
    }

    @Override
    protected PageOrientation getPageSource(final int pageIndex) {
        return cadDocument.getOrientation();
    }

    /**
     * Unlike the PNG renderer, this creates a new CadSvgOptions with new render options on every
     * call, so no settings carry over from one page to the next.
     */
    private CadSaveOptions createCadOptions(final int pageIndex) {
        final CadSaveOptions options = new CadSvgOptions();
        options.setRenderOptions(this.cadDocument.createRenderOptions());

        cadDocument.configurePage(options.getRenderOptions(), pageIndex);
        // The PC3 file is copied only when the view options carry CAD options. Otherwise it stays
        // at the CadSvgOptions default.
        if (htmlOptions.hasCadOptions()) {
            options.setPc3File(htmlOptions.getCadOptions().getPc3File());
        }
        return options;
    }
}
