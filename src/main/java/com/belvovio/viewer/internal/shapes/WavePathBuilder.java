/*
 * Builds a closed clip path shaped like a wave inside the text item's box. The item's adjustment
 * list sets the wave height and a horizontal shift, each scaled from a 21600-unit range to the
 * box. Two bezier edges, top and bottom, are then joined into one figure, and the flip flags
 * choose the plain form or its mirror image.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.rendering.vector.shapes.compat.base.UnitConverter;
import com.belvovio.viewer.internal.rendering.vector.shapes.compat.base.drawing.RectangleF;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class WavePathBuilder extends FrameElement {
    WavePathBuilder(DrawingCanvas canvas, float x, float y, ShapeStyle8 style) {
        super(canvas, x, y, style);
    }

    @Override
    PathBuilder newClip(RectangleF bounds) {
        // The bounds argument is not read: the wave is fitted to textItem's own position and size,
        // so textItem must be set before this runs.
        return this.builWave(this.textItem.getX(), this.textItem.getY(), this.textItem.getWidth(), this.textItem.getHeight());
    }

    private PathBuilder builWave(float x, float y, float width, float height) {
        PathBuilder path = new PathBuilder();

        float waveLength;
        float waveShift;

        // The adjustment count picks the inputs: one value feeds either the height or the shift,
        // two feed both in that order, and any other count uses defaults.
        switch (textItem.geometry.adjustments.size()) {
            case 1:
                // Only kind 327 makes a single value the wave height with zero shift; any other
                // kind makes it the shift and keeps the default height of 2880 units.
                if (((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getKind() == 327) {
                    waveShift = 0.0f * width / 21600.0f;
                    waveLength = UnitConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) * height / 21600.0f;
                } else {
                    waveLength = 2880.0f * height / 21600.0f;
                    // Subtracting 10800, half of 21600, centres the shift, so a converted value of
                    // 10800 gives zero; e.g. 12960 on a box 200 wide gives (12960 - 10800) * 200 /
                    // 21600 = 20.
                    waveShift = (UnitConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) - 10800.0f) * width / 21600.0f;

                }
                break;
            case 2:
                waveLength = UnitConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) * height / 21600.0f;
                waveShift = (UnitConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getValue())) - 10800.0f) * width / 21600.0f;
                break;
            default:
                waveLength = 2880.0f * height / 21600.0f;
                waveShift = 0.0f * width / 21600.0f;
                break;
        }

        // Each edge spans the width less twice the shift's size, e.g. 200 - 2 * 20 = 160, so the
        // two edges are offset by 2 * |shift| and both stay inside the box.
        final float adjustedWidth = width - 2.0f * Math.abs(waveShift);
        // Top and bottom wave edges as two bezier curves, closed into one figure.
        if (textItem.getFlipX() == textItem.getFlipY()) {
            // With a non-negative shift the top edge starts at x and the bottom edge is pushed
            // right by 2 * |shift|; a negative shift offsets the top edge instead.
            if (waveShift >= 0.0f) {
                path.addBezier(x, y + waveLength, x + adjustedWidth / 2.0f, y - 2.0f * waveLength,
                        x + 1.0f * adjustedWidth / 2.0f, y + 4.0f * waveLength, x + adjustedWidth, y + waveLength);
                // The bottom edge runs right to left, so the outline goes round the box in one
                // direction before closeIfOpen joins it back to the top edge's start.
                path.addBezier(x + width, y + height - waveLength, x + 2.0f * Math.abs(waveShift) + 1.0f * adjustedWidth / 2.0f,
                        y + height + 2.0f * waveLength, x + 2.0f * Math.abs(waveShift) + adjustedWidth / 2.0f, y + height - 4.0f * waveLength,
                        x + 2.0f * Math.abs(waveShift), y + height - waveLength);
                path.closeIfOpen();
            } else {
                path.addBezier(x + 2.0f * Math.abs(waveShift), y + waveLength,
                        x + 2.0f * Math.abs(waveShift) + adjustedWidth / 2.0f, y - 2.0f * waveLength,
                        x + 2.0f * Math.abs(waveShift) + adjustedWidth / 2.0f, y + 4.0f * waveLength, x + width, y + waveLength);
                path.addBezier(x + adjustedWidth, y + height - waveLength, x + adjustedWidth / 2.0f, y + height + 2.0f * waveLength,
                        x + adjustedWidth / 2.0f, y + height - 4.0f * waveLength, x, y + height - waveLength);
                path.closeIfOpen();
            }
        } else {
            // Flipped on one axis only: the mirror image of the unflipped wave, with the shift
            // side swapped and the curve bulges reversed.
            if (waveShift >= 0.0f) {
                // The endpoints match the unflipped negative-shift branch, so here a positive
                // shift offsets the top edge rather than the bottom.
                path.addBezier(x + 2.0f * Math.abs(waveShift), y + waveLength,
                        x + 2.0f * Math.abs(waveShift) + adjustedWidth / 2.0f, y + 4.0f * waveLength,
                        x + 2.0f * Math.abs(waveShift) + adjustedWidth / 2.0f, y - 2.0f * waveLength, x + width, y + waveLength);
                path.addBezier(x + adjustedWidth, y + height - waveLength, x + adjustedWidth / 2.0f, y + height - 4.0f * waveLength,
                        x + adjustedWidth / 2.0f, y + height + 2.0f * waveLength, x, y + height - waveLength);
                path.closeIfOpen();
            } else {
                path.addBezier(x, y + waveLength, x + adjustedWidth / 2.0f, y + 4.0f * waveLength,
                        x + 1.0f * adjustedWidth / 2.0f, y - 2.0f * waveLength, x + adjustedWidth, y + waveLength);
                path.addBezier(x + width, y + height - waveLength, x + 2.0f * Math.abs(waveShift) + 1.0f * adjustedWidth / 2.0f,
                        y + height - 4.0f * waveLength, x + 2.0f * Math.abs(waveShift) + adjustedWidth / 2.0f, y + height + 2.0f * waveLength,
                        x + 2.0f * Math.abs(waveShift), y + height - waveLength);
                path.closeIfOpen();
            }
        }
        return path;
    }
}
