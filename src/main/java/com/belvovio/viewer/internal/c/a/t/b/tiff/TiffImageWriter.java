/*
 * Encodes javax.imageio images as TIFF onto a Stream2 output, either one page per write call or
 * several pages through the sequence methods. Each page passes through prepareImage: the image's
 * properties and encoder parameters are read, the image may be copied to a requested colour depth,
 * and a TiffOptions2 directory is filled in by configureTiffImage, starting from TiffMetadata when
 * the image carries it. The resulting TiffPageLoader goes to PageWriter with an ArrayWriter
 * created over the output in the chosen byte order. setOutput must come first; writeToSequence
 * also needs prepareWriteSequence, and endWriteSequence resets the shared page state.
 */
package com.belvovio.viewer.internal.c.a.t.b.tiff;

import com.belvovio.viewer.internal.imaging.core.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.imaging.core.runtime.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.geometry.ImageUtils;
import com.belvovio.viewer.internal.c.a.t.b.decoder.Rational;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffDirectory;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffPageLoader;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.TiffStreamFactory2;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.imaging.core.runtime.framework.pixels.ImagePixelConverter;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.tiff.PageWriter;
import com.belvovio.viewer.internal.c.a.t.b.dY.ResourceReleaser;
import com.belvovio.viewer.internal.imaging3.FormatId;
import com.belvovio.viewer.internal.imaging.core.runtime.framework.colorspaces.CmykColorSpace;
import com.belvovio.viewer.internal.imaging.core.runtime.framework.colormodels.Rgb48ColorModel;

