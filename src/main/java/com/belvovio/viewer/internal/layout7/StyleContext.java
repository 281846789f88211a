/*
 * Resolves indexed style values through a chain of contexts. Each context stores its own values,
 * and getInherited walks from this context up through its parents until it finds a non-null one.
 * At the root it falls back to a shared table of defaults. Values are boxed objects of mixed
 * types, so callers must cast to the type stored at each index.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.IndexedValueMap;

final class StyleContext
{
    /**
     * Shared by every context and filled once in the static initializer.
     */
    private static IndexedValueMap<Object> defaults;
    private IndexedValueMap<Object> values;
    private StyleContext parent;
    
    StyleContext() {
        this.values = new IndexedValueMap<Object>();
    }
    
    final void setParent(final StyleContext context) {
        this.parent = context;
    }
    
    final Object getLocal(final int i) {
        return this.values.get(i);
    }
    
    /**
     * Null counts as unset, so a context cannot hide a parent's value by storing null. For
     * example, with index 31 unset in this context and in all its parents, the result is the
     * default 12.
     */
    final Object getInherited(final int i) {
        Object value;
        for (StyleContext ctx = this; (value = ctx.getLocal(i)) == null; ctx = ctx.parent) {
            if (ctx.parent == null) {
                return StyleContext.defaults.get(i);
            }
        }
        return value;
    }
    
    final void setValue(final int i, final Object value) {
        this.values.set(i, value);
    }
    
    static {
        (StyleContext.defaults = new IndexedValueMap<Object>()).set(0, 90.0);
        StyleContext.defaults.set(1, true);
        StyleContext.defaults.set(2, true);
        StyleContext.defaults.set(3, 0);
        // This value is -Double.MAX_VALUE, the most negative finite double.
        StyleContext.defaults.set(4, -1.7976931348623157E308);
        StyleContext.defaults.set(5, false);
        StyleContext.defaults.set(6, 0);
        StyleContext.defaults.set(7, false);
        StyleContext.defaults.set(8, false);
        StyleContext.defaults.set(10, false);
        StyleContext.defaults.set(11, false);
        StyleContext.defaults.set(12, 0);
        StyleContext.defaults.set(13, false);
        // NaN entries are Double values; test them with Double.isNaN, since NaN never equals
        // itself.
        StyleContext.defaults.set(14, Double.NaN);
        StyleContext.defaults.set(15, "");
        StyleContext.defaults.set(16, Double.NaN);
        StyleContext.defaults.set(17, Double.NaN);
        StyleContext.defaults.set(18, false);
        StyleContext.defaults.set(19, Double.NaN);
        StyleContext.defaults.set(20, "");
        StyleContext.defaults.set(21, 100);
        StyleContext.defaults.set(22, false);
        StyleContext.defaults.set(23, 0.0);
        StyleContext.defaults.set(24, true);
        StyleContext.defaults.set(25, 0);
        StyleContext.defaults.set(26, Double.NaN);
        StyleContext.defaults.set(27, -1);
        StyleContext.defaults.set(28, false);
        StyleContext.defaults.set(29, 0);
        StyleContext.defaults.set(30, 0);
        StyleContext.defaults.set(31, 12);
        StyleContext.defaults.set(32, false);
        StyleContext.defaults.set(33, false);
        StyleContext.defaults.set(34, false);
        StyleContext.defaults.set(35, Double.NaN);
        StyleContext.defaults.set(36, false);
        StyleContext.defaults.set(37, Double.NaN);
        StyleContext.defaults.set(38, Double.NaN);
        StyleContext.defaults.set(39, 0);
        StyleContext.defaults.set(40, 0);
        StyleContext.defaults.set(41, false);
        StyleContext.defaults.set(42, 0);
        StyleContext.defaults.set(43, false);
        StyleContext.defaults.set(44, false);
        StyleContext.defaults.set(45, false);
        StyleContext.defaults.set(46, 0);
        StyleContext.defaults.set(47, false);
        StyleContext.defaults.set(48, 0);
        StyleContext.defaults.set(49, 0);
        StyleContext.defaults.set(50, 0);
        StyleContext.defaults.set(51, false);
        StyleContext.defaults.set(52, Double.NaN);
        StyleContext.defaults.set(53, 0);
        StyleContext.defaults.set(54, 0);
        StyleContext.defaults.set(55, Double.NaN);
        StyleContext.defaults.set(56, false);
        StyleContext.defaults.set(57, false);
        StyleContext.defaults.set(58, false);
        StyleContext.defaults.set(59, true);
        StyleContext.defaults.set(60, false);
        StyleContext.defaults.set(61, false);
        StyleContext.defaults.set(62, 0);
        StyleContext.defaults.set(63, 0);
        StyleContext.defaults.set(64, false);
        StyleContext.defaults.set(65, true);
        StyleContext.defaults.set(66, 0.0);
    }
}
