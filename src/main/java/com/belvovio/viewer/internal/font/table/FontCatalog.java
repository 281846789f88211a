/*
 * Keeps one shared catalog of font file paths gathered from a list of folders, and answers face
 * and family lookups through a lazily built FontResolver. Setting folders under the lock clears
 * the cached resolver, so the next lookup rescans. getFontSet builds the resolver once, using
 * double-checked locking on a volatile field. A build copies the folder settings under the lock,
 * scans each folder into a keyed store, may add the system's own fonts, and wraps each stored path
 * in a FontName.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.core.engine.text.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.text.shared.arrays.ArrayWrapper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.engine.text.shared.arrays.Strings;
import com.belvovio.viewer.internal.core.engine.text.shared.collections.KeyedMap;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.io7.DirectoryHelper;
import com.belvovio.viewer.internal.core.engine.text.shared.runtime.TypeUtils;
import com.belvovio.viewer.internal.core.engine.text.shared.support.CollectionFactory;
import com.belvovio.viewer.internal.core.engine.text.shared.support.FontSystem;
import com.belvovio.viewer.internal.core.engine.text.shared.support.ScanState;
import com.belvovio.viewer.internal.core.engine.text.shared.support.StringUtils;

import java.util.Iterator;

public class FontCatalog extends FontProvider
{

    /**
     * Guards fontFolders, searchSubfolders, fontSet and cache; the lock is re-entrant, so
     * buildFontSet can take it again from inside getFontSet.
     */
    private final Object lock = new Object();
    @SuppressWarnings("FieldCanBeLocal")
    private String[] fontFolders;
    private boolean searchSubfolders;
    @SuppressWarnings("FieldCanBeLocal")
    private FontFace cache;
    /**
     * Volatile, so a thread reading outside the lock sees either null or a fully built resolver.
     */
    private volatile FontResolver fontSet;
    /**
     * Created eagerly when the class loads, so every caller shares the same folders and resolver.
     */
    private static final FontCatalog instance = new FontCatalog();

    private FontCatalog()
    {
        // Errors from the system folder lookup are swallowed so the singleton is still created;
        // fontFolders then stays null.
        try
        {
            useDefaultFolders();
        }
        catch (RuntimeException ex)
        {
            //ignored
        }
    }

    /**
     * Null is rejected; the array is stored as given, and clearing fontSet makes the next lookup
     * rebuild with the new folders.
     */
    public final void setFontFolders(String[] fontsFolders, boolean searchSubfolders)
    {
        if (fontsFolders == null)
        {
            throw new ArgumentNullException("fontsFolders");
        }
        synchronized (lock)
        {
            this.fontFolders = fontsFolders;
            this.searchSubfolders = searchSubfolders;
            this.fontSet = null;
            cache = null;
        }
    }

    public final String[] resolveFontFolders()
    {
        return TypeUtils.castTo(ArrayWrapper.wrap(fontFolders).copy(), String[].class);
    }

    public final void useDefaultFolders()
    {
        setFontFolders(FontSystem.instance().getFolders(), true);
    }

    @Override
    public FontFace findFace(String font, int style)
    {
        return (getFontSet().getFace(font, style));
    }

    @Override
    public FontFamily2 findFont(String font)
    {
        return (getFontSet().getFamily(font));
    }

    public FontResolver getFontSet()
    {
        // Reads the volatile field once into a local, then re-checks it under the lock, so only
        // one thread builds the set and the others reuse it.
        FontResolver result = fontSet;
        if (result == null)
        {
            synchronized (lock)
            {
                result = fontSet;
                if (result == null)
                {
                    result = buildFontSet();
                    fontSet = result;
                }
            }
        }
        return result;
    }

    private FontResolver buildFontSet()
    {
        String[] folders;
        boolean deep;

        // Takes the folder list and the recursion flag together, so a concurrent setFontFolders
        // cannot mix old and new settings.
        synchronized (lock)
        {
            folders = resolveFontFolders();
            deep = searchSubfolders;
        }
        // Each path is both key and value here, so a path reached twice only sets the same key
        // again.
        KeyedMap fonts = CollectionFactory.createKeyedStore();
        for (String folder : folders)
        {
            // Folders that fail StringUtils.isValid are skipped entirely.
            if (StringUtils.isValid(folder))
            {
                FontCatalog.scanFolder(folder, deep, fonts);

                // Only when ScanState reports 0 and the folder is one of FontSystem's folders does
                // FontSystem add its fonts to the same store; the break limits this to once per
                // scanned folder.
                if (ScanState.getState() == 0)
                {
                    for (String f : FontSystem.instance().getFolders())
                    {
                        if (Strings.areEqual(f, folder))
                        {
                            FontSystem.instance().collectFonts(fonts);
                            break;
                        }
                    }
                }
            }
        }

        VersionedList<FontSource2> sources = new VersionedList<FontSource2>();
        Iterator enumerator = fonts.getKeys().getIterator();
        try
        {
            while (enumerator.hasNext())
            {
                String path = (String) enumerator.next();
                sources.addItem(new FontName(path));
            }
        }
        finally
        {
            if (TypeUtils.isInstance(enumerator, CloseableIterator.class))
            {
                ((CloseableIterator) enumerator).close();
            }
        }
        return new FontResolver((FontSource2[]) sources.toArray(new FontSource2[0]));
    }

    /**
     * Stores every path returned by listDirectories(folder) as its own key and value, then, when
     * deep is set, recurses with deep still set into each path from listFiles(folder). A
     * RuntimeException ends only the current level of the scan; paths stored so far stay, and
     * sibling folders at the caller's level continue.
     */
    private static void scanFolder(String folder, boolean deep, KeyedMap store)
    {
        try
        {
            for (String path : DirectoryHelper.listDirectories(folder))
            {
                store.set(path, path);
            }

            if (deep)
            {
                String[] subfolders = DirectoryHelper.listFiles(folder);
                for (String subfolder : subfolders)
                {
                    scanFolder(subfolder, true, store);
                }
            }
        }
        catch (RuntimeException ex)
        {
            //ignoring any exceptions inside font subsystem
        }
    }

    public static FontCatalog getInstance()
    {
        return instance;
    }
}
