/*
 * Keeps an ordered list of extra color schemes for a MasterTheme and turns every change into a
 * version bump and a change notification. Schemes enter one at a time through addScheme or
 * attachScheme, which subscribe a listener that calls onChanged, and detachAll unsubscribes and
 * clears them all. onChanged drops the cached checksum and, when changeHandler has handlers, fires
 * the combined changeListener. computeHash rebuilds the checksum lazily from version and the
 * checksum of each scheme.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class ExtraColorSchemeCollection implements Copyable, TagCollection {
    private final ItemList<Tag> schemes;
    private Copyable parent;
    /**
     * Starts at 1 and rises by one on each add or attach. detachAll overwrites it with the current
     * checksum before bumping it, and computeHash uses it as its starting value.
     */
    private long version;
    /**
     * Zero in the low 32 bits means the checksum has not been computed yet.
     */
    private long cachedHash;
    private HtmlShapeRenderer changeListener;

    ExtraColorSchemeCollection(final MasterTheme parent) {
        this.schemes = new ItemList<Tag>();
        this.version = 1L;
        this.cachedHash = 0L;
        this.parent = parent;
    }

    @Override
    public final int size() {
        return this.schemes.size();
    }

    /**
     * Creates a scheme bound to this collection and subscribes to it so its own changes reach
     * onChanged, then appends it. The scheme is already in the list when bumpVersion sends the
     * notification.
     */
    final Tag addScheme(final ColorSchemeInfo colorScheme) {
        final ExtraColorScheme scheme = new ExtraColorScheme(this);
        scheme.changeListenerHolder.add(new RenderableBase() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.ExtraColorSchemeCollection.OnExtraColorSchemeCollectionChanged()";
            }

            @Override
            public void render() {
                ExtraColorSchemeCollection.this.onChanged();
            }
        });
        this.schemes.addItem(scheme);
        this.bumpVersion();
        return scheme;
    }

    final void attachScheme(final ExtraColorScheme scheme) {
        scheme.changeListenerHolder.add(new RenderableBase() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.ExtraColorSchemeCollection.OnExtraColorSchemeCollectionChanged()";
            }

            @Override
            public void render() {
                ExtraColorSchemeCollection.this.onChanged();
            }
        });
        this.schemes.addItem(scheme);
        this.bumpVersion();
    }

    /**
     * Takes the checksum first, while the schemes are still present, and stores it as the new
     * version. It then unsubscribes each scheme and disposes the iterator if it is Disposable,
     * even when a removal throws. Finally it bumps the version and only afterwards empties the
     * list, so listeners fired by bumpVersion still see the old schemes.
     */
    final void detachAll() {
        this.version = this.computeHash();
        final Iterator iterator = this.schemes.getItemIterator();
        try {
            while (iterator.hasNext()) {
                ((ExtraColorScheme) iterator.next()).changeListenerHolder.remove(new RenderableBase() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.Theme.ExtraColorSchemeCollection.OnExtraColorSchemeCollectionChanged()";
                    }

                    @Override
                    public void render() {
                        ExtraColorSchemeCollection.this.onChanged();
                    }
                });
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        this.bumpVersion();
        this.schemes.clear();
    }

    public final Tag getScheme(final int index) {
        return this.schemes.get_Item(index);
    }

    @Override
    public final Copyable copy() {
        return this.parent;
    }

    private void bumpVersion() {
        ++this.version;
        this.onChanged();
    }

    final long computeHash() {
        // Recomputes only when the low 32 bits are zero, adding each scheme checksum modulo 2^32.
        // With version 3 and checksums 5 and 0xFFFFFFFF, the sum goes 3, 8, then 0x100000007,
        // which is masked to 7. A result that wraps to exactly 0 looks uncomputed, so it is
        // rebuilt on the next call.
        if ((this.cachedHash & 0xFFFFFFFFL) == 0L) {
            this.cachedHash = this.version;
            final Iterator iterator = this.schemes.getItemIterator();
            try {
                while (iterator.hasNext()) {
                    final ExtraColorScheme scheme = (ExtraColorScheme) iterator.next();
                    this.cachedHash = ((this.cachedHash & 0xFFFFFFFFL) + (scheme.getChecksum() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
                }
            }
            finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
        }
        return this.cachedHash;
    }

    @Override
    public final EntryCollection<Tag> getSchemeIterator() {
        return this.schemes.getItemIterator();
    }

    @Override
    public final void insertAt(final SystemArray array, final int idx) {
        this.schemes.insertAt(array, idx);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    private void onChanged() {
        this.cachedHash = 0L;
        final HtmlShapeRenderer listener = this.changeListener;
        // Fires only when at least one handler has been added to changeHandler, and reads the
        // field into a local once.
        if (listener != null && !this.changeHandler.isEmpty()) {
            listener.render();
        }
    }

    @Override
    public ItemCollection getEnumerator() {
        return this.getSchemeIterator();
    }

    @Override
    public Iterator iterator() {
        return this.getSchemeIterator();
    }

    /**
     * Its instance initializer runs as a field initializer during construction and sets
     * changeListener to a renderer. That renderer calls each non-null handler in items, in order.
     */
    final DelegateList<HtmlShapeRenderer> changeHandler = new DelegateList<HtmlShapeRenderer>() {
        {
            ExtraColorSchemeCollection.this.changeListener = new HtmlShapeRenderer() {
                @Override
                public void render() {
                    for (final HtmlShapeRenderer renderer : items) {
                        if (renderer != null) {
                            renderer.render();
                        }
                    }
                }
            };
        }
    };
}
