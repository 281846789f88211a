/*
 * Parses an angle string with a deg, grad, rad or turn suffix and returns it in degrees through a
 * one-slot output array, with the boolean telling whether a suffix was recognized. Each branch
 * strips the suffix and any "~" characters, trims, then parses the number with a shared en-US
 * context.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class AngleParser
{
    private AngleParser()
    {
    }

    private static InvokeContext context = new InvokeContext("en-US");

    /**
     * angle needs at least one slot, and it holds 0 whenever the result is false. A bare number
     * with no suffix returns false.
     */
    public static boolean parseAngle(String text, float[] angle)
    {
        text = StringHelper.trim(text);

        if (StringHelper.endsWith(text, "deg"))
        {
            text = StringHelper.replace(text, "deg", StringHelper.EMPTY);
            text = StringHelper.replace(text, "~", StringHelper.EMPTY);
            text = StringHelper.trim(text);

            float angleDegrees = Convert2.parseFloat(text, context);
            angle[0] = angleDegrees;

            return true;
        }

        // The grad test must come before the rad test, because "grad" also ends with "rad" and
        // would otherwise be read as radians.
        if (StringHelper.endsWith(text, "grad"))
        {
            text = StringHelper.replace(text, "grad", StringHelper.EMPTY);
            text = StringHelper.replace(text, "~", StringHelper.EMPTY);
            text = StringHelper.trim(text);

            float angleGrad = Convert2.parseFloat(text, context);

            // Example: 100grad gives 90 degrees.
            angle[0] = (0.9f * angleGrad);

            return true;
        }

        if (StringHelper.endsWith(text, "rad"))
        {
            text = StringHelper.replace(text, "rad", StringHelper.EMPTY);
            text = StringHelper.replace(text, "~", StringHelper.EMPTY);
            text = StringHelper.trim(text);

            double angleRadians = Convert2.parseFloat(text, context);

            // Multiplies by 180/π, so 1rad gives about 57.2958 degrees. The float is widened to
            // double for the product and narrowed again.
            angle[0] = (float) (57.29577951308232 * angleRadians);

            return true;
        }

        if (StringHelper.endsWith(text, "turn"))
        {
            text = StringHelper.replace(text, "turn", StringHelper.EMPTY);
            text = StringHelper.replace(text, "~", StringHelper.EMPTY);
            text = StringHelper.trim(text);

            float angleTurn = Convert2.parseFloat(text, context);

            // Example: 0.5turn gives 180 degrees.
            angle [0] = (angleTurn * 360);

            return true;
        }

        angle[0] = 0;

        return false;
    }
}
