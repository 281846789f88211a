/*
 * Encodes images as GIF through the ImageIO writer interface. write() either copies the raw bytes
 * of unmodified metadata, or encodes one image with headers and trailer. The sequence path needs
 * setOutput, then prepareWriteSequence, any number of writeToSequence calls, and finally
 * endWriteSequence. Headers are written only for the first image and the trailer only at the end.
 * Both encoding paths go through writeImage. It converts non-indexed images to a palette, builds a
 * power-of-two colour table, then writes the descriptor, colour table, extensions, graphic control
 * extension and frame data.
 */
package com.belvovio.viewer.internal.imaging.lib.core.impl.gif;

import com.belvovio.viewer.internal.buffers.ColorHelper2;
import com.belvovio.viewer.internal.buffers.PixelStream;
import com.belvovio.viewer.internal.imaging.lib.core.impl.graphics.common.base.util.buffers.stream.pixel.encoding.SimpleColorPalette;
import com.belvovio.viewer.internal.imaging.lib.core.impl.CharClass.GifBlock2;
import com.belvovio.viewer.internal.imaging.lib.core.impl.CharClass.GifColorTableWriter;
import com.belvovio.viewer.internal.imaging.lib.core.impl.CharClass.ScreenDescriptor;
import com.belvovio.viewer.internal.imaging.lib.core.impl.raster.PixelExtractor;
import com.belvovio.viewer.internal.engine.core.render.common.arrays.IntArrays;
import com.belvovio.viewer.internal.imaging.lib.core.impl.palette.ColorPalette2;
import com.belvovio.viewer.internal.imaging.engine.common.core.gif.GifFrame;
import com.belvovio.viewer.internal.imaging.engine.common.core.gif.GraphicControlExtension;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.io.Stream2;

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

public class GifImageWriter extends ImageWriter {

    private Stream2 output = null;

    private boolean sequencePrepared = false;

    private boolean firstInSequence = false;

    private PixelStream sequenceStream;

    public GifImageWriter(ImageWriterSpi originator) {
        super(originator);
    }

    @Override
    public void setOutput(Object output) {
        // Outputs that are not Stream2 are ignored and keep the previous output; with none set,
        // writes fail with "output == null!".
        if (output instanceof Stream2) {
            this.output = (Stream2) output;
        }
    }

    @Override
    public void reset() {
        // The sequence stream is not closed here; dispose closes it.
        this.sequencePrepared = false;
        this.firstInSequence = false;
        this.output = null;
    }

