/*
 * Matches named values with the TextStyle listeners waiting for them, and lets delivery be held
 * back per name. register stores values by name and, when a name gets its first value and is not
 * deferred, hands the value list to that name's listeners. defer holds delivery back until
 * resolve, which delivers any stored values and then drops the listeners. resolveFor retries
 * delivery for each name a layout item reports, and getValues and isResolved let callers read the
 * stored values and whether a name has been resolved. The four collections are state shared by all
 * methods: values and listeners keyed by name, and deferred and resolved as name lists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout24;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.Iterator;

public class StyleRegistry {
    private Dictionary3<String, GenericList<LayoutItem>> values;
    private Dictionary3<String, GenericList<TextStyle>> listeners;
    private GenericList<String> deferred;
    private GenericList<String> resolved;

    public StyleRegistry() {
        this.values = new Dictionary3<String, GenericList<LayoutItem>>();
        this.listeners = new Dictionary3<String, GenericList<TextStyle>>();
        this.deferred = new GenericList<String>();
        this.resolved = new GenericList<String>();
    }

    public void register(final String name, final LayoutItem value) {
        // A one-element array works as the out parameter of tryGetValue.
        final GenericList[] list = new GenericList[1];
        final boolean key = !this.values.tryGetValue(name, list);
        final GenericList<LayoutItem> list2 = (GenericList<LayoutItem>) list[0];
        // Only the first value of a name gets setKey and a delivery attempt; later distinct values
        // are appended without notifying anyone, and a value already present is skipped.
        if (key) {
            final GenericList<LayoutItem> list3 = new GenericList<LayoutItem>();
            this.values.addItem(name, list3);
            list3.addItem(value);
            value.setKey(name);
            if (!this.deferred.containsItem(name)) {
                this.resolveDeferred(name, list3);
            }
        } else if (!list2.containsItem(value)) {
            list2.addItem(value);
        }
    }

    /**
     * For a deferred name, delivery waits for resolve, not for register.
     */
    public void defer(final String name) {
        this.deferred.addItem(name);
    }

    /**
     * Marks the name resolved even if it was never deferred. Only a deferred name triggers
     * notification, after which its listeners are dropped. A deferred name with no value yet is
     * only undeferred, and its listeners wait for the first value register delivers.
     */
    public void resolve(final String name) {
        if (!this.deferred.containsItem(name)) {
            this.resolved.addItem(name);
            return;
        }
        // The name is undeferred before the lookup, so the first value that register later stores
        // reaches the listeners right away.
        this.deferred.removeItem(name);
        final GenericList[] found = new GenericList[1];
        if (!this.values.tryGetValue(name, found)) {
            // Listeners stay until register delivers the first value.
            return;
        }
        this.resolved.addItem(name);
        final GenericList<LayoutItem> list = (GenericList<LayoutItem>) found[0];
        // When this yields null, nobody is notified, but the name is still marked resolved.
        final GenericList<TextStyle> list2 = (GenericList<TextStyle>) TypeHelper.cast((Object) this.listeners.get_Item(name), (Class) GenericList.class);
        if (list2 != null) {
            final Iterator<TextStyle> iterator = list2.iterator();
            try {
                while (iterator.hasNext()) {
                    iterator.next().apply(name, list);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // The listener entry is removed only after every listener has been called, so a
            // listener added later gets values through resolveFor, not through resolve.
            this.listeners.removeItemByKey(name);
        }
    }

    public boolean isResolved(final String name) {
        return this.resolved.containsItem(name);
    }

    // hands the values to the listeners of a name unless that name is deferred
    private void resolveDeferred(final String name, final GenericList<LayoutItem> values) {
        final GenericList[] list = new GenericList[1];
        final boolean tryGetValue = this.listeners.tryGetValue(name, list);
        final GenericList<TextStyle> list2 = (GenericList<TextStyle>) list[0];
        if (tryGetValue) {
            final Iterator<TextStyle> iterator = list2.iterator();
            try {
                while (iterator.hasNext()) {
                    final TextStyle resolvable = iterator.next();
                    // Checked before each listener, so a name deferred from inside an earlier
                    // apply call stops delivery to the listeners after it.
                    if (this.deferred.containsItem(name)) {
                        return;
                    }
                    resolvable.apply(name, values);
                    this.resolved.addItem(name);
                    this.listeners.removeItemByKey(name);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    public void resolveFor(final LayoutItem layoutItem) {
        final String[] names = layoutItem.getNames();
        if (names != null) {
            String[] array;
            for (int length = (array = names).length, i = 0; i < length; ++i) {
                final String name = array[i];
                final GenericList[] list = new GenericList[1];
                // Names with no stored list, or with an empty one, are skipped.
                final boolean tryGetValue = this.values.tryGetValue(name, list) && list[0].size() != 0;
                final GenericList<LayoutItem> list2 = (GenericList<LayoutItem>) list[0];
                if (tryGetValue) {
                    this.resolveDeferred(name, list2);
                }
            }
        }
    }

    public GenericList<LayoutItem> getValues(final String name) {
        GenericList<LayoutItem> list;
        // Returns a new empty list when nothing is stored, and otherwise the stored list itself,
        // not a copy.
        if (this.values == null || this.values.size() == 0) {
            list = new GenericList<LayoutItem>();
        } else {
            final GenericList[] list2 = new GenericList[1];
            final boolean tryGetValue = this.values.tryGetValue(name, list2);
            final GenericList<LayoutItem> list3 = (GenericList<LayoutItem>) list2[0];
            if (tryGetValue) {
                list = list3;
            } else {
                list = new GenericList<LayoutItem>();
            }
        }
        return list;
    }

    public void addListener(final String name, final TextStyle resolvable) {
        final GenericList[] list = new GenericList[1];
        // Listeners pile up per name in the order they were added, and that is also the order in
        // which they are called.
        final boolean key = !this.listeners.tryGetValue(name, list);
        GenericList<TextStyle> list2 = (GenericList<TextStyle>) list[0];
        if (key) {
            list2 = new GenericList<TextStyle>();
            this.listeners.addItem(name, list2);
        }
        list2.addItem(resolvable);
    }
}
