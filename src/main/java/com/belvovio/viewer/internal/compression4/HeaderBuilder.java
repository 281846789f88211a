/*
 * Holds a 54-byte copy of the start of a source table's buffer; getTable hands out that same
 * buffer, and copyFrom rejects a null source with ImageFormatException.
 */
package com.belvovio.viewer.internal.compression4;

import com.belvovio.viewer.internal.core.engine.shared.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.engine.shared.formats.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.core.engine.shared.formats.buffers.DataTable;
import com.belvovio.viewer.internal.core.lib.system.engine.fonttables.Table;

public class HeaderBuilder {
    public final DataTable getTable() {
        return table;
    }

    /**
     * Allocated at 54 bytes and overwritten in place by copyFrom.
     */
    private ByteBuffer2 table = ByteBuffer2.allocate(54);

    public final void copyFrom(Table source) {
        if (source == null)
            throw new ImageFormatException("source table must not be null");
        ((DataTable) source.getBuffer().slice(0, 54)).copyTo(table);
    }
}
