package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.render.content.ContentGroup;
import com.belvovio.viewer.internal.pdf.content.PathElement;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;

import java.util.ArrayList;

/**
 * Colours a bar from the binding's high and low (and optional mid) values, as compared with scale.
 */
class GradientFill3 extends AbstractShape2
{
    Binding gradientSource;

    public GradientFill3(
            EvalContext context,
            double positionRatio,
            Binding gradientSource)
    {
        super(context, positionRatio);
        this.gradientSource = gradientSource;
    }

    /**
     * Returns the bar style of the binding.
     */
    @Override
    BarStyle createDrawable()
    {
        // The bar style comes straight from the binding and is not copied.
        return gradientSource.barStyle;
    }

    /**
     * Evaluates the two-stop gradient high/low values and linearly
     * interpolates between high and low colors based on the position in
     * the value range. Positions outside the range return the endpoint
     * color. If high/low values are equal, returns a step function
     * (binary on/off).
     */
    ArgbColor interpolateTwoStop()
    {
        ShapeSource lazySurface = this.createLazySurface();
        // If any bound is not numeric, the factor stays 0 and the result has the low colour's RGB.
        double fogFactor = 0.0;
        ArgbColor highColor = gradientSource.highColor();
        ArgbColor lowColor = gradientSource.lowColor();

        // Evaluate high formula, then low formula
        Expression highExpr = gradientSource.highValue().evaluate(lazySurface);
        if (highExpr.isNumber()) {
            double highValue = ((NumberSource) highExpr).getValue();
            Expression lowExpr = gradientSource.lowValue().evaluate(lazySurface);
            if (lowExpr.isNumber()) {
                double lowValue = ((NumberSource) lowExpr).getValue();
                // Example: high = low = 50. A scale of 50 gives factor 1 (high colour), and 49
                // gives factor 0.
                if (highValue == lowValue) {
                    // Discrete mode: high == low → fully-on or fully-off
                    fogFactor = (scale >= highValue) ? 1.0 : 0.0;
                } else {
                    if (scale >= highValue)
                        return highColor;
                    if (scale < lowValue)
                        return lowColor;
                    // Linear interpolation between low and high
                    fogFactor = (float) ((scale - lowValue) / (highValue - lowValue));
                }
            }
        }
        lazySurface.finish();

        int a = (int) ((((highColor.getAlpha() & 0xFF) - (lowColor.getAlpha() & 0xFF)) * fogFactor) + (lowColor.getAlpha() & 0xFF));
        // The result is always opaque, whatever alpha the two colours carry.
        return ArgbColor.fromRgba(
                255,
                clampChannel((int) ((((highColor.getRed() & 0xFF) - (lowColor.getRed() & 0xFF)) * fogFactor) + (lowColor.getRed() & 0xFF))),
                clampChannel((int) ((((highColor.getGreen() & 0xFF) - (lowColor.getGreen() & 0xFF)) * fogFactor) + (lowColor.getGreen() & 0xFF))),
                clampChannel((int) ((((highColor.getBlue() & 0xFF) - (lowColor.getBlue() & 0xFF)) * fogFactor) + (lowColor.getBlue() & 0xFF))));
    }

    /**
     * Negative input comes back as its absolute value, and anything above 255 becomes 255. For
     * example, -3 gives 3 and 300 gives 255.
     */
    static int clampChannel(int channel)
    {
        if (channel < 0)
            channel = -channel;
        if (channel > 255)
            channel = 255;
        return channel;
    }

