/*
 * Models a choice element that carries four compatibility attributes and an ordered list of
 * children: sp as SlideShape, graphicFrame as GraphicFrame and contentPart as
 * ContentPartProperties. The reader constructor reads the attributes first, then the children,
 * storing each child in an ElementHolder keyed by its name. addChoice appends an empty child by
 * name. writeTo emits the attributes, then the children in list order with prefix "p".
 * ELEMENT_NAMES is one map for both attributes (indexes 0 to 3) and children (indexes 4 to 6).
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.vendor.office.markup.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class MarkupChoice extends XmlElementBase {
    /**
     * Attribute values are kept as raw strings; null means the attribute was absent or never set.
     */
    private String ignorable;
    private String mustUnderstand;
    private String processContent;
    private String requires;
    private ItemList<ElementHolder> items;

    public MarkupChoice(XmlReader reader) {
        initItems();
        // Attribute names at indexes 0 to 3 are stored. Any other name, including a child name
        // such as "sp", returns false and is left to the base parser.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String attrValue) {
                switch (ELEMENT_NAMES.indexOf(localName)) {
                    case 0: {
                        ignorable = attrValue;
                        return true;
                    }
                    case 1: {
                        mustUnderstand = attrValue;
                        return true;
                    }
                    case 2: {
                        processContent = attrValue;
                        return true;
                    }
                    case 3: {
                        requires = attrValue;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only indexes 4 to 6 are children, so an element named like an attribute, such as
                // Ignorable, is not handled here.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 4: {
                        final SlideShape slide = new SlideShape(reader);
                        items.addItem(new ElementHolder("sp", slide));
                        break;
                    }
                    case 5: {
                        final GraphicFrame graphicFrame = new GraphicFrame(reader);
                        items.addItem(new ElementHolder("graphicFrame", graphicFrame));
                        break;
                    }
                    case 6: {
                        final ContentPartProperties cp = new ContentPartProperties(reader);
                        items.addItem(new ElementHolder("contentPart", cp));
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

    public MarkupChoice() {
        initItems();
    }

    private void initItems() {
        this.items = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // Each of the three mc attributes is written only when set, and takes the "mc:" prefix on
        // output although it is matched without one on input.
        if (ignorable != null) {
            writer.setAttribute("mc:Ignorable", ignorable);
        }

        if (mustUnderstand != null) {
            writer.setAttribute("mc:MustUnderstand", mustUnderstand);
        }

        if (processContent != null) {
            writer.setAttribute("mc:ProcessContent", processContent);
        }

        // Unlike the three above, Requires has no null check and no prefix; its value comes from
        // parsing or from setRequires.
        writer.setAttribute("Requires", requires);

        final Iterator<ElementHolder> iterator = items.itemIterator();
        try {
            while (iterator.hasNext()) {
                final ElementHolder item = iterator.next();
                // The holder name picks the cast, so a holder named "graphicFrame" must hold a
                // GraphicFrame; unknown names produce no output.
                switch (ELEMENT_NAMES.indexOf(item.getName())) {
                    case 4: {
                        final SlideShape slide = (SlideShape) item.getTarget();
                        slide.writeTo("p", writer, item.getName());
                        break;
                    }
                    case 5: {
                        final GraphicFrame graphicFrame = (GraphicFrame) item.getTarget();
                        graphicFrame.writeTo("p", writer, item.getName());
                        break;
                    }
                    case 6: {
                        final ContentPartProperties cp = (ContentPartProperties) item.getTarget();
                        cp.writeTo("p", writer, item.getName());
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } finally {
            // Disposes the iterator when it implements Disposable, even if a child write throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Accepts only the three child names. addChoice("contentPart") maps to index 6 and appends an
     * empty ContentPartProperties. addChoice("Requires") maps to index 3, hits default and throws
     * InvalidStateException without touching the list. The holder is returned so the caller can
     * fill in its target.
     */
    public final ElementHolder addChoice(String choiceName) {
        ElementHolder holder;
        switch (ELEMENT_NAMES.indexOf(choiceName)) {
            case 4: {
                holder = new ElementHolder("sp", new SlideShape());
                break;
            }
            case 5: {
                holder = new ElementHolder("graphicFrame", new GraphicFrame());
                break;
            }
            case 6: {
                holder = new ElementHolder("contentPart", new ContentPartProperties());
                break;
            }
            default: {
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", choiceName));
            }
        }

        items.addItem(holder);
        return holder;
    }

    public final void setRequires(String value) {
        requires = value;
    }

    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
            "Ignorable",
            "MustUnderstand",
            "ProcessContent",
            "Requires",
            "sp",
            "graphicFrame",
            "contentPart");

    /**
     * Returns the list itself, so edits made through it affect later writeTo output.
     */
    public final ItemList<ElementHolder> getItems() {
        return items;
    }
}
