/*
 * Collects distinct, non-empty strings from CF2 text objects into a caller-supplied list: each
 * visited text is normalized, decoded and stripped of NUL characters before being kept.
 */
package com.belvovio.viewer.internal.cf2.text;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Text;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.spline.TextUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class CF2TextCollector extends CF2Visitor {
    private ItemList<String> items;

    public CF2TextCollector(ItemList<String> item) {
        this.items = item;
    }

    @Override
    public void visitText(CF2Text obj) {
        if (obj == null)
            return;
        String text = TextUtils.decodeChain(TextUtils.normalizeText(obj.getContaint()));
        // NUL padding is trimmed before the emptiness check, so text made only of NULs is dropped.
        text = Strings.trim(text, new char[] { '\0' });
        if (Strings.isNullOrEmpty(text))
            return;
        // The containsItem check keeps the list free of duplicates.
        if (!this.items.containsItem(text))
            this.items.addItem(text);
    }
}
