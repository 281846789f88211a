/*
 * Layout style for a table header or footer section that carries its list of layout items and
 * always reports itself as repeatable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.table;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class TableSection extends LayoutStyle {
    /**
     * True for a header; false makes toString label the section as a footer.
     */
    public boolean header;

    public GenericList<LayoutItem> items;

    public TableSection(LayoutNode node, boolean header, GenericList<LayoutItem> headers) {
        super(node);
        this.header = header;
        this.items = headers;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder("Table");
        builder.append(this.header ? "Header" : "Footer");
        builder.append("Position:");
        // Output starts with the table label, the header or footer word and the depth, followed by
        // the items inside parentheses.
        builder.appendValue(this.getDepth()).append("(");
        builder.append(this.items);
        builder.append(")");
        return builder.toString();
    }
}
