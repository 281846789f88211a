/*
 * Fills the reactor-flag hook of ReactorObjectWriter with a true bit, so the record carries that
 * bit between the reactor count and the fixed false boolean; the base writes nothing there.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;

public class FlaggedReactorObjectWriter extends ReactorObjectWriter {
    public FlaggedReactorObjectWriter(BitBuffer stream, SortEntsTableObject source, DrawingHeader header) {
        super(stream, source, header);
    }

    @Override
    protected void writeReactorFlag() {
        writeBitBoolean(true);
    }
}
