/*
 * Wraps a list of FontInfo records as a single data-tree property labelled FontSet. The
 * constructor registers one PropertyBinding whose getter returns the stored list and whose setter
 * replaces it. The list reference itself is handed out and stored, with no copy made on either
 * side.
 */
package com.belvovio.viewer.internal.core.lib.format.support.fonts;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class FontSetList extends DataNodeBase {

    /**
     * Null until a list is set; the constructor creates none.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList< FontInfo > fontSet;

    public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList< FontInfo > getFontSet() {
        return fontSet;
    }

    public final void setFontSet(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList< FontInfo > value) {
        fontSet = value;
    }

    public FontSetList() {
        children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
            @Override
            public Object get() {
                return FontSetList.this.getFontSet();
            }
        }, new ActionDelegate<Object>() {
            @Override
            public void invoke(Object value) {
                // The double cast checks only that the value is an ItemList; the element types are
                // not checked here.
                FontSetList.this.setFontSet((ItemList<FontInfo>) (ItemList<?>)(value));
            }
        }, TypeHelper.typeOf(ItemList.class), "FontSet"));
    }
}
