/*
 * Holds a target object name and a point, copied in the constructor so later changes to the
 * caller's point do not reach it. write outputs both as an /XYZ destination array with zoom 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class ExplicitDestination {
    private final String objectName;
    private PointF2 location;

    public ExplicitDestination(String objectName, PointF2 location) {
        this.location = PointF2.EMPTY.copy();
        this.objectName = objectName;
        location.copyTo(this.location);
    }

    public void write(PdfStreamWriter writer) {
        // Coordinates pass through roundToDigits and are written as integers.
        String x = FormatUtils.intToInvariantString(TypeHelper.roundToDigits(this.location.getX(), 13));
        String y = FormatUtils.intToInvariantString(TypeHelper.roundToDigits(this.location.getY(), 13));
        writer.writeFormat("[{0} /XYZ {1} {2} 0]", objectName, x, y);
    }
}
