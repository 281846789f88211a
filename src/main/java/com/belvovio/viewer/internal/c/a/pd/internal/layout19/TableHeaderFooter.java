/*
 * Holds a table header or footer as a block-level layout element that keeps its flow items, with
 * the flag choosing which one it is.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout19;

import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class TableHeaderFooter extends LayoutElement {
    public TableHeaderFooter(Box box, boolean isHeader, GenericList<FlowItem> items) {
        super(box);
        this.isHeader = isHeader;
        this.items = items;
    }

    public boolean isHeader;
    public GenericList<FlowItem> items;

    @Override
    public boolean isBlockLevel() {
        return true;
    }

    @Override
    public String toString() {
        // Builds text such as "TableHeaderPosition:" followed by the position and the item list in
        // parentheses; it reads only the fields and `getPosition`.
        TextBuilder info = new TextBuilder("Table");
        info.append(isHeader ? "Header" : "Footer");
        info.append("Position:");
        info.appendValue(getPosition()).append("(");
        info.append(items);
        info.append(")");
        return info.toString();
    }
}
