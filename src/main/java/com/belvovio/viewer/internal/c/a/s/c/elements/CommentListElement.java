/*
 * Holds a list of Comment2 children, read from or written as elements named cm, and writes them
 * under one wrapper element. The reading constructor fills the list through parseChildren, while
 * addNewItem appends items when building output. writeTo starts the wrapper, declares namespaces
 * only for URIs the writer cannot yet resolve, writes each item, then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class CommentListElement extends XmlElementBase {
    /**
     * Created by initItems in both constructors before anything else, so the parse handler and
     * addNewItem never find it null.
     */
    private ItemList<Comment2> items;
    private static final StringIndexMap attrNames;

    static {
        attrNames = new StringIndexMap("cm");
    }

    public CommentListElement(XmlReader reader) {
        initItems();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // attrNames holds only cm, so index 0 is the one match; any other child name
                // returns false and is left to parseChildren.
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 0:
                        Comment2 item = new Comment2(reader);
                        items.addItem(item);
                        return true;
                    default:
                        return false;
                }

            }
        });
    }

    public CommentListElement() {
        initItems();
    }

    private void initItems() {
        this.items = new ItemList<Comment2>();
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String scope) {
        // The name argument is not used here: the wrapper always takes the prefix p188 with scope
        // as its local name, bound to the namespace URI given as the third argument.
        writer.addRelationship("p188", scope, "http://schemas.microsoft.com/office/powerpoint/2018/8/main");
        // declare every namespace the comments may use that is not yet in scope
        if (writer.resolveUri("http://schemas.microsoft.com/office/powerpoint/2013/main/command") == null) {
            writer.writeRelationship("xmlns", "pc", null, "http://schemas.microsoft.com/office/powerpoint/2013/main/command");
        }

        if (writer.resolveUri("http://schemas.microsoft.com/office/drawing/2013/main/command") == null) {
            writer.writeRelationship("xmlns", "ac", null, "http://schemas.microsoft.com/office/drawing/2013/main/command");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/math") == null) {
            writer.writeRelationship("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null) {
            writer.writeRelationship("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }

        if (writer.resolveUri("http://schemas.microsoft.com/office/drawing/2010/main") == null) {
            writer.writeRelationship("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/presentationml/2006/main") == null) {
            writer.writeRelationship("xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main");
        }

        // Items are written only after every declaration above, because those declarations belong
        // to the wrapper and must come before its children; each item is written with prefix p188
        // and local name cm.
        Iterator<Comment2> iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                Comment2 item = iterator.next();
                item.writeTo("p188", writer, "cm");
            }
        } finally {
            // Runs even when an item's writeTo throws, so an iterator that implements Disposable
            // is released either way.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * Appends a new, empty Comment2 and returns it so the caller can fill it in.
     */
    public final Comment2 addNewItem() {
        Comment2 comment = new Comment2();
        this.items.addItem(comment);
        return comment;
    }

    /**
     * Returns the held items as an array, which is empty when there are none.
     */
    public final Comment2[] getItems() {
        return this.items.toArray(new Comment2[]{});
    }
}
