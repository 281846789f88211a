/*
 * Paints a seven-stop dark–light–dark (or, when reversed, light–dark–light) gradient over a
 * rectangle of the given size. It acts as a paint callback driven by a float value. The
 * constructor fixes the colors and the initial stop positions. Each apply call recomputes stops 1,
 * 2, 4 and 5 in place for the new value, pushes the two ColorStops sets into the gradient
 * definition and fills the bounds. dispose releases the gradient definition.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorStops;
import com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition;

class GradientPaint2 implements PaintCallback {
    public final boolean reversed;

    private IntRect bounds = new IntRect();

    private final GradientDefinition gradientPaint;

    private final ColorStops forwardBrush;
    private final ColorStops reverseBrush;

    private final float[] stopPositions;

    public GradientPaint2(IntSize size, boolean reversed, int blurSteps, boolean swapColors) {
        this.reversed = reversed;

        ArgbColor color1 = ArgbColor.getBlack().duplicate();
        ArgbColor color2 = ArgbColor.getWhite().duplicate();

        // swapFirstColor works on one-element arrays as reference holders. Its results are copied
        // back into color1 and color2, which the rest of the constructor uses.
        if (swapColors) {
            final ArgbColor[] color1Ref = new ArgbColor[]{color1};
            final ArgbColor[] color2Ref = new ArgbColor[]{color2};

            CommonUtil.swapFirstColor(color1Ref, color2Ref);

            color1Ref[0].copyTo(color1);
            color2Ref[0].copyTo(color2);
        }

        final ArgbColor darkArgbColor = color1;
        final ArgbColor lightArgbColor = color2;
        final ArgbColor[] colors;
        if (this.reversed) {
            colors = new ArgbColor[]{darkArgbColor, darkArgbColor, lightArgbColor, lightArgbColor, lightArgbColor, darkArgbColor, darkArgbColor};
        } else {
            colors = new ArgbColor[]{lightArgbColor, lightArgbColor, darkArgbColor, darkArgbColor, darkArgbColor, lightArgbColor, lightArgbColor};
        }
        // Stops 0, 3 and 6 stay at 0, 0.5 and 1 and are never recomputed. Only the other four move
        // with the value.
        this.stopPositions = new float[]{0, 0, 0, 0.5f, 1, 1, 1};

        // Value 0 sets the starting layout. Unreversed it gives 0,0,0,0.5,1,1,1, and reversed it
        // gives 0,0.5,0.5,0.5,0.5,0.5,1.
        computeGradientStops(this.reversed, 0, stopPositions);

        forwardBrush = new ColorStops(4);
        forwardBrush.setColors(colors);
        forwardBrush.setPositions(stopPositions);

        reverseBrush = new ColorStops(4);
        reverseBrush.setColors(colors);
        reverseBrush.setPositions(stopPositions);

        bounds = new IntRect(0, 0, size.getWidth(), size.getHeight());

        gradientPaint = GradientDefinition.create(bounds, darkArgbColor, lightArgbColor, blurSteps);
    }

    @Override
    public final void dispose() {
        gradientPaint.dispose();
    }

    @Override
    public final void apply(float value, Graphics2 graphics) {
        // Stop positions must be recomputed before the stops are applied, or the fill would use
        // the previous value's layout.
        computeGradientStops(reversed, value, stopPositions);
        gradientPaint.applyStops(reverseBrush);
        gradientPaint.applyStops(forwardBrush);

        graphics.fillGradient(gradientPaint, bounds.copy());
    }

    /**
     * The unreversed case works on 1-value. For reversed and value 0.5: half1=0.25, half2=0.75,
     * half3=0.125, half4=0.875. For values from 0 to 1 this keeps half3 ≤ half1 ≤ 0.5 ≤ half2 ≤
     * half4, so the seven stops stay in ascending order.
     */
    private static void computeGradientStops(boolean reversed, float value, float[] gradStopsPositions) {
        if (!reversed) {
            value = 1 - value;
        }

        final float half1 = 0.5f * (1 - value);
        final float half2 = 0.5f * (1 + value);

        final float half3 = half1 * (1 - value);
        final float half4 = half2 * (1 - value) + value;

        gradStopsPositions[1] = half3;
        gradStopsPositions[2] = half1;
        gradStopsPositions[4] = half2;
        gradStopsPositions[5] = half4;
    }
}
