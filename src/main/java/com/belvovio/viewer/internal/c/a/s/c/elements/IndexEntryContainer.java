/*
 * Models an index entry template: an optional text:style-name attribute plus an ordered mix of
 * page-number, text, span and tab-stop children. The reader constructor parses the attribute
 * first. It then wraps each recognized child in an ElementHolder that pairs the child's element
 * name with its parsed object. writeTo walks the holders and uses that stored name both to choose
 * the cast and as the element name written under the text prefix. Keeping the mixed children in
 * one list preserves their original interleaving.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class IndexEntryContainer extends XmlElementBase
{
    private String textStyleName;
    /**
     * Holders are kept in document order. writeTo outputs a holder only if its name is one of the
     * ENTRY_KEYS entries at positions 1 to 4.
     */
    private ItemList<ElementHolder> entries;
    
    /**
     * Position 0 is the attribute name and positions 1 to 4 are child element names; the same
     * positions drive both parsing and writing.
     */
    private static final StringIndexMap ENTRY_KEYS;
    
    public IndexEntryContainer(final XmlReader reader) {
        super();
        // The list must exist before parseChildren starts adding holders.
        this.initEntries();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Only text:style-name is accepted; any other attribute returns false.
                switch (IndexEntryContainer.ENTRY_KEYS.indexOf(name)) {
                    case 0: {
                        IndexEntryContainer.this.textStyleName = value;
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Each case stores the literal key as the holder name, so the switch in writeTo
                // finds the same position again. For example, an index-entry-span child becomes a
                // TextStyleRef held under the name index-entry-span.
                switch (IndexEntryContainer.ENTRY_KEYS.indexOf(reader.getName())) {
                    case 1: {
                        final ElementHolder holder = new ElementHolder("index-entry-page-number", new TextStyleName2(reader));
                        IndexEntryContainer.this.entries.addItem(holder);
                        break;
                    }
                    case 2: {
                        final ElementHolder holder = new ElementHolder("index-entry-text", new TextStyleAttributes(reader));
                        IndexEntryContainer.this.entries.addItem(holder);
                        break;
                    }
                    case 3: {
                        final ElementHolder holder = new ElementHolder("index-entry-span", new TextStyleRef(reader));
                        IndexEntryContainer.this.entries.addItem(holder);
                        break;
                    }
                    case 4: {
                        final ElementHolder holder = new ElementHolder("index-entry-tab-stop", new TabStopElement(reader));
                        IndexEntryContainer.this.entries.addItem(holder);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    public IndexEntryContainer() {
        this.initEntries();
    }
    
    private void initEntries() {
        this.entries = new ItemList<ElementHolder>();
    }
    
    @Override
    public void writeTo(final String ns, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        writer.setAttribute("text:style-name", this.textStyleName);
        final Iterator<ElementHolder> iterator = this.entries.getEnumerator();
        try {
            while (iterator.hasNext()) {
                final ElementHolder entry = iterator.next();
                // Each cast depends on the pairing made during parsing. Position 1 holds a
                // TextStyleName2, 2 a TextStyleAttributes, 3 a TextStyleRef and 4 a
                // TabStopElement.
                switch (IndexEntryContainer.ENTRY_KEYS.indexOf(entry.getName())) {
                    case 1: {
                        final TextStyleName2 pageNumber = (TextStyleName2) entry.getTarget();
                        pageNumber.writeTo("text", writer, entry.getName());
                        break;
                    }
                    case 2: {
                        final TextStyleAttributes text = (TextStyleAttributes) entry.getTarget();
                        text.writeTo("text", writer, entry.getName());
                        break;
                    }
                    case 3: {
                        final TextStyleRef span = (TextStyleRef) entry.getTarget();
                        span.writeTo("text", writer, entry.getName());
                        break;
                    }
                    case 4: {
                        final TabStopElement tabStop = (TabStopElement) entry.getTarget();
                        tabStop.writeTo("text", writer, entry.getName());
                        break;
                    }
                    default: {
                        // A holder whose name is not one of the four keys is skipped without
                        // output.
                        continue;
                    }
                }
            }
        }
        finally {
            // In finally, the iterator is disposed when it implements Disposable, even if an
            // entry's writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
    
    static {
        ENTRY_KEYS = new StringIndexMap("text:style-name", "index-entry-page-number", "index-entry-text", "index-entry-span", "index-entry-tab-stop");
    }
}
