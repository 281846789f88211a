/*
 * Feeds raw image bytes to a sink after shifting each block from image coordinates into canvas
 * coordinates. In interlaced mode, blocks must arrive as bands of one width in top-to-bottom
 * order: gaps above a band are filled with zero bytes, bands narrower than the canvas are padded
 * to full width, and flush() zero-fills the rows left below the last band. currentBottom carries
 * the next expected canvas row between calls. The sink is either the given output or, when
 * ImageRenderUtils allows the image, a BufferedByteProcessor around it, which
 * releaseManagedResources releases.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point;
import com.belvovio.viewer.internal.drawing7.RasterImage;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;

public class InterlacedByteProcessor extends DisposableResource implements RawDataLoader {
    private final Rectangle canvas = new Rectangle();
    /**
     * Image origin minus canvas origin, added to each incoming rectangle; an image at (10, 20) on
     * a canvas at (4, 5) gives (6, 15).
     */
    private final Point offset;
    /**
     * Recomputed from each interlaced block and reused for zero-filled rows, so it is 0 until the
     * first block arrives and an early flush sends a zero-length array.
     */
    private int bytesPerPixel = 0;
    private final boolean interlaced;
    /**
     * Next canvas row expected; every forwarded band and every filled gap advances it by its
     * height.
     */
    private int currentBottom = 0;
    /**
     * Width of the first interlaced band; -1 until one arrives.
     */
    private int rowWidth = -1;
    private RawDataLoader sink;

    public InterlacedByteProcessor(RasterImage image, ConversionOptions options, Rectangle canvas, RawDataLoader output, boolean ignoreTransform) {
        Rectangle imgRect = image.getBounds();
        int x = imgRect.getX() - canvas.getX();
        int y = imgRect.getY() - canvas.getY();
        this.offset = new Point(x, y);
        canvas.copyTo(this.canvas);

        // Interlaced only when the image does not exactly cover the canvas and ignoreTransform is
        // set; the four-argument constructor passes false, so it always forwards blocks directly.
        this.interlaced = !imgRect.equals(canvas) && ignoreTransform;
        initProcessor(image, canvas, output, options);
    }

    public InterlacedByteProcessor(RasterImage image, ConversionOptions options, Rectangle canvas, RawDataLoader output) {
        this(image, options, canvas, output, false);
    }

    @Override
    public void process(Rectangle rectangle, byte[] bytes, Point areaPosition, Point areaSize) {
        // The caller's rectangle is shifted in place, so the caller sees canvas coordinates after
        // the call.
        rectangle.setX(rectangle.getX() + offset.getX());
        rectangle.setY(rectangle.getY() + offset.getY());

        if (interlaced) {
            // Derived from the block size, e.g. 1200 bytes for a 10 by 40 band gives 3; integer
            // division drops any remainder.
            bytesPerPixel = bytes.length / (rectangle.getWidth() * rectangle.getHeight());
            alignToRow(rectangle);
            processRows(rectangle, bytes, areaPosition, areaSize);
        } else {
            sink.process(rectangle, bytes, areaPosition, areaSize);
        }
    }

    @Override
    public void process(Rectangle areaToProcess, byte[] bytes, Point offset, Point area, ImageLoadOptions options) {
        // Only the four-argument overload is supported.
        throw new NotImplementedException();
    }

    public void flush() {
        // Pads the canvas down to its full height so the sink receives every row; does nothing
        // when not interlaced or when the bands already reached the bottom.
        if (interlaced && currentBottom < canvas.getHeight()) {
            Rectangle emptyRows = new Rectangle(0, currentBottom, canvas.getWidth(), canvas.getHeight() - currentBottom);
            processEmptyRows(emptyRows);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Only a wrapper created by initProcessor is released and dropped; an output passed
        // through directly is left to its owner.
        if (sink instanceof BufferedByteProcessor) {
            ((BufferedByteProcessor) sink).release();
            this.sink = null;
        }

        super.releaseManagedResources();
    }

    private void alignToRow(Rectangle pixelsRectangle) {
        // The first band fixes the width; any later band of another width is rejected.
        if (rowWidth < 0) {
            rowWidth = pixelsRectangle.getWidth();
        } else if (rowWidth != pixelsRectangle.getWidth()) {
            throw new ImageException2("Support only interlaced processing.");
        }

        // A gap above the band is sent as zero rows at full canvas width, which moves
        // currentBottom to the band's top so the check in processRows passes.
        if (currentBottom < pixelsRectangle.getY()) {
            Rectangle emptyRows = new Rectangle(0, currentBottom, canvas.getWidth(), pixelsRectangle.getY() - currentBottom);
            processEmptyRows(emptyRows);
        }
    }

    private void processRows(Rectangle pixelsRectangle, byte[] pixels, Point areaPosition, Point areaSize) {
        // Reached when the band starts above currentBottom, i.e. it overlaps rows already sent or
        // arrives out of order.
        if (currentBottom != pixelsRectangle.getY()) {
            throw new ImageException2("Incorrect current bottom.");
        }

        int processedRows = pixelsRectangle.getHeight();
        // A narrow band is padded. With canvas width 10, band x 2, width 5 and 3 bytes per pixel:
        // startX 6, width 15, skipped (10 - 7) * 3 = 9, so each 30-byte output row is 6 zero
        // bytes, 15 copied bytes and 9 zero bytes.
        if (pixelsRectangle.getWidth() < canvas.getWidth()) {
            Rectangle resizedRect = new Rectangle(0, currentBottom, canvas.getWidth(), processedRows);
            byte[] resizedPixels = new byte[resizedRect.getWidth() * resizedRect.getHeight() * bytesPerPixel];

            int startX = pixelsRectangle.getX() * bytesPerPixel;
            int width = pixelsRectangle.getWidth() * bytesPerPixel;
            int skipped = (canvas.getWidth() - pixelsRectangle.getRight()) * bytesPerPixel;
            int startIndex = 0;
            int data = 0;
            // Place each source row at its position inside a full-width canvas row.
            for (int y = 0; y < processedRows; y++) {
                startIndex += startX;
                System.arraycopy(pixels, data, resizedPixels, startIndex, width);
                startIndex += width + skipped;
                data += width;
            }

            // The padded band starts at x 0, and its area runs from its top-left to its
            // bottom-right corner, replacing the caller's areaPosition and areaSize.
            sink.process(resizedRect, resizedPixels, resizedRect.getLocation(), new Point(resizedRect.getRight(), resizedRect.getBottom()));
        } else {
            // A band at least as wide as the canvas goes through with the caller's own rectangle
            // and area.
            sink.process(pixelsRectangle, pixels, areaPosition, areaSize);
        }

        currentBottom += processedRows;
    }

    private void processEmptyRows(Rectangle emptyRows) {
        byte[] pixels = new byte[emptyRows.getWidth() * emptyRows.getHeight() * bytesPerPixel];
        // The sink gets a clone, so any change it makes to the rectangle does not alter the height
        // added to currentBottom.
        sink.process(emptyRows.deepClone(), pixels, emptyRows.getLocation(), new Point(emptyRows.getRight(), emptyRows.getBottom()));
        currentBottom += emptyRows.getHeight();
    }

    private void initProcessor(RasterImage image, Rectangle canvas, RawDataLoader output, ConversionOptions options) {
        // Wrapping the output lets the bytes also be drawn through VirtualRenderer before they
        // reach the output.
        if (ImageRenderUtils.isAllowed(image)) {
            this.sink = new BufferedByteProcessor(image, canvas, output, options);
        } else {
            this.sink = output;
        }
    }

}
