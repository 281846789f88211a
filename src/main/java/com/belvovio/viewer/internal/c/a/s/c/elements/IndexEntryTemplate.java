/*
 * Models an index-entry template element with two attributes and an ordered mix of five kinds of
 * child element. Parsing fills the fields from the attributes, then wraps each recognized child in
 * an ElementHolder tagged with its element name and appends it to entries. writeTo walks entries
 * in that order and uses the stored name to pick the concrete type to cast to. ATTRIBUTE_NAMES
 * serves both roles: indices 0 and 1 are attributes and indices 2 to 6 are child elements. The
 * holder names must therefore match those map entries exactly.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class IndexEntryTemplate extends XmlElementBase {
    // Fields
    private long outlineLevel;
    private String styleName;
    /**
     * Keeps the children in document order across kinds, so a mixed sequence such as chapter, tab
     * stop, page number is written back in the order it was read.
     */
    private ItemList<ElementHolder> entries;
    // Static fields
    private static final StringIndexMap ATTRIBUTE_NAMES;

    static {
        // Initialize attribute name map
        ATTRIBUTE_NAMES = new StringIndexMap(
                "text:outline-level",
                "text:style-name",
                "index-entry-chapter",
                "index-entry-page-number",
                "index-entry-text",
                "index-entry-span",
                "index-entry-tab-stop");
    }

    public IndexEntryTemplate(final XmlReader reader) {
        // entries must exist before parseChildren runs, because the child handler appends to it.
        initDefaults();

        // Parse attributes
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only indices 0 and 1 are attributes here. A name matching a child entry (2 to 6)
                // falls to default and is not claimed.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        outlineLevel = parseUnsignedLong(value);
                        return true;
                    case 1:
                        styleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Parse children
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Both the element name and each child object come from the captured outer reader.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getElementName())) {
                    case 2: {
                        TextStyleDisplay display = new TextStyleDisplay(reader);
                        // The holder name matches entry 2 of ATTRIBUTE_NAMES, and writeTo relies
                        // on that to map the holder back to TextStyleDisplay.
                        entries.addItem(new ElementHolder("index-entry-chapter", display));
                        return true;
                    }
                    case 3: {
                        TextStyleName2 pageNumber = new TextStyleName2(reader);
                        entries.addItem(new ElementHolder("index-entry-page-number", pageNumber));
                        return true;
                    }
                    case 4: {
                        TextStyleAttributes attributes = new TextStyleAttributes(reader);
                        entries.addItem(new ElementHolder("index-entry-text", attributes));
                        return true;
                    }
                    case 5: {
                        TextStyleRef styleRef = new TextStyleRef(reader);
                        entries.addItem(new ElementHolder("index-entry-span", styleRef));
                        return true;
                    }
                    case 6: {
                        TabStopElement tabStop = new TabStopElement(reader);
                        entries.addItem(new ElementHolder("index-entry-tab-stop", tabStop));
                        return true;
                    }
                    // An unrecognized child element returns false and adds nothing to entries.
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Leaves outlineLevel at 0, styleName null and entries empty.
     */
    public IndexEntryTemplate() {
        initDefaults();
    }

    private void initDefaults() {
        entries = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String name) {
        writer.addRelationship(uri, name, null);

        // Store attributes
        writer.setAttribute("text:outline-level", ValueConverter.formatLong(this.outlineLevel));
        writer.setAttribute("text:style-name", this.styleName);
        // Store children
        Iterator<ElementHolder> enumerator = entries.iterator();
        try {
            while (enumerator.hasNext()) {
                ElementHolder item = enumerator.next();
                // Looks the holder name up again to recover its index. A holder whose name is not
                // one of the five child names hits default and produces no output.
                switch (ATTRIBUTE_NAMES.indexOf(item.getName())) {
                    case 2:
                        ((TextStyleDisplay)item.getTarget()).writeTo("text", writer, item.getName());
                        break;
                    case 3:
                        ((TextStyleName2)item.getTarget()).writeTo("text", writer, item.getName());
                        break;
                    case 4:
                        ((TextStyleAttributes)item.getTarget()).writeTo("text", writer, item.getName());
                        break;
                    case 5:
                        ((TextStyleRef)item.getTarget()).writeTo("text", writer, item.getName());
                        break;
                    case 6:
                        ((TabStopElement)item.getTarget()).writeTo("text", writer, item.getName());
                        break;
                    default:
                        break;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // Reached only after the loop completes; if a child write throws, the element is not ended
        // here.
        writer.endElement();
    }
}
