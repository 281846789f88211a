package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

/**
 * Specifies the list of comment authors.
 * <p/>
 * It's a list of comment authors and each entry of this list is described by the cmAuthor element.
 */
public class CommentAuthorList extends XmlElementBase {

    /**
     * Authors in document order; writeTo emits them in this order.
     */
    private ItemList<CommentAuthor2> authors;
    private static final StringIndexMap authorElementName = new StringIndexMap("cmAuthor");

    /**
     * Initializes a new empty instance of the {@link CommentAuthorList}class.
     */
    public CommentAuthorList() {
        // Starts with an empty list, so writeTo and getAuthors never see null.
        initDefaults();
    }

    private void initDefaults() {
        this.authors = new ItemList<CommentAuthor2>();
    }

    /**
     * Initializes a new instance from XML data.
     */
    public CommentAuthorList(XmlReader reader) {
        initDefaults();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Only cmAuthor children are kept; any other child returns false.
                switch (authorElementName.indexOf(reader.localName())) {
                    case 0:
                        CommentAuthor2 author = new CommentAuthor2(reader);
                        authors.addItem(author);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Writes the contents of the OOXML element to the specified XML writer.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Always written under the p prefix with the PresentationML namespace. The prefix argument
        // is not used, and the children use p too.
        writer.addRelationship("p", localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        Iterator iterator = this.authors.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((CommentAuthor2) iterator.next()).writeTo("p", writer, "cmAuthor");
            }
        } finally {
            // Disposal runs in finally, so the iterator is released even if writing an author
            // throws.
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * Adds a comment author to the list.
     */
    public final CommentAuthor2 addAuthor() {
        // The new author is appended, so it is written after all existing ones.
        CommentAuthor2 author = new CommentAuthor2();
        this.authors.addItem(author);
        return author;
    }

    /**
     * Gets collection of comment authors.
     */
    public final CommentAuthor2[] getAuthors() {
        return authors.toArray(new CommentAuthor2[0]);
    }
}
