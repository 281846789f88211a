package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.core.engine.toolkit.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.toolkit.system.arrays.StringHelper;

import java.awt.Paint;

/**
 * A brush of a single color.
 */
public final class SolidBrush extends TransformablePaint {
    /**
     * true iff this SolidBrush object can be modified.
     */
    boolean modifiable = true;

    /**
     * Brush information.
     */
    private final ArgbColor brushData = new ArgbColor();

    /**
     * Returns a Paint object for rendering.
     *
     * @return a Paint object for rendering.
     */
    @Override
    public Paint createPaint() {
        // Builds a new Paint from the current color on every call, so later color changes show up.
        return brushData.toAwtColor();
    }

    /**
     * Returns the transparency mode.
     *
     * @return the transparency mode.
     */
    @Override
    public int getTransparency() {
        // A frozen brush reports OPAQUE without looking at its color. Otherwise the value comes
        // from the paint's alpha.
        return isFrozen() ? OPAQUE : createPaint().getTransparency();
    }

    /**
     * Initializes a new instance of the {@link SolidBrush} class with the specified color.
     *
     * @param color
     *            The {@link ArgbColor} structure that represents the color of the brush.
     */
    public SolidBrush(ArgbColor color) {
        color.copyTo(brushData);
    }

    /**
     * Returns brush information.
     * 
     * @return Brush information.
     */
    public ArgbColor getBrushData() {
        // Returns the live color object, so changing it recolors this brush.
        return brushData;
    }

    @Override
    public Object copy() {
        // Frozen brushes, including disposed ones, refuse to be copied.
        if (this.isFrozen()) {
            throw new ArgumentException("Parameter is invalid.");
        }

        // The copy is named from its ARGB value formatted with {0:x}.
        ArgbColor brushData = this.brushData.duplicate();
        brushData.name = StringHelper.format("{0:x}", new Object[]{brushData.getArgb()});
        return new SolidBrush(brushData);
    }

    /**
     * Creates and returns an exact copy of this object.
     * 
     * @return The object this method creates.
     */
    public SolidBrush cloneBrush() {
        if (this.isFrozen()) {
            throw new ArgumentException("Parameter is invalid.");
        }

        // Unlike copy(), this leaves the duplicated color's name as it was.
        SolidBrush clone = new SolidBrush(this.brushData.duplicate());
        return clone;
    }

    @Override
    protected void onDispose(boolean disposing) {
        // A non-modifiable brush throws on an explicit dispose before it can be frozen. With
        // disposing false, it is frozen anyway.
        if (!modifiable && disposing) {
            throw new ArgumentException("This SolidBrush object can't be modified.");
        }

        // After this, copy() and cloneBrush() throw, and getTransparency() reports OPAQUE.
        freeze();
    }
}
