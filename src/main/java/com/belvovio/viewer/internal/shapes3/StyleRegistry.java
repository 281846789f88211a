/*
 * Creates named style entries in a style element list and records them by name in maps inherited
 * from StyleCaches. createStyle stores "style" entries in the fill map, and createListStyle stores
 * "list-style" entries in the color map. Each name is idPrefix, then the given prefix, then the
 * target map's current size, so the two kinds are numbered separately.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElementList;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class StyleRegistry extends StyleCaches {
    private final StyleElementList document;
    private final PresentationEmbeddings context;
    private final String idPrefix;
    private final Dictionary2<StyleDefinition, String> styleNames = new Dictionary2<>();

    public StyleRegistry(StyleElementList document, PresentationEmbeddings context, String idPrefix) {
        this.document = document;
        this.context = context;
        this.idPrefix = idPrefix;
    }

    public final StyleElement createStyle(String prefix, int family) {
        StyleElement style = (StyleElement) this.getDocument().createStyleEntry("style").build();
        style.setFamily(family);
        // Example: idPrefix "s", prefix "P" and three entries already in the fill map give "sP3";
        // storing that new name below raises the size, so the next call gets "sP4".
        style.setName(StringUtil.format("{0}{1}{2}",
                this.idPrefix,
                prefix,
                this.getFillMap().size()));
        this.getFillMap().set_Item(style.getName(), style);
        return style;
    }

    public final ListStyle createListStyle(String name) {
        ListStyle listStyle = (ListStyle) this.getDocument()
                .createStyleEntry("list-style").build();
        // Uses a pattern like createStyle's: idPrefix, then name, then the color map's current
        // size.
        listStyle.setStyleName(StringUtil.format("{0}{1}{2}",
                this.idPrefix, name, this.getColorMap().size()));
        this.getColorMap().set_Item(listStyle.getStyleName(), listStyle);
        return listStyle;
    }

    protected final StyleElementList getDocument() {
        return document;
    }

    public final PresentationEmbeddings getContext() {
        return context;
    }
}
