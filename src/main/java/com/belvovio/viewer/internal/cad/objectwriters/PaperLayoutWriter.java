/*
 * Layout writer variant that writes a zero bit long long as the extra header right after the
 * xdata, and an empty string as the default plot style. The remaining hooks stay empty.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class PaperLayoutWriter extends LayoutWriter {
    public PaperLayoutWriter(BitBuffer buffer, CadLayout layout, DrawingHeader header)
    {
        super(buffer, layout, header);
    }

    @Override
    protected void writeExtraHeader() {
        writeBitLongLong(0L);
    }

    @Override
    protected void writeDefaultPlotStyle() {
        writeString(Strings.EMPTY);
    }

}
