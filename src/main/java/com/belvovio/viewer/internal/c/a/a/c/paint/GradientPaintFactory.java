/*
 * Turns a LinearGradientBrush2 into the stops and parameters a GradientPaintContext needs.
 * buildParams takes the stops from the brush's interpolation colors if it has any. Failing that,
 * it applies the brush's blend pairs between its two linear colors, or else uses a plain two-stop
 * gradient at fractions 0 and 1. createPaintContext combines the device transform with the brush
 * transform and passes the result, with freshly built parameters, to a new context, so each call
 * reflects the brush's current state.
 */
package com.belvovio.viewer.internal.c.a.a.c.paint;

import com.belvovio.viewer.internal.c.a.a.c.graphics.DpiDefaults;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.CoordinatePair;
import com.belvovio.viewer.internal.drawing.paint.GradientStops;
import com.belvovio.viewer.internal.drawing.paint.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;

import java.awt.PaintContext;
import java.awt.geom.AffineTransform;

public class GradientPaintFactory {
    private final LinearGradientBrush2 source;

    public GradientPaintFactory(LinearGradientBrush2 source) {
        this.source = source;
    }

    public GradientParams buildParams() {
        // The default two stops: the first linear color at 0 and the second at 1, kept when there
        // are neither usable interpolation colors nor a blend.
        float[] fractions = new float[]{0.0F, 1.0F};
        ArgbColor[] colors = this.source.getLinearColors();
        ArgbColor firstColor = colors[0];
        ArgbColor secondColor = colors[1];
        CoordinatePair coordinatePair = this.source.getBlend();

        GradientStops gradientStops = null;

        int k;
        if (this.source.hasInterpolationColors()) {
            gradientStops = this.source.getInterpolationColors();
        }

        // Interpolation colors count only when present and non-empty; otherwise the blend, if
        // there is one, is used.
        if (gradientStops == null || gradientStops.getColors() == null || gradientStops.getColors().length <= 0) {
            float[] coordinatePairs;
            int i;
            float value;
            float diffA;
            float diffR;
            float diffG;
            float diffB;
            if (this.source.hasBlend() && coordinatePair != null) {
                // The blend's Ys become the fractions and its Xs the blend factors, which place
                // each color between the two linear colors.
                fractions = new float[coordinatePair.getYs().length];
                colors = new ArgbColor[coordinatePair.getXs().length];
                coordinatePairs = coordinatePair.getYs();

                for (i = 0; i < coordinatePairs.length; ++i) {
                    value = coordinatePairs[i];
                    fractions[i] = value;
                }

                k = 1;
                // These are per-channel differences, second minus first, on unsigned 0..255
                // values.
                diffA = (float) (0 + (secondColor.getAlpha() & 255) - (firstColor.getAlpha() & 255));
                diffR = (float) (0 + (secondColor.getRed() & 255) - (firstColor.getRed() & 255));
                diffG = (float) (0 + (secondColor.getGreen() & 255) - (firstColor.getGreen() & 255));
                diffB = (float) (0 + (secondColor.getBlue() & 255) - (firstColor.getBlue() & 255));

                for (i = 0; i < coordinatePair.getXs().length; ++i) {
                    value = coordinatePair.getXs()[i];

                    try {
                        // With k 1 the color is second - diff * (1 - value); with k 0 it is first
                        // + diff * value. Both name the same point: red 0 to 200 at value 0.25
                        // gives 50 either way.
                        colors[i] = k == 0 ? ArgbColor.fromArgb((int) ((firstColor.getAlpha() & 255) + diffA * value), (int) ((firstColor.getRed() & 255) + diffR * value), (int) ((firstColor.getGreen() & 255) + diffG * value), (int) ((firstColor.getBlue() & 255) + diffB * value)) : ArgbColor.fromArgb((int) ((secondColor.getAlpha() & 255) - diffA * (1.0F - value)), (int) ((secondColor.getRed() & 255) - diffR * (1.0F - value)), (int) ((secondColor.getGreen() & 255) - diffG * (1.0F - value)), (int) ((secondColor.getBlue() & 255) - diffB * (1.0F - value)));
                    } catch (Exception e) {
                    }

                    k = k == 0 ? 1 : 0;
                }
            }
        } else {
            fractions = new float[gradientStops.getPositions().length];
            colors = new ArgbColor[gradientStops.getColors().length];
            float[] positions = gradientStops.getPositions();

            for (k = 0; k < gradientStops.getPositions().length; ++k) {
                fractions[k] = positions[k];
            }

            for (k = 0; k < gradientStops.getColors().length; ++k) {
                ArgbColor foffset;
                // Without a blend and with alpha enabled, each stop's ARGB passes through
                // DpiDefaults.convertArgb; otherwise the stop colors are used as they are.
                if (!this.source.hasBlend() && this.source.isAlphaEnabled()) {
                    foffset = ArgbColor.fromArgbInt(DpiDefaults.convertArgb(gradientStops.getColors()[k].getArgb()));
                } else {
                    foffset = gradientStops.getColors()[k];
                }

                colors[k] = foffset;
            }
        }

        PointF2 start = this.source.getStartPoint();
        PointF2 end = this.source.getEndPoint();
        return new GradientParams(start, end, fractions, colors, this.source.getSpreadMethod(), this.source.isAlphaEnabled());
    }

    public PaintContext createPaintContext(AffineTransform t) {
        // The incoming transform is copied before wrapping, so appending the brush transform
        // leaves the caller's t untouched.
        Matrix2 transform = Matrix2.wrap(new AffineTransform(t));
        transform.append(this.source.getTransform());
        GradientParams p = this.buildParams();
        return new GradientPaintContext(transform, p);
    }
}
