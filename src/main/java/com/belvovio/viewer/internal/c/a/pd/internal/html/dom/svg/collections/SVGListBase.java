/*
 * Keeps an ordered list of items for the DOM list API and refuses every change with a
 * no-modification error while the list is read-only. Every path that adds an item sends it through
 * attach, and every path that removes one sends it through detach. Together these keep the
 * subscribers map in step with the SVGValueType items in itemsList and raise a "Length" change.
 * Property changes on an attached SVGValueType item are forwarded as a "List" change on this list.
 * An SVGValueType item that is not marked detached is deep-cloned before insertion, so callers
 * should use the returned item rather than their argument.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.collections;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node.NodeFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGValueType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.NotificationScope;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ActionObserver;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Notification;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.PropertyChangedObservables;
import com.belvovio.viewer.internal.c.a.pd.internal.async3.Unit;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.Iterator;

/**
 * Describes an interface for lists.
 */
@DOMObjectAttribute
@DOMNoInterfaceObjectAttribute
public abstract class SVGListBase<T> extends SVGValueType implements Enumerable<T> {
    /**
     * Backing storage in list order; length and numberOfItems both report its size.
     */
    private final GenericList<T> itemsList;
    /**
     * Maps each attached SVGValueType item to its property-change subscription, so detach can
     * dispose exactly that one; items of other types never get an entry.
     */
    private final Dictionary3<T, Disposable> subscribers;

    /**
     * Creates new list.
     */
    protected SVGListBase() {
        this.itemsList = new GenericList<T>();
        this.subscribers = new Dictionary3<T, Disposable>();
    }

    /**
     * Fills the list by passing each source item through appendItem, so an attached SVGValueType
     * source item is cloned rather than shared and each gets its subscription; the
     * NotificationScope is disposed in finally even if an append throws.
     */
    protected SVGListBase(Enumerable<T> list) {
        this();
        Disposable animation = new NotificationScope(this);
        try {
            for (T i : list) {
                this.appendItem(i);
            }
        } finally {
            if (animation != null) {
                animation.dispose();
            }
        }
    }

    /**
     * DOM indexed getter; range checking comes from getItem.
     */
    @DOMNameAttribute(name = "item")
    public T get_Item(long index) {
        return this.getItem(index);
    }

    /**
     * DOM indexed setter; replaceItem takes the value before the index, and an index at or past
     * the length throws rather than appending.
     */
    @DOMNameAttribute(name = "item")
    public void set_Item(long index, T value) {
        this.replaceItem(value, index);
    }


    @DOMNameAttribute(name = "length")
    public long getLength() {
        return TypeHelper.toLong(this.itemsList.size(), 9);
    }

    @DOMNameAttribute(name = "numberOfItems")
    public long getNumberOfItems() {
        return TypeHelper.toLong(this.itemsList.size(), 9);
    }

