/*
 * Models a text list element: an optional unsigned start value, an optional "number" text, and an
 * ordered mix of paragraph, heading, nested list and soft-page-break children. Children are kept
 * in one list of ElementHolder objects tagged with their element name, so writeTo replays them in
 * document order and picks each cast from the tag. addElement creates and appends an empty child
 * of a named kind, and getItems exposes the list itself.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.office.markup.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TextList extends XmlElementBase {
    private long startValue;
    private String text;
    private ItemList<ElementHolder> items;

    /**
     * Index 0 is the only attribute name and is qualified with "text:"; indexes 1 through 5 are
     * child local names, and the switches below depend on this order.
     */
    private static final StringIndexMap elementNames = new StringIndexMap("text:start-value", "number", "p", "h", "list", "soft-page-break");
    public TextList(final XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attrName, final String value) {
                switch (elementNames.indexOf(attrName)) {
                    default:
                        return false;
                    case 0:
                        // Kept in a long so the full unsigned 32-bit range fits.
                        startValue = parseUnsignedLong(value);
                        return true;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader element) {
                switch (elementNames.indexOf(reader.getLocalName())) {
                    default:
                        return false;
                    case 1:
                        // Collects the number element's text with a first readString and then, for
                        // a non-empty element, repeated read and readString calls concatenated
                        // until getNodeType returns 15. A second "number" child replaces the text
                        // gathered from the first.
                        text = reader.readString();
                        if (!reader.isEmptyElement()) {
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                text = StringUtil.concat(text, reader.readString());
                            }
                        }
                        break;
                    case 2: {
                        final TextContainer2 paragraph = new TextContainer2(reader);
                        items.addItem(new ElementHolder("p", paragraph));
                        break;
                    }
                    case 3: {
                        final OdfHeading heading = new OdfHeading(reader);
                        items.addItem(new ElementHolder("h", heading));
                        break;
                    }
                    case 4: {
                        final TextList2 list = new TextList2(reader);
                        items.addItem(new ElementHolder("list", list));
                        break;
                    }
                    case 5: {
                        final EmptyCollection emptyCollection = new EmptyCollection(reader);
                        items.addItem(new ElementHolder("soft-page-break", emptyCollection));
                        break;
                    }
                }
                // Every recognised child ends here, so only names outside the table return false.
                return true;
            }
        });
    }

    public TextList() {
        initFields();
    }

    private void initFields() {
        // 4294967295 is the largest unsigned 32-bit value and serves as the default; writeTo omits
        // the attribute while it holds this value.
        startValue = 4294967295L;
        items = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // Only the low 32 bits are compared, so a start value of 1 is written as "1" and
        // 4294967295 is left out.
        if ((startValue & 0xFFFFFFFFL) != 4294967295L) {
            writer.setAttribute("text:start-value", ValueConverter.formatUInt32(startValue));
        }
        if (text != null) {
            // The number text is written before any child item, regardless of where it appeared in
            // the input.
            writeText("text", writer, "number", text, false);
        }
        final Iterator<ElementHolder> iterator = items.createIterator();
        try {
            while (iterator.hasNext()) {
                final ElementHolder item = iterator.next();
                // Holders with a tag outside indexes 2 to 5, such as one added directly through
                // getItems, fall to the default and are not written.
                switch (elementNames.indexOf(item.getName())) {
                    default:
                        break;
                    case 2:
                        ((TextContainer2) item.getTarget()).writeTo("text", writer, item.getName());
                        break;
                    case 3:
                        ((OdfHeading) item.getTarget()).writeTo("text", writer, item.getName());
                        break;
                    case 4:
                        ((TextList2) item.getTarget()).writeTo("text", writer, item.getName());
                        break;
                    case 5:
                        ((EmptyCollection) item.getTarget()).writeTo("text", writer, item.getName());
                        break;
                }
            }
        } finally {
            // Releases a Disposable iterator even when writing a child throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.endElement();
    }

    /**
     * Creates an empty child for the given name, appends it after existing items and returns its
     * holder; for example "h" yields a holder tagged "h" around a new OdfHeading.
     * "text:start-value", "number" and unknown names throw InvalidStateException with "Wrong
     * element: " and the name.
     */
    public final ElementHolder addElement(final String elementName) {
        ElementHolder result;
        switch (elementNames.indexOf(elementName)) {
            default:
                throw new InvalidStateException(StringUtil.combine("Wrong element: ", elementName));
            case 2:
                result = new ElementHolder("p", new TextContainer2());
                break;
            case 3:
                result = new ElementHolder("h", new OdfHeading());
                break;
            case 4:
                result = new ElementHolder("list", new TextList2());
                break;
            case 5:
                result = new ElementHolder("soft-page-break", new EmptyCollection());
                break;
        }
        items.addItem(result);
        return result;
    }

    public final ItemList<ElementHolder> getItems() {
        return items;
    }
}
