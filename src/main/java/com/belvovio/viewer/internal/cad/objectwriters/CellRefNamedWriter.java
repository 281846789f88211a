package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.cad.lib.core.impl.handles.ObjectHandle;
import com.belvovio.viewer.internal.cad.lib.core.impl.versions.DwgVersion;

/**
 * Layer table writer with a record header and raw text strings
 */
public class CellRefNamedWriter extends CellRef {
    /**
     * Initializes a new instance of the {@link CellRefNamedWriter}
     * class.
     *
     * @param handle The handle.
     * @param table The table.
     * @param version The version.
     */
    public CellRefNamedWriter(ObjectHandle handle, CadLayerTable table, DwgVersion version) {
        super(handle, table, version);
    }

    @Override
    public void write() {
        // The header is written before the base layer-table fields, and the stream is aligned
        // after the entries.
        this.writeHeader();
        super.write();
        alignStream();
    }

    @Override
    protected void writeExtraFlag() {
        // This layout writes one extra bit, always false.
        this.writeBitBoolean(false);
    }

    @Override
    public void writeString(String value) {
        this.writeTextRaw(value);
    }

    @Override
    protected void writeOwnedEntries() {
        // The record is finished before the handle entries are written.
        this.finishRecord();
        super.writeOwnedEntries();
    }
}
