/*
 * Finishes decoding a JPEG frame and hands a cropped block of pixels to the row renderer,
 * converting colors first when needed. finish resets the decoder's reader, decodes the remaining
 * scans and clips the requested window to the frame size. It then has the decoder write every MCU
 * row into full-size padded component planes and runs each component's converter over those
 * planes. extractRegion then interleaves the window's pixels and either passes them straight to
 * the RowRenderer or converts them to the target pixel format first. The planes travel through
 * one-element wrapper arrays, so each callee may replace the buffer and the caller picks up the
 * replacement.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.c.a.n.internal.core.ColorProfiles;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.jpeg.encoder3.JpegDecoder;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.BitMath;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2;
import com.belvovio.viewer.internal.pixelconvert5.CmykToRgbConverter;
import com.belvovio.viewer.internal.pixelconvert5.IccTransformConverter;
import com.belvovio.viewer.internal.pixelconvert5.PixelConverter;
import com.belvovio.viewer.internal.pixelconvert5.PixelConverterFactory;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ImageFinalizer;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;

/**
 * Decodes the remaining scans and passes the requested region to the row renderer.
 */
class FrameRenderer implements ImageFinalizer {
    /**
     * True only when a target format was passed in and its color model differs from the decoder's
     * own; it decides whether extractRegion runs the color conversion chain.
     */
    private final boolean convertColors;
    private final JpegDecoder context;
    private final RowRenderer tileSink;
    private final JpegImage2 options;
    private final RawDataSettings2 targetFormat;

    public FrameRenderer(JpegDecoder context, RowRenderer tileSink, RawDataSettings2 targetFormat, JpegImage2 options) {
        this.context = context;
        this.tileSink = tileSink;
        this.options = options;
        // Without an explicit target, the decoder's own settings serve as the target format, and
        // convertColors stays false.
        this.targetFormat = targetFormat != null ? targetFormat : this.context.getQuantizationTables();
        this.convertColors = targetFormat != null &&
                this.context.getQuantizationTables().getPixelFormat().getColorModel() != targetFormat.getPixelFormat().getColorModel();
    }

    @Override
    public void finish(Rectangle2 windowBounds) {
        // The shared reader is reset before the remaining scans are decoded from it.
        context.getDecoderState().getReader().reset();
        try {
            // Decode scans remaining in stream.
            context.decodeScans(context.getDecoderState().getReader(), windowBounds.duplicate());
            // Update scan step
            context.computeScanStep();
            // Intersects source and output bounds with actual image bounds.
            Rectangle2.intersect(new Rectangle2(0, 0, context.getDecoderState().getFrameHeader().getWidth() & 0xffff, context.getDecoderState().getFrameHeader().getHeight() & 0xffff), windowBounds.duplicate()).copyTo(windowBounds);
            // Write data to image data array
            int top = windowBounds.getTop() / (context.getDecoderState().getFrameHeader().getMaxVerticalSampling() * JpegConstants2.blockSize);
            // The frame height is read as unsigned 16 bits and divided by the MCU height, rounding
            // up; for example, a height of 100 with 16-row MCUs gives 7 MCU rows.
            int numberOfAllMcuInTheseImageLines = BitMath.ceilDiv(context.getDecoderState().getFrameHeader().getHeight() & 0xffff, (context.getDecoderState().getFrameHeader().getMaxVerticalSampling() * JpegConstants2.blockSize));
            // The number of MCU rows the clipped window spans, rounded up; for example, a 20-row
            // window with 16-row MCUs gives 2.
            int numberOfMcuLinesToResolve = BitMath.ceilDiv(windowBounds.getHeight(), (context.getDecoderState().getFrameHeader().getMaxVerticalSampling() * JpegConstants2.blockSize));
            // Sized for the maximum component count, but only one plane per frame component is
            // allocated below; the remaining slots stay null.
            byte[][] writeBuffer = new byte[JpegConstants2.maxLevel][];
            // Planes are padded up to whole MCUs in both directions so every MCU row the decoder
            // writes fits; for example, a width of 100 with 16-pixel MCUs pads to 112.
            int paddedWidth = BitMath.alignUp(context.getDecoderState().getFrameHeader().getWidth() & 0xffff, context.getDecoderState().getFrameHeader().getMaxHorizontalSampling() * JpegConstants2.blockSize);
            int paddedHeight = BitMath.alignUp(context.getDecoderState().getFrameHeader().getHeight() & 0xffff, context.getDecoderState().getFrameHeader().getMaxVerticalSampling() * JpegConstants2.blockSize);
            for (int idx = 0; idx < context.getDecoderState().getFrameHeader().getComponents().length; idx++) {
                writeBuffer[idx] = new byte[paddedWidth * paddedHeight];
            }

            // Every MCU row of the image is written, not only those in the window. The last
            // argument is true only for the MCU row that ends the window; with top 2 and 3 rows to
            // resolve, that is row 4.
            for (int line = 0; line < numberOfAllMcuInTheseImageLines; line++) {
                // The wrapper lets writePixels swap in a new buffer, which is read back after the
                // call.
                byte[][][] writeBufferWrapper_ = {writeBuffer};
                context.writePixels(writeBufferWrapper_, line, line == top + numberOfMcuLinesToResolve - 1); // Write pixel region into paddedWidth x paddedHeight sized image
                writeBuffer = writeBufferWrapper_[0];
            }

            byte[][][] writeBufferWrapper_ = {writeBuffer};
            decodeComponents(writeBufferWrapper_); // Convert the component planes
            writeBuffer = writeBufferWrapper_[0];

            writeBufferWrapper_ = new byte[][][] {writeBuffer};
            // The window was already clipped to the frame, so the crop reads only inside the
            // padded planes.
            extractRegion(writeBufferWrapper_, windowBounds.duplicate()); // Extract region of interest (cropping area) from paddedWidth x paddedHeight sized image
            writeBuffer = writeBufferWrapper_[0];
        } catch (OutOfMemoryError ex) {
            // An OutOfMemoryError from any allocation or decode step is rethrown as the library's
            // OutOfMemoryException.
            throw new OutOfMemoryException("FrameworkException: Cannot allocate image in memory. Image size exceeds memory size");
        }
    }

