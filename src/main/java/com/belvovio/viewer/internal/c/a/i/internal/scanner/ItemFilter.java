/*
 * Selects rules by their getType value: of builds a filter from the given numbers, and accepts is
 * true when a rule's type is among them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.scanner;

import com.belvovio.viewer.internal.c.a.i.internal.lo.CssRule;

import java.util.Arrays;

abstract class ItemFilter {
    public abstract boolean accepts(CssRule rule);
    
    public static ItemFilter of (int... indices) {
        return new SortedIndexFilter(indices);
    }
    
    private static class SortedIndexFilter extends ItemFilter {
        private final int[] indices;
        
        public SortedIndexFilter(int... indices) {
            this.indices = indices;
            // binarySearch needs sorted input; the array is sorted in place and kept as given, not
            // copied.
            Arrays.sort(this.indices);
        }
        
        @Override
        public boolean accepts(CssRule rule) {
            // An empty set accepts nothing, and duplicate values do no harm.
            return Arrays.binarySearch(indices, rule.getType()) >= 0;
        }
    }
}
