/*
 * Groups a major and a minor FontScheme with a theme name and extension styles, and tracks changes
 * to the whole group. Both schemes are built over one FontTable, taken from the owning document's
 * resources when there is a document and from a fallback theme otherwise. The group subscribes to
 * each scheme's change notifier, so a font change in either scheme clears the cached key and
 * reaches this group's own subscribers, just as a name change does. getCacheKey combines three
 * version counters into a key that is rebuilt only after a change.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;

public class ThemeFontScheme implements Copyable, EscherGroupContainer {
    private FontScheme majorFont;
    private FontScheme minorFont;
    private String themeName;
    private TextStyleHolder extensions = new TextStyleHolder();
    private static final FontSpec3 defaultFont = new FontSpec3("Arial");
    private Copyable parent;
    private ColorSchemeInfo themeOwner;
    private long version = 1;
    private long cacheKey = 0;
    private AbstractUpdate changeHandler;
    final DelegateList<AbstractUpdate> changeNotifier = new DelegateList<AbstractUpdate>() {{
        changeHandler = new AbstractUpdate() {
            @Override
            public void update() {
                for (AbstractUpdate handler : handlers) {
                    if (handler != null) {
                        handler.update();
                    }
                }
            }
        };
    }};

    @Override
    public final FontSet getMinorFont() {
        return this.minorFont;
    }

    @Override
    public final FontSet getMajorFont() {
        return this.majorFont;
    }

    @Override
    public final String getName() {
        return this.themeName;
    }

    @Override
    public final void setName(String value) {
        this.themeName = value;
        this.incrementVersion();
    }

    final TextStyleHolder getExtensions() {
        return this.extensions;
    }

    /**
     * parent must be stored first, because getOwnerTheme walks up from it to find the owning theme
     * and its document.
     */
    ThemeFontScheme(Copyable aParent) {
        this.parent = aParent;
        FontTable theme;

        if (this.getOwnerTheme().getDocument() != null) {
            theme = ((Presentation2)this.getOwnerTheme().getDocument()).getResources().getTheme();
        } else {
            theme = DefaultStyleProvider.getFallbackTheme();
        }

        this.majorFont = new FontScheme(theme);
        this.minorFont = new FontScheme(theme);

        // Each scheme gets its own forwarding processor, which calls notifyChanged on this group.
        this.majorFont.changeNotifier.addIfAbsent(new BaseProcessor() {
            @Override
            public void process() {
                ThemeFontScheme.this.notifyChanged();
            }

            @Override
            public String getDelegateId() { return "Aspose.Slides.Theme.FontScheme.OnFontSchemeChanged()"; }
        });
        this.minorFont.changeNotifier.addIfAbsent(new BaseProcessor() {
            @Override
            public void process() {
                ThemeFontScheme.this.notifyChanged();
            }

            @Override
            public String getDelegateId() { return "Aspose.Slides.Theme.FontScheme.OnFontSchemeChanged()"; }
        });
    }

    /**
     * Each of the six setter calls notifies through the subscriptions set up in the constructor,
     * and the final incrementVersion notifies once more, so subscribers can see up to seven
     * updates.
     */
    final void resetToDefaults() {
        this.majorFont.setLatinFont(defaultFont);
        this.majorFont.setEastAsianFont(defaultFont);
        this.majorFont.setComplexScriptFont(defaultFont);
        this.minorFont.setLatinFont(defaultFont);
        this.minorFont.setEastAsianFont(defaultFont);
        this.minorFont.setComplexScriptFont(defaultFont);
        this.themeName = "Arial";

        this.incrementVersion();
    }

    @Override
    public final Copyable copy() {
        // Returns the parent passed to the constructor, not a new object.
        return this.parent;
    }

    final ColorSchemeInfo getOwnerTheme() {
        // A found owner is cached. A null result is looked up again on the next call.
        if (this.themeOwner == null) {
            ColorSchemeInfo[] tOwner = new ColorSchemeInfo[] { this.themeOwner };

            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.parent, tOwner);
            this.themeOwner = tOwner[0];
        }

        return this.themeOwner;
    }

    private void incrementVersion() {
        this.version++;
        this.notifyChanged();
    }

    private void notifyChanged() {
        this.cacheKey = 0;
        if (this.changeHandler != null && !changeNotifier.isEmpty()) this.changeHandler.update();
    }

    final long getCacheKey() {
        // Zero marks the cached key as stale; it is rebuilt from this and both font versions
        if ((cacheKey & 0xffffffffL) == 0) {
            // The sum of the three versions in the low 32 bits: version 2, minor 3 and major 5
            // give 10. If the sum wraps to zero, it is recomputed on every call.
            this.cacheKey = ((this.version & 0xffffffffL) + (this.minorFont.getVersion() & 0xffffffffL) & 0xffffffffL) + (this.majorFont.getVersion() & 0xffffffffL) & 0xffffffffL;
        }
        return this.cacheKey;
    }
}
