/*
 * Exports to PSD along two paths that share instance state. writeFrames writes a whole PSD
 * straight to the sink, in this order: header, color data, image resources, layer section,
 * compression marker, then pixel data through a channel reader. In the batch path, beginExport
 * builds the psdImage canvas and keeps the sink, renderInto draws each frame onto the canvas or
 * onto a layer of it, and endExport saves the canvas unless the export was aborted or writeFrames
 * has already run. createRenderable and renderInto dereference psdImage, so a non-multipage
 * beginExport must come before them.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.libs.bundled.imaging.SynchronizedStream;
import com.belvovio.viewer.internal.libs.bundled.imaging.common.errors.UnsupportedHeaderException;
import com.belvovio.viewer.internal.core.imaging.engine.impl.adapters.DrawingAdapter;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PsdOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ColorInfo;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImageReader;
import com.belvovio.viewer.internal.libs.bundled.imaging.formats.imageresources.PsdReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.psd.PsdPaletteHelper;
import com.belvovio.viewer.internal.psd.ColorData;
import com.belvovio.viewer.internal.psd.ImageDataSection;
import com.belvovio.viewer.internal.psd.ImageResources;
import com.belvovio.viewer.internal.psd.PsbHeader;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.psd.PsdLayerWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ClippedPixelProcessor;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorReplaceFilter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PhysicalSizeElement;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Sequence;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCopier;
import com.belvovio.viewer.internal.c.a.cd.g.rendering.PageRenderer;
import com.belvovio.viewer.internal.shapes2.VectorImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.tiffblocks.ResourceCopier;
import com.belvovio.viewer.internal.libs.bundled.imaging.formats.tracking.ProgressFactory;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.RasterSettings;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;

/**
 * PSD exporter. Pages of a multi-page export are written as layers of one PSD image.
 */
public class PsdHandler extends AbstractSvgRenderer {
    
    @Override
    protected boolean supportsBatchExport() { return false; }
    
    @Override
    protected String getFormatName() { return "Psd"; }
    /**
     * True only for a PsdImage source whose options either carry no format info or carry format
     * info with mode 4.
     */
    @Override
    protected boolean canExport(RasterImage2 image, ImageOptionsBase options) {
        return  (TypeHelper.isOfType(image, PsdImage.class) &&
                 (options.getFormatInfo() == null || options.getFormatInfo().getMode() == 4));
    }
    @Override
    protected boolean allowsMultiplePages() { return false; }

    /**
     * The canvas that beginExport creates when multipage is false; renderInto draws into it,
     * createRenderable reads its tag and bounds, and endExport saves and disposes it.
     */
    private PsdImage psdImage;
    /**
     * The sink kept by beginExport, so that endExport can save psdImage to it.
     */
    private OutputSink sourceStream;
    /**
     * True only between beginExport creating psdImage and the first renderInto; that call uses it
     * to trim the canvas to a single layer.
     */
    private boolean canvasReady;
    /**
     * Set once any writeFrames call ends, by success, shortcut or exception. It is never reset,
     * and it stops endExport from saving psdImage over what writeFrames already wrote.
     */
    private boolean finished = false;
    /**
     * Set from the color mode and the getCompression value in beginExport; it is one of the
     * conditions that route frames into layers in renderInto.
     */
    private boolean hasExtraChannels;

