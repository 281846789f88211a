/*
 * Holds one process-wide set of font services, created eagerly in the static initializer with
 * default provider, mapper and charset resolver implementations. All callers share the same
 * instance, so a setter call replaces that service for every later getter call. The charset
 * resolver has no setter and stays at its default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class FontServiceLocator {
    private static FontServiceLocator instance;
    private FontProvider fontProvider;
    private FontMapper fontMapper;
    private CharsetResolver charsetResolver;

    static {
        FontServiceLocator.instance = new FontServiceLocator();
    }

    public static FontServiceLocator getInstance() {
        return FontServiceLocator.instance;
    }

    private FontServiceLocator() {
        this.fontProvider = new DefaultFontProvider();
        this.fontMapper = new DefaultFontMapper();
        this.charsetResolver = new DefaultCharsetResolver();
    }

    public FontProvider getFontProvider() {
        return this.fontProvider;
    }

    public void setFontProvider(FontProvider fontProvider) {
        this.fontProvider = fontProvider;
    }

    public FontMapper getFontMapper() {
        return this.fontMapper;
    }

    public void setFontMapper(FontMapper fontMapper) {
        this.fontMapper = fontMapper;
    }

    public CharsetResolver getCharsetResolver() {
        return this.charsetResolver;
    }
}
