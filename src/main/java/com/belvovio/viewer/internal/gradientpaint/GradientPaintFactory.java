/*
 * Turns a GradientDefinition into the GradientSpec that a GradientPaintContext needs. buildData
 * picks stops by priority: explicit stops when present with colors, otherwise colors sampled from
 * a color map, otherwise the definition's first two colors at fractions 0 and 1.
 * createPaintContext combines the caller's transform with the definition's own transform and
 * builds a fresh spec and context on each call.
 */
package com.belvovio.viewer.internal.gradientpaint;

import com.belvovio.viewer.internal.core.imaging.shared.common.path.ColorMap;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorStops;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;
import com.belvovio.viewer.internal.core.imaging.shared.common.drawing8.PointD;
import com.belvovio.viewer.internal.drawing8.ArgbColor;

import java.awt.PaintContext;
import java.awt.geom.AffineTransform;

public class GradientPaintFactory {
    private final GradientDefinition source;

    public GradientPaintFactory(GradientDefinition source) {
        this.source = source;
    }

    public GradientSpec buildData() {
        float[] fractions = new float[]{0.0f, 1.0f};
        ArgbColor[] colors = source.getColors();
        // The first two colors are read up front because they are both the default stops and the
        // ends of the color-map ramp, so the definition must supply at least two.
        ArgbColor startColor = colors[0];
        ArgbColor endColor = colors[1];

        ColorMap cMap = source.getColorMap();
        ColorStops stops = null;
        if (source.hasStops()) {
            stops = source.getStops();
        }

        if (stops != null && stops.getColors() != null && stops.getColors().length > 0) {
            fractions = new float[stops.getPositions().length];
            colors = new ArgbColor[stops.getColors().length];

            for (int i = 0; i < stops.getPositions().length; i++) {
                fractions[i] = stops.getPositions()[i];
            }

            for (int i = 0; i < stops.getColors().length; i++) {
                ArgbColor color;
                // Stop colors go through GraphicsHelper.toLinearRgb only for a linear-RGB gradient
                // that does not use a color map; otherwise they are copied as given.
                if (source.usesColorMap() || !source.isLinearRgb()) {
                    color = stops.getColors()[i];
                } else {
                    int argb = GraphicsHelper.toLinearRgb(stops.getColors()[i].toArgb());
                    color = ArgbColor.fromInt(argb);
                }
                colors[i] = color;
            }
        } else if (source.usesColorMap() && cMap != null) {
            fractions = new float[cMap.getFractions().length];
            colors = new ArgbColor[cMap.getValues().length];

            for (int i = 0; i < cMap.getFractions().length; i++) {
                fractions[i] = cMap.getFractions()[i];
            }

            // alternates between interpolating from the start color and from the end color
            boolean rub = false;
            // Per-channel differences are kept as floats so each color-map value can be turned
            // into a color on the line from the start color to the end color.
            float deltaA = (endColor.getAlpha() & 0xff) - (startColor.getAlpha() & 0xff);
            float deltaR = (endColor.getRed() & 0xff) - (startColor.getRed() & 0xff);
            float deltaG = (endColor.getGreen() & 0xff) - (startColor.getGreen() & 0xff);
            float deltaB = (endColor.getBlue() & 0xff) - (startColor.getBlue() & 0xff);

            for (int i = 0; i < cMap.getValues().length; i++) {
                float pos = cMap.getValues()[i];

                try {
                    // Even indices count back from the end color and odd ones forward from the
                    // start color; both trace the same line, e.g. alpha 0 to 255 at value 0.5
                    // gives 127 either way after truncation.
                    colors[i] = rub
                            ? ArgbColor.fromArgb((int) ((startColor.getAlpha() & 0xff) + deltaA * pos),
                            (int) ((startColor.getRed() & 0xff) + deltaR * pos),
                            (int) ((startColor.getGreen() & 0xff) + deltaG * pos),
                            (int) ((startColor.getBlue() & 0xff) + deltaB * pos))
                            : ArgbColor.fromArgb((int) ((endColor.getAlpha() & 0xff) - deltaA * (1f - pos)),
                            (int) ((endColor.getRed() & 0xff) - deltaR * (1f - pos)),
                            (int) ((endColor.getGreen() & 0xff) - deltaG * (1f - pos)),
                            (int) ((endColor.getBlue() & 0xff) - deltaB * (1f - pos)));
                } catch (Exception ignored) {

                }
                rub = !rub;
            }
        }


        PointD p1 = source.getStartPoint();
        PointD p2 = source.getEndPoint();

        return new GradientSpec(p1, p2, fractions, colors, source.getSpreadMethod(), source.isLinearRgb());
    }

    public PaintContext createPaintContext(AffineTransform transform) {
        // Concatenation works on a copy rather than on the caller's transform.
        AffineTransform tran = new AffineTransform(transform);
        TransformMatrix hi = TransformMatrix.fromAffine(tran);
        hi.concatenate(source.getTransform());

        return new GradientPaintContext(hi, buildData());
    }
}
