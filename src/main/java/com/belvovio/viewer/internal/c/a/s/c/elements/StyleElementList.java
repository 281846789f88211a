/*
 * Reads children with ten recognised local names from an XmlReader into a list of name-tagged
 * holders, writes them back, and lets callers add new empty entries by name. STYLE_NAMES turns a
 * name into a position, and three places branch on that position: the reading switch, the writing
 * switch and createStyleEntry. The class built for a name, the cast used when writing it and the
 * prefix it is written with ("style", "text" or "number") must agree across all three. getElements
 * hands out the list itself, so holders can also be added from outside.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class StyleElementList extends XmlElementBase
{
    /**
     * Populated by the reading constructor and by createStyleEntry, and reachable through
     * getElements.
     */
    private ItemList<ElementHolder> elements;
    /**
     * For example, "date-style" is 5. Reading or creating that entry builds a NumberDateStyle, and
     * writeTo writes it with prefix "number".
     */
    private static final StringIndexMap STYLE_NAMES;
    
    /**
     * initElements runs first because the handler adds to elements while parseChildren is reading.
     */
    public StyleElementList(final XmlReader xmlReader) {
        this.initElements();
        this.parseChildren(xmlReader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader reader) {
                // Only the local name is matched; the child's namespace is not checked.
                switch (StyleElementList.STYLE_NAMES.indexOf(xmlReader.getLocalName())) {
                    case 0: {
                        final StyleElement target = new StyleElement(xmlReader);
                        StyleElementList.this.elements.addItem(new ElementHolder("style", target));
                        break;
                    }
                    case 1: {
                        final ListStyle target2 = new ListStyle(xmlReader);
                        StyleElementList.this.elements.addItem(new ElementHolder("list-style", target2));
                        break;
                    }
                    case 2: {
                        final NumberStyleElement3 target3 = new NumberStyleElement3(xmlReader);
                        StyleElementList.this.elements.addItem(new ElementHolder("number-style", target3));
                        break;
                    }
                    case 3: {
                        final DataStyle target4 = new DataStyle(xmlReader);
                        StyleElementList.this.elements.addItem(new ElementHolder("currency-style", target4));
                        break;
                    }
                    case 4: {
                        final NumberStyle8 target5 = new NumberStyle8(xmlReader);
                        StyleElementList.this.elements.addItem(new ElementHolder("percentage-style", target5));
                        break;
                    }
                    case 5: {
                        final NumberDateStyle target6 = new NumberDateStyle(xmlReader);
                        StyleElementList.this.elements.addItem(new ElementHolder("date-style", target6));
                        break;
                    }
                    case 6: {
                        final NumberStyle6 target7 = new NumberStyle6(xmlReader);
                        StyleElementList.this.elements.addItem(new ElementHolder("time-style", target7));
                        break;
                    }
                    case 7: {
                        final NumberDataStyle target8 = new NumberDataStyle(xmlReader);
                        StyleElementList.this.elements.addItem(new ElementHolder("boolean-style", target8));
                        break;
                    }
                    case 8: {
                        final NumberStyle3 target9 = new NumberStyle3(xmlReader);
                        StyleElementList.this.elements.addItem(new ElementHolder("text-style", target9));
                        break;
                    }
                    case 9: {
                        final PageStyle2 target10 = new PageStyle2(xmlReader);
                        StyleElementList.this.elements.addItem(new ElementHolder("page-layout", target10));
                        break;
                    }
                    // Unrecognised names return false and add no holder; recognised ones reach the
                    // return true below.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    /**
     * Starts with an empty list, to be filled through createStyleEntry or getElements.
     */
    public StyleElementList() {
        this.initElements();
    }
    
    private void initElements() {
        this.elements = (ItemList<ElementHolder>)new ItemList();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter xmlWriter, final String localName) {
        // Starts the element with the caller's prefix and local name; writeEndElement closes it
        // after the loop.
        xmlWriter.addRelationship(prefix, localName, null);
        final Iterator<ElementHolder> e = this.elements.itemIterator();
        // The try/finally disposes the iterator even if a child's writeTo throws. The exception
        // then propagates and writeEndElement is skipped.
        try {
            while (e.hasNext()) {
                final ElementHolder item = e.next();
                // There is no default, so a holder added through getElements under a name outside
                // STYLE_NAMES is skipped without error.
                switch (StyleElementList.STYLE_NAMES.indexOf(item.getName())) {
                    // style and page-layout use prefix "style", list-style uses "text", and the
                    // rest use "number". Each cast must match the class created for the same
                    // position.
                    case 0: {
                        ((StyleElement)item.getTarget()).writeTo("style", xmlWriter, item.getName());
                        break;
                    }
                    case 1: {
                        ((ListStyle)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    case 2: {
                        ((NumberStyleElement3)item.getTarget()).writeTo("number", xmlWriter, item.getName());
                        break;
                    }
                    case 3: {
                        ((DataStyle)item.getTarget()).writeTo("number", xmlWriter, item.getName());
                        break;
                    }
                    case 4: {
                        ((NumberStyle8)item.getTarget()).writeTo("number", xmlWriter, item.getName());
                        break;
                    }
                    case 5: {
                        ((NumberDateStyle)item.getTarget()).writeTo("number", xmlWriter, item.getName());
                        break;
                    }
                    case 6: {
                        ((NumberStyle6)item.getTarget()).writeTo("number", xmlWriter, item.getName());
                        break;
                    }
                    case 7: {
                        ((NumberDataStyle)item.getTarget()).writeTo("number", xmlWriter, item.getName());
                        break;
                    }
                    case 8: {
                        ((NumberStyle3)item.getTarget()).writeTo("number", xmlWriter, item.getName());
                        break;
                    }
                    case 9: {
                        ((PageStyle2)item.getTarget()).writeTo("style", xmlWriter, item.getName());
                        break;
                    }
                }
            }
        }
        finally {
            // release the iterator if it holds resources
            if (TypeUtil.isAssignable(e, Disposable.class)) {
                ((Disposable)e).dispose();
            }
        }
        xmlWriter.writeEndElement();
    }
    
    /**
     * Builds an empty element of the class bound to s through its no-argument constructor and
     * wraps it under the canonical name. It then adds the holder to elements and returns it, so
     * the caller can fill in the target. For example, createStyleEntry("time-style") adds and
     * returns a holder named time-style around a new NumberStyle6.
     */
    public final ElementHolder createStyleEntry(final String s) {
        final ElementHolder item;
        switch (StyleElementList.STYLE_NAMES.indexOf(s)) {
            case 0: {
                item = new ElementHolder("style", new StyleElement());
                break;
            }
            case 1: {
                item = new ElementHolder("list-style", new ListStyle());
                break;
            }
            case 2: {
                item = new ElementHolder("number-style", new NumberStyleElement3());
                break;
            }
            case 3: {
                item = new ElementHolder("currency-style", new DataStyle());
                break;
            }
            case 4: {
                item = new ElementHolder("percentage-style", new NumberStyle8());
                break;
            }
            case 5: {
                item = new ElementHolder("date-style", new NumberDateStyle());
                break;
            }
            case 6: {
                item = new ElementHolder("time-style", new NumberStyle6());
                break;
            }
            case 7: {
                item = new ElementHolder("boolean-style", new NumberDataStyle());
                break;
            }
            case 8: {
                item = new ElementHolder("text-style", new NumberStyle3());
                break;
            }
            case 9: {
                item = new ElementHolder("page-layout", new PageStyle2());
                break;
            }
            default: {
                // An unknown name throws InvalidStateException with the name appended, and nothing
                // is added to the list.
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", s));
            }
        }
        // Every call adds a new holder, and names already present are not checked, so repeated
        // calls give duplicates.
        this.elements.addItem(item);
        return item;
    }
    
    /**
     * Returns the list object itself, not a copy, so changes made through it show up in writeTo.
     */
    public final ItemList<ElementHolder> getElements() {
        return this.elements;
    }
    
    static {
        STYLE_NAMES = new StringIndexMap("style", "list-style", "number-style", "currency-style", "percentage-style", "date-style", "time-style", "boolean-style", "text-style", "page-layout");
    }
}
