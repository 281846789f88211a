/*
 * Exports a presentation's slides to several targets: a paged document through PageHandler, a
 * DocumentWriter document, a PageRenderer buffer, a multi-page TIFF, and HTML with either SVG or
 * raster slides, plus a viewer-document HTML path. Each whole-presentation entry point builds the
 * 1-based index array {1..n} and hands it to a subset variant, and the forward* methods pass
 * straight through to CommentSlideExporter. The subset exporters follow one pattern. They skip
 * out-of-range, null and (unless a flag is set) hidden slides, and render each remaining slide
 * into its own Anchor or bitmap. Finally they dispose cached images whose keys are absent from the
 * presentation's reverse map and dispose the text context from createTextContext.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Anchor;
import com.belvovio.viewer.internal.cache3.LruCache;
import com.belvovio.viewer.internal.cache3.SizeBoundedCache;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.core.office.slides.engine.docwriter.DocumentWriter;
import com.belvovio.viewer.internal.core.office.slides.engine.drawing.ImageBase;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.core.office.slides.engine.encoding.StreamEncoder;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.core.office.slides.engine.imagecache.FallbackImageHandler;
import com.belvovio.viewer.internal.core.office.slides.engine.imagecache.ImageHashKey;
import com.belvovio.viewer.internal.imaging2.DimensionId;
import com.belvovio.viewer.internal.imaging2.Frame;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.PageArray;
import com.belvovio.viewer.internal.imaging2.PageInfo;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ExportOptions;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageHandler;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.StreamWriter2;
import com.belvovio.viewer.internal.text.support.AbstractHandler;
import com.belvovio.viewer.internal.text.support.StyleProperties;
import com.belvovio.viewer.internal.units.Units;
import com.belvovio.viewer.internal.c.a.s.c.xamlbrush.CacheCounters;
import com.belvovio.viewer.internal.c.a.s.c.xamlbrush.PageRenderer;
import com.belvovio.viewer.internal.core.office.slides.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.office.slides.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.core.office.slides.platform.system.xml.XmlWriter;

import java.util.Iterator;

/**
 * Holds no state; every export call builds its own image cache, ShapeStyle5, index map and
 * writers, so concurrent calls share nothing created here.
 */
class SlideExporter2 {
    /**
     * Builds {1, 2, ..., n} for all n slides and forwards it; for 3 slides the array is {1, 2, 3},
     * and for an empty presentation it is empty, so no page is rendered but the document is still
     * finished and written.
     */
    static void exportSlides(
            PresentationModel presentation,
            AsyncStream stream,
            PdfExportSettings settings,
            InterruptionCheck strokeStyle) {
        int[] indices = new int[presentation.getSlideCollection().size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i + 1;
        }
        exportSlidesSubset(presentation, stream, indices, settings, strokeStyle);
    }

