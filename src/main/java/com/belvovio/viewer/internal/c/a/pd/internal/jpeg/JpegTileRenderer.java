/*
 * Decodes the JPEG entropy data for a requested rectangle and writes the resulting pixels to a
 * RegionWriter. render resets the shared reader, decodes, clips the rectangle to the image, fills
 * one byte plane per component by copying each MCU's blocks, applies every component's color
 * transform, then calls emitRegion. emitRegion interleaves the clipped pixels from the planes and
 * either writes them as they are or, when the requested color type differs from the decoded one,
 * inverts and maps them through ICC profiles as needed and converts them to the target codec and
 * transform. All decoding state lives in the JpegDecoder passed in, so each render call rereads
 * the data from the start.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.colorconvert.CmykConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.colorconvert.ColorMappingConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.colorconvert.ConverterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.colorconvert.PixelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.IccProfiles;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.FixedPointMath;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegLimits;
import com.belvovio.viewer.internal.c.a.pd.internal.encoder.JpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.tiles.RegionWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.tiles.TileRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;

/**
 * Tile renderer implementation.
 */
class JpegTileRenderer implements TileRenderer {

    private final JpegDecoder context;
    private final RegionWriter output;
    /**
     * Chooses the conversion branch in emitRegion; it is false whenever no tile settings were
     * given.
     */
    private final boolean progressive;
    /**
     * Target codec and color transform for output; falls back to the decoder's header, in which
     * case the output layout matches the decoded one.
     */
    private final RenderSettings tileBounds;
    /**
     * Supplies optional preview and thumbnail streams that emitRegion uses as ICC source and
     * destination profiles while the decoder is not pending.
     */
    private final JpegImage2 decoder;

    /**
     * Initializes a new instance of the JpegTileRenderer class.
     *
     * @param decoder The decoder.
     * @param decoderSource The output the decoded region is written to.
     * @param scanHeader Tile settings, or null to use the decoder's header.
     * @param decoderImage The decoder image.
     */
    public JpegTileRenderer(JpegDecoder decoder, RegionWriter decoderSource, RenderSettings scanHeader,
            JpegImage2 decoderImage) {
        this.context = decoder;
        this.output = decoderSource;
        this.decoder = decoderImage;

        RenderSettings tmpTile = scanHeader;
        // With null settings the decoder's own header is used and progressive is false, so
        // emitRegion writes raw interleaved bytes.
        if (tmpTile == null) {
            tmpTile = this.context.getHeader();
        }

        this.tileBounds = tmpTile;

        // colors are converted when the requested color type differs from the decoded one
        this.progressive = scanHeader != null
                && this.context.getHeader().getTransform().getColorType()
                != scanHeader.getTransform().getColorType();
    }

    /**
     * Renders data into output.
     *
     * @param rect Rectangle for image tile.
     */
    @Override
    public void render(Rectangle2 rect) {
        // Read tile data and decode
        this.context.getFrame().getReader().reset();
        try {
            // The reader was reset just above, so every render decodes from the start of the
            // stored data.
            this.context.decodeEntropyData(this.context.getFrame().getReader(), rect.copy());
            this.context.computeMcuCount();

            // Correct rect bounds size
            Rectangle2 imageBounds = new Rectangle2(
                    0,
                    0,
                    this.context.getFrame().getFrameHeader().getHeight() & 0xFFFF,
                    this.context.getFrame().getFrameHeader().getRestartInterval() & 0xFFFF);
            // Clipping writes back into rect, so every later step uses the clipped bounds: a 100
            // by 50 image with a request at (90, 40) of size 20 by 20 becomes 10 by 10.
            Rectangle2.intersect(imageBounds, rect.copy())
                    .copyTo(rect);

            // MCU index of the rectangle's start along x: with a step of 16 and x of 40 this is 2.
            int startMcuRow = rect.getLocation().getX()
                    / (this.context.getFrame().getFrameHeader().getMcuRows() * JpegLimits.BitDepth);
            // Counts MCUs over the whole image extent, not just the rectangle, rounding up: an
            // extent of 50 with a step of 16 gives 4.
            int mcuColsInRect = FixedPointMath.ceilDiv(
                this.context.getFrame().getFrameHeader().getRestartInterval() & 0xFFFF,
                    this.context.getFrame().getFrameHeader().getMcuRows() * JpegLimits.BitDepth);
            // MCUs spanned by the clipped height, rounded up the same way.
            int mcuRowsInRect = FixedPointMath.ceilDiv(rect.getHeight(),
                    this.context.getFrame().getFrameHeader().getMcuRows() * JpegLimits.BitDepth);

            // Plane slots are capped by JpegLimits.DcCodeLimit; images with more components are
            // rejected just below.
            byte[][] dst = new byte[JpegLimits.DcCodeLimit][];
            // emitRegion computes its row stride with this same expression, so both must stay
            // identical or pixels are read from the wrong rows.
            int paddedWidth = FixedPointMath.roundUp(
                this.context.getFrame().getFrameHeader().getHeight() & 0xFFFF,
                    JpegLimits.BitDepth * this.context.getFrame().getFrameHeader().getWidth());
            int paddedHeight = FixedPointMath.roundUp(this.context.getFrame().getFrameHeader().getRestartInterval() & 0xFFFF,
                    JpegLimits.BitDepth * this.context.getFrame().getFrameHeader().getMcuRows());
            int componentCount = this.context.getFrame().getFrameHeader().getComponents().length;
            if (componentCount > dst.length) {
                throw new IllegalArgumentException("Unsupported number of image components: " + componentCount);
            }
            // Multiplies in long so a large image fails cleanly: 70000 by 70000 is 4.9 billion,
            // above Integer.MAX_VALUE, and raises OutOfMemoryException2 instead of wrapping.
            int planeSize = checkedSize((long) paddedWidth * paddedHeight);
            // allocate output buffers
            for (int i = 0; i < componentCount; i++) {
                // Only the first componentCount slots get planes; the remaining slots stay null.
                dst[i] = new byte[planeSize];
            }

            for (int mcu = 0; mcu < mcuColsInRect; mcu++) {
                byte[][][] tmpDst = {dst};
                // The one-element wrapper lets the callee replace the plane array, which is read
                // back after each call. The last-row flag is true at one index only: with
                // startMcuRow 2 and mcuRowsInRect 3 it is true at mcu 4.
                this.context.copyBlocksToOutput(tmpDst, mcu, mcu == startMcuRow + mcuRowsInRect - 1);
                dst = tmpDst[0];
            }

            byte[][][] tmpDst = {dst};
            // Each component's transform runs over the full planes before any pixel is taken out
            // of them.
            this.writeComponentBlocks(tmpDst);
            tmpDst[0] = tmpDst[0];
            this.emitRegion(tmpDst, rect.copy());
            dst = tmpDst[0];

        } catch (OutOfMemoryError e) {
            throw new OutOfMemoryException2(
                    "FrameworkException: Cannot allocate image in memory. Image size exceeds memory size");
        }
    }

