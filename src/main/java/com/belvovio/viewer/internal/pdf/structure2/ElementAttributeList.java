/*
 * List of attributes belonging to one parent element; it keeps them in local insertion order and,
 * by default, also writes each added attribute's PDF object into the parent's K entry.
 */
package com.belvovio.viewer.internal.pdf.structure2;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.l0n;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.lb;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lk;

public class ElementAttributeList extends AttributeList {
    private l0t<com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2> items = new l0t<com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2>();
    private com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 parent;

    public ElementAttributeList(com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 parent) {
        this.parent = parent;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 itemAt(int index) {
        // Out-of-range indexes give null rather than an error: with two items, itemAt(2) and
        // itemAt(-1) both return null.
        if ((index >= 0) && (index < items.size()))
            return items.get_Item(index);
        else
            return null;
    }

    @Override
    public lk<com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2> iterator() {
        return items.iterator();
    }

    @Override
    public void add(com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 attribute, boolean updateParent) {
        // The local list grows even when updateParent is false, so the count and iteration can
        // then include attributes that are absent from K.
        items.addItem(attribute);
        // Only this branch touches parent, so a list built with a null parent works as long as
        // every add passes false.
        if (updateParent) {
            // Append the attribute's object to the parent's "K" entry, turning a single entry into an array.
            com.belvovio.viewer.internal.c.a.pd.internal.l7u.l0t kids = null;
            if (parent.hOV().getDictionaryMap().lt("K"))
                kids = parent.hOV().getDictionaryMap().lf("K");

            // Three adds give K = obj1, then a new array [obj1, obj2], then obj3 appended to that
            // same array.
            if (kids == null)
                kids = attribute.hOV().getPdfObject();
            else if (com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lf(kids, lb.class))
                com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lI(kids, lb.class).lI(attribute.hOV().getPdfObject());
            else {
                lb array = new l0n(attribute.hOT());
                array.lI(kids);
                array.lI(attribute.hOV().getPdfObject());
                kids = array;
            }

            parent.hOV().getDictionaryMap().lI("K", kids);
        }
    }
}
