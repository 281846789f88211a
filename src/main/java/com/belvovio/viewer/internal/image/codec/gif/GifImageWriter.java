/*
 * Encodes images as GIF through the ImageIO writer interface, writing to an OutputSink given by
 * setOutput. write handles one image: when TypeHelper.cast yields BmpMetadata it copies that
 * stored image file to the sink; otherwise it reduces the image to an indexed model with
 * OctreeQuantizer and emits the screen descriptor, color table, a graphic control extension with
 * one image block, and the trailer. The sequence path needs prepareWriteSequence, then
 * writeToSequence for each frame, then endWriteSequence. The shared gifStream and the sequenceOpen
 * and headerPending flags tie these calls together, so the header, color table and extra blocks
 * come from the first frame only. PaletteState pads or trims each non-null palette to a
 * power-of-two length of at most 256 and derives the bit depth used in image blocks.
 */
package com.belvovio.viewer.internal.image.codec.gif;

import com.belvovio.viewer.internal.c.a.cd.g.arrays.ArrayOps;
import com.belvovio.viewer.internal.c.a.cd.g.gif.GraphicControlExtension;
import com.belvovio.viewer.internal.c.a.cd.g.gif.ImageBlock;
import com.belvovio.viewer.internal.c.a.cd.g.pixels.PixelConverter;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorHelper2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IndexedPalette;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ColorTableWriter;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.GifBlock2;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.GifHeader;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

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
     * These static defaults are shared by every instance and are used only when no stored header
     * is available; the background index byte -1 is 0xFF when read unsigned.
     */
    private static byte sortFlag = 0x00;
    private static byte pixelAspectRatio = 0;
    private static byte backgroundColorIndex = (byte) -1;
    private static boolean interlaced = false;
    /**
     * Set only when setOutput receives an OutputSink; both write paths throw while it is null.
     */
    private OutputSink output = null;
    private boolean sequenceOpen = false;
    /**
     * Raised by prepareWriteSequence and cleared by the first writeToSequence, so later frames add
     * only image data after the header.
     */
    private boolean headerPending = false;
    /**
     * Built over the output current at prepareWriteSequence; write uses its own local stream
     * instead, and writeExtensions depends on this field.
     */
    private SubStream gifStream;

    public GifImageWriter(ImageWriterSpi originator) {
        super(originator);
    }

    @Override
    public void setOutput(Object output) {
        // Null or any other type is ignored without error, so the previous output stays in place.
        if (output == null || !(output instanceof OutputSink)) {
            return;
        }

        this.output = (OutputSink) output;
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        sequenceOpen = true;
        headerPending = true;
        // setOutput must come first, because the stream wraps whatever output is set at this
        // moment.
        gifStream = new SubStream(output);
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

        if (!sequenceOpen) {
            throw new InvalidOperationException2("prepareWriteSequence() was not invoked!");
        }

        RenderedImage renderedImage = image.getRenderedImage();
        BmpMetadata metadata = TypeHelper.cast(image.getMetadata(), BmpMetadata.class);
        // Images that are not indexed, or have several bands or samples wider than 8 bits, become
        // an 8-bit indexed image first. createPalette below casts the color model to IndexColorModel.
        if (needsConversion(renderedImage)) {
            // The cast means that, on this path, an image needing conversion must be a
            // BufferedImage.
            renderedImage = toIndexedImage((BufferedImage) renderedImage);
        }

        // Each frame's palette is normalized here, but after the first frame it is used only by
        // writeImageData.
        PixelTable palette = createPalette(renderedImage, metadata);
        if (headerPending) {
            writeImageDescriptor(renderedImage, metadata, palette, gifStream);
            writeColorTable(palette, gifStream);
            writeExtensions(metadata);
            headerPending = false;
        }

        writeImageData(renderedImage, metadata, palette, gifStream);
    }

    /**
     * Collects distinct ARGB values in first-seen, row-major order. Above 256 colors it hands off
     * to the quantizer. Otherwise each color gets its own entry, so setRGB finds an exact match.
     * Example: pixels red, blue, red give a two-entry model with red at 0 and blue at 1.
     */
    private RenderedImage toIndexedImage(BufferedImage image) {
        int cols = image.getWidth();
        int rows = image.getHeight();
        Set<Integer> _palette = new LinkedHashSet<Integer>();
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                int rgb = image.getRGB(col, row);
                _palette.add(rgb);
            }
        }

        if (_palette.size() > 256) {
            return OctreeQuantizer.quantize(image);
        } else {
            byte[] a = new byte[_palette.size()];
            byte[] r = new byte[_palette.size()];
            byte[] g = new byte[_palette.size()];
            byte[] b = new byte[_palette.size()];
            int index = 0;
            for (Integer rgb : _palette) {
                // Splits packed ARGB into channels; for example 0x80FF0000 gives a=0x80, r=0xFF,
                // g=0, b=0.
                a[index] = (byte) ((rgb.intValue() >> 24) & 0xFF);
                r[index] = (byte) ((rgb.intValue() >> 16) & 0xFF);
                g[index] = (byte) ((rgb.intValue() >> 8) & 0xFF);
                b[index] = (byte) ((rgb.intValue() >> 0) & 0xFF);
                index++;
            }

            IndexColorModel indexColorModel = new IndexColorModel(8, _palette.size(), r, g, b, a);
            BufferedImage indexedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, indexColorModel);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    indexedImage.setRGB(x, y, image.getRGB(x, y));
                }
            }

            return indexedImage;
        }
    }

    @Override
    public void endWriteSequence() throws IOException {
        // Runs before the null check below, so prepareWriteSequence must have created gifStream
        // before this call.
        writeTrailer(gifStream);
        if (gifStream != null) {
            gifStream.dispose();
        }

        sequenceOpen = false;
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return new BmpMetadata();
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

        RenderedImage renderedImage = image.getRenderedImage();
        BmpMetadata metadata = TypeHelper.cast(image.getMetadata(), BmpMetadata.class);
        // The stored image file is written as is, and the rendered image is not encoded at all.
        if (metadata != null) {
            metadata.getImageFile().writeTo(this.output);
            this.output.flush();
        } else {
            if (needsConversion(renderedImage)) {
                // Unlike the sequence path, this goes straight to the quantizer, which itself
                // keeps exact colors for images under 256 pixels.
                renderedImage = OctreeQuantizer.quantize(renderedImage);
            }

            // Disposed in the finally block even when a write step throws.
            SubStream gifStream = new SubStream(this.output);
            try {
                PixelTable palette = createPalette(renderedImage, null);

                // No extension blocks are written here, because there is no metadata to copy them
                // from.
                writeImageDescriptor(renderedImage, null, palette, gifStream);
                writeColorTable(palette, gifStream);
                writeImageData(renderedImage, null, palette, gifStream);
                writeTrailer(gifStream);
            } finally {
                gifStream.dispose();
            }
        }
    }

    /**
     * Without metadata, the image must already have an IndexColorModel, which the callers ensure
     * through needsConversion. Each map entry becomes one ARGB value.
     */
    private PixelTable createPalette(RenderedImage image, BmpMetadata metadata) {
        PixelTable palette = null;
        if (metadata != null) {
            palette = metadata.getImageFile().getPalette();
        } else {
            IndexColorModel colorModel = (IndexColorModel) image.getColorModel();
            int[] colorTable = new int[colorModel.getMapSize()];
            for (int i = 0; i < colorTable.length; i++) {
                int a = colorModel.getAlpha(i);
                int r = colorModel.getRed(i);
                int g = colorModel.getGreen(i);
                int b = colorModel.getBlue(i);
                colorTable[i] = ColorHelper2.toArgb(new Color(r, g, b, a));
            }

            palette = new IndexedPalette(colorTable);
        }

        // The bit depth passed in is overwritten by normalizePalette; only the resized palette is
        // kept.
        return new PaletteState(((byte) 0), palette).normalizePalette().getPalette();
    }

    private byte getTransparentIndex(RenderedImage image) {
        // getTransparentPixel gives -1 when there is none, which becomes the byte 0xFF;
        // writeImageData then passes the index together with a false transparency flag.
        int transparentPixel = ((IndexColorModel) image.getColorModel()).getTransparentPixel();
        return (byte) transparentPixel;
    }

    private byte bitDepthOf(PixelTable palette) {
        // The palette here is already normalized, so no padding is done and only the depth
        // matters. Example: a 2-entry palette yields depth 2, not 1.
        return new PaletteState(((byte) 0), palette).normalizePalette().getBitDepth();
    }

    // write logical screen descriptor.
    private void writeImageDescriptor(RenderedImage image, BmpMetadata metadata, PixelTable palette,
                                      SubStream gifStream) {
        // A header stored in the metadata replaces the one built from the defaults and the image
        // size.
        GifHeader gifHeader = metadata != null ? metadata.getImageInfo() : null;
        if (gifHeader == null) {
            byte colorPackingFlags = 0x00;
            if (palette == null) {
                colorPackingFlags = GifHeader.packFlags(0, false, false, sortFlag);
            } else {
                colorPackingFlags = GifHeader.packFlags(palette.getSize(), true, false, sortFlag);
            }

            // In a sequence the logical screen size is taken from the first frame alone.
            gifHeader = new GifHeader(image.getWidth(), image.getHeight(), colorPackingFlags,
                            backgroundColorIndex, pixelAspectRatio);
        }

        gifHeader.writeTo(gifStream);
    }

    private void writeColorTable(PixelTable palette, SubStream gifStream) {
        // A null palette writes no table, which matches the size-0 flags packed above.
        if (palette != null) {
            ColorTableWriter.write(gifStream, palette);
        }
    }

    // write image data.
    private void writeImageData(RenderedImage image, BmpMetadata metadata, PixelTable palette,
                                SubStream gifStream) throws IOException {
        if (metadata != null) {
            ImageBlock img = metadata.getImage();
            // The stored graphic control block, when present, must precede its image block.
            GraphicControlExtension gce = img.getGraphicControl();
            if (gce != null) {
                gce.writeTo(gifStream.getBaseStream());
            }

            img.writeTo(gifStream.getBaseStream());
        } else {
            byte transparentColor = getTransparentIndex(image);
            // The transparency flag and the 0x02 argument both depend on whether the color model
            // defines a transparent pixel.
            boolean hasTransparency = ((IndexColorModel) image.getColorModel()).getTransparentPixel() != -1;
            GraphicControlExtension gce = new GraphicControlExtension
                    (
                            0,
                            hasTransparency,
                            transparentColor,
                            false,
                            hasTransparency ? 0x02 : 0x00
                    );
            gce.writeTo(gifStream.getBaseStream());
            // create a new ImageBlock
            ImageBlock imageDescriptor =
                    new ImageBlock(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight(),
                            palette, false, interlaced, bitDepthOf(palette));

            // retrieve the pixel data.
            int[] pixelValues = PixelConverter.toArgb((BufferedImage) image);
            imageDescriptor.setPixels(imageDescriptor.getBounds(), pixelValues);
            imageDescriptor.writeTo(gifStream.getBaseStream());
        }
    }

    private void writeExtensions(BmpMetadata metadata) {
        if (metadata == null) {
            return;
        }

        // Graphic control and image blocks are skipped because writeImageData writes them for each
        // frame; other stored blocks are copied once, after the global color table.
        for (GifBlock2 block : metadata.getImageFile().getBlocks()) {
            if (block instanceof GraphicControlExtension || block instanceof ImageBlock) {
                continue;
            }

            block.writeTo(this.gifStream.getBaseStream());
        }
    }

    // write end-of-file
    private void writeTrailer(SubStream gifStream) {
        // ';' (0x3B) is the GIF trailer byte; setting the length to the current position makes it
        // the final byte of the stream.
        gifStream.writeSingleByte((byte) ';');
        gifStream.setLength(gifStream.getPosition());
    }

    /**
     * Checks whether given image is not compatible with GIF format
     * and must be converted to indexed color model
     *
     * @param image the image to check
     * @return true if image is not compatible with GIF format, otherwise false
     */
    private boolean needsConversion(RenderedImage image) {
        SampleModel sampleModel = image.getSampleModel();
        ColorModel colorModel = image.getColorModel();
        // A single indexed 8-bit band passes unchanged. Example: TYPE_INT_RGB has 3 bands and needs
        // conversion.
        return !(colorModel instanceof IndexColorModel) || sampleModel.getNumBands() != 1 || sampleModel.getSampleSize()[0] > 8 ||
                colorModel.getComponentSize()[0] > 8;
    }

    @Override
    public void reset() {
        // gifStream is neither cleared nor disposed here; setOutput is required again before any
        // write.
        sequenceOpen = false;
        headerPending = false;
        output = null;
    }

    /**
     * Holds a palette and its bit depth; normalizePalette changes both in place and returns this,
     * so calls can be chained.
     */
    private class PaletteState {
        private byte bitDepth;
        private PixelTable palette;

        public PaletteState(byte bitDepth, PixelTable palette) {
            this.bitDepth = bitDepth;
            this.palette = palette;
        }

        public byte getBitDepth() {
            return bitDepth;
        }

        public PixelTable getPalette() {
            return palette;
        }

        public PaletteState normalizePalette() {
            if (this.palette == null) {
                return this;
            }

            // The depth starts at 1 for 2 entries and grows by one each time the power doubles.
            // Example: 5 colors give powers 2, 4, 8 and depth 3.
            this.bitDepth = 0x01;
            int power = 0x02;
            while (power < palette.getSize()) {
                power <<= 1;
                this.bitDepth += 1;
            }

            // More than 256 colors are capped at depth 8. Example: 300 colors reach power 512 and
            // depth 9, so only the first 256 entries are kept.
            if ((this.bitDepth & 0xFF) > 8) {
                this.bitDepth = 8;
                power = 256;
            }

            // The copy pads a short palette or truncates a long one; for example, 5 entries go
            // into the first 5 slots of an 8-slot array.
            if (power != palette.getSize()) {
                int[] notPowerPalette = palette.getPalette();
                int[] powerPalette = ArrayOps.newIntArray(power);
                System.arraycopy(notPowerPalette, 0, powerPalette,
                        0, Math.min(powerPalette.length, notPowerPalette.length));
                palette = new IndexedPalette(powerPalette);
            }

            // Depth 1 (2 entries or fewer) is raised to 2, but the palette itself stays at 2
            // entries.
            if ((this.bitDepth & 0xFF) < 2) {
                this.bitDepth = 2;
            }

            return this;
        }
    }
}
