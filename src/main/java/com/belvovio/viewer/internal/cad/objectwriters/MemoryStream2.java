/*
 * A layer table writer that fills the header-extras slot of Container3.write with a zero bit long
 * long, placed between the xdata and the zero modular int.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.cad.lib.core.impl.handles.ObjectHandle;
import com.belvovio.viewer.internal.cad.lib.core.impl.versions.DwgVersion;

/**
 * Layer table writer that writes a leading zero value
 */
public class MemoryStream2 extends Container3 {
    public MemoryStream2(ObjectHandle handle, CadLayerTable table, DwgVersion version) {
        super(handle, table, version);
    }

    @Override
    protected void writeHeaderExtras() {
        writeBitLongLong(0L);
    }
}
