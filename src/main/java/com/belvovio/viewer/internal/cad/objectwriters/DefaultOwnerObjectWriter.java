/*
 * Writes the same record as ReactorObjectWriter, except that the owner-handle hook, which the
 * parent leaves empty, emits a zero bit-long-long right after the xdata and before the reactor
 * count.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;

public class DefaultOwnerObjectWriter extends ReactorObjectWriter {
    public DefaultOwnerObjectWriter(BitBuffer stream, SortEntsTableObject source, DrawingHeader header) {
        super(stream, source, header);
    }

    @Override
    protected void writeOwnerHandle() {
        writeBitLongLong(0L);
    }
}
