/*
 * Writes the PDF outline root dictionary from a placeholder root item, then writes each top-level
 * item by following the sibling chain from root.first through next.
 */
package com.belvovio.viewer.internal.pdf.content2;

public class Outlines {
    private final PdfContext document;
    private final OutlineItem root;
    private OutlineItem last;

    public Outlines(PdfContext document) {
        this.document = document;
        root = new OutlineItem(this.document, "Root", -1, null);
        last = root;
    }

    public void write(PdfWriter writer) {
        writer.beginObject(root);
        writer.beginDictionary();

        writer.writeEntry("/Type", "/Outlines");
        // /First and /Last are left out when the root has no children, the same state that isEmpty
        // reports.
        if (root.first != null) {
            writer.writeEntry("/First", root.first.getReference());
        }
        if (root.last != null) {
            writer.writeEntry("/Last", root.last.getReference());
        }

        writer.endDictionary();
        writer.endObject();

        // Write each top-level outline item
        for (OutlineItem outline = root.first; outline != null; outline = outline.next) {
            // This loop walks only the sibling chain that starts at root.first and visits nothing
            // below the top level.
            outline.write(writer);
        }
    }

    public boolean isEmpty() {
        return root.first == null;
    }

    public String getTitle() {
        return root.getReference();
    }
}
