/*
 * Wraps one filter, chosen by type number or by name, and hands type lookup and processing to it.
 * Streaming is not offered: openStream always throws NotSupportedException4, whatever the wrapped
 * filter supports.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

public final class SingleFilter implements StreamFilter
{
    private StreamFilter filter;
    
    /**
     * Unknown numbers do not fail here, because FilterFactory substitutes a pass-through filter
     * for them.
     */
    public SingleFilter(final int filterType) {
        this.filter = FilterFactory.createFilter(filterType);
    }
    
    /**
     * Failures in the name lookup come from FilterFactory while the object is being built, not
     * later when it is used.
     */
    public SingleFilter(final String filterName) {
        this.filter = FilterFactory.createFilterByName(filterName);
    }
    
    @Override
    public int getFilterType() {
        return this.filter.getFilterType();
    }
    
    @Override
    public void process(final Stream source, final Stream destination, final int encodeParms, final Object... objects) {
        this.filter.process(source, destination, encodeParms, objects);
    }
    
    @Override
    public boolean isStreamSupported() {
        return false;
    }
    
    @Override
    public Stream openStream(final Stream source, final int encodeParms, final Object... objects) {
        throw new NotSupportedException4();
    }
}
