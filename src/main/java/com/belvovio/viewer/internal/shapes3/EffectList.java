/*
 * Keeps an ordered list of ColorTransform entries and runs them in sequence on one Color2 through
 * applyAll, so each entry sees the result of the ones before it. Mutations that change the list go
 * through notifyChanged, which increments version and calls render() on every non-null Drawable
 * registered in changeNotifier. assign and copy rebuild the list from another EffectList, either
 * with new ColorTransform objects or by sharing the source's entries.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public final class EffectList implements ColorStopCollection {
    private Drawable changeHandler;

    /**
     * The initializer sets changeHandler during field initialization; the handler reads items only
     * when render() is called, so Drawables registered later are reached too.
     */
    final DelegateList<Drawable> changeNotifier = new DelegateList<Drawable>() {
        {
            changeHandler = new Drawable() {
                @Override
                public void render() {
                    for (Drawable listener : items) {
                        if (listener != null) {
                            listener.render();
                        }
                    }

                }
            };
        }
    };

    EffectList() {
    }

    private final ItemList<ColorStop2> items = new ItemList<ColorStop2>();

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final ColorStop2 getItem(int index) {
        return items.get_Item(index);
    }

    @Override
    public final ColorStop2 add(int mode, float amount) {
        ColorTransform created;
        created = new ColorTransform(mode, amount);
        items.addItem(created);
        notifyChanged();
        final ColorTransform result = created;
        return result;
    }

    @Override
    public final ColorStop2 addDefault(int mode) {
        // 0 lies inside every range row, and modes without a row are forced to 0, so the stored
        // amount is 0.
        final ColorStop2 result = add(mode, 0.0f);
        return result;
    }

    @Override
    public final ColorStop2 insert(int index, int mode, float amount) {
        ColorTransform created;
        created = new ColorTransform(mode, amount);
        items.insertItem(index, created);
        notifyChanged();
        final ColorTransform result = created;
        return result;
    }

    @Override
    public final void removeAt(int index) {
        items.removeAt(index);
        notifyChanged();
    }

    @Override
    public final void clear() {
        // Clearing an empty list returns early, with no version bump and no render.
        if (items.size() == 0) {
            return;
        }

        items.clear();
        notifyChanged();
    }

    final void applyAll(Color2 color) {
        // Order matters: set luminance followed by scale luminance gives a different result than
        // the reverse order.
        for (int i = 0; i < items.size(); i++) {
            ColorTransform inst = (ColorTransform) items.get_Item(i);
            inst.applyTo(color);
        }
    }

    @Override
    public final EntryCollection<ColorStop2> getEnumerator() {
        return items.enumerate();
    }

    @Override
    public final void copyTo(SystemArray target, int offset) {
        items.copyTo(target, offset);
    }

    @Override
    public final Object getSyncRoot() {
        // The list itself serves as the lock object.
        return this;
    }

    public final ColorStopCollection copy() {
        EffectList copy = new EffectList();
        copy.assign(this, true);
        return copy;
    }

    final void assign(EffectList source, boolean deep) {
        // Two empty lists need no work and no notification; otherwise the list is cleared and
        // refilled even when the contents end up equal.
        if (items.size() == 0 && source.items.size() == 0) {
            return;
        }

        items.clear();

        // The deep branch builds new transforms from mode and amount, where the clamp keeps the
        // already clamped amount; the shallow branch adds the source's own transform objects.
        if (deep) {
            EntryCollection<ColorStop2> enumerator = source.items.enumerate();
            try {
                while (enumerator.hasNext()) {
                    ColorTransform inst = (ColorTransform) enumerator.next();
                    ColorTransform elem = new ColorTransform(inst.getMode(), inst.getAmount());
                    items.addItem(elem);
                }
            } finally {
                // The finally block disposes a Disposable enumerator even when a cast in the loop
                // throws.
                if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        } else {
            items.addRange(source.items);
        }

        notifyChanged();
    }

    private void notifyChanged() {
        version++;

        if (this.changeHandler != null && !this.changeNotifier.isEmpty()) {
            this.changeHandler.render();
        }
    }

    private long version;

    final long getVersion() {
        return version;
    }

    @Override
    public Object copyObject() {
        return copy();
    }


    @Override
    public ItemCollection getItemCollection() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
