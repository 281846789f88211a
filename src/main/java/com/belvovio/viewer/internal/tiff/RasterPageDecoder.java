/*
 * Writes a region of a raster image as one TIFF page, and also decodes raw page bytes. decodeImage
 * copies the options, fits the image and strip tags to the target rectangle, builds an IFD that
 * holds zero placeholders, and measures its size. It then renders pixels through a tile renderer
 * that starts right after that IFD space. Last, it patches the real strip offsets, byte counts and
 * rows per strip into the IFD and writes the IFD at the stream position it started from.
 * RawImageLoader passes raw CMYK or 16-bit RGB tiles to that renderer.
 */
package com.belvovio.viewer.internal.tiff;

import com.belvovio.viewer.internal.lib.net.runtime.core.exif.TagTables;
import com.belvovio.viewer.internal.tiff.tags2.TiffTag;
import com.belvovio.viewer.internal.core.lib.base.imaging.codecs.DecoderFactory;
import com.belvovio.viewer.internal.core.lib.base.imaging.codecs.TransformFactory;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpMetadataPacket;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.encoding.codec.ConnectionState;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.a.c.imaging.TiffTagProcessor;
import com.belvovio.viewer.internal.imaging.color.InterlacedRowProcessor;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.RasterImage2;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.imaging.color.ReplacingSink;
import com.belvovio.viewer.internal.imaging.color.TintFilter;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.raster.RawImageData;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.tags2.TypeIdProvider;
import com.belvovio.viewer.internal.tiff.io.DataWriter;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.tiff.tagvalues.ByteArrayValue;
import com.belvovio.viewer.internal.tiff.tagvalues.LongTagValue;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.IfdWriter;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.PageRenderer;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;

public class RasterPageDecoder extends PageRenderer {
    public RasterPageDecoder(TiffOptions2 options, int width, int length) {
        super(options, width, length);
    }

    /**
     * Wraps the bytes in a RawImageData that uses this decoder's color space, loads them with this
     * decoder as context, and stores the result as the decoded data.
     */
    public void decode(byte[] imageData) {
        RawImageData image = new RawImageData(this.getColorSpace());
        image.setRawData(imageData);
        setDecodedData(image.load(this));
    }

    /**
     * Photometric interpretation 5 (separated) gets the CMYK pixel format, and every other value
     * falls back to the base class choice.
     */
    @Override
    public PixelFormat2 createOptions() {
        switch (getOptions().getPhotometricInterpretation()) {
            case 5:
                return PixelFormat2.getCmyk();
            default:
                return super.createOptions();
        }
    }

