/*
 * Encodes indexed images as GIF data on an AsyncStream, either as one complete image through write
 * or as a sequence through prepareWriteSequence, writeToSequence and endWriteSequence. Each frame
 * goes through writeFrame. Images that are not single-band indexed with at most 8 bits are first
 * converted or quantized, and a power-of-two palette is derived. Then the image descriptor, color
 * table and extensions are written, followed by the image data and, optionally, the trailer. Frame
 * parts come either from an EncoderMetadata attached to the image or from the image's
 * IndexColorModel. Sequence state is held in sequenceStarted, firstFrame and the shared encoder
 * stream.
 */
package com.belvovio.viewer.internal.imageio3;

import com.belvovio.viewer.internal.core.api.shapes3.base.FontFormatException2;
import com.belvovio.viewer.internal.core.api.shapes3.base.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.drawing9.ColorUtil;
import com.belvovio.viewer.internal.drawing9.OffsetStream;
import com.belvovio.viewer.internal.drawing9.PixelArray;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifHeader;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifIo;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.StreamConsumer;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.GraphicControl;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.LzwImageData;
import com.belvovio.viewer.internal.core.api.shapes3.common.pixels.PixelExtractor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.imaging.arrays.IntArrays;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

/**
 * Writes GIF images to a low level stream.
 */
public class GifImageWriter extends ImageWriter {
    /**
     * Set only by setOutput; write and writeToSequence throw ImageFormatException while it is
     * null.
     */
    private AsyncStream output = null;
    private boolean sequenceStarted = false;
    /**
     * True from prepareWriteSequence until the first writeToSequence, so only the first frame of a
     * sequence gets the descriptor, color table and extensions.
     */
    private boolean firstFrame = false;
    /**
     * Wraps output for a whole sequence; created in prepareWriteSequence, and writeExtensions also
     * writes metadata blocks through it.
     */
    private OffsetStream encoder;

    /**
     * Creates a {@code GifImageWriter} with a given <code>ImageWriterSpi</code>.
     *
     * @param originator the <code>ImageWriterSpi</code> instance that is
     *                   creating this object, or <code>null</code> if there is none.
     */
    public GifImageWriter(ImageWriterSpi originator) {
        super(originator);
    }

    @Override
    public void setOutput(Object output) {
        // Objects of any other type are ignored, leaving the previous output in place.
        if (output instanceof AsyncStream) {
            this.output = (AsyncStream) output;
        }
    }

    @Override
    public void reset() {
        sequenceStarted = false;
        firstFrame = false;
        this.output = null;
    }

    @Override
    public void dispose() {
        if (encoder != null) {
            encoder.dispose();
            encoder = null;
        }
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        // Call after setOutput: the encoder wraps whatever output is current at this moment, and a
        // later setOutput does not change it.
        sequenceStarted = true;
        firstFrame = true;
        encoder = new OffsetStream(output);
    }

    @Override
    public void writeToSequence(IIOImage iioimage, ImageWriteParam param) throws IOException {
        if (this.output == null) {
            throw new ImageFormatException("output == null!");
        }

        if (iioimage == null) {
            throw new IllegalArgumentException("image == null!");
        }

        if (iioimage.hasRaster()) {
            throw new FontFormatException2("canWriteRasters() == false!");
        }

        // Enforces the call order prepareWriteSequence, then writeToSequence, then
        // endWriteSequence.
        if (!sequenceStarted) {
            throw new ImageFormatException("prepareWriteSequence() was not invoked!");
        }

        RenderedImage renderedImage = iioimage.getRenderedImage();
        EncoderMetadata metadata = TypeUtil.cast(iioimage.getMetadata(), EncoderMetadata.class);
        // No trailer is written per frame; endWriteSequence writes it once after all frames.
        writeFrame(encoder, renderedImage, metadata, this.firstFrame, false);
        this.firstFrame = false;
    }

