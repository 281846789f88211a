/*
 * Caches the result of ShapeFrame.hasListNumbering keyed by the frame's hashCode, so repeated
 * checks of a frame skip the evaluation until clearCache empties the map.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.engine.words.internal.IntBoolMap;
import com.belvovio.viewer.internal.core.engine.words.internal.ObjectUtil;

final class PredicateCache
{
    private IntBoolMap cache;
    
    PredicateCache() {
        super();
        this.cache = new IntBoolMap();
    }
    
    /**
     * Frames with equal hash codes share one entry, so the second one gets the first one's cached
     * answer without being evaluated.
     */
    final boolean evaluateCached(final ShapeFrame shapeFrame) {
        final int hashCode = shapeFrame.hashCode();
        if (this.cache.containsKey(hashCode)) {
            return ObjectUtil.unboxBoolean(this.cache.get(hashCode));
        }
        final boolean hasListNumbering;
        this.cache.put(hashCode, ObjectUtil.boxBoolean(hasListNumbering = shapeFrame.hasListNumbering()));
        return hasListNumbering;
    }
    
    final void clearCache() {
        this.cache.clear();
    }
}
