/*
 * Gives each element an id made of its tag name and a running counter shared by all tags, and
 * returns the stored id on later calls for the same element. For example, a first p gets "p_1" and
 * a following div gets "div_2".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.properties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class ElementIdGenerator {
    private static final String ID_FORMAT = "{0}_{1}";
    private int counter = 0;
    private Dictionary3<Element, String> ids = new Dictionary3<>();

    public String getElementId(Element element) {
        String[] found = {null};
        boolean missing = !ids.tryGetValue(element, found);
        String value = found[0];
        if (missing) {
            value = StringHelper.format(ID_FORMAT, new Object[]{element.getTagName(), ++counter});
            ids.addItem(element, value);
        }
        return value;
    }
}
