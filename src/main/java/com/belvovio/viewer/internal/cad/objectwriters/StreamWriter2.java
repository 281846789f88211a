package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.cad.lib.core.impl.handles.ObjectHandle;
import com.belvovio.viewer.internal.cad.lib.core.impl.versions.DwgVersion;

/**
 * Layer table writer to DWG format
 */
public class StreamWriter2 extends Container3 {
    /**
     * Initializes a new instance of the {@link StreamWriter2}
     * class.
     *
     * @param handle The handle.
     * @param table The table.
     * @param version The version.
     */

    public StreamWriter2(ObjectHandle handle, CadLayerTable table, DwgVersion version) {
        // Adds nothing to Container3. Its subclasses add the owner flag, raw text and a record
        // header.
        super(handle, table, version);
    }
}
