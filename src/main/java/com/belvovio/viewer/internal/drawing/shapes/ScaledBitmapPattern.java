/*
 * BitmapPattern at level 0x04 whose getColor wraps the bitmap in an IndexedImageData that carries
 * a segment length, 100 unless one is given to the constructor.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.style.Brush;
import com.belvovio.viewer.internal.text.style.IndexedImageData;

public class ScaledBitmapPattern extends BitmapPattern {
    private int segmentLength = 100;

    @Override
    public Brush getColor() {
        Brush brush = new Brush();
        brush.setColorSpace(5);

        // When inverted is set, the result comes from a new SolidBrush and the bitmap is ignored.
        // Otherwise a null bitmap yields null, so callers must handle a null Brush.
        if (inverted) {
            return new SolidBrush().getColor();
        }

        if (this.bitmap == null) {
            return null;
        }

        IndexedImageData bitmap = new IndexedImageData(segmentLength, width, height, this.bitmap);
        bitmap.setOffsetX(this.position.getX());
        bitmap.setOffsetY(this.position.getY());
        bitmap.setRotation(this.rotation);
        bitmap.setColor(this.color);
        bitmap.setVisible(this.visible);

        brush.setImage(bitmap);
        return brush;
    }

    public ScaledBitmapPattern() {
        super(0x04);

    }

    public ScaledBitmapPattern(int segmentLength) {
        super(0x04);
        this.segmentLength = segmentLength;
    }
}
