/*
 * Paint wrapper that holds a single ArgbColor and hands it to drawing code as an AWT color through
 * getPaint. Copying throws while isOpaque reports true, and onDispose calls markOpaque after
 * checking the modifiable flag.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.vendor.lib.port.system.exceptions.ArgumentException2;

import java.awt.Paint;

public final class SolidBrush2 extends MatrixPaint {
    final private ArgbColor brush;
    boolean modifiable;

    @Override
    protected Paint getPaint() {
        return brush.toSystemColor();
    }

    public SolidBrush2(ArgbColor brush) {
        this.modifiable = true;

        // The brush keeps its own ArgbColor instance and copies the caller's values into it,
        // rather than holding the caller's object.
        this.brush = new ArgbColor();
        brush.copyTo(this.brush);
    }

    public ArgbColor getBrush() {
        // Returns the internal instance, so changes made through it alter this brush's paint.
        return brush;
    }

    @Override
    public Object deepClone() {
        if (isOpaque())
            throw new ArgumentException2("Parameter is invalid.");

        final ArgbColor colorCopy = brush.copy();
        // The copy is named after its ARGB value formatted with "{0:x}".
        colorCopy.name = StringHelper.format("{0:x}", new Object[]{colorCopy.getArgb()});

        final SolidBrush2 clone = new SolidBrush2(colorCopy);

        return clone;
    }

    public SolidBrush2 copy() {
        if (isOpaque()) {
            throw new ArgumentException2("Parameter is invalid.");
        }

        return new SolidBrush2(brush.copy());
    }

    @Override
    protected void onDispose(boolean disposing) {
        // The check applies only when modifiable is false and disposing is true; in that case it
        // throws before markOpaque runs.
        if (!modifiable && disposing)
            throw new ArgumentException2("This SolidBrush object can't be modified.");

        markOpaque();
    }
}