    @Override
    public void dispose() {
        if (this.sequenceStream != null) {
            this.sequenceStream.close();
            this.sequenceStream = null;
        }
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        this.sequencePrepared = true;
        this.firstInSequence = true;
        // The encoder wraps the current output, so setOutput must be called before this.
        this.sequenceStream = new PixelStream(this.output);
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        if (this.output == null) {
            throw new InvalidOperationException2("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        if (image.hasRaster()) {
            throw new NotSupportedException2("canWriteRasters() == false!");
        }

        if (!this.sequencePrepared) {
            throw new InvalidOperationException2("prepareWriteSequence() was not invoked!");
        }

        RenderedImage img = image.getRenderedImage();
        GifMetadata meta = CharFactory.cast(image.getMetadata(), GifMetadata.class);

        // Headers go out only for the first image in the sequence; the trailer is left to
        // endWriteSequence.
        this.writeImage(this.sequenceStream, img, meta, this.firstInSequence, false);

        this.firstInSequence = false;
    }

    @Override
    public void endWriteSequence() throws IOException {
        // The trailer is written before the stream is closed, so it ends up in the output.
        this.writeTrailer(this.sequenceStream);

        if (this.sequenceStream != null) {
            this.sequenceStream.close();
        }

        this.sequencePrepared = false;
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier inType, ImageWriteParam param) {
        return new GifMetadata();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier inType, ImageWriteParam param) {
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (this.output == null) {
            throw new InvalidOperationException2("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("iioimage == null!");
        }

        if (image.hasRaster()) {
            throw new NotSupportedException2("canWriteRasters() == false!");
        }

        RenderedImage img = image.getRenderedImage();
        GifMetadata meta = CharFactory.cast(image.getMetadata(), GifMetadata.class);

        // When metadata is present and not modified, its raw bytes are written as they are, and
        // the rendered image is not encoded at all.
        if (this.hasRawMetadata(meta)) {
            byte[] bytes = meta.getRawData();

            this.output.write(bytes, 0, bytes.length);
            this.output.flush();
        } else {
            PixelStream encoder = new PixelStream(this.output);

            try {
                // Metadata is passed as null, so the palette, descriptor and graphic control
                // extension all come from the image itself.
                this.writeImage(encoder, img, null, true, true);
            } finally {
                encoder.close();
            }
        }
    }

    private boolean hasRawMetadata(GifMetadata metadata) {
        return metadata != null && !metadata.isModified();
    }

    private void writeImage(PixelStream encoder, RenderedImage image, GifMetadata metadata, boolean includeHeaders, boolean includeTrailer) throws IOException {
        // Images that are not indexed single-band at 8 bits or less are converted first, because
        // the palette and transparency code cast the color model to IndexColorModel.
        if (this.needsConversion(image)) {
            image = this.toIndexed((BufferedImage) image);
        }

        // Built before any headers because the screen descriptor, the colour table and the frame
        // all depend on the palette's size.
        ColorPalette2 colorPalette = this.buildColorTable(image, metadata);

        if (includeHeaders) {
            this.writeScreenDescriptor(image, metadata, colorPalette, encoder);
            this.writeColorTable(colorPalette, encoder);
            this.writeExtensions(metadata);
        }

        this.writeImageData(image, metadata, colorPalette, encoder);

        if (includeTrailer) {
            this.writeTrailer(encoder);
        }
    }

    /**
     * Collects distinct ARGB values in first-seen order through the LinkedHashSet. Up to 256 of
     * them become an exact 8-bit palette with alpha; more are handed to
     * DiagonalPaintContext.reduceColors. An image with 3 distinct colours gets a 3-entry
     * IndexColorModel, ordered as met scanning rows from the top-left.
     */
    private RenderedImage toIndexed(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Set<Integer> set = new LinkedHashSet<Integer>();
        IndexColorModel indexed;
        BufferedImage bi = null;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                set.add(image.getRGB(x, y));
            }
        }

        if (set.size() > 256) {
            return DiagonalPaintContext.reduceColors(image);
        }

        byte[] a = new byte[set.size()];
        byte[] r = new byte[set.size()];
        byte[] g = new byte[set.size()];
        byte[] b = new byte[set.size()];
        int i = 0;

        for (int rgb : set) {
            a[i] = (byte) ((rgb >> 24) & 0xFF);
            r[i] = (byte) ((rgb >> 16) & 0xFF);
            g[i] = (byte) ((rgb >> 8) & 0xFF);
            b[i] = (byte) ((rgb >> 0) & 0xFF);

            i++;
        }

        // Always 8 bits per index, matching TYPE_BYTE_INDEXED, whatever the palette size.
        indexed = new IndexColorModel(8, set.size(), r, g, b, a);

        bi = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, indexed);

        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // setRGB maps each pixel onto the palette, and every source colour is present in
                // it.
                bi.setRGB(x, y, image.getRGB(x, y));
            }
        }

        return bi;
    }

    private ColorPalette2 buildColorTable(RenderedImage image, GifMetadata metadata) {
        IndexColorModel colorModel = null;
        ColorPalette2 palette = null;

        // Palette
        if (metadata != null) {
            // With metadata, the palette of the source GIF is taken over unchanged.
            palette = metadata.getGifImage().getColorModel();
        } else {
            // Build color table
            colorModel = (IndexColorModel) image.getColorModel();
            int[] buf = new int[colorModel.getMapSize()];

            // Copies every map entry, alpha included, into the int palette format.
            for (int i = 0; i < buf.length; i++) {
                int a = colorModel.getAlpha(i);
                int r = colorModel.getRed(i);
                int g = colorModel.getGreen(i);
                int b = colorModel.getBlue(i);

                buf[i] = ColorHelper2.toRgb(new Color(r, g, b, a));
            }

            palette = new SimpleColorPalette(buf);
        }

        ColorTable table = new ColorTable((byte) 0, palette);

        // Normalizing pads the palette to a power-of-two size, which is what the GIF colour table
        // stores.
        return table.normalize().getPalette();
    }

    /**
     * getTransparentPixel returns -1 when no entry is transparent, and that casts to byte -1. The
     * caller checks it separately before setting the transparency flag.
     */
    private byte getTransparentIndex(RenderedImage image) {
        IndexColorModel colorModel = (IndexColorModel) image.getColorModel();

        return (byte) colorModel.getTransparentPixel();
    }

    /**
     * Normalizes a second time only to read the bit depth. For an already normalized palette this
     * finds the same size and depth.
     */
    private byte bitDepthOf(ColorPalette2 palette) {
        ColorTable table = new ColorTable((byte) 0, palette);
        return table.normalize().getBitDepth();
    }

    /**
     * Reuses the descriptor stored in the metadata when there is one. Otherwise it builds one from
     * the image size and the palette size.
     */
    private void writeScreenDescriptor(RenderedImage image, GifMetadata metadata, ColorPalette2 palette, PixelStream encoder) {
        // Screen descriptor
        ScreenDescriptor d = null;

        if (metadata != null) {
            d = metadata.getScreenDescriptor();
        }

        if (d == null) {
            byte packedFields = 0;

            if (palette == null) {
                packedFields = ScreenDescriptor.packFields(0, false, false, (byte) 0);
            } else {
                packedFields = ScreenDescriptor.packFields(palette.size(), true, false, (byte) 0);
            }

            d = new ScreenDescriptor(
                    image.getWidth(),
                    image.getHeight(),
                    packedFields,
                    (byte) 0xFF,
                    (byte) 0
            );
        }

        d.write(encoder);
    }

    private void writeColorTable(ColorPalette2 palette, PixelStream encoder) {
        // Write color table
        if (palette != null) {
            GifColorTableWriter.write(encoder, palette);
        }
    }

    /**
     * Writes every block of the source GIF except graphic control extensions and frames, which
     * writeImageData handles for the current frame.
     */
    private void writeExtensions(GifMetadata metadata) {
        // Extensions
        if (metadata != null) {
            for (GifBlock2 each : metadata.getGifImage().getBlocks()) {
                if (!(each instanceof com.belvovio.viewer.internal.imaging.engine.common.core.gif.GraphicControlExtension) && !(each instanceof GifFrame)) {
                    each.writeTo(this.sequenceStream.getStream());
                }
            }
        }
    }

    private void writeImageData(RenderedImage image, GifMetadata metadata, ColorPalette2 palette, PixelStream encoder) throws IOException {
        GifFrame frame = null;
        com.belvovio.viewer.internal.imaging.engine.common.core.gif.GraphicControlExtension ext = null;

        // With metadata, the stored extension and frame are written as they are, and the supplied
        // image is not re-encoded.
        if (metadata != null) {
            GifFrame cur = metadata.getFrame();
            ext = cur.getControlExtension();

            // Write graphics extension
            if (ext != null) {
                ext.writeTo(encoder.getStream());
            }

            // Write current frame
            cur.writeTo(encoder.getStream());
        } else {
            // Write graphics extension
            byte b = this.getTransparentIndex(image);
            // The transparency flag is set whenever the color model has a transparent entry.
            boolean hasTransparency = ((IndexColorModel) image.getColorModel()).getTransparentPixel() != -1;
            // The transparency flag and the last argument are both chosen by whether the colour
            // model has a transparent entry.
            ext = new com.belvovio.viewer.internal.imaging.engine.common.core.gif.GraphicControlExtension(0, hasTransparency, b, false, (hasTransparency ? 0x02 : 0x00));

            ext.writeTo(encoder.getStream());

            // Write image frame
            int[] imgData = PixelExtractor.getPixels((BufferedImage) image);

            try {
                // The frame uses the image's own origin and size, the normalized palette and its
                // bit depth.
                frame = new GifFrame(
                        image.getMinX(),
                        image.getMinY(),
                        image.getWidth(),
                        image.getHeight(),
                        palette,
                        false,
                        false,
                        this.bitDepthOf(palette)
                );

                frame.saveArgb32Pixels(frame.getBounds(), imgData);
                frame.writeTo(encoder.getStream());
            } finally {
                // Disposed in finally so that its resources are released even when encoding or
                // writing throws.
                if (frame != null) {
                    frame.dispose();
                }
            }
        }
    }

    private void writeTrailer(PixelStream encoder) {
        // Write trailer
        encoder.writeByte((byte) 59);
        encoder.seekFromEnd(encoder.getPosition());
    }

    private boolean needsConversion(RenderedImage image) {
        SampleModel sampleModel = image.getSampleModel();
        ColorModel colorModel = image.getColorModel();

        // For example, TYPE_INT_ARGB has 4 bands and is converted, while an 8-bit single-band
        // indexed image passes through unchanged.
        return !(colorModel instanceof IndexColorModel) || (sampleModel.getNumBands() != 1) || (sampleModel.getSampleSize()[0] > 8) || (colorModel.getComponentSize()[0] > 8);
    }

    /**
     * Pairs a palette with its bit depth. normalize grows the palette to a power-of-two size of at
     * most 256 entries.
     */
    private static class ColorTable {

        private byte bitDepth;
        private ColorPalette2 palette;

        public ColorTable(byte bitDepth, ColorPalette2 palette) {
            this.bitDepth = bitDepth;
            this.palette = palette;
        }

        public byte getBitDepth() {
            return bitDepth;
        }

        public ColorPalette2 getPalette() {
            return this.palette;
        }

        /**
         * Doubles mapSize from 2 until it reaches the palette size, adding one bit each time. 5
         * colours give 8 entries and bit depth 3. 300 colours are clamped to 256 entries and 8
         * bits, keeping the first 256. 1 colour is padded to 2 entries, and its depth is raised to
         * 2. It modifies and returns this same instance; a null palette keeps the caller's bit
         * depth.
         */
        public ColorTable normalize() {
            ColorTable result = this;
            int mapSize = 0;

            if (this.palette != null) {
                this.bitDepth = 1;
                mapSize = 2;

                while (mapSize < this.palette.size()) {
                    mapSize <<= 1;
                    this.bitDepth++;
                }

                if ((this.bitDepth & 0xFF) > 8) {
                    this.bitDepth = 0x08;
                    mapSize = 256;
                }

                if (mapSize != this.palette.size()) {
                    int[] colors = this.palette.getColors();
                    // Entries past the old palette keep the new array's initial values.
                    int[] newColors = IntArrays.newIntArray(mapSize);

                    System.arraycopy(colors, 0, newColors, 0, Math.min(newColors.length, colors.length));
                    this.palette = new SimpleColorPalette(newColors);
                }

                if ((result.bitDepth & 0xFF) < 2) {
                    result.bitDepth = 0x02;
                }
            }

            return result;
        }
    }
}
