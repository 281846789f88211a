/*
 * Normalizes a text value. A numeric string is rounded to 2 digits and formatted with the current
 * culture. Otherwise, if PointMath parses it as an EnumValue, the value is rebuilt from major,
 * minor, build and revision with a fifth component of 0 and reformatted. Any other string is
 * returned as given, so the result is always a String.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;

class ValueParser {
    static Object parseValue(String value) {
        EnumValue versionValue = new EnumValue();

        double[] parsedNumber = {0.0};
        boolean isNumber = DoubleUtils.tryParse(value, parsedNumber);
        double number = parsedNumber[0];
        if (isNumber) {
            number = MathHelper.roundDigits(number, 2);
            value = DoubleUtils.formatPattern(number, CultureData.getCurrent());
        } else {
            // A one-element array acts as the out parameter, seeded with a default EnumValue.
            EnumValue[] parsedVersion = {versionValue};
            boolean isVersion = PointMath.tryParseEnum(value, parsedVersion);
            EnumValue version = parsedVersion[0];
            if (isVersion) {
                EnumValue newVersion = new EnumValue(version.getMajor(), version.getMinor(), version.getBuild(), version.getRevision(), 0);
                value = PointMath.formatEnumValue(newVersion.toDisplayString());
            }
        }
        return value;
    }
}
