/*
 * Holds five keyword strings, built per instance, and a shared static map of tag and keyword
 * names, together with the CSS context it is given.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class KeywordTable {

    /**
     * Field initializers run before this body, so `keywords` already exists when the five entries
     * are added, and its starting size of 5 matches that count.
     */
    public KeywordTable(CssContext context) {
        keywords.addItem("all");
        keywords.addItem("none");
        keywords.addItem("cols");
        keywords.addItem("rows");
        keywords.addItem("groups");

        this.context = context;
    }

    private CssContext context;
    private ItemList<String> keywords = new ItemList<>(5);

    private final static StringIndexMap KNOWN_TAGS = new StringIndexMap("A", "FONT",
            "BASEFONT", "IMG", "Table", "TD", "TH", "TR", "P", "DIV", "H1", "rows", "cols", "none", "all");
}
