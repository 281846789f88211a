/*
 * Theme of a master slide, made of a name, a BaseStyles format set and an
 * ExtraColorSchemeCollection. getShapeId builds a key by adding the version, the style key and the
 * scheme hash in 32-bit unsigned arithmetic, and caches the result until something changes. Change
 * handlers on both the styles and the schemes clear that cache. Renaming also bumps the version,
 * so the next key differs.
 */
package com.belvovio.viewer.internal.shapes3;

public class MasterTheme extends TextFormatBase implements Theme2 {
    private String themeName;

    private BaseStyles themeFormat;
    private ExtraColorSchemeCollection styles;
    private ChartSettings changeHandlers = new ChartSettings();
    /**
     * Starts at 1 and increases on each rename, so the version always adds to the key.
     */
    private long version = 1;
    private long cachedKey = 0L;

    MasterTheme(Copyable parent) {
        super(parent);
        themeFormat = new BaseStyles(this);
        styles = new ExtraColorSchemeCollection(this);
        // Any change to the format styles clears the cached key, so the next getShapeId recomputes
        // it.
        themeFormat.handlerHolder.add(new PresentationAction() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.MasterTheme.OnMasterThemeChanged()";
            }

            @Override
            public void execute() {
                resetCache();
            }
        });
        styles.changeHandler.add(new HtmlShapeRenderer() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.MasterTheme.OnMasterThemeChanged()";
            }

            @Override
            public void render() {
                resetCache();
            }
        });
    }

    final ChartSettings getChangeHandlers() {
        return changeHandlers;
    }


    @Override
    public ColorScheme getFillFormat() {
        return themeFormat.fontStyles;
    }


    @Override
    public FormatList getLineFormat() {
        return themeFormat.fillStyles;
    }


    @Override
    public ThemeHost getEffectFormat() {
        return themeFormat.effectStyles;
    }

    @Override
    public final TagCollection getStyles() {
        return styles;
    }

    @Override
    public final String getName() {
        return themeName;
    }

    @Override
    public final void setName(String value) {
        themeName = value;
        // The version bump and cache reset make the renamed theme produce a new key.
        incrementVersion();
    }

    private void incrementVersion() {
        version++;
        resetCache();
    }

    private void resetCache() {
        cachedKey = 0L;
    }

    @Override
    public long getShapeId() {
        // Zero means not yet computed, so a sum that wraps to exactly 0 is recomputed on every
        // call.
        if (((cachedKey) & 0xFFFFFFFFL) == 0L) {
            // Masks after each addition to wrap at 32 bits; version 2, style key 10 and hash 5
            // give 17.
            cachedKey = ((((((version) & 0xFFFFFFFFL) + ((themeFormat.getStyleKey()) & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + ((styles.computeHash()) & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
        }
        return cachedKey;
    }
}
