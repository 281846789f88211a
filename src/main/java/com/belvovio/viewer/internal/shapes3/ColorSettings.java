/*
 * Stores a positional colour setting: the integer key value inherited from IntegerKey, a position
 * and a rotate-with-shape flag, and all three must match for equalsValue or equalsSettings to
 * report equality.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ColorSettings extends IntegerKey implements PositionalSettings {
    private int position;
    private boolean rotateWithShape;

    ColorSettings(int settings) {
        super(settings);
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int value) {
        position = value;
    }

    public final boolean isRotateWithShape() {
        return rotateWithShape;
    }

    public final void setRotateWithShape(boolean value) {
        rotateWithShape = value;
    }

    boolean equalsValue(final OperationKey settings) {
        if (TypeUtil.isInstance(settings, ColorSettings.class)) {
            return this.equalsSettings((PositionalSettings) settings);
        }
        return false;
    }


    /**
     * Callers must pass a ColorSettings or null; any other PositionalSettings makes the cast below
     * throw ClassCastException.
     */
    final boolean equalsSettings(final PositionalSettings settings) {
        if (settings == null) {return false;}

        ColorSettings cs = (ColorSettings) settings;
        return (value == cs.value && position == cs.position && rotateWithShape == cs.rotateWithShape);
    }
}