    /**
     * Writes {@code source} as a complete PSD file: header, color data, image resources,
     * layer section and the composite image data.
     */
    @Override
    protected void writeFrames(RasterImage2 source, OutputSink stream, ImageOptionsBase options, Rectangle2 clip) {
        // castTo's result is null-checked, so a null or non-PSD options object fails before
        // anything is written.
        PsdOptions psdOptions = TypeHelper.castTo(options, PsdOptions.class);
        if (psdOptions == null)
            throw new ArgumentException2("Expected PsdSaveOptions", "optionsBase");
        // Color modes 2 and 8 need a palette, and this is checked before any locking or writing,
        // so a missing palette leaves the sink untouched.
        Palette palette = psdOptions.getSource();
        if (palette == null) {
            if (psdOptions.getColorMode() == 2 || psdOptions.getColorMode() == 8)
                throw new ArgumentException2("When exporting to duotone or indexed color mode the color palette must be specified.");
        }
        // An empty clip means the export covers the whole page.
        if (clip.isEmpty())
            clip = source.getBounds();

        // Backing stream of the source image, if it has one.
        SynchronizedStream destination = source.getDataStreamContainer();

        // Lock on the backing stream when there is one.
        Object sync = destination != null ? destination.getSyncRoot() : new Object();

        // A plain cast: a source that is not a RasterImageBase throws ClassCastException here,
        // still before any output.
        RasterImageBase movedRaster = (RasterImageBase) source;

        synchronized (sync) {
            // All later writes go through this wrapper around stream.toInputStream(); its lock is
            // taken next, inside the source stream's lock.
            SynchronizedStream outputStream = new SynchronizedStream(stream.toInputStream());

            try {
                synchronized (outputStream.getSyncRoot()) {
                    // If the source is already PSD and appears "initialized", copy its backing stream into the output and return.
                    PsdImage destImage = TypeHelper.castTo(source, PsdImage.class);
                    // The shortcut needs all three conditions: a PsdImage source, an initialized
                    // header, and a backing stream. The return still runs the outer finally, so
                    // the output is closed and finished becomes true.
                    if (destImage != null && destImage.getHeader().isInitialized() &&
                        destination != null) {
                        destination.setPosition(0L);
                        StreamCopier.copyStream(destination, outputStream);
                        return;
                    }

                    // Six steps are declared for this progress holder, tied to the options'
                    // processor, and it is updated between sections.
                    ProgressStateHolder altProgress = ProgressFactory.create(6, options.getProcessor());
                    ProgressHelper.update(altProgress, 0);

                    // PSD header
                    PsdHeader header = createHeader(psdOptions);
                    // Width and height come from the clip, not from the source, so the file has
                    // the size of the exported region.
                    header.setHeight(clip.getHeight());
                    header.setWidth(clip.getWidth());
                    header.write(outputStream);

                    ProgressHelper.update(altProgress, 0);

                    // Color Data: set palette when exporting to duotone/indexed modes.
                    ColorData colorData = new ColorData();
                    // For modes 2 and 8 the palette is replaced by the one PsdPaletteHelper
                    // builds. Every later step (resources, layer section, channel reader, pixel
                    // processor) uses that replacement, not the options' palette.
                    if (psdOptions.getColorMode() == 2 || psdOptions.getColorMode() == 8) {
                        ImageInfo indexedPalette = PsdPaletteHelper.createPalette(psdOptions.getSource());
                        colorData.setData(indexedPalette.getData());
                        palette = indexedPalette;
                    }

                    colorData.write(outputStream);

                    ProgressHelper.update(altProgress, 0);

                    // Write image resources / blocks.
                    ImageResources resources = new ImageResources();

                    // Resource blocks are built from the options' resources, the palette chosen so
                    // far and the channel setting, and the channel setting is given again to
                    // write.
                    ResourceBlock2[] blocks = PsdPaletteHelper.buildLayers(psdOptions.getImageResources(), palette, psdOptions.getChannels()).toArray(new ResourceBlock2[0]);

                    resources.setResources(blocks);
                    resources.write(outputStream, psdOptions.getChannels());

                    // Layer section: reuse the source's layer info unless exporting to duotone or indexed mode.
                    PsdLayerWriter layerInfo = new PsdLayerWriter();
                    // For modes other than 2 and 8, a PsdImage source supplies its own layer info;
                    // otherwise an empty PsdLayerWriter is written.
                    if (TypeHelper.isOfType(source, PsdImage.class) && psdOptions.getColorMode() != 2 &&
                        psdOptions.getColorMode() != 8) {
                        layerInfo = ((PsdImage) source).getLayerInfo();
                    }

                    // This cast is not guarded: with alpha enabled, a source that is not a
                    // PsdImage throws ClassCastException here, after the header, color data and
                    // resources are already written.
                    if (psdOptions.isAlphaEnabled())
                        ((PsdImage) source).removeMergeInfo();

                    ProgressHelper.update(altProgress, 0);
                    layerInfo.write(outputStream, psdOptions.getBitsPerChannel(), palette, header, psdOptions.getVersion());

                    ProgressHelper.update(altProgress, 0);

                    // Write image data using the chosen compression.
                    ImageDataSection imageData = new ImageDataSection();
                    // The marker is 1 for options version 1 and 0 for any other version. It is
                    // written just before the reader is created at the current output position, so
                    // channel data follows it directly, and ColorInfo reads the same value back
                    // through getCompression.
                    imageData.setCompression(psdOptions.getVersion() == 1 ? (short) 1 : (short) 0);
                    imageData.writeCompression(outputStream);

                    // Create a PSD image reader instance for channels data access.
                    PsdImageReader dataReader = PsdReaderFactory.createReader(
                            new ColorInfo(header.getColorMode(), imageData.getCompression(), header.getDepth()),
                            outputStream, outputStream.getPosition(), header, palette);

                    ProgressHelper.update(altProgress, 0);

                    boolean shouldDispose = false;
                    // channelsReader starts as the plain reader; shouldDispose marks that it was
                    // replaced by a compositor that must be closed separately.
                    Object channelsReader = dataReader;
                    try {
                        // If merged image output is enabled and the PSD has layers create a layer compositor.
                        if (TypeHelper.isOfType(source, PsdImage.class)) {
                            PsdImage psdDestination = (PsdImage) source;
                            // Layers are checked with fetchLayers but taken from getLayers. The
                            // compositor wraps dataReader, uses the source's bounds and header,
                            // and reports progress once per layer.
                            if (psdOptions.isMergedImageEnabled() && psdDestination.fetchLayers().length > 0) {
                                PsdLayer[] mergedLayers = psdDestination.getLayers();
                                ProgressStateHolder layerProgress = ProgressFactory.create(mergedLayers.length, options.getProcessor());
                                channelsReader = new AlphaBlender.LayerCompositor(mergedLayers, source.getBounds(), psdDestination.getHeader(), dataReader, layerProgress);
                                shouldDispose = true;
                                ((AlphaBlender.LayerCompositor) channelsReader).setContext(psdDestination.getTag());
                            }
                        }

                        ProgressHelper.update(altProgress, 0);

                        // Clip source rectangle to the target bounds and render pixels through the ClippedPixelProcessor
                        Rectangle2 clipped = Rectangle2.intersect(source.getBounds(), clip);
                        ClippedPixelProcessor pixelWriter = new ClippedPixelProcessor(movedRaster, clip,
                            shouldDispose ? (AlphaBlender.LayerCompositor) channelsReader : dataReader, palette, true);
                        try {
                            // An empty overlap skips rendering, but flush and close still run.
                            if (clipped.getWidth() > 0 && clipped.getHeight() > 0) {
                                // With a color replacement set, pixels pass through a
                                // ColorReplaceFilter that swaps the source ARGB value for the
                                // target one before reaching pixelWriter.
                                if (movedRaster.hasColorReplacement())
                                    movedRaster.renderRegion(clipped, new ColorReplaceFilter(movedRaster.getReplaceSourceColor().toArgb(), movedRaster.getReplaceTargetColor().toArgb(), pixelWriter));
                                else
                                    movedRaster.renderRegion(clipped, pixelWriter);
                            }
                            pixelWriter.flush();
                        } 
                        finally {
                            pixelWriter.close();
                        } 
                    } finally {
                        // The compositor is closed before the reader it wraps is disposed;
                        // dataReader is disposed on every path, exceptions included.
                        if (shouldDispose)
                            ((ResourceBase) channelsReader).close();
                        if (dataReader != null)
                            dataReader.dispose();
                    }
                }

            } finally {
                // Runs after a success, the stream-copy shortcut, or an exception, so endExport
                // never saves psdImage after any writeFrames call.
                outputStream.close();
                finished = true;
            }
        } 
    }