    /**
     * Indices are 1-based and are visited in the given order, so {3, 1} puts slide 3 on the first
     * page and a repeated index renders that slide twice. Values below 1 or above the slide count
     * are skipped without error. Settings may be null; defaults are then used for everything
     * except progress reporting.
     */
    static void exportSlidesSubset(
            PresentationModel presentation,
            AsyncStream stream,
            int[] indices,
            PdfExportSettings settings,
            InterruptionCheck strokeStyle) {
        ChartData chartData = null;
        // Progress is tested before settings is defaulted at the next step, so progress begins
        // only when the caller passed settings with a data source.
        if (settings != null && settings.getDataSource() != null) {
            chartData = new SlideExportProgress(settings.getDataSource());
            chartData.begin(presentation, indices);
        }
        // A non-seekable target is written through an in-memory BufferStream and copied to the
        // caller's stream after the document is finished.
        AsyncStream output = stream.canSeek() ? stream : new BufferStream();
        // The cache capacity comes from TypeUtil.computeCacheSize with 50 MiB and 9; the same
        // cache goes to the page handler options and every renderSlide call, and the finally block
        // below sweeps it.
        LruCache cache = new SizeBoundedCache<>(
                ImageHashKey.class, FallbackImageHandler.class,
                TypeUtil.computeCacheSize(50 * 1024 * 1024, 9));
        // Page size is derived once from the slide dimensions through Units.convertUnitsReverse
        // with 72.0 as the factor, then reused for every page Anchor.
        SizeF2 pageSize = new SizeF2(
                (float) Units.convertUnitsReverse(((SlideSize2) presentation.getPropertyCollection()).getDimensions().getWidth(), 72.0),
                (float) Units.convertUnitsReverse(((SlideSize2) presentation.getPropertyCollection()).getDimensions().getHeight(), 72.0));
        ShapeStyle5 shapeStyle = new ShapeStyle5();
        if (settings == null) {
            settings = new PdfExportSettings();
        }
        ExportOptions options = settings.buildConfig();
        options.setCache(cache);
        PageHandler pageHandler = new PageHandler(output, options);
        // One ShapeStyle5 is filled from the settings and shared by all slides rendered in this
        // call.
        shapeStyle.background = settings;
        shapeStyle.visible = true;
        shapeStyle.strokeSource = settings.getParentContainer();
        shapeStyle.opacity = settings.getCompressionLevel();
        shapeStyle.strokeWidth = settings.getDpi();
        shapeStyle.shadow = settings.isOptimized();
        // Built before the loop and passed to every renderSlide call; it maps each slide position
        // to its order among the exported slides, or -1.
        ItemList indicesList = collectVisibleSlideIndices(presentation, indices, settings.isFlatten());
        // Created outside both try blocks so the outermost finally disposes it even when rendering
        // or the cache sweep throws.
        Disposable textContext = presentation.createTextContext();
        try {
            try {
                // The context source is set before the first page is rendered.
                pageHandler.getContext().setSource(presentation.getBackgroundCollection().getStyleSource().getFormat().getGuid());
                for (int i : indices) {
                    if (i >= 1) {
                        if (i <= presentation.getSlideCollection().size()) {
                            Slide3 slide = (Slide3) presentation.getSlideCollection().getSlideAt(i - 1);
                            if (slide != null) {
                                // Hidden slides are exported only when isFlatten() is true; the
                                // same flag was given to collectVisibleSlideIndices so the index
                                // map agrees with what is rendered.
                                if (!slide.isHidden() || settings.isFlatten()) {
                                    Anchor anchor = new Anchor(pageSize.getWidth(), pageSize.getHeight());
                                    anchor.setContent(slide.renderSlide(
                                            settings.isKeepMetadata(),
                                            cache, shapeStyle, indicesList, strokeStyle).getDrawingLayer());
                                    // The handler lets the page handler poll for interruption:
                                    // handle() calls throwIfLocked on the token, and the id is the
                                    // token's identity hash followed by a fixed suffix.
                                    pageHandler.renderPage(anchor, new AbstractHandler() {
                                        @Override
                                        public String getDelegateId() {
                                            return System.identityHashCode(strokeStyle) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                                        }

                                        @Override
                                        public void handle() {
                                            strokeStyle.throwIfLocked();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
                // The same product string fills both the back-color and font-name properties
                // below.
                String productName = StringUtil.concat(
                        "Aspose.Slides for Java", " ", "23.3");
                // Document metadata is copied from the core properties after every page is
                // rendered and before finish(); the created, modified and printed dates go through
                // the copy*BorderTo calls.
                StyleProperties properties = pageHandler.getContext().getProperties();
                DocumentProperties2 props = presentation.getCoreProperties();
                properties.setBackColor(productName);
                properties.setFontSize(props.getAuthor());
                properties.setLineHeight(props.getTemplate());
                properties.copyBottomBorderTo(((DocumentProperties) props).getCreated().getValue());
                properties.setLanguage(props.getComments());
                properties.setFontName(productName);
                properties.setTextAlign(props.getKeywords());
                properties.setSpacing(props.getLastSavedBy());
                properties.copyTopBorderTo(((DocumentProperties) props).getModified().getValue());
                properties.copyLeftBorderTo(((DocumentProperties) props).getPrinted().getValue());
                // The version number is formatted with the invariant culture, so the written text
                // does not depend on the JVM locale.
                properties.setIndent(IntUtils.toStringWith(props.getVersion(), CultureInfo2.getInvariant()));
                properties.setFontColor(props.getSubject());
                properties.setFontFamily(props.getTitle());
                pageHandler.finish();
                output.flush();
                // The cast holds because output is either the caller's stream or the BufferStream
                // created above.
                if (output != stream) {
                    ((BufferStream) output).copyTo(stream);
                }
                // Progress is flushed only after a successful write; an exception earlier skips
                // this flush.
                if (chartData != null) {
                    chartData.flush();
                }
            } finally {
                // dispose cached images that the presentation does not own
                Iterator iterator = cache.snapshot().iterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                        // Only keys missing from the presentation's reverse map are disposed; the
                        // images behind the other keys stay alive.
                        if (!((LruCache) presentation.getReverseMap()).containsKey(entry.getKey())) {
                            ((FallbackImageHandler) entry.getValue()).getImage().dispose();
                        }
                    }
                } finally {
                    // The iterator is disposed when it implements Disposable, and this still runs
                    // when an image dispose throws.
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        } finally {
            if (textContext != null) {
                textContext.dispose();
            }
        }
    }

    /**
     * Passes all arguments to CommentSlideExporter.exportSlides unchanged.
     */
    static void forwardExportSlides(
            PresentationModel presentation,
            AsyncStream stream,
            PdfExportSettings settings,
            InterruptionCheck strokeStyle) {
        CommentSlideExporter.exportSlides(presentation, stream, settings, strokeStyle);
    }

    /**
     * Passes all arguments, including the 1-based indices, to
     * CommentSlideExporter.exportSlidesRange unchanged.
     */
    static void forwardExportSlidesSubset(
            PresentationModel presentation,
            AsyncStream stream,
            int[] indices,
            PdfExportSettings settings,
            InterruptionCheck strokeStyle) {
        CommentSlideExporter.exportSlidesRange(presentation, stream, indices, settings, strokeStyle);
    }

    /**
     * Builds {1..n} as exportSlides does and forwards it to the options-based subset exporter.
     */
    static void exportSlidesWithOptions(
            PresentationModel presentation,
            AsyncStream stream,
            DocumentExportOptions options,
            InterruptionCheck strokeStyle) {
        int[] indices = new int[presentation.getSlideCollection().size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i + 1;
        }
        exportSlidesSubsetWithOptions(presentation, stream, indices, options, strokeStyle);
    }

    /**
     * Unlike the settings-based path, the metadata is built before any slide is rendered, because
     * DocumentWriter receives the StyleProperties in its constructor. The cache holds 30 entries.
     * Each Anchor uses the raw slide dimensions rather than the converted page size, and
     * renderSlide always receives true as its first argument.
     */
    static void exportSlidesSubsetWithOptions(
            PresentationModel presentation,
            AsyncStream stream,
            int[] indices,
            DocumentExportOptions options,
            InterruptionCheck strokeStyle) {
        AsyncStream output = stream.canSeek() ? stream : new BufferStream();
        LruCache cache = new LruCache<>(ImageHashKey.class, FallbackImageHandler.class, 30);
        String productName = StringUtil.concat(
                "Aspose.Slides for Java", " ", "23.3");
        StyleProperties properties = new StyleProperties();
        DocumentProperties2 props = presentation.getCoreProperties();
        properties.setBackColor(productName);
        properties.setFontSize(props.getAuthor());
        properties.setLineHeight(props.getTemplate());
        properties.copyBottomBorderTo(((DocumentProperties) props).getCreated().getValue());
        properties.setLanguage(props.getComments());
        properties.setFontName(productName);
        properties.setTextAlign(props.getKeywords());
        properties.setSpacing(props.getLastSavedBy());
        properties.copyTopBorderTo(((DocumentProperties) props).getModified().getValue());
        properties.copyLeftBorderTo(((DocumentProperties) props).getPrinted().getValue());
        properties.setIndent(IntUtils.toStringWith(props.getVersion(), CultureInfo2.getInvariant()));
        properties.setFontColor(props.getSubject());
        properties.setFontFamily(props.getTitle());
        DocumentWriter writer = new DocumentWriter(output, properties, options.getLayout());
        ShapeStyle5 shapeStyle = new ShapeStyle5();
        shapeStyle.visible = true;
        shapeStyle.strokeSource = options.getParentContainer();
        // The stroke width is fixed at 96.0f here instead of coming from the options.
        shapeStyle.strokeWidth = 96.0f;
        // Hidden slides are included when options.isVisible() is true; the same flag gates
        // rendering in the loop below.
        ItemList indicesList = collectVisibleSlideIndices(presentation, indices, options.isVisible());
        Disposable disposable = presentation.createTextContext();
        try {
            try {
                for (int i : indices) {
                    if (i >= 1) {
                        if (i <= presentation.getSlideCollection().size()) {
                            Slide3 slide = (Slide3) presentation.getSlideCollection().getSlideAt(i - 1);
                            if (slide != null) {
                                if (!slide.isHidden() || options.isVisible()) {
                                    Anchor anchor = new Anchor(((SlideSize2) presentation.getPropertyCollection()).getDimensions().getWidth(), ((SlideSize2) presentation.getPropertyCollection()).getDimensions().getHeight());
                                    anchor.setContent(slide.renderSlide(true, cache, shapeStyle, indicesList, strokeStyle).getDrawingLayer());
                                    // The same interruption handler as the settings-based path,
                                    // passed with each element so the writer can poll the token.
                                    writer.addElement(anchor, new AbstractHandler() {
                                        @Override
                                        public String getDelegateId() {
                                            return System.identityHashCode(strokeStyle) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                                        }

                                        @Override
                                        public void handle() {
                                            strokeStyle.throwIfLocked();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
                // The document is written only after every element has been added, then flushed,
                // and copied if it was buffered.
                writer.writeDocument();
                output.flush();
                if (output != stream) {
                    ((BufferStream) output).copyTo(stream);
                }
            } finally {
                Iterator iterator = cache.snapshot().iterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                        if (!((LruCache) presentation.getReverseMap()).containsKey(entry.getKey())) {
                            ((FallbackImageHandler) entry.getValue()).getImage().dispose();
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        } finally {
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    static void forwardExportSlidesWithOptions(
            PresentationModel presentation,
            AsyncStream stream,
            DocumentExportOptions options,
            InterruptionCheck strokeStyle) {
        CommentSlideExporter.exportHandouts(presentation, stream, options, strokeStyle);
    }

    static void forwardExportSlidesSubsetWithOptions(
            PresentationModel presentation,
            AsyncStream stream, int[] indices,
            DocumentExportOptions options,
            InterruptionCheck strokeStyle) {
        CommentSlideExporter.exportHandoutsRange(presentation, stream, indices, options, strokeStyle);
    }

    /**
     * Builds {1..n} and forwards it to exportSlideImagesSubset.
     */
    static void exportSlideImages(
            PresentationModel presentation,
            AsyncStream stream,
            ShapeFlags3 options,
            InterruptionCheck strokeStyle) {
        int[] indices = new int[presentation.getSlideCollection().size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i + 1;
        }
        exportSlideImagesSubset(presentation, stream, indices, options, strokeStyle);
    }

    /**
     * Renders slides through PageRenderer into its own output buffer, which goes straight to the
     * caller's stream at the end; no BufferStream is used here even for non-seekable streams. The
     * cache holds only 4 entries. Hidden slides are included when options.isLocked() is true.
     */
    static void exportSlideImagesSubset(
            PresentationModel presentation,
            AsyncStream stream,
            int[] indices,
            ShapeFlags3 options,
            InterruptionCheck strokeStyle) {
        SizeF2 pageSize = new SizeF2(
                (float) Units.convertUnitsReverse(((SlideSize2) presentation.getPropertyCollection()).getDimensions().getWidth(), 72.0),
                (float) Units.convertUnitsReverse(((SlideSize2) presentation.getPropertyCollection()).getDimensions().getHeight(), 72.0));
        StyleProperties properties = new StyleProperties();
        CacheCounters counters = new CacheCounters();
        PageRenderer pageRenderer = new PageRenderer(properties, counters);
        LruCache cache = new LruCache<>(ImageHashKey.class, FallbackImageHandler.class, 4);
        ShapeStyle5 shapeStyle = new ShapeStyle5();
        shapeStyle.visible = true;
        shapeStyle.strokeSource = options.getParentContainer();
        shapeStyle.shadow = options.isSelected();
        ItemList indicesList = collectVisibleSlideIndices(presentation, indices, options.isLocked());
        Disposable disposable = presentation.createTextContext();
        try {
            try {
                for (int i : indices) {
                    if (i >= 1) {
                        if (i <= presentation.getSlideCollection().size()) {
                            Slide3 slide = (Slide3) presentation.getSlideCollection().getSlideAt(i - 1);
                            if (slide != null) {
                                if (!slide.isHidden() || options.isLocked()) {
                                    Anchor anchor = new Anchor(pageSize.getWidth(), pageSize.getHeight());
                                    // Each PageRenderer3 is disposed right after its page is
                                    // processed, so only one slide's render result is held at a
                                    // time.
                                    PageRenderer3 pageRender = slide.renderSlide(options.isEnabled(), cache, shapeStyle, indicesList, strokeStyle);
                                    try {
                                        anchor.setContent(pageRender.getDrawingLayer());
                                        pageRenderer.process(anchor);
                                    } finally {
                                        if (pageRender != null) {
                                            pageRender.dispose();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The renderer is flushed before its buffer is copied out, then the caller's
                // stream is flushed.
                pageRenderer.flush();
                pageRenderer.getOutputBuffer().writeTo(stream);
                stream.flush();
            } finally {
                Iterator iterator = cache.snapshot().iterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                        if (!((LruCache) presentation.getReverseMap()).containsKey(entry.getKey())) {
                            ((FallbackImageHandler) entry.getValue()).getImage().dispose();
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        } finally {
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    /**
     * Builds {1..n} and calls forwardExportMultiPageTiffSubset, the method in this class that does
     * the TIFF encoding.
     */
    static void exportMultiPageTiff(
            PresentationModel slides,
            AsyncStream stream,
            RenderSettings2 exportOptions,
            InterruptionCheck strokeStyle) {
        int[] indices = new int[slides.getSlideCollection().size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i + 1;
        }
        forwardExportMultiPageTiffSubset(slides, stream, indices, exportOptions, strokeStyle);
    }

    /**
     * Passes all arguments to CommentSlideExporter.exportSlidesWithComments unchanged.
     */
    static void forwardExportMultiPageTiff(
            PresentationModel slides,
            AsyncStream output,
            RenderSettings2 exportOptions,
            InterruptionCheck strokeStyle) {
        CommentSlideExporter.exportSlidesWithComments(slides, output, exportOptions, strokeStyle);
    }

    /**
     * Passes all arguments to CommentSlideExporter.exportSlidesWithCommentsRange unchanged.
     */
    static void exportMultiPageTiffSubset(
            PresentationModel slides,
            AsyncStream output,
            int[] slideIndexes,
            RenderSettings2 exportOptions,
            InterruptionCheck strokeStyle) {
        CommentSlideExporter.exportSlidesWithCommentsRange(slides, output, slideIndexes, exportOptions, strokeStyle);
    }

    /**
     * Writes one TIFF frame per exported slide. The first bitmap becomes the container and is
     * saved to output; later bitmaps are appended to it, and finishSave closes the file. Slot 0 of
     * the parameter array is rewritten before each save, append and finish call, so the array is
     * shared state across the whole loop.
     */
    static void forwardExportMultiPageTiffSubset(
            PresentationModel slides, AsyncStream output, int[] slideIndexes, RenderSettings2 exportOptions, InterruptionCheck strokeStyle) {
        PageInfo encoder = null;
        // Every encoder is scanned with no break, so the last one whose encoding, after
        // spacesToUnderscores, equals "image/tiff" is kept.
        for (PageInfo p : PageInfo.copyAll()) {
            if (StringUtil.equals(StringUtil.spacesToUnderscores(p.getEncoding()), "image/tiff")) {
                encoder = p;
            }
        }
        DimensionId tiffDimension = DimensionId.dimension7;
        // The check runs before the text context is created, so a missing encoder throws without
        // writing anything or allocating the context.
        if (encoder == null) {
            throw new ViewerException("Multi-page TIFF encoder not found.");
        }
        PageArray paramz;
        // Slot 0 is left empty for the per-frame value set later. A non-zero bit-depth index adds
        // a compression frame in slot 1 and moves bits-per-pixel to slot 2; for example, index 2
        // gives three items with compression mapTiffCompression(2) = 3. Index 0 gives two items
        // with bits-per-pixel in slot 1.
        if (exportOptions.getBitDepthIndex() != 0) {
            paramz = new PageArray(3);
            paramz.getItems()[1] = new Frame(DimensionId.dimension3, mapTiffCompression(exportOptions.getBitDepthIndex()));
            paramz.getItems()[2] = new Frame(DimensionId.dimension2, (long) exportOptions.getBitsPerPixel());
        } else {
            paramz = new PageArray(2);
            paramz.getItems()[1] = new Frame(DimensionId.dimension2, (long) exportOptions.getBitsPerPixel());
        }
        RasterBitmap img = null;
        Disposable pn = slides.createTextContext();
        try {
            for (int i = 0; i < slideIndexes.length; i++) {
                // Interruption is checked before every index, including ones that are later
                // skipped as out of range or hidden.
                strokeStyle.throwIfLocked();
                // Converts the 1-based index to a 0-based position, so 1 becomes 0; inputs of 0 or
                // below become negative and are skipped.
                int slideIndex = slideIndexes[i] - 1;
                if (slideIndex >= 0) {
                    if (slideIndex <= slides.getSlideCollection().size() - 1) {
                        Slide3 slide = (Slide3) slides.getSlideCollection().getSlideAt(slideIndex);
                        if (slide != null) {
                            if (!slide.isHidden() || exportOptions.isAntialias()) {
                                // A non-zero color-profile mode sizes the frame from the font
                                // registry's root node; otherwise the slide dimensions are used.
                                SizeF2 size = (exportOptions.getColorProfile().getMode() != 0 ? ((SlideContext2) slides.getFontRegistry()).getRootNode() : ((SlideSize2) slides.getPropertyCollection()).getDimensions()).duplicate();
                                // An explicit transform-matrix size takes priority. Otherwise the
                                // width is convertUnits(width, 96.0) scaled by dpiX / 96, with
                                // dpiX read as unsigned 32-bit through the 0xFFFFFFFFL mask. For
                                // example, a converted width of 960 at dpiX 192 gives 960 × 2 =
                                // 1920.
                                int width = !exportOptions.getTransformMatrix().isEmpty() ? exportOptions.getTransformMatrix().getWidth() : TypeUtil.toInt(Double.valueOf(Units.convertUnits(size.getWidth(), 96.0) * ((exportOptions.getDpiX() & 0xFFFFFFFFL) / 96.0F)), 14);
                                int height = !exportOptions.getTransformMatrix().isEmpty() ? exportOptions.getTransformMatrix().getHeight() : TypeUtil.toInt(Double.valueOf(Units.convertUnits(size.getHeight(), 96.0) * ((exportOptions.getDpiY() & 0xFFFFFFFFL) / 96.0F)), 14);
                                IntSize frameSize = new IntSize(width, height);
                                RasterBitmap bitmap;
                                // In non-zero mode the bitmap comes from the notes renderer of the
                                // layout's base canvas, which is created on first use.
                                if (exportOptions.getColorProfile().getMode() != 0) {
                                    if (slide.getLayout().getBaseCanvas() == null) {
                                        slide.getLayout().createBaseCanvas();
                                    }
                                    bitmap = ((NotesSlideView) slide.getLayout().getBaseCanvas()).getNotesRenderer().createBitmap(frameSize.copy());
                                } else {
                                    bitmap = slide.getRenderTarget().createBitmap(frameSize.copy());
                                }
                                bitmap.setResolution(exportOptions.getDpiX() & 0xFFFFFFFFL, exportOptions.getDpiY() & 0xFFFFFFFFL);
                                if (bitmap != null) {
                                    // The first bitmap is saved with slot 0 set to 18; every later
                                    // bitmap is appended to that first image with slot 0 set to
                                    // 23.
                                    if (img == null) {
                                        img = bitmap;
                                        paramz.getItems()[0] = new Frame(tiffDimension, 18L);
                                        img.save(output, encoder, paramz);
                                    } else {
                                        paramz.getItems()[0] = new Frame(tiffDimension, 23L);
                                        img.appendFrame(bitmap, paramz);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            if (pn != null) {
                pn.dispose();
            }
        }
        // This runs after the text context is disposed; finishSave is called only if at least one
        // frame was saved, so exporting no visible slide writes nothing to output.
        paramz.getItems()[0] = new Frame(tiffDimension, 20L);
        if (img != null) {
            img.finishSave(paramz);
        }
    }

    /**
     * Builds {1..n} and forwards it to exportHtmlSubset.
     */
    static void exportHtml(
            PresentationModel slides,
            AsyncStream stream,
            SlideRenderOptions options,
            InterruptionCheck strokeStyle) {
        int[] indices = new int[slides.getSlideCollection().size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i + 1;
        }
        exportHtmlSubset(slides, stream, indices, options, strokeStyle);
    }

    /**
     * Builds {1..n} and forwards it to exportHtmlSubsetWithDefaults.
     */
    static void exportHtmlWithDefaults(
            PresentationModel slides,
            AsyncStream stream,
            TextOptionRecord options,
            InterruptionCheck strokeStyle) {
        int[] indices = new int[slides.getSlideCollection().size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i + 1;
        }
        exportHtmlSubsetWithDefaults(slides, stream, indices, options, strokeStyle);
    }

    /**
     * The font resolver's position picks the mode: 1 renders raster images through an encoder, and
     * other values set up SVG renderers. The per-slide arrays titles, images, imgIDs and
     * svgRenderer are indexed by 0-based slide position and sized to the full collection, not to
     * indices. collectSlideContent fills them first, then the document is written slide by slide
     * in export order.
     */
    static void exportHtmlSubset(
            PresentationModel slides,
            AsyncStream stream,
            int[] indices,
            SlideRenderOptions options,
            InterruptionCheck strokeStyle) {
        // A null options argument is replaced with defaults, so the getters below never see null.
        if (options == null) {
            options = new SlideRenderOptions();
        }
        ResourceResolver resolver = options.getSettings();
        ShapeStyle5 shapeStyle = new ShapeStyle5();
        shapeStyle.strokeWidth = 96.0F;
        shapeStyle.dpi = options.getCounter().getValue();
        shapeStyle.fillEnabled = options.hasPendingId();
        SourceIdCache sourceIds = new SourceIdCache();
        ContentCollector contentCollector = new ContentCollector(sourceIds);
        ImageRenderOptions imgOptions = null;
        SvgSlideRenderer[] svgRenderer = null;
        String[] titles = new String[slides.getSlideCollection().size()];
        String[] images = new String[slides.getSlideCollection().size()];
        int[] imgIDs = null;
        StreamWriter2 writer = new StreamWriter2(stream, new StreamEncoder(true));
        new XmlWriter(writer);
        ItemList indicesList = new ItemList<>();
        TextPositionPosition outputFormat = options.getEffectiveFontResolver();
        int currentIndex = outputFormat.getPosition();
        // SVG values are the defaults; the raster branch overwrites them.
        String contentType = "image/svg+xml";
        String extension = "svg";
        PageInfo encoder = null;
        PageArray paramz = null;
        // As in the TIFF path, a non-zero metadata mode takes the size from the font registry's
        // root node, otherwise from the slide dimensions.
        SizeF2 size = (options.getMetadata().getMode() != 0 ? ((SlideContext2) slides.getFontRegistry()).getRootNode() : ((SlideSize2) slides.getPropertyCollection()).getDimensions()).duplicate();
        TextBufferWriter hwr2;
        if (currentIndex == 1) {
            hwr2 = new TextBufferWriter(writer, size.duplicate(), 3, indices);
            imgIDs = new int[slides.getSlideCollection().size()];
            // The format is matched by GUID. JPEG gets a single quality frame, PNG and TIFF leave
            // paramz null, and any other format throws before any slide is rendered.
            if (StyleGuid.matches(outputFormat.getFormat().getGuid(), ImageFormat2.getJpeg().getGuid())) {
                contentType = "image/jpeg";
                extension = "jpg";
                paramz = new PageArray(1);
                // Masking with 0xFF keeps quality in 0..255; a byte value of -1 becomes 255.
                paramz.getItems()[0] = new Frame(DimensionId.dimension5, options.getQuality() & 0xFF);
            } else if (StyleGuid.matches(outputFormat.getFormat().getGuid(), ImageFormat2.getPng().getGuid())) {
                contentType = "image/png";
                extension = "png";
            } else if (StyleGuid.matches(outputFormat.getFormat().getGuid(), ImageFormat2.getTiff().getGuid())) {
                contentType = "image/tiff";
                extension = "tif";
            } else {
                throw new ArgumentException2("Unsupported image format");
            }
            // Takes the first encoder whose encoding equals contentType exactly, with no
            // underscore conversion; encoder stays null if none matches.
            for (PageInfo c : PageInfo.copyAll()) {
                if (StringUtil.equals(c.getEncoding(), contentType)) {
                    encoder = c;
                    break;
                }
            }
        } else {
            int sideMargin = 0;
            // The page size is divided by 72 for the writer, so a 720 × 540 slide gives 10 × 7.5.
            SizeF2 px = new SizeF2(size.getWidth() / 72.0f, size.getHeight() / 72.0f);
            hwr2 = new TextBufferWriter(writer, px.duplicate(), 0, indices);
            shapeStyle.textEnabled = true;
            svgRenderer = new SvgSlideRenderer[slides.getSlideCollection().size()];
            // SVG render options come from the slide image format's SVG format when present;
            // otherwise new options are built from the title, quality and render flags.
            imgOptions = (ImageRenderOptions) (options.getSlideImageFormat() != null && ((TextPositionPosition) options.getSlideImageFormat()).getSvgFormat() != null
                    ? ((TextPositionPosition) options.getSlideImageFormat()).getSvgFormat().getRenderOptions() : null);
            if (imgOptions == null) {
                imgOptions = new ImageRenderOptions();
                imgOptions.setTitle(options.getTitle());
                imgOptions.setJpegQuality(options.getQuality() & 0xFF);
                imgOptions.setRenderFlags(options.getNextId());
            }
            // The font override and render-flag setting are applied to whichever options object
            // was picked, including one taken from getSlideImageFormat().
            imgOptions.setFontOverride(resolver);
            imgOptions.setRenderFlagsEnabled(options.hasPendingId());
        }

        // The formatter is chosen by aspect ratio in percent: height / width × 100, so a 720 × 540
        // slide gives 75.
        HtmlFormatter formatter = options.resolveFormatter(TypeUtil.toInt(size.getHeight() / size.getWidth() * 100.0F, 13));
        Disposable pn = slides.createTextContext();
        try {
            // This cache is built without a capacity argument, unlike the fixed-size caches in the
            // other exporters.
            LruCache cache = new LruCache<>(ImageHashKey.class, FallbackImageHandler.class);
            try {
                // When the formatting controller is an EmbedAllFontsController, the collector
                // receives the frames not already embedded and the controller's font names.
                EmbedAllFontsController emb = TypeUtil.cast(formatter.getFormattingController(), EmbedAllFontsController.class);
                if (emb != null) {
                    contentCollector.addAll(selectNonLinkedFrames(slides, emb, indices));
                    contentCollector.setFontNames(emb.getController().getFontNames());
                }
                // This call must come before the slide loop, because it fills indicesList, images,
                // imgIDs and svgRenderer, which the loop reads.
                collectSlideContent(slides, indices, titles, images, imgIDs, svgRenderer, indicesList, contentType, contentCollector, sourceIds, resolver, extension, currentIndex, imgOptions, options);
                formatter.writeDocumentStart(hwr2, slides);
                for (NameMapping fm : contentCollector.getEntries()) {
                    contentCollector.items.addItem(fm.getDisplayName());
                }
                // indicesList holds 0-based slide positions in export order, and prev and next are
                // its neighbours or -1 at the ends. With {0, 2, 5} and i = 1, the marks are prev
                // 0, current 2, next 5.
                for (int i = 0; i < indicesList.size(); i++) {
                    strokeStyle.throwIfLocked();
                    int currentSlide = (Integer) indicesList.get_Item(i);
                    int prev = i > 0 ? ((Integer) indicesList.get_Item(i - 1)).intValue() : -1;
                    int next = i + 1 < indicesList.size() ? ((Integer) indicesList.get_Item(i + 1)).intValue() : -1;
                    Slide3 slide = (Slide3) slides.getSlideCollection().getSlideAt(currentSlide);
                    hwr2.setMarks(prev, currentSlide, next);
                    formatter.writeSlideStart(hwr2, slide);
                    hwr2.flush();
                    // A null image path means no external resource was resolved for this slide, so
                    // its content is written inline: SVG is rasterised straight into the writer
                    // target, or a raster bitmap becomes a base64 data URI. Otherwise the slide is
                    // rendered into memory, stored through the resolver, and referenced by a tag
                    // with the resolved path.
                    if (images[currentSlide] == null) {
                        if (currentIndex == 0) {
                            if (svgRenderer == null) {
                                throw new ArgumentNullException2("Canvas couldn't be empty.");
                            }
                            SvgSlideRenderer r = svgRenderer[currentSlide];
                            r.forceRaster = true;
                            if (options.getMetadata().getMode() != 0) {
                                LayoutHolder layout = slide.getLayout().getBaseCanvas();
                                if (layout == null) {
                                    layout = slide.getLayout().createBaseCanvas();
                                }
                                ScopedRenderer util = new ScopedRenderer(layout, cache, shapeStyle, hwr2, formatter.getFormattingController(), imgOptions.getPageRange());
                                ((NotesSlideView) layout).getNotesRenderer().render(r, util, shapeStyle);
                            } else {
                                ScopedRenderer util = new ScopedRenderer(slide, cache, shapeStyle, hwr2, formatter.getFormattingController(), imgOptions.getPageRange());
                                slide.getRenderTarget().render(r, null, util, shapeStyle, strokeStyle);
                            }
                            // Inline SVG output is copied to the writer only when the renderer
                            // reports it finished.
                            if (r.isFinished()) {
                                r.renderTo(hwr2.getTarget(), false);
                            }
                        } else {
                            SizeF2 sze2 = ((SlideSize2) slides.getPropertyCollection()).getDimensions().duplicate();
                            // The width is the rounded product of width and scale; the height is
                            // first turned into an int with TypeUtil.toInt and then scaled. For
                            // 720 × 540 at scale 2 this gives 1440 × 1080.
                            IntSize dim = new IntSize(TypeUtil.toInt(Double.valueOf(MathUtils.roundToInt(sze2.getWidth() * outputFormat.getScale())), 14),
                                    TypeUtil.toInt(Double.valueOf(MathUtils.roundToInt(TypeUtil.toInt(Float.valueOf(sze2.getHeight()), 13) * outputFormat.getScale())), 14));
                            writeEmbeddedSlideImage(writer, slide.getRenderTarget().createBitmap(dim.copy()), encoder, paramz);
                        }
                    } else {
                        BufferStream mem = new BufferStream();
                        try {
                            if (currentIndex == 0) {
                                if (svgRenderer == null) {
                                    throw new ArgumentNullException2("Canvas couldn't be empty.");
                                }
                                SvgSlideRenderer r = svgRenderer[currentSlide];
                                if (options.getMetadata().getMode() != 0) {
                                    LayoutHolder layout = slide.getLayout().getBaseCanvas();
                                    if (layout == null) {
                                        layout = slide.getLayout().createBaseCanvas();
                                    }
                                    ScopedRenderer util = new ScopedRenderer(layout, cache, shapeStyle, hwr2, formatter.getFormattingController(), imgOptions.getPageRange());
                                    ((NotesSlideView) layout).getNotesRenderer().render(r, util, shapeStyle);
                                } else {
                                    ScopedRenderer util = new ScopedRenderer(slide.getRenderTarget().getCanvas(), cache, shapeStyle, hwr2, formatter.getFormattingController(), imgOptions.getPageRange());
                                    slide.getRenderTarget().render(r, null, util, shapeStyle, strokeStyle);
                                }
                                // The SVG bytes are stored under markerCount, which
                                // collectSlideContent set to the slide's resource id when the path
                                // was resolved.
                                r.drawImage(mem, true);
                                resolver.store(r.markerCount, mem.toArray());
                                writer.writeLine(StringUtil.format("<object data=\"{0}\" type=\"image/svg+xml\"></object>", images[currentSlide]));
                            } else {
                                SizeF2 sze2 = ((SlideSize2) slides.getPropertyCollection()).getDimensions().duplicate();
                                IntSize dim = new IntSize(TypeUtil.toInt(Double.valueOf(MathUtils.roundToInt(sze2.getWidth() * outputFormat.getScale())), 14),
                                        TypeUtil.toInt(Double.valueOf(MathUtils.roundToInt(TypeUtil.toInt(Float.valueOf(sze2.getHeight()), 13) * outputFormat.getScale())), 14));
                                slide.getRenderTarget().createBitmap(dim.copy()).save(mem, encoder, paramz);
                                // Raster bytes are stored under the id that collectSlideContent
                                // saved in imgIDs for this slide.
                                resolver.store(imgIDs[currentSlide], mem.toArray());
                                writer.writeLine(StringUtil.format("<img src=\"{0}\" class=\"slideImage\">", images[currentSlide]));
                            }
                        } finally {
                            // The memory stream is disposed even when rendering, storing or
                            // writing the tag throws.
                            if (mem != null) {
                                mem.dispose();
                            }
                        }

                    }
                    // Each slide is closed and flushed before the next begins, so output appears
                    // in export order.
                    formatter.writeSlideEnd(hwr2, slide);
                    hwr2.flush();
                }
                formatter.writeDocumentEnd(hwr2, slides);
                hwr2.flush();
                writer.ensureOpen();
            } finally {
                Iterator iterator = cache.snapshot().iterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                        if (!((LruCache) slides.getReverseMap()).containsKey(entry.getKey())) {
                            ((FallbackImageHandler) entry.getValue()).getImage().dispose();
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

            }

        } finally {
            if (pn != null) {
                pn.dispose();
            }
        }
    }

    /**
     * Replaces null options with defaults and hands the presentation, stream and options to
     * exportHtmlViewerDocument.
     */
    static void exportHtmlSubsetWithDefaults(
            PresentationModel slides,
            AsyncStream stream,
            int[] indices,
            TextOptionRecord options,
            InterruptionCheck strokeStyle) {
        if (options == null) {
            options = new TextOptionRecord();
        }
        exportHtmlViewerDocument(slides, stream, options);
    }

    /**
     * Compression follows isAnimateShapes and notes export follows isAnimateTransitions. The
     * builder cache gets fixed values for margin, image embedding and navigation, plus the two
     * animation flags. SlideHtmlWriter is flushed first, then the underlying stream writer gets
     * ensureOpen.
     */
    static void exportHtmlViewerDocument(
            PresentationModel slides, AsyncStream stream, Text2 options) {
        DocumentWriterOptions opt = new DocumentWriterOptions();
        opt.setOutputSaver(new EmptyMarker());
        opt.setTemplateEngine(new PlaceholderHandler());
        opt.setEmbedFonts(true);
        opt.setCompress(options.isAnimateShapes());
        opt.setExportNotes(options.isAnimateTransitions());
        ViewerDocumentBuilder dwriter = new ViewerDocumentBuilder(opt);
        dwriter.getCache().put("slideMargin", 10);
        dwriter.getCache().put("embedImages", true);
        dwriter.getCache().put("animateTransitions", options.isAnimateTransitions());
        dwriter.getCache().put("animateShapes", options.isAnimateShapes());
        dwriter.getCache().put("navigationEnabled", false);
        StreamWriter2 streamWriter = new StreamWriter2(stream);
        SlideHtmlWriter writer = new SlideHtmlWriter(new RecordSource2<>(slides, dwriter.getWriter(), dwriter.getCache()), streamWriter);
        writer.flush();
        streamWriter.ensureOpen();
    }

    static void forwardExportHtml(
            PresentationModel slides, AsyncStream stream,
            SlideRenderOptions options,
            InterruptionCheck strokeStyle) {
        CommentSlideExporter.exportSlidesWithNotes(slides, stream, options, strokeStyle);
    }

    static void forwardExportHtmlSubset(
            PresentationModel slides, AsyncStream stream, int[] indices,
            SlideRenderOptions options,
            InterruptionCheck strokeStyle) {
        CommentSlideExporter.exportSlidesWithNotesRange(slides, stream, indices, options, strokeStyle);
    }

    /**
     * Saves the image to memory and writes it as a base64 data-URI img tag; only bytes
     * 0..getLength of the buffer are encoded, not the whole backing array.
     */
    static void writeEmbeddedSlideImage(
            StreamWriter2 wr, ImageBase img, PageInfo pi, PageArray paramz) {
        BufferStream m = new BufferStream();
        try {
            img.save(m, pi, paramz);
            wr.writeLine(StringUtil.format(
                    "<img src=\"data:;base64,{0}\" class=\"slideImage\">", ObjectConverter.toBase64Range(m.getBuffer(), 0, (int) m.getLength())));
        } finally {
            if (m != null) {
                m.dispose();
            }
        }

    }

    /**
     * For each valid, visible 1-based index, records the slide's title and gets or adds a resource
     * id. It then either resolves an external image path or leaves the slide inline, and appends
     * the 0-based position to indicesList unless the slide is skipped. In SVG mode (currentIndex
     * 0) it also creates the slide's SvgSlideRenderer; otherwise it records the resource id in
     * imgIDs.
     */
    private static void collectSlideContent(
            PresentationModel slides,
            int[] sldarr,
            String[] titles,
            String[] images,
            int[] imgIDs,
            SvgSlideRenderer[] svgRenderer,
            ItemList<Integer> indicesList,
            String contentType,
            ContentCollector contentCollector,
            SourceIdCache sourceIds,
            ResourceResolver resolver,
            String extension,
            int currentIndex,
            ImageRenderOptions imgOptions,
            SlideRenderOptions options) {
        // Ids of slides that hyperlinks point to decide which SVG renderers get a real slideIndex
        // below.
        ItemList linkedSlideIds = collectHyperlinkTargets(slides);
        for (int i1 = 0; i1 < sldarr.length; i1++) {
            if (sldarr[i1] >= 1) {
                if (sldarr[i1] <= slides.getSlideCollection().size()) {
                    Slide3 slide = (Slide3) slides.getSlideCollection().getSlideAt(sldarr[i1] - 1);
                    if (slide != null) {
                        // Hidden slides are kept only when options.isActive() is true.
                        if (!slide.isHidden() || options.isActive()) {
                            contentCollector.setSlideKey(slide.getKey());
                            Iterator iterator = slide.getShapes().iterator();
                            // the slide title is the text of the first title-like placeholder
                            titleSearch:
                            {
                                try {
                                    Shape5 shp;
                                    do {
                                        if (!iterator.hasNext()) {
                                            break titleSearch;
                                        }

                                        // A shape is skipped unless it is an AutoShape whose line
                                        // format is non-null with type 0 or 2; if no shape
                                        // matches, the title stays null.
                                        shp = (Shape5) iterator.next();
                                    } while (!TypeUtil.isInstance(shp, AutoShape.class) || shp.getLineFormat() == null || shp.getLineFormat().getType() != 0 && shp.getLineFormat().getType() != 2);

                                    titles[sldarr[i1] - 1] = ((TextFrame) ((AutoShape) shp).getTextFrame()).getPlainText();
                                } finally {
                                    // The iterator is disposed on the labelled break as well as
                                    // after a match.
                                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                                        ((Disposable) iterator).dispose();
                                    }

                                }

                            }

                            int code = 0;
                            // getOrAddId reports its status through the one-element array. 0 means
                            // a new external resource, whose path is resolved next. 2 means the
                            // slide is skipped. Any other value leaves the slide inline.
                            int[] conflict = new int[]{0};
                            int slideId = sourceIds.getOrAddId(resolver, slide, null, "slide", contentType, extension, conflict);
                            code = conflict[0];
                            boolean generateSVG = code == 0;
                            if (generateSVG) {
                                images[sldarr[i1] - 1] = resolver.resolve(slideId, 0);
                                // A fresh id whose path resolves to null is turned into code 2, so
                                // the slide is left out of indicesList.
                                if (images[sldarr[i1] - 1] == null) {
                                    code = 2;
                                }
                            }

                            if (code != 2) {
                                indicesList.addItem(sldarr[i1] - 1);
                                if (currentIndex == 0) {
                                    ContentCollector target;
                                    // Externally stored slides get their own collector seeded with
                                    // the shared entries; inline slides share the main collector.
                                    if (generateSVG) {
                                        target = new ContentCollector(sourceIds);
                                        target.addAll(contentCollector.getEntries());
                                    } else {
                                        target = contentCollector;
                                    }

                                    if (options.getMetadata().getMode() != 0) {
                                        // The renderer size comes from the root node or the slide
                                        // dimensions through TypeUtil.toInt, matching the size
                                        // source chosen in exportHtmlSubset.
                                        svgRenderer[sldarr[i1] - 1] = new SvgSlideRenderer(TypeUtil.toInt(((SlideContext2) slides.getFontRegistry()).getRootNode().getWidth(), 13), TypeUtil.toInt(((SlideContext2) slides.getFontRegistry()).getRootNode().getHeight(), 13), 72.0F, 72.0F, 72.0F, imgOptions, target);
                                    } else {
                                        svgRenderer[sldarr[i1] - 1] = new SvgSlideRenderer(TypeUtil.toInt(((SlideSize2) slides.getPropertyCollection()).getDimensions().getWidth(), 13), TypeUtil.toInt(((SlideSize2) slides.getPropertyCollection()).getDimensions().getHeight(), 13), 72.0F, 72.0F, 72.0F, imgOptions, target);
                                    }

                                    // slideIndex is set to the 1-based index only when the slide's
                                    // id is a hyperlink target; otherwise it is -1.
                                    svgRenderer[sldarr[i1] - 1].slideIndex = linkedSlideIds.containsItem(Long.valueOf(slide.getId())) ? sldarr[i1] : -1;
                                    // An externally stored slide keeps its resource id as the key
                                    // for resolver.store; inline slides get 0.
                                    svgRenderer[sldarr[i1] - 1].markerCount = generateSVG ? slideId : 0;
                                    svgRenderer[sldarr[i1] - 1].flipped = true;
                                    svgRenderer[sldarr[i1] - 1].setOneStepMode(options.isSvgMode());
                                } else {
                                    imgIDs[sldarr[i1] - 1] = slideId;
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Collects the frames of the given slides through a collector that is disposed right away,
     * then keeps those whose display name is not among the controller's font names. With frame
     * names {A, B, C} and embedded names {B}, the result holds A and C.
     */
    private static NameMapping[] selectNonLinkedFrames(
            PresentationModel presentation,
            EmbedAllFontsController emb,
            int[] indices) {
        ArcTo2 collector = new ArcTo2(presentation);
        NameMapping[] frames;
        try {
            frames = collector.collectShapes(indices);
        } finally {
            if (collector != null) {
                collector.dispose();
            }

        }

        String[] embedded = emb.getController().getFontNames();
        ItemList embeddableFrames = new ItemList<>(frames.length - embedded.length);
        for (NameMapping fm : frames) {
            if (CommonUtil.indexOf(embedded, new DelegateFilter() {
                public boolean matches(String s) {
                    return StringUtil.equals(s, fm.getDisplayName());
                }

                @Override
                public boolean invoke(Object candidate) {
                    return matches((String) candidate);
                }
            }) == -1) {
                embeddableFrames.addItem(fm);
            }
        }
        return (NameMapping[]) embeddableFrames.toArray(new NameMapping[0]);
    }

    /**
     * Maps a bit-depth index to a compression value: 1 → 6, 2 → 3, 3 → 4, 5 → 5, and any other
     * value, including 4, → 2.
     */
    private static long mapTiffCompression(int val) {
        switch (val) {
            case 1:
                return 6L;
            case 2:
                return 3L;
            case 3:
                return 4L;
            case 5:
                return 5L;
            default:
                return 2L;
        }
    }

    /**
     * Returns one entry per slide in the collection, holding that slide's 0-based order among the
     * exported slides, or -1 if it is not exported. When the indices look like the full range,
     * only the length and the two end values are checked, and the result is built by counting
     * visible slides. With 4 slides, slide 2 hidden and isVisible false, the result is {0, -1, 1,
     * 2}.
     */
    private static ItemList<Integer> collectVisibleSlideIndices(
            PresentationModel presentation,
            int[] slideIndexes,
            boolean isVisible) {
        ItemList indicesList = new ItemList<>();
        if (slideIndexes.length > 0
                && slideIndexes.length == presentation.getSlideCollection().size()
                && slideIndexes[0] == 1
                && slideIndexes[slideIndexes.length - 1] == presentation.getSlideCollection().size()) {
            int idx = 0;
            Iterator iterator = presentation.getSlideCollection().iterator();
            try {
                while (iterator.hasNext()) {
                    SlideItem slide = (SlideItem) iterator.next();
                    int currentIndex = -1;
                    if (!slide.isHidden() || isVisible) {
                        currentIndex = idx++;
                    }

                    indicesList.addItem(currentIndex);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

        } else {
            // Keeps valid, exportable indices in the caller's order; {3, 1} over three visible
            // slides gives tmp {3, 1}, so the map becomes {1, -1, 0}.
            ItemList tmp = new ItemList<>();
            for (int i = 0; i < slideIndexes.length; i++) {
                if (slideIndexes[i] >= 1 && slideIndexes[i] <= presentation.getSlideCollection().size()
                        && (!presentation.getSlideCollection().getSlideAt(slideIndexes[i] - 1).isHidden() || isVisible)) {
                    tmp.addItem(slideIndexes[i]);
                }
            }

            Iterator iterator = presentation.getSlideCollection().iterator();
            try {
                while (iterator.hasNext()) {
                    SlideItem slide = (SlideItem) iterator.next();
                    int idx = -1;
                    for (int j = 0; j < tmp.size(); j++) {
                        // Each slide takes the position of its first occurrence in tmp; a slide
                        // found twice keeps the earlier position.
                        if (((Integer) tmp.get_Item(j)).intValue() == ((SlideCollection3) presentation.getSlideCollection()).indexOf(slide) + 1) {
                            idx = j;
                            break;
                        }
                    }
                    indicesList.addItem(idx);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

        }
        return indicesList;
    }

    /**
     * Collects the id of each hyperlink's start shape, or its end shape when there is no start;
     * hyperlinks with neither are skipped, and repeated ids are kept.
     */
    private static ItemList<Long> collectHyperlinkTargets(
            PresentationModel presentation) {
        ItemList targets = new ItemList<>();
        Iterator iterator = presentation.getExportState().getHyperlinks().iterator();
        try {
            while (iterator.hasNext()) {
                HyperlinkHolder hyperlink = (HyperlinkHolder) iterator.next();
                SlideItem target = null;
                if (hyperlink.getStartShape() != null) {
                    target = hyperlink.getStartShape().getShape();
                } else if (hyperlink.getEndShape() != null) {
                    target = hyperlink.getEndShape().getShape();
                }

                if (target != null) {
                    targets.addItem(target.getId());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        return targets;
    }
}
