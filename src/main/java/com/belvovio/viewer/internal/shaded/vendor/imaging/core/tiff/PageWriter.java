/*
 * Encodes one raster image as a TIFF page. writePage works on its own copy of the options and
 * reserves room for the directory at the writer's current position. It streams pixels into strips
 * after that room, then seeks back and writes the directory with the real strip offsets and byte
 * counts. Ready sources in suitable formats send raw rows through RawLoaderAdapter; all others go
 * through a RegionRenderer, optionally wrapped in filters.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.core.tiff;

import com.belvovio.viewer.internal.shaded.vendor.imaging.system.NotSupportedException2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.text.StringHelper;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.pages.TagGroups;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.output.TiffOutputContext;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.c.a.t.b.dZ.PixelImage;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.xmp.XmpMetadata;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffDirectory;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffPageLoader;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.palettes.AlphaCompositor;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ByteReplacer;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.palettes.RegionRenderer;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.c.a.t.b.factory.RendererFactory;
import com.belvovio.viewer.internal.c.a.t.b.factory.TagSourceFactory;
import com.belvovio.viewer.internal.c.a.t.b.dispatch.TagDispatcher;
import com.belvovio.viewer.internal.c.a.t.b.tags.TagSource;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.tiffvalues.LongArrayValue;
import com.belvovio.viewer.internal.tiff.values2.UndefinedBytesTagValue;

public class PageWriter extends TiffPageLoader {
    public PageWriter(TiffOptions2 options, int manualTileWidth, int manualTileLength) {
        super(options, manualTileWidth, manualTileLength);
    }

    public void writeBytes(byte[] data) {
        PixelImage image = new PixelImage(getColorModel());
        image.saveRawData(data);
        setSource(image.withOutputContext(this));
    }

    @Override
    public ColorSpace2 getFormatOptions() {
        // Photometric 5 is reported as the RGB color space; every other value falls back to the
        // loader's own choice.
        switch (getOptions().getPhotometric()) {
            case 5:
                return ColorSpace2.getRgbSpace();
            default:
                return super.getFormatOptions();
        }
    }

    /**
     * Forwards raw pixel rows from a source's renderRaw call straight into a strip loader, in the
     * target format chosen by writePage.
     */
    private static class RawLoaderAdapter
            implements RegionFilter {
        private final TiffPageLoader.TiffStripLoader pageWriter;
        private final RenderParameters pixelFormat;

        public RawLoaderAdapter(TiffPageLoader.TiffStripLoader pageWriter, RenderParameters pixelFormat) {
            this.pageWriter = pageWriter;
            this.pixelFormat = pixelFormat;
        }

        @Override
        public final void filterBytes(IntRectangle lock, byte[] bytes, IntPoint sampleFormat, IntPoint xy) {
            loadRawPixels(lock.copy(), bytes, sampleFormat.copy(), xy.copy(), null);
        }

        public final void loadRawPixels(IntRectangle sourceRegion, byte[] rawData, IntPoint writeRegion, IntPoint sampleFormat, LoadOptions2 loadOptions) {
            // Only the RGB, gray and indexed-16 color spaces are accepted, and all three are
            // written the same way; any other color space throws NotSupportedException2 naming it.
            if ((ColorSpace2.matches(pixelFormat.getColorSpace(), ColorSpace2.getRgbSpace()))
                    || (ColorSpace2.matches(pixelFormat.getColorSpace(), ColorSpace2.getGraySpace()))) {
                pageWriter.writeStrip(sourceRegion.copy(), rawData, pixelFormat, writeRegion.copy(), sampleFormat.copy());
            } else if ((ColorSpace2.matches(pixelFormat.getColorSpace(), ColorSpace2.getIndexedSpace(16)))) {
                pageWriter.writeStrip(sourceRegion.copy(), rawData, pixelFormat, writeRegion.copy(), sampleFormat.copy());
            } else {
                throw new NotSupportedException2(StringHelper.format("PixelDataFormat {0} not supported the raw loader",
                        new Object[]{pixelFormat.getColorSpace()}));
            }
        }
    }

    public static void writePage(RasterImage3 source, ArrayWriter imageArrayWriter, boolean parent, TiffOptions2 options, TagGroups excludeTags, XmpMetadata pageSettings, IntRectangle fromPosition) {
        // The caller's options are locked only while a new TiffOptions2 is built from them; every
        // later change in this method goes to that new instance, which the outer finally disposes.
        synchronized(options)
        {
           options = new TiffOptions2(options);
        }
        try {
            options.writeHeader();

            // An empty region means the whole image: the source bounds are copied into the
            // caller's rectangle, which therefore changes.
            if (fromPosition.isEmpty()) {
                source.getRectangle().copyTo(fromPosition);
            }

            options.setImageWidth(fromPosition.getWidth() & 0xFFFFFFFFL);
            options.setImageLength(fromPosition.getHeight() & 0xFFFFFFFFL);
            // A rows-per-strip value of 4294967295, with all 32 bits set, is treated as unset and
            // replaced by the region height.
            options.setRowsPerStrip(options
                    .getRowsPerStrip() == 4294967295L ? fromPosition
                    .getHeight() & 0xFFFFFFFFL : options.getRowsPerStrip());

            // Compression 7 sets rows per strip to the region height. It fills defaults only for
            // tags the options lack: subsampling 2,2 for photometric 6 or 1,1 otherwise, and
            // planar configuration 1.
            if (options.getCompression() == 7) {
                options.setRowsPerStrip(fromPosition.getHeight() & 0xFFFFFFFFL);

                if (options.getPhotometric() == 6) {
                    if (!options.hasTag(530)) {
                        options.setYCbCrSubsampling(new int[]{2, 2});
                    }
                } else if (!options.hasTag(530)) {
                    options.setYCbCrSubsampling(new int[]{1, 1});
                }


                if (!options.hasTag(284)) {
                    options.setPlanarConfiguration(1);

                }
            }

            // Compression 6 adds tags 513 and 514 holding zero before the directory is sized;
            // their real offset and length are filled in once the pixels are written.
            if (options.getCompression() == 6) {
                options.setRowsPerStrip(fromPosition.getHeight() & 0xFFFFFFFFL);
                LongArrayValue val1 = new LongArrayValue(513);
                val1.setValues(new long[]{0L});
                options.addTag(val1);
                LongArrayValue val2 = new LongArrayValue(514);
                val2.setValues(new long[]{0L});
                options.addTag(val2);
            }

            // This default applies to every compression whenever photometric is 6 and no
            // subsampling tag is present.
            if ((options.getPhotometric() == 6) && (!options.hasTag(530))) {
                options.setYCbCrSubsampling(new int[]{2, 2});
            }

            // Strip offsets and byte counts start as single zeros; the strip loader's values
            // replace them once the pixels are written.
            options.setStripByteCounts(new long[]{0L});
            options.setStripOffsets(new long[]{0L});

            if (!options.hasTag(278)) {
                options.setRowsPerStrip(4294967295L);
            }

            // The tag source and the output context both come from the options. The dispatcher
            // applies the tags, and the options' tag list is then replaced by the entries the
            // context collects.
            TagSource properties = TagSourceFactory.createTagSource(options);

            TiffOutputContext context = RendererFactory.create(options, source, fromPosition.copy());
            TagDispatcher dispatcher = new TagDispatcher(context, properties, true);
            dispatcher.applyTags(options);
            options.setTags(context.collectEntries(false).toArray(new TiffTagEntry[0]));


            TiffTagEntry[] pageSettingsTags = null;

            TiffTagEntry[] exludeTags = null;
            TiffTagEntry[] metaTags = null;

            if (excludeTags != null) {
                pageSettingsTags = excludeTags.getPrimaryTags();
                metaTags = excludeTags.getSecondaryTags();
            }

            // Page settings are stored as tag 700, holding the serialized metadata as bytes from
            // the default CryptoProvider instance.
            if (pageSettings != null) {
                UndefinedBytesTagValue tmp = new UndefinedBytesTagValue(700);
                String output = pageSettings.serialize();
                tmp.setBytes(CryptoProvider.getDefaultInstance().getBytes(output));
                exludeTags = new TiffTagEntry[]{tmp};
            }

            TiffDirectory td = new TiffDirectory(options.getTags(), pageSettingsTags, metaTags, exludeTags);

            // The directory goes at the current position and pixel data right after it; for
            // example, position 8 and directory length 200 put the strips at 208. The sum is taken
            // before the mask, since + binds tighter than &.
            long startPos = imageArrayWriter.getPosition();
            long dirLength = td.getLength();
            TiffPageLoader.TiffStripLoader pageWriter = createStrip(options, startPos + dirLength & 0xFFFFFFFFL, imageArrayWriter, fromPosition.getWidth(), fromPosition.getHeight());
            try {
                // When the region lies wholly outside the source the intersection is empty and
                // nothing is drawn, but the renderer is still completed and the directory still
                // written.
                IntRectangle clippedRegion = IntRectangle.intersect(fromPosition.copy(), source.getRectangle().copy()).copy();
                RegionRenderer renderer = new RegionRenderer(source, fromPosition.copy(), pageWriter, source.getColorModel(), true);
                try {
                    if ((clippedRegion.getWidth() > 0) && (clippedRegion.getHeight() > 0)) {
                        // The raw RGB path needs a finished, ready source in gray or RGB format
                        // and photometric 5; otherwise the next branch or the general renderer
                        // path is taken.
                        if ((source.isFinished()) && (source.isReady()) && (options.getPhotometric() == 5) && (source
                                .getFormatOptions() != null) && (
                                (ColorSpace2.matches(source.getFormatOptions(), ColorSpace2.getGraySpace())) || (ColorSpace2.matches(source
                                        .getFormatOptions(), ColorSpace2.getRgbSpace())))) {
                            RenderParameters pixelFormat = new RenderParameters();
                            pixelFormat.setColorSpace(ColorSpace2.getRgbSpace());
                            // Row stride is bytes per pixel times region width. For example, 3
                            // bytes and width 100 give 300.
                            pixelFormat.setRowStride(pixelFormat.getColorSpace().getBytesPerPixel() * clippedRegion.getWidth());
                            RawLoaderAdapter loaderAdapter = new RawLoaderAdapter(pageWriter, pixelFormat);
                            source.renderRaw(clippedRegion.copy(), pixelFormat, loaderAdapter);
                        } else if ((source.isFinished()) && (source.isReady()) && (options.getPhotometric() == 2)) {
                            RenderParameters pixelFormat = new RenderParameters();

                            pixelFormat.setColorSpace(ColorSpace2.getIndexedSpace(16));
                            pixelFormat.setRowStride(pixelFormat.getColorSpace().getBytesPerPixel() * clippedRegion.getWidth());
                            RawLoaderAdapter loaderAdapter = new RawLoaderAdapter(pageWriter, pixelFormat);
                            source.renderRaw(clippedRegion.copy(), pixelFormat, loaderAdapter);
                        } else {
                            // ByteReplacer, when added, wraps the renderer directly, and
                            // AlphaCompositor, when added, is the outermost wrapper that
                            // drawRegion writes into.
                            ByteRegionFilter outStream = renderer;

                            if (source.hasMetadata()) {
                                outStream = new ByteReplacer(source.getPixelFormat().copy(), source.getResolution().copy(), outStream);
                            }

                            if ((source.isPlaceholder()) && (options.getExtraSamples() == 0)) {
                                outStream = new AlphaCompositor(options.getEncodingOptions().copy(), outStream);
                            }

                            source.drawRegion(clippedRegion.copy(), outStream);
                        }
                    }
                    // complete runs whether or not any pixels were drawn, and dispose runs even if
                    // drawing throws.
                    renderer.complete();
                } finally {
                    if (renderer != null) {
                        renderer.dispose();
                    }
                }
                // The real strip layout is known only now, so it overwrites the initial zeros and
                // the rows-per-strip setting.
                options.setStripByteCounts(pageWriter.getStripByteCounts());
                options.setStripOffsets(pageWriter.getStripOffsets());
                options.setRowsPerStrip(pageWriter.getStripInfo().getRowCount());

                // The refreshed tags are swapped into the directory built earlier, whose length
                // was already used to place the strips.
                VersionedList tags = new VersionedList<>();
                tags.addItem(options.getTag(278));
                tags.addItem(options.getTag(279));
                tags.addItem(options.getTag(273));


                if (options.getCompression() == 6) {
                    long dataOffset = startPos + dirLength & 0xFFFFFFFFL;
                    LongArrayValue offsetTag = TypeHelper.coerce(options.getTag(513), LongArrayValue.class);

                    if ((offsetTag != null) && (offsetTag.getValues() != null)) {
                        offsetTag.getValues()[0] = dataOffset;
                    }

                    LongArrayValue lengthTag = TypeHelper.coerce(options.getTag(514), LongArrayValue.class);

                    if ((lengthTag != null) && (lengthTag.getValues() != null)) {
                        // The length runs from the data offset to the end of the first strip:
                        // offset 208, with the first strip at 300 and 5000 bytes long, gives 300 -
                        // 208 + 5000 = 5092, kept to 32 bits.
                        lengthTag.getValues()[0] = (
                                options.getStripOffsets()[0] & 0xFFFFFFFFL) - (dataOffset & 0xFFFFFFFFL) + (
                                options.getStripByteCounts()[0] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                    }

                    tags.addItem(offsetTag);
                    tags.addItem(lengthTag);
                }

                td.replaceEntries((TiffTagEntry[]) tags.toArray(new TiffTagEntry[0]));


                long endOffset = pageWriter.getStripInfo().getEndOffset();

                // Seeking back to the reserved start and writing the directory both happen under
                // the writer's lock, so other holders of that lock cannot move the position in
                // between.
                synchronized (imageArrayWriter.getLock()) {
                    imageArrayWriter.setPosition(startPos);
                    td.write(imageArrayWriter, endOffset & 0xFFFFFFFFL, parent);
                }
            } finally {
                if (pageWriter != null) pageWriter.dispose();
            }
        } finally {
            if (options != null) options.dispose();
        }
    }
}
