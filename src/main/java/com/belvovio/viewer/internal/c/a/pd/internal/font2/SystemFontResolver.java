/*
 * Finds fonts in font folders and in registered font files by building a FontProvider over them on
 * first use. The provider is created lazily under a lock and cached in a volatile field; changing
 * the folders discards it, so the next lookup rebuilds it from the current folders and files.
 * findFont consults FontManager between a non-recursive and a flag-controlled open, and
 * findAnyFont falls back to the locator's folders and caches that result. A single shared instance
 * backs getInstance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SystemFonts2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

public class SystemFontResolver extends FontResolver {

    private final FontLocator                 folderSource;
    /**
     * Font files added by path; each provider built afterwards lists them ahead of the scanned
     * files.
     */
    private final GenericList<FileFontSource> fontFiles    = new GenericList<FileFontSource>();
    private       String                      defaultFamily;
    private       boolean                     scanRecursive;
    /**
     * Guards the folders, the recursion flag, provider replacement, cachedDefault and additions to
     * fontFiles.
     */
    private final Object                      lock         = new Object();
    private       String[]                    fontsFolders;
    private       boolean                     recursive;
    /**
     * Result of the last findAnyFont fallback; cleared whenever the folders change.
     */
    private       OpenTypeFont                cachedDefault;
    /**
     * Volatile so getResolver can read it without locking; null means it must be rebuilt.
     */
    private volatile FontProvider             resolver;

    public SystemFontResolver() {
        this(new PlatformFontLocator());
        // Set after construction, so the no-argument resolver and the shared instance open fonts
        // with recursive scanning.
        setScanRecursive(true);
    }

    public SystemFontResolver(FontLocator folderSource) {
        this.folderSource = folderSource;
        try {
            reset();
        } catch (ArgumentException2 ae) {
        }
    }

    public SystemFontResolver(SystemFontResolver source) {
        this();
        // Copies the folders through the getter, which returns a clone, and marks them recursive
        // whatever the source's flag was.
        setFontsFolders(source.getFontsFolders(), true);
        defaultFamily = source.defaultFamily;
    }

    public String getDefaultFamily() {
        return defaultFamily;
    }

    public void setDefaultFamily(String value) {
        this.defaultFamily = value;
    }

    /**
     * @return Platform-specific default font folder(s).
     */
    public String[] getSystemFolders() {
        return this.folderSource.getFontFolders();
    }

    /**
     * Sets location of the fonts folder.
     *
     * @param value Folder containing font files.
     */
    public void setFontsFolder(String value) {
        setFontsFolders(new String[]{value}, false);
    }

    /**
     * Sets location of the font folders.
     *
     * @param value     Array of folders containing font files.
     */
    public void setFontsFolders(String[] value, boolean recursive) {
        if (value == null) {
            throw new ArgumentNullException2("fontsFolders");
        }
        synchronized (lock) {
            this.fontsFolders = value;
            this.recursive = recursive;
            // Dropping the provider and the cached default makes the next lookup rebuild from the
            // new folders.
            this.resolver = null;
            cachedDefault = null;
        }
    }

    public String[] getFontsFolders() {
        return fontsFolders.clone();
    }

    /**
     * If the default family is set by the user, that value will get overwritten on reset.
     */
    public void reset() {
        setFontsFolders(this.folderSource.getFontFolders(), true);
        // Registered font files are dropped too; the provider was already invalidated by
        // setFontsFolders just before.
        this.fontFiles.clear();
        defaultFamily = this.folderSource.getDefaultFontName();
    }

    /**
     * Finds the specific font.
     *
     * @param familyName Font family name.
     * @param style      Font style.
     */
    @Override
    public OpenTypeFont findFont(String familyName, int style) {
        // The first try does not scan recursively; the last one uses the scanRecursive flag, and
        // is reached only when the provider and FontManager both miss.
        OpenTypeFont font = getResolver().openFont(familyName, style, false);
        if (font != null) {
            return font;
        }
        if (!com.belvovio.viewer.internal.c.a.pd.internal.font2.FontManager.isInstanceReleased()) {
            font = com.belvovio.viewer.internal.c.a.pd.internal.font2.FontManager.getInstance().findFont(familyName, style);

            if (font != null) {
                return font;
            }
        }
        return getResolver().openFont(familyName, style, isScanRecursive());
    }

    /**
     * Adds font file substitute.
     *
     * @param path     Path to the font file.
     * @param fontName Name of the font.
     */
    public void addFontSubstitute(String path, String fontName) {
        synchronized (lock) {
            // Duplicate paths, compared after normalization, are ignored.
            if (findFontFile(path) != null) {
                return;
            }
            FileFontSource font = new FileFontSource();
            font.setName(fontName);
            font.setPath(StringHelper.normalize(path));
            // A provider built earlier does not contain this file; it appears once setFontsFolders
            // or reset has discarded the cached provider.
            fontFiles.addItem(font);
        }
    }

    /**
     * Searches the added font files.
     *
     * @param path Path to match.
     */
    public FileFontSource findFontFile(String path) {
        String search = StringHelper.normalize(path);
        for (FileFontSource item : this.fontFiles) {
            if (StringHelper.isEqual(item.getPath(), search)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Finds default font for the given style.
     *
     * @param style Required style.
     * @return Best match for the given style.
     */
    @Override
    public OpenTypeFont findDefaultFont(int style) {
        // Opens the default family, which reset takes from the locator unless it was changed with
        // setDefaultFamily.
        return getResolver().openFont(defaultFamily, style, isScanRecursive());
    }

    /**
     * Finds any font available.
     *
     * @return General fallback font to ensure that the text gets drawn.
     */
    @Override
    public OpenTypeFont findAnyFont() {
        OpenTypeFont result = getResolver().findAnyFont();
        if (result == null) {
            // Only a provider miss enters the locked fallback, and the font found there is reused
            // by later misses until the folders change.
            synchronized (lock) {
            if (cachedDefault == null) {
                String[] folders = this.fontsFolders;
                boolean recursive = this.recursive;
                // Only folders and the recursion flag are switched; the default family and added
                // font files are left as they are.
                setFontsFolders(this.folderSource.getFontFolders(), true);
                result = findDefaultFont(0);
                if (result == null) {
                    result = getResolver().openFont(SystemFonts2.getDefaultFont().getFamily().getName(),
                            0, isScanRecursive());
                }
                this.cachedDefault = result;
                setFontsFolders(folders, recursive);
                // restoring the folders clears the cache, so keep the found font
                this.cachedDefault = result;
            } else {
                result = cachedDefault;
            }
            }
        }
        return result;
    }

    private FontProvider getResolver() {
        // Double-checked: the volatile read skips the lock once a provider exists, and the second
        // read under the lock keeps two threads from both storing a new one.
        FontProvider current = resolver;
        if (current == null) {
            synchronized (this.lock) {
                current = resolver;
                if (current == null) {
                    current = buildResolver();
                    resolver = current;
                }
            }
        }
        return current;
    }

    private FontProvider buildResolver() {
        String[] folders;
        boolean recursive;
        // Folders and flag are read together so they come from the same setFontsFolders call.
        synchronized (this.lock) {
            folders = this.getFontsFolders();
            recursive = this.recursive;
        }
        Dictionary3<String, String> fileMap = new Dictionary3<String, String>();
        // Blank entries are skipped; files from all folders are merged into one map keyed by path,
        // so a file reached twice is listed once.
        for (String folder : folders) {
            if (!TextUtils.hasText(folder)) {
                continue;
            }
            scanFolder(folder, recursive, fileMap);
            if (FontPaths.getPlatformId() == 0) {
                for (String systemFont : this.folderSource.getFontFolders()) {
                    if (StringHelper.isEqual(systemFont, folder)) {
                        break;
                    }
                }
            }
        }
        GenericList<FontSource2> sources = new GenericList<FontSource2>();
        for (FileFontSource item : this.fontFiles) {
            sources.addItem(item);
        }
        for (String key : fileMap.getKeys()) {
            sources.addItem(new FileFontSource2(key));
        }
        FontSource2[] sourceList = sources.toArray(new FontSource2[0]);
        return createResolver(sourceList);
    }

    /**
     * Subclasses can return a different provider for the same sources.
     */
    protected FontProvider createResolver(FontSource2[] sourceList) {
        return new FontSubstitutor(sourceList);
    }

    private static void scanFolder(String folder, boolean recursive, Dictionary3<String, String> destination) {
        try {
            // Every file is recorded without checking its type; if listing throws a runtime
            // exception, the scan of that folder ends and what was already added is kept.
            for (String file : Directory3.getFiles(folder)) {
                destination.set_Item(file, file);
            }

            if (recursive) {
                String[] directories = Directory3.getDirectories(folder);
                for (String item : directories) {
                    scanFolder(item, true, destination);
                }
            }
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Created when the class is initialized, using the platform locator and recursive scanning.
     */
    private static final SystemFontResolver instance = new SystemFontResolver();

    public static SystemFontResolver getInstance() {
        return instance;
    }

    /**
     * Returns the list itself, so additions made through it skip addFontSubstitute's duplicate
     * check.
     */
    public GenericList<FileFontSource> getFontFiles() {
        return fontFiles;
    }

    public boolean isScanRecursive() {
        return scanRecursive;
    }

    /**
     * Affects only the open calls that pass isScanRecursive, not the folder scan, which uses the
     * flag given to setFontsFolders.
     */
    public void setScanRecursive(boolean scanRecursive) {
        this.scanRecursive = scanRecursive;
    }
}
