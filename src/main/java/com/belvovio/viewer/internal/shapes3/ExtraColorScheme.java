/*
 * Pairs a ColorTheme with a ColorMap of extra colors under an ExtraColorSchemeCollection parent,
 * and keeps a lazily built 32-bit checksum of both. A handler added to the theme's change notifier
 * clears that checksum and forwards the change to each listener registered in
 * changeListenerHolder.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;

public class ExtraColorScheme implements Copyable, Tag {
    private Copyable parent;
    private ColorTheme colors;
    private RenderableBase changeListener;
    final DelegateList<RenderableBase> changeListenerHolder = new DelegateList<RenderableBase>() {
        {
            changeListener = new RenderableBase() {
                @Override
                public void render() {
                    for (RenderableBase listener : items) {
                        if (listener != null) {
                            listener.render();
                        }
                    }
                }
            };
        }
    };
    private ColorMap extraColors;
    private long cachedChecksum = 0;

    ExtraColorScheme(ExtraColorSchemeCollection context) {
        // Uses false for the track flag.
        this(context, false);
    }

    ExtraColorScheme(ExtraColorSchemeCollection context, boolean track) {
        parent = context;
        colors = new ColorTheme(this);
        // The track flag goes only to the ColorMap; the theme is built without it.
        extraColors = new ColorMap(track);
        colors.themeChangeNotifier.add(new AbstractShapeNode() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.ExtraColorScheme.OnExtraColorSchemeChanged()";
            }

            @Override
            public void render() {
                notifyChanged();
            }
        });
    }

    @Override
    public final ColorScheme getColorScheme() {
        return colors;
    }

    final ColorMap getExtraColorsSource() {
        return extraColors;
    }

    @Override
    public final Copyable copy() {
        return parent;
    }

    final long getChecksum() {
        if ((cachedChecksum & 4294967295L) == 0L) {
            // Example: theme version 4294967290 and map version 10 add up to 4294967300, which
            // masks to 4. A sum of exactly 0 stays stale and is rebuilt on the next call.
            cachedChecksum =
                    ((colors.getCachedVersion() & 4294967295L) + (extraColors.getVersion() & 4294967295L)) & 4294967295L;
        }
        return cachedChecksum;
    }

    private void notifyChanged() {
        // Only the theme handler calls this, so only theme changes clear the cache; a change in
        // the map's version alone leaves the cached checksum as it was.
        cachedChecksum = 0;
        RenderableBase local = changeListener;
        if ((local != null) && (!changeListenerHolder.isEmpty())) {
            local.render();
        }
    }
}
