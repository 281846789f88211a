/*
 * Keeps an ordered list of master-page, handout-master and layer-set children. Each one is wrapped
 * in an ElementHolder that pairs the element name with its parsed object. The list is created
 * before parsing so the child handler can append to it, and children stay in document order with
 * duplicates allowed. createChild builds an empty child of a named kind and appends it. writeTo
 * walks the list and uses each stored name to pick the cast and prefix (style for the two master
 * kinds, draw for layer sets), then writes the children in list order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.office.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/// <summary>
/// List of master pages, handout masters and layer sets
/// </summary>
public class MasterPageList extends XmlElementBase {
    /**
     * Both constructors create this through initList, so it is not null after construction.
     */
    private ItemList<ElementHolder> items;

    /**
     * Returns the field itself, so adding to the returned list changes what writeTo emits.
     */
    public final ItemList<ElementHolder> getItems() {
        return items;
    }

    /**
     * The index of a name here drives every switch in the class: 0 is master-page, 1 is
     * handout-master and 2 is layer-set.
     */
    private static final StringIndexMap masterTypeNames = new StringIndexMap("master-page", "handout-master", "layer-set");

    public MasterPageList(final XmlReader reader) {
        // Must run before parseChildren, because the handler appends to items as each child is
        // read.
        this.initList();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                ElementHolder holder;
                // Each recognised child is parsed at once and wrapped under its canonical name.
                // For example, a layer-set child becomes ElementHolder("layer-set", LayerList).
                switch (masterTypeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        MasterPageStyle page = new MasterPageStyle(reader);
                        holder = new ElementHolder("master-page", page);
                        items.addItem(holder);
                        break;
                    case 1:
                        HandoutMaster master = new HandoutMaster(reader);
                        holder = new ElementHolder("handout-master", master);
                        items.addItem(holder);
                        break;
                    case 2:
                        LayerList list = new LayerList(reader);
                        holder = new ElementHolder("layer-set", list);
                        items.addItem(holder);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public MasterPageList() {
        this.initList();
    }

    private void initList() {
        this.items = new ItemList<ElementHolder>();
    }

    /**
     * Appends a new, empty child and returns its holder so the caller can fill it in. For any name
     * outside the three kinds it throws InvalidStateException with the name in the message,
     * leaving items unchanged.
     */
    public final ElementHolder createChild(String name) {
        ElementHolder holder;
        switch (masterTypeNames.indexOf(name)) {
            case 0:
                holder = new ElementHolder("master-page", new MasterPageStyle());
                break;
            case 1:
                holder = new ElementHolder("handout-master", new HandoutMaster());
                break;
            case 2:
                holder = new ElementHolder("layer-set", new LayerList());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }

        items.addItem(holder);
        return holder;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        Iterator<ElementHolder> enumerator = this.items.getIterator();
        try {
            while (enumerator.hasNext()) {
                ElementHolder child = enumerator.next();
                // The holder name selects the cast and is also reused as the local name that gets
                // written. A name outside the map matches no case, so that holder is skipped.
                switch (masterTypeNames.indexOf(child.getName())) {
                    case 0:
                        ((MasterPageStyle) child.getTarget()).writeTo("style", writer, child.getName());
                        break;
                    case 1:
                        ((HandoutMaster) child.getTarget()).writeTo("style", writer, child.getName());
                        break;
                    case 2:
                        ((LayerList) child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                }
            }
        } finally {
            // Runs in finally, so an iterator that implements Disposable is disposed even if
            // writing a child throws.
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable)enumerator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
