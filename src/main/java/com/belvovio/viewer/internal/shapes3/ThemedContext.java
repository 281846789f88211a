/*
 * Context base that holds a ThemeOverrides object created in the constructor. It exposes that
 * object as the group editor, its cache as the format provider, and its non-emptiness as the
 * grouped flag. applyFormat copies a tag's colour scheme into the overrides and its extra-colour
 * tracking into the store. The text format is found once through an ancestor lookup and cached.
 * newStore falls back from the own store to the parent format's store, then to sharedStore.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;

public abstract class ThemedContext extends ContextBase implements ShapeGroupOwner {
    private ThemeOverrides theme;

    private TextFormatProvider textFormatCache;

    @Override
    public final ShapeGroupEditor getGroupEditor() {
        return theme;
    }

    @Override
    public final void setGroupEditor(ShapeGroupEditor value) {
        // theme is set in the constructor, so its owner is available here; a null editor or one
        // whose owner is a different object is rejected.
        if (value == null || value.getOwner() != theme.getOwner()) {
            throw new ArgumentException2("Assined theme must be from the same presentation and must not be null.");
        }

        theme = (ThemeOverrides)value;
    }

    @Override
    public final FormatProvider getFormatProvider() {
        return theme.getCache();
    }

    @Override
    public final boolean isGrouped() {
        return !theme.isEmpty();
    }

    @Override
    public final void applyFormat(Tag format) {
        theme.getOrCreateColorScheme().copyFrom((ColorTheme) format.getFillFormat());
        // The tracking flag is copied before the check below, so the extra colours are copied only
        // when the source tracks them.
        getStore().setTracking(((ExtraColorScheme) format).getExtraColorsSource().isTracking());
        if (getStore().isTracking()) {
            getStore().copyFrom(((ExtraColorScheme) format).getExtraColorsSource());
        }

    }

    ThemedContext(Copyable owner) {
        super(owner);
        theme = new ThemeOverrides(this);
    }

    abstract TextFormatProvider getParentFormat();

    /**
     * The lookup writes into a one-element array; if it finds nothing the cache stays null and the
     * lookup runs again on the next call.
     */
    final TextFormatProvider getOrCreateFormat() {
        if (textFormatCache == null) {
            TextFormatProvider[] tempRef_textFormatCache = new TextFormatProvider[] {textFormatCache};
            AncestorLookup.findAncestorOfType(TextFormatProvider.class, copy(), tempRef_textFormatCache);
            textFormatCache = tempRef_textFormatCache[0];
        }

        return textFormatCache;
    }

    @Override
    ColorMap newStore() {
        return getStore().isTracking() ? getStore() : resolveParentStore();
    }

    private ColorMap resolveParentStore() {
        // Without a parent format the shared store is returned; otherwise the parent's newStore
        // makes the same choice one level up.
        return getParentFormat() != null ? ((ContextBase)TextFormatBase.resolveFormat(getParentFormat())).newStore() : sharedStore;
    }
}
