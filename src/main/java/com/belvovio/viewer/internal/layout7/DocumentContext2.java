/*
 * Supplies a document's shared resources through ResourceCache, creating several of them on first
 * request. The resource table falls back to a freshly loaded default theme when the document
 * supplied none. The style source falls back to a DefaultStyleSource. The text-effect cache is
 * built from the document's text runs. setPart replaces the table, and passing null makes the next
 * getPart load the default again.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StyleSheet;

final class DocumentContext2 implements ResourceCache {
    private DocumentModel owner;
    private ResourceTable part;
    private DocumentStyleSource styleSheet;
    private TextEffectCache cache;
    private ShapeMeasurer defaults;

    DocumentContext2(DocumentModel document, DocumentStyleSource styles) {
        this.owner = document;
        this.part = document.getParagraphs();
        this.defaults = new ThemeFontResolver(document);
        this.styleSheet = styles;
    }

    /**
     * Each call builds a new ThemeLoader, so the default theme is reloaded whenever the table is
     * null.
     */
    private static Theme createDefaultPart() throws Exception {
        ThemeLoader loader = new ThemeLoader();
        return loader.getTheme();
    }

    @Override
    public final StyleSheet getSchema() {
        // Goes through getStyleSheet so a missing style source is replaced by the default before
        // its sheet is read.
        return this.getStyleSheet().getStyleSheet();
    }

    @Override
    public final ShapeMeasurer getDefaults() {
        return defaults;
    }

    @Override
    public final ResourceTable getPart() throws Exception {
        if (part == null) {
            part = createDefaultPart();
        }

        return part;
    }

    @Override
    public final void setPart(ResourceTable value) {
        this.part = value;
    }

    @Override
    public final DocumentStyleSource getStyleSheet() {
        if (styleSheet == null) {
            styleSheet = new DefaultStyleSource();
        }

        return styleSheet;
    }

    @Override
    public final TextEffectCache getCache() {
        if (cache == null) {
            // Built only once; later changes to the owner's text runs are not reflected unless the
            // cache is recreated.
            cache = new TextEffectCache(owner.getTextRuns());
        }

        return cache;
    }

    @Override
    public final DocumentModel getOwner() {
        return owner;
    }
}
