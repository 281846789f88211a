/*
 * Forwards font requests to the SystemFontResolver singleton. One static method extends the
 * resolver's list of font folders. The other methods pass family, height, flags and extra options
 * through unchanged and return the resolver's font object or its OpenTypeFont lookup result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing5;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

public class FontHelper2 {
    /**
     * Builds a new array with the resolver's current folders first and the given paths after them,
     * so {A, B} plus {C} becomes {A, B, C}. Duplicates are not removed, and a null array throws
     * NullPointerException at paths.length.
     */
    public static void addFontDirectories(String[] paths) {
        String[] currentFonts = SystemFontResolver.getInstance().getFontsFolders();
        String[] newFonts = new String[currentFonts.length + paths.length];
        System.arraycopy(currentFonts, 0, newFonts, 0, currentFonts.length);
        System.arraycopy(paths, 0, newFonts, currentFonts.length, paths.length);
        SystemFontResolver.getInstance().setFontsFolders(newFonts, true);
    }

    public static DrRectangle createFont(String family, float height, int flags) {
        return SystemFontResolver.getInstance().createFont(family, height, flags);
    }

    public DrRectangle createFontWithFlags(String family, float height, int flags, int option) {
        return SystemFontResolver.getInstance().createFont(family, height, flags, option);
    }

    public DrRectangle createFontWithFamily(String family, float height, int flags, String familyName) {
        return SystemFontResolver.getInstance().createFont(family, height, flags, familyName);
    }

    public DrRectangle createFontWithFamilyAndFlags(String family, float height, int flags, String familyName, int option) {
        return SystemFontResolver.getInstance().createFont(family, height, flags, familyName, option);
    }

    public OpenTypeFont createFontSource(String familyName, int flags, String fontType) {
        return SystemFontResolver.getInstance().findFontWithFallback(familyName, flags, fontType);
    }
}
