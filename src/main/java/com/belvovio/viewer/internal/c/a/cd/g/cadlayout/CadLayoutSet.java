/*
 * Pairs the name-keyed layouts from CadLayoutBuilder with the model layout, which may be null.
 * findLayout returns null for names that are not present.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadlayout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class CadLayoutSet {
    public final Dictionary2<String, LayoutInfo> layouts;
    public final LayoutInfo modelLayout;
    
    public CadLayoutSet(final Dictionary2<String, LayoutInfo> layouts, final LayoutInfo modelLayout) {
        this.layouts = layouts;
        this.modelLayout = modelLayout;
    }
    
    public LayoutInfo findLayout(final String name) {
        if (this.layouts.containsKey(name)) {
            return this.layouts.get_Item(name);
        }
        return null;
    }
}