    @Override
    public void renderInto(PageExporter.ExportState state, RasterImageBase frame, OutputSink stream, ImageOptionsBase batchOptions, Rectangle2 clip) {
        // A single-row PsdImage frame bypasses the canvas and is written whole by writeFrames;
        // that sets finished, so endExport only disposes psdImage.
        if (TypeHelper.isOfType(frame, PsdImage.class) && state.getRows() == 1) {
            writeFrames(frame, stream, batchOptions, clip);
            return;
        }

        RasterImage3 pwriter;

        // Frames become layers when there is more than one row, or when the options asked for
        // extra channels and a frame that is not a PsdImage has them; otherwise they are drawn
        // onto the canvas itself.
        if (state.getRows() != 1 || (hasExtraChannels && frame.hasExtraChannels() && !TypeHelper.isOfType(frame, PsdImage.class))) {
            // On the first layered frame after beginExport, a layer is created, the target is the
            // first layer, and every layer after it is dropped, so that the canvas holds a single
            // layer.
            if (canvasReady) {
                psdImage.createLayer();
                pwriter = psdImage.getLayers()[0];

                // Keep only the first layer.
                PsdLayer[] layers = psdImage.getLayers();
                if (layers.length > 1) {
                    layers[1].dispose();
                    psdImage.setLayers(new PsdLayer[] { layers[0] });
                }

            } else {
                // Later layered frames each get a new layer, because canvasReady is false after
                // the first call.
                pwriter = psdImage.createLayer();
            }
        }
        else {
            // Single-layer case: compare stored size to requested bounds and resize if needed.
            pwriter = psdImage;
            // The canvas follows the clip: one built at 200x100 in beginExport and given a 150x100
            // clip is resized to 150x100 before drawing.
            if (Size2.notEqual(psdImage.getSize7(), clip.getSize()))
                psdImage.resize(clip.getWidth(), clip.getHeight());
        }

        // Copy global resources into the layer instance
        ResourceCopier.copyResources(frame, pwriter);

        // Clip the source bounds to the requested region.
        Rectangle2 srcRect = Rectangle2.intersect(frame.getBounds(), clip);

        // Write pixel data.
        if (srcRect.getWidth() > 0 && srcRect.getHeight() > 0) {
            // Pixels are drawn into pwriter through a DrawingAdapter; no palette is given here,
            // unlike in writeFrames.
            DrawingAdapter processor = new DrawingAdapter(pwriter);
            ClippedPixelProcessor clippedProcessor =
                new ClippedPixelProcessor(frame, clip, processor, null, true);
            try {
                frame.renderRegion(srcRect, clippedProcessor);
                clippedProcessor.flush();
            }
            finally {
                clippedProcessor.close();
            } 
        } 
        // Reset after every frame, layered or not, so only the first call after beginExport can
        // take the single-layer branch.
        canvasReady = false;
    }

