/*
 * Encodes images as GIF data through the ImageIO writer interface, writing into a Stream2 target
 * that setOutput must supply first. A single write either copies the raw bytes of single-frame
 * metadata or encodes one complete frame: logical screen descriptor, palette, graphic control,
 * image block and trailer. Sequences share one SubStream encoder: prepareWriteSequence creates it
 * and marks the first frame, each writeToSequence adds a frame (only the first one carries the
 * descriptor, palette and extensions), and endWriteSequence writes the trailer and releases the
 * encoder. Non-indexed input is converted to an indexed image first, through OctreeQuantizer when
 * it has more than 256 colors.
 */
package com.belvovio.viewer.internal.c.a.t.b.bmpreader;

import com.belvovio.viewer.internal.graphics.core.runtime.system.InvalidOperationException2;
import com.belvovio.viewer.internal.graphics.core.runtime.system.NotSupportedException2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.ColorHelper2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Palette;
import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;
import com.belvovio.viewer.internal.c.a.t.b.gif.LogicalScreenDescriptor;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlockIO;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlock2;
import com.belvovio.viewer.internal.gif.blocks4.ImageBlock;
import com.belvovio.viewer.internal.gif.blocks4.GraphicControlExtension;
import com.belvovio.viewer.internal.c.a.t.b.arrays2.ArrayFactory;
import com.belvovio.viewer.internal.graphics.core.runtime.formats.pixels.ImagePixelConverter;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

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
    /**
     * Set only when setOutput receives a Stream2; any other object is ignored, which leaves the
     * previous value in place, or null, which makes write and writeToSequence throw.
     */
    private Stream2 output = null;

    /**
     * Encoder shared by the sequence methods, created in prepareWriteSequence and released in
     * endWriteSequence or dispose; writeExtensions always writes through this field's stream.
     */
    private SubStream encoder;
    private boolean sequenceStarted = false;
    /**
     * True from prepareWriteSequence until the first writeToSequence finishes; writeFrame uses it
     * to decide whether the descriptor, palette and extension blocks are written.
     */
    private boolean firstFrame = false;

    public GifImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        if (output instanceof Stream2)
            this.output = (Stream2) output;
    }

    @Override
    public void reset() {
        // The encoder is not touched here; only dispose releases it.
        this.sequenceStarted = false;
        this.firstFrame = false;
        this.output = null;
    }

    @Override
    public void dispose() {
        if (this.encoder != null) {
            this.encoder.dispose();
            this.encoder = null;
        }
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata)
            throws IOException {
        this.sequenceStarted = true;
        this.firstFrame = true;
        // Wraps whatever output is set at this moment, so setOutput must come before this call.
        this.encoder = new SubStream(this.output);
    }

    @Override
    public void writeToSequence(IIOImage iioimage, ImageWriteParam param)
            throws IOException {
        // Checks run in this order, so a missing output is reported before a missing image, raster
        // input or unstarted sequence.
        if (this.output == null)
            throw new InvalidOperationException2("output == null!");
        if (iioimage == null)
            throw new IllegalArgumentException("image == null!");
        if (iioimage.hasRaster())
            throw new NotSupportedException2("canWriteRasters() == false!");
        if (!this.sequenceStarted)
            throw new InvalidOperationException2(
                    "prepareWriteSequence() was not invoked!");

        RenderedImage image = iioimage.getRenderedImage();
        // When the coerced metadata is non-null, the palette, descriptor and frame blocks all come
        // from it rather than from the image.
        BmpImageMetadata private_metadata = TypeHelper.coerce(iioimage.getMetadata(), BmpImageMetadata.class);

        // The trailer is never written per frame here; endWriteSequence writes it once after the
        // last frame.
        writeFrame(this.encoder, image, private_metadata, this.firstFrame, false);
        this.firstFrame = false;
    }

    @Override
    public void endWriteSequence() throws IOException {
        // Ends the stream with the trailer byte and cuts the encoder's length at that position
        // before releasing it.
        writeTrailer(this.encoder);

        if (this.encoder != null)
            this.encoder.dispose();

        this.sequenceStarted = false;
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType,
                                               ImageWriteParam param) {
        // Fresh BmpImageMetadata; stream metadata and metadata conversion are not supported and
        // return null.
        return new BmpImageMetadata();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData,
                                             ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData,
                                            ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage iioimage,
                      ImageWriteParam param) throws IOException {
        if (this.output == null)
            throw new InvalidOperationException2("output == null!");
        if (iioimage == null)
            throw new IllegalArgumentException("iioimage == null!");
        if (iioimage.hasRaster())
            throw new NotSupportedException2("canWriteRasters() == false!");

        RenderedImage image = iioimage.getRenderedImage();
        BmpImageMetadata private_metadata = TypeHelper.coerce(iioimage.getMetadata(), BmpImageMetadata.class);

        // Single-frame metadata is copied byte for byte and flushed; the image itself is not
        // encoded in this branch.
        if (hasRawData(private_metadata)) {
            byte[] data = private_metadata.getRawData();
            this.output.write(data, 0, data.length);
            this.output.flush();
        } else {
            // A private encoder per call; metadata is passed as null, so the palette, descriptor
            // and graphic control are derived from the image's own color model.
            SubStream encoder = new SubStream(this.output);

            try {
                writeFrame(encoder, image, null, true, true);
            } finally {
                encoder.dispose();
            }
        }
    }

    /**
     * Null metadata or multi-frame metadata means the image is encoded instead of copied.
     */
    private boolean hasRawData(BmpImageMetadata metadata) {
        return metadata != null && !metadata.isMultiFrame();
    }

    /**
     * Writes one frame: it indexes the image if needed, builds a palette padded to a power of two,
     * optionally writes the screen descriptor, global palette and extensions, then writes the
     * graphic control and image block, and optionally the trailer. For example, a single write
     * passes true for both flags and produces a complete stream, while later sequence frames pass
     * false twice and add only image data.
     */
    private void writeFrame(SubStream encoder, RenderedImage image,
                            BmpImageMetadata metadata, boolean writeDescriptor,
                            boolean writeTrailer) throws IOException {
        // Later steps cast the color model to IndexColorModel. Images that are not indexed, or have
        // several bands or samples wider than 8 bits, must therefore be indexed first; that
        // conversion also requires a BufferedImage.
        if (needsQuantization(image)) {
            image = toIndexed((BufferedImage) image);
        }

        IndexTable palette = buildPalette(image, metadata);

        if (writeDescriptor) {
            writeDescriptor(image, metadata, palette, encoder);

            writePalette(palette, encoder);
            writeExtensions(metadata);
        }

        writeImageData(image, metadata, palette, encoder);

        if (writeTrailer) {
            writeTrailer(encoder);
        }
    }

    /**
     * Collects the distinct ARGB colors in first-seen order; above 256 the image goes to
     * OctreeQuantizer, otherwise each color gets its own palette entry, alpha included, so no
     * color is lost.
     */
    private RenderedImage toIndexed(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Set<Integer> colors = new LinkedHashSet<Integer>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = image.getRGB(x, y);
                colors.add(color);
            }
        }
        // 257 or more distinct colors cannot fit in an 8-bit palette.
        if (colors.size() > 256) {
            return OctreeQuantizer.quantize(image);
        }
        byte[] a = new byte[colors.size()];
        byte[] r = new byte[colors.size()];
        byte[] g = new byte[colors.size()];
        byte[] b = new byte[colors.size()];

        int i = 0;
        for (Integer color : colors) {
            a[i] = (byte) (color >> 24 & 0xFF);
            r[i] = (byte) (color >> 16 & 0xFF);
            g[i] = (byte) (color >> 8 & 0xFF);
            b[i] = (byte) (color >> 0 & 0xFF);
            i++;
        }
        // For example, an image with 3 distinct colors gets an 8-bit model with 3 entries, indexed
        // in the order those colors were first met.
        IndexColorModel icm = new IndexColorModel(8, colors.size(), r, g, b, a);
        BufferedImage target = new BufferedImage(image.getWidth(),
                image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, icm);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Every source color is in the palette, so setRGB resolves each pixel to an exact
                // entry.
                target.setRGB(x, y, image.getRGB(x, y));
            }
        }
        return target;
    }

    /**
     * Takes the metadata's color table, or converts each entry of the image's IndexColorModel to
     * an ARGB int, then pads or trims it to a power-of-two size; for example, 5 colors become an
     * 8-entry table.
     */
    private IndexTable buildPalette(RenderedImage image,
                                    BmpImageMetadata metadata) {
        IndexTable palette;

        if (metadata != null) {
            palette = metadata.getSource().getColorSpace();
        } else {
            IndexColorModel colorModel = (IndexColorModel) image
                    .getColorModel();
            int[] table = new int[colorModel.getMapSize()];

            for (int i = 0; i < table.length; i++) {
                int a = colorModel.getAlpha(i);
                int r = colorModel.getRed(i);
                int g = colorModel.getGreen(i);
                int b = colorModel.getBlue(i);

                table[i] = ColorHelper2.toArgb(new Color(r, g, b, a));
            }

            palette = new Palette(table);
        }

        // The bit depth passed here is a placeholder that normalize overwrites; only the adjusted
        // palette is used.
        return new PaletteDepth((byte) 0, palette).normalize().getPalette();
    }

    private byte getTransparentIndex(RenderedImage image) {
        IndexColorModel colorModel = (IndexColorModel) image.getColorModel();
        // getTransparentPixel returns -1 when there is none, which becomes byte 0xFF here;
        // writeImageData checks for -1 separately.
        return (byte) colorModel.getTransparentPixel();
    }

    private byte getBitDepth(IndexTable palette) {
        // Recomputes the same normalization to get the depth, from 2 to 8, that matches the
        // palette size.
        return new PaletteDepth((byte) 0, palette).normalize().getBitDepth();
    }

    private void writeDescriptor(RenderedImage image,
                                 BmpImageMetadata metadata, IndexTable palette,
                                 SubStream encoder) {
        // A descriptor carried in the metadata is written unchanged; otherwise one is built from
        // the image size.
        LogicalScreenDescriptor descriptor = (metadata != null) ? metadata
                .getSourceInfo() : null;

        if (descriptor == null) {
            byte fields;

            if (palette == null) {
                fields = LogicalScreenDescriptor.packFields(0, false, false,
                        (byte) 0);
            } else {
                // The flags say a global color table follows, sized by palette.count(), which
                // writePalette writes next.
                fields = LogicalScreenDescriptor.packFields(palette.count(),
                        true, false, (byte) 0);
            }

            descriptor = new LogicalScreenDescriptor(image.getWidth(),
                    image.getHeight(), fields, (byte) 0xFF, (byte) 0x00);
        }

        descriptor.write(encoder);
    }

    private void writePalette(IndexTable palette, SubStream encoder) {
        // A null palette is possible when the metadata's source has no color table; then no table
        // is written.
        if (palette != null) {
            GifBlockIO.writePalette(encoder, palette);
        }
    }

    /**
     * With metadata, the frame's stored graphic control (if any) and image block are written as
     * they are. Otherwise a graphic control is built from the image's transparent pixel and the
     * pixels are packed into a new ImageBlock using the normalized palette and bit depth.
     */
    private void writeImageData(RenderedImage image,
                                BmpImageMetadata metadata, IndexTable palette,
                                SubStream encoder) throws IOException {
        if (metadata != null) {
            ImageBlock imageBlock = metadata.getFrame();

            GraphicControlExtension graphicControl = imageBlock
                    .getGraphicControl();
            if (graphicControl != null)
                graphicControl.writeTo(encoder.getStream());

            imageBlock.writeTo(encoder.getStream());
        } else {
            byte transparentIndex = getTransparentIndex(image);
            // -1 from getTransparentPixel means the image has no transparent index.
            boolean hasTransparency = ((IndexColorModel) image.getColorModel()).getTransparentPixel() != -1;

            GraphicControlExtension graphicControl = new GraphicControlExtension(
                    0, hasTransparency, transparentIndex, false,
                    hasTransparency ? 2 : 0);

            graphicControl.writeTo(encoder.getStream());

            // Requires a BufferedImage; images made by toIndexed or OctreeQuantizer always are.
            int[] pixels = ImagePixelConverter.getPixels((BufferedImage) image);
            ImageBlock imageBlock = null;

            try {
                // The block's position comes from the image's min X/Y and its bits per pixel from
                // the normalized palette.
                imageBlock = new ImageBlock(image.getMinX(), image.getMinY(),
                        image.getWidth(), image.getHeight(), palette, false,
                        false, getBitDepth(palette));
                imageBlock.savePixels(imageBlock.getBounds(), pixels);
                imageBlock.writeTo(encoder.getStream());
            } finally {
                // The block is disposed even when saving or writing fails.
                if (imageBlock != null)
                    imageBlock.dispose();
            }
        }
    }

    /**
     * Copies every source block except graphic controls and image blocks, which writeImageData
     * emits for each frame, so they are not written twice.
     */
    private void writeExtensions(BmpImageMetadata metadata) {
        if (metadata != null) {
            for (GifBlock2 block : metadata.getSource().getBlocks()) {
                if (!(block instanceof GraphicControlExtension)
                        && !(block instanceof ImageBlock)) {
                    block.writeTo(this.encoder.getStream());
                }
            }
        }
    }

    private void writeTrailer(SubStream encoder) {
        // 0x3B (';') is the GIF trailer byte
        encoder.writeByte((byte) 59);
        // Cuts the stream at the trailer so no bytes left after it remain in the output.
        encoder.setLength(encoder.getPosition());
    }

    /**
     * True unless the image has one indexed band of at most 8 bits, which is what an indexed GIF
     * frame holds.
     */
    private boolean needsQuantization(RenderedImage image) {
        SampleModel sampleModel = image.getSampleModel();
        ColorModel colorModel = image.getColorModel();

        // For example, a TYPE_INT_RGB image has no IndexColorModel and returns true, while a
        // TYPE_BYTE_INDEXED image has one 8-bit band and returns false.
        return !(colorModel instanceof IndexColorModel)
                || sampleModel.getNumBands() != 1
                || sampleModel.getSampleSize()[0] > 8
                || colorModel.getComponentSize()[0] > 8;
    }

    /**
     * Pairs a palette with a GIF bit depth; normalize resizes the palette to a power of two and
     * sets the matching depth.
     */
    private static class PaletteDepth {
        private byte bitDepth;
        private IndexTable palette;

        public PaletteDepth(byte bitDepth, IndexTable palette) {
            this.bitDepth = bitDepth;
            this.palette = palette;
        }

        public byte getBitDepth() {
            return this.bitDepth;
        }

        public IndexTable getPalette() {
            return palette;
        }

        /**
         * Doubles requiredColors from 2 until it reaches the palette count, raising the depth each
         * time; for 5 colors that is 2, 4, 8 with depth 3. Above 256 the size is cut to 256 at
         * depth 8, so 300 colors keep only the first 256.
         */
        public PaletteDepth normalize() {
            if (palette != null) {
                byte bitDepth = 1;
                int requiredColors;

                for (requiredColors = 2; requiredColors < palette.count(); requiredColors <<= 1, bitDepth++)
                    ;

                if ((bitDepth & 0xFF) > 8) {
                    bitDepth = 8;
                    requiredColors = 256;
                }

                // A resized copy holds the first min(new, old) entries, so a shorter palette is
                // padded and a longer one is truncated.
                if (requiredColors != palette.count()) {
                    int[] values = palette.values();
                    int[] newValues = ArrayFactory.createIntArray(requiredColors);
                    System.arraycopy(values, 0, newValues, 0, Math.min(
                            newValues.length, values.length));

                    palette = new Palette(newValues);
                }

                // A palette of 0, 1 or 2 colors ends at depth 1 and is raised to 2 here.
                if ((bitDepth & 0xFF) < 2)
                    bitDepth = 2;

                this.bitDepth = bitDepth;
            }
            return this;
        }
    }
}
