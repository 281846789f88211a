/*
 * Loads four coordinate pairs from the eight context slots 289 to 296 into public float fields,
 * converting each length to a float in units scaled down by 1000. Each X and Y pair is then
 * balanced so that when only one of the two is nonzero, the zero one takes its value. hasAnyValue
 * reports whether any of the eight fields ended up nonzero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormatContext;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class Spacing {
    public float startX = 0.0F;
    public float startY = 0.0F;
    public float endX = 0.0F;
    public float endY = 0.0F;
    public float cornerX = 0.0F;
    public float cornerY = 0.0F;
    public float pointX = 0.0F;
    public float pointY = 0.0F;

    public boolean hasAnyValue() {
        return this.startX != 0.0F || this.startY != 0.0F || this.endX != 0.0F || this.endY != 0.0F || this.cornerX != 0.0F || this.cornerY != 0.0F || this.pointX != 0.0F || this.pointY != 0.0F;
    }

    private static float readFloat(FormatContext formatContext, int valueId) {
        CssValue val = formatContext.getValue(valueId);
        // The length is turned into an int by the helper with code 14 and divided by 1000, e.g.
        // 12500 becomes 12.5F; a missing value gives 0.
        return val != null ? TypeHelper.toInt(val.toLength().getValue(), 14) / 1000.0F : 0.0F;
    }

    // When only one value of the pair is set, the other takes it over
    private static void unifyPair(float[] value1, float[] value2) {
        // The condition holds only when exactly one of the two is zero: e.g. (0, 3.5) becomes
        // (3.5, 3.5), while (0, 0) and (2, 3.5) stay as they are.
        if ((value1[0] != 0.0F || value2[0] != 0.0F) && (value1[0] == 0.0F || value2[0] == 0.0F)) {
            if (value1[0] == 0.0F) {
                value1[0] = value2[0];
            } else if (value2[0] == 0.0F) {
                value2[0] = value1[0];
            }

        }
    }

    public void load(FormatContext formatContext) {
        // One-element arrays let unifyPair change both values in place; each field is first set to
        // its raw reading and then overwritten with the balanced value.
        float[] startX = new float[]{this.startX = readFloat(formatContext, 289)};
        float[] startY = new float[]{this.startY = readFloat(formatContext, 290)};
        // Pairs are balanced independently, so a value never moves from one pair to another.
        unifyPair(startX, startY);
        this.startX = startX[0];
        this.startY = startY[0];
        float[] endX = new float[]{this.endX = readFloat(formatContext, 291)};
        float[] endY = new float[]{this.endY = readFloat(formatContext, 292)};
        unifyPair(endX, endY);
        this.endX = endX[0];
        this.endY = endY[0];
        float[] cornerX = new float[]{this.cornerX = readFloat(formatContext, 293)};
        float[] cornerY = new float[]{this.cornerY = readFloat(formatContext, 294)};
        unifyPair(cornerX, cornerY);
        this.cornerX = cornerX[0];
        this.cornerY = cornerY[0];
        float[] pointX = new float[]{this.pointX = readFloat(formatContext, 295)};
        float[] pointY = new float[]{this.pointY = readFloat(formatContext, 296)};
        unifyPair(pointX, pointY);
        this.pointX = pointX[0];
        this.pointY = pointY[0];
    }
}
