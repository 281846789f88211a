/*
 * Combines two drawing objects by transparency. Two gradients yield a new gradient with the first
 * one's colors and settings and alphas sampled from the second. Two solids yield a new solid with
 * the first one's color and an alpha taken from a percentage.
 */
package com.belvovio.viewer.internal.drawing.geometry;

import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.DrawingObject;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.styles.ColorValue;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.styles.GradientDef;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.styles.GradientStop;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Provides blending of the drawing objects based on the alpha mask.
 */
public final class ImageBlender {

    private ImageBlender() {
    }

    /**
     * Scales a 0 to 100 percentage to 0 to 255, so percent 40 gives 102 and the alpha in blend
     * becomes 255 − 102 = 153.
     */
    private static final double ALPHA_SCALE = 2.55;

    /**
     * Gets alpha value at the specified position in the gradient.
     *
     * @param gradient The gradient.
     * @param position The position.
     * @return The alpha value in range from 0 to 255.
     */
    private static int getAlphaAt(GradientDef gradient, double position) {
        ObjectList<GradientStop> gradientStops = gradient.getStops();
        int gradientStopsCount = gradientStops.size();
        for (int gradientStopIndex = 0; gradientStopIndex < gradientStopsCount; gradientStopIndex++) {
            GradientStop stop = gradientStops.get_Item(gradientStopIndex);
            if (position == stop.getPosition()) {
                return (byte) stop.getColor().getAlpha();
            } else if (position < stop.getPosition() && gradientStopIndex > 0) {
                return TypeHelper.roundToInt((stop.getColor().getAlpha() + gradientStops.get_Item(gradientStopIndex - 1).getColor().getAlpha()) / 2f) & 0xFF;
            }
        }

        return gradientStops.get_Item(0).getColor().getAlpha() & 0xFF;
    }

    /**
     * Builds new stop and color objects, so neither input is modified. Its single offset fills
     * both the start and end offsets.
     */
    private static GradientDef applyAlphaMask(GradientDef gradient, GradientDef alphaGradient) {
        ObjectList<GradientStop> stops = new ObjectList<GradientStop>();
        Iterator gradientStopIterator = gradient.getStops().iterator();
        while (gradientStopIterator.hasNext()) {
            GradientStop gradientStop = (GradientStop) gradientStopIterator.next();
            GradientStop stop = new GradientStop();
            stop.setPosition(gradientStop.getPosition());
            stop.setColor(new ColorValue());
            stop.getColor().setArgb(gradientStop.getColor().getArgb());
            int alpha = getAlphaAt(alphaGradient, stop.getPosition());
            // Keeps the low 24 color bits and puts alpha in the top byte. Only alpha's low 8 bits
            // survive the shift, so 0xFF336699 with alpha 0x80 becomes 0x80336699.
            stop.getColor().setArgb(stop.getColor().getArgb() & 0x00FFFFFF | (alpha << 24));
            stops.addItem(stop);
        }

        GradientDef blendedGradient = new GradientDef();

        blendedGradient.setStops(stops);
        blendedGradient.setAngle(gradient.getAngle());
        blendedGradient.setStartOffset(gradient.getOffset());
        blendedGradient.setEndOffset(gradient.getOffset());
        blendedGradient.setSpread(gradient.getSpread());
        blendedGradient.setCenter(gradient.getCenter());
        blendedGradient.setMode(gradient.getMode());
        blendedGradient.setGradientType(gradient.getGradientType());

        return blendedGradient;
    }

    /**
     * Blends two graphical objects using alpha value.
     *
     * @param first   The graphical object.
     * @param second  The graphical object.
     * @param percent The percent of transparency from 0 to 100.
     * @return The blended graphical.
     */
    public static DrawingObject blend(DrawingObject first, DrawingObject second, double percent) {
        short firstType = first.getType();
        short secondType = second.getType();
        // Only gradient pairs (type 2) and solid pairs (type 1) are blended. Any other pair
        // returns first itself rather than a copy, so changes to the result reach the original.
        if (firstType == 2 && secondType == 2) {
            boolean disposeOnError = true;
            DrawingObject drawingObject = new DrawingObject();
            try {
                drawingObject.setType(firstType);
                drawingObject.setGradient(applyAlphaMask(first.getGradient(), second.getGradient()));
                disposeOnError = false;

                return drawingObject;
            } finally {
                // the result is closed only when building it failed
                if (disposeOnError) {
                    drawingObject.close();
                }
            }
        } else if (firstType == 1 && secondType == 1) {
            DrawingObject drawingObject = new DrawingObject();
            // Percent 0 keeps full opacity and 100 gives 0. Values outside that range are not
            // clamped: only the low 8 bits of the rounded result are kept, so they wrap around.
            int alpha = TypeHelper.roundDoubleToInt(255d - percent * ALPHA_SCALE) & 0xFF;
            drawingObject.setType(first.getType());
            drawingObject.setColor(new ColorValue());
            // Only a type and a color are set, and second's color is not read in this branch.
            drawingObject.getColor().setArgb(first.getColor().getArgb() & 0x00FFFFFF | (alpha << 24));

            return drawingObject;
        } else {
            //other types are not supported
            return first;
        }
    }
}
