/*
 * Encodes a RenderedImage as TIFF into a Stream2, either as one image through write or as several
 * frames through prepareWriteSequence, writeToSequence and endWriteSequence, which must be called
 * in that order after setOutput. Each write builds a PageRenderer in prepareImageData. That step
 * reads the image properties, may convert the colour depth, and then builds the directory either
 * from PageMetadata or from defaults. configureDirectory fills the TiffOptions2 used by either
 * builder. createIfd then writes the file header, and RasterPageDecoder.decodeImage emits the
 * page. The fields sequenceStarted, frameIndex and currentIfd carry state between calls within one
 * sequence.
 */
package com.belvovio.viewer.internal.imageio;

import com.belvovio.viewer.internal.shaded.imaging.common.core.pixels.PixelExtractor;
import com.belvovio.viewer.internal.shaded.imaging.common.core.colorspace.ChromaticityColorSpace;
import com.belvovio.viewer.internal.c.a.a.c.graphics.ImageHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Guid2;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.IfdWriter;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.PageRenderer;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;
import com.belvovio.viewer.internal.colormodel.Rgb48ColorModel;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.shaded.imaging.common.core.drawing.RasterImage2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.FormatId;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.render.cache.ResourceReleaser;
import com.belvovio.viewer.internal.tiff.RasterPageDecoder;
import com.belvovio.viewer.internal.tiff.io.DataWriter;
import com.belvovio.viewer.internal.tiff.io.ImageDataFactory;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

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
     * Colour depths accepted from the encoderParameters entry keyed by FormatId.identifierTwo.
     * convertColorDepth throws ArgumentException2 for any other value and takes its target code
     * from DEPTH_CODES at the same index.
     */
    private static final int[] SUPPORTED_DEPTHS = {1, 4, 8, 24, 32};
    // Pixel format codes for the depths above, entry by entry.
    private static final int[] DEPTH_CODES = {196865, 197634, 198659, 137224, 2498570};
    /**
     * Set only by prepareWriteSequence and cleared by endWriteSequence; writeToSequence refuses to
     * run while it is false.
     */
    private boolean sequenceStarted = false;
    /**
     * Passed through prepareImageData in a one-element array so the directory builders can replace
     * it. The resulting value becomes the index given to ImageDataFactory.createWriter.
     */
    private int frameIndex = 0;
    /**
     * Created by the first writeToSequence call and reused for later frames of the same sequence;
     * write replaces it on every call.
     */
    private DataWriter currentIfd = null;
    private Stream2 imageOutput;
    /**
     * Wraps imageOutput; createIfd writes through this adapter and dispose releases it.
     */
    private StreamWrapper outputAdapter;

    /**
     * Only a Stream2 is accepted. Null clears the output; any other value is rejected with
     * IllegalArgumentException.
     */
    public void setOutput(Object output) {
        if (output instanceof Stream2) {
            this.imageOutput = (Stream2) output;
            // A new StreamWrapper is made on each call; an earlier adapter is not released here.
            this.outputAdapter = new StreamWrapper(this.imageOutput);
        } else {
            if (output != null) {
                throw new IllegalArgumentException("Illegal output type!");
            }
            this.imageOutput = null;
            this.outputAdapter = null;
        }
    }

    /**
     * Releases the stream adapter and forgets the current writer; imageOutput itself is left as it
     * was.
     */
    public void dispose() {
        if (this.outputAdapter != null) {
            ResourceReleaser.release(this.outputAdapter);
            this.outputAdapter = null;
        }

        this.currentIfd = null;
    }

    public TiffImageWriter(ImageWriterSpi spi) {
        super(spi);
    }

    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    /**
     * Hands callers an empty PageMetadata. Passing such an object back inside an IIOImage steers
     * prepareImageData onto buildDirectoryFromMetadata.
     */
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return PageMetadata.createEmpty();
    }

    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    /**
     * No conversion is done, so only PageMetadata objects supplied by the caller reach the
     * metadata-driven path.
     */
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    public boolean canWriteSequence() {
        return true;
    }

    /**
     * Requires setOutput first. Resetting frameIndex to 0 tells buildDirectoryFromMetadata to take
     * the start IFD from the document. Clearing currentIfd makes the first frame create a fresh
     * writer.
     */
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        if (this.imageOutput == null) {
            throw new InvalidOperationException2("stream is null");
        } else {
            this.sequenceStarted = true;
            this.frameIndex = 0;
            this.currentIfd = null;
        }
    }

    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        if (!this.sequenceStarted) {
            throw new InvalidOperationException2("need to call prepareWriteSequence method");
        } else if (this.imageOutput == null) {
            throw new InvalidOperationException2("output == null!");
        } else if (image == null) {
            throw new IllegalArgumentException("image == null!");
        } else {
            PageRenderer page = null;
            // frameIndex travels in an array so that prepareImageData can report a changed value
            // back.
            int[] frameIndexHolder = new int[]{this.frameIndex};

            try {
                page = this.prepareImageData(image, frameIndexHolder);
                this.frameIndex = frameIndexHolder[0];
                // Only the first frame of a sequence creates the writer. createIfd seeks to offset
                // 0 and writes the header, so calling it per frame would rewrite the header each
                // time.
                if (this.currentIfd == null) {
                    this.currentIfd = this.createIfd(this.frameIndex);
                }

                // true marks sequence mode; writeImageData passes its negation on to decodeImage.
                this.writeImageData(this.currentIfd, page, true);
            } finally {
                // The page is disposed even when encoding throws; it stays null if
                // prepareImageData itself failed.
                if (page != null) {
                    page.dispose();
                }
            }
        }
    }

    /**
     * Only resets state; nothing is flushed or written here.
     */
    public void endWriteSequence() throws IOException {
        this.sequenceStarted = false;
        this.frameIndex = 0;
        this.currentIfd = null;
    }

    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (this.imageOutput == null) {
            throw new InvalidOperationException2("output == null!");
        } else if (image == null) {
            throw new IllegalArgumentException("image == null!");
        } else {
            PageRenderer page = null;
            // Seeds frameIndex with the characters 'M' and 'M' packed into one int (0x4D4D).
            // buildDefaultDirectory overwrites it with the byte order of the options.
            // buildDirectoryFromMetadata keeps it because it is non-zero.
            this.frameIndex = 'M' << 8 | 'M';
            int[] frameIndexHolder = new int[]{this.frameIndex};

            try {
                page = this.prepareImageData(image, frameIndexHolder);
                this.frameIndex = frameIndexHolder[0];
                // Every single-image write creates a new writer, which seeks to 0 and writes the
                // header again.
                this.currentIfd = this.createIfd(this.frameIndex);
                this.writeImageData(this.currentIfd, page, false);
            } finally {
                if (page != null) {
                    page.dispose();
                }
            }
        }
    }

    /**
     * Binds a DataWriter to the output adapter with the given index, rewinds the underlying stream
     * to offset 0 and writes the file header through it.
     */
    private DataWriter createIfd(int index) {
        DataWriter writer = ImageDataFactory.createWriter(this.outputAdapter, index);
        writer.getStream().seek(0L, 0);
        IfdWriter.writeHeader(writer);
        return writer;
    }

    private void writeImageData(DataWriter writer, PageRenderer page, boolean sequence) {
        // Options, cache, handle and bounds all come from the page. The boolean argument is true
        // for single writes and false for sequence frames.
        RasterPageDecoder.decodeImage(page, writer, !sequence, page.getOptions(), page.getCache(), page.createHandle(), page.getBounds());
    }

    /**
     * Properties are read before depth conversion because convertColorDepth looks up
     * encoderParameters in them, and the same map then feeds the directory builders. Null
     * metadata, or metadata of any other type than PageMetadata, falls back to the default
     * directory.
     */
    private PageRenderer prepareImageData(IIOImage image, int[] frameIndexHolder) {
        RenderedImage renderedImage = image.getRenderedImage();
        Map properties = this.readImageProperties(renderedImage);
        renderedImage = this.convertColorDepth(renderedImage, properties);
        IIOMetadata metadata = image.getMetadata();
        return metadata != null && metadata instanceof PageMetadata ? this.buildDirectoryFromMetadata(renderedImage, properties, (PageMetadata) metadata, frameIndexHolder) : this.buildDefaultDirectory(renderedImage, properties, frameIndexHolder);
    }

    /**
     * Starts from a copy of the options of the metadata's current page, which configureDirectory
     * then adjusts with fromMetadata set to true. Every branch casts the image to BufferedImage,
     * so other RenderedImage types throw ClassCastException.
     */
    private PageRenderer buildDirectoryFromMetadata(RenderedImage image, Map<String, Object> properties, PageMetadata metadata, int[] frameIndexHolder) {
        int width = image.getWidth();
        int height = image.getHeight();
        PageRenderer sourcePage = metadata.getCurrentPage();
        TiffOptions2 options = this.configureDirectory(image, properties, new TiffOptions2(sourcePage.getOptions()), true);
        PageRenderer page;
        // Photometric 5 with a ChromaticityColorSpace model: the raw byte buffer is copied and
        // decoded as it is, instead of going through packed int pixels.
        if (options.getPhotometricInterpretation() == 5 && image.getColorModel().getColorSpace() instanceof ChromaticityColorSpace) {
            byte[] data = this.copyByteData((BufferedImage) image);
            page = new RasterPageDecoder(options, width, height);
            ((RasterPageDecoder) page).decode(data);
            this.applyLzwFallback(options);
        } else if (options.getTotalBitsPerSample() == 48 && image.getColorModel() instanceof Rgb48ColorModel) {
            byte[] samples = this.extractRawSamples((BufferedImage) image);
            page = new RasterPageDecoder(options, width, height);
            ((RasterPageDecoder) page).decode(samples);
            this.applyLzwFallback(options);
        } else {
            // Any other case stores the whole image as packed int pixels in one region that starts
            // at the origin.
            page = new PageRenderer(options, width, height);
            int[] pixels = PixelExtractor.extractPixels((BufferedImage) image);
            page.writeRegion(new Rectangle2(0, 0, width, height), pixels);
        }

        // The new page takes the cache of the source page.
        page.setCache(sourcePage.getCache());
        // A zero index, as left by prepareWriteSequence, is replaced by the document's start IFD;
        // the non-zero seed from write is kept.
        if (frameIndexHolder[0] == 0) {
            frameIndexHolder[0] = metadata.getDocument().getStartIfd();
        }

        return page;
    }

    /**
     * Builds options from scratch for images without PageMetadata. It passes 3 to the TiffOptions2
     * constructor, makes one strip span all rows, sets predictor 2 and takes resolution from the
     * dpiX and dpiY properties. configureDirectory, with fromMetadata false, then fills in the
     * rest.
     */
    private PageRenderer buildDefaultDirectory(RenderedImage image, Map<String, Object> properties, int[] frameIndexHolder) {
        int width = image.getWidth();
        int height = image.getHeight();
        TiffOptions2 options = new TiffOptions2(3);
        options.setRowsPerStrip(height);
        options.setPredictor(2);
        Object dpi = properties.get("dpiX");
        if (dpi != null && dpi != BufferedImage.UndefinedProperty) {
            // Scales dpi by 100 and truncates it to a long, so 72.5 becomes 7250/100 and 96.004
            // becomes 9600/100. The property value must be a Float, or the cast throws.
            options.setXResolution(new Rational(Float.valueOf((float) dpi * 100.0F).longValue(), 100L));
        }

        dpi = properties.get("dpiY");
        if (dpi != null && dpi != BufferedImage.UndefinedProperty) {
            options.setYResolution(new Rational(Float.valueOf((float) dpi * 100.0F).longValue(), 100L));
        }

        // Unit 2 is set whether or not any dpi property was found.
        options.setResolutionUnit(2);
        options = this.configureDirectory(image, properties, options, false);
        // The holder receives the byte order of the finished options, replacing the seed from
        // write or the 0 from a sequence.
        frameIndexHolder[0] = options.getByteOrder();
        PageRenderer page = new PageRenderer(options, width, height);
        int[] pixels = PixelExtractor.extractPixels((BufferedImage) image);
        page.writeRegion(new Rectangle2(0, 0, width, height), pixels);
        return page;
    }

    /**
     * Copies every named property into the map; a null name list yields an empty map.
     */
    private Map<String, Object> readImageProperties(RenderedImage image) {
        HashMap properties = new HashMap();
        String[] propertyNames = image.getPropertyNames();
        if (propertyNames != null) {
            for (String name : propertyNames) {
                properties.put(name, image.getProperty(name));
            }
        }

        return properties;
    }

    /**
     * Only TYPE_BYTE buffers (type 0) are accepted. The bytes are copied, so the decoder gets its
     * own array rather than the image's.
     */
    private byte[] copyByteData(BufferedImage image) {
        DataBuffer dataBuffer = image.getRaster().getDataBuffer();
        if (dataBuffer.getDataType() == 0) {
            byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
            byte[] copy = new byte[data.length];
            System.arraycopy(data, 0, copy, 0, data.length);
            return copy;
        } else {
            throw new IllegalArgumentException("Not supported data type: " + dataBuffer.getDataType());
        }
    }

    /**
     * Returns two bytes per 16-bit sample, low byte first. TYPE_USHORT (1) and TYPE_SHORT (2)
     * buffers go through shortsToBytes, while TYPE_BYTE (0) buffers have each adjacent pair
     * swapped.
     */
    private byte[] extractRawSamples(BufferedImage image) {
        DataBuffer dataBuffer = image.getRaster().getDataBuffer();
        if (dataBuffer.getDataType() == 1) {
            return this.shortsToBytes(((DataBufferUShort) image.getRaster().getDataBuffer()).getData());
        } else if (dataBuffer.getDataType() == 2) {
            return this.shortsToBytes(((DataBufferShort) image.getRaster().getDataBuffer()).getData());
        } else if (dataBuffer.getDataType() == 0) {
            return this.swapBytePairs(((DataBufferByte) image.getRaster().getDataBuffer()).getData());
        } else {
            throw new IllegalArgumentException("Not supported data type: " + dataBuffer.getDataType());
        }
    }

    /**
     * Writes each short low byte first, so 0x1234 becomes 0x34 followed by 0x12, and the result is
     * twice as long as the input.
     */
    private byte[] shortsToBytes(short[] values) {
        byte[] bytes = new byte[values.length * 2];

        for (int index = 0; index < values.length; ++index) {
            short value = values[index];
            byte high = (byte) (value >> 8 & 255);
            byte low = (byte) (value >> 0 & 255);
            bytes[index * 2] = low;
            bytes[index * 2 + 1] = high;
        }

        return bytes;
    }

    /**
     * Swaps the bytes within each pair, so {1, 2, 3, 4} becomes {2, 1, 4, 3}. It expects an even
     * length; with an odd length the read at index + 1 throws ArrayIndexOutOfBoundsException.
     */
    private byte[] swapBytePairs(byte[] bytes) {
        byte[] swapped = new byte[bytes.length];
        int index = 0;

        while (index < bytes.length) {
            swapped[index] = bytes[index + 1];
            swapped[index + 1] = bytes[index];
            index += 2;
        }

        return swapped;
    }

    /**
     * Compression is set first because needsSampleFix, isTiled and setStripLayout read it. For the
     * codes isCcittCompression accepts, the image is forced to one 1-bit sample with photometric
     * 0, and every later step, size and strip layout included, is skipped. Otherwise the order
     * matters: setPhotometric must come before setColorMap and setStripLayout, which read the
     * photometric value it stores.
     */
    private TiffOptions2 configureDirectory(RenderedImage image, Map<String, Object> properties, TiffOptions2 options, boolean fromMetadata) {
        TiffOptions2 result;
        this.setCompression(properties, options);
        if (this.isCcittCompression(options.getCompressionType())) {
            options.setBitsPerSample(new int[]{1});
            options.setPhotometricInterpretation(0);
            result = options;
        } else {
            PixelFormat2 format = this.analyzeSamples(image, properties, fromMetadata);
            this.setPlanarConfig(options);
            this.setSampleFormatFlag(image, options);
            this.setPhotometric(image, options, format);
            this.setBitsPerSample(options, format);
            this.setSampleFormatTags(image, options, format);
            this.setAlphaTag(options, format);
            this.setColorMap(image, options, format);
            this.setResolution(image, options, format);
            this.setImageSize(image, options);
            this.setStripLayout(image, options, format);
            result = options;
        }

        return result;
    }

    /**
     * Without a depth parameter the image passes through unchanged. Only BufferedImage inputs are
     * converted; other image types come back as they are even when the depth is valid. A copy at
     * the matching DEPTH_CODES entry is made only when raster.getFrameCount() differs from that
     * code.
     */
    private RenderedImage convertColorDepth(RenderedImage image, Map<String, Object> properties) {
        RenderedImage result = image;
        Integer colorDepth = this.findCompressionParam(properties);
        if (colorDepth == null) {
            return image;
        } else {
            int depthIndex = -1;

            for (int index = 0; index < SUPPORTED_DEPTHS.length; ++index) {
                if (colorDepth == SUPPORTED_DEPTHS[index]) {
                    depthIndex = index;
                    break;
                }
            }

            // Example: a depth of 16 is not in SUPPORTED_DEPTHS, so depthIndex stays -1 and
            // ArgumentException2 is thrown.
            if (depthIndex == -1) {
                throw new ArgumentException2("Encoder.ColorDepth");
            } else {
                if (image instanceof BufferedImage) {
                    RasterImage2 raster = RasterImage2.fromBufferedImage((BufferedImage) image);
                    int depthCode = DEPTH_CODES[depthIndex];
                    if (raster.getFrameCount() != depthCode) {
                        result = ImageHelper.copyImage(raster, depthCode).toRenderedImage();
                    }
                }

                return result;
            }
        }
    }

    /**
     * encoderParameters must be an Object[] of two-element Object[] pairs {Guid2, Integer}; other
     * shapes throw ClassCastException. Returns the value of the first pair whose Guid2 equals the
     * one from FormatId.identifierTwo, or null when none does.
     */
    private Integer findCompressionParam(Map<String, Object> properties) {
        Guid2 parameterId = FormatId.identifierTwo.getGuid();
        Object parameters = properties.get("encoderParameters");
        if (parameters == null) {
            return null;
        } else {
            Object[] entries = (Object[]) parameters;

            for (Object entry : entries) {
                Object[] pair = (Object[]) entry;
                if (((Guid2) pair[0]).equals(parameterId)) {
                    return (Integer) pair[1];
                }
            }

            return null;
        }
    }

    /**
     * Keeps the codes 32946, 8, 5 and 1 and replaces any other compression with 5. It is called
     * only on the two raw-buffer paths of buildDirectoryFromMetadata.
     */
    private void applyLzwFallback(TiffOptions2 options) {
        int compression = options.getCompressionType();
        if (compression != 32946 && compression != 8 && compression != 5 && compression != 1) {
            options.setCompressionType(5);
        }

    }

    /**
     * A mapped encoder parameter wins. Without one, the compression already held by the options
     * stays, for example whatever TiffOptions2(3) set on the default path.
     */
    private void setCompression(Map<String, Object> properties, TiffOptions2 options) {
        Integer compression = this.mapCompressionParam(properties);
        if (compression == null) {
            compression = options.getCompressionType();
        }

        // Old-style JPEG (6) is written as JPEG (7).
        switch (compression) {
            case 6:
                compression = 7;
            // case 6 has no break, so it rewrites the value and then falls into the shared setter.
            default:
                options.setCompressionType(compression);
        }
    }

    /**
     * Translates the identifierThree encoder value into a compression code: 2→5, 3→3, 4→4, 5→32773
     * and 6→1. An unknown value returns null at the first matching pair, and the caller then keeps
     * the existing compression. Each pair's value is unboxed before its key is compared.
     */
    private Integer mapCompressionParam(Map<String, Object> properties) {
        Guid2 parameterId = FormatId.identifierThree.getGuid();
        Object parameters = properties.get("encoderParameters");
        if (parameters == null) {
            return null;
        } else {
            Object[] entries = (Object[]) parameters;

            for (Object entry : entries) {
                Object[] pair = (Object[]) entry;
                Guid2 entryId = (Guid2) pair[0];
                int value = (Integer) pair[1];
                if (entryId.equals(parameterId)) {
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

    /**
     * With more than one band and an alpha-bearing colour model, one band counts as an extra
     * channel. The bits-per-pixel hint comes from the identifierTwo parameter, else the bitspPixel
     * property, else 0. A hint of 48 forces three colour channels without alpha, 32 forces three
     * plus one alpha, and any other value leaves the model's counts. Example: a 4-band ARGB image
     * with no hint yields 3 colour channels and 1 extra.
     */
    private PixelFormat2 analyzeSamples(RenderedImage image, Map<String, Object> properties, boolean fromMetadata) {
        SampleModel sampleModel = image.getSampleModel();
        ColorModel colorModel = image.getColorModel();
        int colorChannels = sampleModel.getNumBands();
        boolean hasAlpha = colorModel != null && colorModel.hasAlpha();
        boolean alphaPremultiplied = hasAlpha && colorModel.isAlphaPremultiplied();
        int extraChannels = 0;
        if (colorChannels > 1 && hasAlpha) {
            --colorChannels;
            extraChannels = 1;
        }

        Integer bitsPerPixel = this.findCompressionParam(properties);
        if (bitsPerPixel == null) {
            bitsPerPixel = this.getBitsPerPixel(properties);
        }

        if ((int) bitsPerPixel == 48) {
            colorChannels = 3;
            hasAlpha = false;
            extraChannels = 0;
        } else if ((int) bitsPerPixel == 32) {
            colorChannels = 3;
            hasAlpha = true;
            extraChannels = 1;
        }

        int bitsPerSample = this.computeBitsPerSample(image, colorChannels, extraChannels, fromMetadata);
        int[] bitsPerChannel = this.createBitsArray(colorChannels, extraChannels, bitsPerSample);
        return new PixelFormat2(colorChannels, hasAlpha, alphaPremultiplied, extraChannels, bitsPerSample, bitsPerChannel);
    }

    /**
     * Takes the widest sample among the colour bands and rounds it up: 3 becomes 4, 5 to 7 become
     * 8, 9 to 15 become 16 and anything above 16 becomes 32. Then 16 bits drop to 8 for four
     * channels, and for three channels unless fromMetadata is set; a single 2-bit channel becomes
     * 4. Example: RGB 5-6-5 gives 6, rounded to 8.
     */
    private int computeBitsPerSample(RenderedImage image, int colorChannels, int extraChannels, boolean fromMetadata) {
        int bits = 0;
        int[] sampleSize = image.getSampleModel().getSampleSize();

        for (int band = 0; band < colorChannels; ++band) {
            bits = Math.max(bits, sampleSize[band]);
        }

        if (bits == 3) {
            bits = 4;
        } else if (bits > 4 && bits < 8) {
            bits = 8;
        } else if (bits > 8 && bits < 16) {
            bits = 16;
        } else if (bits > 16) {
            bits = 32;
        }

        int channelCount = colorChannels + extraChannels;
        if (!fromMetadata && channelCount == 3 && bits == 16) {
            bits = 8;
        }

        if (channelCount == 4 && bits == 16) {
            bits = 8;
        }

        if (colorChannels + extraChannels == 1 && bits == 2) {
            bits = 4;
        }

        return bits;
    }

    /**
     * Every channel, alpha included, gets the same width.
     */
    private int[] createBitsArray(int colorChannels, int extraChannels, int bits) {
        int[] bitsArray = new int[colorChannels + extraChannels];
        Arrays.fill(bitsArray, bits);
        return bitsArray;
    }

    /**
     * Planar configuration is forced to 1 whatever the source options held.
     */
    private void setPlanarConfig(TiffOptions2 options) {
        if (options.getPlanarConfiguration() != 1) {
            options.setPlanarConfiguration(1);
        }

    }

    private void setSampleFormatFlag(RenderedImage image, TiffOptions2 options) {
        if (this.needsSampleFix(image, options)) {
            options.setPredictor(1);
        }

    }

    /**
     * True unless the first band is 8 bits with predictor 1 or 2; in that case it is true only for
     * compression 1 or 32773. Example: an 8-bit band with predictor 2 and compression 5 gives
     * false, so the predictor stays 2. A 16-bit band always gives true, which resets the predictor
     * to 1.
     */
    private boolean needsSampleFix(RenderedImage image, TiffOptions2 options) {
        boolean result = true;
        int predictor = options.getPredictor();
        if (image.getSampleModel().getSampleSize()[0] == 8 && (predictor == 1 || predictor == 2)) {
            int compression = options.getCompressionType();
            result = compression == 1 || compression == 32773;
        }

        return result;
    }

    /**
     * An existing photometric value is kept, except 3 without an IndexColorModel, which is cleared
     * to -1. Three colour channels default to 2, one indexed channel defers to resolvePhotometric,
     * and other layouts without a value use the colour space. Finally, 0 or 1 becomes 2 when the
     * format has four 8-bit channels.
     */
    private void setPhotometric(RenderedImage image, TiffOptions2 options, PixelFormat2 format) {
        ColorModel colorModel = image.getColorModel();
        int photometric = -1;
        if (options.getPhotometricInterpretation() != -1) {
            photometric = options.getPhotometricInterpretation();
            if (photometric == 3 && !(colorModel instanceof IndexColorModel)) {
                photometric = -1;
            }
        }

        if (format.colorChannels == 3) {
            if (photometric == -1) {
                photometric = 2;
            }
        } else if (format.colorChannels == 1 && colorModel instanceof IndexColorModel) {
            photometric = this.resolvePhotometric((IndexColorModel) colorModel, photometric);
        } else if (photometric == -1) {
            photometric = this.photometricFromColorSpace(image);
        }

        if ((photometric == 1 || photometric == 0) && format.hasEightBitRgba()) {
            photometric = 2;
        }

        options.setPhotometricInterpretation(photometric);
    }

    private void setBitsPerSample(TiffOptions2 options, PixelFormat2 format) {
        options.setBitsPerSample(format.bitsPerChannel);
    }

    /**
     * With alpha, setExtraSamples gets 2, or 1 when premultiplied. Without alpha, tag 338 is
     * removed, so a value copied from source options does not survive.
     */
    private void setAlphaTag(TiffOptions2 options, PixelFormat2 format) {
        if (!format.hasAlpha) {
            options.removeTag(338);
        } else {
            byte extraSamples = 2;
            if (format.alphaPremultiplied) {
                extraSamples = 1;
            }

            options.setExtraSamples(extraSamples);
        }

    }

    /**
     * Runs only when tag 339 is absent and samples are 16 or 32 bits wide. The value defaults to
     * 2, becomes 1 for 16-bit TYPE_USHORT data and 3 for 32-bit TYPE_FLOAT data, and is repeated
     * once per sample per pixel. Example: 16-bit TYPE_SHORT data yields 2 for each sample.
     */
    private void setSampleFormatTags(RenderedImage image, TiffOptions2 options, PixelFormat2 format) {
        byte sampleFormat = 2;
        if (options.getTag(339) == null && (format.bitsPerSample == 16 || format.bitsPerSample == 32)) {
            int dataType = image.getSampleModel().getDataType();
            if (format.bitsPerSample == 16 && dataType == 1) {
                sampleFormat = 1;
            } else if (format.bitsPerSample == 32 && dataType == 4) {
                sampleFormat = 3;
            }

            int[] sampleFormats = new int[options.getSamplesPerPixel()];
            Arrays.fill(sampleFormats, sampleFormat);
            options.setSampleFormat(sampleFormats);
        }

    }

    /**
     * Writes all reds, then all greens, then all blues, each block 2^bits entries long, with 8-bit
     * values scaled to 16 bits: 255 becomes 65535 and 128 becomes 32896. Entries past the palette
     * size stay 0, and palette entries past 2^bits are dropped. Example: 4 bits gives 16 entries
     * per block and a 48-int array.
     */
    private void setColorMap(RenderedImage image, TiffOptions2 options, PixelFormat2 format) {
        ColorModel colorModel = image.getColorModel();
        if (options.getPhotometricInterpretation() == 3 && colorModel instanceof IndexColorModel) {
            IndexColorModel indexModel = (IndexColorModel) colorModel;
            int[] colorMap = new int[3 * (1 << format.bitsPerChannel[0])];
            int entryCount = 1 << format.bitsPerChannel[0];
            int limit = Math.min(entryCount, indexModel.getMapSize());

            for (int index = 0; index < limit; ++index) {
                colorMap[index] = indexModel.getRed(index) * 65535 / 255;
                colorMap[entryCount + index] = indexModel.getGreen(index) * 65535 / 255;
                colorMap[2 * entryCount + index] = indexModel.getBlue(index) * 65535 / 255;
            }

            options.setColorMap(colorMap);
        } else {
            // Any other combination removes tag 320 from the options.
            options.removeTag(320);
        }

    }

    /**
     * If only one of tags 282 and 283 exists, its value is copied to the other; if both exist,
     * nothing changes. With neither, both become 1/1 with unit 1, unless tag 296, 286 or 287 is
     * present. In that case unit 2 gives the longer side over 4 and unit 3 gives the longer side ×
     * 100 / 1016, the same on both axes. Example: an 800×600 image gives 800/4 for unit 2 and
     * 80000/1016 for unit 3.
     */
    private void setResolution(RenderedImage image, TiffOptions2 options, PixelFormat2 format) {
        TiffTagValue xResolutionTag = options.getTag(282);
        TiffTagValue yResolutionTag = options.getTag(283);
        if (xResolutionTag != null || yResolutionTag != null) {
            if (xResolutionTag == null && yResolutionTag != null) {
                options.setXResolution(options.getYResolution());
            } else if (xResolutionTag != null && yResolutionTag == null) {
                options.setYResolution(options.getXResolution());
            }
        } else {
            TiffTagValue resolutionUnitTag = options.getTag(296);
            Rational resolution;
            if (resolutionUnitTag == null && options.getTag(286) == null && options.getTag(287) == null) {
                resolution = new Rational(1L, 1L);
                options.setResolutionUnit(1);
            } else {
                int resolutionUnit = options.getResolutionUnit();
                int maxSide = Math.max(image.getWidth(), image.getHeight());
                switch (resolutionUnit) {
                    case 2:
                        resolution = new Rational(maxSide, 4L);
                        break;
                    case 3:
                        resolution = new Rational((maxSide * 100), 1016L);
                        break;
                    default:
                        resolution = new Rational(1L, 1L);
                }
            }

            options.setXResolution(resolution);
            options.setYResolution(resolution);
        }

    }

    private void setImageSize(RenderedImage image, TiffOptions2 options) {
        options.setImageWidth(image.getWidth());
        options.setImageLength(image.getHeight());
    }

    private void setStripLayout(RenderedImage image, TiffOptions2 options, PixelFormat2 format) {
        int width = image.getWidth();
        int height = image.getHeight();
        long rowsPerStrip = this.computeRowsPerStrip(image, options, format);
        boolean useTiles = false;
        int tileWidth = width;
        int tileHeight = (int) rowsPerStrip;
        boolean wholeImage = this.isTiled(image, options, format);
        // For compression 7 split into strips, the strip height is rounded to the nearest multiple
        // of 16 for colour or 8 for one channel, and is at least one block. Example: 27 rows gives
        // (27+8)/16=2, so 32 for colour, and (27+4)/8=3, so 24 for gray.
        if (options.getCompressionType() == 7) {
            int horizontalFactor;
            int verticalFactor;
            if (format.colorChannels == 1) {
                horizontalFactor = 1;
                verticalFactor = 1;
            } else {
                horizontalFactor = 2;
                verticalFactor = 2;
            }

            if (useTiles) {
                horizontalFactor *= 8;
                verticalFactor *= 8;
                tileWidth = horizontalFactor * ((tileWidth + horizontalFactor / 2) / horizontalFactor);
                tileWidth = Math.max(tileWidth, horizontalFactor);
                tileHeight = verticalFactor * ((tileHeight + verticalFactor / 2) / verticalFactor);
                tileHeight = Math.max(tileHeight, verticalFactor);
            } else if (rowsPerStrip < (long) height) {
                int blockSize = 8 * Math.max(verticalFactor, horizontalFactor);
                int roundedHeight = blockSize * ((tileHeight + blockSize / 2) / blockSize);
                tileHeight = Math.max(roundedHeight, blockSize);
                rowsPerStrip = (long) tileHeight;
            }
        } else if (wholeImage) {
            tileWidth = width;
            tileHeight = height;
        } else if (useTiles) {
            if (tileWidth % 16 != 0) {
                tileWidth = 16 * ((tileWidth + 8) / 16);
                tileWidth = Math.max(tileWidth, 16);
            }

            if (tileHeight % 16 != 0) {
                tileHeight = 16 * ((tileHeight + 8) / 16);
                tileHeight = Math.max(tileHeight, 16);
            }
        }

        // Ceiling division: a height of 100 with 32-row strips gives (100+31)/32 = 4.
        long tilesAcross = (long) ((width + tileWidth - 1) / tileWidth);
        long tilesDown = (long) ((height + tileHeight - 1) / tileHeight);
        // rowsPerStrip here may be the rounded value from the compression 7 branch, which can
        // exceed the image height.
        if (!useTiles) {
            options.removeTag(322);
            options.removeTag(323);
            options.removeTag(324);
            options.removeTag(325);
            options.setRowsPerStrip(rowsPerStrip);
            options.setStripOffsets(new long[]{tilesDown});
            options.setStripByteCounts(new long[]{tilesDown});
        }

    }

    /**
     * An explicit tag 278 wins, and a negative value there means the full height. Otherwise the
     * strip aims at 8192 bytes but never drops below 8 rows, and the result is capped at the image
     * height. Example: for 8-bit RGB, width 100 gives 300 bytes per row and 27 rows; width 1000
     * gives 2 rows, raised to 8.
     */
    private long computeRowsPerStrip(RenderedImage image, TiffOptions2 options, PixelFormat2 format) {
        long rowsPerStrip = 0L;
        int width = image.getWidth();
        int height = image.getHeight();
        if (options.getTag(278) != null) {
            rowsPerStrip = options.getRowsPerStrip();
            if (rowsPerStrip < 0L) {
                rowsPerStrip = (long) height;
            }
        } else {
            int targetStripBytes = 8192;
            int bitsPerPixel = format.bitsPerSample * (format.colorChannels + format.extraChannels);
            int bytesPerRow = (bitsPerPixel * width + 7) / 8;
            rowsPerStrip = (long) Math.max(targetStripBytes / bytesPerRow, 1);
            rowsPerStrip = (long) Math.max((int) rowsPerStrip, 8);
        }

        rowsPerStrip = Math.min(rowsPerStrip, (long) height);
        return rowsPerStrip;
    }

    /**
     * A two-entry black-and-white palette keeps an existing 0 or 1; otherwise it picks 1 when
     * entry 0 is black and 0 when entry 0 is white. Any other palette is written as 3, replacing
     * the value passed in.
     */
    private int resolvePhotometric(IndexColorModel colorModel, int photometric) {
        int resolved;
        if (this.isBinaryPalette(colorModel)) {
            resolved = photometric;
            if (photometric != 1 && photometric != 0) {
                resolved = colorModel.getRed(0) == 0 ? 1 : 0;
            }

            photometric = resolved;
        } else {
            photometric = 3;
        }

        return photometric;
    }

    /**
     * True only for exactly two gray entries, each 0 or 255 and different from each other, such as
     * {0, 255} or {255, 0}.
     */
    private boolean isBinaryPalette(IndexColorModel colorModel) {
        int firstRed = colorModel.getRed(0);
        int secondRed = colorModel.getRed(1);
        boolean firstIsExtreme;
        boolean secondIsExtreme;
        boolean result;
        if (colorModel.getMapSize() == 2 && firstRed == colorModel.getGreen(0) && firstRed == colorModel.getBlue(0) && secondRed == colorModel.getGreen(1) && secondRed == colorModel.getBlue(1)) {
            firstIsExtreme = firstRed == 0 || firstRed == 255;
            secondIsExtreme = secondRed == 0 || secondRed == 255;
            result = firstIsExtreme && secondIsExtreme && firstRed != secondRed;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Maps ColorSpace.TYPE_Lab (1) to 8, TYPE_YCbCr (3) to 6 and TYPE_CMYK (9) to 5. A null model
     * and every other type give 1.
     */
    private int photometricFromColorSpace(RenderedImage image) {
        int photometric = 1;
        ColorModel colorModel = image.getColorModel();
        if (colorModel == null) {
            photometric = 1;
        } else {
            switch (colorModel.getColorSpace().getType()) {
                case 1:
                    photometric = 8;
                    break;
                case 3:
                    photometric = 6;
                    break;
                case 9:
                    photometric = 5;
                    break;
                default:
                    photometric = 1;
            }
        }

        return photometric;
    }

    /**
     * Requires three 8-bit colour bands and tag 34665. The final line also requires compression 6,
     * so compression 1 alone never yields true.
     */
    private boolean isTiled(RenderedImage image, TiffOptions2 options, PixelFormat2 format) {
        boolean result = false;
        int[] sampleSize = image.getSampleModel().getSampleSize();
        if (format.colorChannels == 3 && sampleSize[0] == 8 && sampleSize[1] == 8 && sampleSize[2] == 8) {
            int photometric = options.getPhotometricInterpretation();
            if (options.getTag(34665) != null) {
                if (options.getCompressionType() == 1 && (photometric == 2 || photometric == 6)) {
                    result = true;
                } else if (options.getCompressionType() == 6) {
                    result = true;
                }
            }
        }

        result = result && options.getCompressionType() == 6;
        return result;
    }

    /**
     * A missing bitspPixel property reads as 0, which matches neither the 48 nor the 32 override
     * in analyzeSamples.
     */
    private int getBitsPerPixel(Map<String, Object> properties) {
        Object value = properties.get("bitspPixel");
        return value != null ? (Integer) value : 0;
    }

    private boolean isCcittCompression(int compression) {
        return compression == 3 || compression == 4 || compression == 2;
    }

    /**
     * Holds the channel layout computed by analyzeSamples and read by the option setters.
     * bitsPerChannel has colorChannels + extraChannels entries, all equal to bitsPerSample.
     */
    private static class PixelFormat2 {
        final int colorChannels;
        final boolean hasAlpha;
        final boolean alphaPremultiplied;
        final int extraChannels;
        final int bitsPerSample;
        final int[] bitsPerChannel;

        PixelFormat2(int colorChannels, boolean hasAlpha, boolean alphaPremultiplied, int extraChannels, int bitsPerSample, int[] bitsPerChannel) {
            this.colorChannels = colorChannels;
            this.hasAlpha = hasAlpha;
            this.alphaPremultiplied = alphaPremultiplied;
            this.extraChannels = extraChannels;
            this.bitsPerSample = bitsPerSample;
            this.bitsPerChannel = bitsPerChannel;
        }

        /**
         * True only for exactly four channels of 8 bits each; setPhotometric uses it to switch 0
         * or 1 to 2.
         */
        public boolean hasEightBitRgba() {
            return this.bitsPerChannel.length == 4 && this.bitsPerChannel[0] == 8 && this.bitsPerChannel[1] == 8 && this.bitsPerChannel[2] == 8 && this.bitsPerChannel[3] == 8;
        }
    }
}
