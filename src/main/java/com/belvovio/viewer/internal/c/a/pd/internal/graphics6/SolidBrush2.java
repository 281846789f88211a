package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

import java.awt.Paint;

/**
 * Defines a brush of a single color. Brushes are used to fill graphics shapes,
 * such as rectangles, ellipses, pies, polygons, and paths.
 */
public final class SolidBrush2 extends Brush2 {

    /**
     * getBrush returns this field itself, so callers can change the brush color through it.
     */
    private final Color2 brush = new Color2();
    /**
     * Package-private switch. When false, copyBrushTo throws, and so does dispose with disposing
     * true.
     */
    boolean modifiable = true;

    /**
     * Initializes a new instance of the SolidBrush class with the specified
     * color.
     *
     *
     * @param color The Color structure that represents the color of this
     * SolidBrush.
     */
    public SolidBrush2(Color2 color) {
        color.copyTo(brush);
    }

    public Color2 getBrush() {
        return brush;
    }

    /**
     * Copies the given color into the color of this brush.
     *
     *
     * @param color The Color object whose value becomes the color of this
     * brush.
     */
    public void copyBrushTo(Color2 color) {
        if (modifiable) {
            color.copyTo(brush);
        } else {
            throw new ArgumentException3("This SolidBrush object can't be modified.");
        }
    }

    /**
     * Creates an exact copy of this brush.
     *
     * @return The brush this method creates, cast as an object.
     */
    @Override
    public Object deepClone() {
        // onDispose calls freeze, so a brush that has been disposed can't be cloned here or
        // copied.
        if (isFrozen()) {
            throw new ArgumentException3("Parameter is invalid.");
        } else {
            Color2 color2 = brush.cloneColor();
            // Only deepClone names the color after its ARGB value in hex; copy leaves the name as
            // cloneColor produced it.
            color2.name = StringHelper.format("{0:x}", new Object[]{Integer.valueOf(color2.toArgb())});
            return new SolidBrush2(color2);
        }
    }

    public SolidBrush2 copy() {
        if (isFrozen()) {
            throw new ArgumentException3("Parameter is invalid.");
        } else {
            return new SolidBrush2(brush.cloneColor());
        }
    }

    @Override
    protected void onDispose(boolean disposing) {
        // A locked brush rejects explicit disposal (disposing true). Otherwise the brush is
        // frozen.
        if (!modifiable && disposing) {
            throw new ArgumentException3("This SolidBrush object can't be modified.");
        }
        this.freeze();
    }

    @Override
    protected Paint getPaint() {
        return this.brush.getPaint();
    }
}
