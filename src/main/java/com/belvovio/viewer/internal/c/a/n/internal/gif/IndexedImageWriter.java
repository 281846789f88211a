/*
 * Writes indexed images as GIF data through the javax.imageio writer API, either as one image or
 * as a sequence. write either saves the parsed GIF held in the image's metadata unchanged or, with
 * no metadata, writes header, color table, one frame and trailer built from the pixels. The
 * sequence path shares one SegmentStream: prepareWriteSequence opens it, and the first
 * writeToSequence also writes header, global table and copied non-frame blocks. Every
 * writeToSequence call then appends a frame, and endWriteSequence writes the trailer and disposes
 * the stream. Palettes pass through PaletteBits, which pads them to a power-of-two size.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gif;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.c.a.n.internal.gif3.GifHeader;
import com.belvovio.viewer.internal.c.a.n.internal.gifformat.ColorTableWriter;
import com.belvovio.viewer.internal.c.a.n.internal.gifformat.GifBlock;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks.GifFrame;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks.GraphicControlExtension;
import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.Palette;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelBufferFactory;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.imaging.ImageUtils;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;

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

public class IndexedImageWriter extends ImageWriter {
    /**
     * Header defaults used when no GifHeader comes from metadata.
     */
    private static byte defaultOffsetX = 0;
    private static byte defaultOffsetY = 0;
    private static byte defaultBackground = (byte) 0xff;
    private static boolean defaultInterlace = false;

    private ByteStream output = null;
    /**
     * Set by prepareWriteSequence and cleared by endWriteSequence and reset. writeToSequence
     * refuses to run while it is false.
     */
    private boolean sequenceOpen = false;
    /**
     * True until the first frame of a sequence is written. That call also writes the header, the
     * global table and the other blocks.
     */
    private boolean firstFrame = false;
    /**
     * Created by prepareWriteSequence and shared by every sequence call until endWriteSequence
     * disposes it.
     */
    private SegmentStream stream;

    public IndexedImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // Anything other than a ByteStream, including null, is ignored and keeps the previous
        // output.
        if ((output != null) && (output instanceof ByteStream)) {
            this.output = (ByteStream) output;
        }
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        // streamMetadata is not used. The stream wraps the output set at this moment, so a later
        // setOutput does not redirect this sequence.
        sequenceOpen = true;
        firstFrame = true;
        stream = new SegmentStream(output);
    }

    @Override
    public void writeToSequence(IIOImage iioimage, ImageWriteParam param) throws IOException {
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (iioimage == null) {
            throw new IllegalArgumentException("image == null!");
        }
        if (iioimage.hasRaster()) {
            throw new NotSupportedException("canWriteRasters() == false!");
        }
        if (!sequenceOpen) {
            throw new InvalidOperationException("prepareWriteSequence() was not invoked!");
        }

        RenderedImage img = iioimage.getRenderedImage();
        // Metadata of any other class becomes null, so the image is then written from its pixels.
        FrameMetadata metadata = TypeCast.castOrNull(iioimage.getMetadata(), FrameMetadata.class);

        // Anything other than single-band indexed data of at most 8 bits is converted first.
        if (needsConversion(img)) {
            img = toIndexed((BufferedImage) img);
        }

        ColorTable palette = buildPalette(img, metadata);

        // Later frames only append their own control extension and frame.
        if (firstFrame) {
            writeDescriptor(img, metadata, palette, stream);
            writePalette(palette, stream);
            writeOtherBlocks(metadata);

            firstFrame = false;
        }

        writeFrame(img, metadata, palette, stream);
    }

    /**
     * Collects the distinct ARGB colors in first-seen order. Up to 256 of them become an 8-bit
     * palette with alpha, and each pixel is set again through it; more colors go to
     * CellType.toIndexedImage. For example, an image of red and white pixels with red first gets a
     * 2-entry palette with red at index 0.
     */
    private RenderedImage toIndexed(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();

        // LinkedHashSet drops duplicates but keeps scan order, so palette indices follow the rows.
        Set<Integer> colors = new LinkedHashSet<Integer>();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                colors.add(image.getRGB(j, i));
            }
        }

        if (colors.size() > 256) {
            return CellType.toIndexedImage(image);
        } else {
            byte[] a = new byte[colors.size()];
            byte[] r = new byte[colors.size()];
            byte[] g = new byte[colors.size()];
            byte[] b = new byte[colors.size()];

            int idx = 0;
            for (Integer color : colors) {
                a[idx] = (byte) ((color >> 24) & 0xff);
                r[idx] = (byte) ((color >> 16) & 0xff);
                g[idx] = (byte) ((color >> 8) & 0xff);
                b[idx] = (byte) ((color >> 0) & 0xff);
                idx++;
            }

            // The palette may have fewer than 256 entries while the bit depth stays 8.
            IndexColorModel icm = new IndexColorModel(8, colors.size(), r, g, b, a);
            BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, icm);
            for (int i = 0; i < image.getHeight(); i++) {
                for (int j = 0; j < image.getWidth(); j++) {
                    result.setRGB(j, i, image.getRGB(j, i));
                }
            }

            return result;
        }
    }

    @Override
    public void endWriteSequence() throws IOException {
        writeTrailer(stream);

        if (stream != null) {
            stream.dispose();
        }

        // Clearing the flag means the next writeToSequence needs a new prepareWriteSequence.
        sequenceOpen = false;
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Blank metadata whose frame, header and palette are all null.
        return new FrameMetadata();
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
            throw new InvalidOperationException("output == null!");
        }
        if (iioimage == null) {
            throw new IllegalArgumentException("iioimage == null!");
        }
        if (iioimage.hasRaster()) {
            throw new NotSupportedException("canWriteRasters() == false!");
        }

        RenderedImage img = iioimage.getRenderedImage();
        FrameMetadata metadata = TypeCast.castOrNull(iioimage.getMetadata(), FrameMetadata.class);

        // With metadata the image's pixels are not used at all. The parsed image held in the
        // metadata is saved to output and flushed.
        if (metadata != null) {
            // The original GIF is written back as it was read
            metadata.getPalette().save(output);
            output.flush();
        } else {
            // Unlike the sequence path, conversion here always goes through
            // CellType.toIndexedImage, even for images with few colors.
            if (needsConversion(img)) {
                img = CellType.toIndexedImage(img);
            }

            // A local stream is used here and disposed in finally even if writing fails. Header,
            // table, frame and trailer follow the GIF block order.
            SegmentStream stream = new SegmentStream(output);
            try {
                ColorTable palette = buildPalette(img, null);
                writeDescriptor(img, null, palette, stream);
                writePalette(palette, stream);
                writeFrame(img, null, palette, stream);
                writeTrailer(stream);
            } finally {
                stream.dispose();
            }
        }
    }

    /**
     * With metadata, the parsed image's color table is used. Otherwise each color-model entry is
     * packed to ARGB with its alpha, which needs an IndexColorModel by this point. Either way
     * normalizeBits pads the table, for example 5 entries to 8, and a null table stays null.
     */
    private ColorTable buildPalette(RenderedImage image, FrameMetadata metadata) {
        ColorTable result = null;
        if (metadata != null) {
            result = metadata.getPalette().getColorTable();
        } else {
            IndexColorModel icm = (IndexColorModel) image.getColorModel();
            int[] data = new int[icm.getMapSize()];
            for (int i = 0; i < data.length; i++) {
                int a = icm.getAlpha(i);
                int r = icm.getRed(i);
                int g = icm.getGreen(i);
                int b = icm.getBlue(i);
                data[i] = PixelBufferFactory.toArgb(new Color(r, g, b, a));
            }

            result = new Palette(data);
        }
        return new PaletteBits((byte) 0, result).normalizeBits().getPalette();
    }

    /**
     * getTransparentPixel gives -1 when there is none. The byte cast keeps the low 8 bits, so 200
     * becomes (byte)-56 and -1 stays -1.
     */
    private byte getTransparentIndex(RenderedImage image) {
        return (byte) ((IndexColorModel) image.getColorModel()).getTransparentPixel();
    }

    /**
     * The bit count is 2 for up to 4 entries, 3 for 8, 8 for 256 or more, and 0 for a null
     * palette.
     */
    private byte computeBitDepth(ColorTable palette) {
        PaletteBits processor = new PaletteBits((byte) 0, palette);
        return processor.normalizeBits().getBits();
    }

    private void writeDescriptor(RenderedImage image, FrameMetadata metadata, ColorTable palette, SegmentStream stream) {
        GifHeader descriptor = metadata != null ? metadata.getDescriptor() : null;

        // With no header from metadata, one is built from the image size. packFields gets the
        // palette size and true when there is a palette, and 0 and false when there is not.
        if (descriptor == null) {
            byte packedField;
            if (palette == null) {
                packedField = GifHeader.packFields(0, false, false, defaultOffsetX);
            } else {
                packedField = GifHeader.packFields(palette.size(), true, false, defaultOffsetX);
            }
            descriptor =
                new GifHeader(image.getWidth(), image.getHeight(), packedField, defaultBackground, defaultOffsetY);
        }

        // A header from metadata is written as is, so the canvas size is then the source's, not
        // this image's.
        descriptor.write(stream);
    }

    private void writePalette(ColorTable palette, SegmentStream stream) {
        if (palette != null) {
            ColorTableWriter.write(stream, palette);
        }
    }

    private void writeFrame(RenderedImage image, FrameMetadata metadata, ColorTable palette, SegmentStream stream)
        throws IOException {
        // With metadata, the stored frame and its own control extension are saved unchanged, and
        // the image and palette are ignored.
        if (metadata != null) {
            GifFrame frame = metadata.getFrame();

            GraphicControlExtension gcExt = frame.getGraphicControlExtension();
            if (gcExt != null) {
                gcExt.save(stream.getBaseStream());
            }

            frame.save(stream.getBaseStream());
        } else {
            // Without metadata a control extension is always written. It carries the color model's
            // transparent index, and its last argument is 2 when there is one and 0 otherwise.
            byte transparentIndex = getTransparentIndex(image);
            boolean hasTransparency = ((IndexColorModel) image.getColorModel()).getTransparentPixel() != -1;

            GraphicControlExtension gcExt =
                new GraphicControlExtension(0, hasTransparency, transparentIndex, false,
                    hasTransparency ? 2 : 0);
            gcExt.save(stream.getBaseStream());

            // The frame is placed at the image's minimum x and y, keeps the image's width and
            // height, carries the padded palette and its bit count, and is not interlaced.
            GifFrame frame =
                new GifFrame(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight(), palette, false,
                    defaultInterlace, computeBitDepth(palette));

            // The pixels are read as ARGB, which requires a BufferedImage here, and are stored
            // into the frame before it is saved.
            int[] srcData = ImageUtils.getArgbPixels((BufferedImage) image);
            frame.saveArgb32Pixels(frame.getBounds(), srcData);
            frame.save(stream.getBaseStream());
        }
    }

    // Copies every block other than frames and graphic control extensions
    private void writeOtherBlocks(FrameMetadata metadata) {
        // Writes to the sequence stream field, not to a passed stream, so it belongs to the
        // sequence path. Null metadata writes nothing.
        if (metadata != null) {
            for (GifBlock block : metadata.getPalette().getBlocks()) {
                if (!(block instanceof GraphicControlExtension) && !(block instanceof GifFrame)) {
                    block.save(stream.getBaseStream());
                }
            }
        }
    }

    /**
     * Writes the GIF trailer byte, then cuts the stream's length at the current position so
     * nothing after the trailer stays.
     */
    private void writeTrailer(SegmentStream stream) {
        stream.writeByte((byte) 0x3b);
        stream.setLength(stream.getPosition());
    }

    /**
     * Returns false only for an IndexColorModel image with one band and at most 8 bits per sample
     * and per component. For example, TYPE_BYTE_INDEXED passes as it is, while TYPE_INT_RGB is
     * converted.
     */
    private boolean needsConversion(RenderedImage image) {
        SampleModel sm = image.getSampleModel();
        ColorModel cm = image.getColorModel();

        return (!(cm instanceof IndexColorModel) || (sm.getNumBands() != 1) || (sm.getSampleSize()[0] > 8) || (cm.getComponentSize()[0] > 8));
    }

    @Override
    public void reset() {
        // stream is not touched here; only endWriteSequence disposes it.
        sequenceOpen = false;
        firstFrame = false;
        output = null;
    }

    /**
     * Pairs a palette with its bit count. normalizeBits recomputes both, and the bits given to the
     * constructor survive only when the palette is null.
     */
    private class PaletteBits {
        private byte bits;
        private ColorTable palette;

        public PaletteBits(byte bits, ColorTable palette) {
            this.bits = bits;
            this.palette = palette;
        }

        public byte getBits() {
            return bits;
        }

        public ColorTable getPalette() {
            return palette;
        }

        // Pads the palette to a power of two between 4 and 256 entries
        public PaletteBits normalizeBits() {
            if (palette != null) {
                // Finds the smallest power of two at or above the entry count, starting at 2
                // entries and 1 bit. For example, 3 entries give 4 entries and 2 bits, and 200
                // give 256 and 8.
                bits = 1;
                int size = 2;
                while (size < palette.size()) {
                    size <<= 1;
                    bits++;
                }
                // Above 256 entries the size is capped at 256 and 8 bits, and the copy below keeps
                // only the first 256.
                if ((bits & 0xff) > 8) {
                    bits = 8;
                    size = 1 << bits;
                }
                // A table of another size is rebuilt with the existing entries at the front and
                // the rest as newIntArray created them.
                if (size != palette.size()) {
                    int[] anotherData = palette.toArray();
                    int[] localData = ArrayUtils.newIntArray(size);
                    System.arraycopy(anotherData, 0, localData, 0, Math.min(localData.length, anotherData.length));
                    palette = new Palette(localData);
                }
                // The count is raised to at least 2 bits after sizing, so a 1-entry table is
                // padded to 2 entries but reports 2 bits.
                if ((bits & 0xff) < 2) {
                    bits = 2;
                }
            }
            return this;
        }
    }
}
