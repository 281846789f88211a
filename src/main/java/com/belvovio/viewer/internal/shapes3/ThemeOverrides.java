/*
 * Holds optional per-object replacements for the three theme parts: the color, font and format
 * schemes. Each part stays null until its init method creates it, and each created part reports
 * its own edits through a handler that only clears the cached hash. getShapeId caches a 32-bit sum
 * of cachedChecksum and the versions of whichever parts exist. Structural changes (init and clear)
 * bump cachedChecksum and drop that cache.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;

public class ThemeOverrides extends TextFormatBase implements ShapeGroupEditor {
    private ColorTheme colorSchemeOverride;
    private ThemeFontScheme fontSchemeOverride;
    private ThemeFormatScheme formatSchemeOverride;
    /**
     * Starts at 1 so that with no overrides the id is 1, not the 0 that marks the cache as empty.
     */
    private long cachedChecksum = 1;
    private long cachedHash = 0;


    ThemeOverrides(Comparison theme) {
        super(theme);
    }

    /**
     * Inits the color scheme.
     */

    public final void initColorScheme() {
        // The checksum is set from the current id and then bumped before the null check. Calling
        // this a second time therefore changes the id and only then throws
        // InvalidOperationException.
        cachedChecksum = getShapeId();
        markChanged();

        if (colorSchemeOverride != null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.InvalidOperationException();
        }

        // After the handler is added, each of the twelve color slots is set to its own duplicate
        // of ArgbColor.defaultColor().
        colorSchemeOverride = new ColorTheme(this);
        // The handler only clears the cached hash, so the next getShapeId re-reads the scheme's
        // cached version without bumping cachedChecksum.
        colorSchemeOverride.themeChangeNotifier.addIfAbsent(new ThemeChangeHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.OverrideTheme.OnOverrideThemeChanged()";
            }

            @Override
            public void update() {
                resetHash();
            }
        });

        ((ColorFormat) colorSchemeOverride.getDark1()).setColorValue(ArgbColor.defaultColor().duplicate());
        ((ColorFormat) colorSchemeOverride.getLight1()).setColorValue(ArgbColor.defaultColor().duplicate());
        ((ColorFormat) colorSchemeOverride.getDark2()).setColorValue(ArgbColor.defaultColor().duplicate());
        ((ColorFormat) colorSchemeOverride.getLight2()).setColorValue(ArgbColor.defaultColor().duplicate());
        ((ColorFormat) colorSchemeOverride.getAccent1()).setColorValue(ArgbColor.defaultColor().duplicate());
        ((ColorFormat) colorSchemeOverride.getAccent2()).setColorValue(ArgbColor.defaultColor().duplicate());
        ((ColorFormat) colorSchemeOverride.getAccent3()).setColorValue(ArgbColor.defaultColor().duplicate());
        ((ColorFormat) colorSchemeOverride.getAccent4()).setColorValue(ArgbColor.defaultColor().duplicate());
        ((ColorFormat) colorSchemeOverride.getAccent5()).setColorValue(ArgbColor.defaultColor().duplicate());
        ((ColorFormat) colorSchemeOverride.getAccent6()).setColorValue(ArgbColor.defaultColor().duplicate());
        ((ColorFormat) colorSchemeOverride.getHyperlink()).setColorValue(ArgbColor.defaultColor().duplicate());
        ((ColorFormat) colorSchemeOverride.getFollowedHyperlink()).setColorValue(ArgbColor.defaultColor().duplicate());
    }

    @Override
    public final void setColorScheme(ColorScheme value) {
        if (value == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException("colorScheme");
        }

        initColorScheme();
        colorSchemeOverride.copyFrom((ColorTheme) value);
    }

    @Override
    public final void applyThemeColors() {
        initColorScheme();

        if (getThemeContext().getFormatHost() != null) {
            colorSchemeOverride.copyFrom(((ThemeResolver) getThemeContext().getFormatHost().getResolver()).getColorSchemeInstance());
        } else {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException();
        }
    }

    /**
     * Inits the font scheme.
     */

    public final void initFontScheme() {
        cachedChecksum = getShapeId();
        markChanged();

        if (fontSchemeOverride != null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.InvalidOperationException();
        }

        fontSchemeOverride = new ThemeFontScheme(this);
        fontSchemeOverride.changeNotifier.addIfAbsent(new AbstractUpdate() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.OverrideTheme.OnOverrideThemeChanged()";
            }

            @Override
            public void update() {
                resetHash();
            }
        });
    }

    /**
     * Inits the format scheme.
     */

    public final void initFormatScheme() {
        cachedChecksum = getShapeId();
        markChanged();

        if (formatSchemeOverride != null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.InvalidOperationException();
        }

        formatSchemeOverride = new ThemeFormatScheme(this);
        formatSchemeOverride.changeNotifier.addIfAbsent(new DrawingElement() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.OverrideTheme.OnOverrideThemeChanged()";
            }

            @Override
            public void update() {
                resetHash();
            }
        });
    }

    /**
     * These three getters return the overrides directly, so each returns null for a part that has
     * not been initialized; getOrCreateColorScheme is the only creating getter, and it covers
     * colors only.
     */
    @Override
    public ColorScheme getFillFormat() {
        return colorSchemeOverride;
    }

    @Override
    public EscherGroupContainer getLineFormat() {
        return fontSchemeOverride;
    }

    @Override
    public ThemeHost getEffectFormat() {
        return formatSchemeOverride;
    }

    final ColorTheme getOrCreateColorScheme() {
        if (colorSchemeOverride == null) {
            initColorScheme();
        }

        return colorSchemeOverride;
    }

    /**
     * Gets the value indicating whether this instance specifies any theme overrides.
     */

    public final boolean isEmpty() {
        return colorSchemeOverride == null && fontSchemeOverride == null && formatSchemeOverride == null;
    }

    @Override
    public final void clear() {
        // For example, on an empty instance the id is 1. clear sets cachedChecksum to 1 and bumps
        // it to 2, and the next getShapeId returns 2 because every part is null.
        cachedChecksum = getShapeId();
        markChanged();

        colorSchemeOverride = null;
        fontSchemeOverride = null;
        formatSchemeOverride = null;
    }

    /**
     * The theme context is whatever the inherited copy() returns, cast to Comparison.
     */
    private Comparison getThemeContext() {
        return (Comparison) copy();
    }

    private void markChanged() {
        cachedChecksum++;
        resetHash();
    }

    private void resetHash() {
        cachedHash = 0;
    }

    @Override
    public long getShapeId() {
        // Zero means not yet computed, so a sum that wraps to exactly 0 is recomputed on every
        // call. Each term is masked to unsigned 32 bits and the running sum wraps: a
        // cachedChecksum of 0xFFFFFFFF plus a color version of 1 gives 0.
        if ((cachedHash & 0xFFFFFFFFL) == 0) {
            cachedHash = ((((cachedChecksum & 0xFFFFFFFFL) + ((colorSchemeOverride != null ? colorSchemeOverride.getCachedVersion() : 0) & 0xFFFFFFFFL)) & 0xFFFFFFFFL) +
                    ((fontSchemeOverride != null ? fontSchemeOverride.getCacheKey() : 0) & 0xFFFFFFFFL) & 0xFFFFFFFFL) +
                    ((formatSchemeOverride != null ? formatSchemeOverride.getHash() : 0) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
        return cachedHash;
    }
}
