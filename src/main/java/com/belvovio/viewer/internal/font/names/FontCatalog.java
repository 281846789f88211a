/*
 * Keeps one shared list of font folders and lazily builds a FontResolver over every file found in
 * them. setFolders swaps the folder list under the lock and drops the current resolver, so the
 * next getResolver call rebuilds it. getFont and getFontByName both pass straight through to that
 * resolver. buildResolver snapshots the folders, walks each one and collects file paths into a
 * key/value store, wraps each collected key in a NamedFontSource and hands the array to a new
 * FontResolver. The private constructor seeds the folders from the system font locator.
 */
package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.render.engine.shared.common.collections.KeyValueStore;
import com.belvovio.viewer.internal.render.engine.shared.common.collections2.Operators;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.io.Directory2;
import com.belvovio.viewer.internal.render.engine.shared.common.misc.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.text2.Fonts;
import com.belvovio.viewer.internal.c.a.a.c.text2.PlatformInfo;
import com.belvovio.viewer.internal.c.a.a.c.text2.Strings;
import com.belvovio.viewer.internal.c.a.a.c.text2.SystemFontLocator;

import java.util.Iterator;

public class FontCatalog extends FontProvider {
    private final Object lock = new Object();
    private FontFace defaultFace;
    private String[] fontFolders;
    private boolean recursive;
    private volatile FontResolver resolver;
    /**
     * Created eagerly when the class loads, so the constructor's folder lookup runs once, before
     * the first getInstance call.
     */
    private static final FontCatalog instance = new FontCatalog();

    private FontCatalog() {
        try {
            // Runtime failures are swallowed so class initialization cannot fail; fontFolders then
            // stays unset until setFolders is called.
            loadSystemFolders();
        } catch (RuntimeException ignored) {

        }
    }

    public final void setFolders(String[] folders, boolean recursive) {
        // Only null is rejected; an empty array is accepted and later yields a resolver with no
        // sources.
        if (folders == null)
            throw new ArgumentNullException2("fontsFolders");

        synchronized (lock) {
            fontFolders = folders;
            this.recursive = recursive;
            // Clearing resolver forces getResolver to rebuild from the new folders on its next
            // call; defaultFace is reset under the same lock.
            resolver = null;
            defaultFace = null;
        }
    }

    public final String[] getFontFolders() {
        return Operators.castAs(SystemArray.wrapVector(fontFolders).deepClone(), String[].class);
    }


    public final void loadSystemFolders() {
        setFolders(SystemFontLocator.getInstance().getFontDirectories(), true);
    }

    @Override
    public FontFace getFont(String fontName, int style) {
        return getResolver().resolveFace(fontName, style);
    }

    @Override
    public FontFamily2 getFontByName(String fontName) {
        return getResolver().getFamily(fontName);
    }

    /**
     * Double-checked locking: the volatile field is read once without the lock, then re-read
     * inside it, so concurrent first callers build only one resolver. buildResolver runs while the
     * lock is held and takes the same lock again, which Java monitors allow.
     */
    public FontResolver getResolver() {
        FontResolver current = resolver;
        if (current == null) {
            synchronized (lock) {
                current = resolver;
                if (current == null) {
                    current = buildResolver();
                    resolver = current;

                }
            }
        }
        return current;
    }

    private FontResolver buildResolver() {
        String[] folders;
        boolean recursive;
        // Folders and the recursive flag are read together under the lock so a concurrent
        // setFolders cannot leave a mix of old and new settings.
        synchronized (lock) {
            folders = getFontFolders();
            recursive = this.recursive;
        }

        KeyValueStore index = Fonts.createDefaultSource();

        for (String folder : folders) {
            // Entries that Strings.isNotEmpty rejects are skipped entirely, including the
            // system-folder check.
            if (Strings.isNotEmpty(folder)) {
                indexFolder(folder, recursive, index);
                // When PlatformInfo reports kind 0 and the folder matches a locator directory by
                // isSamePath, the locator also loads into the same store. The break limits this to
                // one loadFonts call per matching folder, but two matching folders call it twice.
                if (PlatformInfo.platformKind() == 0) {
                    String[] systemFolders = SystemFontLocator.getInstance().getFontDirectories();
                    for (String systemFolder : systemFolders)
                        if (StringUtils.isSamePath(systemFolder, folder)) {
                            SystemFontLocator.getInstance().loadFonts(index);
                            break;
                        }
                }
            }
        }

        ArrayList2 sources = new ArrayList2();
        // Each key in the store becomes one NamedFontSource; the values are not read.
        Iterator iterator = index.keys().iterator();
        try {
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                sources.add(new NamedFontSource(name));
            }
        } finally {
            // Runs in finally so a Disposable iterator is released even if building a source
            // throws.
            if (Operators.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        FontSource2[] srcArr = (FontSource2[]) sources.toArray(new FontSource2[0]);
        return new FontResolver(srcArr);
    }

    /**
     * Stores each file path as both key and value, then recurses with includeSubfolders fixed to
     * true. A RuntimeException at any level is swallowed: entries already added stay, and the rest
     * of that folder is skipped.
     */
    private static void indexFolder(String folder, boolean includeSubfolders, KeyValueStore fileTable) {
        try {
            for (String path : Directory2.getFiles(folder)) {
                fileTable.set(path, path);
            }

            if (includeSubfolders) {
                for (String subfolder : Directory2.getDirectories(folder)) {
                    indexFolder(subfolder, true, fileTable);
                }
            }
        } catch (RuntimeException ignored) {

        }
    }

    public static FontCatalog getInstance() {
        return instance;
    }
}
