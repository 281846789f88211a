package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class DefaultStyleProvider {
    /**
     * Every instance wraps the same static shared table in a new FontTable.
     */
    public DefaultStyleProvider() {
        defaultTheme = new FontTable(createSharedTheme());
    }

    /**
     * Gets the theme.
     */
    private final FontTable defaultTheme;

    public final FontTable getTheme() {
        return defaultTheme;
    }

    /**
     * The shared theme.
     */
    private static final FontTable sharedTheme = new FontTable();

    public static FontTable createSharedTheme() {
        return sharedTheme;
    }

    /**
     * The fallback theme.
     */
    private static final FontTable fallbackTheme = new FontTable();

    /**
     * Gets the fallback theme.
     *
     * @return the fallback theme.
     */
    public static FontTable getFallbackTheme() {
        return fallbackTheme;
    }

    /**
     * Resolves theme from a context.
     *
     * @param context The context.
     * @return The resolved theme.
     */
    public static FontTable resolveTheme(ColorSchemeInfo context) {
        // Uses the context when it is a Presentation2, otherwise its owner. A null context or
        // owner gives the fallback theme. The presentation's text loader must be a TextLoader.
        Presentation2 pres = null;
        if (TypeUtil.isInstance(context, Presentation2.class)) {
            pres = (Presentation2) context;
        } else if (context != null && context.getOwner() != null) {
            pres = TypeUtil.<Presentation2>cast(context.getOwner(), Presentation2.class);
        }

        return pres != null ? ((TextLoader) pres.getTextLoader()).getFontTable() : getFallbackTheme();
    }
}