    /**
     * Clears the list of items.
     */
    @DOMNameAttribute(name = "clear")
    public void clear() {
        // The read-only check comes first, so a read-only list throws before any item is touched.
        if (this.isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        } else {
            // The scope is disposed in finally, so it is closed even if a detach throws; the
            // closing "Length" change is raised only after that.
            Disposable scope = new NotificationScope(this);

            try {
                Iterator<T> iterator = this.itemsList.iterator();
                try {
                    while (iterator.hasNext()) {
                        // Each item is detached before itemsList is cleared, while it can still be
                        // enumerated, so its detached flag is set and its subscription disposed;
                        // clearing first would leave nothing to walk.
                        this.detach(iterator.next());
                    }
                } finally {
                    // The iterator is disposed only when it implements Disposable.
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                itemsList.clear();
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }

        notifyPropertyChanged(this, "Length");
    }

    /**
     * Initialize list.
     *
     * @param newItem New item.
     */
    @DOMNameAttribute(name = "initialize")
    public T initialize(T newItem) {
        // Works like clear followed by one append: the list ends with exactly one item, the
        // possibly cloned newItem, and that item is returned.
        if (this.isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        } else {
            Disposable subscriber = new NotificationScope(this);
            try {
                Iterator<T> iterator = this.itemsList.iterator();
                try {
                    while (iterator.hasNext()) {
                        this.detach(iterator.next());
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                itemsList.clear();
                // An SVGValueType that is not flagged detached, for example one still attached to
                // another list, is replaced by its deep clone; a detached one or a value of
                // another type is stored as is.
                SVGValueType value = TypeHelper.as(newItem, SVGValueType.class);
                if (value != null && !value.isDetached()) {
                    newItem = (T) value.deepClone();
                }

                itemsList.addItem(newItem);
                this.attach(newItem);
            } finally {
                if (subscriber != null) {
                    subscriber.dispose();
                }
            }
            notifyPropertyChanged(this, "Length");
            return newItem;
        }
    }

    /**
     * Returns the item at the index.
     *
     * @param index The index to get (base 0).
     * @return The index-th value.
     */
    @DOMNameAttribute(name = "getItem")
    public T getItem(long index) {
        // With two items, index 2 or more throws an index-size error, while 0 and 1 return their
        // items.
        if (index >= this.getLength()) {
            throw DomExceptions.indexSizeError();
        } else {
            return itemsList.get_Item((int) index);
        }
    }

    /**
     * Inserts the item at the index.
     *
     * @param newItem The item to insert.
     * @param index   The index.
     */
    @DOMNameAttribute(name = "insertItemBefore")
    public T insertItemBefore(T newItem, long index) {
        if (this.isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        } else {
            // The same clone rule as in initialize applies, so the returned object may differ from
            // the argument.
            SVGValueType value = TypeHelper.as(newItem, SVGValueType.class);
            if (value != null && !value.isDetached()) {
                newItem = (T) value.deepClone();
            }

            // An index past the end is clamped to the length, so with three items index 10 inserts
            // at position 3, the same as appending.
            if (index > this.getLength()) {
                index = this.getLength();
            }

            // Unlike replaceItem, this runs without a NotificationScope; attach raises the
            // "Length" change.
            this.itemsList.insertItem((int) index, newItem);
            this.attach(newItem);
            return newItem;
        }
    }

    /**
     * Replaces the item at the index.
     *
     * @param newItem The new item.
     * @param index   The index.
     */
    @DOMNameAttribute(name = "replaceItem")
    public T replaceItem(T newItem, long index) {
        if (this.isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        } else if (index >= this.getLength()) {
            throw DomExceptions.indexSizeError();
        } else {
            SVGValueType value = TypeHelper.as(newItem, SVGValueType.class);
            if (value != null && !value.isDetached()) {
                newItem = (T) value.deepClone();
            }
            // The scope wraps the whole swap: the old item is detached before removal, disposing
            // its subscription, and the new one is attached after insertion at the same index.
            Disposable subscriber = new NotificationScope(this);
            try {
                T item = this.itemsList.get_Item((int) index);
                this.detach(item);
                this.itemsList.removeAt((int) index);
                this.itemsList.insertItem((int) index, newItem);
                this.attach(newItem);
            } finally {
                if (subscriber != null) {
                    subscriber.dispose();
                }
            }
            notifyPropertyChanged(this, "Length");
            return newItem;
        }
    }

    /**
     * Removes the indicated item.
     *
     * @param index The index of the item to remove.
     * @return The removed item.
     */
    @DOMNameAttribute(name = "removeItem")
    public T removeItem(long index) {
        if (this.isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        } else if (index >= this.getLength()) {
            throw DomExceptions.indexSizeError();
        } else {
            // The item is read before removeAt so it can still be detached and returned; detach
            // raises the "Length" change.
            T item = this.itemsList.get_Item((int) index);
            this.itemsList.removeAt((int) index);
            this.detach(item);
            return item;
        }
    }

    /**
     * Appends an item at the tail.
     *
     * @param newItem The item to append.
     */
    @DOMNameAttribute(name = "appendItem")
    public T appendItem(T newItem) {
        if (this.isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        } else {
            // As in insertItemBefore, an attached SVGValueType is cloned first, so the returned
            // object may differ from the argument.
            SVGValueType value = TypeHelper.as(newItem, SVGValueType.class);
            if (value != null && !value.isDetached()) {
                newItem = (T) value.deepClone();
            }
            itemsList.addItem(newItem);
            attach(newItem);
            return newItem;
        }
    }

    @Override
    public Enumerator<T> iterator() {
        // Hands out the backing list's enumerator, so items come back in list order.
        return itemsList.iterator();
    }

    /**
     * Marks an SVGValueType item detached, disposes its subscription and drops its map entry; it
     * expects the item to have been attached, since the subscription is looked up by the item as
     * key. Every call, for any item type, raises a "Length" change.
     */
    private void detach(T newItem) {
        if (TypeHelper.isInstance(newItem, SVGValueType.class)) {
            TypeHelper.as(newItem, SVGValueType.class).setDetached(true);
            subscribers.get_Item(newItem).dispose();
            subscribers.removeItemByKey(newItem);
        }
        notifyPropertyChanged(this, "Length");
    }

    /**
     * Clears the item's detached flag, so a later insert into another list will clone it, then
     * subscribes to its property changes and stores the subscription under the item for detach to
     * find.
     */
    private void attach(T newItem) {
        if (TypeHelper.isInstance(newItem, SVGValueType.class)) {
            SVGValueType value = TypeHelper.as(newItem, SVGValueType.class);
            value.setDetached(false);

            Disposable subscriber = PropertyChangedObservables.propertyChanges(value).
                    subscribe(ActionObserver.of(new Action<Notification<Unit>>() {
                        @Override
                        public void invoke(Notification<Unit> events) {
                            // Any change inside an item is reported as a "List" change on the
                            // owning list, not on the item's own property name.
                            SVGListBase.this.notifyPropertyChanged(SVGListBase.this, "List");
                        }
                    }));
            this.subscribers.addItem(newItem, subscriber);
        }
        notifyPropertyChanged(this, "Length");
    }

    @Override
    protected void dispose(boolean disposing) {
        // Disposes every stored item subscription, whatever the disposing flag.
        Iterator i = this.subscribers.getValues().iterator();

        try {
            while (i.hasNext()) {
                Disposable next = (Disposable) i.next();
                next.dispose();
            }
        } finally {
            if (TypeHelper.isInstance(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }

        }

    }

    @Override
    public SVGValueType asReadOnly() {
        // Takes the list returned by the base class and sets NODE_READ_ONLY on each of its
        // SVGValueType items; items of other types are left untouched.
        SVGListBase _this = (SVGListBase) super.asReadOnly();
        Iterator iterator = _this.iterator();

        try {
            while (iterator.hasNext()) {
                Object current = iterator.next();
                SVGValueType value = TypeHelper.as(current, SVGValueType.class);
                if (value != null) {
                    value.flags.assignFlag(NodeFlags.NODE_READ_ONLY, true);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return _this;
    }
}
