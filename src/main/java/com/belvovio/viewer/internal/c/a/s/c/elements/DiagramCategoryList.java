/*
 * Collects the "cat" child elements into an ItemList in the order they are read, and writeTo
 * writes them back under the "dgm" prefix with local name "cat". initFields must run before
 * parsing, since the child handler adds to the list it creates.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DiagramCategoryList extends XmlElementBase
{
    private ItemList<LoadOptions2> categories;
    private static final StringIndexMap categoryName;

    public DiagramCategoryList(final XmlReader reader) {
        this.initFields();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Each "cat" child adds a LoadOptions2 entry, and repeats are all kept; any other
                // name returns false.
                switch (DiagramCategoryList.categoryName.indexOf(reader.getLocalName())) {
                    case 0: {
                        final LoadOptions2 category = new LoadOptions2(reader);
                        DiagramCategoryList.this.categories.addItem(category);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public DiagramCategoryList() {
        this.initFields();
    }

    private void initFields() {
        this.categories = new ItemList<LoadOptions2>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter uriWriter, final String localName) {
        uriWriter.addRelationship(prefix, localName, null);
        // The finally block disposes the iterator if it implements Disposable, even when a child's
        // writeTo throws; an empty list writes no children.
        final Iterator<LoadOptions2> categoryIter = this.categories.itemIterator();
        try {
            while (categoryIter.hasNext()) {
                categoryIter.next().writeTo("dgm", uriWriter, "cat");
            }
        }
        finally {
            if (TypeUtil.isAssignable(categoryIter, Disposable.class)) {
                ((Disposable)categoryIter).dispose();
            }
        }
        uriWriter.writeEndElement();
    }

    static {
        categoryName = new StringIndexMap("cat");
    }
}
