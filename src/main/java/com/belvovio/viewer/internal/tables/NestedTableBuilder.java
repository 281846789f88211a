/*
 * Abstract lazy builder that adds nothing beyond LazyTableBuilder and forwards its constructor
 * arguments unchanged.
 */
package com.belvovio.viewer.internal.tables;

import com.belvovio.viewer.internal.core.lib.engine.common.data.ByteBuffer2;

public abstract class NestedTableBuilder extends LazyTableBuilder {
    protected NestedTableBuilder(TableRecord table, ByteBuffer2 handle) {
        super(table, handle);
    }
}
