/*
 * Encodes a boolean as 1 or 2 in a MathIntValueElement; isOn accepts only 1, isOnOrDefault also
 * accepts 0, and a null element reads as off in both.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.MathIntValueElement;

class VisibilityHelper {
    public static MathIntValueElement createFlag(boolean state) {
        MathIntValueElement value = new MathIntValueElement();
        value.setMathValue(state ? 1 : 2);
        return value;
    }

    public static boolean isOn(MathIntValueElement value) {
        return value != null && value.getMathValue() == 1;
    }

    public static boolean isOnOrDefault(MathIntValueElement value) {
        return value != null && (value.getMathValue() == 1 || value.getMathValue() == 0);
    }
}
