/*
 * Declares abstract extension points over TableBuilder and its nested Builder that only forward
 * their constructor arguments and add no behaviour of their own.
 */
package com.belvovio.viewer.internal.tables;

import com.belvovio.viewer.internal.core.lib.engine.common.data.ByteBuffer2;
import com.belvovio.viewer.internal.core.lib.engine.common.data.DataTable;

public abstract class DerivedTableBuilder extends TableBuilder {
    protected DerivedTableBuilder(TableRecord table, DataTable buffer) {
        super(table, buffer);
    }

    public abstract static class DerivedBuilder extends TableBuilder.Builder {
        protected DerivedBuilder(TableRecord table, ByteBuffer2 handle) {
            super(table, handle);
        }
    }
}
