/*
 * Builds a doubly linked outline tree and writes each node as a PDF outline item dictionary.
 * addChild appends to the tail of a node's child list and sets the parent, previous and next
 * links. writeTo emits the node, then recurses through its children in order, so each node's
 * object comes before those of its descendants.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

/**
 * Represents an element in the document outline tree
 */
public class OutlineItem extends PdfObject {
    public String title;
    public int level;
    public PdfDestination destination;

    public OutlineItem parent;
    public OutlineItem previous;
    public OutlineItem next;
    public OutlineItem first;
    public OutlineItem last;

    /**
     * Creates a new instance.
     */
    public OutlineItem(PageContext document, String title, int level, PdfDestination destination) {
        super(document);

        this.title = title;
        this.level = level;
        this.destination = destination;
    }

    @Override
    public void writeTo(PdfDocumentWriter writer) {
        writer.setEncryptor(this.getEncryptor());

        writer.beginObject(this);

        writer.writeDictStart();
        writer.writeNameEntry("/Title", title);
        // parent must be set, as addChild does, before writing; a null parent throws a
        // NullPointerException here.
        writer.writeEntry("/Parent", parent.getReference());
        if (previous != null) {
            writer.writeEntry("/Prev", previous.getReference());
        }
        if (next != null) {
            writer.writeEntry("/Next", next.getReference());
        }
        if (first != null) {
            writer.writeEntry("/First", first.getReference());
        }
        if (last != null) {
            writer.writeEntry("/Last", last.getReference());
        }
        if (first != null) {
            int count = countChildren();
            // A negative /Count marks the item as closed in a viewer: with 3 children, level 2 and
            // open depth 2, count becomes -3, while at level 1 it stays 3.
            if (level >= this.getDocument().getOptions().getOpenDepth()) {
                count = -count;
            }

            writer.writeIntEntry("/Count", count);
        }
        writer.writeRaw("/Dest");
        destination.writeDestination(writer);
        writer.writeDictEnd();

        writer.endObject();

        OutlineItem child = first;
        while (child != null) {
            child.writeTo(writer);
            child = child.next;
        }
    }

    /**
     * Adds an child element.
     */
    public final void addChild(OutlineItem item) {
        // The first child sets both ends; otherwise the item is linked after the current last,
        // e.g. adding C to [A, B] sets B.next = C and C.previous = B.
        if (first == null) {
            first = item;
        } else {
            last.next = item;
            item.previous = last;
        }
        last = item;
        item.parent = this;
    }

    private int countChildren() {
        int count = 0;
        OutlineItem item = first;
        while (item != null) {
            ++count;
            item = item.next;
        }

        return count;
    }
}
