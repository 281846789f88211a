/*
 * Manages a master slide's theme: it owns a MasterTheme and an overridden flag. getEffectiveTheme
 * returns the master's own theme when the flag is set, and the presentation's theme otherwise.
 * setTheme accepts only a non-null MasterTheme from the same document. The constructor turns store
 * tracking on, so newStore returns the manager's own store.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;

public class MasterThemeManager extends ContextBase implements ThemeRequest {
    private MasterTheme theme = new MasterTheme(this);

    private boolean overridden;

    @Override
    public final Theme2 getTheme() {
        return theme;
    }

    @Override
    public final void setTheme(Theme2 value) {
        // Rejects null and themes from another document before the cast below.
        if (value == null || value.getDocument() != theme.getDocument()) {
            throw new ArgumentException2("Assined theme must be from the same presentation and must not be null.");
        }
        // Any Theme2 that is not a MasterTheme fails this cast.
        theme = (MasterTheme) value;
    }

    private Theme2 getInheritedTheme() {
        // The inherited theme comes from the view properties of the parent slide's settings.
        return getParentSlide().getSettings().getViewProperties();
    }

    final Theme2 getEffectiveTheme() {
        return isOverridden() ? getTheme() : getInheritedTheme();
    }

    @Override
    public final FormatProvider getDefaultTextStyle() {
        return ((MasterTheme) theme).getCache();
    }

    @Override
    public final boolean isOverridden() {
        return overridden;
    }

    @Override
    public final void setOverridden(boolean value) {
        // Only when enabling, and only if the theme has no name, it is named after the inherited
        // theme: "Blue" becomes "Blue overriden". Disabling keeps the name.
        if (value && (theme.getName() == null || "".equals(theme.getName()))) {
            theme.setName(StringUtil.concat(getInheritedTheme().getName(), " overriden"));
        }
        overridden = value;
    }

    @Override
    public final void copyFrom(Tag obj) {
        ((ColorTheme) theme.getFillFormat()).copyFrom((ColorTheme) obj.getFillFormat());
        // obj must be an ExtraColorScheme, because its extra colours are copied into this
        // manager's store.
        getStore().copyFrom(((ExtraColorScheme) obj).getExtraColorsSource());
    }

    MasterThemeManager(LayoutNode parent) {
        super(parent);
        // Turning tracking on here makes newStore return this manager's own store instead of the
        // shared one.
        getStore().setTracking(true);
    }

    @Override
    ColorMap newStore() {
        return getStore().isTracking() ? getStore() : getDefaultStyles();
    }

    private ColorMap getDefaultStyles() {
        return sharedStore;
    }

    final LayoutNode getParentSlide() {
        // The parent slide is whatever copy returns, cast to LayoutNode.
        return (LayoutNode) copy();
    }
}