    /**
     * Evaluates the three-stop gradient (high, mid, low) and interpolates
     * between the three colors based on the position. Chooses which pair
     * of stops to interpolate based on the mid value vs. scale.
     */
    ArgbColor interpolateThreeStop()
    {
        double fogFactor = 0.0;
        ArgbColor highColor = gradientSource.highColor();
        ArgbColor lowColor = gradientSource.lowColor();
        ShapeSource lazySurface = this.createLazySurface();

        // Evaluate high, low and mid formulas
        Expression highExpr = gradientSource.highValue().evaluate(lazySurface);
        if (highExpr.isNumber()) {
            double highValue = ((NumberSource) highExpr).getValue();
            Expression lowExpr = gradientSource.lowValue().evaluate(lazySurface);
            if (lowExpr.isNumber()) {
                double lowValue = ((NumberSource) lowExpr).getValue();
                Expression midExpr = gradientSource.midValue().evaluate(lazySurface);
                if (midExpr.isNumber()) {
                    double midValue = ((NumberSource) midExpr).getValue();

                    // Depending on position relative to mid, the mid stop replaces one end
                    if (scale >= midValue) {
                        if (midValue != lowValue || scale != lowValue) {
                            lowColor = gradientSource.midColor();
                            if (midValue > lowValue && midValue < highValue)
                                lowValue = midValue;
                        }
                    } else {
                        // Below mid, the mid colour replaces the high colour. Example: low 0, mid
                        // 50, high 100 and scale 25 give a high bound of 50 and factor 0.5. A
                        // scale of 75 gives a low bound of 50 and factor 0.5.
                        if (midValue < highValue)
                            highValue = midValue;
                        highColor = gradientSource.midColor();
                    }

                    // The checks use the adjusted bounds. A scale equal to the high bound is not
                    // returned early; it interpolates to factor 1.
                    if (scale < lowValue)
                        return lowColor;
                    if (scale > highValue)
                        return highColor;

                    // Between the two stops → interpolate; discrete if equal
                    if (highValue == lowValue)
                        fogFactor = (midValue <= highValue) ? 1.0 : 0.0;
                    else
                        fogFactor = (float) ((scale - lowValue) / (highValue - lowValue));
                }
            }
        }
        lazySurface.finish();

        int a = (int) ((((highColor.getAlpha() & 0xFF) - (lowColor.getAlpha() & 0xFF)) * fogFactor) + (lowColor.getAlpha() & 0xFF));
        // Channels are passed on without clampChannel, and alpha is always 255.
        return ArgbColor.fromRgba(
                255,
                (int) ((((highColor.getRed() & 0xFF) - (lowColor.getRed() & 0xFF)) * fogFactor) + (lowColor.getRed() & 0xFF)),
                (int) ((((highColor.getGreen() & 0xFF) - (lowColor.getGreen() & 0xFF)) * fogFactor) + (lowColor.getGreen() & 0xFF)),
                (int) ((((highColor.getBlue() & 0xFF) - (lowColor.getBlue() & 0xFF)) * fogFactor) + (lowColor.getBlue() & 0xFF)));
    }

    /**
     * Creates a two-stop gradient bar content element. Evaluates high/low
     * bounds, interpolates the color, and returns a content group holding
     * the filled rectangle.
     */
    private ContentGroup createSingleLayerFill(RectangleF2 rect, double[] charTypes, int layerCode)
    {
        // This path has no early return for an out-of-range scale; the factor is held to 0..1.
        // Example: low 0, high 100, scale 150 gives factor 1, the high colour.
        double fogFactor = 0.0;
        ShapeSource lazySurface = createLazySurface();

        // Evaluate high and low formulas to determine interpolation factor
        Expression highExpr = gradientSource.highValue().evaluate(lazySurface);
        if (highExpr.isNumber()) {
            double highValue = ((NumberSource) highExpr).getValue();
            Expression lowExpr = gradientSource.lowValue().evaluate(lazySurface);
            if (lowExpr.isNumber()) {
                double lowValue = ((NumberSource) lowExpr).getValue();
                if (highValue == lowValue) {
                    // Discrete two-stop: fully-on or fully-off
                    fogFactor = (scale >= highValue) ? 1.0 : 0.0;
                } else {
                    // Linear interpolation
                    fogFactor = Math.max(0.0, Math.min(1.0, (float) ((scale - lowValue) / (highValue - lowValue))));
                }
            }
        }
        lazySurface.finish();

        int a = (int) ((((gradientSource.highColor().getAlpha() & 0xFF) - (gradientSource.lowColor().getAlpha() & 0xFF)) * fogFactor) + (gradientSource.lowColor().getAlpha() & 0xFF));
        ArgbColor color = ArgbColor.fromRgba(
                (int) 255,
                (int) ((((gradientSource.highColor().getRed() & 0xFF) - (gradientSource.lowColor().getRed() & 0xFF)) * fogFactor) + (gradientSource.lowColor().getRed() & 0xFF)),
                (int) ((((gradientSource.highColor().getGreen() & 0xFF) - (gradientSource.lowColor().getGreen() & 0xFF)) * fogFactor) + (gradientSource.lowColor().getGreen() & 0xFF)),
                (int) ((((gradientSource.highColor().getBlue() & 0xFF) - (gradientSource.lowColor().getBlue() & 0xFF)) * fogFactor) + (gradientSource.lowColor().getBlue() & 0xFF)));

        // Any exception while building the content yields null rather than propagating.
        try {
            ContentGroup content = new ContentGroup();
            PathElement rectContent = new PathElement(rect);
            rectContent.setPaint(new SolidBrush2(color));
            content.attachContentElement(rectContent);
            return content;
        } catch (Exception ed) {
            return null;
        }
    }

