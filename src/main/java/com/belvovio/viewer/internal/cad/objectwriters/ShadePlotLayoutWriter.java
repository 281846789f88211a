/*
 * Layout writer variant that fills three hooks. It writes a bit boolean for ownerFlag after the
 * reactor count, three shade plot shorts after the paper image origin, and a zero modular int
 * after the max extents.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class ShadePlotLayoutWriter extends LayoutWriter {
    public ShadePlotLayoutWriter(BitBuffer buffer, CadLayout layout, DrawingHeader header)
    {
        super(buffer, layout, header);
    }

    @Override
    protected void writeOwnerFlag() {
        // Writes false only when addReferenceHandles added a hard owner entry before write ran.
        writeBitBoolean(ownerFlag);
    }

    @Override
    protected void writePlotSettings() {
        writeRawShort((short) getLayout().getShadePlotMode().ordinal());
        writeRawShort((short) getLayout().getShadePlotResolutionLevel().ordinal());
        writeRawShort(getLayout().getShadePlotCustomDpi());
    }

    @Override
    protected void writeLayoutTail() {
        writeModularInt(0);
    }

}
