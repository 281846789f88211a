/*
 * Lazy builder whose target is a bare TableBuilder wrapping the source data under the same record.
 * It is the fallback that TableBuilder.Builder.create uses for unrecognised tags.
 */
package com.belvovio.viewer.internal.tables;

import com.belvovio.viewer.internal.core.lib.engine.common.data.ByteBuffer2;
import com.belvovio.viewer.internal.core.lib.engine.common.data.DataTable;

public class PlainTableBuilder extends LazyTableBuilder {
    public static PlainTableBuilder create40(TableRecord table, ByteBuffer2 handle) {
        return new PlainTableBuilder(table, handle);
    }

    private PlainTableBuilder(TableRecord table, ByteBuffer2 handle) {
        super(table, handle);
    }

    /**
     * The result wraps getSource() together with this builder's record; getCachedBuilder passes
     * that same getSource() value in as buffer.
     */
    @Override
    protected TableBuilderBase createTarget(DataTable buffer) {
        return new TableBuilder(getTable(), getSource());
    }
}
