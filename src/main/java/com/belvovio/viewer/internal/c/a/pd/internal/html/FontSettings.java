/*
 * Reads and sets the font folders of the searcher returned by FontFolderSearcher.getInstance().
 * The class holds no state of its own, and every setter ends in the two-argument setFontFolders.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontFolderSearcher;

public class FontSettings {

    public final String[] getFontFolders()
    {
        return FontFolderSearcher.getInstance().getFontFolders();
    }

    public final void setFontFolder(String folderPath)
    {
        // A single path becomes a one-element array, with overwriteInstalledFonts set to false.
        setFontFolders(new String[] { folderPath });
    }

    public final void setFontFolder(String folderPath, boolean overwriteInstalledFonts)
    {
        setFontFolders(new String[] { folderPath }, overwriteInstalledFonts);
    }

    public final void setFontFolders(String[] folderPaths )
    {
        setFontFolders(folderPaths, false);
    }

    public final void setFontFolders(String[] folderPaths, boolean overwriteInstalledFonts)
    {
        // The caller's array goes through ArrayUtil.wrap(...).deepClone() and a cast back to
        // String[] before reaching the searcher.
        FontFolderSearcher.getInstance().setFontFolders(TypeHelper.cast(ArrayUtil.wrap((Object) folderPaths).deepClone(), String[].class), overwriteInstalledFonts);
    }
}
