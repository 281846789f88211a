/*
 * Exposes a page tree dictionary as a collection of entries: the count comes from the Kids array,
 * items are IndexTitleElement wrappers over the same dictionary and parent, and a lookup by name
 * searches titles first and alternative titles second.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;

class PdfPageTreeNode extends DictionaryNode {

    PdfPageTreeNode(PdfDictionary2 dictionary, FormField parent) {
        super(dictionary, parent);
    }

    @Override
    public int getPageCount() {
        // A dictionary without Kids counts as empty, giving 0.
        return dictionary.containsKey("Kids") ?
                dictionary.get("Kids").asArray().getCount() : 0;
    }

    @Override
    public CellValueBase getItem(int index) {
        return new IndexTitleElement(dictionary, index, parent);
    }

    @Override
    public CellValueBase findItem(String name) {
        return findPage(name);
    }

    private CellValueBase findPage(String name) {
        CellValueBase page = null;
        if (!dictionary.containsKey("Kids")) {
            // No Kids means nothing can match, so the lookup yields null.
            return null;
        }
        PdfArray kids = dictionary.get("Kids").asArray();

        // first look up by title
        for (int i = 1; i <= kids.getCount(); i++) {
            // Positions 1 through the Kids count are tried and the first title match wins.
            if (StringHelper.isEqual(IndexTitleElement.getTitle(dictionary, i), name)) {
                page = new IndexTitleElement(dictionary, i, parent);
                break;
            }
        }

        // Alternative titles are consulted only when no title matched at all; if kid 3 has
        // alternative title X and kid 5 has title X, looking up X returns kid 5.
        if (page == null) {
            // then by alternative title
            for (int i = 1; i <= kids.getCount(); i++) {
                if (StringHelper.isEqual(IndexTitleElement.getAltTitle(dictionary, i), name)) {
                    page = new IndexTitleElement(dictionary, i, parent);
                    break;
                }
            }
        }

        // Null when neither pass found a match.
        return page;
    }
}
