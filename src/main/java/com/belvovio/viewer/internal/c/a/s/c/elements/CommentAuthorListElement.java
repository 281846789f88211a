/*
 * Keeps an ordered list of Person author entries, read from "author" children or appended through
 * addAuthor, and writes them back as a list element. Both constructors create the list before
 * anything else, so the other methods can use it directly. writeTo puts the element and each
 * author under the "p188" prefix, and declares the "p" namespace only when the writer cannot yet
 * resolve it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class CommentAuthorListElement extends XmlElementBase {
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Person> authors;

    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap AUTHOR_NAMES
            = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap("author");

    public CommentAuthorListElement(final com.belvovio.viewer.internal.xml3.XmlReader reader) {
        // The list must exist before parseChildren runs, because the child handler adds to it.
        initAuthors();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final com.belvovio.viewer.internal.xml3.XmlReader child) {
                switch (AUTHOR_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        Person person = new Person(reader);
                        authors.addItem(person);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public CommentAuthorListElement() {
        initAuthors();
    }

    private void initAuthors() {
        authors = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Person>();
    }

    @Override
    public void writeTo(String p, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter w, String name) {
        // The caller's prefix is ignored; this element is always written as "p188" with its own
        // namespace.
        w.addRelationship("p188", name, "http://schemas.microsoft.com/office/powerpoint/2018/8/main");

        // Declares the presentation namespace under "p" only when the writer cannot resolve it
        // already, so an enclosing declaration is not repeated.
        if (w.resolveUri("http://schemas.openxmlformats.org/presentationml/2006/main") == null) {
            w.writeRelationship("xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main");
        }

        Iterator<Person> iterator = authors.getItemIterator();
        try {
            while (iterator.hasNext()) {
                Person author = iterator.next();
                author.writeTo("p188", w, "author");
            }
        } finally {
            // Runs in finally, so the iterator is disposed even if writing an author throws, but
            // only when TypeUtil reports it as Disposable.
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        w.writeEndElement();
    }

    /**
     * Appends a new empty author at the end of the list and returns it for the caller to fill.
     */
    public final Person addAuthor() {
        Person author = new Person();
        authors.addItem(author);
        return author;
    }

    /**
     * Returns the authors as an array in list order.
     */
    public final Person[] getAuthors() {
        return authors.toArray(new Person[0]);
    }
}
