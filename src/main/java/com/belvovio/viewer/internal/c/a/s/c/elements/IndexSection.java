/*
 * Holds an index title template and a list of bibliography entry templates read from child
 * elements, and writes them back as text:index-title-template followed by each
 * text:bibliography-entry-template. The element has no attributes of its own, so the reader
 * constructor only walks its children. The no-argument constructor starts with no title and an
 * empty entry list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.common.base.model.util.TypeCheck;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

@SuppressWarnings("WeakerAccess")
public class IndexSection extends XmlElementBase {

    /**
     * Null when no title template child was read; a second such child replaces the first.
     */
    private TextStyleElement2 indexTitle;
    private ItemList<BibliographyIndex> entries;

    public IndexSection(XmlReader reader) {
        this.initFields();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Index 0 is the title template and index 1 an entry template; any other child is
                // reported as not handled.
                switch (IndexSection.templateKeys.indexOf(reader.getName())) {
                    case 0:
                        indexTitle = new TextStyleElement2(reader);
                        break;
                    case 1:
                        BibliographyIndex item = new BibliographyIndex(reader);
                        entries.addItem(item);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public IndexSection() {
        this.initFields();
    }

    private static final StringIndexMap templateKeys = new StringIndexMap(
            "index-title-template",
            "bibliography-entry-template");

    private void initFields() {
        this.entries = new ItemList<BibliographyIndex>();
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        // The title is always written before the entries, whatever order they had in the source.
        if (this.indexTitle != null)
            this.indexTitle.writeTo("text", writer, "index-title-template");
        Iterator iterator = this.entries.createIterator();
        try {
            while (iterator.hasNext())
                ((BibliographyIndex) iterator.next()).writeTo("text", writer, "bibliography-entry-template");
        } finally {
            // Disposal in finally releases the iterator even when writing an entry throws.
            if (TypeCheck.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        writer.writeEndElement();
    }
}
