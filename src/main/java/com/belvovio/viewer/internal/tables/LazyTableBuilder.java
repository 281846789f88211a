/*
 * Builder that creates its target table once from the current source and returns that same object
 * on every build, until invalidate() drops it. Size and pending queries report zero, and canBuild
 * reports true. So build() never takes the copy-and-compute path that ProcessorBase.build uses.
 */
package com.belvovio.viewer.internal.tables;

import com.belvovio.viewer.internal.core.lib.engine.common.data.ByteBuffer2;

public abstract class LazyTableBuilder extends TableBuilder.Builder {
    private TableBuilderBase cachedBuilder;

    protected LazyTableBuilder(TableRecord table, ByteBuffer2 handle) {
        super(table, handle);
    }

    /**
     * Creates the target on the first call by passing getSource() to createTarget, then reuses it.
     * A null cache after invalidate() forces a fresh createTarget on the next call.
     */
    protected final TableBuilderBase getCachedBuilder() {
        if (cachedBuilder == null) {
            cachedBuilder = createTarget(getSource());
        }
        return cachedBuilder;
    }

    @Override
    protected void invalidate() {
        cachedBuilder = null;
    }

    @Override
    public int getPending() {
        return 0;
    }

    @Override
    public boolean canBuild() {
        return true;
    }

    @Override
    public int computeSize(ByteBuffer2 target) {
        return 0;
    }

    /**
     * Unlike ProcessorBase.build, this does not clear the source fields, so repeated calls return
     * the same cached object and run onBuilt each time.
     */
    @Override
    public TableBuilderBase build() {
        if (!canBuild())
            return null;

        TableBuilderBase produced = getCachedBuilder();
        onBuilt(produced);
        return produced;
    }
}
