/*
 * Keeps an ordered child list for one owner XmlElementNode and mirrors that order in each item's
 * parent, previous and next links. Every insertion or removal rewires the neighbours' links as
 * well as the backing ArrayList, so the list and the links stay in step. findByName scans for the
 * first element child with a given name, and findByNameRange moves a run of children into a new
 * named element placed where the run began.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.engine.document.layout.internal.ListUtil;
import com.belvovio.viewer.internal.engine.document.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class ElementContainer implements ElementCollection {
    private ArrayList<ElementItem> items = new ArrayList<>();
    private XmlElementNode owner;

    ElementContainer(XmlElementNode owner) {
        this.owner = owner;
    }

    @Override
    public final void append(ElementItem item) {
        if (item.getParent() == null && item.getPrevious() == null) {
            item.getNext();
        }

        item.setParent(this.owner);
        // With an empty list last is null, so the item starts with no previous link; its next link
        // is cleared because it becomes the new tail.
        ElementItem last = this.items.size() > 0 ? this.items.get(this.items.size() - 1) : null;
        if (last != null) {
            last.setNext(item);
        }

        item.setPrevious(last);
        item.setNext(null);
        ListUtil.add(this.items, item);
    }

    @Override
    public final void insert(int index, ElementItem item) {
        if (index >= 0) {
            this.items.size();
        }

        if (item.getParent() == null && item.getPrevious() == null) {
            item.getNext();
        }

        item.setParent(this.owner);
        // Both neighbours are read before the list shifts, so items.get(index) is still the
        // element that will follow the new item once it is added.
        if (index > 0) {
            ElementItem previous;
            (previous = this.items.get(index - 1)).setNext(item);
            item.setPrevious(previous);
        }

        if (index < this.items.size()) {
            ElementItem next;
            (next = this.items.get(index)).setPrevious(item);
            item.setNext(next);
        }

        this.items.add(index, item);
    }

    @Override
    public final void remove(ElementItem item) {
        this.items.indexOf(item);
        // The neighbours are joined to each other before the item's own links are cleared;
        // clearing first would lose them and break the chain.
        if (item.getPrevious() != null) {
            item.getPrevious().setNext(item.getNext());
        }

        if (item.getNext() != null) {
            item.getNext().setPrevious(item.getPrevious());
        }

        item.setParent(null);
        item.setPrevious(null);
        item.setNext(null);
        this.items.remove(item);
    }

    @Override
    public final XmlElementNode findByName(String name) {
        // Returns the first child that is an XmlElementNode whose name StringUtil.equals the
        // argument, or null when no child matches.
        XmlElementNode found = null;
        Iterator<ElementItem> iterator = this.items.iterator();

        ElementItem item;
        do {
            if (!iterator.hasNext()) {
                return found;
            }
        } while(!((item = iterator.next()) instanceof XmlElementNode) || !StringUtil.equals(((XmlElementNode)item).getName(), name));

        found = (XmlElementNode)item;
        return found;
    }

    @Override
    public final XmlElementNode findByNameRange(String name, int start, int count) {
        StringUtils.hasText(name);
        this.items.size();
        // Example: with children [a, b, c, d], start 1 and count 2, b and c are copied out,
        // removed to leave [a, d], appended to the new group, and the group is inserted at 1,
        // giving [a, group, d].
        ElementItem[] moved = new ElementItem[count];
        // The run is copied into an array first, because each removal shifts the positions of the
        // remaining children in the live list.
        ListUtil.copyTo(this.items, start, moved, 0, count);

        int i;
        for(i = 0; i < count; ++i) {
            this.remove(moved[i]);
        }

        XmlElementNode group = new XmlElementNode(name);

        for(i = 0; i < count; ++i) {
            group.getChildren().append(moved[i]);
        }

        this.insert(start, group);
        return group;
    }

    @Override
    public final void clear() {
        // trimToSize also releases the backing array's spare capacity.
        this.items.clear();
        this.items.trimToSize();
    }

    @Override
    public final int indexOf(ElementItem item) {
        return this.items.indexOf(item);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final ElementItem get(int index) {
        return this.items.get(index);
    }

    @Override
    public final Iterator<ElementItem> iterator() {
        return this.items.iterator();
    }
}
