/*
 * Calls beginRecord before and alignStream after the detail-view-style field sequence of
 * CoordinateIndexer, and writes strings raw instead of through the base text path.
 */
package com.belvovio.viewer.internal.c.a.cd.core.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.objects.CadDetailViewStyle;

public class ArrayBase extends CoordinateIndexer {

    public ArrayBase(BitBuffer stream, CadDetailViewStyle style, DrawingHeader header) {
        super(stream, style, header);
    }

    @Override
    public void write() {
        beginRecord();
        super.write();
        alignStream();
    }

    @Override
    public void writeString(String str) {
        // ChartSeriesData inherits this, so its description string is also written raw.
        writeTextRaw(str);
    }

    @Override
    protected void beforeWrite() {
        // finishRecord comes before the handle entries are written, and alignStream runs only
        // after both.
        finishRecord();
        super.beforeWrite();
    }
}
