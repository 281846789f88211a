package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.util.XmlWriter;

/**
 * Represents a document outline tree model.
 */
public class OutlineTree {
    /**
     * The root has level -1, so every accepted node, whose level is at least 0, sits below it. The
     * root itself is never written.
     */
    private OutlineNode root = new OutlineNode(-1, "root", "");
    private OutlineNode last = this.root;
    private int expandedLevels;

    /**
     * Initializes a new instance of the {@link OutlineTree} class.
     *
     * @param expandedLevels Number of expanded levels.
     */
    public OutlineTree(int expandedLevels) {
        this.expandedLevels = expandedLevels;
    }

    /**
     * Adds an outline node. The nodes to be added should be in document order;
     * the tree is built from their nesting levels.
     * Nodes with a negative level, empty text or empty URL are skipped.
     * @param level Nesting level of the node to be added.
     * @param text Text of the node to be added.
     * @param url URL of the node to be added.
     */
    public void addOutline(int level, String text, String url) {
        if (level < 0) {
            return;
        }
        if (!TextUtils.isNotEmpty(text)) {
            return;
        }
        if (!TextUtils.isNotEmpty(url)) {
            return;
        }
        OutlineNode node = new OutlineNode(level, text, url);
        // A deeper level always becomes a child of the last node, even when levels are skipped, as
        // with 0 followed by 3.
        if (node.getLevel() > this.last.getLevel()) {
            this.last.addChild(node);
        }else if (node.getLevel() < this.last.getLevel()) {
            // Climbs until it reaches a node shallower than the new one, stopping at the root at
            // the latest. For levels 0, 1, 2 followed by 1, it climbs to the level-0 node and adds
            // the new node there.
            while (this.last.getLevel() >= node.getLevel()) {
                this.last = this.last.getParent();
            }
            this.last.addChild(node);
        } else {
            // An equal level means a sibling. last is never the root here, because no accepted
            // level equals -1.
            this.last.getParent().addChild(node);
        }
        this.last = node;
    }

    /**
     * Writes the outlines to a {@link XmlWriter}.
     *
     * @param xmlWriter A destination {@link XmlWriter}.
     */
    public void writeOutlines(XmlWriter xmlWriter) {
        xmlWriter.writeStartElement("outlines");
        xmlWriter.writeAttribute("expandedOutlineLevels", IntParser.toText(this.expandedLevels));
        this.root.writeChildren(xmlWriter);
        xmlWriter.writeEndElement();
    }
}
