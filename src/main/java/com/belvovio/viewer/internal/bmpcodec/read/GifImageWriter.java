/*
 * Writes GIF data through javax.imageio to a SeekableStream, either as one image through write or
 * as a sequence through prepareWriteSequence, writeToSequence and endWriteSequence. Pixel images
 * are first made single-band indexed. Their color table is padded to a power-of-two size, and a
 * logical screen header, color table, graphic control extension, image frame and the 0x3B trailer
 * are written in that order. When an IIOImage carries BmpImageMetadata, the header, palette, extra
 * blocks and frame are taken from its container instead, and write saves that container whole. In
 * a sequence the header, color table and extension blocks go out only with the first frame, all
 * frames share one StreamSegment, and endWriteSequence closes it.
 */
package com.belvovio.viewer.internal.bmpcodec.read;

import com.belvovio.viewer.internal.c.a.e.a.gif.GifBlock2;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifBlockIo;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifHeader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IndexedPalette;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.common.engine.graphics.core.types.TypeHelper;
import com.belvovio.viewer.internal.common.engine.graphics.core.utils.ImageUtils;
import com.belvovio.viewer.internal.common.engine.graphics.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.common.engine.graphics.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.common.engine.graphics.system.io.SeekableStream;
import com.belvovio.viewer.internal.gif.blocks2.GraphicControlExtension;
import com.belvovio.viewer.internal.gif.blocks2.ImageFrame;
import com.belvovio.viewer.internal.imaging.buffers.ArrayUtils;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;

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

    //region Fields
    private static byte _defaultFlag = 0;
    /**
     * Passed as the last GifHeader constructor argument whenever writeFrameHeader builds a header
     * from scratch.
     */
    private static byte _defaultFlag2 = 0;
    /**
     * Passed as the fifth GifHeader constructor argument when a header is built from scratch.
     */
    private static byte _transparentByte = (byte)0xFF;
    /**
     * Passed to every ImageFrame built from pixels; no shown code assigns it, so those frames are
     * written with false here.
     */
    private static boolean _interlaced = false;

    /**
     * Set only by setOutput and cleared by reset; both write paths throw while it is null.
     */
    private SeekableStream _output = null;
    /**
     * Created by prepareWriteSequence and shared by every writeToSequence call and by
     * writeExtensions, until endWriteSequence writes the trailer and disposes it.
     */
    private StreamSegment gifStream;
    private boolean _sequenceStarted = false;
    /**
     * True from prepareWriteSequence until the first writeToSequence, which is the only call that
     * emits header, color table and extension blocks.
     */
    private boolean _firstFrame = false;
    //endregion

    public GifImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    //region Public overrides
    @Override
    public void setOutput(Object output) {
        // Null or non-SeekableStream outputs are ignored without an error, so the previously set
        // output stays in place.
        if (output == null) {
            return;
        } else if (output instanceof SeekableStream == false) {
            return;
        }
        this._output = (SeekableStream)output;
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata globalData) throws IOException {
        // globalData is not read; the segment wraps whatever _output holds now, so setOutput must
        // be called before this.
        _sequenceStarted = true;
        _firstFrame = true;
        gifStream = new StreamSegment(_output);
    }

    @Override
    public void writeToSequence(IIOImage frame, ImageWriteParam param) throws IOException {
        // The checks run in this order, so a missing output is reported before a null frame or a
        // missing prepareWriteSequence.
        if (_output == null) {
            throw new InvalidOperationException2("output == null!");
        }

        if (frame == null) {
            throw new IllegalArgumentException("image == null!");
        }

        if (frame.hasRaster()) {
            throw new InvalidStateException("canWriteRasters() == false!");
        }

        if (!_sequenceStarted) {
            throw new InvalidOperationException2("prepareWriteSequence() was not invoked!");
        }

        RenderedImage image = frame.getRenderedImage();
        // The result is null-checked everywhere below; when it is null, every step works from the
        // pixels alone.
        BmpImageMetadata metadata = TypeHelper.tryCast(frame.getMetadata(), BmpImageMetadata.class);
        // createPalette casts the color model to IndexColorModel, so images that are not indexed,
        // or have several bands or more than 8 bits per sample, are made indexed first.
        if (needsConversion(image)) {
            // convertToIndexed reads through BufferedImage.getRGB, so the image must be a
            // BufferedImage here.
            image = convertToIndexed((BufferedImage) image);
        }

        // Built for every frame, not only the first, because writeImageData passes it to each new
        // ImageFrame.
        QuantTable palette = createPalette(image, metadata);
        if (_firstFrame) {
            writeFrameHeader(image, metadata, palette, gifStream);
            writeColorTable(palette, gifStream);
            writeExtensions(metadata);
            _firstFrame = false;
        }
        // Later frames append only their control extension and frame data to the same segment.
        writeImageData(image, metadata, palette, this.gifStream);
    }

    /**
     * Collects distinct ARGB values in first-seen order; up to 256 become an exact IndexColorModel
     * with alpha, and more go to OctreeQuantizer. Example: a 2x2 image of red, red, blue, fully
     * transparent black gives entries 0 red, 1 blue, 2 transparent, and the pixels become indices
     * 0, 0, 1, 2.
     */
    private RenderedImage convertToIndexed(BufferedImage src) {
        int w = src.getWidth();
        int h = src.getHeight();
        Set<Integer> colorsSet = new LinkedHashSet<Integer>();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                colorsSet.add(src.getRGB(x, y));
            }
        }
        if (colorsSet.size() > 256)//if colors count of input image more than 256
            return OctreeQuantizer.quantize(src);

        byte[] r = new byte[colorsSet.size()];
        byte[] g = new byte[colorsSet.size()];
        byte[] b = new byte[colorsSet.size()];
        byte[] a = new byte[colorsSet.size()];
        int iter = 0;
        for (java.lang.Integer color : colorsSet) {
            // The byte casts keep the low 8 bits, so channel 255 is stored as byte -1 and
            // IndexColorModel reads it back as 255.
            a[iter] = (byte) ((color >> 24) & 0xFF);
            r[iter] = (byte) ((color >> 16) & 0xFF);
            g[iter] = (byte) ((color >> 8) & 0xFF);
            b[iter] = (byte) ((color >> 0) & 0xFF);
            iter++;
        }
        IndexColorModel palette = new IndexColorModel(8, colorsSet.size(), r, g, b ,a);

        BufferedImage res = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, palette);
        for (int y = 0; y < src.getHeight(); ++y) {
            for (int x = 0; x < src.getWidth(); ++x) {
                // Every source color is in the palette, so setRGB finds an exact entry for each
                // pixel.
                res.setRGB(x, y, src.getRGB(x,y));
            }
        }

        return res;
    }

    @Override
    public void endWriteSequence() throws IOException {
        // writeTrailer also truncates the stream after the trailer; _firstFrame is left as is, and
        // prepareWriteSequence sets it again.
        writeTrailer(gifStream);
        if (gifStream != null) {
            gifStream.dispose();
        }
        _sequenceStarted = false;
    }


    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    /**
     * Image metadata defaults to an empty BmpImageMetadata; stream metadata and metadata
     * conversion are not offered and return null.
     */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return new BmpImageMetadata();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    /**
     * streamMetadata and param are not read.
     */
    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (_output == null) {
            throw new InvalidOperationException2("output == null!");
        } else if (image == null) {
            throw new IllegalArgumentException("iioimage == null!");
        } else if (image.hasRaster()) {
            throw new InvalidStateException("canWriteRasters() == false!");
        }

        RenderedImage bi = image.getRenderedImage();
        BmpImageMetadata metadata = TypeHelper.tryCast(image.getMetadata(), BmpImageMetadata.class);

        // With BmpImageMetadata the container is saved whole and the image's pixels are not used
        // at all.
        if (metadata != null) {
            metadata.getContainer().save(_output);
            _output.flush();
        } else {
            // Here images that are not already indexed go straight to OctreeQuantizer, without the
            // exact path that writeToSequence tries first.
            if (needsConversion(bi)) {
                bi = OctreeQuantizer.quantize(bi);
            }
            StreamSegment output = new StreamSegment(_output);

            try {
                QuantTable palette = createPalette(bi, null);

                // No extension blocks are written on this path, only header, color table, image
                // data with its control extension, and trailer.
                writeFrameHeader(bi, null, palette, output);
                writeColorTable(palette, output);
                writeImageData(bi, null, palette, output);
                writeTrailer(output);
            } finally {
                // The segment is disposed in finally, so this also happens when a step above
                // throws.
                output.dispose();
            }
        }
    }

    @Override
    public void reset() {
        // After a reset, setOutput and, for sequences, prepareWriteSequence are needed again.
        _sequenceStarted = false;
        _firstFrame = false;
        _output = null;
    }
    //endregion

    //region Private methods
    private QuantTable createPalette(RenderedImage bi, BmpImageMetadata metadata) {
        QuantTable palette = null;
        if (metadata != null) {
            palette = metadata.getContainer().getColorModel();
        } else {
            // The cast holds because needsConversion has already sent non-indexed images through
            // conversion.
            IndexColorModel icm = (IndexColorModel) bi.getColorModel();
            int[] pal = new int[icm.getMapSize()];
            for (int i = 0; i < pal.length; i++) {
                int a = icm.getAlpha(i);
                int r = icm.getRed(i);
                int g = icm.getGreen(i);
                int b = icm.getBlue(i);
                pal[i] = ColorUtils.toArgb(new Color(r, g, b, a));
            }
            palette = new IndexedPalette(pal);
        }

        return new PaletteInfo((byte) 0, palette).optimizePalette().getPalette();
    }

    private byte getTransparentIndex(RenderedImage bi) {
        // getTransparentPixel is -1 when there is no transparent entry, which becomes byte 0xFF
        // here and is paired with a false transparency flag.
        return (byte) ((IndexColorModel) bi.getColorModel()).getTransparentPixel();
    }

    /**
     * Gives the same rounding as createPalette: 3 entries give depth 2, 200 give 8, and 1 or 2
     * entries give 1, which is raised to 2.
     */
    private byte getPaletteBits(QuantTable palette) {
        return new PaletteInfo((byte) 0, palette).optimizePalette().getBitDepth();
    }

    private void writeFrameHeader(RenderedImage bi, BmpImageMetadata metadata, QuantTable palette, StreamSegment output) {
        byte flags;
        // A header stored in the metadata is written unchanged; only without one is a header built
        // from the image size.
        GifHeader header = metadata != null ? metadata.getImageInfo() : null;
        if (header == null) {
            // The palette size and true go to packFlags with a palette; 0 and false without one,
            // in which case writeColorTable writes nothing either.
            if (palette == null)
                flags = GifHeader.packFlags(0, false, false, _defaultFlag);
            else
                flags = GifHeader.packFlags(palette.getSize(), true, false, _defaultFlag);

            header = new GifHeader(bi.getWidth(), bi.getHeight(), flags, _transparentByte, _defaultFlag2);
        }
        header.write(output);
    }

    private void writeColorTable(QuantTable palette, StreamSegment output) {
        if (palette != null)
            GifBlockIo.writePalette(output, palette);
    }

    private void writeExtensions(BmpImageMetadata metadata) {
        if (metadata != null) {
            // Blocks are written to gifStream, so this is for sequence mode only; control
            // extensions and frames are skipped because writeImageData writes the frame and the
            // control block found before it.
            for (GifBlock2 block : metadata.getContainer().getBlocks()) {
                if (block instanceof GraphicControlExtension || block instanceof ImageFrame)
                    continue; //We may write it during image data write

                block.write(gifStream.getStream());
            }
        }
    }

    private void writeTrailer(StreamSegment output) {
        // GIF trailer byte
        output.writeByte((byte) 0x3B);
        // Cutting the length at the current position removes any bytes the stream still held past
        // the trailer.
        output.setLength(output.getPosition());
    }

    private boolean needsConversion(RenderedImage bi) {
        SampleModel sampleModel = bi.getSampleModel();
        ColorModel colorModel = bi.getColorModel();

        // A single band of at most 8 bits with an indexed color model is taken as already indexed.
        // Anything else is converted.
        if (!(colorModel instanceof IndexColorModel) || sampleModel.getNumBands() != 1 || sampleModel.getSampleSize()[0] > 8 || colorModel.getComponentSize()[0] > 8)
            return true;

        return false;
    }

    private void writeImageData(RenderedImage bi, BmpImageMetadata metadata, QuantTable palette, StreamSegment output) throws IOException {
        // The stored frame and its preceding graphic control extension are copied as they are; the
        // palette argument is not used on this branch.
        if (metadata != null) {
            ImageFrame frame = metadata.getFrame();
            GraphicControlExtension ex = frame.findPreviousGraphicControl();
            if (ex != null)
                ex.write(output.getStream());

            frame.write(output.getStream());
        } else {
            byte transparent = getTransparentIndex(bi);
            boolean hasTransparency = ((IndexColorModel) bi.getColorModel()).getTransparentPixel() != -1;

            // The transparency flag is set whenever the color model has a transparent entry. The
            // last argument is 2 for any transparent index, and 0 otherwise.
            GraphicControlExtension extension = new GraphicControlExtension(0, hasTransparency, transparent, false, hasTransparency ? 2 : 0);
            extension.write(output.getStream());

            // getMinX and getMinY are 0 for any BufferedImage, so the frame is placed at the
            // origin.
            ImageFrame frame = new ImageFrame(bi.getMinX(), bi.getMinY(), bi.getWidth(), bi.getHeight(), palette, false, _interlaced, getPaletteBits(palette));
            // ImageUtils.getPixels needs a BufferedImage, so other RenderedImage types fail here
            // with a ClassCastException.
            int[] pixarray = ImageUtils.getPixels((BufferedImage)bi);
            frame.savePixels(frame.getBounds(), pixarray);
            frame.write(output.getStream());
        }
    }
    //endregion

    //region Nested class: PaletteInfo
    private class PaletteInfo {
        //region Fields
        private byte bitDepth;
        private QuantTable palette;
        //endregion

        //region Constructors
        public PaletteInfo(byte bitDepth, QuantTable palette) {
            this.bitDepth = bitDepth;
            this.palette = palette;
        }
        //endregion

        //region Public properties
        public byte getBitDepth() {
            return bitDepth;
        }

        public QuantTable getPalette() {
            return palette;
        }
        //endregion

        //region Public methods
        public PaletteInfo optimizePalette() {
            // A null palette is returned unchanged, and bitDepth keeps the value given to the
            // constructor.
            if (palette == null)
                return this;

            // Doubles the index count from 2 until it covers the palette, counting bits: 5 entries
            // go 2, 4, 8 and give depth 3; 0 or 1 entries stop at 2 and depth 1.
            int paletteIndices = 2;
            bitDepth = 1;
            while (paletteIndices < palette.getSize()) {
                paletteIndices *= 2;
                bitDepth++;
            }

            // Cap at 8 bits (256 entries)
            if ((bitDepth & 0xFF) > 8) {
                // A depth over 8 means more than 256 entries; the table is set to 256 and the copy
                // below drops the rest.
                bitDepth = 8;
                paletteIndices = 256;
            }

            // Copies min(lengths) values, so a short palette is padded and a long one truncated;
            // an exact power-of-two size keeps the original object.
            if (paletteIndices != palette.getSize()) {
                int[] rPal = palette.getValues();
                int[] pal = ArrayUtils.newIntArray(paletteIndices);
                System.arraycopy(rPal, 0, pal, 0, Math.min(pal.length, rPal.length));
                palette = new IndexedPalette(pal);
            }

            // Minimum - 2 bits
            if ((bitDepth & 0xFF) < 2)
                bitDepth = 2;

            // Returns the same instance, so callers chain getPalette or getBitDepth straight after
            // it.
            return this;
        }
        //endregion
    }
    //endregion
}
