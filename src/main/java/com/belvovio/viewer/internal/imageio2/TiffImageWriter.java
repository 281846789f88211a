/*
 * Encodes java.awt images as TIFF pages through the javax.imageio ImageWriter API. It writes
 * either one image per write call, or a run of images between prepareWriteSequence and
 * endWriteSequence that share one page writer. Each image is first reduced to a requested colour
 * depth. It then becomes a RasterLoader, built from the attached TiffImageMetadata when present
 * and from the image's own properties otherwise. populateIfd then fills in the TIFF tags
 * (compression, photometric, samples, colour map, resolution, strips) in a fixed order. A
 * one-element int array carries the chosen byte-order code back out so createPage can build an
 * ArrayDataWriter with it and write the header at offset 0.
 */
package com.belvovio.viewer.internal.imageio2;

import com.belvovio.viewer.internal.core.api.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.api.shared.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.bytes2.ArrayDataWriter;
import com.belvovio.viewer.internal.bytes2.ByteOrderFactory;
import com.belvovio.viewer.internal.colormodel2.Rgb16ColorModel;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.color.CmykColorSpace;
import com.belvovio.viewer.internal.c.a.s.c.graphics.ImageUtils;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.DimensionId;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.bundled.imaging.library.core.tiffpages.PageRenderer;
import com.belvovio.viewer.internal.core.api.shared.imaging.pixels.PixelExtractor;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.tiff5.LongFraction;
import com.belvovio.viewer.internal.tiff5.RasterLoader;
import com.belvovio.viewer.internal.core.api.shared.imaging.tiff.TagEntry;
import com.belvovio.viewer.internal.tiff5.TiffIfd;
import com.belvovio.viewer.internal.c.a.s.c.imageutils.StreamDisposer;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class TiffImageWriter extends ImageWriter {
    /**
     * Bit depths accepted from the colour-depth encoder parameter. The index found here selects
     * the entry of bitDepthCodes, so both arrays must keep the same length and order.
     */
    private static final int[] supportedBitDepths            = new int[] { 1, 4, 8, 24, 32 };
    /**
     * Parallel to supportedBitDepths. reduceColorDepth compares the matching entry with the
     * bitmap's getX value and passes it to ImageUtils.scaleImage.
     */
    private static final int[] bitDepthCodes                 = new int[] { 196865, 197634, 198659, 137224, 2498570 };
    /**
     * Set by prepareWriteSequence and cleared by endWriteSequence. writeToSequence throws while it
     * is false.
     */
    private              boolean          sequenceStarted = false;
    /**
     * Holds the byte-order code handed to createPage. write seeds it with the big-endian marker,
     * and toEncodableImage may replace it through a one-element array.
     */
    private              int frameIndex     = 0;
    /**
     * Page writer reused by successive writeToSequence calls, so only the first image of a
     * sequence seeks to 0 and writes the header.
     */
    private              ArrayDataWriter currentPage     = null;
    private              AsyncStream output;
    /**
     * Wrapper built over output in setOutput. Page writers are created on it, and dispose releases
     * it.
     */
    private              SubRangeStream     imageOutput;

    @Override
    public void setOutput(Object output) {
        // Only an AsyncStream is accepted. null clears both fields, so later writes fail with
        // "output == null!", and any other type throws IllegalArgumentException.
        if (output instanceof AsyncStream) {
            this.output = (AsyncStream) output;
            this.imageOutput = new SubRangeStream(this.output);
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        } else {
            this.output = null;
            this.imageOutput = null;
        }

    }

    @Override
    public void dispose() {
        // Releases only the SubRangeStream wrapper and drops the page writer; the output field is
        // left as it was.
        if (this.imageOutput != null) {
            StreamDisposer.disposeStream(this.imageOutput);
            this.imageOutput = null;
        }

        this.currentPage = null;
    }

    public TiffImageWriter(ImageWriterSpi originator) {
        super(originator);
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Metadata of this type, once attached to an IIOImage, sends toEncodableImage down the
        // buildFromMetadata path.
        return TiffImageMetadata.newEmpty();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Conversion is not supported: returns null, so caller metadata is honoured only if it is
        // already TiffImageMetadata.
        return null;
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        // Fails before touching any state when no output is set. Otherwise it resets the
        // byte-order code to 0 and drops any earlier page writer, so the first image writes a
        // fresh header.
        if (this.output == null) {
            throw new ImageFormatException("stream is null");
        } else {
            this.sequenceStarted = true;
            this.frameIndex = 0;
            this.currentPage = null;
        }
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        if (!this.sequenceStarted) {
            throw new ImageFormatException("need to call prepareWriteSequence method");
        } else if (this.output == null) {
            throw new ImageFormatException("output == null!");
        } else if (image == null) {
            throw new IllegalArgumentException("image == null!");
        } else {
            // One-element array lets toEncodableImage hand back the byte order it settled on. The
            // value is copied to frameIndex before any page writer is created.
            int[] frame = new int[] { this.frameIndex };
            RasterLoader loader = null;

            try {
                loader = this.toEncodableImage(image, frame);
                this.frameIndex = frame[0];
                // Only the first image of a sequence creates the page writer. Later images reuse
                // it and are rendered with append set to true.
                if (this.currentPage == null) {
                    this.currentPage = this.createPage(this.frameIndex);
                }

                this.writePage(this.currentPage, loader, true);
            } finally {
                if (loader != null) {
                    loader.dispose();
                }

            }

        }
    }

    @Override
    public void endWriteSequence() throws IOException {
        // Writes nothing more, because each writeToSequence call has already rendered its page; it
        // only resets the sequence state.
        this.sequenceStarted = false;
        this.frameIndex = 0;
        this.currentPage = null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (this.output == null) {
            throw new ImageFormatException("output == null!");
        } else if (image == null) {
            throw new IllegalArgumentException("image == null!");
        } else {
            // 0x4D4D ("MM"): big-endian byte order
            this.frameIndex = 19789;
            // buildFromMetadata keeps this preset value because it replaces only a zero code,
            // while convertImage always overwrites it.
            int[] frame = new int[] { this.frameIndex };
            RasterLoader loader = null;

            try {
                loader = this.toEncodableImage(image, frame);
                this.frameIndex = frame[0];
                // Every single write builds a new page writer at offset 0, regardless of any
                // earlier sequence state.
                this.currentPage = this.createPage(this.frameIndex);
                this.writePage(this.currentPage, loader, false);
            } finally {
                if (loader != null) {
                    loader.dispose();
                }

            }

        }
    }

    private ArrayDataWriter createPage(int byteOrder) {
        ArrayDataWriter page = ByteOrderFactory.createStreamWriter(this.imageOutput, byteOrder);
        // Seeking to the start first puts the header at offset 0 of the sub-range stream each time
        // a page writer is created.
        page.getStream().seek(0L, 0);
        TiffIfd.writeHeader(page);
        return page;
    }

    private void writePage(ArrayDataWriter page, RasterLoader imageHandler, boolean append) {
        // Passes !append as the renderer's flag: true for a single write, false for sequence
        // pages. Options, tags and size all come from the loader.
        PageRenderer.renderPage(imageHandler, page, !append, imageHandler.getOptions(), imageHandler.getTags(), imageHandler.getWidth(), imageHandler.getHeight());
    }

    private RasterLoader toEncodableImage(IIOImage image, int[] byteOrder) {
        // Properties are read before colour reduction, because reduceColorDepth reads the encoder
        // parameters from them and every later step reuses the same map.
        RenderedImage img = image.getRenderedImage();
        Map<String, Object> props = this.readProperties(img);
        img = this.reduceColorDepth(img, props);
        IIOMetadata md = image.getMetadata();
        // Only this writer's own metadata type keeps the original options and tags. Anything else,
        // including null metadata, goes through convertImage.
        if (md != null && md instanceof TiffImageMetadata) {
            return this.buildFromMetadata(img, props, (TiffImageMetadata) md, byteOrder);
        } else {
            return this.convertImage(img, props, byteOrder);
        }
    }

    /**
     * Starts from a copy of the metadata entry's options and passes saveAllTags as true, which
     * keeps three-sample 16-bit data at 16 bits. img must be a BufferedImage on every path, or the
     * cast throws.
     */
    private RasterLoader buildFromMetadata(RenderedImage img, Map<String, Object> props, TiffImageMetadata md, int[] byteOrder) {
        int w = img.getWidth();
        int h = img.getHeight();
        RasterLoader ih = md.getImageEntry();
        TiffOptions2 ifd = this.populateIfd(img, props, new TiffOptions2(ih.getOptions()), true);
        RasterLoader newImage;
        // CMYK path: the raw byte samples are copied and decoded into a PageRenderer, then
        // compression is narrowed to codes limitCompression keeps.
        if (ifd.getPhotometricInterpretation() == 5 && img.getColorModel().getColorSpace() instanceof CmykColorSpace) {
            byte[] pixels = this.extractByteData((BufferedImage) img);
            newImage = new PageRenderer(ifd, w, h);
            ((PageRenderer) newImage).decode(pixels);
            this.limitCompression(ifd);
        } else if (ifd.getBitsPerPixel() == 48 && img.getColorModel() instanceof Rgb16ColorModel) {
            byte[] pixels = this.extractPixelBytes((BufferedImage) img);
            newImage = new PageRenderer(ifd, w, h);
            ((PageRenderer) newImage).decode(pixels);
            this.limitCompression(ifd);
        } else {
            // Every other image is written as packed ARGB ints over the full rectangle.
            newImage = new RasterLoader(ifd, w, h);
            int[] argb = PixelExtractor.getArgbPixels((BufferedImage) img);
            newImage.writeArgbPixels(new IntRect(0, 0, w, h), argb);
        }

        // Tags from the metadata entry are copied onto the new loader whichever path ran.
        newImage.setTags(ih.getTags());
        // A zero code (the value prepareWriteSequence sets) takes the document's byte order. A
        // preset code, such as the big-endian marker from write, is kept.
        if (byteOrder[0] == 0) {
            byteOrder[0] = md.getDocument().getByteOrder();
        }

        return newImage;
    }

    private RasterLoader convertImage(RenderedImage img, Map<String, Object> props, int[] byteOrder) {
        int w = img.getWidth();
        int h = img.getHeight();
        // Starting values before populateIfd adjusts them: one strip of full height and
        // horizontal-differencing predictor 2.
        TiffOptions2 ifd = new TiffOptions2(3);
        ifd.setRowsPerStrip(h);
        ifd.setPredictor(2);
        Object dpiX = props.get("dpiX");
        // A missing property and BufferedImage.UndefinedProperty both skip the tag. Any other
        // value must be a Float or the cast throws.
        if (dpiX != null && dpiX != BufferedImage.UndefinedProperty) {
            // DPI is stored as a fraction over 100 and truncated: 96.0 becomes 9600/100, and 72.5
            // becomes 7250/100.
            ifd.setXResolution(new LongFraction(Float.valueOf((Float) dpiX * 100.0F).longValue(), 100L));
        }

        Object dpiY = props.get("dpiY");
        if (dpiY != null && dpiY != BufferedImage.UndefinedProperty) {
            ifd.setYResolution(new LongFraction(Float.valueOf((Float) dpiY * 100.0F).longValue(), 100L));
        }

        // Unit 2 (inch) is set even when neither DPI property exists.
        ifd.setResolutionUnit(2);
        ifd = this.populateIfd(img, props, ifd, false);
        // Unlike buildFromMetadata, this always replaces the byte-order code with the options'
        // own.
        byteOrder[0] = ifd.getByteOrder();
        RasterLoader newImage = new RasterLoader(ifd, w, h);
        int[] argb = PixelExtractor.getArgbPixels((BufferedImage) img);
        newImage.writeArgbPixels(new IntRect(0, 0, w, h), argb);
        return newImage;
    }

    private Map<String, Object> readProperties(RenderedImage image) {
        Map<String, Object> properties = new HashMap();
        String[] names = image.getPropertyNames();
        // getPropertyNames may return null. The map is then empty, and every later lookup treats
        // its key as absent.
        if (names != null) {
            for (String name : names) {
                properties.put(name, image.getProperty(name));
            }
        }

        return properties;
    }

    private byte[] extractByteData(BufferedImage outputImage) {
        DataBuffer dataBuffer = outputImage.getRaster().getDataBuffer();
        // Type 0 is DataBuffer.TYPE_BYTE. The bytes are copied, so the renderer does not share the
        // image's backing array; other buffer types throw.
        if (dataBuffer.getDataType() == 0) {
            byte[] data = ((DataBufferByte) outputImage.getRaster().getDataBuffer()).getData();
            byte[] rv = new byte[data.length];
            System.arraycopy(data, 0, rv, 0, data.length);
            return rv;
        } else {
            throw new IllegalArgumentException("Not supported data type: " + dataBuffer.getDataType());
        }
    }

    private byte[] extractPixelBytes(BufferedImage outputImage) {
        DataBuffer dataBuffer = outputImage.getRaster().getDataBuffer();
        // TYPE_USHORT (1) and TYPE_SHORT (2) are split into byte pairs, TYPE_BYTE (0) has each
        // pair swapped, and other types throw.
        if (dataBuffer.getDataType() == 1) {
            return this.shortsToBytes(((DataBufferUShort) outputImage.getRaster().getDataBuffer()).getData());
        } else if (dataBuffer.getDataType() == 2) {
            return this.shortsToBytes(((DataBufferShort) outputImage.getRaster().getDataBuffer()).getData());
        } else if (dataBuffer.getDataType() == 0) {
            return this.swapBytePairs(((DataBufferByte) outputImage.getRaster().getDataBuffer()).getData());
        } else {
            throw new IllegalArgumentException("Not supported data type: " + dataBuffer.getDataType());
        }
    }

    private byte[] shortsToBytes(short[] data) {
        byte[] rv = new byte[data.length * 2];

        for (int i = 0; i < data.length; ++i) {
            short s = data[i];
            // Each sample is written low byte first: 0x1234 becomes 0x34 then 0x12, so the result
            // is twice the input length.
            byte b1 = (byte) (s >> 8 & 255);
            byte b2 = (byte) (s >> 0 & 255);
            rv[i * 2] = b2;
            rv[i * 2 + 1] = b1;
        }

        return rv;
    }

    private byte[] swapBytePairs(byte[] data) {
        byte[] rv = new byte[data.length];

        // Swaps neighbours: [a,b,c,d] becomes [b,a,d,c]. The length must be even, or data[i + 1]
        // throws ArrayIndexOutOfBoundsException on the last byte.
        for (int i = 0; i < data.length; i += 2) {
            rv[i] = data[i + 1];
            rv[i + 1] = data[i];
        }

        return rv;
    }

    private TiffOptions2 populateIfd(RenderedImage image, Map<String, Object> properties, TiffOptions2 ifd, boolean saveAllTags) {
        // Compression is settled first because the fax codes cut the rest short.
        this.applyCompressionOverride(properties, ifd);
        // CCITT codes force one 1-bit WhiteIsZero sample and return before dimensions, resolution
        // or strip tags are set.
        if (this.isFaxCompression(ifd.getCompression())) {
            ifd.setBitsPerSample(new int[] { 1 });
            ifd.setPhotometricInterpretation(0);
            return ifd;
        } else {
            // Order matters: setColorMap and setStripLayout read the photometric value that
            // setPhotometric stores, and every step shares the layout computed once here.
            TiffImageWriter.SampleLayout layout = this.buildSampleLayout(image, properties, saveAllTags);
            this.applyPlanarConfig(ifd);
            this.setPredictor(image, ifd);
            this.setPhotometric(image, ifd, layout);
            this.setBitsPerSample(ifd, layout);
            this.setSampleFormat(image, ifd, layout);
            this.setExtraSamples(ifd, layout);
            this.setColorMap(image, ifd, layout);
            this.setResolution(image, ifd, layout);
            this.setDimensions(image, ifd);
            this.setStripLayout(image, ifd, layout);
            return ifd;
        }
    }

    private RenderedImage reduceColorDepth(RenderedImage input, Map<String, Object> props) {
        // Without a colour-depth parameter the image passes through unchanged.
        Integer targetBits = this.findCompressionParam(props);
        if (targetBits == null) {
            return input;
        } else {
            int index = -1;

            // Linear search for the requested depth: 24 gives index 3.
            for (int i = 0; i < supportedBitDepths.length; ++i) {
                if (targetBits == supportedBitDepths[i]) {
                    index = i;
                    break;
                }
            }

            // A depth not in the table, such as 16, throws. A valid depth on a non-BufferedImage
            // leaves the image unconverted.
            if (index == -1) {
                throw new ArgumentException2("Encoder.ColorDepth");
            } else if (!(input instanceof BufferedImage)) {
                return input;
            } else {
                RasterBitmap bitmap = RasterBitmap.fromBufferedImage((BufferedImage) input);
                int newDepth = bitDepthCodes[index];
                // Conversion is skipped when the bitmap's getX already equals the chosen code.
                if (bitmap.getX() == newDepth) {
                    return input;
                } else {
                    return ImageUtils.scaleImage(bitmap, newDepth).getBufferedImage();
                }
            }
        }
    }

    private Integer findCompressionParam(Map<String, Object> props) {
        StyleGuid clsid = DimensionId.dimension2.getGuid();
        // encoderParameters must be an array of [StyleGuid, Integer] pairs. The first pair whose
        // guid equals DimensionId.dimension2's supplies the value; another value type throws
        // ClassCastException.
        Object[] params = (Object[]) props.get("encoderParameters");
        if (params == null) {
            return null;
        } else {
            for (Object _param : params) {
                Object[] param = (Object[]) _param;
                if (((StyleGuid) param[0]).equals(clsid)) {
                    return (Integer) param[1];
                }
            }

            return null;
        }
    }

    private void limitCompression(TiffOptions2 header) {
        // Keeps 32946 and 8 (Deflate), 5 (LZW) and 1 (none). Anything else, such as 7 (JPEG) or
        // 32773 (PackBits), becomes LZW.
        if (header.getCompression() != 32946 && header.getCompression() != 8 && header.getCompression() != 5 && header.getCompression() != 1) {
            header.setCompression(5);
        }

    }

    private void applyCompressionOverride(Map<String, Object> props, TiffOptions2 ifd) {
        // An encoder parameter, when present, wins over the compression already in the options.
        Integer compressionId = this.findCompressionOverride(props);
        if (compressionId == null) {
            compressionId = ifd.getCompression();
        }

        // Old-style JPEG (6) is rewritten as JPEG (7); every other code passes unchanged.
        switch (compressionId) {
            case 6:
                compressionId = 7;
        }

        ifd.setCompression(compressionId);
    }

    private Integer findCompressionOverride(Map<String, Object> props) {
        StyleGuid clsid = DimensionId.dimension3.getGuid();
        Object[] params = (Object[]) props.get("encoderParameters");
        if (params == null) {
            return null;
        } else {
            for (Object _param : params) {
                Object[] param = (Object[]) _param;
                StyleGuid guid = (StyleGuid) param[0];
                // Each value is unboxed before its guid is checked, so a non-Integer value on any
                // entry up to the match throws.
                int value = (Integer) param[1];
                if (guid.equals(clsid)) {
                    // Parameter values map to TIFF codes: LZW, CCITT 3 and 4, PackBits, none. An
                    // unlisted value on a matching guid returns null at once, so later entries are
                    // never examined and the options' compression stays.
                    switch (value) {
                        case 2:
                            return 5;
                        case 3:
                            return 3;
                        case 4:
                            return 4;
                        case 5:
                            return 32773;
                        case 6:
                            return 1;
                        default:
                            return null;
                    }
                }
            }

            return null;
        }
    }

    private TiffImageWriter.SampleLayout buildSampleLayout(RenderedImage image, Map<String, Object> props, boolean saveAllTags) {
        SampleModel sm = image.getSampleModel();
        ColorModel cm = image.getColorModel();
        int channelCount = sm.getNumBands();
        boolean hasAlpha = cm != null && cm.hasAlpha();
        boolean premultiplied = hasAlpha && cm.isAlphaPremultiplied();
        int alphaChannels = 0;
        // A band is counted as alpha only when there are at least two bands and the colour model
        // has alpha. A single band stays a colour band.
        if (channelCount > 1 && hasAlpha) {
            --channelCount;
            alphaChannels = 1;
        }

        Integer targetBits = this.findCompressionParam(props);
        // Falls back to the bitspPixel hint, which is 0 when absent, so targetBits is never null
        // below.
        if (targetBits == null) {
            targetBits = this.getBitsPerPixelHint(props);
        }

        // A 48-bit target forces three colour bands without alpha. A 32-bit target forces three
        // plus one alpha band and keeps the model's premultiplied flag.
        if (targetBits == 48) {
            channelCount = 3;
            hasAlpha = false;
            alphaChannels = 0;
        } else if (targetBits == 32) {
            channelCount = 3;
            hasAlpha = true;
            alphaChannels = 1;
        }

        int sampleBits = this.computeBitsPerSample(image, channelCount, alphaChannels, saveAllTags);
        int[] bitsArray = this.createBitsArray(channelCount, alphaChannels, sampleBits);
        return new TiffImageWriter.SampleLayout(channelCount, hasAlpha, premultiplied, alphaChannels, sampleBits, bitsArray);
    }

    private int computeBitsPerSample(RenderedImage image, int channelCount, int alphaChannels, boolean saveAllTags) {
        // Only the first channelCount sample sizes are scanned, so the alpha band's size is
        // ignored.
        int[] sampleSizes = image.getSampleModel().getSampleSize();
        int maxSample = 0;

        for (int i = 0; i < channelCount; ++i) {
            maxSample = Math.max(maxSample, sampleSizes[i]);
        }

        int bitsPerSample;
        // Rounds odd widths up: 3 to 4, 5–7 to 8, 9–15 to 16, above 16 to 32. 1, 2, 4, 8 and 16
        // pass unchanged.
        if (maxSample == 3) {
            bitsPerSample = 4;
        } else if (maxSample > 4 && maxSample < 8) {
            bitsPerSample = 8;
        } else if (maxSample > 8 && maxSample < 16) {
            bitsPerSample = 16;
        } else if (maxSample > 16) {
            bitsPerSample = 32;
        } else {
            bitsPerSample = maxSample;
        }

        int channelsTotal = channelCount + alphaChannels;
        // Three 16-bit samples stay 16 only on the metadata path (saveAllTags). Four 16-bit
        // samples always drop to 8, and one 2-bit sample becomes 4; for example, 16-bit RGBA is
        // written at 8.
        if (!saveAllTags && channelsTotal == 3 && bitsPerSample == 16) {
            bitsPerSample = 8;
        }

        if (channelsTotal == 4 && bitsPerSample == 16) {
            bitsPerSample = 8;
        }

        if (channelsTotal == 1 && bitsPerSample == 2) {
            bitsPerSample = 4;
        }

        return bitsPerSample;
    }

    private int[] createBitsArray(int channelCount, int alphaChannels, int bitsPerSample) {
        // One entry per sample, all the same width: three bands plus alpha at 8 bits gives
        // {8,8,8,8}.
        int[] bits = new int[channelCount + alphaChannels];
        Arrays.fill(bits, bitsPerSample);
        return bits;
    }

    private void applyPlanarConfig(TiffOptions2 ifd) {
        // Forces chunky layout (1), overriding any planar configuration copied from metadata.
        if (ifd.getPlanarConfiguration() != 1) {
            ifd.setPlanarConfiguration(1);
        }

    }

    private void setPredictor(RenderedImage image, TiffOptions2 ifd) {
        // When needsPredictor returns true, the predictor is set to 1 (none).
        if (this.needsPredictor(image, ifd)) {
            ifd.setPredictor(1);
        }

    }

    private boolean needsPredictor(RenderedImage image, TiffOptions2 ifd) {
        int predictor = ifd.getPredictor();
        SampleModel sm = image.getSampleModel();
        // The predictor is left alone only when the first sample is 8 bits, the predictor is 1 or
        // 2, and compression is neither 1 nor 32773. An 8-bit LZW image keeps predictor 2, while
        // any 16-bit image gets 1.
        if (sm.getSampleSize()[0] == 8 && (predictor == 1 || predictor == 2)) {
            int compression = ifd.getCompression();
            return compression == 1 || compression == 32773;
        } else {
            return true;
        }
    }

    private void setPhotometric(RenderedImage image, TiffOptions2 ifd, TiffImageWriter.SampleLayout layout) {
        ColorModel cm = image.getColorModel();
        int photometric = -1;
        // -1 means unset. A preset palette value (3) is discarded when the colour model is not
        // indexed.
        if (ifd.getPhotometricInterpretation() != -1) {
            photometric = ifd.getPhotometricInterpretation();
            if (photometric == 3 && !(cm instanceof IndexColorModel)) {
                photometric = -1;
            }
        }

        // Three colour bands default to RGB (2) but keep a preset value. A single indexed band is
        // always decided by its palette, and other layouts consult the colour space only when
        // still unset.
        if (layout.bandCount == 3) {
            if (photometric == -1) {
                photometric = 2;
            }
        } else if (layout.bandCount == 1 && cm instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) cm;
            photometric = this.resolveIndexedPhotometric(icm, photometric);
        } else if (photometric == -1) {
            photometric = this.photometricFromColorSpace(image);
        }

        // WhiteIsZero or BlackIsZero becomes RGB when the layout is four 8-bit samples, as a
        // 32-bit target produces.
        if ((photometric == 1 || photometric == 0) && layout.isRgba8888()) {
            photometric = 2;
        }

        ifd.setPhotometricInterpretation(photometric);
    }

    private void setBitsPerSample(TiffOptions2 ifd, TiffImageWriter.SampleLayout layout) {
        ifd.setBitsPerSample(layout.channelBits);
    }

    private void setSampleFormat(RenderedImage image, TiffOptions2 ifd, TiffImageWriter.SampleLayout layout) {
        // Runs only when SampleFormat (339) is unset and samples are 16 or 32 bits. 16 bits in
        // TYPE_USHORT gives 1 (unsigned), 32 bits in TYPE_FLOAT gives 3 (float), and anything else
        // gives 2 (signed), e.g. 32 bits in TYPE_INT.
        if (ifd.getTag(339) == null && (layout.bitsPerSample == 16 || layout.bitsPerSample == 32)) {
            SampleModel sm = image.getSampleModel();
            int bufferType = sm.getDataType();
            int format;
            if (layout.bitsPerSample == 16 && bufferType == 1) {
                format = 1;
            } else if (layout.bitsPerSample == 32 && bufferType == 4) {
                format = 3;
            } else {
                format = 2;
            }

            int[] formats = new int[ifd.getSamplesPerPixel()];
            Arrays.fill(formats, format);
            ifd.setSampleFormat(formats);
        }

    }

    private void setExtraSamples(TiffOptions2 ifd, TiffImageWriter.SampleLayout layout) {
        // ExtraSamples (338) is removed without alpha. Otherwise it is 1 (associated) for
        // premultiplied alpha and 2 (unassociated) for plain alpha.
        if (!layout.hasAlpha) {
            ifd.removeTag(338);
        } else {
            ifd.setExtraSamples(layout.alphaPremultiplied ? 1 : 2);
        }

    }

    private void setColorMap(RenderedImage image, TiffOptions2 ifd, TiffImageWriter.SampleLayout layout) {
        ColorModel cm = image.getColorModel();
        if (ifd.getPhotometricInterpretation() == 3 && cm instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) cm;
            // The palette is sized from the first sample width, not the model's map size. At 4
            // bits there are 16 entries per channel in a 48-int array, laid out as red, green,
            // then blue blocks; entries past the model's map size stay 0.
            int[] colorMap = new int[3 * (1 << layout.channelBits[0])];
            int palLength = 1 << layout.channelBits[0];
            int mapSize = Math.min(palLength, icm.getMapSize());

            for (int idx = 0; idx < mapSize; ++idx) {
                // Scales 8-bit components to 16 bits: 255 becomes 65535, and 128 becomes 32896.
                colorMap[idx] = icm.getRed(idx) * '\uffff' / 255;
                colorMap[palLength + idx] = icm.getGreen(idx) * '\uffff' / 255;
                colorMap[2 * palLength + idx] = icm.getBlue(idx) * '\uffff' / 255;
            }

            ifd.setColorMap(colorMap);
        } else {
            // ColorMap (320) is dropped for every non-palette photometric.
            ifd.removeTag(320);
        }

    }

    private void setResolution(RenderedImage image, TiffOptions2 ifd, TiffImageWriter.SampleLayout layout) {
        TagEntry xres = ifd.getTag(282);
        TagEntry yres = ifd.getTag(283);
        // XResolution (282) and YResolution (283): when only one is present it is copied to the
        // other, and when both are present they are left as they are.
        if (xres != null || yres != null) {
            if (xres == null && yres != null) {
                ifd.setXResolution(ifd.getYResolution());
            } else if (xres != null && yres == null) {
                ifd.setYResolution(ifd.getXResolution());
            }

        } else {
            Object profile = ifd.getTag(296);
            LongFraction res = null;
            // With neither present and ResolutionUnit (296), XPosition (286) and YPosition (287)
            // all absent, the result is 1/1 with unit 1 (none).
            if (profile == null && ifd.getTag(286) == null && ifd.getTag(287) == null) {
                res = new LongFraction(1L, 1L);
                ifd.setResolutionUnit(1);
            } else {
                int unit = ifd.getResolutionUnit();
                int size = Math.max(image.getWidth(), image.getHeight());
                // Otherwise the value comes from the larger side. Per inch it is size/4, so
                // 800x600 gives 800/4; per centimetre it is 100*size/1016, so 800 gives
                // 80000/1016; any other unit gives 1/1.
                switch (unit) {
                    case 2:
                        res = new LongFraction(size, 4L);
                        break;
                    case 3:
                        res = new LongFraction((int) (100L * (long) size), 1016L);
                        break;
                    default:
                        res = new LongFraction(1L, 1L);
                }
            }

            ifd.setXResolution(res);
            ifd.setYResolution(res);
        }
    }

    private void setDimensions(RenderedImage image, TiffOptions2 ifd) {
        ifd.setImageWidth(image.getWidth());
        ifd.setImageLength(image.getHeight());
    }

    private void setStripLayout(RenderedImage image, TiffOptions2 ifd, TiffImageWriter.SampleLayout layout) {
        int width = image.getWidth();
        int height = image.getHeight();
        long rowsPerStrip = this.computeRowsPerStrip(image, ifd, layout);
        boolean useTiles = false;
        int tileWidth = width;
        int tileLength = (int) rowsPerStrip;
        boolean isRgb8 = this.isRgb8Layout(image, ifd, layout);
        int xSubsampling;
        int ySubsampling;
        // JPEG (7) uses subsampling 1 for one band and 2 otherwise. When the image needs more than
        // one strip, strip height is rounded to the nearest multiple of 8 times that factor, at
        // least one multiple: with three bands, 40 rows becomes 48 and 8 rows becomes 16.
        if (ifd.getCompression() == 7) {
            if (layout.bandCount == 1) {
                xSubsampling = 1;
                ySubsampling = 1;
            } else {
                xSubsampling = 2;
                ySubsampling = 2;
            }

            if (!useTiles) {
                if (rowsPerStrip < (long) height) {
                    int val = 8 * Math.max(xSubsampling, ySubsampling);
                    rowsPerStrip = Math.max(val * ((tileLength + val / 2) / val), val);
                    tileLength = (int) rowsPerStrip;
                }
            } else {
                int xVal = 8 * xSubsampling;
                int yVal = 8 * ySubsampling;
                tileWidth = Math.max(xVal * ((tileWidth + xVal / 2) / xVal), xVal);
                tileLength = Math.max(yVal * ((tileLength + yVal / 2) / yVal), yVal);
            }
        } else if (isRgb8) {
            tileWidth = width;
            tileLength = height;
        } else if (useTiles) {
            xSubsampling = 16;
            ySubsampling = 16;
            if (tileWidth % xSubsampling != 0) {
                tileWidth = Math.max(xSubsampling * ((tileWidth + xSubsampling / 2) / xSubsampling), xSubsampling);
            }

            if (tileLength % ySubsampling != 0) {
                tileLength = Math.max(ySubsampling * ((tileLength + ySubsampling / 2) / ySubsampling), ySubsampling);
            }
        }

        // Ceiling division: 100 rows in 16-row strips gives (100+15)/16 = 7.
        xSubsampling = (width + tileWidth - 1) / tileWidth;
        ySubsampling = (height + tileLength - 1) / tileLength;
        if (!useTiles) {
            // Tile tags 322–325 (TileWidth, TileLength, TileOffsets, TileByteCounts) are removed
            // so only the strip tags describe the layout.
            ifd.removeTag(322);
            ifd.removeTag(323);
            ifd.removeTag(324);
            ifd.removeTag(325);
            ifd.setRowsPerStrip(rowsPerStrip);
            ifd.setStripOffsets(new long[] { ySubsampling });
            ifd.setStripByteCounts(new long[] { ySubsampling });
        }

    }

    private long computeRowsPerStrip(RenderedImage image, TiffOptions2 ifd, TiffImageWriter.SampleLayout layout) {
        int width = image.getWidth();
        int height = image.getHeight();
        long rowsPerStrip;
        // A preset RowsPerStrip (278) is used as given, except that a negative value means full
        // height.
        if (ifd.getTag(278) != null) {
            rowsPerStrip = ifd.getRowsPerStrip();
            if (rowsPerStrip < 0L) {
                rowsPerStrip = (long) height;
            }
        } else {
            // Otherwise aims at strips of about 8 KB. A row 1000 pixels wide with 8-bit RGB is
            // (24000+7)/8 = 3000 bytes, 8192/3000 gives 2 rows, and the floor of 8 raises it to 8.
            int bytesPerRow = (layout.bitsPerSample * (layout.bandCount + layout.alphaChannelCount) * width + 7) / 8;
            int rowsIn8K = Math.max(8192 / bytesPerRow, 1);
            rowsPerStrip = Math.max(rowsIn8K, 8);
        }

        // Clamped to the image height, so the 8-row default on a 5-row image gives 5.
        return Math.min(rowsPerStrip, height);
    }

    private int resolveIndexedPhotometric(IndexColorModel icm, int photometric) {
        if (this.isBilevelPalette(icm)) {
            // A preset WhiteIsZero or BlackIsZero is kept. Otherwise black at index 0 gives
            // BlackIsZero (1) and white gives WhiteIsZero (0); any other palette gives 3.
            if (photometric != 1 && photometric != 0) {
                photometric = icm.getRed(0) == 0 ? 1 : 0;
            }
        } else {
            photometric = 3;
        }

        return photometric;
    }

    private boolean isBilevelPalette(IndexColorModel icm) {
        int red0 = icm.getRed(0);
        int red1 = icm.getRed(1);
        // True only for exactly two entries, each a grey that is pure black or pure white, and
        // different from each other.
        return icm.getMapSize() == 2 && red0 == icm.getGreen(0) && red0 == icm.getBlue(0) && red1 == icm.getGreen(1) && red1 == icm.getBlue(1) && (red0 == 0 || red0 == 255) && (red1 == 0 || red1 == 255) && red0 != red1;
    }

    private int photometricFromColorSpace(RenderedImage image) {
        ColorModel cm = image.getColorModel();
        if (cm == null) {
            return 1;
        } else {
            // ColorSpace TYPE_Lab (1) maps to CIELab (8), TYPE_YCbCr (3) to YCbCr (6), and
            // TYPE_CMYK (9) to separated (5). Other types and a null model give BlackIsZero (1).
            switch (cm.getColorSpace().getType()) {
                case 1:
                    return 8;
                case 3:
                    return 6;
                case 9:
                    return 5;
                default:
                    return 1;
            }
        }
    }

    private boolean isRgb8Layout(RenderedImage image, TiffOptions2 ifd, TiffImageWriter.SampleLayout layout) {
        SampleModel sm = image.getSampleModel();
        int[] sampleSizes = sm.getSampleSize();
        boolean isRgb = false;
        // Requires three 8-bit bands and an Exif IFD pointer (34665). The result is true only when
        // compression is also 6.
        if (layout.bandCount == 3 && sampleSizes[0] == 8 && sampleSizes[1] == 8 && sampleSizes[2] == 8) {
            int photometric = ifd.getPhotometricInterpretation();
            if (ifd.getTag(34665) != null) {
                if (ifd.getCompression() == 1 && (photometric == 2 || photometric == 6)) {
                    isRgb = true;
                } else if (ifd.getCompression() == 6) {
                    isRgb = true;
                }
            }
        }

        return isRgb && ifd.getCompression() == 6;
    }

    private int getBitsPerPixelHint(Map<String, Object> props) {
        // The key is read exactly as spelled, and its value must be an Integer.
        Object hint = props.get("bitspPixel");
        return hint != null ? (Integer) hint : 0;
    }

    private boolean isFaxCompression(int compression) {
        // CCITT codes: 2 (modified Huffman RLE), 3 (Group 3) and 4 (Group 4).
        return compression == 3 || compression == 4 || compression == 2;
    }

    /**
     * Sample layout computed once per populateIfd call. bandCount excludes alpha, and channelBits
     * holds one width per sample, bandCount plus alphaChannelCount entries.
     */
    private static class SampleLayout {
        final int     bandCount;
        final boolean hasAlpha;
        final boolean alphaPremultiplied;
        final int     alphaChannelCount;
        final int     bitsPerSample;
        final int[]   channelBits;

        SampleLayout(int bandCount, boolean hasAlpha, boolean alphaPremultiplied, int alphaChannels, int bitsPerSample, int[] channelBits) {
            this.bandCount = bandCount;
            this.hasAlpha = hasAlpha;
            this.alphaPremultiplied = alphaPremultiplied;
            this.alphaChannelCount = alphaChannels;
            this.bitsPerSample = bitsPerSample;
            this.channelBits = channelBits;
        }

        public boolean isRgba8888() {
            // Checks for four 8-bit samples, whether or not the fourth is alpha.
            return this.channelBits.length == 4 && this.channelBits[0] == 8 && this.channelBits[1] == 8 && this.channelBits[2] == 8 && this.channelBits[3] == 8;
        }
    }
}
