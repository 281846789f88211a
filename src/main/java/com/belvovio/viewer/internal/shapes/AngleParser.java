/*
 * Converts a CSS-style angle string into degrees, writing the result into degrees[0] and returning
 * whether a unit suffix was recognised. Each branch removes the unit text and any "~" characters,
 * trims the rest and parses it with the default units. It then scales the number: deg is kept as
 * is, grad is multiplied by 0.9, rad by 180/π and turn by 360.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.shapes.runtime.system.globalization.DefaultUnits;

class AngleParser {
    /**
     * angle must be non-null, because trim is called on it, and degrees needs at least one slot.
     */
    public static boolean parseAngle(String angle, float[] degrees) {
        String number;
        boolean parsed;
        String trimmed = angle.trim();
        if (trimmed.endsWith("deg")) {
            number = StringUtils.replace(trimmed, "deg", "");
            number = StringUtils.replace(number, "~", "");
            number = number.trim();
            degrees[0] = UnitConverter.parse(number, DefaultUnits.getDefault());
            parsed = true;
        } else if (trimmed.endsWith("grad")) {
            number = StringUtils.replace(trimmed, "grad", "");
            number = StringUtils.replace(number, "~", "");
            number = number.trim();
            float factor = 0.9F;
            degrees[0] = factor * UnitConverter.parse(number, DefaultUnits.getDefault());
            parsed = true;
        } else if (trimmed.endsWith("rad")) {
            number = StringUtils.replace(trimmed, "rad", "");
            number = StringUtils.replace(number, "~", "");
            number = number.trim();
            // 57.2957... is 180/π, so "1rad" gives about 57.3 degrees.
            degrees[0] = (float) (57.29577951308232 * UnitConverter.parse(number, DefaultUnits.getDefault()));
            parsed = true;
        } else if (trimmed.endsWith("turn")) {
            number = StringUtils.replace(trimmed, "turn", "");
            number = StringUtils.replace(number, "~", "");
            number = number.trim();
            float factor = 360.0F;
            degrees[0] = factor * UnitConverter.parse(number, DefaultUnits.getDefault());
            parsed = true;
        } else {
            // A bare number or an unknown unit yields 0 and false.
            degrees[0] = 0.0F;
            parsed = false;
        }

        return parsed;
    }
}
