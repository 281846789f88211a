/*
 * Display settings for a drawable: colour, line thickness, visibility, unit-to-millimetre rate and
 * line pattern. All are set once in the constructor and only have getters.
 */
package com.belvovio.viewer.internal.iges.drawables.impl;

import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.commondefinitions.ColorRGB;
import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.drawables.LinePatternPredef;

public class DrawableProperties implements IDrawableProperties
{
    /**
     * The constructor always assigns this, so it stays null only when null is passed as the
     * colour.
     */
    private ColorRGB color = null;
    private double lineThickness;
    private boolean visible;
    private double unitToMMRate;
    private LinePatternPredef linePattern;

    public ColorRGB getColor()
    {
        return color;
    }

    public double getLineThickness()
    {
        return lineThickness;
    }

    public boolean getVisible()
    {
        return visible;
    }

    public double getUnitToMMRate()
    {
        // Stored exactly as given, with no range check, so zero or negative rates pass through to
        // whatever code scales by it.
        return unitToMMRate;
    }

    public LinePatternPredef getLinePattern()
    {
        return linePattern;
    }

    public DrawableProperties(ColorRGB color, double lineThickness, boolean visible, double unitToMMRate,
                              LinePatternPredef linePattern)
    {
        this.color = color;
        this.lineThickness = lineThickness;
        this.visible = visible;
        this.unitToMMRate = unitToMMRate;
        this.linePattern = linePattern;
    }

}
