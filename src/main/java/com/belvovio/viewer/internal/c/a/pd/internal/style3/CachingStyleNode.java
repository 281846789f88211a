/*
 * Memoizes resolved style values for one node, so repeated lookups of a style id skip the base
 * resolution.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.style3;

import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class CachingStyleNode extends StyleNode {
    /**
     * Keyed by the full style id, high bits included.
     */
    private final Dictionary3<Integer, ComputedValue> cache = new Dictionary3<Integer, ComputedValue>();

    public CachingStyleNode(final ConverterPolicy context, final StyleNode parent) {
        super(context, parent);
    }

    @Override
    public ComputedValue resolveValue(final int styleId, final boolean byParentNodes, final boolean cache) {
        // Only calls with both flags true fill the cache, but once an entry exists it is returned
        // even to calls that pass false.
        if (!this.cache.containsKey(styleId)) {
            if (!byParentNodes || !cache) {
                return super.resolveValue(styleId, byParentNodes, cache);
            }
            this.cache.addItem(styleId, super.resolveValue(styleId, byParentNodes, cache));
        }
        return this.cache.get_Item(styleId);
    }
}
