package com.belvovio.viewer.internal.c.a.cd.g.ih;

import com.belvovio.viewer.internal.cad.spline.q;
import com.belvovio.viewer.internal.c.a.cd.g.path.M;
import com.belvovio.viewer.internal.c.a.cd.g.path.O;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

/**
 * Collects distinct non-empty strings from visited elements.
 */
public class StringCollector extends M {

    private i<String> items;

    /**
     * The list is kept by reference, not copied, so strings added here are visible to the caller.
     */
    public StringCollector(i<String> items) {
        this.items = items;
    }

    /**
     * Adds the element's normalized text unless it is empty or already collected.
     * 
     * @param e The element
     */
    @Override
    public void a(O e) {
        // Null elements are skipped instead of failing.
        if (e == null)
            return;

        String str = F.e(q.b(q.c(e.k())), new char[]{'\0'});
        if (F.b(str))
            return;

        // Checking first keeps each string once, even when many elements carry the same text.
        if (!items.containsItem(str)) {
            items.addItem(str);
        }
    }

}
