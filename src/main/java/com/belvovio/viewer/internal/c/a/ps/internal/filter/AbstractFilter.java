/*
 * Base for filters built from a settings object: the constructor stores it once through a private
 * setter, and subclasses read it back with getSource inside apply.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.filter;

import com.belvovio.viewer.internal.drawing7.RegionState;
import com.belvovio.viewer.internal.c.a.ps.internal.filters.BaseFilter;

abstract class AbstractFilter<T extends BaseFilter> implements Filter {

    private T source;

    public final T getSource() {
        return this.source;
    }

    private void setSource(T value) {
        this.source = value;
    }

    public AbstractFilter(T source) {
        this.setSource(source);
    }

    @Override
    public abstract RegionState apply(RegionState image);
}