    @Override
    public void endWriteSequence() throws IOException {
        // Writes through the sequence encoder, so prepareWriteSequence must have run first.
        writeTrailer(encoder);
        if (encoder != null) {
            encoder.dispose();
        }

        sequenceStarted = false;
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return new EncoderMetadata();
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
    public void write(IIOMetadata streamMetadata, IIOImage iioimage, ImageWriteParam param) throws IOException {
        if (output == null) {
            throw new ImageFormatException("output == null!");
        }

        if (iioimage == null) {
            throw new IllegalArgumentException("iioimage == null!");
        }

        if (iioimage.hasRaster()) {
            throw new FontFormatException2("canWriteRasters() == false!");
        }

        RenderedImage image = iioimage.getRenderedImage();
        EncoderMetadata metadata = TypeUtil.cast(iioimage.getMetadata(), EncoderMetadata.class);
        // When metadata is present and its passthrough flag is false, its raw bytes are copied to
        // the output. In every other case a full image with header and trailer is encoded.
        if (isRawPassthrough(metadata)) {
            // write the stored bytes unchanged
            byte[] rawBytes = metadata.getRawBytes();
            output.write(rawBytes, 0, rawBytes.length);
            output.flush();
        } else {
            // A fresh stream is used for each call and disposed even if encoding throws. Metadata
            // is passed as null, so every part is built from the image's color model.
            final OffsetStream stream = new OffsetStream(output);
            try {
                this.writeFrame(stream, image, null, true, true);
            } finally {
                stream.dispose();
            }
        }
    }

    private boolean isRawPassthrough(EncoderMetadata metadata) {
        return metadata != null && !metadata.isPassthrough();
    }

    private void writeFrame(OffsetStream stream, RenderedImage image, EncoderMetadata metadata, boolean writeHeader, boolean writeTrailer) throws IOException {
        // After this step the image has an IndexColorModel, which buildPalette and writeImageData
        // cast to.
        if (needsConversion(image)) {
            image = toIndexedImage((BufferedImage) image);
        }

        // The palette is fitted before the header is written, so the descriptor and color table
        // see the padded length.
        PixelSource pixelSource = buildPalette(image, metadata);
        if (writeHeader) {
            writeImageDescriptor(image, metadata, pixelSource, stream);
            writeColorTable(pixelSource, stream);
            writeExtensions(metadata);
        }

        writeImageData(image, metadata, pixelSource, stream);
        if (writeTrailer) {
            writeTrailer(stream);
        }
    }

    /**
     * Collects the distinct ARGB values in first-seen, row-major order. More than 256 goes to
     * OctreeQuantizer; otherwise each value becomes one palette entry that keeps its alpha.
     * Example: a 2x1 image of red then blue yields a two-entry palette, with red at index 0 and
     * blue at 1.
     */
    private RenderedImage toIndexedImage(BufferedImage image) {
        final int w = image.getWidth();
        final int h = image.getHeight();
        Set<Integer> colorPanel = new LinkedHashSet<Integer>();
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                colorPanel.add(image.getRGB(x, y));
            }
        }

        if (colorPanel.size() > 256) {
            // quantization
            return OctreeQuantizer.quantize(image);
        }

        byte[] A = new byte[colorPanel.size()];
        byte[] R = new byte[colorPanel.size()];
        byte[] G = new byte[colorPanel.size()];
        byte[] B = new byte[colorPanel.size()];
        int index = 0;
        for (Integer val : colorPanel) {
            A[index] = (byte) ((val.intValue() >> 24) & 0xFF);
            R[index] = (byte) ((val.intValue() >> 16) & 0xFF);
            G[index] = (byte) ((val.intValue() >> 8) & 0xFF);
            B[index] = (byte) ((val.intValue() >> 0) & 0xFF);
            index++;
        }