    /**
     * When the PSD options carry layer info, renders the page onto a new PSD image built from
     * those options; otherwise renders the page the usual way.
     */
    @Override
    protected RasterImageBase createRenderable(ImageOptionsBase options, Rectangle2 clip, PhysicalSizeElement pageSize) {
        // When layer info is present, psdImage must already exist, because its tag and its min and
        // max values seed the new image; beginExport with multipage false is what creates it.
        PsdOptions psdOptions = TypeHelper.castTo(options, PsdOptions.class);
        if (psdOptions != null && psdOptions.getLayerInfo() != null) {
            PsdImage sourceImage = loadPsdImage(psdImage.getTag(), psdOptions, psdImage.getMin(), psdImage.getMax());
            PageSize2 page = pageSize.createPageSize(options, 1, clip);
            VectorImageRenderer vectorImageRenderer = new VectorImageRenderer(sourceImage, psdOptions);
            // The page is rendered onto the PsdImage built from the options, and that image, not
            // the one PageRenderer would produce, is returned.
            vectorImageRenderer.renderNode(page);

            return vectorImageRenderer.getImage();
        }

        return PageRenderer.renderPage(pageSize, options, clip);
    }

    @Override
    protected void beginExport(RasterImage2 frame, OutputSink stream, ImageOptionsBase batchOptions, PageExporter.ExportState state, Rectangle2 clip, boolean multipage) {
        // The size defaults to the clip. A Sequence frame whose size equals the clip's takes its
        // size from one part instead: the part at the index held by a one-entry format palette, or
        // part 0 otherwise. For example, palette {2} selects parts[2].
        int w = clip.getWidth();
        int h = clip.getHeight();
        if (TypeHelper.isOfType(frame, Sequence.class) &&
             Size2.areEqual(clip.getSize(), frame.getSize7())) {
            int idx = 0;
            RasterSettings format = batchOptions.getFormatInfo();
            if (format != null && format.getPalette() != null &&
                format.getPalette().length == 1)
                idx = format.getPalette()[0];

            RasterImage2[] parts = ((Sequence) frame).getParts();
            if (parts != null && parts.length > 0) {
                w = parts[idx].getMin();
                h = parts[idx].getMax();
            }
        } 
        // With multipage true nothing is set here, so psdImage and sourceStream keep their earlier
        // values, which may be null.
        if (!multipage) {
            this.sourceStream = stream;

            PsdOptions psdOptions = (PsdOptions) batchOptions;
            psdImage = new PsdImage(w, h, psdOptions.getSource(), psdOptions.getColorMode(), psdOptions.getBitsPerChannel(), psdOptions.getCompression(), psdOptions.getChannels(), psdOptions.getVersion());
            // The thumbnail is set from the options' viewport value, and canvasReady is set after
            // the canvas exists, so the first renderInto knows to trim layers.
            psdImage.setThumbnail(psdOptions.getViewport());
            canvasReady = true;

            // True for color mode 3 with a getCompression value above 3, or for mode 4 with a
            // value above 4.
            this.hasExtraChannels =
                ((psdOptions.getColorMode() == 3 && psdOptions.getCompression() > 3) || (psdOptions.getColorMode() == 4 && psdOptions.getCompression() > 4));
        } 
    }