    /**
     * Runs each frame component's converter from the scan writer over the whole set of planes, in
     * component order.
     */
    private void decodeComponents(byte[][][] array) {
        for (RenderSource c : context.getDecoderState().getFrameHeader().getComponents()) {
            context.getScanWriter().getConverter(c).convert(array);
        }
    }

    /**
     * Copies the window out of the padded planes into pixel-interleaved order, then renders it
     * either unchanged or after conversion to the target format.
     */
    private void extractRegion(byte[][][] array, Rectangle2 windowBounds) {
        int paddedWidth = BitMath.alignUp(context.getDecoderState().getFrameHeader().getWidth() & 0xffff, JpegConstants2.blockSize * context.getDecoderState().getFrameHeader().getMaxHorizontalSampling());
        int bytesPerComponentPixel = context.getDecoderState().getFrameHeader().getComponents().length;
        // The buffer holds one byte per component per pixel; for example, a 10 x 2 window with 3
        // components needs 60 bytes.
        byte[] copiedBuffer = new byte[windowBounds.getHeight() * windowBounds.getWidth() * bytesPerComponentPixel];
        int pos_ = 0;
        for (int y = windowBounds.getTop(); y < windowBounds.getBottom(); y++) {
            for (int x = windowBounds.getLeft(); x < windowBounds.getRight(); x++)
                for (int c_ = 0; c_ < bytesPerComponentPixel; c_++) {
                    // Planes are row-major with paddedWidth as the stride, so pixel (x, y) of
                    // component c_ sits at y * paddedWidth + x.
                    copiedBuffer[pos_++] = array[0][c_][(y * paddedWidth + x)];
                }
        }
        if (convertColors) {
            PixelFormat2 sourceFormat_ = context.getQuantizationTables().getPixelFormat();

            // For color model 5 the bytes are inverted, converted to the CMYK format, and then
            // passed through an ICC transform to three bytes per pixel.
            if (context.getQuantizationTables().getPixelFormat().getColorModel() == 5) {
                // Each byte becomes 255 minus its unsigned value; for example, 10 becomes 245.
                for (int i = 0; i < copiedBuffer.length; i++) {
                    copiedBuffer[i] = (byte) (255 - (copiedBuffer[i] & 255));
                }

                byte[] cmykArray = new byte[copiedBuffer.length];
                new CmykToRgbConverter(windowBounds.getWidth(), windowBounds.getHeight(), windowBounds.getWidth() * PixelFormat2.getYccK().getComponentCount(), context.getQuantizationTables().getPixelFormat(), windowBounds.duplicate(), PixelFormat2.getCmyk(), windowBounds.getWidth() * PixelFormat2.getCmyk().getComponentCount()).convertRows(windowBounds.duplicate(), copiedBuffer, 0, cmykArray, 0);
                // The output keeps three bytes for every four input bytes; for example, a 10 x 2
                // window of 80 bytes yields 60.
                byte[] bgrArray = new byte[copiedBuffer.length / 4 * 3];
                // The options' preview and thumbnail serve as source and output ICC profiles,
                // unless they are absent or the extra flag is set, in which case SWOP and sRGB
                // profiles are created instead.
                ByteStream sourceProfileData = (this.options.getPreview() != null && !this.options.isExtraFlag()) ? this.options.getPreview().toStream() : ColorProfiles.createSwopColorSpace().toStream();
                ByteStream outProfileData = (this.options.getThumbnail() != null && !this.options.isExtraFlag()) ? this.options.getThumbnail().toStream() : ColorProfiles.createSrgbColorSpace().toStream();
                new IccTransformConverter(windowBounds.getWidth(), windowBounds.getHeight(), windowBounds.getWidth() * PixelFormat2.getCmyk().getComponentCount(), context.getQuantizationTables().getPixelFormat(), windowBounds.duplicate(), PixelFormat2.getRgb24Bpp(), windowBounds.getWidth() * PixelFormat2.getRgb24Bpp().getComponentCount(), new SegmentStream(sourceProfileData), new SegmentStream(outProfileData)).convertRows(windowBounds.duplicate(), cmykArray, 0, bgrArray, 0);
                copiedBuffer = bgrArray;
                sourceFormat_ = PixelFormat2.getRgb24BppBgr();
            } else if (context.getQuantizationTables().getPixelFormat().getColorModel() == 4) {
                for (int i = 0; i < copiedBuffer.length; i++) {
                    copiedBuffer[i] = (byte) (255 - (copiedBuffer[i] & 255));
                }

                ByteStream sourceProfileData = (this.options.getPreview() != null && !this.options.isExtraFlag()) ? this.options.getPreview().toStream() : ColorProfiles.createSwopColorSpace().toStream();
                ByteStream outProfileData = (this.options.getThumbnail() != null && !this.options.isExtraFlag()) ? this.options.getThumbnail().toStream() : ColorProfiles.createSrgbColorSpace().toStream();
                byte[] resultArray = new byte[copiedBuffer.length / 4 * 3];
                new IccTransformConverter(windowBounds.getWidth(), windowBounds.getHeight(), windowBounds.getWidth() * PixelFormat2.getCmyk().getComponentCount(), context.getQuantizationTables().getPixelFormat(), windowBounds.duplicate(), PixelFormat2.getRgb24Bpp(), windowBounds.getWidth() * PixelFormat2.getRgb24Bpp().getComponentCount(), new SegmentStream(sourceProfileData), new SegmentStream(outProfileData)).convertRows(windowBounds.duplicate(), copiedBuffer, 0, resultArray, 0);
                copiedBuffer = resultArray;
                sourceFormat_ = PixelFormat2.getRgb24BppBgr();
            }

            // The source stride is bytes per sample times components times width; for example,
            // 8-bit precision, 3 components and width 10 give 30 bytes.
            PixelConverter converter = PixelConverterFactory.createConverter(windowBounds.getWidth(), windowBounds.getHeight(), (context.getDecoderState().getFrameHeader().getPrecision() & 255) / 8 * sourceFormat_.getComponentCount() * windowBounds.getWidth(), null, sourceFormat_, windowBounds.duplicate(), targetFormat.getPixelBounds(), targetFormat.getPixelFormat(), targetFormat.getPixelFormat().getComponentCount() * windowBounds.getWidth(), 0, null, null, 0);
            // Scales the buffer length by the ratio of target to source components; for example,
            // 60 bytes of 3-component data become 80 bytes for a 4-component target.
            byte[] newArray = new byte[(targetFormat.getPixelFormat().getComponentCount() * copiedBuffer.length) / sourceFormat_.getComponentCount()];
            converter.convertRows(windowBounds.duplicate(), copiedBuffer, 0, newArray, 0);
            // The renderer gets the window, its pixels, the window's top-left corner and the point
            // just past its bottom-right corner.
            tileSink.render(windowBounds.duplicate(), newArray, windowBounds.getLocation().copy(), new Point2(windowBounds.getRight(), windowBounds.getBottom()));
        } else {
            tileSink.render(windowBounds.duplicate(), copiedBuffer, windowBounds.getLocation().copy(), new Point2(windowBounds.getRight(), windowBounds.getBottom()));
        }
    }
}
