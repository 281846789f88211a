/*
 * Holds an ordered list of anchor-handle children. Each child is either a Guide under "ahXY" or a
 * PolarAdjustment under "ahPolar", wrapped in an ElementHolder that keeps the element name with
 * the object. The reading constructor fills the list from child elements, createItem adds blank
 * ones by name, and writeTo emits them back with prefix "a". writeTo picks the cast by switching
 * on the name stored in each holder, so a holder's name and target type must match.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class AnchorHandles extends XmlElementBase {
    private ItemList<ElementHolder> handles;
    /**
     * Position in this map is the switch case: "ahXY" is 0 and "ahPolar" is 1, both when reading
     * and when writing.
     */
    private final static StringIndexMap keys = new StringIndexMap("ahXY", "ahPolar");

    public AnchorHandles(final XmlReader reader) {
        initItems();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // A recognized name builds the child object and stores it with its name; any other
                // name returns false so nothing is stored.
                switch (keys.indexOf(reader.getLocalName())) {
                    case 0:
                        Guide guide = new Guide(reader);
                        handles.addItem(new ElementHolder("ahXY", guide));
                        break;
                    case 1:
                        PolarAdjustment polarAdjustment = new PolarAdjustment(reader);
                        handles.addItem(new ElementHolder("ahPolar", polarAdjustment));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Starts with an empty list; entries are then added through createItem or through the list
     * returned by getItems.
     */
    public AnchorHandles() {
        initItems();
    }

    private void initItems() {
        handles = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        Iterator<ElementHolder> iterator;
        // Children are written between this call and the endElement at the end, using the caller's
        // prefix and name for this element but a fixed "a" prefix for each child.
        writer.addRelationship(prefix, name, null);
        iterator = handles.itemIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = iterator.next();
                // A holder whose name matches neither key falls through the switch and writes
                // nothing.
                switch (keys.indexOf(holder.getName())) {
                    case 0:
                        ((Guide) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 1:
                        ((PolarAdjustment) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                }
            }
        } finally {
            // Runs even if a child write throws, so an iterator that implements Disposable is
            // released either way.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * For example createItem("ahPolar") maps to case 1, appends a holder with a new
     * PolarAdjustment and returns it so the caller can fill it; an unknown name throws before
     * anything is added.
     */
    public final ElementHolder createItem(String name) {
        ElementHolder holder;
        switch (keys.indexOf(name)) {
            case 0:
                holder = new ElementHolder("ahXY", new Guide());
                break;
            case 1:
                holder = new ElementHolder("ahPolar", new PolarAdjustment());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        handles.addItem(holder);
        return holder;
    }

    /**
     * Returns the field itself, so items added through it are written by writeTo.
     */
    public final ItemList<ElementHolder> getItems() {
        return handles;
    }
}