    @Override
    protected void endExport(boolean aborted, PageExporter.ExportState state) {
        // Nothing happens when no canvas was created. An existing canvas is saved to the kept sink
        // only if the export was not aborted and writeFrames never ran, and it is disposed in
        // every case, though the field keeps its reference.
        if (psdImage != null) {
            if (!aborted && !finished)
                psdImage.save(sourceStream);
            psdImage.dispose();
        }
    }

    private static PsdHeader createHeader(PsdOptions options) {
        PsdHeader header;
        // Format version 1 gives a PsdHeader and 2 a PsbHeader; any other value throws before the
        // header is written, though the output stream has already been opened.
        switch (options.getFormatVersion()) {
            case 1:
                header = new PsdHeader();
                break;
            case 2:
                header = new PsbHeader();
                break;
            default:
                throw new UnsupportedHeaderException("Unknown PSD Header version");
        }

        header.setDepth(options.getBitsPerChannel());
        // The header's channel count is taken from getCompression, as the options give it.
        header.setChannels(options.getCompression());
        header.setColorMode(options.getColorMode());

        return header;
    }

    /**
     * Options are changed on the object returned by copyOptions(), and that object is closed in
     * the finally block whether or not create succeeds.
     */
    private static PsdImage loadPsdImage(Object tag, PsdOptions options, int min, int max) {
        // Create from options
        ImageOptionsBase opt = options.copyOptions();

        PsdImage psdImage;
        try {
            opt.setTrackInfo(new ProviderStreamSource());
            opt.setEnabled(true);
            // The result is cast to PsdImage, so the options must produce a PsdImage, or a
            // ClassCastException follows after the close.
            psdImage = ((PsdImage) RasterImage2.create(opt, min, max));
        }
        finally {
            opt.close();
        }

        // Attach the tag and mark the image initialized.
        psdImage.setTag(tag);
        // The tag is attached and the image marked initialized only after creation succeeds.
        psdImage.setInitialized(true);

        return psdImage;
    }
}
