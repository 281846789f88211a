/*
 * Singleton FontProvider that gathers font file paths from configured folders and serves lookups
 * from a FontCache built over them. setFontFolders replaces the folders under a lock and clears
 * the cached set. getFontSet rebuilds the cache lazily, so the first findFont or findFontByName
 * after a change triggers a rescan. buildFontSet snapshots the folder settings, collects file
 * paths into a SourceMap, and wraps each key in a NamedFontEntry.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.shaded.engine.text.core.collections.SourceMap;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.io2.Directory2;
import com.belvovio.viewer.internal.shaded.engine.text.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.fonts.FontFolderLocator;
import com.belvovio.viewer.internal.fonts.PlatformInfo;
import com.belvovio.viewer.internal.fonts.StreamFactory;
import com.belvovio.viewer.internal.fonts.StringHelper;
import com.belvovio.viewer.internal.shaded.engine.text.core.typing.TypeChecks;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class SystemFontProvider extends FontProvider {
    /**
     * Monitor guarding fontFolders, recursive, and the resetting and building of fontSet.
     */
    private final Object lock = new Object();
    private String[] fontFolders;
    private boolean recursive;
    private FontEntry cachedFont;
    /**
     * volatile so that the unlocked first read in getFontSet sees either null or a fully built
     * FontCache.
     */
    private volatile FontCache fontSet;

    private SystemFontProvider() {
        super();
        try {
            loadDefaultFolders();
        } catch (RuntimeException e) {
            // the provider stays usable when the default folders cannot be read
        }
    }

    /**
     * A null array throws; an empty array is accepted and yields a FontCache with no sources. The
     * array is stored as given, not copied.
     */
    public final void setFontFolders(String[] folders, boolean recursive) {
        if (folders == null) {
            throw new ArgumentNullException2("fontsFolders");
        }

        synchronized (lock) {
            this.fontFolders = folders;
            this.recursive = recursive;
            // Clearing fontSet makes the next getFontSet rebuild from the new folders.
            this.fontSet = null;
            this.cachedFont = null;
        }
    }

    public final String[] getFontFolders() {
        // Returns a copy, so callers cannot alter the stored array.
        return fontFolders.clone();
    }

    public final void loadDefaultFolders() {
        setFontFolders(FontFolderLocator.getInstance().getFontFolders(), true);
    }

    @Override
    public FontEntry findFont(String name, int flags) {
        return getFontSet().getFont(name, flags);
    }

    @Override
    public FontFamily2 findFontByName(String familyName) {
        return getFontSet().getFamily(familyName);
    }

    public FontCache getFontSet() {
        FontCache set = fontSet;
        // Double-checked locking: the second read under the lock stops two threads from both
        // building a set.
        if (set == null) {
            synchronized (lock) {
                set = fontSet;
                if (set == null) {
                    // buildFontSet runs while the lock is held; its own synchronized block
                    // re-enters the same monitor, which Java allows.
                    set = buildFontSet();
                    fontSet = set;
                }
            }
        }

        return set;
    }

    private FontCache buildFontSet() {
        String[] folders;
        boolean recursive;

        synchronized (lock) {
            // Copies the folders and the recursive flag together, so the scan uses one consistent
            // pair of settings.
            folders = getFontFolders();
            recursive = this.recursive;
        }

        SourceMap tempStreams = StreamFactory.createDefaultSource();
        for (String fontFolder : folders) {
            if (StringHelper.isNotEmpty(fontFolder)) {
                scanFontFolder(fontFolder, recursive, tempStreams);

                // On platform 0, if the folder is one of the locator's folders, the locator also
                // adds its own fonts to the map; the break makes this happen at most once per
                // scanned folder.
                if (PlatformInfo.getPlatform() == 0) {
                    for (String systemFolder : FontFolderLocator.getInstance().getFontFolders()) {
                        if (Strings.areEqual(systemFolder, fontFolder)) {
                            FontFolderLocator.getInstance().collectFonts(tempStreams);
                            break;
                        }
                    }
                }
            }
        }

        ItemList<FontSource2> sources = new ItemList<FontSource2>();
        // Only the keys are used; each becomes one NamedFontEntry, and keys added by
        // scanFontFolder are the file paths themselves.
        Iterator iterator = tempStreams.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                sources.addItem(new NamedFontEntry(key));
            }
        } finally {
            if (TypeChecks.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return new FontCache((FontSource2[]) sources.toArray(new FontSource2[0]));
    }

    /**
     * Adds every file path in the folder as both key and value, then, if recursive, descends into
     * each subfolder. A RuntimeException is swallowed, so a folder that fails keeps whatever it
     * added before the failure. Because the catch sits inside each recursive call, a failing
     * subfolder does not stop its sibling folders from being scanned.
     */
    private static void scanFontFolder(String folder, boolean recursive, SourceMap tempStreams) {
        try {
            for (String file : Directory2.getFiles(folder)) {
                tempStreams.add(file, file);
            }
            if (recursive) {
                String[] directories = Directory2.getDirectories(folder);
                for (String directory : directories) {
                    scanFontFolder(directory, true, tempStreams);
                }
            }
        } catch (RuntimeException rex) {
        }
    }

    /**
     * Created during class initialisation, which runs the constructor's default-folder setup once.
     */
    private static final SystemFontProvider INSTANCE = new SystemFontProvider();

    public static SystemFontProvider getInstance() {
        return INSTANCE;
    }
}
