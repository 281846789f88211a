package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.padding.EvenPadding;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Writes image data in scanlines.
 */
public abstract class ScanlineWriter extends ImageEncoder {
    /**
     * Initializes new instance of <see cref="ScanlineWriter"/> class.
     *
     * @param stream The stream.
     * @param image The image.
     * @param options The options.
     */
    protected ScanlineWriter(final Stream2 stream, final RasterImage2 image, final ImageOptions options) {
        super(stream, image, options);
    }

    /**
     * Gets size of pixel in bytes.
     *
     * @return The pixel size in bytes.
     */
    protected abstract int getBytesPerPixel();

    /**
     * Encodes image data for the rectangle specified.
     *
     * @param area The rectangle to process.
     */
    @Override
    public void encode(final Rectangle2 area) {
        // Getting target image bounds
        final Rectangle2 imageBounds = this.getImage().getBounds();

        // Area is completely outside of image
        if (!area.intersectsWith(imageBounds)) {
            // Filling with empty data
            this.writeFill(area.getWidth() * area.getHeight());
            return;
        }

        // Getting intersection of area we need and target image
        if (!imageBounds.contains(area)) {
            // Only the overlap is read. writeClipped consumes the pixels row by row with the clip
            // width as stride, and pads the rest with fill.
            final Rectangle2 clipRect = Rectangle2.intersect(imageBounds, area);
            // Reading pixels of clipped rectangle
            final int[] pixels = this.readPixels(clipRect);
            // Writing image data
            writeClipped(area, clipRect, pixels);
        } else {
            // Reading pixels of the whole area
            final int[] pixels = this.readPixels(area);
            // Writing image data
            this.writeRow(pixels, 0, pixels.length);
        }
    }

    /**
     * Writes a pixel into specified position in temp array.
     *
     * @param pixelOffset The pixel offset.
     * @param r The red component.
     * @param g The green component.
     * @param b The blue component.
     * @param buffer A temp buffer to write.
     */
    protected abstract void writePixel(int pixelOffset, byte r, byte g, byte b, byte[] buffer);

    /**
     * Writes part of image data.
     *
     * @param area The area to write.
     * @param clippedArea The clipped area.
     * @param pixels The pixels array.
     */
    private void writeClipped(final Rectangle2 area, final Rectangle2 clippedArea, final int[] pixels) {
        // Writing space between top border and target area
        writeFill(area.getWidth() * (clippedArea.getTop() - area.getTop()));

        // Clipped area spans the full row width
        if (area.getWidth() == clippedArea.getWidth()) {
            // Equal widths mean the clipped rows are contiguous in pixels, so they go out as one
            // chunk with no side gaps.
            writeRow(pixels, 0, pixels.length);
        } else {
            // Processing row by row into one buffer, so padding is applied once as in the
            // full-area path
            final byte[] buffer = allocateRow(area.getWidth() * clippedArea.getHeight());
            int rowOffset = 0;
            // Example: an area with left 0 and width 10, clipped to left 3 and width 5, gives 3
            // fill, 5 pixels and 2 fill per row.
            for (int y = 0; y < clippedArea.getHeight(); y++) {
                final int leftGap = clippedArea.getLeft() - area.getLeft();
                final int rowStart = y * area.getWidth();

                // Space before target area
                fillPixels(rowStart, leftGap, buffer);

                // Copying part of row
                for (int i = 0; i < clippedArea.getWidth(); i++) {
                    final int pixel = pixels[rowOffset + i];
                    this.writePixel(rowStart + leftGap + i, (byte) (pixel >> 16 & 0xff), (byte) (pixel >> 8 & 0xff),
                            (byte) (pixel & 0xff), buffer);
                }

                // Advances by the clip width, the stride of the pixels array read for the clip
                // rectangle.
                rowOffset += clippedArea.getWidth();

                // Space after target area
                fillPixels(rowStart + leftGap + clippedArea.getWidth(), area.getRight() - clippedArea.getRight(),
                        buffer);
            }

            this.getStream().write(buffer, 0, buffer.length);
        }

        // Writing space between bottom border and target area
        writeFill(area.getWidth() * (area.getBottom() - clippedArea.getBottom()));
    }

    /**
     * Writes the row.
     *
     * @param pixels The pixels.
     * @param offset The offset.
     * @param count The count of pixels.
     */
    private void writeRow(final int[] pixels, final int offset,
            final int count) {
        // Each call allocates its own buffer, so even-padding is applied per call, not per full
        // scanline.
        final byte[] buffer = allocateRow(count);

        for (int i = 0; i < count; i++) {
            final int pixel = pixels[offset + i];
            // Red, green and blue come from bits 16-23, 8-15 and 0-7. Bits 24-31 (alpha) are
            // ignored.
            this.writePixel(i, (byte) (pixel >> 16 & 0xff), (byte) (pixel >> 8 & 0xff), (byte) (pixel & 0xff),
                    buffer);
        }

        // The whole buffer is written, including any pad byte added by allocateRow.
        this.getStream().write(buffer, 0, buffer.length);
    }

    /**
     * Allocates array of specified number of pixels.
     *
     * @param widthInPixels The width in pixels.
     * @return Result array.
     */
    private byte[] allocateRow(final int widthInPixels) {
        return new byte[EvenPadding.roundUpToEven(widthInPixels * getBytesPerPixel())];
    }

    /**
     * Writes fill data, using the background color if it is set.
     *
     * @param count The count of pixels to write.
     */
    private void writeFill(final int count) {
        // Zero-width gaps from the clipped layout end here and write nothing.
        if (count == 0) {
            return;
        }

        byte[] buffer = this.allocateRow(count);

        if (this.getImage().hasBackgroundColor()) {
            final Color2 color = this.getImage().getBackgroundColor();
            // A black background is skipped because the new buffer is already all zero bytes.
            // Subclasses must encode black as zeros for this to hold.
            if ((color.getR() & 0xff) > 0 || (color.getG() & 0xff) > 0 || (color.getB() & 0xff) > 0) {
                for (int i = 0; i < count; i++) {
                    this.writePixel(i, color.getR(), color.getG(), color.getB(), buffer);
                }
            }
        }

        this.getStream().write(buffer, 0, buffer.length);
    }

    /**
     * Fills pixels of the buffer with the background color if it is set and not black.
     *
     * @param pixelOffset The first pixel to fill.
     * @param count The count of pixels to fill.
     * @param buffer The buffer to write.
     */
    private void fillPixels(final int pixelOffset, final int count, final byte[] buffer) {
        if (this.getImage().hasBackgroundColor()) {
            final Color2 color = this.getImage().getBackgroundColor();
            if ((color.getR() & 0xff) > 0 || (color.getG() & 0xff) > 0 || (color.getB() & 0xff) > 0) {
                for (int i = 0; i < count; i++) {
                    this.writePixel(pixelOffset + i, color.getR(), color.getG(), color.getB(), buffer);
                }
            }
        }
    }
}