        IndexColorModel indexColorModel = new IndexColorModel(8, colorPanel.size(), R, G, B, A);
        // Because every source color is in the palette, setRGB maps each pixel to its exact entry.
        BufferedImage ret = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, indexColorModel);
        for (int y = 0; y < image.getHeight(); ++y) {
            for (int x = 0; x < image.getWidth(); ++x) {
                ret.setRGB(x, y, image.getRGB(x, y));
            }
        }

        return ret;
    }

    private PixelSource buildPalette(RenderedImage image, EncoderMetadata metadata) {
        PixelSource colorPalette = null;
        if (metadata != null) {
            // With metadata, the palette comes from the screen descriptor's fill and the image's
            // color model is not consulted.
            colorPalette = metadata.getScreenDescriptor().getFill();
        } else {
            // Each index is packed into one ARGB int, keeping the alpha from the color model.
            IndexColorModel indexColorModel = (IndexColorModel) image.getColorModel();
            int[] intValues = new int[indexColorModel.getMapSize()];
            for (int i = 0; i < intValues.length; ++i) {
                int alpha = indexColorModel.getAlpha(i);
                int red = indexColorModel.getRed(i);
                int green = indexColorModel.getGreen(i);
                int blue = indexColorModel.getBlue(i);
                Color colorVal = new Color(red, green, blue, alpha);
                intValues[i] = ColorUtil.toArgb(colorVal);
            }

            colorPalette = new PixelArray(intValues);
        }

        // Only the palette padded by fitPalette is kept; the bit depth is recomputed later by
        // computeBitDepth.
        return new BitDepthPalette((byte) 0, colorPalette).fitPalette().getPalette();
    }

    private byte transparentIndex(RenderedImage image) {
        IndexColorModel icm = (IndexColorModel) image.getColorModel();
        // getTransparentPixel returns -1 when no pixel is transparent, and -1 casts to byte -1;
        // writeImageData checks for -1 separately.
        return (byte) icm.getTransparentPixel();
    }

    private byte computeBitDepth(PixelSource palette) {
        // On an already fitted palette the length is a power of two, so no padding happens and
        // only the depth is derived.
        return new BitDepthPalette((byte) 0, palette).fitPalette().getBitDepth();
    }

    private void writeImageDescriptor(RenderedImage image, EncoderMetadata metadata, PixelSource pixelSource, OffsetStream stream) {
        GifHeader imageInfo = metadata != null ? metadata.getImageDescriptor() : null;
        // Metadata without an image descriptor falls back to one built from the image size and the
        // palette.
        if (imageInfo == null) {
            byte packedFields;
            // With a palette, the packed fields take its getOpcode() value and a true flag;
            // without one, they take zero and false.
            if (pixelSource == null) {
                packedFields = GifHeader.buildPackedFields(0, false, false, (byte) 0);
            } else {
                packedFields = GifHeader.buildPackedFields(pixelSource.getOpcode(), true, false, (byte) 0);
            }

            imageInfo = new GifHeader(image.getWidth(), image.getHeight(), packedFields, (byte) 0xFF, (byte) 0);
        }

        imageInfo.write(stream);
    }

    private void writeColorTable(PixelSource pixelSource, OffsetStream stream) {
        if (pixelSource != null) {
            GifIo.writePalette(stream, pixelSource);
        }
    }

    private void writeExtensions(EncoderMetadata metadata) {
        if (metadata != null) {
            for (StreamConsumer extension : metadata.getScreenDescriptor().getBlocks()) {
                if (!(extension instanceof GraphicControl) && !(extension instanceof LzwImageData)) {
                    // Writes every screen-descriptor block except graphic controls and image data,
                    // which writeImageData emits with the frame. The blocks go to the sequence
                    // encoder, not to a stream argument, so encoder must exist whenever metadata
                    // is given.
                    extension.write(encoder.getBaseStream());
                }
            }
        }
    }

    private void writeImageData(RenderedImage image, EncoderMetadata metadata, PixelSource pixelSource, OffsetStream stream) throws IOException {
        if (metadata != null) {
            LzwImageData imageData = metadata.getImageData();
            // When present, the graphic control is written before the image data it belongs to.
            GraphicControl graphicControl = imageData.getGraphicControl();
            if (graphicControl != null) {
                graphicControl.write(stream.getBaseStream());
            }

            imageData.write(stream.getBaseStream());
        } else {
            byte transparencyIndex = transparentIndex(image);
            // Transparency is flagged only when the color model defines a transparent pixel, so
            // the byte -1 from transparentIndex is never used as a real index.
            boolean hasTransparency = ((IndexColorModel) image.getColorModel()).getTransparentPixel() != -1;
            GraphicControl graphicControl = new GraphicControl(0, hasTransparency, transparencyIndex, false, hasTransparency ? 2 : 0);
            graphicControl.write(stream.getBaseStream());

            // At this point the image is a BufferedImage, either converted or as given, so the
            // cast holds on this path.
            final int[] pixels = PixelExtractor.extractPixels((BufferedImage) image);
            LzwImageData imageData = null;
            try {
                // The bit depth is taken from the fitted palette. The image data is disposed in
                // finally even if storing or writing throws.
                imageData = new LzwImageData(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight(), pixelSource, false, false, computeBitDepth(pixelSource));
                imageData.storePixels(imageData.getBounds(), pixels);
                imageData.write(stream.getBaseStream());
            } finally {
                if (imageData != null) {
                    imageData.dispose();
                }
            }
        }
    }

    private void writeTrailer(OffsetStream stream) {
        stream.writeByte((byte) 0x3B);
        // Sets the stream length to the position just after the trailer, so nothing past it
        // remains.
        stream.setLength(stream.getPosition());
    }

    private boolean needsConversion(RenderedImage image) {
        SampleModel sm = image.getSampleModel();
        ColorModel cm = image.getColorModel();
        // Converts unless there is one indexed band of at most 8 bits. For example, TYPE_INT_RGB (3
        // bands) is converted and TYPE_BYTE_INDEXED (1 band, 8 bits) is not.
        return !(cm instanceof IndexColorModel) || sm.getNumBands() != 1 || sm.getSampleSize()[0] > 8 || cm.getComponentSize()[0] > 8;
    }

    /**
     * Pairs a palette with the bit depth it needs. fitPalette pads the palette to a power-of-two
     * length and derives that depth.
     */
    private static class BitDepthPalette {
        private byte bitDepth;
        private PixelSource palette;

        public BitDepthPalette(byte bitDepth, PixelSource palette) {
            this.bitDepth = bitDepth;
            this.palette = palette;
        }

        public byte getBitDepth() {
            return bitDepth;
        }

        public PixelSource getPalette() {
            return palette;
        }

        /**
         * Doubles the length from 2 until it reaches getOpcode(). Example: 5 entries goes 2, 4, 8,
         * giving depth 3 and a palette padded to 8 with trailing entries from
         * IntArrays.newIntArray. A null palette leaves the depth at its given value.
         */
        public BitDepthPalette fitPalette() {
            if (this.palette != null) {
                bitDepth = (byte) 1;
                int fittedLength = 2;
                while (fittedLength < palette.getOpcode()) {
                    fittedLength <<= 1;
                    bitDepth++;
                }

                // Caps the depth at 8 and the length at 256; longer palettes are cut to their
                // first 256 values by the copy below.
                if ((bitDepth & 0xFF) > 8) {
                    bitDepth = (byte) 8;
                    fittedLength = 1 << 8;
                }

                // Copies the first min(old, new) values, so the array is padded when shorter and
                // truncated when longer.
                if (fittedLength != palette.getOpcode()) {
                    int[] values = palette.getValues();
                    int[] fittedValues = IntArrays.newIntArray(fittedLength);
                    System.arraycopy(values, 0, fittedValues, 0, Math.min(fittedValues.length, values.length));
                    palette = new PixelArray(fittedValues);
                }

                // Palettes of 1 or 2 entries keep a length of 2 but report depth 2, so the
                // returned depth is never below 2.
                if ((bitDepth & 0xFF) < 2) {
                    bitDepth = (byte) 2;
                }
            }

            return this;
        }
    }
}
