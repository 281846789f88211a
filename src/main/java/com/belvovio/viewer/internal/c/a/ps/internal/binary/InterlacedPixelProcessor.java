/*
 * Feeds ARGB int pixels to a target after shifting each block from image coordinates into canvas
 * coordinates. In interlaced mode, blocks must arrive as bands of one width in top-to-bottom
 * order: gaps above a band become zero pixels, narrower bands are padded to full canvas width, and
 * flush() zero-fills the rows left below the last band. currentBottom carries the next expected
 * row between calls. The target is either the given processor or, when ImageRenderUtils allows the
 * image, a BufferedPixelProcessor around it, which releaseManagedResources releases; transform
 * delegates to the target.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.ColorPalette;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point;
import com.belvovio.viewer.internal.drawing7.RasterImage;
import com.belvovio.viewer.internal.drawing7.Rectangle;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.LongTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;

public class InterlacedPixelProcessor extends DisposableResource implements PixelProcessor, LongTransform {
    private final Rectangle canvas = new Rectangle();
    /**
     * Image origin minus canvas origin; an image at (10, 20) on a canvas at (4, 5) gives (6, 15).
     */
    private Point offset;
    private boolean interlaced;
    private PixelProcessor target;
    /**
     * Next canvas row expected; every forwarded band and every filled gap advances it by its
     * height.
     */
    private int currentBottom = 0;
    /**
     * Width of the first interlaced band; -1 until one arrives.
     */
    private int rowWidth = -1;

    public InterlacedPixelProcessor(RasterImage image, Rectangle canvas, PixelProcessor target, ColorPalette palette, boolean ignoreTransform) {
        Rectangle imgRect = image.getBounds();
        int x = imgRect.getX() - canvas.getX();
        int y = imgRect.getY() - canvas.getY();
        this.offset = new Point(x, y);
        canvas.copyTo(this.canvas);

        // Interlaced only when the image does not exactly cover the canvas and ignoreTransform is
        // set; the four-argument constructor passes false.
        this.interlaced = !imgRect.equals(canvas) && ignoreTransform;
        initProcessor(image, canvas, target, palette);
    }

    public InterlacedPixelProcessor(RasterImage image, Rectangle canvas, PixelProcessor target, ColorPalette palette) {
        this(image, canvas, target, palette, false);
    }

    @Override
    public void process(Rectangle pixelsRectangle, int[] pixels, Point areaPosition, Point areaSize) {
        // The caller's rectangle is shifted in place, so the caller sees canvas coordinates after
        // the call.
        pixelsRectangle.setX(pixelsRectangle.getX() + offset.getX());
        pixelsRectangle.setY(pixelsRectangle.getY() + offset.getY());

        if (interlaced) {
            alignToRow(pixelsRectangle);
            processRows(pixelsRectangle, pixels, areaPosition, areaSize);
        } else {
            target.process(pixelsRectangle, pixels, areaPosition, areaSize);
        }
    }

    public void flush() {
        // Pads the canvas down to its full height; does nothing when not interlaced or when the
        // bands already reached the bottom.
        if (interlaced && currentBottom < canvas.getHeight()) {
            Rectangle emptyRows = new Rectangle(0, currentBottom, canvas.getWidth(), canvas.getHeight() - currentBottom);
            processEmptyRows(emptyRows);
        }
    }

    @Override
    public long transform(long pixelIndex) {
        long result = 0;
        // Returns the target's transform result when the target is a LongTransform; otherwise the
        // result stays 0.
        LongTransform transformer = TypeHelper.tryCast(target, LongTransform.class);
        if (transformer != null) {
            {
                result = result + transformer.transform(pixelIndex);
            }
        }

        return result;
    }

    @Override
    protected void releaseManagedResources() {
        // Only a wrapper created by initProcessor is released and dropped; a target passed through
        // directly is left to its owner.
        if (target instanceof BufferedPixelProcessor) {
            ((BufferedPixelProcessor) target).release();
            this.target = null;
        }

        super.releaseManagedResources();
    }

    private void initProcessor(RasterImage image, Rectangle canvas, PixelProcessor target, ColorPalette palette) {
        // Wrapping the target lets the pixels also be drawn through VirtualRenderer before they
        // reach the target.
        if (ImageRenderUtils.isAllowed(image)) {
            this.target = new BufferedPixelProcessor(image, canvas, target, palette);
        } else {
            this.target = target;
        }
    }

    private void alignToRow(Rectangle pixelsRectangle) {
        // The first band fixes the width; any later band of another width is rejected.
        if (rowWidth < 0) {
            rowWidth = pixelsRectangle.getWidth();
        } else if (rowWidth != pixelsRectangle.getWidth()) {
            throw new ImageException2("Support only interlaced processing.");
        }

        // A gap above the band is sent as zero pixels at full canvas width, which moves
        // currentBottom to the band's top so the check in processRows passes.
        if (currentBottom < pixelsRectangle.getY()) {
            Rectangle emptyRows = new Rectangle(0, currentBottom, canvas.getWidth(), pixelsRectangle.getY() - currentBottom);
            processEmptyRows(emptyRows);
        }
    }

    private void processRows(Rectangle pixelsRectangle, int[] pixels, Point areaPosition, Point areaSize) {
        // Reached when the band starts above currentBottom, i.e. it overlaps rows already sent or
        // arrives out of order.
        if (currentBottom != pixelsRectangle.getY()) {
            throw new ImageException2("Incorrect current bottom.");
        }

        int processedRows = pixelsRectangle.getHeight();
        // A narrow band is padded. With canvas width 10, band x 2 and width 5: startX 2, skipped
        // 10 - 7 = 3, so each output row is 2 zero pixels, 5 copied pixels and 3 zero pixels.
        if (pixelsRectangle.getWidth() < canvas.getWidth()) {
            Rectangle resizedRect = new Rectangle(0, currentBottom, canvas.getWidth(), processedRows);
            int[] resizedPixels = new int[resizedRect.getWidth() * resizedRect.getHeight()];

            int startX = pixelsRectangle.getX();
            int width = pixelsRectangle.getWidth();
            int skipped = canvas.getWidth() - pixelsRectangle.getRight();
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
            target.process(resizedRect, resizedPixels, resizedRect.getLocation(), new Point(resizedRect.getRight(), resizedRect.getBottom()));
        } else {
            // A band at least as wide as the canvas goes through with the caller's own rectangle
            // and area.
            target.process(pixelsRectangle, pixels, areaPosition, areaSize);
        }

        currentBottom += processedRows;
    }

    private void processEmptyRows(Rectangle emptyRows) {
        int[] pixels = new int[emptyRows.getWidth() * emptyRows.getHeight()];
        // emptyRows itself goes to the target, and its height is read after the call to advance
        // currentBottom.
        target.process(emptyRows, pixels, emptyRows.getLocation(), new Point(emptyRows.getRight(), emptyRows.getBottom()));
        currentBottom += emptyRows.getHeight();
    }
}