    /**
     * Creates a three-stop gradient bar content element. Evaluates high,
     * low, and mid bounds, determines which pair to interpolate between,
     * and returns a content group holding the filled rectangle.
     */
    private ContentGroup createMultiStopFill(RectangleF2 rect, double[] charTypes, int layerCode)
    {
        // Remains ArgbColor.empty() if any of the three bounds is not numeric.
        ArgbColor color = ArgbColor.empty();

        ShapeSource lazySurface = createLazySurface();

        // Evaluate high formula
        Expression highExpr = gradientSource.highValue().evaluate(lazySurface);
        if (highExpr.isNumber()) {
            double highBound = ((NumberSource) highExpr).getValue();

            // Evaluate low formula
            Expression lowExpr = gradientSource.lowValue().evaluate(lazySurface);
            if (lowExpr.isNumber()) {
                double lowBound = ((NumberSource) lowExpr).getValue();

                // Evaluate mid formula
                Expression midExpr = gradientSource.midValue().evaluate(lazySurface);
                if (midExpr.isNumber()) {
                    double midBound = ((NumberSource) midExpr).getValue();

                    ArgbColor highColor = gradientSource.highColor();
                    ArgbColor lowColor = gradientSource.lowColor();

                    // Outside the range entirely → clamp to endpoint colors
                    if (scale > highBound) {
                        color = ArgbColor.withAlpha(255, highColor);
                    } else if (scale < lowBound) {
                        color = ArgbColor.withAlpha(255, lowColor);
                    } else {
                        // Choose the two active stops based on mid vs scale
                        if (scale >= midBound) {
                            if (midBound != lowBound || scale != lowBound) {
                                lowColor = gradientSource.midColor();
                                if (midBound > lowBound && midBound < highBound)
                                    lowBound = midBound;
                            }
                        } else {
                            highColor = gradientSource.midColor();
                            if (midBound < highBound)
                                highBound = midBound;
                        }

                        // Interpolate factor; discrete if equal
                        double fogFactor;
                        // When the bounds meet after substitution, the factor is 1 if mid is at or
                        // below the high bound.
                        if (highBound == lowBound)
                            fogFactor = (midBound <= highBound) ? 1.0 : 0.0;
                        else
                            fogFactor = (float) ((scale - lowBound) / (highBound - lowBound));

                        color = ArgbColor.fromRgba(
                                255,
                                (int) ((((highColor.getRed() & 0xFF) - (lowColor.getRed() & 0xFF)) * fogFactor) + (lowColor.getRed() & 0xFF)),
                                (int) ((((highColor.getGreen() & 0xFF) - (lowColor.getGreen() & 0xFF)) * fogFactor) + (lowColor.getGreen() & 0xFF)),
                                (int) ((((highColor.getBlue() & 0xFF) - (lowColor.getBlue() & 0xFF)) * fogFactor) + (lowColor.getBlue() & 0xFF)));
                    }
                }
            }
        }
        lazySurface.finish();

        try {
            ContentGroup content = new ContentGroup();
            PathElement rectContent = new PathElement(rect);
            rectContent.setPaint(new SolidBrush2(color));
            content.attachContentElement(rectContent);
            return content;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Dispatches to either two-stop or three-stop gradient creation
     * depending on whether multi-stop mode is active.
     */
    @Override
    public ContentGroup buildGeometry(RectangleF2 rect, double[] charTypes, int idx, int layerCode)
    {
        new ArrayList();
        try {
            // Exceptions from either builder yield null.
            return !gradientSource.hasMultipleStops()
                    ? this.createSingleLayerFill(rect, charTypes, layerCode)
                    : this.createMultiStopFill(rect, charTypes, layerCode);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public ArrayList computeOutline(RectangleF2 rect)
    {
        return null;
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean isEmpty()
    {
        return true;
    }
}
