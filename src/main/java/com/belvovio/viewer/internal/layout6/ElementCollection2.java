/*
 * Holds the LayoutNode2 elements that belong to a Context and hands out their integer ids from a
 * running counter. New elements come from addNew or insertNamedAfter, which take the next id,
 * while attach adds an element that already has a label and text. Removal by object, by index or
 * through clear first resolves the element by id in resolveExisting. It then clears every
 * layout-node attribute and cell attribute in the owner that still points at the element. The
 * list-style get, set and remove overrides route to the named helpers that do this work.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.model.layout.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.model.layout.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.model.layout.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.core.model.layout.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Comparator;
import java.util.Iterator;

public class ElementCollection2 extends SortableList {
    private final IndexedList<LayoutNode2> items;
    private final Context owner;
    /**
     * Source of new ids; nextValue is called once per created element, so ids follow creation
     * order, starting at 1 for a new collection or one past the highest copied id.
     */
    private Counter3 idSequence;
    private LayoutNode2 rootItem;

    ElementCollection2(Context owner) {
        this.owner = owner;
        this.items = new VersionedList<>(2);
        this.idSequence = new Counter3(1);
    }

    ElementCollection2(IndexedList<LayoutNode2> source, Context owner) {
        this.items = new VersionedList<>();
        // Copying must precede attachAll, which reads source again to rebind each node to owner
        // and to restart the id counter past the largest copied id.
        this.copyInto(source, this.items);
        this.owner = owner;
        this.attachAll(source, owner);
    }

    public final LayoutNode2 addNew(String name) {
        if (StringHelper.isNullOrEmpty(name)) {
            throw new ArgumentException2(EncodedStrings.decode(new byte[]{}), name);
        } else {
            // Each new element receives owner, the given label, the next id and a fresh token as
            // text; that text is what findByName later matches.
            LayoutNode2 item = LayoutNode2.createDefault();
            item.setLegacyHandle(owner);
            item.setLabel(name);
            item.setId(idSequence.nextValue());
            item.setText(FontInfo.nextToken().toString());
            items.addItem(item);
            return item;
        }
    }

    public final LayoutNode2 insertNamedAfter(String tagName, LayoutNode2 anchor) {
        // A null anchor falls back to addNew, so the element then gets owner and a token text,
        // which this branch does not set.
        if (anchor == null) {
            return addNew(tagName);
        } else if (!items.containsItem(anchor)) {
            throw new InvalidOperationException2(EncodedStrings.decode(new byte[]{}));
        } else if (StringHelper.isNullOrEmpty(tagName)) {
            throw new ArgumentException2(EncodedStrings.decode(new byte[]{}), tagName);
        } else {
            LayoutNode2 item = new LayoutNode2();
            item.setLabel(tagName);
            item.setId(idSequence.nextValue());
            item.setParent(anchor);
            items.addItem(item);
            return item;
        }
    }

    final void attach(LayoutNode2 node) {
        // Both label and text must be non-empty; the node keeps its given id and the counter is
        // not advanced.
        if (StringHelper.isNullOrEmpty(node.getLabel())) {
            throw new ArgumentException2(EncodedStrings.decode(new byte[]{}), node.getLabel());
        } else if (StringHelper.isNullOrEmpty(node.getText())) {
            throw new ArgumentException2(EncodedStrings.decode(new byte[]{}), node.getText());
        } else {
            node.setLegacyHandle(owner);
            items.addItem(node);
        }
    }

    final Dictionary3<Integer, LayoutNode2> indexById() {
        Dictionary2<Integer, LayoutNode2> index = new Dictionary2<>();

        for (int i = 0; i < items.size(); ++i) {
            LayoutNode2 item = items.getAt(i);
            index.addItem(item.getId(), item);
        }

        return index;
    }

    @Override
    public final void clear() {
        // Always removes the element at index 0 through remove(Object), so each one is resolved
        // and detached from references. The loop ends only because each successful removal shrinks
        // the list, and an exception from resolveExisting stops it with the rest still present.
        while (items.size() > 0) {
            LayoutNode2 item = items.getAt(0);
            this.remove(item);
        }
    }

    final LayoutNode2 findByName(String guid) {
        Iterator enumerator = items.getEnumerator();

        LayoutNode2 item;
        try {
            do {
                if (!enumerator.hasNext()) {
                    return null;
                }
                item = (LayoutNode2) enumerator.next();
            } while (StringHelper.isNullOrEmpty(item.getText()) || !GuidUtils.matchesGuid(item.getText(), guid));

            return item;
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).close();
            }

        }
    }

    public final LayoutNode2 findByLabel(String label) {
        if (label == null) {
            return null;
        } else {
            Iterator enumerator = items.getEnumerator();

            LayoutNode2 item;
            try {
                do {
                    if (!enumerator.hasNext()) {
                        return null;
                    }
                    item = (LayoutNode2) enumerator.next();
                } while (!StringHelper.areEqualComparison(label, item.getLabel(), (short) 4));

                return item;
            } finally {
                if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                    ((CloseableIterator) enumerator).close();
                }

            }
        }
    }

    public final LayoutNode2 findById(int id) {
        // Linear scan by index; with duplicate ids the lowest-index element is returned, and null
        // when none match.
        for (int i = 0; i < items.size(); ++i) {
            LayoutNode2 item = items.getAt(i);
            if (IntFormatter.isEqual(item.getId(), id)) {
                return item;
            }
        }

        return null;
    }

    final LayoutNode2 peekAt(int index) {
        return items.getAt(index);
    }

    private void attachAll(ItemCollection<LayoutNode2> source, Context owner) {
        int maxId = 0;
        Iterator enumerator = source.getEnumerator();

        try {
            while (enumerator.hasNext()) {
                LayoutNode2 item = (LayoutNode2) enumerator.next();
                item.setLegacyHandle(owner);
                // Tracks the largest id across the whole source, including the first-level child
                // held aside as rootItem; for ids 1, 4 and 2 the counter restarts at 5.
                if (item.getId() > maxId) {
                    maxId = item.getId();
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).close();
            }

        }

        this.idSequence = new Counter3(maxId + 1);
    }

    @Override
    final boolean isReadOnly() {
        return false;
    }

    @Override
    public Iterator<LayoutNode2> iterator() {
        return items.getEnumerator();
    }

    private void detachReferences(LayoutNode2 node) {
        // Walks every node collected from the owner's root and then every cell of the owner,
        // clearing the attribute that equals node, so removing an element leaves no node or cell
        // pointing at it.
        Iterator enumerator = LayoutNode.collectAll(owner.getRoot()).getEnumerator();

        try {
            while (enumerator.hasNext()) {
                LayoutNode current = (LayoutNode) enumerator.next();
                LayoutNode2 currentItem = current.getAttribute(FieldTypeCodes.TYPE_74_OBJ.copy());
                if (currentItem != null && currentItem.equals(node)) {
                    current.setAttribute(FieldTypeCodes.TYPE_74_OBJ.copy(), (Object) null);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).close();
            }

        }

        enumerator = owner.getCells().iterator();

        try {
            while (enumerator.hasNext()) {
                Cell4 cell = (Cell4) enumerator.next();
                LayoutNode2 currentItem = cell.getAttribute(CellTypes.ReferenceType21.copy());
                if (currentItem != null && currentItem.equals(node)) {
                    cell.setAttribute(CellTypes.ReferenceType21.copy(), (Object) null);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).close();
            }

        }

    }

    @Override
    public final boolean remove(Object item) {
        // The element taken out of the list is the one found by the passed item's id, while
        // references are cleared by equality with the passed item itself.
        LayoutNode2 target = this.resolveExisting((LayoutNode2) item);
        this.detachReferences((LayoutNode2) item);
        return items.removeItem(target);
    }

    @Override
    final void removeAt(int index) {
        // The element is resolved before anything changes, so an index whose element fails
        // resolveExisting leaves the list and all references untouched.
        LayoutNode2 item = this.resolveExisting(items.getAt(index));
        this.detachReferences(item);
        items.removeAt(index);
    }

    private void copyInto(ItemCollection<LayoutNode2> source, IndexedList<LayoutNode2> target) {
        Iterator enumerator = source.getEnumerator();

        try {
            while (enumerator.hasNext()) {
                LayoutNode2 element = (LayoutNode2) enumerator.next();
                // A first-level child is kept in rootItem instead of the list; if several occur,
                // the last one seen is kept.
                if (element.isFirstLevelChild()) {
                    this.rootItem = element;
                } else {
                    target.addItem(element);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).close();
            }

        }

    }

    final void insertAt(int index, LayoutNode2 item) {
        items.setAt(index, item);
    }

    @Override
    public final int size() {
        return items.size();
    }

    VersionedList<LayoutNode2> snapshot() {
        // Builds a new VersionedList from items, so callers get a separate list object rather than
        // items itself.
        return new VersionedList<>(items);
    }

    private LayoutNode2 resolveExisting(LayoutNode2 node) {
        // A null argument and an id not present in the list are both rejected; a root element with
        // one particular label is also refused, so it cannot be removed through remove, removeAt
        // or clear.
        if (node == null) {
            throw new ArgumentNullException3(EncodedStrings.decode(new byte[]{}));
        } else {
            LayoutNode2 target = findById(node.getId());
            if (target == null) {
                throw new InvalidOperationException2(StringHelper.concatStrings(new String[]{}));
            } else if (target.isRoot() && StringHelper.areEqualComparison(EncodedStrings.decode(new byte[]{}), target.getLabel(), (short) 4)) {
                throw new InvalidOperationException2(EncodedStrings.decode(new byte[]{}));
            } else {
                return target;
            }
        }
    }

    public LayoutNode2 extractAt(int index) {
        // Reads the element before removeAt deletes it, so the removed element is returned.
        LayoutNode2 item = getItemAt(index);
        removeAt(index);
        return item;
    }

    public LayoutNode2 getItemAt(int index) {
        return peekAt(index);
    }

    public LayoutNode2 replaceAt(int index, LayoutNode2 item) {
        // Captures the current element before insertAt overwrites the slot through setAt, so the
        // previous occupant is returned.
        LayoutNode2 result = getItemAt(index);
        insertAt(index, item);
        return result;
    }

    @Override
    public void sort(Comparator comparator) {
        super.sort(comparator);
    }

    @Override
    Object getItem8(int index) {
        return peekAt(index);
    }

    @Override
    public Object remove(int index) {
        return extractAt(index);
    }

    @Override
    public Object set(int index, Object value) {
        return replaceAt(index, (LayoutNode2) value);
    }

    @Override
    public Object get(int index) {
        return getItemAt(index);
    }
}
