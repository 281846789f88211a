/*
 * Keeps an ordered list of effect styles for a ThemeFormatScheme owner, with a revision counter
 * and a cached 32-bit checksum that changes whenever the list or a style changes. addEffectStyle
 * builds each style, hooks its change event to notifyChanged and bumps the revision.
 * clearEffectStyles unhooks each style, bumps the revision and empties the list. notifyChanged
 * zeroes the cache and fans out to the listeners in changeListenerHolder, and computeChecksum
 * rebuilds the cache on demand from the revision and each style's combined id.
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

public final class EffectStyleCollection extends ChildObject<ThemeFormatScheme>
        implements SlideCollection {
    private HtmlElementRenderer changeListener;
    /**
     * Its instance initializer sets changeListener to a dispatcher that calls each non-null
     * listener in the holder's items in turn, so one call reaches every subscriber.
     */
    final DelegateList<HtmlElementRenderer> changeListenerHolder = new DelegateList<HtmlElementRenderer>() {
        {
            changeListener = new HtmlElementRenderer() {
                @Override
                public void render() {
                    for (HtmlElementRenderer listener : items) {
                        if (listener != null) {
                            listener.render();
                        }
                    }
                }
            };
        }
    };
    private final ItemList<Slide> effectStyles;
    private long revision =1;
    /**
     * A zero in the low 32 bits means stale: notifyChanged sets this to 0 and computeChecksum
     * refills it. A sum that wraps to exactly 0 also reads as stale, so it is rebuilt on every
     * call.
     */
    private long cachedChecksum =0;

    EffectStyleCollection(ThemeFormatScheme context) {
        super(context);
        effectStyles = new ItemList<Slide>();
    }

    public final Slide getEffectStyle(int index) {
        return effectStyles.get_Item(index);
    }

    @Override
    public final EntryCollection<Slide> getEffectStyleEnumerator() {
        return effectStyles.getEnumerator();
    }

    @Override
    public final int size() {
        return effectStyles.size();
    }

    @Override
    public final void insertItem(SystemArray items, int index) {
        effectStyles.copyTo(items, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    final Slide addEffectStyle() {
        final EffectStyleImpl effectStyle = new EffectStyleImpl(this);
        // The handler is attached before the style is stored, so from then on any change the style
        // raises clears the checksum cache and reaches this collection's listeners.
        effectStyle.changeEvent.add(new AbstractRenderer() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.EffectStyleCollection.OnEffectStyleCollectionChanged()";
            }

            @Override
            public void render() {
                notifyChanged();
            }
        });

        effectStyles.addItem(effectStyle);
        // Runs after addItem, so listeners called from here already count the new style in size().
        incrementRevision();

        return effectStyle;
    }

    final void clearEffectStyles() {
        // Before the increment, the revision is replaced with the current checksum. Example:
        // revision 3, styles with ids 10 and 20 and an empty cache give checksum 33, so revision
        // becomes 33 and then 34.
        revision = computeChecksum();

        Iterator effectStyleEnum = effectStyles.getEnumerator();
        try {
            while (effectStyleEnum.hasNext())
                ((EffectStyleImpl) effectStyleEnum.next()).changeEvent.remove(new AbstractRenderer() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.Theme.EffectStyleCollection.OnEffectStyleCollectionChanged()";
                    }

                    @Override
                    public void render() {
                        notifyChanged();
                    }
                });
        } finally {
            if (TypeUtil.isAssignable(effectStyleEnum, Disposable.class)) {
                Disposable disposable = (Disposable) effectStyleEnum;
                disposable.dispose();
            }
        }

        // Listeners are called before clear, so while they run the old styles are still in the
        // list.
        incrementRevision();

        effectStyles.clear();
    }

    private void incrementRevision() {
        revision = revision + 1L;
        notifyChanged();
    }

    private void notifyChanged() {
        cachedChecksum = 0;

        HtmlElementRenderer local = changeListener;
        // The cache is cleared either way; the dispatch is skipped only when no listener is
        // registered.
        if ((local != null) && (!changeListenerHolder.isEmpty())) {
            local.render();
        }
    }

    final long computeChecksum() {
        if ((cachedChecksum & 4294967295L) ==0L) {
            cachedChecksum = revision;

            Iterator effectStyleEnum = effectStyles.getEnumerator();
            try {
                // Example: revision 2 and ids 5 and 4294967295 give 2 + 5 = 7, then 7 + 4294967295
                // = 4294967302, which masks to 6.
                while (effectStyleEnum.hasNext()) {
                    EffectStyleImpl effectStyle = (EffectStyleImpl) effectStyleEnum.next();

                    // unsigned 32-bit sum of the revision and every style's id
                    cachedChecksum = ((cachedChecksum & 4294967295L)
                            + (effectStyle.getCombinedId() & 4294967295L)) & 4294967295L;
                }
            } finally {
                if (TypeUtil.isAssignable(effectStyleEnum, Disposable.class)) {
                    Disposable disposable = (Disposable) effectStyleEnum;
                    disposable.dispose();
                }
            }
        }

        return cachedChecksum;
    }

    @Override
    public ItemCollection getStyles() {
        return getEffectStyleEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEffectStyleEnumerator();
    }
}
