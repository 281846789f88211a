/*
 * Abstract indexed collection of a_2 attributes whose storage is supplied by subclasses;
 * itemAtIndex forwards to itemAt, and the one-argument add forwards to the two-argument form with
 * updateParent set to true.
 */
package com.belvovio.viewer.internal.pdf.structure2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lh;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lk;

public abstract class AttributeList implements lh<com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2> {
    public abstract int getCount();

    public abstract com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 itemAt(int index);

    public com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 itemAtIndex(int index) {
        return itemAt(index);
    }

    @Override
    public abstract lk<com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2> iterator();

    public void add(com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 attribute) {
        add(attribute, true);
    }

    public abstract void add(com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 attribute, boolean updateParent);

    /**
     * Package-private, so only classes in this package can extend it.
     */
    AttributeList() {
    }
}
