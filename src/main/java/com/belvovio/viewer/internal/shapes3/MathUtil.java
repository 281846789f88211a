/*
 * Provides clamp, which passes value and MathUtils.maxFloat of both bounds to MathUtils.maxFloat.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.drawing.shapes.system.base.MathUtils;

class MathUtil {

    public static float clamp(float value, float minimum, float maximum) {
        return MathUtils.maxFloat(value, MathUtils.maxFloat(minimum, maximum));
    }
}
