/*
 * Writes a requested rectangle of the raster to the output stream as row-major packed pixels.
 * Subclasses decide the bytes per pixel and how one pixel's red, green and blue components are
 * stored. decode picks one of three paths. A rectangle fully inside the image bounds is read and
 * written whole. A partly overlapping rectangle writes background rows above, clipped rows with
 * left and right margins, then background rows below. A rectangle with no overlap is written as
 * background only. Each chunk goes to the stream through a buffer sized by allocateRow.
 */
package com.belvovio.viewer.internal.imaging.pixel;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.encoding2.Padding;
import com.belvovio.viewer.internal.c.a.cd.g.imagecodec.BaseDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.vendor.graphics.drawing.Annotation2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public abstract class PixelEncoder extends BaseDecoder {
    protected PixelEncoder(OutputSink stream, RasterImageBase image, ColorSettings settings) {
        super(stream, image, settings);
    }

    protected abstract int getBytesPerPixel();

    @Override
    public void decode(Rectangle2 rect) {
        Rectangle2 bounds = getImage().getBounds();
        if (rect.intersects(bounds)) {
            // The rectangle is copied before each call, so the caller's rect is never passed on
            // directly.
            if (bounds.containsRectangle(rect.copy())) {
                int[] values = readValues(rect.copy());
                writePixels(values, 0, values.length);
            } else {
                Rectangle2 clip = Rectangle2.intersect(bounds, rect.copy());
                int[] values = readValues(clip);
                writeClipped(rect.copy(), clip, values);
            }
        } else {
            // Even a rectangle with no overlap still produces width * height pixels of output, so
            // the output size does not depend on where the rectangle lies.
            writeBackground(rect.getWidth() * rect.getHeight());
        }
    }

    protected abstract void writePixel(int pos, byte r, byte g, byte b, byte[] data);

    private void writeClipped(Rectangle2 rect, Rectangle2 clip, int[] values) {
        // Example: a rect 10 wide with top 0 and a clip with top 3 give 30 background pixels
        // before any image rows.
        writeBackground(rect.getWidth() * (clip.getTop() - rect.getTop()));

        // When the clip already spans the full width, its rows need no margins and the clipped
        // values form contiguous output rows.
        if (rect.getWidth() == clip.getWidth()) {
            writePixels(values, 0, values.length);
        } else {
            // All rows go into one buffer, so it is padded to even length once, as in the
            // full-region path.
            byte[] data = allocateRow(rect.getWidth() * clip.getHeight());
            int pos = 0;
            for (int i = 0; i < clip.getHeight(); ++i) {
                // Each row is written as left margin, pixels, then right margin.
                int leftMargin = clip.getLeft() - rect.getLeft();
                int rowStart = i * rect.getWidth();
                // Pixel positions count from the start of the shared buffer, so each row begins at
                // i * rect width. With a rect 10 wide and a clip 5 wide at left offset 2, row 1
                // fills pixels 10–11, writes image pixels 12–16 and then fills the margin from 17.
                fillBackground(rowStart, leftMargin, data);
                for (int k = 0; k < clip.getWidth(); ++k) {
                    int val = values[pos + k];
                    writePixel(rowStart + leftMargin + k, (byte) (val >> 16 & 255), (byte) (val >> 8 & 255), (byte) (val & 255), data);
                }
                pos += clip.getWidth();
                // The right margin is the gap between the two right edges; a rect right of 10 and
                // a clip right of 7 leave 3 pixels.
                fillBackground(rowStart + leftMargin + clip.getWidth(), rect.getRight() - clip.getRight(), data);
            }

            getStream().write(data, 0, data.length);
        }

        writeBackground(rect.getWidth() * (rect.getBottom() - clip.getBottom()));
    }

    /**
     * Pixel i of the slice is written at output position i, and values[index + i] is unpacked as
     * red in bits 16–23, green in bits 8–15 and blue in bits 0–7.
     */
    private void writePixels(int[] values, int index, int len) {
        byte[] data = allocateRow(len);
        for (int i = 0; i < len; ++i) {
            int val = values[index + i];
            writePixel(i, (byte) (val >> 16 & 255), (byte) (val >> 8 & 255), (byte) (val & 255), data);
        }

        getStream().write(data, 0, data.length);
    }

    private byte[] allocateRow(int pixelCount) {
        return new byte[Padding.padToEven(pixelCount * getBytesPerPixel())];
    }

    private void writeBackground(int pixelCount) {
        // A zero count returns before any allocation, so no empty write reaches the stream.
        if (pixelCount == 0) return;

        byte[] data = allocateRow(pixelCount);
        fillBackground(0, pixelCount, data);

        getStream().write(data, 0, data.length);
    }

    /**
     * The buffer is zero-filled when allocated. When the image is not transparent, or its
     * transparency color has no component above zero, background pixels therefore stay all-zero
     * bytes.
     */
    private void fillBackground(int pixelOffset, int pixelCount, byte[] data) {
        if (getImage().isTransparent()) {
            Annotation2 transparency = getImage().getSettings2();
            if (transparency.getR() > 0 || transparency.getG() > 0 || transparency.getB() > 0) {
                for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
                    writePixel(pixelOffset + pixelIndex, transparency.getR(), transparency.getG(), transparency.getB(), data);
                }
            }
        }
    }
}
