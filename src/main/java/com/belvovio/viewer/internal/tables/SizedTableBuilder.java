/*
 * Abstract table holding a primary DataTable through TableBuilderBase plus an optional secondary
 * one. It also keeps an int size that subclasses set. Its nested SizedBuilder forwards a handle to
 * ProcessorBase.
 */
package com.belvovio.viewer.internal.tables;

import com.belvovio.viewer.internal.core.lib.engine.common.data.ByteBuffer2;
import com.belvovio.viewer.internal.core.lib.engine.common.data.DataTable;

public abstract class SizedTableBuilder extends TableBuilderBase {
    public abstract static class SizedBuilder extends TableBuilderBase.ProcessorBase {
        protected SizedBuilder(ByteBuffer2 handle) {
            super(handle);
        }
    }

    /**
     * Null when the single-table constructors are used.
     */
    private DataTable secondary;
    /**
     * Stays 0 until a subclass calls setSize.
     */
    private int size = 0;

    protected SizedTableBuilder(DataTable primary, DataTable secondary) {
        super(primary);
        this.secondary = secondary;
    }

    protected SizedTableBuilder(DataTable primary) {
        this(primary, null);
    }

    /**
     * Wraps only the region of primary given by start and length, and has no secondary table.
     */
    protected SizedTableBuilder(DataTable primary, int start, int length) {
        this((DataTable) primary.slice(start, length));
    }

    protected final void setSize(int size) {
        this.size = size;
    }
}
