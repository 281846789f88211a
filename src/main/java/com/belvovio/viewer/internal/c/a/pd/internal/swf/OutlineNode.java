/*
 * Holds one entry of an outline tree with its title, target url and level, and writes its subtree
 * as nested outline elements. addChild links a child to this node as its parent and appends it.
 * writeChildren and writeOutline call each other, so the XML nesting follows the tree depth-first,
 * in insertion order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.XmlWriter;

/**
 * Internal representation of outline node.
 */
public class OutlineNode {
    private GenericList<OutlineNode> children;
    private int level;
    private String title;
    private String url;
    private OutlineNode parent;

    public OutlineNode(int level, String title, String url) {
        this.level = level;
        this.title = title;
        this.url = url;
        this.children = new GenericList<OutlineNode>();
    }

    public void addChild(OutlineNode child) {
        child.setParent(this);
        this.children.addItem(child);
    }

    /**
     * Writes only the children and not this node, so a root node can serve as a container whose
     * own title and url never appear in the output.
     */
    public void writeChildren(XmlWriter writer) {
        for (int i = 0; i < this.children.size(); i++) {
            this.children.get_Item(i).writeOutline(writer);
        }
    }

    private void writeOutline(XmlWriter writer) {
        writer.startElement("outline");
        writer.writeAttribute("title", this.title);
        writer.writeAttribute("url", this.url);
        this.writeChildren(writer);
        writer.endElement();
    }

    public int getLevel() {
        return this.level;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public OutlineNode getParent() {
        return this.parent;
    }

    public void setParent(OutlineNode value) {
        this.parent = value;
    }
}
