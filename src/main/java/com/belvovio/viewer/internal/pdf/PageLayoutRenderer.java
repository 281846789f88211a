package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.html.rendering.StreamRenderer;
import com.belvovio.viewer.internal.html.services.IUserAgentService;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfrender.RenderDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfrender.PdfRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

class PageLayoutRenderer extends StreamWriter2 {
    private static final Logger logger = Diagnostics.createLogger(PageLayoutRenderer.class.getName());

    /**
     * copyOptions is called twice. Each call deep-clones the page settings, so the page setup and
     * the link and charset options never share a settings object.
     */
    static void renderToStream(Stream output, Document2 document, DocumentSettings settings) {
        HtmlSaveSettings options = copyOptions(settings);
        StreamRenderer renderer = new StreamRenderer();
        ((PdfDocument2) document).reportPageError(renderer);

        RenderDocument renderDocument = createPageSetup(copyOptions(settings));
        // The setup adjusts to the widest page only when the first-page setting is off and the
        // output stream supports seeking.
        renderDocument.getPageSetup().setAdjustToWidestPage(!document.getPageSettings().isFirstPage() && output.canSeek());
        PdfRenderer pdfRenderer = new PdfRenderer((PdfDocument) document, renderDocument, true);
        pdfRenderer.setRelativeLinks(options.isRelativeLinks());

        Configuration configuration = new Configuration();
        IUserAgentService userAgentService = configuration.getService(IUserAgentService.class);
        userAgentService.setCharSet(options.getInputEncoding());

        renderer.renderStreamConfigured(pdfRenderer, output, configuration);
    }

    /**
     * Margins are applied only when the settings define them. Page size is always set from the
     * width and height in points.
     */
    private static RenderDocument createPageSetup(HtmlSaveSettings options) {
        RenderDocument pageSetup = new RenderDocument();

        if (options.getResourceStrategy().getMargin() != null) {
            pageSetup.getPageSetup().getAnyPage().getMargin().getTop().setLength(Unit.fromPoints((float) options.getResourceStrategy().getMargin().getTop()));
            pageSetup.getPageSetup().getAnyPage().getMargin().getLeft().setLength(Unit.fromPoints((float) options.getResourceStrategy().getMargin().getLeft()));
            pageSetup.getPageSetup().getAnyPage().getMargin().getRight().setLength(Unit.fromPoints((float) options.getResourceStrategy().getMargin().getRight()));
            pageSetup.getPageSetup().getAnyPage().getMargin().getBottom().setLength(Unit.fromPoints((float) options.getResourceStrategy().getMargin().getBottom()));
        }

        pageSetup.getPageSetup().getAnyPage().setSize(new Size(Unit.fromPoints((float) options.getResourceStrategy().getWidth()), Unit.fromPoints((float) options.getResourceStrategy().getHeight())));
        return pageSetup;
    }

    private static HtmlSaveSettings copyOptions(DocumentSettings settings) {
        HtmlSaveSettings options = new HtmlSaveSettings();
        options.setRelativeLinks(settings.isEnabled());
        options.visible = settings.visible;
        options.name = settings.name;
        options.title = settings.title;
        // The deep clone keeps later changes to the page settings from reaching the caller's
        // settings object.
        options.setResourceStrategy(TypeHelper.cast(settings.getSettings().deepClone(), PageSettings2.class));
        return options;
    }
}
