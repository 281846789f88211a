package com.belvovio.viewer.internal.visio;

import java.util.HashMap;

/**
 * <p>
 * Represents the cache of the pages context.
 * </p>
 */
class PageContextCache {
    /**
     * The map is static and holds the contexts built for the ThemeCollection last passed in.
     * It is cleared whenever a different ThemeCollection is passed.
     */
    private static HashMap contexts = new HashMap();

    private static ThemeCollection contextsThemes;

    private FormatScheme pageSettings;

    private FillStyleCollection styles;

    private ShapeNodeCollection theme;

    private FontStylesLoaderBase colors;

    // <summary>
    // Initializes a new instance of the PageContextCache class.
    // </summary>
    private PageContextCache(ThemeModel theme) {
        this.pageSettings = theme.getFormatScheme();
        this.styles = theme.getLineStyles();
        this.theme = theme.getBgFillStyles().toNodes();
        this.colors = theme.getEffectStyles().toFontStyles();
    }

    // <summary>
    // Gets the page styles context for the specified page index.
    // </summary>
    // <returns>The <see cref="PageContextCache" />.</returns>
    public static PageContextCache forPage(int index, ThemeCollection themes) {
        // lock the cache so pages can be processed concurrently.
        synchronized (contexts) {
            // drop contexts built from another theme collection.
            if (contextsThemes != themes) {
                contexts.clear();
                contextsThemes = themes;
            }
            // check if the page context object was already cached.
            if (!contexts.containsKey(index)) {
                // get the custom theme for this page.
                ThemeModel theme = themes.findTheme(index);
                // Pages without their own theme use the default at 0.
                if (theme == null) {
                    // retrieve the default theme for the document.
                    theme = themes.getDefault(0);
                }

                // cache a new styles context for the page.
                contexts.put(index, new PageContextCache(theme));
            }

            // return the cached styles context for the page.
            return (PageContextCache) contexts.get(index);
        }
    }

    // <summary>
    // Gets the page settings.
    // </summary>
    public FormatScheme getPageSettings() {
        return this.pageSettings;
    }

    // <summary>
    // Gets the styles.
    // </summary>
    public FillStyleCollection getStyles() {
        return this.styles;
    }

    // <summary>
    // Gets the page theme.
    // </summary>
    public ShapeNodeCollection getTheme() {
        return this.theme;
    }

    // <summary>
    // Gets the colors schema.
    // </summary>
    public FontStylesLoaderBase getColors() {
        return this.colors;
    }

    // <summary>
    // Gets the documents resolution.
    // </summary>
    public int getResolution() {
        // Read from the format scheme on each call.
        return pageSettings.getResolution();
    }
}
