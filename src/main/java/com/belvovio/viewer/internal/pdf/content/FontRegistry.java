/*
 * Process-wide FontLookup singleton that lazily builds a CompositeFontManager from system font
 * directories, custom font sources, or both. At construction, a non-blank font-directory property
 * read through EnvironmentUtil replaces the system fonts with those directories. getFontSource
 * builds the manager once with double-checked locking on a volatile field. setCustomFonts clears
 * that field under the same lock, so the next access rebuilds it from the current lists.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.core.common.imaging.compat.system.collections.ListUtils;
import com.belvovio.viewer.internal.core.common.imaging.pdf.util.EnvironmentUtil;
import java.util.ArrayList;

public class FontRegistry extends FontLookup {

    private final Object lock = new Object();

    private StreamSource2[] systemFonts;
    private StreamSource2[] customFonts;
    /**
     * Cleared only by the constructor when the environment supplies font directories. After that,
     * system directories are never listed.
     */
    private boolean useSystemFonts = true;
    /**
     * Once true, setCustomFonts calls without overrideExisting have no effect.
     */
    private boolean customLoaded = false;
    /**
     * Null means the manager is built on the next getFontSource call. The field is volatile so the
     * unlocked first read sees a fully built manager.
     */
    private volatile FontManager fontSource;

    private static final FontRegistry instance = new FontRegistry();

    /**
     * Any exception from reading the environment is swallowed, which leaves the system fonts in
     * use.
     */
    private FontRegistry() {
        // custom font directories from the environment replace the system fonts
        try {
            StreamSource2[] fonts = loadFontDirectories();
            if (fonts != null) {
                this.customFonts = fonts;
                this.fontSource = null;
                this.useSystemFonts = false;
                this.customLoaded = true;
            }
        } catch (Exception e) {
        }
    }

    private static StreamSource2[] loadFontDirectories() {
        String fDirs = EnvironmentUtil.getProperty("Aspose.Cells.FontDirExc");

        // A missing or blank property returns null and keeps system fonts. Otherwise each entry of
        // the split path list becomes one FileFont.
        if (null != fDirs && fDirs.trim().length() != 0) {
            ArrayList dirsList = new ArrayList();
            EnvironmentUtil.splitPathList(fDirs, false, dirsList);
            StreamSource2[] customFonts = new StreamSource2[dirsList.size()];

            int p = 0;
            for (Object o : dirsList) {
                String dir = (String) o;
                customFonts[p++] = new FileFont(dir);
            }

            return customFonts;
        }

        return null;
    }

    private void loadSystemFonts() {
        ArrayList<String> sysDirs = EnvironmentUtil.listSystemFontDirs();

        systemFonts = new StreamSource2[sysDirs.size()];
        int p = 0;
        for (String path : sysDirs) {
            systemFonts[p++] = new FileFont(path);
        }
    }

    @Override
    protected FontManager getFontSource() {
        // Reads once without the lock and again inside it, so only one thread builds the manager.
        // The local copy is returned even if another thread clears the field afterwards.
        FontManager source = this.fontSource;
        if (source == null) {
            synchronized (lock) {
                source = this.fontSource;
                if (source == null) {
                    source = buildFontSource();
                    this.fontSource = source;
                }
            }
        }

        return source;
    }

    private FontManager buildFontSource() {
        ArrayList sources = new ArrayList();

        // System sources are added before custom ones, so the composite receives them first. The
        // system directory list is loaded only on the first build that needs it.
        if (this.useSystemFonts) {
            if (systemFonts == null) {
                loadSystemFonts();
            }
            
            if( systemFonts != null )
                for (StreamSource2 f : systemFonts) {
                    ListUtils.add(sources, f);
                }
        }

        if (this.customFonts != null) {
            for (StreamSource2 f : customFonts) {
                ListUtils.add(sources, f);
            }
        }

        StreamSource2[] f = new StreamSource2[sources.size()];
        for (int i = 0; i < sources.size(); i++) {
            f[i] = (StreamSource2) sources.get(i);
        }

        return new CompositeFontManager(f);
    }

    public void setCustomFonts(StreamSource2[] fonts, boolean overrideExisting) {
        // synchronize access to custom font sources
        if (!this.customLoaded || overrideExisting) {
            synchronized (lock) {
                this.customFonts = fonts;
                if (overrideExisting) {
                    this.customLoaded = true;
                }

                // re-create font source for next access
                this.fontSource = null;
            }
        }
    }

    public static FontRegistry getInstance() {
        return instance;
    }
}
