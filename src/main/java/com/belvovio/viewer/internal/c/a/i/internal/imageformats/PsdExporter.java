/*
 * Writes images as PSD data in one of two ways. The first writes a single image straight to the
 * stream as a full PSD layout: header, color data, image resources, the layer and mask section,
 * then the merged image data. The second builds a PsdImage over several calls. beginExport creates
 * the document from the render size, renderPage fills the document or adds layers to it, and
 * endExport saves it to the stream stored in beginExport and then disposes it. The fields carry
 * that state between calls, and saved stops endExport from writing again after a direct write has
 * already run.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageContainer;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.VectorImage;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.core.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.adapters.PsdImageAdapter;
import com.belvovio.viewer.internal.c.a.i.internal.tiffconv.ImageBinder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.imagefactories.PsdPaletteHelper;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressReporter;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.imaging.pixels2.ProgressHandlerAdapter;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.CodecRegistry2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PixelFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdWriteState;
import com.belvovio.viewer.internal.c.a.i.internal.shapes4.PsdRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.psd.ColorData;
import com.belvovio.viewer.internal.c.a.i.internal.psd.ImageData;
import com.belvovio.viewer.internal.c.a.i.internal.psd.ImageResources;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeaderV2;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdImageWriter;
import com.belvovio.viewer.internal.drawing3.internal.rasterizing.PageRasterizer;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderNode;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IntInterlacedProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCopier;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ReplaceColorTransform;
import com.belvovio.viewer.internal.core.api.imaging.options.MultiPageOptions;
import com.belvovio.viewer.internal.core.api.imaging.options.PsdSaveOptions;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * The fields are shared between beginExport, renderPage, createRasterPage and endExport, so one
 * instance serves one export at a time.
 */
public class PsdExporter extends VectorPageRenderer {
    /**
     * Stream captured in beginExport when not resuming, and the target of the deferred save in
     * endExport.
     */
    private Stream2 outputTarget;
    /**
     * Document that pages accumulate into; it is null until beginExport runs without resume.
     */
    private PsdImage psdImage;
    /**
     * True from beginExport until the first renderPage finishes, so only that first page can reuse
     * the existing layer slot.
     */
    private boolean firstPagePending;
    /**
     * Set when the color mode has more channels than its base ones, so pages with alpha must go
     * into a layer instead of the document itself.
     */
    private boolean requiresAlphaCheck;
    /**
     * Set once exportPage finishes, even on failure, so endExport does not save the accumulated
     * document as well.
     */
    private boolean saved = false;

    @Override
    protected boolean supportsBatchExport() {
        return false;
    }

    @Override
    protected String formatName() {
        return "Psd";
    }

    @Override
    protected boolean canExportDirectly(Image2 image, ExportOptions optionsBase) {
        return TypeHelper.isOfType(image, PsdImage.class)
               && (optionsBase.getMultiPageOptions() == null || optionsBase.getMultiPageOptions().getMode() == 4);
    }

    @Override
    protected boolean exportsWholeImage() {
        return false;
    }

    /**
     * Version 1 yields a PsdHeader, version 2 a PsdHeaderV2, and any other value throws. Width and
     * height are left for the caller to set.
     */
    private static PsdHeader createPsdHeader(PsdSaveOptions options) {
        PsdHeader header;
        switch (options.getPsdVersion()) {
            case 1:
                header = new PsdHeader();
                break;
            case 2:
                header = new PsdHeaderV2();
                break;
            default:
                throw new PsdFormatException("Unknown PSD Header version");
        }

        header.setChannelBitsCount(options.getChannelBitsCount());
        header.setChannelsCount(options.getChannelsCount());
        header.setColorMode(options.getColorMode());
        return header;
    }

