/*
 * Holds a list of embedded font children. The reading constructor collects each embeddedFont child
 * into an ItemList, writeTo emits them again between the element's opening and closing calls, and
 * addEmbeddedFont lets callers build the list by hand. Writing walks an iterator that is disposed
 * afterwards when it implements Disposable.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class EmbeddedFontList extends XmlElementBase {

    private ItemList<EmbeddedFont> entries;

    private static final StringIndexMap nameTable = new StringIndexMap(new String[] {
            "embeddedFont"
    });

    public EmbeddedFontList(final XmlReader reader) {
        this.initEntries();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {

                // Matches on the local name, so the child's namespace prefix does not affect the
                // match.
                switch (EmbeddedFontList.nameTable.indexOf(reader.getLocalName())) {
                    case 0: {
                        EmbeddedFont entry = new EmbeddedFont(reader);
                        EmbeddedFontList.this.entries.addItem(entry);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public EmbeddedFontList() {
        this.initEntries();
    }

    private void initEntries() {
        this.entries = new ItemList<EmbeddedFont>();
    }

    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(defaultPrefix, localName, null);

        Iterator<EmbeddedFont> it = this.entries.getIterator();
        try {
            while (it.hasNext()) {
                EmbeddedFont item = (EmbeddedFont) it.next();
                // Each child is written with the fixed prefix p and the name embeddedFont.
                item.writeTo("p", writer, "embeddedFont");
            }
        } finally {
            // Sits in finally, so the iterator is disposed even if a child's writeTo throws.
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        writer.endElement();
    }

    /**
     * Returns the new, empty entry, already appended, for the caller to fill in.
     */
    public final EmbeddedFont addEmbeddedFont() {
        EmbeddedFont entry = new EmbeddedFont();
        this.entries.addItem(entry);
        return entry;
    }

    public final EmbeddedFont[] getEmbeddedFonts() {
        return this.entries.toArray(new EmbeddedFont[0]);
    }

}