    /**
     * Writes image pixels inside desiredRect to the stream as a TIFF page at the current stream
     * position. If desiredRect is empty, the image bounds are copied into it in place, so the
     * caller's rectangle changes. The copied options are disposed on every exit path.
     */
    public static void decodeImage(RasterImage2 image, DataWriter stream, boolean streamOwner,
            TiffOptions2 options, TagTables tagTables,
            XmpMetadataPacket xmpPacket, Rectangle2 desiredRect) {
        TiffOptions2 imageRawData = null;
        // The copy is taken while holding the options lock, so other threads using the same
        // options see none of the edits below.
        synchronized (options) {
            imageRawData = new TiffOptions2(options);
        }

        try {
            imageRawData.validate();
            if (desiredRect.isEmpty()) {
                image.getBounds().copyTo(desiredRect);
            }

            // The & 4294967295L mask keeps the value as unsigned 32-bit.
            imageRawData.setImageWidth(desiredRect.getWidth() & 4294967295L);
            imageRawData.setImageLength(desiredRect.getHeight() & 4294967295L);
            // The all-ones value 4294967295 means the rows per strip are not yet set, and it
            // becomes the rectangle height. For example, a height of 480 gives one strip of 480
            // rows.
            imageRawData.setRowsPerStrip(imageRawData.getRowsPerStrip() == 4294967295L ? desiredRect.getHeight() & 4294967295L
                    : imageRawData.getRowsPerStrip());
            // For compression 7 the whole page is one strip. YCbCr (photometric 6) gets 2x2
            // subsampling and other formats get 1x1, but only when tag 530 is missing. Planar
            // configuration defaults to 1 when tag 284 is missing.
            if (imageRawData.getCompressionType() == 7) {
                imageRawData.setRowsPerStrip(desiredRect.getHeight() & 4294967295L);
                if (imageRawData.getPhotometricInterpretation() == 6) {
                    if (!imageRawData.containsTag(530)) {
                        imageRawData.setYCbCrSubsampling(new int[] { 2, 2 });
                    }
                } else if (!imageRawData.containsTag(530)) {
                    imageRawData.setYCbCrSubsampling(new int[] { 1, 1 });
                }

                if (!imageRawData.containsTag(284)) {
                    imageRawData.setPlanarConfiguration(1);
                }
            }

            // For compression 6 the page is one strip. Tags 513 and 514 get zero placeholders so
            // they count toward the IFD size, and their real values are filled in after rendering.
            if (imageRawData.getCompressionType() == 6) {
                imageRawData.setRowsPerStrip(desiredRect.getHeight() & 4294967295L);
                LongTagValue soiOffset = new LongTagValue(513);
                soiOffset.setValues(new long[] { 0L });
                imageRawData.addTag(soiOffset);
                LongTagValue jpegByteCountsTag = new LongTagValue(514);
                jpegByteCountsTag.setValues(new long[] { 0L });
                imageRawData.addTag(jpegByteCountsTag);
            }

            // This applies to any compression: YCbCr without tag 530 defaults to 2x2 subsampling.
            if (imageRawData.getPhotometricInterpretation() == 6 && !imageRawData.containsTag(530)) {
                imageRawData.setYCbCrSubsampling(new int[] { 2, 2 });
            }

            // Each strip tag gets a one-entry placeholder. The renderer's real values replace
            // these after the pixels are written.
            imageRawData.setStripByteCounts(new long[] { 0L });
            imageRawData.setStripOffsets(new long[] { 0L });
            // When tag 278 is absent, rows per strip is set back to the all-ones value.
            if (!imageRawData.containsTag(278)) {
                imageRawData.setRowsPerStrip(4294967295L);
            }

            // Both factories work from the adjusted options copy. TiffTagProcessor applies those
            // options' tags to the tag manager, and the manager's tag list then replaces the
            // options' tags, so the IFD is built from that list.
            TypeIdProvider typeNameProvider = TransformFactory.create(imageRawData);
            TiffTag tagManager = DecoderFactory.create(imageRawData, image, desiredRect.copy());
            (new TiffTagProcessor(tagManager, typeNameProvider, true)).applyTags(imageRawData);
            imageRawData.setTags(tagManager.getTagList(false).toArray(new TiffTagValue[0]));
            TiffTagValue[] table1 = null;
            TiffTagValue[] table2 = null;
            // With no tag tables, both extra tables stay null and are passed to IfdWriter that
            // way.
            if (tagTables != null) {
                table1 = tagTables.getTable1();
                table2 = tagTables.getTable2();
            }

            TiffTagValue[] extraTags = null;
            // The XMP packet is turned into XML, encoded to bytes, and stored in tag 700 as the
            // only extra tag.
            if (xmpPacket != null) {
                ByteArrayValue xmpTagValue = new ByteArrayValue(700);
                String xmpString = xmpPacket.toXml();
                xmpTagValue.setBytes(ConnectionState.getInstance().getBytes(xmpString));
                extraTags = new TiffTagValue[] { xmpTagValue };
            }

            IfdWriter ifdStream = new IfdWriter(imageRawData.getTags(), table1, table2, extraTags);
            long imageDataOffset = stream.getPosition();
            // The IFD size is measured while the strip tags still hold placeholders. It fixes
            // where the pixel data starts, so it must be known before rendering.
            long ifdBlockLength = ifdStream.getByteSize();
            // Pixel data starts right after the reserved IFD space. For example, a stream position
            // of 1000 and a 250-byte IFD place the data at 1250, masked to 32 bits.
            PageRenderer.TileRenderer imagePageStream = createRenderer(imageRawData, imageDataOffset + ifdBlockLength & 4294967295L, stream, desiredRect.getWidth(),
                    desiredRect.getHeight());

            try {
                // dstRect is desiredRect clipped to the image bounds. If they do not overlap, no
                // pixels are written, but the flush, the strip patching and the IFD write still
                // happen.
                Rectangle2 dstRect = Rectangle2.intersect(desiredRect.copy(), image.getBounds().copy()).copy();
                InterlacedRowProcessor rowProcessor = new InterlacedRowProcessor(image, desiredRect.copy(),
                        imagePageStream, image.getColorSpace(), true);

                try {
                    if (dstRect.getWidth() > 0 && dstRect.getHeight() > 0) {
                        // For a CMYK page whose image format matches either CMYK format, the
                        // pixels go through RawImageLoader to the renderer as raw bytes and skip
                        // the row processor. The stride is channel count times image width; with 4
                        // channels and width 100, that is 400.
                        if (image.isEmpty() && image.isEnabled()
                                && imageRawData.getPhotometricInterpretation() == 5
                                && image.createOptions() != null
                                && (PixelFormat2.areEquivalent(image.createOptions(), PixelFormat2.createCmyk5())
                                        || PixelFormat2.areEquivalent(image.createOptions(), PixelFormat2.getCmyk()))) {
                            RenderContext2 formatContainer = new RenderContext2();
                            formatContainer.setHandler(PixelFormat2.getCmyk());
                            formatContainer.setOffset(formatContainer.getHandler().getChannelCount() * image.getWidth());
                            RasterPageDecoder.RawImageLoader loader = new RasterPageDecoder.RawImageLoader(
                                    imagePageStream, formatContainer);
                            image.process(dstRect.copy(), formatContainer, loader);
                        } else if (image.isEmpty() && image.isEnabled()
                                && imageRawData.getPhotometricInterpretation() == 2) {
                            RenderContext2 formatContainer = new RenderContext2();
                            formatContainer.setHandler(PixelFormat2.ofRgb(16));
                            formatContainer.setOffset(formatContainer.getHandler().getChannelCount() * image.getWidth());
                            RasterPageDecoder.RawImageLoader loader = new RasterPageDecoder.RawImageLoader(
                                    imagePageStream, formatContainer);
                            image.process(image.getBounds().copy(), formatContainer, loader);
                        } else {
                            // The fallback streams rows into rowProcessor, wrapped as needed.
                            // Paged images get a ReplacingSink built from the background and
                            // default info. Tinted images with no extra samples get a TintFilter,
                            // added last, so it is the outermost wrapper.
                            ScanlineSink helperImage = rowProcessor;
                            if (image.isPaged()) {
                                helperImage = new ReplacingSink(image.getBackground().getValue(),
                                        image.getDefaultInfo().getValue(), helperImage);
                            }

                            if (image.isTinted() && imageRawData.getExtraSamples() == 0) {
                                helperImage = new TintFilter(imageRawData.getCompression().getValue(),
                                        helperImage);
                            }

                            image.accept(dstRect.copy(), helperImage);
                        }
                    }

                    // Any rows still buffered are flushed before disposal, in all three paths and
                    // even when nothing was drawn.
                    rowProcessor.flushRemainder();
                } finally {
                    if (rowProcessor != null) {
                        rowProcessor.dispose();
                    }

                }

                // The renderer's actual strip layout replaces the placeholders. Tags 278, 279 and
                // 273 are then collected so the IFD entries can be swapped.
                imageRawData.setStripByteCounts(imagePageStream.getByteCounts());
                imageRawData.setStripOffsets(imagePageStream.getOffsets());
                imageRawData.setRowsPerStrip(imagePageStream.getLayout().getRowsPerStrip());
                ArrayList2<TiffTagValue> offsetsTagContainers = new ArrayList2<>();
                offsetsTagContainers.addItem(imageRawData.getTag(278));
                offsetsTagContainers.addItem(imageRawData.getTag(279));
                offsetsTagContainers.addItem(imageRawData.getTag(273));
                // For compression 6, tag 513 gets the start of the pixel data. Tag 514 gets the
                // distance from that start to the first strip offset plus the first strip's byte
                // count. For example, a start of 1250, a strip at 1300 and a count of 5000 give 50
                // + 5000 = 5050. Only the first strip is counted.
                if (imageRawData.getCompressionType() == 6) {
                    long oldSoiOffset = imageDataOffset + ifdBlockLength & 4294967295L;
                    LongTagValue soiOffsetTag = CharFactory.safeCast(imageRawData.getTag(513), LongTagValue.class);
                    // If the tag is missing, not a LongTagValue, or has no values array, nothing
                    // is written into it.
                    if (soiOffsetTag != null && soiOffsetTag.getValues() != null) {
                        long[] soiOffsetContainer = soiOffsetTag.getValues();
                        soiOffsetContainer[0] = oldSoiOffset;
                    }

                    LongTagValue jpegByteCountsTag = CharFactory.safeCast(imageRawData.getTag(514), LongTagValue.class);
                    if (jpegByteCountsTag != null && jpegByteCountsTag.getValues() != null) {
                        long[] jpegByteCountsContainer = jpegByteCountsTag.getValues();
                        jpegByteCountsContainer[0] = ((imageRawData.getStripOffsets()[0] & 4294967295L) - (oldSoiOffset & 4294967295L) & 4294967295L)
                                + (imageRawData.getStripByteCounts()[0] & 4294967295L) & 4294967295L;
                    }

                    offsetsTagContainers.addItem(soiOffsetTag);
                    offsetsTagContainers.addItem(jpegByteCountsTag);
                }

                // The IFD was sized with the same tags holding placeholders, and these updated
                // entries take their place.
                ifdStream.replaceEntries((TiffTagValue[]) offsetsTagContainers.toArray(new TiffTagValue[0]));
                long count = imagePageStream.getLayout().getCount();
                // The seek back to the reserved offset and the IFD write happen while holding the
                // stream's lock, so no other writer can move the position in between.
                synchronized (stream.getValue()) {
                    stream.setPosition(imageDataOffset);
                    ifdStream.write(stream, count & 4294967295L, streamOwner);
                }
            } finally {
                // The renderer is disposed even when rendering or the IFD write throws.
                if (imagePageStream != null) {
                    imagePageStream.dispose();
                }

            }
        } finally {
            if (imageRawData != null) {
                imageRawData.dispose();
            }

        }

    }

