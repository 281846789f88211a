/*
 * Holds an ordered list of comment entries read from cm children and writes them back as a
 * PresentationML element. Both constructors create the empty list first, so writeTo and addComment
 * never meet a null list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

public class CommentList extends XmlElementBase {
    private ItemList<Comment3> comments;
    private final static StringIndexMap ATTRIBUTE;

    public CommentList(final XmlReader reader) {
        super();
        this.initComments();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            public boolean handleChild(final XmlReader child) {
                // Only the local name cm is mapped, to index 0. Every other child returns false
                // and is left to parseChildren.
                switch (CommentList.ATTRIBUTE.indexOf(reader.getLocalName())) {
                    case 0:
                        final Comment3 item = new Comment3(reader);
                        comments.addItem(item);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public CommentList() {
        super();
        this.initComments();
    }

    private void initComments() {
        this.comments = new ItemList<Comment3>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        // The element is always written in the p namespace, whatever prefix is passed. The
        // DrawingML a namespace is declared here only when the writer cannot already resolve it,
        // which avoids a duplicate declaration.
        writer.addRelationship("p", elementName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        // Comments are written in insertion order as p:cm. The finally block disposes the iterator
        // even if a write throws.
        final Iterator<Comment3> iterator = this.comments.getEnumerator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("p", writer, "cm");
            }
        }
        finally {
            // Release the iterator when it holds resources.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Creates an empty comment, appends it to the end of the list and returns it for the caller to
     * fill.
     */
    public final Comment3 addComment() {
        final Comment3 comment = new Comment3();
        this.comments.addItem(comment);
        return comment;
    }

    public final Comment3[] getComments() {
        return this.comments.toArray(new Comment3[0]);
    }

    static {
        ATTRIBUTE = new StringIndexMap("cm");
    }
}
