/*
 * Adapts a VectorStrokeEffect to the ColorPoint interface, keeping the color, location and
 * midpoint inside that effect, with the midpoint stored as its spread. Public construction makes a
 * fresh effect whose spread starts at 50. The package-private constructor and wrap reuse a given
 * effect, so writes through this stop go straight into it. The setters check ranges and throw
 * ArgumentOutOfRangeException instead of storing a bad value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.gradient;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.VectorStrokeEffect;
import com.belvovio.viewer.internal.core.api.imaging.internal.layers.ColorPoint;

public class ColorStop implements ColorPoint {
    private final VectorStrokeEffect effect;

    public ColorStop() {
        effect = new VectorStrokeEffect();
        // Gives a stop made with no arguments a midpoint of 50 before any setter runs.
        effect.setSpread(50);
    }

    public ColorStop(Color2 color, int location, int midpoint) {
        // Runs this() first so that the checked setters write into a fresh effect. A bad location
        // throws after the color has already been set.
        this();
        setColor(color);
        setLocation(location);
        setMidpoint(midpoint);
    }

    /**
     * Shares the caller's effect without copying it and without the default spread.
     */
    ColorStop(VectorStrokeEffect effect) {
        this.effect = effect;
    }

    public static ColorStop create(Color2 _color, int _location, int _midpoint) {
        ColorStop point = new ColorStop();
        point.setColor(_color);
        point.setLocation(_location);
        point.setMidpoint(_midpoint);
        return point;
    }

    public static ColorStop wrap(VectorStrokeEffect effect) {
        return new ColorStop(effect);
    }

    @Override
    public final Color2 getColor() {
        return effect.getColor();
    }
    @Override
    public final void setColor(Color2 _value) {
        // Stores the result of copy() and not the caller's instance. A null _value throws
        // NullPointerException here.
        effect.setColor(_value.copy());
    }

    @Override
    public final int getLocation() {
        return effect.getLocation();
    }
    @Override
    public final void setLocation(int _value) {
        // Both bounds are inclusive: 4096 is stored and 4097 throws, leaving the effect unchanged.
        if (_value >= 0 && _value <= 4096) {
            effect.setLocation(_value);
        } else {
            throw new ArgumentOutOfRangeException("value", "The location value must be in range 0-4096.");
        }
    }

    @Override
    public final int getMidpoint() {
        // The midpoint lives in the effect's spread field.
        return effect.getSpread();
    }
    @Override
    public final void setMidpoint(int _value) {
        if (_value >= 0 && _value <= 100) {
            effect.setSpread(_value);
        } else {
            throw new ArgumentOutOfRangeException("value", "The median point location value must be in range 0-100.");
        }
    }
}
