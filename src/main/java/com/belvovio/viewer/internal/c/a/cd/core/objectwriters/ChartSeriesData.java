/*
 * Fills the writeHeaderFields hook of the detail-view-style layout with two values, framed by the
 * record handling that ArrayBase adds.
 */
package com.belvovio.viewer.internal.c.a.cd.core.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.objects.CadDetailViewStyle;

public class ChartSeriesData extends ArrayBase {

    public ChartSeriesData(BitBuffer stream, CadDetailViewStyle style, DrawingHeader header) {
        super(stream, style, header);
    }

    @Override
    protected void writeHeaderFields() {
        // The description goes through ArrayBase.writeString, so it is written raw, then the count
        // follows as a modular int.
        writeString(style.getDescription());
        writeModularInt(style.getCount());
    }
}