    /**
     * Adapts the raw-pixel callback to the tile renderer. It writes each byte tile with the pixel
     * format it was built with, and that format must be one of the two CMYK formats or 16-bit RGB.
     */
    private static class RawImageLoader implements PathSegmentSink {
        private final PageRenderer.TileRenderer pageBuffer;
        private final RenderContext2 pixelFormat;

        public RawImageLoader(PageRenderer.TileRenderer pageBuffer,
                RenderContext2 pixelFormat) {
            this.pageBuffer = pageBuffer;
            this.pixelFormat = pixelFormat;
        }

        /**
         * Passes copies of the area and points on with no load state.
         */
        @Override
        public final void accept(Rectangle2 area, byte[] data, PointInt offset,
                PointInt rect) {
            this.loadWithOptions(area.copy(), data, offset.copy(), rect.copy(), null);
        }

        public final void loadWithOptions(Rectangle2 area, byte[] data, PointInt offset,
                PointInt rect, LoadState state) {
            // Both branches make the same tile write. The check only throws NotSupportedException2
            // for a format that is neither CMYK nor 16-bit RGB.
            if (!PixelFormat2.areEquivalent(this.pixelFormat.getHandler(), PixelFormat2.getCmyk())
                    && !PixelFormat2.areEquivalent(this.pixelFormat.getHandler(),
                            PixelFormat2.createCmyk5())) {
                if (!PixelFormat2.areEquivalent(this.pixelFormat.getHandler(),
                        PixelFormat2.ofRgb(16))) {
                    throw new NotSupportedException2(StringUtils.format(
                            "PixelDataFormat {0} not supported the raw loader",
                            new Object[] { this.pixelFormat.getHandler() }));
                }

                this.pageBuffer.writeByteTile(area.copy(), data, this.pixelFormat, offset.copy(), rect.copy());
            } else {
                this.pageBuffer.writeByteTile(area.copy(), data, this.pixelFormat, offset.copy(), rect.copy());
            }

        }
    }
}
