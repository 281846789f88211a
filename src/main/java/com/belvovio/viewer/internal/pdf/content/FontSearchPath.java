/*
 * Builds a FontManager from the files found under the configured folders plus fonts registered as
 * base64 data. getFontSource builds that index lazily with double-checked locking on the volatile
 * fontIndex. setFontFolders and registerFont drop the index under the same lock, so the next
 * lookup rescans. In the built index the registered fonts come first and the folder files after
 * them.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.core.rendering.common.pdf.util.Countable;
import com.belvovio.viewer.internal.core.rendering.common.system.lang.StringUtils;
import com.belvovio.viewer.internal.core.rendering.common.system.lang.collections.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Font source built from font folders plus fonts registered as base64 data. The scanned index is
 * cached until the folder settings change or a new font is registered.
 */
public class FontSearchPath extends FontLookup {

    private final ArrayList embeddedFonts = new ArrayList();
    private String defaultFontName;
    private final Object lock = new Object();
    /**
     * Holds the caller's array reference as passed; getFontFolders hands out copies instead.
     */
    private String[] fontFolders;
    private boolean searchRecursively;
    private volatile FontManager fontIndex;
    private ArgumentSource cachedFontMap;
    private static final FontSearchPath DEFAULT = new FontSearchPath();

    /**
     * Exceptions from resetDefaults are swallowed, so construction never fails, including for the
     * static DEFAULT instance.
     */
    public FontSearchPath() {
        try {
            resetDefaults();
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the whole folder list with this single folder, searched non-recursively, rather
     * than appending to it.
     */
    public void addFolder(String fontsFolder) {
        setFontFolders(new String[]{fontsFolder}, false);
    }

    public void setFontFolders(String[] fontsFolders, boolean searchRecursively) {
        if (fontsFolders == null) {
            throw new IllegalArgumentException("fontsFolders");
        }

        synchronized (lock) {
            // An empty array is accepted and yields an index holding only the registered fonts.
            fontFolders = fontsFolders;
            this.searchRecursively = searchRecursively;
            fontIndex = null;
            cachedFontMap = null;
        }
    }

    public String[] getFontFolders() {
        if (fontFolders == null) {
            return null;
        }

        String[] result = new String[fontFolders.length];
        for (int i = 0; i < fontFolders.length; i++) {
            result[i] = new String(fontFolders[i]);
        }

        return result;
    }

    /**
     * Restores an empty folder list with recursive search, drops every registered font and sets
     * the default font name.
     */
    public void resetDefaults() {
        setFontFolders(new String[]{}, true);

        embeddedFonts.clear();
        defaultFontName = "Times New Roman";
    }

    public void registerFont(String name, String data) {
        synchronized (lock) {
            // A name already registered, compared in lower case, is ignored: the first data
            // registered under it is kept and the index is not rebuilt.
            Base64EmbeddedFont existingFont = findFontEntry(name);
            if (existingFont != null) {
                return;
            }

            Base64EmbeddedFont font = new Base64EmbeddedFont();
            font.setData(data);
            font.setName(name.toLowerCase());
            ListUtils.addItem(embeddedFonts, font);
            // The index lists the registered fonts, so it is rebuilt on the next lookup.
            fontIndex = null;
            cachedFontMap = null;
        }
    }

    public Base64EmbeddedFont findFontEntry(String name) {
        String fontName = name.toLowerCase();
        for (Base64EmbeddedFont b64Font : (ArrayList<Base64EmbeddedFont>) embeddedFonts) {
            if (StringUtils.areEqual(b64Font.getName(), fontName)) {
                return b64Font;
            }
        }

        return null;
    }

    /**
     * The volatile field is read once into a local; the second check inside the lock stops two
     * threads that both saw null from scanning twice.
     */
    @Override
    protected FontManager getFontSource() {
        FontManager index = fontIndex;
        if (index == null) {
            synchronized (lock) {
                index = fontIndex;
                if (index == null) {
                    index = scanFontIndex();
                    fontIndex = index;
                }
            }
        }

        return index;
    }

    private FontManager scanFontIndex() {
        String[] fontsFolders;
        boolean searchRecursively;
        // Java monitors are reentrant, so this works when called from getFontSource while the lock
        // is already held.
        synchronized (lock) {
            fontsFolders = getFontFolders();
            searchRecursively = this.searchRecursively;
        }

        // Keyed by path, so a file reached through more than one folder, such as a folder and its
        // parent with recursion on, appears only once.
        HashMap fontsPaths = new HashMap();

        // fileList is created once and not cleared here between folders; the map still keeps a
        // single entry per path.
        ArrayList<String> fileList = Countable.createList();

        for (String folderLocation : fontsFolders) {
            if (ByteUtils.isNotNullOrEmpty(folderLocation)) {
                Countable.collectFiles(folderLocation, Boolean.valueOf(searchRecursively), fileList);

                for (String fontLocation : fileList) {
                    fontsPaths.put(fontLocation, fontLocation);
                }
            }
        }

        // Sized exactly: with 2 registered fonts and 3 distinct files, slots 0-1 hold the
        // registered fonts and slots 2-4 the files.
        StreamSource2[] fonts = new StreamSource2[embeddedFonts.size() + fontsPaths.size()];

        int counter = 0;
        for (Base64EmbeddedFont b64Font : (ArrayList<Base64EmbeddedFont>) embeddedFonts) {
            fonts[counter] = b64Font;
            counter++;
        }

        // File order follows HashMap key order, which is not sorted.
        for (String fontLocation : (Set<String>) fontsPaths.keySet()) {
            fonts[counter] = new FileFont(fontLocation);
            counter++;
        }

        return new FontManager(fonts);
    }
}
