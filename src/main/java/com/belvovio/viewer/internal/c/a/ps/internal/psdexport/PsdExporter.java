/*
 * Writes images as PSD in two ways. writeFrames writes one image, either by copying an existing
 * PSD source stream byte for byte or by building the file section by section (header, color mode
 * data, image resources, layer info, mask info, then encoded pixels) while holding the source's
 * and the destination's locks. The multi-page path runs prepareStream, then exportRaster once per
 * page, then finishStream: the first creates an in-memory document, each page fills that document
 * or a new layer of it, and the last saves and disposes it. The fields document, sourceStream and
 * pendingFirstLayer carry that state between calls, so two exports must not interleave on one
 * instance.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psdexport;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.IndexedPalette;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RasterImage2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.errors.format.UnknownHeaderException;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.PsdResource;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.Layer;
import com.belvovio.viewer.internal.psd.layers.LayeredImage;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.resources.XmpResource;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.PsdSaveOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CategoryList;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorReplacer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.InterlacedPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtil2;
import com.belvovio.viewer.internal.c.a.ps.internal.exporters.RasterExporterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.exporters.ExportState;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.ProgressHandlerHolder;
import com.belvovio.viewer.internal.progress.ProgressInfoSource;
import com.belvovio.viewer.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.psd.PaletteHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.ColorModeWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.ImageResourcesWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.LayerInfoWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.LayerMaskInfoWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.PsdHeaderWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.PsdHeaderWriterV2;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.BitsCodecFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageLayerReader;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PixelFormat2;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffblocks.TiffCopier;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.io.streams.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.progressmanagement.ProgressListener;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;
import com.belvovio.viewer.internal.c.a.ps.q.a.xmpbasic.XmpBasicSchema;

class PsdExporter extends RasterExporterBase {

    /**
     * True from prepareStream until the end of the first exportRaster call; it tells exportRaster
     * to reuse layer 0 of the new document rather than add a further layer.
     */
    private boolean pendingFirstLayer;
    /**
     * Destination stored by prepareStream and written once by finishStream.
     */
    private ImageSource sourceStream;
    /**
     * Creator tool text stamped into XMP metadata, built once per exporter instance.
     */
    private String xmpCreatorTool = buildCreatorToolName();

    @Override
    public final void exportImage(Image3 image, ImageSource stream, ImageOptionsBase options) {
        // An empty rectangle means the whole image, because writeFrames replaces an empty bounds
        // with the image bounds.
        doExport(image, stream, options, Rectangle2.getEmpty());
    }

    @Override
    protected boolean supportsBatchExport() {
        return false;
    }

    @Override
    protected String getFormatName() {
        return "Psd";
    }

    @Override
    protected boolean isExportable(Image3 image, ImageOptionsBase options) {
        // Accepts only PsdImage sources, and only when no multi-page options are set or their mode
        // is 4.
        return TypeHelper.isOfType(image, PsdImage.class)
                && (options.getMultiPageOptions() == null
                || options.getMultiPageOptions() != null && options.getMultiPageOptions().getMode() == 4);
    }

    @Override
    protected boolean stopAfterFirstPage() {
        return false;
    }

    @Override
    protected void writeFrames(Image3 pic, ImageSource dst, ImageOptionsBase options,
                               Rectangle2 bounds) {
        // A null result means options is not PsdSaveOptions, which is rejected before anything is
        // written.
        PsdSaveOptions optionsBase = TypeHelper.tryCast(options, PsdSaveOptions.class);
        if (optionsBase == null) {
            throw new ArgumentException("Expected PsdSaveOptions", "optionsBase");
        }

        // When source mode is requested, the options are copied before being changed. The
        // caller's object keeps its own color mode and palette, while the copy takes them from the
        // source image.
        if (optionsBase.shouldUseSourceMode() && TypeHelper.isOfType(pic, PsdImage.class)) {
            optionsBase = new PsdSaveOptions(optionsBase);
            optionsBase.setColorMode(((PsdImage) pic).getColorMode());
            optionsBase.setPalette(pic.getPalette());
        }

        ColorPalette2 palette = optionsBase.getPalette();
        // Modes 2 and 8 are the duotone and indexed modes named in the message; both need a
        // palette, so a missing one fails before any output exists.
        if (palette == null && (optionsBase.getColorMode() == 2 || optionsBase.getColorMode() == 8)) {
            throw new ArgumentException("When exporting to duotone or indexed color mode the color palette must be specified.");
        }

        // The header below takes its width and height from bounds, so an empty rectangle must
        // first grow to the full image.
        if (bounds.isEmpty()) {
            bounds = pic.getBounds();
        }

        // The source container's sync root is held for the whole export, then the destination's;
        // without a container a fresh object is locked, which no other thread can share.
        Object sync =
                pic.getDataStreamContainer() != null ? pic.getDataStreamContainer().getSyncRoot() : new Object();
        // The cast is unconditional, so pic must be a RasterImage3 even when only the stream copy
        // below is taken.
        RasterImage3 rasterPic = ((RasterImage3) pic);
        synchronized (sync) {
            StreamContainer2 dc = new StreamContainer2(dst);
            try {
                synchronized (dc.getSyncRoot()) {
                    PsdImage psdPic = TypeHelper.tryCast(pic, PsdImage.class);
                    // A PsdImage with a defined header and a backing stream is copied verbatim
                    // from position 0; color mode, compression and XMP options are not applied on
                    // this path, and the outer finally still disposes dc.
                    if (psdPic != null && psdPic.getPsdHeader().isDefined() && pic.getDataStreamContainer() != null) {
                        pic.getDataStreamContainer().setPosition(0);
                        StreamUtil2.copyStream(pic.getDataStreamContainer(), dc);
                        return;
                    }

                    // The root progress source is sized for six steps, matching the six
                    // addProgressListener calls placed before each following stage.
                    ProgressInfoSource root = ProgressHandlerHolder.create(6, options.getProgressEventHandler());
                    ProgressUtils.addProgressListener(root, ProgressListener.RelativeProgress);

                    // The header version in options picks the writer type, and size comes from
                    // bounds rather than from the image.
                    PsdHeaderWriter header = createPsdImage(optionsBase);
                    header.setHeight(bounds.getHeight());
                    header.setWidth(bounds.getWidth());
                    header.setStream(dc);
                    // With XMP export on, a PsdImage source gets the creator tool written into its
                    // own XMP data, which is created and kept on the source if absent; any other
                    // source gets a new metadata object that is not stored on it.
                    if (optionsBase.shouldExportXmp()) {
                        XmpResource metadata = new XmpResource();
                        if (TypeHelper.isOfType(pic, PsdImage.class)) {
                            psdPic = ((PsdImage) pic);
                            if (psdPic.getXmpData() != null) {
                                // Only the creator tool of an existing basic schema is
                                // overwritten; other schemas and properties stay as they were.
                                if (psdPic.getXmpData().containsSchema("http://ns.adobe.com/xap/1.0/")) {
                                    ((XmpBasicSchema)psdPic.getXmpData().findSchema("http://ns.adobe.com/xap/1.0/")).setCreatorTool(xmpCreatorTool);
                                }
                                else {
                                    XmpBasicSchema schema = new XmpBasicSchema();
                                    schema.setCreatorTool(xmpCreatorTool);
                                    psdPic.getXmpData().addSchema(schema);
                                }
                            }
                            else {
                                XmpMetadata meta = new XmpMetadata();
                                XmpBasicSchema schema = new XmpBasicSchema();
                                schema.setCreatorTool(xmpCreatorTool);
                                meta.addSchema(schema);
                                psdPic.setXmpData(meta);
                            }

                            metadata.setMetadata(psdPic.getXmpData());
                            // The metadata reaches the output through a document placed on the
                            // options, built from the options header with the XMP resource.
                            optionsBase.setDocument(PsdImage.createInstance(optionsBase.getHeader(), metadata, true));
                        }
                        else {
                            XmpMetadata meta = new XmpMetadata();
                            XmpBasicSchema schema = new XmpBasicSchema();
                            schema.setCreatorTool(xmpCreatorTool);
                            meta.addSchema(schema);
                            metadata.setMetadata(meta);
                            optionsBase.setDocument(PsdImage.createInstance(optionsBase.getHeader(), metadata, true));
                        }
                    } else {
                        // Without XMP export, a PsdImage source's existing metadata is still
                        // passed on unchanged, and a source without metadata adds none.
                        if (TypeHelper.isOfType(pic, PsdImage.class)) {
                            psdPic = ((PsdImage) pic);
                            if (psdPic.getXmpData() != null) {
                                XmpResource metadata = new XmpResource();
                                metadata.setMetadata(psdPic.getXmpData());
                                optionsBase.setDocument(PsdImage.createInstance(optionsBase.getHeader(), metadata, true));
                            }
                        }
                    }

                    ProgressUtils.addProgressListener(root, ProgressListener.RelativeProgress);

                    ColorModeWriter colorModeSection = new ColorModeWriter();
                    // Only duotone and indexed modes give this section palette data.
                    if (optionsBase.getColorMode() == 2 || optionsBase.getColorMode() == 8) {

                        IndexedPalette tmpPalette = PaletteHelper.createPalette(optionsBase.getPalette());
                        colorModeSection.setPalette(tmpPalette.getPaletteData());
                        // From here on palette is the IndexedPalette, so the resource, layer and
                        // pixel writers below all use the converted palette.
                        palette = tmpPalette;
                    }

                    colorModeSection.write(dc);

                    ProgressUtils.addProgressListener(root, ProgressListener.RelativeProgress);

                    ImageResourcesWriter resourceSection = new ImageResourcesWriter();
                    // Resources are picked from the options header using the current palette and
                    // flags, and the same flags also control how the section is written.
                    resourceSection
                            .setResources(PaletteHelper.filterLayers(optionsBase.getHeader(),
                                    palette, optionsBase.getFlags()).toArray(new PsdResource[0]));
                    resourceSection.write(dc, optionsBase.getFlags());

                    LayerInfoWriter layerSection = new LayerInfoWriter();
                    // A PsdImage in a non-palette mode reuses its own layer and mask info;
                    // otherwise the freshly built writer is saved.
                    if (TypeHelper.isOfType(pic, PsdImage.class)
                            && optionsBase.getColorMode() != 2 && optionsBase.getColorMode() != 8) {
                        layerSection = ((PsdImage) pic).getLayerAndMaskInfo();
                    }

                    // The cast needs a PsdImage source, and the removal changes the source image
                    // itself before its layers are saved.
                    if (optionsBase.shouldRemoveAdjustmentLayers()) {
                        ((PsdImage) pic).removeAdjustmentLayers();
                    }
                    // Each layer still flagged as in progress is finished and unflagged first, so
                    // the section is written only after all such layers are completed.
                    for (Layer item : layerSection.getItems3()) {
                        if (TypeHelper.isOfType(item, LayeredImage.class)) {
                            LayeredImage rasterLayer = (LayeredImage) item;
                            if (rasterLayer.isInProgress()) {
                                AntiDiagonalPaintContext.LayerPixelWriter.finishLayer(rasterLayer);
                                rasterLayer.setInProgress(false);
                            }
                        }
                    }

                    ProgressUtils.addProgressListener(root, ProgressListener.RelativeProgress);

                    // The layer section is written with the channel count and compression from
                    // options, plus the current palette and header writer.
                    layerSection.save(dc, optionsBase.getChannelCount(), palette, header,
                            optionsBase.getCompression());

                    ProgressUtils.addProgressListener(root, ProgressListener.RelativeProgress);

                    LayerMaskInfoWriter maskSection = new LayerMaskInfoWriter();
                    // Mask mode is 1 only when compression is 1, else 0, and that mode also feeds
                    // the pixel format of the encoder below.
                    maskSection.setMode(optionsBase.getCompression() == 1 ? ( (short) 1) : ( (short) 0));
                    maskSection.write(dc);

                    ImageLayerReader bitsCodec = null;
                    PixelProcessor extractor = null;
                    try {
                        // The encoder starts at dc's current position, right after the mask
                        // section, so pixel data follows every section already written.
                        bitsCodec = BitsCodecFactory.createEncoder(
                                new PixelFormat2(header.getColorModeValue(),
                                        maskSection.getMode(), header.getCompressionValue()),
                                        dc, dc.getPosition(), header, palette);
                        extractor = bitsCodec;

                        if (TypeHelper.isOfType(pic, PsdImage.class)) {
                            psdPic = (PsdImage) pic;
                            // When layers are exported and the source has cached data, the encoder
                            // is wrapped in a per-layer writer with its own progress source sized
                            // to the layer count; otherwise pixels go straight to the encoder.
                            if (optionsBase.shouldExportLayers() && psdPic.getDataCache().length > 0) {
                                Layer[] layers = psdPic.getLayers();

                                ProgressInfoSource layersProgress =
                                        ProgressHandlerHolder.create(layers.length, options.getProgressEventHandler());

                                extractor =
                                        new AntiDiagonalPaintContext.LayerPixelWriter(layers, pic.getBounds(), psdPic
                                                .getPsdHeader(), bitsCodec, layersProgress);

                                AntiDiagonalPaintContext.LayerPixelWriter imageRlts =
                                        (AntiDiagonalPaintContext.LayerPixelWriter) extractor;
                                imageRlts.setLayerSettings(psdPic.getLayerSettings());
                            }
                        }

                        ProgressUtils.addProgressListener(root, ProgressListener.RelativeProgress);

                        // Only the overlap of image and bounds is read; for example a 100x80 image
                        // at 0,0 and bounds of 80x60 at 60,50 give a 40x30 rectangle at 60,50.
                        Rectangle2 targetRect = Rectangle2.intersect(pic.getBounds(), bounds);

                        InterlacedPixelProcessor processor =
                                new InterlacedPixelProcessor(rasterPic, bounds, extractor, palette, true);
                        try {
                            // With no overlap no pixels are loaded, yet complete is still called
                            // on the processor.
                            if (targetRect.getWidth() > 0 && targetRect.getHeight() > 0) {
                                // When the image has a transparent color, pixels pass through a
                                // ColorReplacer built from the transparent and background colors
                                // before reaching processor.
                                if (rasterPic.hasTransparentColor()) {
                                    ColorReplacer colorReplacer =
                                            new ColorReplacer(rasterPic
                                                    .getTransparentColor().toArgb(), rasterPic.getBackgroundColor()
                                                    .toArgb(), processor);
                                    rasterPic.loadPartialArgb32Pixels(targetRect, colorReplacer);
                                } else {
                                    rasterPic.loadPartialArgb32Pixels(targetRect, processor);
                                }
                            }

                            processor.complete();
                        }
                        finally {
                            if (processor != null) {
                                processor.dispose();
                            }
                        }

                    } finally {
                        // The extractor is disposed when it implements Disposable, and the encoder
                        // is disposed separately only when it was wrapped, since otherwise
                        // extractor is the encoder itself.
                        Disposable tryCast = TypeHelper.tryCast(extractor, Disposable.class);
                        if (tryCast != null) {
                            tryCast.dispose();
                        }

                        if (bitsCodec != null && extractor != bitsCodec) {
                            bitsCodec.dispose();
                        }
                        bitsCodec = null;
                        extractor = null;
                    }
                }
            } finally {
                if (dc != null) {
                    dc.dispose();
                }
            }
        }
    }

    /**
     * Multi-page target created by prepareStream, filled by exportRaster and saved by
     * finishStream.
     */
    private PsdImage document;

    @Override
    protected void exportRaster(ExportState state, RasterImage3 pic, ImageSource dst,
                                ImageOptionsBase options, Rectangle2 bounds) {
        RasterImage2 dstLayer;

        // With one selected page the pixels go into the document itself instead of a layer.
        if (state.getSelectedCount() == 1) {
            dstLayer = this.document;
        } else {
            // The first of several pages adds a layer and then writes into layer 0; any layer at
            // index 1 is disposed and removed from the array that is set back on the document.
            if (pendingFirstLayer) {
                document.createAndAddLayer();
                dstLayer = document.getLayers()[0];
                Layer[] tmpList = document.getLayers();

                if (tmpList.length > 1) {
                    tmpList[1].dispose();
                    // removeAt replaces the array held in the reference holder
                    Layer[][] layersRef = {tmpList};
                    Array2.removeAt(layersRef, 1);
                    document.setLayers(layersRef[0]);
                }
            } else {
                // Every later page gets a layer of its own.
                dstLayer = document.createAndAddLayer();
            }
        }

        TiffCopier.copy(pic, dstLayer);

        // Pixels outside the overlap with bounds are never read, and unlike writeFrames an empty
        // overlap skips complete entirely.
        Rectangle2 targetRect = Rectangle2.intersect(pic.getBounds(), bounds);

        if (targetRect.getWidth() > 0 && targetRect.getHeight() > 0) {
            PixelSaver argbSaver = new PixelSaver(dstLayer);
            // No palette is passed, and PixelSaver stores each ARGB32 block into dstLayer at its
            // bounds.
            InterlacedPixelProcessor processor = new InterlacedPixelProcessor(pic, bounds, argbSaver, null, true);
            try {
                pic.loadPartialArgb32Pixels(targetRect, processor);

                processor.complete();
            } finally {
                if (processor != null) {
                    processor.dispose();
                }
            }
        }

        // Cleared after any page, so only the first call of an export can reuse layer 0.
        pendingFirstLayer = false;
    }

    @Override
    protected void prepareStream(Image3 pic, ImageSource dst, ImageOptionsBase options, ExportState state,
                                 Rectangle2 bounds, boolean continued) {
        // A continued call keeps the current document and stream; only a fresh start replaces them
        // and sizes the new document to bounds.
        if (!continued) {
            this.sourceStream = dst;
            document = new PsdImage(bounds.getWidth(), bounds.getHeight());

            pendingFirstLayer = true;
        }
    }

    @Override
    protected void finishStream(boolean continued, ExportState state) {
        if (!continued) {
            // Saving happens once, to the stream stored by prepareStream, and the document is
            // disposed straight after, so exportRaster needs a new prepareStream before it can run
            // again.
            document.saveToStream(sourceStream);
            document.dispose();
        }
    }

    /**
     * Header versions 1 and 2 pick the plain or V2 writer, and any other value throws
     * UnknownHeaderException before any field is set; channel count, bits per channel and color
     * mode come from options.
     */
    private PsdHeaderWriter createPsdImage(PsdSaveOptions optionsBase) {
        PsdHeaderWriter psdImage = null;
        switch (optionsBase.getHeaderVersion()) {
            case 1:
                psdImage = new PsdHeaderWriter();
                break;
            case 2:
                psdImage = new PsdHeaderWriterV2();
                break;
            default:
                throw new UnknownHeaderException("Unknown PSD Header version");
        }
        psdImage.setChannelCount(optionsBase.getChannelCount());
        psdImage.setBitsPerChannel(optionsBase.getBitsPerChannel());
        psdImage.setColorMode(optionsBase.getColorMode());
        return psdImage;
    }

    /**
     * Joins a fixed product name, the PsdImage type name and the platform in parentheses with
     * single spaces, giving text shaped like "name type (platform)".
     */
    private static String buildCreatorToolName() {
        String productName = "Aspose.PSD for Java";

        String type = TypeHelper.getType(PsdImage.class).getName();

        String platform = StringFormatter.concat(new String[]{"(", CategoryList.getPlatform().toString(), ")"});
        String creatorToolName = StringFormatter.join(" ", new String[]{productName, type, platform});
        return creatorToolName;
    }
}
