package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.cad.lib.core.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.lib.core.impl.handles.ObjectHandle;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.cad.lib.core.impl.versions.DwgVersion;

/**
 * Layer table writer that writes whether no hard ownership reference is present
 */
public class CellRef extends StreamWriter2 {
    /**
     * Initializes a new instance of the {@link CellRef}
     * class.
     *
     * @param handle The handle.
     * @param table The table.
     * @param version The version.
     */
    public CellRef(ObjectHandle handle, CadLayerTable table, DwgVersion version) {
        super(handle, table, version);
    }

    @Override
    protected void writeOwnerFlag() {
        // True when no hard ownership entry exists, that is, when the hard owner was empty or did
        // not resolve. linkHandles must run before write for this to reflect the owner.
        writeBitBoolean(getEntries().find(new FuncDelegate<IndexEntry>() {
            @Override
            public boolean invoke(IndexEntry entry) {
                return entry.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE;
            }
        }) == null);
    }
}
