/*
 * Resolves fonts by scanning font folders and keeps one resolver per thread. Each instance starts
 * with the system folders for the detected platform. setFontFolders replaces the folder list and
 * the recursion flag under lock, and it clears the cached catalog and the fallback font.
 * getSearcher builds the catalog lazily from every file found in the folders, and the lookup
 * methods pass their calls to that catalog. findDefaultFont switches to the system folders for a
 * moment when the catalog yields no font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.font4.FallbackSource;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FontNameRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FontResources;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SystemFonts2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class FontFolderSearcher extends FontResolver {
    /**
     * Candidate folders for platform type 1. A leading "~" is replaced by the user's home
     * directory, and only folders that exist are kept.
     */
    private static final String[] LINUX_FONT_DIRS = new String[] {"/usr/share/fonts",
            "~/.fonts",
            "/usr/local/share/fonts",
            "/usr/X11R6/lib/X11/fonts",
            "/usr/openwin/lib/X11/fonts/TrueType"
    };
    private static final String[] MAC_FONT_DIRS = new String[] {"/Library/Fonts",
            "~/Library/Fonts",
            "/System/Library/Fonts",
            "/System/Folder/Fonts"
    };

    private static final Object staticLock = new Object();

    /**
     * The initializer block sets a value only for the thread that initializes the class. Any other
     * thread reads null until getInstance creates an instance for it.
     */
    @ThreadStatic
    private static ThreadLocal<FontFolderSearcher> threadInstance = new ThreadLocal<FontFolderSearcher>() {{
        set(new FontFolderSearcher());
    }};
    private final Object lock = new Object();

    private String[] fontFolders;

    private boolean recursive;

    private TrueTypeFont fallbackFont;

    private volatile FontCatalog searcher;

    /**
     * After this, the next getInstance call on the calling thread builds a new instance that
     * starts again from the system folders.
     */
    public static void clearThreadInstance() {
        threadInstance.remove();
    }

    /**
     * A RuntimeException from the folder lookup, such as the unknown-system case, is swallowed,
     * and the folder list then stays unset.
     */
    private FontFolderSearcher() {
        try {
            loadSystemFolders();
        } catch (RuntimeException ex) {/* ignore */}
    }

    /**
     * Platform type 0 returns the Windows fonts folder without checking that it exists. Types 1
     * and 2 return only folders that exist, and any other type throws.
     */
    public static String[] getSystemFontFolders() {
        switch (FontResources.getPlatformType()) {
            case 0:
                return new String[] {FontResources.getWindowsFontsDir()};

            case 1:
                return filterExistingFolders(LINUX_FONT_DIRS);

            case 2:
                return filterExistingFolders(MAC_FONT_DIRS);

            default:
                throw new InvalidOperationException2("Unknown operating system.");
        }
    }

    private static String[] filterExistingFolders(String[] items) {
        GenericList<String> result = new GenericList<String>();
        for (String f : items) {
            // For example, "~/.fonts" becomes the home directory followed by "/.fonts".
            if (f.startsWith("~"))
                f = System.getProperty("user.home") + f.substring(1);
            if (Directory3.exists(f))
                result.addItem(f);
        }

        return result.toArray(new String[0]);
    }

    /**
     * Adds every file path in the folder to the dictionary as both key and value, so a path met
     * twice is kept once. With searchSubfolders it recurses into each subfolder. An exception
     * stops only the folder being listed and keeps the paths already added.
     */
    private static void collectFontFiles(String folder, boolean searchSubfolders, Dictionary2<String, String> dictionary) {
        try {
            for (String fontFile : Directory3.getFiles(folder)) {
                if (dictionary.containsKey(fontFile))
                    dictionary.set_Item(fontFile, fontFile);
                else
                    dictionary.addItem(fontFile, fontFile);
            }

            if (searchSubfolders) {
                for (String subFolder : Directory3.getDirectories(folder))
                    collectFontFiles(subFolder, true, dictionary);
            }
        } catch (RuntimeException exception) {/* ignore */}
    }

    /**
     * Returns the calling thread's instance, creating and storing one on its first use.
     */
    public static FontFolderSearcher getInstance() {
        if (threadInstance.get() != null)
            return threadInstance.get();

        threadInstance.set(new FontFolderSearcher());
        return threadInstance.get();
    }

    public void setFontFolder(String fontFolder) {
        setFontFolders(new String[]{fontFolder}, false);
    }

    /**
     * Only a null array is rejected; null or empty entries are skipped later, when the catalog is
     * built. Clearing searcher and fallbackFont makes the next lookup rebuild from the new
     * folders.
     */
    public void setFontFolders(String[] fontFolders, boolean subFolders) {
        if (fontFolders == null)
            throw new ArgumentNullException2("fontsFolders");

        synchronized (lock) {
            this.fontFolders = fontFolders;
            recursive = subFolders;
            searcher = null;
            fallbackFont = null;
        }
    }

    public String[] getFontFolders() {
        // Returns a copy, so callers cannot change the stored array.
        return TypeHelper.cast(ArrayUtil.wrap((Object) fontFolders).deepClone(), String[].class);
    }

    public void loadSystemFolders() {
        setFontFolders(getSystemFontFolders(), true);
    }

    @Override
    public TrueTypeFont findFontByName(String name, int fontStyle) {
        return getSearcher().findFont(name, fontStyle);
    }

    public GenericList<FallbackSource> findFontNames(String name) {
        return getSearcher().getCandidates(name);
    }

    public GenericList<FontFamily2> getAllFontInfos() {
        return getSearcher().getSources();
    }

    public FontFamily2 findFontInfo(String family) {
        return getSearcher().findFamily(family);
    }

    public FallbackSource getDefaultFont() {
        return getSearcher().findFirstCandidate();
    }

    @Override
    public TrueTypeFont findFontByCharset(int charset) {
        return getSearcher().findDefaultFont(charset);
    }

    /**
     * Runs when the catalog finds no font and no fallback is cached. It switches to the system
     * folders, tries charset 0 and then the system icon title font's name, restores the earlier
     * folders and recursion flag, and caches the result. Later calls return that cached font until
     * the folders change.
     */
    @Override
    public TrueTypeFont findDefaultFont() {
        TrueTypeFont defaultFont = getSearcher().findAnyFont();

        if (defaultFont == null) {
            if (fallbackFont == null) {
                String[] oldFolders = this.fontFolders;
                boolean oldRecursive = recursive;

                loadSystemFolders();

                TrueTypeFont systemFont = findFontByCharset(0);
                if (systemFont == null)
                    systemFont = getSearcher().findFont(SystemFonts2.getDefaultFont().getIconTitleFont().getName(), 0);

                fallbackFont = systemFont;
                TrueTypeFont tempFallback = fallbackFont; // setFontFolders resets the fallback font, so keep it here
                // Restoring the folders also drops the catalog built from the system folders, so
                // later lookups scan the caller's folders again.
                this.setFontFolders(oldFolders, oldRecursive);
                defaultFont = tempFallback;
                fallbackFont = defaultFont;
            } else {
                defaultFont = fallbackFont;
            }
        }

        return defaultFont;
    }

    private FontCatalog getSearcher() {
        // Double-checked lazy build: the volatile field is read once without locking, then checked
        // again under lock. Only one catalog is therefore built after each folder change.
        FontCatalog current = searcher;
        if (current == null) {
            synchronized (lock) {
                current = searcher;
                if (current == null)
                    searcher = current = buildSearcher();
            }
        }

        return current;
    }

    /**
     * The folders and flag are copied under lock, so the scan works from one consistent snapshot
     * of both.
     */
    private FontCatalog buildSearcher() {
        String[] folders;
        boolean searchRecursive;

        synchronized (lock) {
            folders = getFontFolders();
            searchRecursive = recursive;
        }

        Dictionary2<String, String> fontFiles = FontNameRegistry.createNameMap();

        for (String folder : folders) {
            // Null or empty folder entries are skipped.
            if (Utils.isNotNullOrEmpty(folder))
                collectFontFiles(folder, searchRecursive, fontFiles);
        }

        GenericList<FontSource2> sources = new GenericList<FontSource2>();
        Iterator iterator = fontFiles.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String sourceFile = (String)iterator.next();
                // One source is made for each distinct collected path, in the map's key order.
                sources.addItem((new FileFontSource(sourceFile)));
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        return new FontCatalog(sources.toArray(new FontSource2[0]));
    }
}
