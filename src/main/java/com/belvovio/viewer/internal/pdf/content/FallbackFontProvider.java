/*
 * Answers font queries from a primary FontManager and, when useFallback is set, from the
 * FontRegistry singleton instead. Name-based calls first probe the primary through tryLookup,
 * which maps the name with the primary's mapFontName and turns any exception into null. A hit
 * sends the real call to the primary and a miss sends it to the registry. Index-based lookups skip
 * the probe and ask the registry only when the primary returns null.
 */
package com.belvovio.viewer.internal.pdf.content;

import java.awt.Font;

public class FallbackFontProvider extends FontLookup {
    private FontManager primary;
    /**
     * When false, every query is answered by the primary alone and the registry is never
     * consulted.
     */
    private boolean useFallback;

    @Override
    protected FontManager getFontSource() {
        return this.primary;
    }

    @Override
    public ArgumentSource findFont(String name, int style, boolean strict) throws Exception {
        // Primary failures arrive here as null, so they fall through to the registry, while
        // registry exceptions still propagate.
        ArgumentSource result = this.tryLookup(name, style, strict);
        if (result == null && this.useFallback) {
            result = FontRegistry.getInstance().findFont(name, style, strict);
        }
        return result;
    }

    private ArgumentSource tryLookup(String name, int style, boolean strict) {
        ArgumentSource result = null;
        try {
            result = this.getFontSource().findFont(this.getFontSource().mapFontName(name), style, strict);
        } catch (Exception ex) {
            result = null;
        }
        return result;
    }

    @Override
    public ArgumentSource findFontExact(String name, int style, boolean strict) throws Exception {
        // The probe's result is discarded; on a hit the primary is queried again with the unmapped
        // name.
        if (!this.useFallback || this.tryLookup(name, style, strict) != null) {
            return this.getFontSource().findFontExact(name, style, strict);
        }
        return FontRegistry.getInstance().findFontExact(name, style, strict);
    }

    @Override
    public Font createFont(String name, int style, float size, boolean strict) throws Exception {
        if (!this.useFallback || this.tryLookup(name, style, strict) != null) {
            return this.getFontSource().createFont(name, style, size, strict);
        }
        return FontRegistry.getInstance().createFont(name, style, size, strict);
    }

    @Override
    public TextFont getFontMetrics(String name, float size, int style) throws Exception {
        // The probe runs with strict false because metrics take no strict argument.
        if (!this.useFallback || this.tryLookup(name, style, false) != null) {
            return this.getFontSource().getFontMetrics(name, size, style);
        }
        return FontRegistry.getInstance().getFontMetrics(name, size, style);
    }

    @Override
    public ArgumentSource findFontByIndex(int index, int flags) throws Exception {
        // Unlike the name-based methods, exceptions from the primary propagate here; only a null
        // result reaches the registry.
        ArgumentSource result = this.getFontSource().findFontByIndex(index, flags);
        if (this.useFallback && result == null) {
            result = FontRegistry.getInstance().findFontByIndex(index, flags);
        }
        return result;
    }

    @Override
    public ArgumentSource findFontByName(int index, String name) throws Exception {
        ArgumentSource result = this.getFontSource().findFontByName(index, name);
        if (this.useFallback && result == null) {
            result = FontRegistry.getInstance().findFontByName(index, name);
        }
        return result;
    }

    @Override
    public String mapFontName(String name) {
        // Style 0 and strict false are used for the probe since no style is given.
        if (!this.useFallback || this.tryLookup(name, 0, false) != null) {
            return this.getFontSource().mapFontName(name);
        }
        return FontRegistry.getInstance().mapFontName(name);
    }
}
