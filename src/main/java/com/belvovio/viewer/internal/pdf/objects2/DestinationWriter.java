/*
 * Holds a target page name and a point, and writes them as an /XYZ destination array. The
 * constructor copies the point's values into its own FloatPoint through copyTo.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.core.imaging.drawing.pdf.runtime.Operators;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.NumberFormatter;

public class DestinationWriter {
    private final String pageName;
    private FloatPoint position = FloatPoint.Zero.copy();

    DestinationWriter(String pageName, FloatPoint point) {
        this.pageName = pageName;
        point.copyTo(position);
    }

    public void write(PdfStreamWriter stream) {
        // Each coordinate goes through Operators.round with 13 and then formatInt before writing.
        // The trailing 0 fills the zoom operand of /XYZ.
        String x = NumberFormatter.formatInt(Operators.round(Float.valueOf(position.getX()), 13));
        String y = NumberFormatter.formatInt(Operators.round(Float.valueOf(position.getY()), 13));
        stream.writeFormatted("[{0} /XYZ {1} {2} 0]", pageName, x, y);
    }
}
