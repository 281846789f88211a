/*
 * Transfers a theme's twelve colors, its name and its extension list between a ColorScheme and a
 * Theme element. apply writes from the theme into the scheme, and extract reads the scheme back
 * into the theme. Both pair the same getters, mapping dk, lt, hlink and folHlink to Dark, Light,
 * Hyperlink and FollowedHyperlink.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.Theme;

class StyleApplier {
    /**
     * Copies the custom theme's colors, name and extension list to the color scheme
     */
    public static void apply(ColorScheme themeManager, Theme customTheme) {
        // A null theme leaves the scheme unchanged.
        if (customTheme == null) {
            return;
        }

        ColorTransforms.applyColorValue(themeManager.getAccent1(), customTheme.getAccent1());
        ColorTransforms.applyColorValue(themeManager.getAccent2(), customTheme.getAccent2());
        ColorTransforms.applyColorValue(themeManager.getAccent3(), customTheme.getAccent3());
        ColorTransforms.applyColorValue(themeManager.getAccent4(), customTheme.getAccent4());
        ColorTransforms.applyColorValue(themeManager.getAccent5(), customTheme.getAccent5());
        ColorTransforms.applyColorValue(themeManager.getAccent6(), customTheme.getAccent6());
        ColorTransforms.applyColorValue(themeManager.getDark1(), customTheme.getDk1());
        ColorTransforms.applyColorValue(themeManager.getDark2(), customTheme.getDk2());
        ColorTransforms.applyColorValue(themeManager.getFollowedHyperlink(), customTheme.getFolHlink());
        ColorTransforms.applyColorValue(themeManager.getHyperlink(), customTheme.getHlink());
        ColorTransforms.applyColorValue(themeManager.getLight1(), customTheme.getLt1());
        // The casts that follow require themeManager to be a ColorSchemeImpl, and the extension
        // list is stored on its font scheme rather than on the color scheme object.
        ColorTransforms.applyColorValue(themeManager.getLight2(), customTheme.getLt2());
        ((ColorSchemeImpl) themeManager).setName(customTheme.getName());
        ((ColorSchemeImpl) themeManager).getFontScheme().setExtLst(customTheme.getExtLst());
    }

    /**
     * Copies the color scheme's colors, name and extension list to the custom theme
     */
    public static void extract(ColorScheme themeManager, Theme customTheme) {
        // Unlike apply there is no null check, so customTheme must be non-null; colors go through
        // applyColorOrDefault instead of applyColorValue.
        ColorTransforms.applyColorOrDefault(themeManager.getAccent1(), customTheme.getAccent1());
        ColorTransforms.applyColorOrDefault(themeManager.getAccent2(), customTheme.getAccent2());
        ColorTransforms.applyColorOrDefault(themeManager.getAccent3(), customTheme.getAccent3());
        ColorTransforms.applyColorOrDefault(themeManager.getAccent4(), customTheme.getAccent4());
        ColorTransforms.applyColorOrDefault(themeManager.getAccent5(), customTheme.getAccent5());
        ColorTransforms.applyColorOrDefault(themeManager.getAccent6(), customTheme.getAccent6());
        ColorTransforms.applyColorOrDefault(themeManager.getDark1(), customTheme.getDk1());
        ColorTransforms.applyColorOrDefault(themeManager.getDark2(), customTheme.getDk2());
        ColorTransforms.applyColorOrDefault(themeManager.getFollowedHyperlink(), customTheme.getFolHlink());
        ColorTransforms.applyColorOrDefault(themeManager.getHyperlink(), customTheme.getHlink());
        ColorTransforms.applyColorOrDefault(themeManager.getLight1(), customTheme.getLt1());
        ColorTransforms.applyColorOrDefault(themeManager.getLight2(), customTheme.getLt2());
        customTheme.setName(((ColorSchemeImpl) themeManager).getName());
        // Reads the extension list from the font scheme, the same place apply writes it, so both
        // methods move the list through the same object.
        customTheme.setExtLst(((ColorSchemeImpl) themeManager).getFontScheme().getExtLst());
    }
}
