/*
 * A TextStyle for one name that stays unresolved until a non-null value arrives under that name.
 * The first such value writes an ENTRY property onto the fallback item, built from the value and
 * the name, after which the fallback is forgotten. Each matching value, the first included, is
 * then passed on to the listeners registered through addListener.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout24;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.Iterator;

public class LazyTextStyle implements TextStyle {
    private boolean resolved = false;
    private String name;
    /**
     * May be null; it is cleared after its one update, so the ENTRY property is never written
     * twice.
     */
    private ContentItem fallback;
    /**
     * Created on the first addListener call and stays null while no listener exists.
     */
    private GenericList<TextStyle> listeners = null;

    public LazyTextStyle(final String name, final ContentItem fallback) {
        this.name = name;
        this.fallback = fallback;
    }

    @Override
    public boolean isResolved() {
        return this.resolved;
    }

    @Override
    public String[] getNames() {
        return new String[]{this.name};
    }

    @Override
    public void apply(final String name, final GenericList<LayoutItem> valueList) {
        // Only the first item of the list is used, so the list must not be empty.
        this.applyValue(name, valueList.get_Item(0));
    }

    public void applyValue(final String name, final LayoutItem value) {
        // A value under another name or a null value is ignored and leaves resolved as it was.
        if (StringHelper.equals(this.name, name) && value != null) {
            this.resolved = true;
            // the fallback item is updated only once
            if (this.fallback != null) {
                final PropertyKeys.Entry entry = new PropertyKeys.Entry(value.getValue(), this.name);
                this.fallback.setProperty(PropertyKeys.ENTRY, entry);
                this.fallback = null;
            }
            // Listeners are told on every matching call, not only on the first.
            this.notifyListeners(name, value);
        }
    }

    public void addListener(final TextStyle resolvable) {
        if (this.listeners == null) {
            this.listeners = new GenericList<TextStyle>();
        }
        this.listeners.addItem(resolvable);
    }

    private void notifyListeners(final String name, final LayoutItem value) {
        if (this.listeners != null) {
            // The value is wrapped in a one-item list because TextStyle.apply takes a list, and
            // every listener receives this same list instance.
            final GenericList<LayoutItem> list = new GenericList<LayoutItem>();
            list.addItem(value);
            final Iterator<TextStyle> iterator = this.listeners.iterator();
            try {
                while (iterator.hasNext()) {
                    iterator.next().apply(name, list);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }
}
