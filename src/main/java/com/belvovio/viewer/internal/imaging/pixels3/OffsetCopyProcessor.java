/*
 * Shifts the pixels of each processed area up and to the left by the stored offsets and paints the
 * strips this leaves behind with the fill color. process reads the area, writes it to the shifted
 * position, then calls fillVacatedAreas. That method paints a bottom strip for the vertical offset
 * and a right strip for the horizontal offset.
 */
package com.belvovio.viewer.internal.imaging.pixels3;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging2.SolidColorProcessor;

public class OffsetCopyProcessor implements PaintOperation {
    private final RasterImage3 image;
    private final int fillColor;
    private final int offsetY;
    private final int offsetX;

    public OffsetCopyProcessor(RasterImage3 image, int fillColor, int offsetY, int offsetX) {
        this.image = image;
        this.fillColor = fillColor;
        this.offsetY = offsetY;
        this.offsetX = offsetX;
    }

    @Override
    public void process(Rectangle2 areaToProcess) {

        // With both offsets at zero, nothing moves and nothing is filled.
        if (this.offsetY == 0 && this.offsetX == 0) {
            return;
        }
        // Example: an area at (10, 20) with offsetX 3 and offsetY 5 is written at (7, 15), keeping
        // its size.
        Rectangle2 newValue = new Rectangle2((int) (areaToProcess.getX() - this.offsetX), (int) (areaToProcess.getY() - this.offsetY), areaToProcess.getWidth(), areaToProcess.getHeight());
        int[] pixelBuffer = this.image.loadArgb32Pixels(areaToProcess.copy());
        this.image.saveArgb32Pixels(newValue.copy(), pixelBuffer);

        fillVacatedAreas(areaToProcess.copy());
    }

    private void fillVacatedAreas(Rectangle2 bounds) {
        Rectangle2 veriticalRect = Rectangle2.getEmpty();
        int verticalHeight = bounds.getHeight();
        // The bottom strip is offsetY rows tall when the offset fits inside the area. In every
        // other non-zero case, negative offsets included, it is the whole height.
        if (this.offsetY > 0 && this.offsetY <= bounds.getHeight()) {
            verticalHeight = this.offsetY;
        } else if (this.offsetY == 0) {
            verticalHeight = 0;
        }
        int horizontalWidth = bounds.getWidth();
        // The same rule sets the right strip: offsetX columns when it fits inside the area, none
        // at zero, otherwise the full width.
        if (this.offsetX > 0 && this.offsetX <= bounds.getWidth()) {
            horizontalWidth = this.offsetX;
        } else if (this.offsetX == 0) {
            horizontalWidth = 0;
        }

        SolidColorProcessor solidColorFill = new SolidColorProcessor(this.image, this.fillColor);
        if (verticalHeight > 0) {
            // For bounds 100 x 50 at (0, 0) and offsetY 5, this strip covers rows 45 to 49 across
            // the full width.
            veriticalRect = new Rectangle2(bounds.getX(), bounds.getBottom() - verticalHeight, bounds.getWidth(), verticalHeight);
            PixelRegionProcessor.apply(veriticalRect, solidColorFill, this.image);
        }
        if (horizontalWidth > 0) {
            Rectangle2 horizontalRect = new Rectangle2(bounds.getRight() - horizontalWidth, bounds.getY(), horizontalWidth, bounds.getHeight());
            // When both strips exist, the right strip stops above the bottom strip so the shared
            // corner is painted once; with offsetX 3 it becomes 3 x 45.
            if (veriticalRect != null && !veriticalRect.isEmpty() && !horizontalRect.equals(veriticalRect)) {
                horizontalRect = new Rectangle2(bounds.getRight() - horizontalWidth, bounds.getY(), horizontalWidth, bounds.getHeight() - verticalHeight);
            }
            PixelRegionProcessor.apply(horizontalRect, solidColorFill, this.image);
        }
    }
}
