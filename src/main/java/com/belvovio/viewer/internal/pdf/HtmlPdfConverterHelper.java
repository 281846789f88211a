/*
 * Converts an HTML stream into PDF content. HtmlSaveSettings are first turned into RenderSettings
 * (page size, margins, media type), then into a Configuration that sets the device window size,
 * font directories, charset, user style sheet and a resource message handler. The source is then
 * parsed into an HTMLDocument and drawn by an ElementRenderer, either into a PdfRenderContext for
 * a PdfDocument or into a TextRunRenderer that fills a list of LayoutItems. When resources are
 * embedded, renderAndRerender renders a second time after rewinding the source and enlarging the
 * page height. Single-element arrays act as by-reference parameters, and callers read the updated
 * value back from index 0.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.common.ItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Margin;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.html.rendering.ElementRenderer;
import com.belvovio.viewer.internal.html.services.IDeviceInformationService;
import com.belvovio.viewer.internal.html.services.INetworkService;
import com.belvovio.viewer.internal.html.services.IUserAgentService;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfrender.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfrender.PdfRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfrender.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfrender.TextRunRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics.Stopwatch;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

// Helper class to perform some simple tasks for Html to Pdf conversion
class HtmlPdfConverterHelper extends DocumentSaveHelper {

    /**
     * Casts doc to PdfDocument and passes an empty string as the user style sheet, so only the
     * document's own styles apply.
     */
    static IGenericList<PointF2> renderPages(Stream data, PdfDocument2 doc, HtmlSaveSettings settings) {
        String pageListHtml = "";
        return renderAndRerender(data, (PdfDocument) doc, settings, pageListHtml);
    }

    private static String resolveBaseUrl(HtmlSaveSettings settings) {
        String filePath = settings.getFilePath();

        // A missing file path falls back to the temp directory with a trailing separator, so
        // relative resources resolve against that folder.
        if (StringHelper.isNullOrEmpty(filePath))
            filePath = StringHelper.concat(new Object[]{TempPathHolder.getTempPath(),
                    TypeHelper.toObject(Character.valueOf(PathUtils2.separatorChar))});
        else if (!Uri.isWellFormedUriString(filePath, 1))
            filePath = PathUtils2.getFullPath(filePath);

        return filePath;
    }

    /**
     * Called once per render, after the layout methods have filled rs, because the window size is
     * read from rs's page setup.
     */
    private static <R extends RenderSettings> Configuration createConfiguration(HtmlSaveSettings settings, R rs,
                                                                                String style) {
        Configuration config = createDeviceConfiguration(rs);
        // Font directories already configured are kept, and the folder of each cached font is
        // appended after them.
        String[] paths = ByteStringConverter.concat(
                config.getService(IUserAgentService.class).getFontsSettings().getFontDirectories(),
                collectFolderPaths(FontFactory.getFontCache()));
        config.getService(IUserAgentService.class).getFontsSettings().setFontDirectories(paths, true);
        config.getService(IUserAgentService.class).setCharSet(settings.getInputEncoding());
        config.getService(IUserAgentService.class).setUserStyleSheet(style);

        // Registers a handler on the network service carrying the save settings' page layout, so
        // resource requests made while parsing go through it.
        ResourceMessageHandler resourceHandler = new ResourceMessageHandler();
        resourceHandler.setStrategy(settings.getPageLayout());
        config.getService(INetworkService.class).getMessageHandlers().addItem(resourceHandler);

        return config;
    }

    /**
     * The array is sized to the whole font cache, but only DelegatingField items fill it, in
     * order. When some items are of another type, the trailing slots stay null, e.g. 5 items with
     * 3 matches leave indexes 3 and 4 null.
     */
    private static String[] collectFolderPaths(ItemCollection fc) {
        String[] res = new String[fc.size()];
        int i = 0;

        for (Object font : fc) {
            DelegatingField delegating = TypeHelper.castTo(font, DelegatingField.class);

            if (delegating != null) {
                res[i] = (delegating).getFolderPath();
                i++;
            }
        }

        return res;
    }

    /**
     * Reads one line through a LineReader and then restores the stream so it can be parsed again.
     * Callers must take data[0] back afterwards, because it may have been replaced.
     */
    private static String readSourceAndRewind(Stream[] data) {
        LineReader reader = new LineReader(data[0]);
        String source = reader.readLine();

        // A seekable stream is simply moved back to offset 0 and keeps its identity.
        if (data[0].canSeek()) {
            data[0].seek(0, 0);
        } else {
            // A non-seekable stream cannot be rewound, so it is disposed and replaced by an
            // in-memory stream holding the text just read, encoded with the default encoding.
            data[0].dispose();
            data[0] = new MemoryStream2(Encoding2.getDefault().getBytes(source));
        }

        return source;
    }

    /**
     * Builds single-page RenderSettings, attaches a fresh ElementRenderer to doc, renders the
     * parsed HTML into doc through a PdfRenderContext, and logs the elapsed time.
     */
    private static void renderDocument(Stream source, PdfDocument doc, HtmlSaveSettings settings, String style) {
        Stopwatch s = new Stopwatch();
        RenderSettings rs = new RenderSettings();
        applySinglePageLayout(new RenderSettings[]{rs}, settings);
        // Widest-page adjustment is enabled only when the document's page size is not fixed and
        // the source can seek.
        rs.getPageSetup().setAdjustToWidestPage(!doc.getPageSettings().isFixedSize() && source.canSeek());

        ElementRenderer er = new ElementRenderer();
        // The renderer is set on doc before the render context is built from doc.
        doc.setRenderer(er);
        PdfRenderContext rc = new PdfRenderContext(doc, rs, settings.isExportStyles());
        // The nested finally blocks dispose the HTML document first and the render context second,
        // even when parsing or rendering throws.
        try {
            HTMLDocument htmlDoc = new HTMLDocument(source, resolveBaseUrl(settings),
                    createConfiguration(settings, rs, style));
            try {
                er.render(rc, htmlDoc);
            } finally {
                if (htmlDoc != null)
                    htmlDoc.dispose();
            }
        } finally {
            if (rc != null)
                rc.dispose();
        }
        s.logElapsed("HTMLToPdfConverter.convert() render multi-page ms: ");
    }

    /**
     * Always renders once. A second pass runs only when resources are to be embedded. The returned
     * list is always new and empty.
     */
    static IGenericList<PointF2> renderAndRerender(Stream source, PdfDocument doc, HtmlSaveSettings opts, String style) {
        renderDocument(source, doc, opts, style);
        if (opts.isEmbedResources()) {
            Stopwatch rs = new Stopwatch();
            // Re-read the source so that it can be rendered once more
            Stream[] streams = new Stream[]{source};
            // The source was consumed by the first render, so it is rewound or swapped for an
            // in-memory copy, and the local variable is pointed at the result.
            readSourceAndRewind(streams);
            source = streams[0];

            // The resource strategy's page height is multiplied by the page count of the first
            // pass, e.g. 842 points over 3 pages becomes 2526. This changes opts itself, so the
            // caller sees the new height afterwards.
            opts.getResourceStrategy().setPageHeight(opts.getResourceStrategy().getPageHeight() * doc.getPages().size());

            while (doc.getPages().size() > 0)
                doc.getPages().removeAt(1);

            // Render again
            renderDocument(source, doc, opts, style);
            rs.logElapsed("HTMLToPdfConverter.convert() re-render in single page ms: ");
        }

        return new GenericList<PointF2>();
    }

    /**
     * Multi-page counterpart of renderDocument. It writes through a TextRunRenderer that takes
     * settings.page, the layout item list and a transform. It disposes only the HTML document and
     * logs no timing.
     */
    static void renderToPages(Stream source, Document2 doc, HtmlSaveSettings settings,
                              IGenericList<LayoutItem> items, String style, Matrix2 transform) {
        RenderSettings rs = new RenderSettings();
        applyMultiPageLayout(new RenderSettings[]{rs}, settings);

        rs.getPageSetup().setAdjustToWidestPage(!doc.getPageSettings().isFixedSize() && source.canSeek());

        ElementRenderer er = new ElementRenderer();
        ((PdfDocument2) doc).setRenderer(er);

        TextRunRenderer rc = new TextRunRenderer(settings.page, rs, items, transform);
        HTMLDocument htmlDoc = new HTMLDocument(source, resolveBaseUrl(settings),
                createConfiguration(settings, rs, style));
        try {
            er.render(rc, htmlDoc);
        } finally {
            if (htmlDoc != null)
                htmlDoc.dispose();
        }

    }

    /**
     * The window size is taken from the first page setup entry that is non-null, checking the
     * any-page entry, then the first page, then the right page. At least one of these must be set,
     * because page is dereferenced without a further check.
     */
    static Configuration createDeviceConfiguration(RenderSettings settings) {
        Configuration config = new Configuration();
        IDeviceInformationService deviceInformationService = config.getService(IDeviceInformationService.class);
        Page page = settings.getPageSetup().getAnyPage();

        if (page == null)
            page = settings.getPageSetup().getFirstPage();

        if (page == null)
            page = settings.getPageSetup().getRightPage();

        deviceInformationService.getWindowSize().setWidth(page.getSize().getWidth());
        deviceInformationService.getWindowSize().setHeight(page.getSize().getHeight());

        return config;
    }

    private static void applyPageSize(RenderSettings[] dss, HtmlSaveSettings sopts) {
        RenderSettings ds = dss[0];
        ds.getPageSetup().getAnyPage().setSize(new Size(
                Unit.fromPoints((float) sopts.getResourceStrategy().getWidth()),
                Unit.fromPoints((float) sopts.getResourceStrategy().getHeight())));
        ds.getCss().setMediaType(sopts.getResolution());

        if (sopts.isUseFontEmbedding())
            ds.getPageSetup().setAtPagePriority(1);
    }

    /**
     * Later steps override earlier ones. The crop size, when present, replaces the any-page size
     * set by applyPageSize, and page margins reach the first page only when both a page size is
     * given and usePageMargins is true.
     */
    static void applyMultiPageLayout(RenderSettings[] dss, HtmlSaveSettings sopts) {
        applyPageSize(dss, sopts);
        RenderSettings ds = dss[0];

        if (sopts.getPageSize() != null) {
            // The first page gets its own Page built from the requested page size, separate from
            // the any-page setting.
            ds.getPageSetup().setFirstPage(new Page(sopts.getPageSize()));

            if (sopts.getResourceStrategy().usePageMargins)
                applyMargins(sopts.getResourceStrategy().getPageMargins(),
                        ds.getPageSetup().getFirstPage().getMargin());
        }

        if (sopts.getCropSize() != null)
            ds.getPageSetup().getAnyPage().setSize(sopts.getCropSize());

        if (sopts.getResourceStrategy().getMargins() != null)
            applyMargins(sopts.getResourceStrategy().getMargins(), ds.getPageSetup().getAnyPage().getMargin());

        ds.getCss().setMediaType(sopts.getResolution());

    }

    /**
     * Applies the resource strategy's page margins to the any-page entry when they are present.
     * The any-page size finishes as the strategy's width by height in points.
     */
    static void applySinglePageLayout(RenderSettings[] dss, HtmlSaveSettings sopts) {
        applyPageSize(dss, sopts);
        RenderSettings ds = dss[0];

        if (sopts.getResourceStrategy().getPageMargins() != null)
            applyMargins(sopts.getResourceStrategy().getPageMargins(),
                    ds.getPageSetup().getAnyPage().getMargin());

        ds.getPageSetup().getAnyPage().setSize(new Size(
                Unit.fromPoints((float) sopts.getResourceStrategy().getWidth()),
                Unit.fromPoints((float) sopts.getResourceStrategy().getHeight())));
    }

    /**
     * Copies a rectangle's four insets into a CSS margin, converting each from points.
     */
    private static void applyMargins(Rectangle2 insets, Margin margin) {
        margin.getTop().setLength(Unit.fromPoints((float) insets.getBottom()));
        margin.getLeft().setLength(Unit.fromPoints((float) insets.getLeft()));
        margin.getRight().setLength(Unit.fromPoints((float) insets.getRight()));
        margin.getBottom().setLength(Unit.fromPoints((float) insets.getTop()));
    }
}
