/*
 * Exports images to PSD in one of two ways. exportWhole handles a PsdImage with no multi-page
 * options or mode 4. It writes the file section by section: header, colour mode data, image
 * resources, image data, layer info, and then pixels pulled from the source into a PixelSink fed
 * by a PsdReader over the same output. The page-by-page path keeps state across calls: beginExport
 * creates a PsdImage sized for the output and remembers the stream, renderPage copies each
 * exported page into it, and endExport saves and disposes it. That order is required, and bitmap
 * and stream are only replaced on non-cached runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.buffer.TransparentPixelFilter;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.buffer.PixelSink;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.buffer.Palette;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.core.common.pdf.internal.drawing3.BitmapRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.core.common.pdf.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSelection;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PsdOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.pixels.LayerPixelsFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PsdImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.CodecRegistry2;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.psd.PsdReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.psdlayers.PsdLargeHeader;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.psdlayers.PsdColorModeData;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.psdlayers.PsdImageResources;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdImageWriter;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.psdlayers.PsdLayerInfo;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.sources.ImageSource;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.copying.ImageCopier;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.palettes.PaletteFactory;

public class PsdExporter extends ImageRasterizer
{
    /**
     * True from a non-cached beginExport until the first renderPage. While true, a multi-page
     * export reuses layer 0 instead of taking the result of getCachedImage.
     */
    private boolean hasCachedFrame;
    /**
     * Stream passed to beginExport; endExport saves the bitmap into it.
     */
    private Stream2 outputStream;
    /**
     * The PSD built up across the page-by-page calls. It is created in beginExport and disposed in
     * endExport, both only when not cached.
     */
    private PsdImage bitmap;

    @Override
    protected boolean supportsBatchExport()
    {
        return false;
    }

    @Override
    protected String getFormatName()
    {
        return "Psd";
    }

    @Override
    protected boolean supportsWholeImageExport(FloatValue image, ImageOptionsBase options)
    {
        return TypeHelper.isInstance(image, PsdImage.class)
                && (options.getMultiPageOptions() == null
                || options.getMultiPageOptions().getMode() == 4);
    }

    @Override
    protected boolean shouldStopExport()
    {
        return false;
    }

    @Override
    protected void exportWhole(FloatValue image, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 rectangle2)
    {
        PsdOptions options = TypeHelper.cast(optionsBase, PsdOptions.class);
        // A null result from the cast, meaning the options are not PsdOptions, is rejected with
        // ArgumentException.
        if (options == null)
        {
            throw new ArgumentException("Expected PsdSaveOptions", "optionsBase");
        }
        ColorPalette4 palette = options.getPalette();
        // Color modes 2 and 8 need a palette
        if (palette == null && (options.getColorMode() == 2 || options.getColorMode() == 8))
            throw new ArgumentException("When exporting to duotone or indexed color mode the color palette must be specified.");

        // An empty rectangle means the whole image. The image bounds are copied into the caller's
        // rectangle, so that object is modified.
        if (rectangle2.isEmpty())
        {
            image.getBounds().CloneTo(rectangle2);
        }

        final OffsetStream imageStream = image.getDataStreamContainer();
        // Locks on the source data stream's sync root when one exists, so reads of that stream are
        // serialised; otherwise a fresh lock object is used.
        final Object syncObject = imageStream != null ? imageStream.getSyncRoot() : new Object();

        RasterImage2 actual = (RasterImage2) image;
        synchronized (syncObject)
        {
            final OffsetStream outStream = new OffsetStream(stream);
            try
            {
                synchronized (outStream.getSyncRoot())
                {
                    PsdImage cachedImage = TypeHelper.cast(image, PsdImage.class);
                    // Fast path: a cached PsdImage that has a data stream is copied byte for byte
                    // from offset 0. None of the sections below are written, and the outer finally
                    // still closes the output.
                    if (cachedImage != null && cachedImage.getCacheSource().isCached() && imageStream != null)
                    {
                        imageStream.setPosition(0);
                        StreamUtils.copyStream(imageStream, outStream);
                        return;
                    }

                    // The handler is created with 6, and exactly six RelativeProgress
                    // notifications follow, one before or after each section.
                    ProgressHandler handler = LayerPixelsFactory.create(6, optionsBase.getProgressEventHandler());
                    ProgressHelper.notifyProgress(handler, ProgressStage.RelativeProgress);

                    // The header size comes from the export rectangle, not the image. A 50x80
                    // rectangle on a 100x80 image therefore writes a 50x80 header, and this header
                    // is the first thing written.
                    final PsdHeader header = createHeader(options);
                    header.setHeight(rectangle2.getHeight());
                    header.setWidth(rectangle2.getWidth());
                    header.writeTo(outStream);

                    ProgressHelper.notifyProgress(handler, ProgressStage.RelativeProgress);

                    final PsdColorModeData cmData = new PsdColorModeData();
                    // For colour modes 2 and 8 the palette is converted to bytes for the colour
                    // mode data. The converted Palette then replaces the local palette in every
                    // later section and in the reader.
                    if (options.getColorMode() == 2 || options.getColorMode() == 8)
                    {
                        final Palette paletteBytes = PaletteFactory.create(options.getPalette());
                        cmData.setData(paletteBytes.getData());
                        palette = paletteBytes;
                    }
                    cmData.write(outStream);

                    ProgressHelper.notifyProgress(handler, ProgressStage.RelativeProgress);

                    final PsdImageResources resources = new PsdImageResources();
                    // Resource blocks are built from the layers option, the current palette and
                    // the channel count.
                    resources.setBlocks(PaletteFactory.create(options.getLayers(), palette, options.getChannelCount()).toArray(new ResourceBlock2[0]));
                    resources.write(outStream, options.getChannelCount());

                    PsdImageWriter writer = new PsdImageWriter();
                    // A PsdImage source supplies its own writer, except in colour modes 2 and 8,
                    // where a fresh PsdImageWriter is kept.
                    if (TypeHelper.isInstance(image, PsdImage.class)
                            && options.getColorMode() != 2
                            && options.getColorMode() != 8)
                    {
                        writer = ((PsdImage) image).getImageWriter();
                    }
                    if (options.isMergedAlpha())
                    {
                        ((PsdImage) image).prepareMergedAlpha();
                    }
                    ProgressHelper.notifyProgress(handler, ProgressStage.RelativeProgress);

                    writer.writePsd(outStream, options.getDepth(), palette, header, options.getLayerCount());

                    ProgressHelper.notifyProgress(handler, ProgressStage.RelativeProgress);

                    final PsdLayerInfo layerInfo = new PsdLayerInfo();
                    layerInfo.setLayerCount(options.getLayerCount());
                    layerInfo.write(outStream);

                    // The reader is opened over the output at its current position, which is right
                    // after the layer info. Its pixel format combines the header colour mode, the
                    // layer info compression and the header bit depth.
                    final PsdReader sourceImage = CodecRegistry2.createReader(new PixelFormat2(header.getColorMode(), layerInfo.getCompressionMethod(), header.getBitsPerChannel()), outStream, outStream.getPosition(), header, palette);

                    Object sourceImage_ = sourceImage;
                    boolean temporarySourceImage = false;
                    try
                    {
                        if (TypeHelper.isInstance(image, PsdImage.class))
                        {
                            PsdImage psdImage = (PsdImage) image;
                            // A LayeredRenderer over the PsdImage's layers is created only when a
                            // thumbnail is requested and at least one layer name exists. It is
                            // held in sourceImage_ and closed in the finally block below.
                            if (options.isWriteThumbnail()
                                    && psdImage.getLayerNames().length > 0)
                            {
                                final PsdLayer[] layers = psdImage.getLayers();
                                final LayeredExport.LayeredRenderer renderer = new LayeredExport.LayeredRenderer(layers, image.getBounds(), psdImage.getCacheSource(), sourceImage, LayerPixelsFactory.create(layers.length, optionsBase.getProgressEventHandler()));
                                sourceImage_ = renderer;
                                temporarySourceImage = true;
                                renderer.setState(psdImage.getState());
                            }
                        }

                        ProgressHelper.notifyProgress(handler, ProgressStage.RelativeProgress);

                        // Only the overlap of image bounds and rectangle is read, while the sink
                        // spans the whole rectangle. For example, a 100x80 image with rectangle
                        // (50,0,100,80) reads (50,0,50,80).
                        final Rectangle2 source = Rectangle2.intersect(image.getBounds(), rectangle2);
                        final PixelSink sink = new PixelSink(actual, rectangle2, sourceImage, palette, true);
                        try
                        {
                            if (source.getWidth() > 0 && source.getHeight() > 0)
                            {
                                // With a transparent colour set, pixels pass through
                                // TransparentPixelFilter, which is given the transparent and
                                // background ARGB values, before they reach the sink.
                                if (actual.hasTransparentColor())
                                {
                                    actual.loadPartialArgb32Pixels(source, new TransparentPixelFilter(actual.getTransparentColor().toArgb(), actual.getBackgroundColor().toArgb(), sink));
                                }
                                else
                                {
                                    actual.loadPartialArgb32Pixels(source, sink);
                                }
                            }
                            // finish runs even when the overlap is empty and nothing was loaded;
                            // close follows in finally on every path.
                            sink.finish();
                        }
                        finally
                        {
                            sink.close();
                        }
                    }
                    finally
                    {
                        // The LayeredRenderer is closed only when it was created above. The reader
                        // is disposed whenever it is non-null.
                        if (temporarySourceImage && sourceImage_ instanceof DisposableObject2)

                            ((DisposableObject2) sourceImage_).close();

                        if (sourceImage != null) sourceImage.dispose();
                    }
                }
            }
            finally
            {
                outStream.close();
            }
        }
    }

    @Override
    protected void renderPage(ImageExporterBase.PageState state, RasterImage2 exportedImage, Stream2 stream, ImageOptionsBase options, Rectangle2 bounds)
    {
        CachedRasterImage layer;

        // In a single-page export the bitmap itself is the target, resized first when its size
        // differs from the bounds.
        if (state.getExportPageCount() == 1)
        {
            if (Size2.op_Inequality(bitmap.getSize(), bounds.getSize()))
                bitmap.resize(bounds.getWidth(), bounds.getHeight());

            layer = bitmap;
        }
        else
        {
            // Multi-page case: the first frame after beginExport reuses layer 0 and disposes and
            // removes any layer at index 1. Later frames use the layer returned by getCachedImage.
            if (hasCachedFrame)
            {
                bitmap.getCachedImage();
                layer = bitmap.getLayers()[0];
                PsdLayer[] temp = bitmap.getLayers();
                if (temp.length > 1)
                {
                    temp[1].dispose();
                    PsdLayer[][] layersRef = {temp};
                    // removeAt works through a one-element holder array. The shortened array is
                    // read back from it and set on the bitmap.
                    ArrayUtils.removeAt(layersRef, 1);
                    temp = layersRef[0];
                    bitmap.setLayers(temp);
                }
            }
            else
            {
                layer = bitmap.getCachedImage();
            }
        }

        // The exported page is copied into the chosen layer before its overlapping pixels are
        // streamed.
        ImageCopier.copy(exportedImage, layer);

        Rectangle2 source = Rectangle2.intersect(exportedImage.getBounds(), bounds);
        if (source.getWidth() > 0 && source.getHeight() > 0)
        {
            final ImageSource imageSource = new ImageSource(layer);
            // The sink covers the export bounds, reads through an ImageSource over the layer and
            // has no palette; only the overlap of page bounds and export bounds is loaded into it.
            PixelSink sink = new PixelSink(exportedImage, bounds, imageSource, null, true);
            try
            {
                exportedImage.loadPartialArgb32Pixels(source, sink);
                sink.finish();
            }
            finally
            {
                sink.close();
            }
        }

        // Cleared after every page, so only the first multi-page frame takes the layer-0 branch.
        hasCachedFrame = false;
    }

    @Override
    protected void beginExport(FloatValue image, Stream2 stream, ImageOptionsBase options, ImageExporterBase.PageState state, Rectangle2 bounds, boolean cached)
    {
        // The default size is the export bounds, kept unless the multi-page case below overrides
        // it.
        int width = bounds.getWidth();
        int height = bounds.getHeight();

        // For a multipage image with the same size as the bounds, take the size of the selected page
        if (TypeHelper.isInstance(image, BitmapRecord.class) && Size2.op_Equality(bounds.getSize(), image.getSize())) {
            int pageIndex = 0;
            final PageSelection multiPageOptions = options.getMultiPageOptions();
            if (multiPageOptions != null && multiPageOptions.getPageIndices() != null && multiPageOptions.getPageIndices().length == 1) {
                pageIndex = multiPageOptions.getPageIndices()[0];
            }
            FloatValue[] pages = ((BitmapRecord) image).getPages();
            if (pages != null && pages.length > 0)
            {
                width = pages[pageIndex].getWidth();
                height = pages[pageIndex].getHeight();
            }
        }
        // When cached, no new bitmap is created and the fields keep whatever earlier calls set.
        if (!cached)
        {
            this.outputStream = stream;
            this.bitmap = new PsdImage(width, height);
            this.hasCachedFrame = true;
        }
    }

    @Override
    protected void endExport(boolean cached, ImageExporterBase.PageState state)
    {
        // Mirrors beginExport: only a non-cached run saves the bitmap to the stored stream and
        // disposes it.
        if (!cached)
        {
            this.bitmap.save(outputStream);
            this.bitmap.dispose();
        }
    }

    private static PsdHeader createHeader(PsdOptions options)
    {
        final int formatVersion = options.getFormatVersion();
        PsdHeader header;
        // Format version 1 gives a PsdHeader and 2 a PsdLargeHeader. Any other value throws
        // ColorSectionException before the header is written to the output.
        switch (formatVersion)
        {
            case 1:
                header = new PsdHeader();
                break;
            case 2:
                header = new PsdLargeHeader();
                break;
            default:
                throw new ColorSectionException("Unknown PSD Header version");
        }
        header.setBitsPerChannel(options.getDepth());
        header.setChannels(options.getCompressionMethod());
        header.setColorMode(options.getColorMode());
        return header;
    }
}
