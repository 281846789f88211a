/*
 * Converts colors between the drawing model's Color2 and the renderer's ArgbColor, either singly
 * or element by element over an array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class ColorConverter2 {
    public static ArgbColor toColor(Color2 color) {
        // An empty Color2 maps to ArgbColor.empty instead of to its packed ARGB value; toColors
        // applies the same rule to each element.
        return color.isEmpty() ? ArgbColor.empty : ArgbColor.fromPacked(color.toArgb());
    }

    /**
     * The result has arr.length elements, and each converted color is copied into the slot at the
     * same index.
     */
    public static ArgbColor[] toColors(Color2[] arr) {
        ArgbColor[] result = (ArgbColor[]) ArrayUtils2.toArray(
                ArrayUtils2.resize(TypeHelper.newArray(ArgbColor.class), arr.length));
        for (int i = 0; i < result.length; i++) {
            ArgbColor c = arr[i].isEmpty() ? ArgbColor.empty : ArgbColor.fromPacked(arr[i].toArgb());
            c.copyInto(result[i]);
        }
        return result;
    }

    public static Color2 toColorModel(ArgbColor color) {
        return new Color2(color.toArgb());
    }
}
