/*
 * Builds a tree of outline nodes, each with a title and url, and writes it as nested "outline"
 * elements, one element per node. addChild links the child back to its parent; writeChildren walks
 * the children in insertion order and recurses, so the node it is called on is not written itself,
 * only its descendants.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.text.support.StreamTextWriter;

public class Outline {
    private ItemList<Outline> children;
    /**
     * Stored and exposed through getLevel but not used when writing.
     */
    private int level;
    private String title;
    private String url;
    private Outline parent;

    public Outline(int level, String title, String url) {
        this.level = level;
        this.title = title;
        this.url = url;
        this.children = new ItemList<Outline>();
    }

    public final void addChild(Outline item) {
        item.setParent(this);
        children.addItem(item);
    }

    public final void writeChildren(StreamTextWriter xmlWriter) {
        for (int i = 0; i < children.size(); i++) {
            children.get_Item(i).writeOutline(xmlWriter);
        }
    }

    private void writeOutline(StreamTextWriter xmlWriter) {
        xmlWriter.writeText("outline");
        xmlWriter.writeAttribute("title", title);
        xmlWriter.writeAttribute("url", url);
        writeChildren(xmlWriter);
        xmlWriter.endBlock();
    }

    public final int getLevel() {
        return level;
    }

    public final Outline getParent() {
        return parent;
    }

    public final void setParent(Outline value) {
        parent = value;
    }
}