    /**
     * Returns the buffer size as int if it is a valid array length.
     *
     * @param size The requested size.
     * @return The size as int.
     */
    private static int checkedSize(long size) {
        // Negative values and values past Integer.MAX_VALUE cannot be array lengths, so both are
        // rejected.
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new OutOfMemoryException2(
                    "FrameworkException: Cannot allocate image in memory. Image size exceeds memory size");
        }
        return (int) size;
    }

    /**
     * Writes decoded component blocks.
     *
     * @param dst the output data.
     */
    private void writeComponentBlocks(byte[][][] dst) {
        for (ComponentInfo item : this.context.getFrame().getFrameHeader().getComponents()) {
            this.context.getColorTransform().forComponent(item).write(dst);
        }
    }

    /**
     * Writes decoded image data into output.
     *
     * @param data The data.
     * @param rect Rectangle to write.
     */
    private void emitRegion(byte[][][] data, Rectangle2 rect) {
        // Row stride of each plane, equal to the paddedWidth render allocated with.
        int fullWidth = FixedPointMath.roundUp(
            this.context.getFrame().getFrameHeader().getHeight() & 0xFFFF,
            JpegLimits.BitDepth * this.context.getFrame().getFrameHeader().getWidth());
        int comps = this.context.getFrame().getFrameHeader().getComponents().length;
        int o = 0;
        // One byte per component per clipped pixel, sized in long: 10 by 10 pixels with 3
        // components need 300 bytes.
        byte[] tmpBuff = new byte[checkedSize((long) rect.getHeight() * rect.getWidth() * comps)];
        for (int y = rect.getTop(); y < rect.getBottom(); y++) {
            for (int x = rect.getLeft(); x < rect.getRight(); x++) {
                for (int i = 0; i < comps; i++) {
                    // Interleaves row by row, then column by column, with component i taken from
                    // plane i, so each pixel's components sit next to each other.
                    tmpBuff[o++] = data[0][i][(y * fullWidth) + x];
                }
            }
        }

        // Without conversion the interleaved bytes go straight to the else branch at the end.
        if (this.progressive) {
            byte[] buff = tmpBuff;

            Matrix2 ms = this.context.getHeader().getTransform();
            // Color type 5 path: inverts each byte in place (0x10 becomes 0xEF), converts with
            // CmykConverter, then maps through ICC profiles to three bytes per pixel.
            if (this.context.getHeader().getTransform().getColorType() == 5) {

                // Invert components before convert
                byte[] tmpData = buff;
                for (int i = 0; i < tmpData.length; i++) {
                    tmpData[i] = (byte)(255 - (tmpData[i] & 0xFF));
                }

                // Output stride uses RGB bytes per pixel, while the input stride passed below uses
                // CMYK bytes per pixel.
                int oStride = (rect.getWidth() * Matrix2.getRgbSpace().getBytesPerPixel());
                byte[] cmykBuff = new byte[buff.length];

                CmykConverter mcuComposer = new CmykConverter(rect.getWidth(),
                        rect.getHeight(),
                        (rect.getWidth() * Matrix2.getCmykSpace().getBytesPerPixel()),
                        this.context.getHeader().getTransform(),
                        rect.copy(),
                        Matrix2.getRgbSpace(),
                        oStride);

                mcuComposer.convert(rect.copy(), buff, 0, cmykBuff, 0);

                // Keeps three bytes for every four: a 400-byte buffer gives 300, with any
                // remainder dropped by integer division.
                int size = cmykBuff.length / 4 * 3;
                byte[] outBuff = new byte[size];
                // Source profile is the preview's stream when a preview exists and the decoder is
                // not pending, otherwise the loaded RSWOP profile; the destination likewise falls
                // back to sRGB.
                Stream srSrSt = (this.decoder.getPreview() != null && !this.decoder.isPending())
                        ? this.decoder.getPreview().getStream()
                        : IccProfiles.loadRswopProfile().getStream();
                Stream dstSt = (this.decoder.getThumbnail() != null && !this.decoder.isPending())
                        ? this.decoder.getThumbnail().getStream()
                        : IccProfiles.loadSrgbProfile().getStream();
                ColorMappingConverter mapComposer = new ColorMappingConverter(
                        rect.getWidth(),
                        rect.getHeight(),
                        rect.getWidth() * Matrix2.getRgbSpace().getBytesPerPixel(),
                        this.context.getHeader().getTransform(),
                        rect.copy(),
                        Matrix2.getRgbaSpace(),
                        (rect.getWidth() * Matrix2.getRgbaSpace().getBytesPerPixel()),
                        new OffsetStream(srSrSt),
                        new OffsetStream(dstSt));

                mapComposer.convert(rect.copy(), cmykBuff, 0, outBuff, 0);
                buff = outBuff;
                // Later stride and size sums must use RGB bytes per pixel, since the buffer now
                // holds mapped RGB data.
                ms = Matrix2.getDefaultRgb();
            } else if (this.context.getHeader().getTransform().getColorType() == ColorSpace2.RGB) {

                // Invert components before convert
                byte[] tmpData = buff;
                // Same in-place inversion as the type 5 path, but the bytes are mapped through the
                // profiles directly with no CMYK step.
                for (int i = 0; i < tmpData.length; i++) {
                    tmpData[i] = (byte)(255 - (tmpData[i] & 0xFF));
                }

                Stream srSrSt = (this.decoder.getPreview() != null && !this.decoder.isPending())
                        ? this.decoder.getPreview().getStream()
                        : IccProfiles.loadRswopProfile().getStream();
                Stream dstSt = (this.decoder.getThumbnail() != null && !this.decoder.isPending())
                        ? this.decoder.getThumbnail().getStream()
                        : IccProfiles.loadSrgbProfile().getStream();

                // Three output bytes for every four input bytes, as in the type 5 path.
                byte[] outBuff = new byte[buff.length / 4 * 3];
                ColorMappingConverter mapComposer = new ColorMappingConverter(
                        rect.getWidth(),
                        rect.getHeight(),
                        rect.getWidth() * Matrix2.getRgbSpace().getBytesPerPixel(),
                        this.context.getHeader().getTransform(),
                        rect.copy(),
                        Matrix2.getRgbaSpace(),
                        (rect.getWidth() * Matrix2.getRgbaSpace().getBytesPerPixel()),
                        new OffsetStream(srSrSt),
                        new OffsetStream(dstSt));

                mapComposer.convert(rect.copy(), buff, 0, outBuff, 0);
                buff = outBuff;
                ms = Matrix2.getDefaultRgb();
            }

            // Bytes per sample from precision, times bytes per pixel, times width: precision 8, 3
            // bytes per pixel and width 10 give 30.
            int inStride = (this.context.getFrame().getFrameHeader().getPrecision() & 0xFF) / 8
                    * ms.getBytesPerPixel() * rect.getWidth();
            PixelConverter conv = ConverterFactory.create(rect.getWidth(),
                    rect.getHeight(),
                    inStride,
                    null,
                    ms,
                    rect.copy(),
                    this.tileBounds.getCodec(),
                    this.tileBounds.getTransform(),
                    (this.tileBounds.getTransform().getBytesPerPixel() * rect.getWidth()),
                    0,
                    null,
                    null,
                    0);

            // Scales the buffer by the ratio of target to source bytes per pixel, multiplying
            // first in long: 300 bytes at 3 per pixel become 400 at 4.
            byte[] dstData = new byte[checkedSize(((long) this.tileBounds.getTransform().getBytesPerPixel() * buff.length)
                    / ms.getBytesPerPixel())];
            conv.convert(rect.copy(), buff, 0, dstData, 0);
            // Writes the converted pixels for the clipped rectangle, from its top-left location to
            // its bottom-right corner.
            this.output
                    .writeRegion(rect.copy(), dstData, rect.getLocation().copy(), new Point2(rect.getRight(), rect.getBottom()));
        } else {
            // Unconverted path: the interleaved bytes keep the decoder's own component layout.
            this.output.writeRegion(rect.copy(), tmpBuff, rect.getLocation().copy(),
                    new Point2(rect.getRight(), rect.getBottom()));
        }
    }
}
