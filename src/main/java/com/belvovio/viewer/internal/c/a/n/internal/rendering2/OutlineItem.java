/*
 * Represents one node of the document outline, linked to its parent, its previous and next
 * siblings and its first and last children. write emits this node's dictionary and then recurses
 * down the child chain, so writing a top-level item writes its whole subtree in sibling order.
 * Fill in the links before writing, and set parent and destination, because both are dereferenced
 * unconditionally.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

public class OutlineItem extends Annotation2 {
    public String title;
    public int level;
    public PageDestination destination;
    public OutlineItem parent;
    public OutlineItem previous;
    public OutlineItem next;
    public OutlineItem firstChild;
    public OutlineItem lastChild;

    public OutlineItem(DocumentContext context,String title,int level,PageDestination destination) {
        super(context);
        this.title = title;
        this.level = level;
        this.destination = destination;
    }

    @Override
    public void write(ObjectWriter writer) {
        writer.registerObject(getObjectNumber());
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeStringEntry("/Title", title);
        writer.writeEntry("/Parent", parent.getReference());
        if (previous != null) {
            writer.writeEntry("/Prev", previous.getReference());
        }
        if (next != null) {
            writer.writeEntry("/Next", next.getReference());
        }
        if (firstChild != null) {
            writer.writeEntry("/First", firstChild.getReference());
        }
        if (lastChild != null) {
            writer.writeEntry("/Last", lastChild.getReference());
        }
        if (firstChild != null) {
            // /Count holds only the direct children. It is negated when level is at least the
            // value of getVersion(), so three children at level 2 with a version of 1 give -3.
            int countChildren = countChildren();
            if (level >= context.getOptions().getVersion()) {
                countChildren = -countChildren;
            }
            writer.writeIntEntry("/Count", countChildren);
        }
        writer.writeKey("/Dest");
        destination.write(writer);
        writer.endDictionary();
        writer.endObject();
        for (OutlineItem i = firstChild; i != null; i = i.next) {
            i.write(writer);
        }
    }

    private int countChildren() {
        // Walks the next chain from firstChild, so grandchildren are not counted. It is only
        // called when firstChild is set, so the result is at least 1.
        int sum = 0;
        for (OutlineItem i = firstChild; i != null; i = i.next) {
            sum++;
        }
        return sum;
    }
}