import java.awt.color.ColorSpace;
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
     * Colour depths accepted from the colour-depth encoder parameter; the index of a match selects
     * the pixel format at the same index of colorDepthCodes, so both arrays must keep the same
     * length and order.
     */
    private static final int[] bitDepths = {1, 4, 8, 24, 32};
    /**
     * Pixel format codes handed to ImageUtils.copyImage and compared with
     * RasterBitmap.getPixelFormat; entry i goes with bitDepths[i].
     */
    private static final int[] colorDepthCodes = {196865, 197634, 198659, 137224, 2498570};

    /**
     * Wraps imageOutput; it is created in setOutput, released in dispose, and it is the stream
     * every ArrayWriter writes to.
     */
    private OffsetStream tiffOutput;
    private Stream2 imageOutput;
    /**
     * Set by prepareWriteSequence and cleared by endWriteSequence; writeToSequence refuses to run
     * while it is false.
     */
    private boolean sequenceStarted = false;
    /**
     * Carries the TIFF byte-order value passed to createIfd: write sets it to big-endian, while a
     * sequence starts it at 0 so prepareImage can supply the order.
     */
    private int pageIndex = 0;
    /**
     * In a sequence this writer is created for the first page and reused for later ones, so the
     * first page's byte order applies to all pages.
     */
    private ArrayWriter currentIfd = null;

    @Override
    public void setOutput(Object output) {
        // Only a Stream2 is accepted; any other non-null object is rejected with
        // IllegalArgumentException, and null detaches the writer.
        if (output instanceof Stream2) {
            imageOutput = (Stream2) output;
            tiffOutput = new OffsetStream(imageOutput);
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        } else {
            imageOutput = null;
            tiffOutput = null;
        }
    }

    @Override
    public void dispose() {
        // Releasing through ResourceReleaser and nulling the field makes a second dispose call do
        // nothing to the stream.
        if (tiffOutput != null) {
            ResourceReleaser.release(tiffOutput);
            tiffOutput = null;
        }
        currentIfd = null;
    }

    public TiffImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Image metadata defaults to a new TiffMetadata; stream metadata and metadata conversion
        // are not supported and return null.
        return TiffMetadata.create();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        // Starting a sequence resets the byte order to 0 and drops any writer, so the first
        // writeToSequence call creates a new ArrayWriter and header.
        if (imageOutput == null) {
            throw new InvalidOperationException2("stream is null");
        }
        sequenceStarted = true;
        pageIndex = 0;
        currentIfd = null;
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        if (!sequenceStarted) {
            throw new InvalidOperationException2("need to call prepareWriteSequence method");
        }
        if (imageOutput == null) {
            throw new InvalidOperationException2("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        // The byte order travels in a one-element array so prepareImage can return both the page
        // and an updated order; seeding it with 0 lets TiffMetadata choose the order, while
        // convertImage always replaces it.
        int[] byteOrder = new int[]{pageIndex};
        TiffPageLoader page = null;
        try {
            page = prepareImage(image, byteOrder);
            pageIndex = byteOrder[0];
            // Only the first page creates the writer and writes the header at offset 0; later
            // pages go through the same ArrayWriter.
            if (currentIfd == null) {
                currentIfd = createIfd(pageIndex);
            }
            // Passing true here makes writeImage hand false to PageWriter.writePage, whereas write
            // passes true; the finally block disposes the page loader whether or not writing
            // succeeds.
            writeImage(currentIfd, page, true);
        } finally {
            if (page != null) {
                page.dispose();
            }
        }
    }

    @Override
    public void endWriteSequence() throws IOException {
        // Dropping the writer means a later sequence or single write starts again from a new
        // header.
        sequenceStarted = false;
        pageIndex = 0;
        currentIfd = null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (imageOutput == null) {
            throw new InvalidOperationException2("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        // 0x4D4D ("MM"): big-endian byte order
        pageIndex = 19789;
        // Seeded with big-endian: convertImage overrides it with the options' byte order, while
        // the TiffMetadata path keeps it because the value is not 0.
        int[] byteOrder = new int[]{pageIndex};
        TiffPageLoader page = null;
        try {
            page = prepareImage(image, byteOrder);
            pageIndex = byteOrder[0];
            // Each single write builds a new writer, which seeks to offset 0, so repeated write
            // calls start over at the beginning of the output instead of appending.
            currentIfd = createIfd(pageIndex);
            writeImage(currentIfd, page, false);
        } finally {
            if (page != null) {
                page.dispose();
            }
        }
    }

    private ArrayWriter createIfd(int byteOrder) {
        ArrayWriter ifd = TiffStreamFactory2.createWriter(tiffOutput, byteOrder);
        // Seeking to 0 before writeHeader puts the TIFF header at the start of the output wherever
        // the stream was left.
        ifd.getStream().seek(0L, 0);
        TiffDirectory.writeHeader(ifd);
        return ifd;
    }

    private void writeImage(ArrayWriter ifd, TiffPageLoader page, boolean noClose) {
        // Options, page set, width and height all come from the prepared page; the flag passed on
        // is the inverse of noClose.
        PageWriter.writePage(page, ifd, !noClose, page.getOptions(), page.getPageSet(), page.getWidth(), page.getHeight());
    }

    private TiffPageLoader prepareImage(IIOImage image, int[] byteOrderOut) {
        // Order matters: properties are read from the original image, the colour-depth step may
        // replace img, and everything after works on that result with the same property map.
        RenderedImage img = image.getRenderedImage();
        Map<String, Object> properties = readProperties(img);
        img = resizeForColorDepth(img, properties);

        IIOMetadata meta = image.getMetadata();
        // Only TiffMetadata seeds the options; other metadata types are ignored and default
        // options are built instead.
        if (meta != null && meta instanceof TiffMetadata) {
            return convertImageWithMetadata(img, properties, (TiffMetadata) meta, byteOrderOut);
        }

        return convertImage(img, properties, byteOrderOut);
    }

    private TiffPageLoader convertImageWithMetadata(RenderedImage img, Map<String, Object> properties, TiffMetadata tiffMeta, int[] byteOrderOut) {
        int w = img.getWidth();
        int h = img.getHeight();

        TiffPageLoader frame = tiffMeta.getFrame();
        // Options start from the metadata frame's options and pass through configureTiffImage with
        // isTiff true, which keeps three 16-bit samples at 16 bits.
        TiffOptions2 options = new TiffOptions2(frame.getOptions());
        options = configureTiffImage(img, properties, options, true);
        TiffPageLoader pageContainer;
        // CMYK images with photometric 5 are written as their raw byte buffer and 48-bit RGB as
        // 16-bit samples turned into bytes, both through PageWriter.writeBytes, after which
        // fixCompression limits the compression. On every branch img must be a BufferedImage, or
        // the cast throws ClassCastException.
        if (options.getPhotometric() == 5
                && img.getColorModel().getColorSpace() instanceof CmykColorSpace) {
            byte[] imageData = copyByteData((BufferedImage) img);
            pageContainer = new PageWriter(options, w, h);
            ((PageWriter) pageContainer).writeBytes(imageData);
            fixCompression(options);
        } else if (options.getBitsPerPixel() == 48
                && img.getColorModel() instanceof Rgb48ColorModel) {
            byte[] imageData = toBytesFromRaster((BufferedImage) img);
            pageContainer = new PageWriter(options, w, h);
            ((PageWriter) pageContainer).writeBytes(imageData);
            fixCompression(options);
        } else {
            // All other layouts are passed as packed int pixels covering the full rectangle from
            // (0,0) to (w,h).
            pageContainer = new TiffPageLoader(options, w, h);
            int[] imageData = ImagePixelConverter.getPixels((BufferedImage) img);
            pageContainer.setPixels(new IntRectangle(0, 0, w, h), imageData);
        }
        // The page set of the metadata frame carries over to the new page.
        pageContainer.setPageSet(frame.getPageSet());

        // The metadata source's byte order is used only when none was chosen yet; write seeds
        // 19789, so only a caller starting from 0, as a new sequence does, gets it.
        if (byteOrderOut[0] == 0) {
            byteOrderOut[0] = tiffMeta.getSource().getByteOrder();
        }

        return pageContainer;
    }

    private TiffPageLoader convertImage(RenderedImage img, Map<String, Object> properties, int[] byteOrderOut) {
        int width = img.getWidth();
        int height = img.getHeight();

        // Without metadata the options start with rows per strip equal to the image height and
        // predictor 2 (horizontal differencing); configureTiffImage may later change both.
        TiffOptions2 options = new TiffOptions2(3);
        options.setRowsPerStrip(height);
        options.setPredictor(2);

        // dpiX and dpiY must be Float values when present; the value is stored in hundredths, so
        // 96.0 becomes 9600/100 and 72.25 becomes 7225/100, with digits past the second decimal
        // dropped by longValue.
        Object dpi = properties.get("dpiX");
        if (dpi != null && dpi != BufferedImage.UndefinedProperty) {
            options.setXResolution(new Rational(Float.valueOf(((float) dpi) * 100).longValue(), 100L));
        }
        dpi = properties.get("dpiY");
        if (dpi != null && dpi != BufferedImage.UndefinedProperty) {
            options.setYResolution(new Rational(Float.valueOf(((float) dpi) * 100).longValue(), 100L));
        }
        // Resolution unit 2 is inches, matching the dpi values read above.
        options.setResolutionUnit(2);
        options = configureTiffImage(img, properties, options, false);
        // Here the byte order always comes from the configured options, replacing whatever the
        // caller seeded.
        byteOrderOut[0] = options.getByteOrder();
        TiffPageLoader frame = new TiffPageLoader(options, width, height);
        int[] pixels = ImagePixelConverter.getPixels((BufferedImage) img);
        frame.setPixels(new IntRectangle(0, 0, width, height), pixels);
        return frame;
    }

    private Map<String, Object> readProperties(RenderedImage img) {
        Map<String, Object> result = new HashMap<String, Object>();

        String[] names = img.getPropertyNames();
        // getPropertyNames may return null, as it does for a BufferedImage without properties; the
        // map is then empty and every parameter lookup below finds nothing.
        if (names != null) {
            for (String name : names) {
                result.put(name, img.getProperty(name));
            }
        }
        return result;
    }

    private byte[] copyByteData(BufferedImage original) {
        DataBuffer buffer = original.getRaster().getDataBuffer();
        // Only byte-backed rasters are supported; the bytes are copied into a new array of the
        // same length, so the page does not share the image's buffer.
        if (buffer.getDataType() == DataBuffer.TYPE_BYTE) {
            byte[] originalData = ((DataBufferByte) original.getRaster().getDataBuffer()).getData();
            byte[] toData = new byte[originalData.length];
            System.arraycopy(originalData, 0, toData, 0, originalData.length);
            return toData;
        }
        throw new IllegalArgumentException("Not supported data type: " + buffer.getDataType());
    }

    private byte[] toBytesFromRaster(BufferedImage originalImage) {
        DataBuffer buffer = originalImage.getRaster().getDataBuffer();
        // 16-bit data, signed or unsigned, becomes two bytes per sample, and 8-bit data has each
        // pair of bytes swapped; any other data type throws IllegalArgumentException.
        if (buffer.getDataType() == DataBuffer.TYPE_USHORT) {
            return shortsToBytes(((DataBufferUShort) originalImage.getRaster().getDataBuffer()).getData());
        }
        if (buffer.getDataType() == DataBuffer.TYPE_SHORT) {
            return shortsToBytes(((DataBufferShort) originalImage.getRaster().getDataBuffer()).getData());
        }
        if (buffer.getDataType() == DataBuffer.TYPE_BYTE) {
            return swapByteOrder(((DataBufferByte) originalImage.getRaster().getDataBuffer()).getData());
        }
        throw new IllegalArgumentException("Not supported data type: " + buffer.getDataType());
    }

    private byte[] shortsToBytes(short[] shorts) {
        // Each sample is stored low byte first: 0x1234 becomes 0x34 then 0x12, and the output is
        // twice the input length.
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            short val = shorts[i];
            byte b1 = (byte) ((val >> 8) & 0xFF);
            byte b2 = (byte) ((val >> 0) & 0xFF);
            bytes[i * 2] = b2;
            bytes[i * 2 + 1] = b1;
        }
        return bytes;
    }

    private byte[] swapByteOrder(byte[] bytes) {
        byte[] swappedBytes = new byte[bytes.length];
        // Adjacent bytes trade places, so {1,2,3,4} becomes {2,1,4,3}; the loop reads i + 1, so
        // the input is expected to have even length.
        for (int i = 0; i < bytes.length; i += 2) {
            swappedBytes[i] = bytes[i + 1];
            swappedBytes[i + 1] = bytes[i];
        }
        return swappedBytes;
    }

    private TiffOptions2 configureTiffImage(RenderedImage image, Map<String, Object> properties, TiffOptions2 directory, boolean isTiff) {
        // Compression is settled first because the fax codes 2, 3 and 4 force one bit per sample
        // with photometric 0 (WhiteIsZero) and skip every later step.
        setCompressionFromParams(properties, directory);
        if (isFaxCompression(directory.getCompression())) {
            directory.setBitsPerSample(new int[]{1});
            directory.setPhotometric(0);
            return directory;
        }

        // The steps below depend on their order: setPhotometric runs before setColorMap, which
        // keeps a colour map only for photometric 3, and compression and photometric are final
        // before setStripLayout reads them.
        ImageLayout2 analysis = analyzeSamples(image, properties, isTiff);
        setPredictor(directory);
        updateFlags(image, directory);
        setPhotometric(image, directory, analysis);
        applyBitsPerSample(directory, analysis);
        setSampleFormat(image, directory, analysis);
        setExtraSamples(directory, analysis);
        setColorMap(image, directory, analysis);
        setResolution(image, directory, analysis);
        setImageSize(image, directory);
        setStripLayout(image, directory, analysis);

        return directory;
    }

    private RenderedImage resizeForColorDepth(RenderedImage img, Map<String, Object> properties) {
        // The colour-depth parameter must be 1, 4, 8, 24 or 32; any other value, 48 included,
        // throws ArgumentException2, so the 48 case in analyzeSamples is reached only through the
        // bitspPixel property.
        Integer value = findColorDepthParam(properties);
        if (value == null) {
            return img;
        }

        int param = -1;
        for (int i = 0; i < bitDepths.length; i++) {
            if (value == bitDepths[i]) {
                param = i;
                break;
            }
        }
        if (param == -1) {
            throw new ArgumentException2("Encoder.ColorDepth");
        }
        // Images that are not BufferedImage, or already have the requested pixel format, come back
        // unchanged; otherwise a copy in the matching format replaces the image. Example: depth 8
        // matches index 2 and selects colorDepthCodes[2].
        if (!(img instanceof BufferedImage)) {
            return img;
        }
        RasterBitmap bitmap = RasterBitmap.wrap((BufferedImage) img);
        int pixelFormat = colorDepthCodes[param];
        if (bitmap.getPixelFormat() == pixelFormat) {
            return img;
        }
        return ImageUtils.copyImage(bitmap, pixelFormat).getBufferedImage();
    }

    private Integer findColorDepthParam(Map<String, Object> properties) {
        FontInfo colorDepthCodec = FormatId.secondaryId.getGuid();
        // encoderParameters must be an Object[] of Object[] pairs, a FontInfo key then an Integer
        // value; the first pair whose key equals the colour-depth id wins, and any other shape
        // throws ClassCastException.
        Object encoderParams = properties.get("encoderParameters");
        if (encoderParams == null) {
            return null;
        }
        Object[] encoderParamsArray = (Object[]) encoderParams;
        for (Object entry : encoderParamsArray) {
            Object[] entryArray = (Object[]) entry;
            FontInfo codec = (FontInfo) entryArray[0];
            if (codec.equals(colorDepthCodec)) {
                return (Integer) entryArray[1];
            }
        }
        return null;
    }

    // Anything other than Deflate, Adobe Deflate, LZW or no compression falls back to LZW
    private void fixCompression(TiffOptions2 options) {
        if (options.getCompression() != 32946
                && options.getCompression() != 8
                && options.getCompression() != 5
                && options.getCompression() != 1) {
            options.setCompression(5);
        }
    }

    private void setCompressionFromParams(Map<String, Object> properties, TiffOptions2 img) {
        // An encoder parameter overrides the compression already in the options; without one the
        // existing value stays, so compression supplied by metadata survives.
        Integer param = findCompressionParam(properties);

        if (param == null) {
            param = img.getCompression();
        }

        // old-style JPEG is written as new-style JPEG
        switch (param) {
            case 6:
                param = 7;
                break;
            default:
                break;
        }

        img.setCompression(param);
    }

    // Maps the encoder's compression value to a TIFF compression code
    private Integer findCompressionParam(Map<String, Object> properties) {
        FontInfo compressionCodec = FormatId.tertiaryId.getGuid();
        Object encoderParams = properties.get("encoderParameters");
        if (encoderParams == null) {
            return null;
        }
        Object[] encoderParamsArray = (Object[]) encoderParams;
        // Each pair's value is unboxed to int before its key is compared, so every value in
        // encoderParameters must be an Integer. The first matching pair decides, and an unknown
        // value returns null, which leaves the options' compression as it was.
        for (Object value : encoderParamsArray) {
            Object[] entry = (Object[]) value;
            FontInfo codec = (FontInfo) entry[0];
            int param = (int) entry[1];
            if (codec.equals(compressionCodec)) {
                switch (param) {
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

    private ImageLayout2 analyzeSamples(RenderedImage original, Map<String, Object> properties, boolean isTiff) {
        SampleModel sampleModel = original.getSampleModel();
        ColorModel colorModel = original.getColorModel();
        int samplesPerPixel = sampleModel.getNumBands();
        // Alpha becomes one extra sample only when there are at least two bands; a single-band
        // image keeps its band as a colour sample. Associated alpha means premultiplied colours.
        boolean hasExtraSamples = colorModel != null && colorModel.hasAlpha();
        boolean alphaAssociated = hasExtraSamples && colorModel.isAlphaPremultiplied();
        int extraSamplesCount = 0;
        if (samplesPerPixel > 1 && hasExtraSamples) {
            samplesPerPixel -= 1;
            extraSamplesCount = 1;
        }

        // The requested depth comes from the colour-depth parameter, else the bitspPixel property,
        // else 0, which leaves the layout as read from the image.
        Integer colorDepthParam = findColorDepthParam(properties);

        if (colorDepthParam == null) {
            colorDepthParam = getBitsPerPixel(properties);
        }

        // Depth 48 forces three colour samples and no alpha; depth 32 forces three colour samples
        // plus one alpha, and alphaAssociated is not recomputed, so a forced alpha keeps the
        // image's premultiplied state.
        if (colorDepthParam == 48) {
            samplesPerPixel = 3;
            hasExtraSamples = false;
            extraSamplesCount = 0;
        } else if (colorDepthParam == 32) {
            samplesPerPixel = 3;
            hasExtraSamples = true;
            extraSamplesCount = 1;
        }

        int bitsPerSample = computeBitsPerSample(original, samplesPerPixel, extraSamplesCount, isTiff);
        int[] bitsPerSampleArray = createBitsArray(samplesPerPixel, extraSamplesCount, bitsPerSample);
        return new ImageLayout2(samplesPerPixel, hasExtraSamples, alphaAssociated, extraSamplesCount, bitsPerSample, bitsPerSampleArray);
    }

    private int computeBitsPerSample(RenderedImage image, int samplesPerPixel, int extraSamplesCount, boolean isTiff) {
        // Only colour samples set the width: the largest is rounded up to 4, 8, 16 or 32 bits,
        // while 1, 2, 4, 8 and 16 stay. Example: a 5-6-5 image has a largest sample of 6, which
        // becomes 8.
        int[] sampleSize = image.getSampleModel().getSampleSize();
        int bitsPerSample = 0;
        for (int i = 0; i < samplesPerPixel; i++) {
            bitsPerSample = Math.max(bitsPerSample, sampleSize[i]);
        }

        if (bitsPerSample == 3) {
            bitsPerSample = 4;
        } else if (bitsPerSample > 4 && bitsPerSample < 8) {
            bitsPerSample = 8;
        } else if (bitsPerSample > 8 && bitsPerSample < 16) {
            bitsPerSample = 16;
        } else if (bitsPerSample > 16) {
            bitsPerSample = 32;
        }

        // 16-bit results drop to 8 bits for four samples always and for three samples unless
        // isTiff is true, so 48-bit RGB keeps 16 bits only on the metadata path.
        int totalSamples = samplesPerPixel + extraSamplesCount;
        if (!isTiff && totalSamples == 3 && bitsPerSample == 16) {
            bitsPerSample = 8;
        }
        if (totalSamples == 4 && bitsPerSample == 16) {
            bitsPerSample = 8;
        }

        // A single 2-bit sample is widened to 4 bits, so a one-sample image is never written with
        // 2 bits.
        if (samplesPerPixel + extraSamplesCount == 1 && bitsPerSample == 2) {
            bitsPerSample = 4;
        }

        return bitsPerSample;
    }

    private int[] createBitsArray(int samplesPerPixel, int extraSamplesCount, int bitsPerSample) {
        // All samples, alpha included, share one width: three colour samples plus alpha at 8 bits
        // give {8, 8, 8, 8}.
        int[] bitsPerSampleArray = new int[samplesPerPixel + extraSamplesCount];
        Arrays.fill(bitsPerSampleArray, bitsPerSample);
        return bitsPerSampleArray;
    }

    private void setPredictor(TiffOptions2 img) {
        // Only forces PlanarConfiguration 1, storing all samples of a pixel together.
        if (img.getPlanarConfiguration() != 1) {
            img.setPlanarConfiguration(1);
        }
    }

    private void updateFlags(RenderedImage image, TiffOptions2 img) {
        if (shouldUpdateFlags(image, img)) {
            img.setPredictor(1);
        }
    }

    /**
     * The predictor is reset to 1 (none) unless the first sample is 8 bits and the predictor is 1
     * or 2 under a compression other than none (1) or PackBits (32773). Example: 8-bit samples
     * with predictor 2 keep it under LZW and lose it under PackBits.
     */
    private boolean shouldUpdateFlags(RenderedImage image, TiffOptions2 img) {
        int predictor = img.getPredictor();
        int bitsPerSample = image.getSampleModel().getSampleSize()[0];

        if (bitsPerSample == 8) {
            if (predictor == 1 || predictor == 2) {
                int compression = img.getCompression();
                return compression == 1
                        || compression == 32773;
            }
            return true;
        } else {
            return true;
        }
    }

    private void setPhotometric(RenderedImage image, TiffOptions2 img, ImageLayout2 analysis) {
        ColorModel colorModel = image.getColorModel();
        int photometric = -1;
        // A photometric already in the options is kept, except that palette (3) is dropped when
        // the image has no IndexColorModel; -1 means still undecided.
        if (img.getPhotometric() != -1) {
            photometric = img.getPhotometric();
            if (photometric == 3 && !(colorModel instanceof IndexColorModel)) {
                photometric = -1;
            }
        }
        // Three colour samples default to RGB (2); one indexed sample is decided from its palette;
        // anything else without a preset value follows the colour space.
        if (analysis.samplesPerPixel == 3) {
            if (photometric == -1) {
                photometric = 2;
            }
        } else if (analysis.samplesPerPixel == 1 && colorModel instanceof IndexColorModel) {
            photometric = paletteInterpretation((IndexColorModel) colorModel, photometric);
        } else if (photometric == -1) {
            photometric = photometricFromColorSpace(image);
        }

        // A four-sample 8-bit layout is never labelled WhiteIsZero or BlackIsZero; it becomes RGB
        // instead.
        if ((photometric == 1 || photometric == 0)
                && analysis.isRgba8888()) {
            photometric = 2;
        }

        img.setPhotometric(photometric);
    }

    private void applyBitsPerSample(TiffOptions2 img, ImageLayout2 layout) {
        img.setBitsPerSample(layout.bitsPerSampleArray);
    }

    private void setSampleFormat(RenderedImage image, TiffOptions2 img, ImageLayout2 layout) {
        // SampleFormat (tag 339) is set only when absent and only for 16- or 32-bit samples: 1
        // (unsigned) for 16-bit USHORT data, 3 (float) for 32-bit FLOAT data, else 2 (signed), so
        // 16-bit SHORT or 32-bit INT data is marked signed. One value is written per sample the
        // options report.
        if (img.getTag(339) == null && (layout.bitsPerSample == 16 || layout.bitsPerSample == 32)) {
            int dataType = image.getSampleModel().getDataType();
            int param;
            if (layout.bitsPerSample == 16 && dataType == DataBuffer.TYPE_USHORT) {
                param = 1;
            } else if (layout.bitsPerSample == 32 && dataType == DataBuffer.TYPE_FLOAT) {
                param = 3;
            } else {
                param = 2;
            }

            int[] values = new int[img.getSamplesPerPixel()];
            Arrays.fill(values, param);
            img.setSampleFormat(values);
        }
    }

    private void setExtraSamples(TiffOptions2 img, ImageLayout2 analysis) {
        // Without alpha any ExtraSamples tag (338) is removed; with alpha it is 1 for associated
        // (premultiplied) alpha and 2 for unassociated.
        if (!analysis.hasExtraSamples) {
            img.removeTag(338);
        } else {
            img.setExtraSamples((analysis.alphaAssociated) ? 1 : 2);
        }
    }

    private void setColorMap(RenderedImage image, TiffOptions2 img, ImageLayout2 analysis) {
        ColorModel colorModel = image.getColorModel();
        // A ColorMap tag (320) is kept only for palette images backed by an IndexColorModel;
        // otherwise any existing map is removed.
        if (img.getPhotometric() != 3 || !(colorModel instanceof IndexColorModel)) {
            img.removeTag(320);
            return;
        }

        IndexColorModel imageColorMap = (IndexColorModel) colorModel;
        // The map holds all red entries, then all green, then all blue, each block 2 to the power
        // of the bit depth long, so 4 bits give 3 × 16 entries. Palette entries past that range
        // are dropped and missing ones stay 0; each channel scales to 16 bits, so 255 becomes
        // 65535 and 128 becomes 32896.
        int[] colorMap = new int[3 * (1 << analysis.bitsPerSampleArray[0])];
        int rangeSize = 1 << analysis.bitsPerSampleArray[0];
        int mapSize = Math.min(rangeSize, imageColorMap.getMapSize());

        for (int i = 0; i < mapSize; i++) {
            colorMap[i] = imageColorMap.getRed(i) * 65535 / 255;
            colorMap[rangeSize + i] = imageColorMap.getGreen(i) * 65535 / 255;
            colorMap[2 * rangeSize + i] = imageColorMap.getBlue(i) * 65535 / 255;
        }

        img.setColorMap(colorMap);
    }

    private void setResolution(RenderedImage image, TiffOptions2 img, ImageLayout2 analysis) {
        // Tags 282 and 283 are XResolution and YResolution; when only one is present it is copied
        // to the other.
        TiffTagEntry xResolution = img.getTag(282);
        TiffTagEntry yResolution = img.getTag(283);
        if (xResolution == null && yResolution == null) {
            Rational resolutionRational;
            TiffTagEntry resolutionUnit = img.getTag(296);
            // With no unit or position tags (296, 286, 287) both resolutions become 1/1 with unit
            // 1. Otherwise the value derives from the larger side r: r/4 for inches, 100r/1016 for
            // centimetres, so a 1000 × 800 image gets 1000/4 or 100000/1016; other units give 1/1.
            if (resolutionUnit == null && img.getTag(286) == null
                    && img.getTag(287) == null) {
                resolutionRational = new Rational(1L, 1L);
                img.setResolutionUnit(1);
            } else {
                int unit = img.getResolutionUnit();
                int r = Math.max(image.getWidth(), image.getHeight());
                switch (unit) {
                    case 2:
                        resolutionRational = new Rational(r, 4L);
                        break;
                    case 3:
                        resolutionRational = new Rational((int) (100L * r), 1016L);
                        break;
                    default:
                        resolutionRational = new Rational(1L, 1L);
                        break;
                }
            }
            img.setXResolution(resolutionRational);
            img.setYResolution(resolutionRational);
        } else if (xResolution == null && yResolution != null) {
            img.setXResolution(img.getYResolution());
        } else if (xResolution != null && yResolution == null) {
            img.setYResolution(img.getXResolution());
        }
    }

    private void setImageSize(RenderedImage image, TiffOptions2 img) {
        // Width and length always come from the image, overriding any values in the options.
        img.setImageWidth(image.getWidth());
        img.setImageLength(image.getHeight());
    }

    private void setStripLayout(RenderedImage image, TiffOptions2 img, ImageLayout2 analysis) {
        int width = image.getWidth();
        int height = image.getHeight();
        // tileLength starts at the full width and tileHeight at the rows per strip, so each strip
        // spans the whole width.
        long rowsPerStrip = computeRowsPerStrip(image, img, analysis);
        int tileWidth = 0;
        int tileLength = width;
        int tileHeight = (int) rowsPerStrip;
        boolean useYCbCr = usesYCbCr(image, img, analysis);
        if (img.getCompression() == 7) {
            int jpegPackSizeW;
            int jpegPackSizeH;
            if (analysis.samplesPerPixel == 1) {
                jpegPackSizeW = 1;
                jpegPackSizeH = 1;
            } else {
                jpegPackSizeW = 2;
                jpegPackSizeH = 2;
            }

            if (tileWidth != 0) {
                int packW = 8 * jpegPackSizeW;
                int packH = 8 * jpegPackSizeH;
                tileLength = Math.max(packW * ((tileLength + (packW / 2)) / packW), packW);
                tileHeight = Math.max(packH * ((tileHeight + (packH / 2)) / packH), packH);
            } else if (rowsPerStrip < height) {
                // For JPEG with strips shorter than the image, rows per strip round to the nearest
                // multiple of 8 for one sample or 16 for more, never below it: 37 rows with three
                // samples become 16 × ((37 + 8) / 16) = 32.
                int packSize = 8 * Math.max(jpegPackSizeH, jpegPackSizeW);
                rowsPerStrip = tileHeight = Math.max(packSize * ((tileHeight + (packSize / 2)) / packSize), packSize);
            }
        } else if (useYCbCr) {
            // A YCbCr result sets the strip height to the full image height, so tilesDown below
            // comes out as 1.
            tileLength = width;
            tileHeight = height;
        } else if (tileWidth != 0) {
            if (tileLength % 16 != 0) {
                tileLength = Math.max(16 * ((tileLength + 8) / 16), 16);
            }
            if (tileHeight % 16 != 0) {
                tileHeight = Math.max(16 * ((tileHeight + 8) / 16), 16);
            }
        }

        // Both counts are ceiling divisions: a height of 100 with 32-row strips gives (100 + 31) /
        // 32 = 4.
        int tilesAcross = (width + tileLength - 1) / tileLength;
        int tilesDown = (height + tileHeight - 1) / tileHeight;

        if (tileWidth == 0) {
            // strips only: drop the tile tags
            img.removeTag(322);
            img.removeTag(323);
            img.removeTag(324);
            img.removeTag(325);
            // Rows per strip takes the rounded value from above, and the offset and byte-count
            // arrays each get one entry holding the strip count.
            img.setRowsPerStrip(rowsPerStrip);
            img.setStripOffsets(new long[]{tilesDown});
            img.setStripByteCounts(new long[]{tilesDown});
        }
    }

    private long computeRowsPerStrip(RenderedImage image, TiffOptions2 img, ImageLayout2 analysis) {
        int width = image.getWidth();
        int height = image.getHeight();

        long rowsInStrip;
        // An explicit RowsPerStrip tag (278) wins, with a negative value meaning the whole height.
        if (img.getTag(278) != null) {
            rowsInStrip = img.getRowsPerStrip();
            if (rowsInStrip < 0) {
                rowsInStrip = height;
            }
        } else {
            // Otherwise strips aim at 8 KiB, and bytesPerPixel holds the rounded-up byte count of
            // one row. Example: width 100 with three 8-bit samples gives 300 bytes and 8192 / 300
            // = 27 rows; width 4000 gives 12000 bytes, 0 rows, raised to the floor of 8. The
            // result is capped at the image height.
            final int stripBufferSize = 8 * 1024;
            final int bytesPerPixel = ((analysis.bitsPerSample * (analysis.samplesPerPixel + analysis.extraChannelCount)
                    * width + 7) / 8);
            final int rowsPerStrip = Math.max(Math.max((stripBufferSize / bytesPerPixel), 1), 8);
            rowsInStrip = rowsPerStrip;
        }
        return Math.min(rowsInStrip, height);
    }

    private int paletteInterpretation(IndexColorModel imageColorModel, int photometric) {
        // A black-and-white two-entry palette becomes BlackIsZero (1) when entry 0 is black and
        // WhiteIsZero (0) when it is white, unless the caller already chose one of those; any
        // other palette becomes photometric 3.
        if (isBilevelPalette(imageColorModel)) {
            if (photometric != 1 && photometric != 0) {
                int redColor = imageColorModel.getRed(0);
                if (redColor == 0) {
                    photometric = 1;
                } else {
                    photometric = 0;
                }
            }
        } else {
            photometric = 3;
        }
        return photometric;
    }

    private boolean isBilevelPalette(IndexColorModel imageColorModel) {
        // Bilevel means exactly two grey entries, one pure black and one pure white, in either
        // order.
        int redColor0 = imageColorModel.getRed(0);
        int redColor1 = imageColorModel.getRed(1);
        int mapSize = imageColorModel.getMapSize();
        return mapSize == 2
                && redColor0 == imageColorModel.getGreen(0)
                && redColor0 == imageColorModel.getBlue(0)
                && redColor1 == imageColorModel.getGreen(1)
                && redColor1 == imageColorModel.getBlue(1)
                && (redColor0 == 0 || redColor0 == 255)
                && (redColor1 == 0 || redColor1 == 255)
                && redColor0 != redColor1;
    }

    private int photometricFromColorSpace(RenderedImage image) {
        ColorModel colorModel = image.getColorModel();
        // Without a colour model the image counts as BlackIsZero; Lab, YCbCr and CMYK colour
        // spaces map to photometrics 8, 6 and 5, every other space to 1.
        if (colorModel == null) {
            return 1;
        }
        switch (colorModel.getColorSpace().getType()) {
            case ColorSpace.TYPE_Lab:
                return 8;
            case ColorSpace.TYPE_YCbCr:
                return 6;
            case ColorSpace.TYPE_CMYK:
                return 5;
            default:
                return 1;
        }
    }

    private boolean usesYCbCr(RenderedImage image, TiffOptions2 img, ImageLayout2 analysis) {
        boolean useYCbCr = false;
        int[] sampleSizes = image.getSampleModel().getSampleSize();

        // Whatever the branches set, the result is true only with three 8-bit colour samples, an
        // Exif IFD pointer tag (34665) and compression 6, because the final return also requires
        // compression 6.
        if (analysis.samplesPerPixel == 3 && sampleSizes[0] == 8
                && sampleSizes[1] == 8 && sampleSizes[2] == 8) {
            int photometric = img.getPhotometric();

            if (img.getTag(34665) != null) {
                if ((img.getCompression() == 1)
                        && (photometric == 2 || photometric == 6)) {
                    useYCbCr = true;
                } else if (img.getCompression() == 6) {
                    useYCbCr = true;
                }
            }
        }

        return useYCbCr && img.getCompression() == 6;
    }

    private int getBitsPerPixel(Map<String, Object> properties) {
        // bitspPixel must hold an Integer when present; absence gives 0, which matches neither
        // forced depth in analyzeSamples.
        Object bitsPerPixelObject = properties.get("bitspPixel");
        return bitsPerPixelObject != null ? (int) bitsPerPixelObject : 0;
    }

    private boolean isFaxCompression(int compression) {
        // Codes 2, 3 and 4 are the CCITT compressions, which configureTiffImage limits to one-bit
        // output.
        return compression == 3
                || compression == 4
                || compression == 2;
    }

    /**
     * Sample layout computed once by analyzeSamples and read by the photometric, bit-depth,
     * sample-format, extra-sample, colour-map and strip steps; samplesPerPixel counts colour
     * samples only, extraChannelCount is 0 or 1, and bitsPerSampleArray has one equal entry per
     * colour and alpha sample.
     */
    private static class ImageLayout2 {
        final int samplesPerPixel;
        final boolean hasExtraSamples;
        final boolean alphaAssociated;
        final int extraChannelCount;
        final int bitsPerSample;
        final int[] bitsPerSampleArray;

        ImageLayout2(int samplesPerPixel, boolean hasExtraSamples, boolean alphaAssociated, int extraChannelCount, int bitsPerSample, int[] bitsPerSampleArray) {
            this.samplesPerPixel = samplesPerPixel;
            this.hasExtraSamples = hasExtraSamples;
            this.alphaAssociated = alphaAssociated;
            this.extraChannelCount = extraChannelCount;
            this.bitsPerSample = bitsPerSample;
            this.bitsPerSampleArray = bitsPerSampleArray;
        }

        /**
         * True for any four 8-bit samples, whether the fourth is alpha or a fourth colour sample.
         */
        public boolean isRgba8888() {
            return bitsPerSampleArray.length == 4
                    && bitsPerSampleArray[0] == 8
                    && bitsPerSampleArray[1] == 8
                    && bitsPerSampleArray[2] == 8
                    && bitsPerSampleArray[3] == 8;
        }
    }
}
