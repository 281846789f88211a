/*
 * Overrides ViewportWriter's writeBits hook so that it writes the viewport's shade plot mode as a
 * raw short; everything else is inherited.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class ViewportShadePlotWriter extends ViewportWriter {


    public ViewportShadePlotWriter(final BitBuffer stm, CadViewport viewport, final DrawingHeader drawingHead) {
        super(stm, viewport, drawingHead);
    }


    @Override
    protected void writeBits() {
        this.writeRawShort(this.getViewport().getShadePlotMode());
    }
}
