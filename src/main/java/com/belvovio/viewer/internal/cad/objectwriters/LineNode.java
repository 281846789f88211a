package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.cad.lib.core.impl.handles.ObjectHandle;
import com.belvovio.viewer.internal.cad.lib.core.impl.versions.DwgVersion;

/**
 * LTYPE entry writer that writes the flags but not the xdata flag
 */
public class LineNode extends TextOptionRecord {
    /**
     * Initializes a new instance of the {@link LineNode}
     * class.
     *
     * @param handle The handle.
     * @param record The record.
     * @param version The version.
     */
    public LineNode(ObjectHandle handle, CadLineTypeTableObject record, DwgVersion version) {
        super(handle, record, version);
    }

    @Override
    protected void writeFlags(short flags) {
        writeRawShort(flags);
    }
    /**
     * In this layout the xdata flag bit is left out, so nothing is written after the flags.
     */
    @Override
    protected void writeXdataFlag(boolean value) {
    }
}
