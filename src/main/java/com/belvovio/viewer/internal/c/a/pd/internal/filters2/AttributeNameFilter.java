/*
 * Matches a render context when its element carries at least one attribute from a fixed list of
 * names, testing the names in list order and stopping at the first one present.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class AttributeNameFilter extends SubjectBlock {
    private final GenericList<String> names;

    public AttributeNameFilter(GenericList<String> names) {
        this.names = names;
    }

    @Override
    public boolean matches(RenderContext2 context) {
        // An empty list yields false, and the finally block disposes a Disposable iterator even
        // when a match returns early from inside the loop.
        Iterator<String> iterator = names.iterator();
        try {
            while (iterator.hasNext()) {
                String name = iterator.next();
                if (context.getElement().hasAttribute(name)) {
                    return true;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return false;
    }
}
