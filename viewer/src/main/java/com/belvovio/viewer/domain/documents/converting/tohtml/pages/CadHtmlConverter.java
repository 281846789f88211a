/*
 * Produces SVG for one CAD page and hands it to the SVG HTML converter base through
 * openPageStream. The drawing is saved into an in-memory stream with CAD SVG options built per
 * page from the document's render options, the selected layers and a pc3 file. In coordinates mode
 * the page's tile is applied before saving. Export failures are logged, then mapped to viewer
 * exceptions whose message depends on the failure text.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.CadDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.mail.ModelExportMode;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.results.Layer;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides methods for rendering CAD document to HTML
 */
public class CadHtmlConverter extends SvgHtmlConverter {
    private final CadDocument document8;

    public CadHtmlConverter(Document2 document2, HtmlViewOptions pageWriterOptions) {
        super(document2, pageWriterOptions);
        document8 = castDocument(CadDocument.class);
    }

    private CadDocument getDocument() {
        return document8;
    }

    @Override
    protected InputStream openPageStream(int pageNumber) {
        // The buffer is closed on return, after the auto-releasing read stream over its saved
        // bytes has been opened for the caller.
        try (ReusableByteStream outputStream = new ReusableByteStream()) {
            saveCadDocument(outputStream, pageNumber);
            return outputStream.openAutoReleasingStream();
        }
    }

    private void saveCadDocument(OutputStream outputStream, int pageNumber) {
        CadDocument document = this.getDocument();
        // In coordinates mode the tile for this page is applied before the save options are built
        // and the drawing is saved, so the output reflects that page's tile.
        if (document.getRenderMode() == ModelExportMode.COORDINATES) {
            document.applyTile(pageNumber);
        }
        com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions cadSaveOptions = createCadSaveOptions(pageNumber);
        try {
            ((com.belvovio.viewer.internal.c.a.cd.SavableDrawing) document.getInstance()).save(outputStream, cadSaveOptions);
        } catch (com.belvovio.viewer.internal.c.a.cd.b.ImageExportException e) {
            ViewerLogger.error("ac64068e3fa3 - {}", e.getMessage());
            ViewerLogger.debug(e, "Stacktrace:");
            // Failures are matched in order: an exact outer message, then substring checks on the
            // inner exception's message, then a second exact outer message, then a generic
            // fallback. The null checks keep contains from running on a missing inner exception or
            // message.
            if ("Image export failed. Value NaN is greater than Decimal.MaxValue or less than Decimal.MinValue".equals(e.getMessage())) {
                throw new BelvoVioViewerException("CAD document rendering failed: ASPOSEJAVA-164");
            } else if (e.getInnerException() != null && e.getInnerException().getMessage() != null &&
                    (StringExtensions.contains(e.getInnerException().getMessage(), "Dimensions") && StringExtensions.contains(e.getInnerException().getMessage(), "are too large") ||
                            StringExtensions.contains(e.getInnerException().getMessage(), "Argument width[0] or height[0] cannot be less or equal to zero"))) {
                // Inner messages about dimensions being too large, or about a zero width or
                // height, are reported as a sizing problem so the caller checks the CadOptions
                // sizing values.
                throw new BelvoVioViewerException(StringExtensions.concat(new String[]{"CAD document rendering failed.",
                        "Please check that CadOptions sizing options do not have too low or too high values."}));
            } else if ("Image export failed. Exception in SVG Exporter!".equals(e.getMessage())) {
                throw new BelvoVioViewerException("CAD document rendering failed: VIEWERJAVA-2725");
            } else {
                // Any other export failure gets a generic message; the original exception is only
                // logged, not attached.
                throw new BelvoVioViewerException("CAD document rendering failed");
            }
        }
    }

    /**
     * The document's render options are attached to the SVG options and then configured for the
     * requested page.
     */
    private com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions createCadSaveOptions(int pageNumber) {
        com.belvovio.viewer.internal.c.a.cd.saveoptions.CadSvgOptions svgOptions = new com.belvovio.viewer.internal.c.a.cd.saveoptions.CadSvgOptions();
        com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions cadLoadOptions = getDocument().createRenderOptions();
        svgOptions.setRenderOptions(cadLoadOptions);
        getDocument().configurePage(cadLoadOptions, pageNumber);
        // Layers and the pc3 file are set only when CAD options exist. A null or empty layer list
        // leaves the layer filter unset.
        if (this.viewOptions.hasCadOptions()) {
            if (viewOptions.getCadOptions().getLayers() != null && !viewOptions.getCadOptions().getLayers().isEmpty()) {
                List<String> layerNames = new ArrayList<String>();
                for (Layer layer : viewOptions.getCadOptions().getLayers()) {
                    layerNames.add(layer.getName());
                }
                // Layer objects are reduced to their names, because the SVG options take a plain
                // string array.
                svgOptions.setLayers(layerNames.toArray(new String[0]));
            }

            svgOptions.setPc3File(viewOptions.getCadOptions().getPc3File());
        }
        return svgOptions;
    }
}