    @Override
    protected void exportPage(Image2 image, Stream2 stream, ExportOptions exportOptions, Rectangle2 rectangle2) {
        PsdSaveOptions options = TypeHelper.asType(exportOptions, PsdSaveOptions.class);
        if (options == null) {
            throw new ArgumentException("Expected PsdSaveOptions", "optionsBase");
        }

        Palette colorPalette = options.getPalette();

        // Color modes 2 and 8 need a palette, so this check fails early, before anything is
        // written.
        if (colorPalette == null && (options.getColorMode() == 2 || options.getColorMode() == 8)) {
            throw new ArgumentException("When exporting to duotone or indexed color mode the color palette must be specified.");
        }

        // An empty rectangle means the whole image is exported.
        if (rectangle2.isEmpty()) {
            rectangle2 = image.getBounds();
        }

        OffsetStream containerStream = image.getDataStreamContainer();

        // Locks on the source container's sync root so that reading its stream does not interleave
        // with other users. Without a container, a new object makes the outer lock local to this
        // call.
        Object syncRoot = containerStream != null ? containerStream.getSyncRoot() : new Object();

        RasterImage3 rasterImage = (RasterImage3) image;

        synchronized (syncRoot) {
            OffsetStream offsetStream = new OffsetStream(stream);
            try {
                synchronized (offsetStream.getSyncRoot()) {
                    PsdImage psdImage = TypeHelper.asType(image, PsdImage.class);
                    // A lazily loaded PsdImage with its backing stream is copied byte for byte
                    // from position 0. The header, palette and compression options are then
                    // ignored.
                    if (psdImage != null && psdImage.getHeader().isLazy() && containerStream != null) {
                        // Copy the original data unchanged
                        containerStream.setPosition(0);
                        StreamCopier.copy(containerStream, offsetStream);
                    } else {
                        // Six relative steps match the six report calls that follow on this path.
                        ProgressReporter reporter = ProgressHandlerAdapter.create(6, options.getProgressEventHandler());
                        ProgressUtils.report(reporter, ProgressType.RelativeProgress);
                        // Header
                        PsdHeader header = createPsdHeader(options);
                        // The header takes the rectangle's size, not the image's, so a partial
                        // rectangle produces a smaller document.
                        header.setHeight(rectangle2.getHeight());
                        header.setWidth(rectangle2.getWidth());
                        header.write(offsetStream);

                        ProgressUtils.report(reporter, ProgressType.RelativeProgress);
                        // Palette
                        ColorData colorData = new ColorData();
                        // In modes 2 and 8 the palette is converted once, and the converted
                        // palette replaces colorPalette for the resource blocks, layers and pixel
                        // encoding that follow.
                        if (options.getColorMode() == 2 || options.getColorMode() == 8) {
                            ColorPalette2 newPalette = PsdPaletteHelper.toColorPalette(options.getPalette());
                            colorData.setData(newPalette.getEntries());
                            colorPalette = newPalette;
                        }
                        colorData.write(offsetStream);

                        ProgressUtils.report(reporter, ProgressType.RelativeProgress);
                        // ImageResources
                        ImageResources imageResources = new ImageResources();
                        imageResources.setBlocks(PsdPaletteHelper.createResourceBlocks(options.getResources(), colorPalette, options.getVersion())
                                .toArray(new ImageResourceBlock[0]));
                        imageResources.write(offsetStream, options.getVersion());

                        PsdImageWriter iMageWriter = new PsdImageWriter();
                        // A PsdImage source in a mode other than 2 or 8 reuses its own layer and
                        // mask info, so its layers are written out. Otherwise a new, empty writer
                        // is used.
                        if (TypeHelper.isOfType(image, PsdImage.class) && options.getColorMode() != 2 && options.getColorMode() != 8) {
                            iMageWriter = ((PsdImage) image).getLayerAndMaskInfo();
                        }
                        if (options.isRemoveSmartObjectLayers()) {
                            ((PsdImage) image).removeSmartObjectLayers();
                        }

                        ProgressUtils.report(reporter, ProgressType.RelativeProgress);
                        // The layer section is written after the resources and before the merged
                        // image data, matching the PSD section order.
                        iMageWriter.write(offsetStream, options.getChannelBitsCount(), colorPalette, header, options.getCompressionMethod());

                        ProgressUtils.report(reporter, ProgressType.RelativeProgress);
                        // MergedImage
                        ImageData mergedData = new ImageData();
                        // Compression method 1 maps to compression 1, and every other method maps
                        // to 0.
                        mergedData.setCompression(options.getCompressionMethod() == 1 ? (short) 1 : (short) 0);
                        mergedData.write(offsetStream);
                        // Gets the state that encodes merged pixels into offsetStream, starting
                        // right after the ImageData header just written.
                        PsdWriteState psdWriteState = CodecRegistry2.decode(new PixelFormat2(header.getColorMode(), mergedData.getCompression(), header.getChannelBitsCount()),
                                offsetStream,
                                offsetStream.getPosition(),
                                header,
                                colorPalette);
                        boolean disposePsdImage = false;
                        DisposableObject2 flattener = null;
                        try {
                            // When layer composing is requested and the PsdImage has layers, a
                            // LayerRenderer is made over the top-level layers with the same write
                            // state. It is tracked so the finally block closes it.
                            if ((image instanceof PsdImage)
                                    && options.isComposeLayers()
                                    && ((PsdImage) image).getAllLayers().length > 0) {
                                PsdImage psdImage2 = (PsdImage) image;
                                PsdLayer[] layers = psdImage2.getLayers();

                                ProgressReporter reporter2 = ProgressHandlerAdapter.create(layers.length, exportOptions.getProgressEventHandler());

                                LayerCompositor.LayerRenderer layerCompositor = new LayerCompositor.LayerRenderer(layers, image.getBounds(), psdImage2.getHeader(), psdWriteState, reporter2);
                                disposePsdImage = true;
                                flattener = layerCompositor;
                                layerCompositor.setState(psdImage2.getSource(), psdImage2.stateHolder);
                            }

                            ProgressUtils.report(reporter, ProgressType.RelativeProgress);
                            // Only pixels where the image and the rectangle overlap are loaded. A
                            // rectangle fully outside the image loads nothing, but flushPending
                            // still runs.
                            Rectangle2 intersection = Rectangle2.intersect(image.getBounds(), rectangle2);

                            IntInterlacedProcessor intInterlacedProcessor = new IntInterlacedProcessor(rasterImage, rectangle2, psdWriteState, colorPalette, true);
                            try {
                                if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                                    // For example, if the transparent color is pure green, every
                                    // green pixel is written as the background color instead.
                                    if (rasterImage.hasTransparentColor()) {
                                        // Replace the transparent color with the background color
                                        ReplaceColorTransform transform = new ReplaceColorTransform(
                                                rasterImage.getTransparentColor().toArgb(),
                                                rasterImage.getBackgroundColor().toArgb(),
                                                intInterlacedProcessor);
                                        rasterImage.loadPartialArgb32Pixels(intersection, transform);
                                    } else {
                                        rasterImage.loadPartialArgb32Pixels(intersection, intInterlacedProcessor);
                                    }
                                }

                                intInterlacedProcessor.flushPending();
                            } finally {
                                intInterlacedProcessor.close();
                            }
                        } finally {
                            // The compositor is closed before the write state is disposed, since
                            // it was built on that state.
                            if (disposePsdImage) {
                                flattener.close();
                            }
                            if (psdWriteState != null) {
                                psdWriteState.dispose();
                            }
                        }
                    }
                }
            } finally {
                // Closing the wrapper and setting saved happen even when writing fails.
                offsetStream.close();
                this.saved = true;
            }
            return;
        }
    }

    /**
     * Deep-clones the options so that setting a StreamSource2 and the temporary flag does not
     * change the caller's options. The clone is closed once the image exists, and the result then
     * gets the given source object and is marked temporary.
     */
    private static PsdImage createPsdImage(Object data, PsdSaveOptions options, int width, int height) {
        PsdImage psdImage = null;
        ExportOptions opt = options.deepClone();
        try {
            opt.setSource(new StreamSource2());
            opt.setTemporary(true);
            psdImage = (PsdImage) Image2.create(opt, width, height);
        } finally {
            opt.close();
        }

        psdImage.setSource(data);
        psdImage.setTemporary(true);
        return psdImage;
    }

    @Override
    protected void renderPage(ImageExporter.ExportState state, RasterImage3 rasterImage, Stream2 stream, ExportOptions options, Rectangle2 rectangle2) {
        if (TypeHelper.isOfType(rasterImage, PsdImage.class)
            && state.getExportedCount() == 1) {
            exportPage(rasterImage, stream, options, rectangle2);
            return;
        }

        RasterImage3 targetLayer;
        // The first page goes into the document itself when no alpha check is needed, the page has
        // no alpha, or it is a PsdImage. For example, mode 4 with five channels sets
        // requiresAlphaCheck, so a first page with alpha falls to the layer branch.
        if (state.getExportedCount() == 1
            && (!requiresAlphaCheck || !rasterImage.hasAlpha() || TypeHelper.isOfType(rasterImage, PsdImage.class))) {
            // If source image has a size different from a render rectangle, then we need to resize the target image
            if (Size2.areNotEqual(psdImage.getSize(), rectangle2.getSize()))
                psdImage.resize(rectangle2.getWidth(), rectangle2.getHeight());
            targetLayer = psdImage;
        } else {
            // On the first page a layer is created, layer 0 becomes the target at 300 by 300
            // resolution, and any second layer is disposed so the document keeps exactly one.
            if (firstPagePending) {
                psdImage.createLayer();

                targetLayer = psdImage.getLayers()[0];
                targetLayer.setHorizontalResolution(300);
                targetLayer.setVerticalResolution(300);
                PsdLayer[] layers = psdImage.getLayers();
                if (layers.length > 1) {
                    layers[1].dispose();
                    psdImage.setLayers(new PsdLayer[]{layers[0]});
                }
            } else {
                // Later pages each add a new layer.
                targetLayer = psdImage.createLayer();
            }
        }

        // Attributes are copied before the pixels are loaded, so the target takes on the source's
        // attributes first.
        ImageBinder.copyAttributes(rasterImage, targetLayer);

        Rectangle2 intersection = Rectangle2.intersect(rasterImage.getBounds(), rectangle2);
        if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
            PsdImageAdapter adapter = new PsdImageAdapter(targetLayer);
            // The adapter routes the processed rows into the target layer, and no palette is
            // passed here.
            IntInterlacedProcessor transform = new IntInterlacedProcessor(rasterImage, rectangle2, adapter, null, true);
            try {
                rasterImage.loadPartialArgb32Pixels(intersection, transform);
                transform.flushPending();
            } finally {
                transform.close();
            }
        }

        // Cleared only after a successful render, so a page that throws leaves the first-page slot
        // still pending.
        this.firstPagePending = false;
    }

    @Override
    protected RasterImage3 createRasterPage(ExportOptions options, Rectangle2 rect, VectorImage vector) {
        final RasterImage3 result;

        PsdSaveOptions saveOptions = TypeHelper.asType(options, PsdSaveOptions.class);
        if (saveOptions != null && saveOptions.getVectorizationOptions() != null) {
            PsdImage image = createPsdImage(psdImage.getSource(), saveOptions, psdImage.getWidth(), psdImage.getHeight());
            PageNode root = vector.buildPage(options, 1, rect);
            try {
                PsdRenderer renderer = new PsdRenderer(image, saveOptions);
                renderer.render((RenderNode) root);
                result = renderer.getResult();
            } finally {
                // The page tree is disposed even when rendering throws.
                root.dispose();
            }
        } else {
            result = PageRasterizer.rasterize(vector, options, rect);
        }

        return result;
    }

    @Override
    protected void beginExport(Image2 image, Stream2 stream, ExportOptions optionsBase, ImageExporter.ExportState state, Rectangle2 renderRectangle,
                               boolean resume) {
        // The size defaults to the render rectangle.
        int width = renderRectangle.getWidth();
        int height = renderRectangle.getHeight();

        // For a container whose size equals the rectangle, the size of the chosen page is used.
        // For example, an 800x600 container exporting only page 2, which is 640x480, gives a
        // 640x480 document.
        if (TypeHelper.isOfType(image, ImageContainer.class)
            && Size2.areEqual(renderRectangle.getSize(), image.getSize())) {

            int selectedPage = 0;

            MultiPageOptions multi = optionsBase.getMultiPageOptions();
            // A page is picked only when exactly one page is requested; otherwise page 0 is used.
            if (multi != null && multi.getPages() != null && multi.getPages().length == 1)
                selectedPage = multi.getPages()[0];

            Image2[] pages = ((ImageContainer) image).getPages();
            if (pages != null && pages.length > 0) {
                width = pages[selectedPage].getWidth();
                height = pages[selectedPage].getHeight();
            }
        }
        // Resuming keeps the existing document, stream and flags, so the pages of a resumed export
        // add to the same file.
        if (!resume) {
            outputTarget = stream;
            PsdSaveOptions options = (PsdSaveOptions) optionsBase;
            psdImage = new PsdImage(width,
                    height,
                    options.getPalette(),
                    options.getColorMode(),
                    options.getChannelBitsCount(),
                    options.getChannelsCount(),
                    options.getVersion(),
                    options.getCompressionMethod());

            psdImage.setXmpData(options.getXmpData());
            psdImage.getImageResources();

            firstPagePending = true;
            // The color mode has more channels than its base ones
            requiresAlphaCheck = (options.getColorMode() == 3 && options.getChannelsCount() > 3)
                                 || (options.getColorMode() == 4 && options.getChannelsCount() > 4);
        }
    }

    @Override
    protected void endExport(boolean t, ImageExporter.ExportState state) {
        // Nothing was created if beginExport never ran without resume.
        if (psdImage == null)
            return;

        if (!t && !this.saved) {
            psdImage.saveWithOptions(this.outputTarget);
        }
        psdImage.dispose();
    }
}
