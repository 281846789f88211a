/*
 * Builds a FontFile lazily from two sources: folder paths in the name list and raw font bytes in
 * the data list. getFontFile calls ensureLoaded, which on first use scans each folder into a map
 * of file names, adds one FontNameRecord per distinct name, then one RawTable per byte array, and
 * wraps them all in a single FontFile. The result is cached until reset clears it. Subclasses take
 * part through the onNameLoaded and onDataLoaded hooks and through collectFontNames, which runs
 * during the folder scan.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.formatting.CollectionFactory;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.shapes3.FontNameMapper;
import com.belvovio.viewer.internal.c.a.s.c.streams2.DirectoryUtils;
import com.belvovio.viewer.internal.core.imaging.shared.engine.fonts.SystemFontDirectories;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.core.engine.shared.graphics.units.Settings;
import com.belvovio.viewer.internal.units.TypeMapper;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

/// <summary>
/// Provides a base class for supporting Font file formats.
/// </summary>
public abstract class FontFileBase implements FontProvider {
    private FontFile fontFile = null;
    private final Object lock = new Object();
    private ItemList<byte[]> dataList;
    private ItemList<String> nameList;
    private boolean unicode;

    public final String[] getNames() {
        // A null list yields an empty array rather than null.
        return (nameList == null) ? new String[0] : nameList.toArray(new String[0]);
    }

    public final boolean isUnicode() {
        return unicode;
    }

    /**
     * The flag is passed as the searchSubfolders argument of addFontsFrom. It must be set before
     * the first getFontFile call to decide whether folders are scanned recursively, because later
     * loads reuse the cached result.
     */
    public final void setUnicode(boolean value) {
        unicode = value;
    }

    /// <summary>
    /// Gets the tables.
    /// </summary>
    public abstract NamedBytes[] getTables();

    public abstract FontFace createFont(String fontName, int emSize);

    /// <summary>
    /// Creates a <see cref="FontFace"/> object from the font with the specified style.
    /// </summary>
    /// <param name="fontName">The font name.</param>
    /// <param name="fontStyle">The font style.</param>
    public abstract FontFace createFontFace(String fontName, int fontStyle);

    public abstract FontFace createFontAt(int index);

    /**
     * Does nothing before the first load. The field is left set, so getFontFile keeps returning
     * the released object until reset is called.
     */
    public final void releaseFontFile() {
        if (fontFile != null)
            fontFile.release();
    }

    public final FontFile getFontFile() {
        ensureLoaded();
        return fontFile;
    }

    /**
     * Null arguments leave the matching list empty rather than null. Nothing is parsed here;
     * fontFile stays null until the first getFontFile.
     */
    protected FontFileBase(String[] names, byte[][] dt) {
        unicode = true;
        fontFile = null;

        setNameList(new ItemList<String>());
        if (names != null)
            getNameList().addRange(SystemArray.toGenericList(names));

        setDataList(new ItemList<byte[]>());
        if (dt != null)
            getDataList().addRange(SystemArray.asList(SystemArray.wrap(dt, 1, true)));
    }

    /// <summary>
    /// Resets the lazily loaded font file.
    /// </summary>
    protected void reset() {
        // Not synchronized. The next ensureLoaded rebuilds from whatever the name and data lists
        // hold at that time.
        fontFile = null;
    }

    /**
     * No-op hook. It receives the bytes that are actually stored, so for OTTO data it gets the
     * converted array. Exceptions it throws are not caught.
     */
    protected void onDataLoaded(byte[] fontData) {
    }

    /**
     * No-op hook, called once per file found in a scanned folder. Any RuntimeException it throws
     * is swallowed, so a failing hook does not stop the scan.
     */
    protected void onNameLoaded(String fontFileName) {
    }

    protected final ItemList<String> getNameList() {
        return nameList;
    }

    protected final void setNameList(ItemList<String> value) {
        nameList = value;
    }

    protected final ItemList<byte[]> getDataList() {
        return dataList;
    }

    protected final void setDataList(ItemList<byte[]> value) {
        dataList = value;
    }

    /// <summary>
    /// Parses the structures of the font file if it was not parsed ever.
    /// </summary>
    protected final void ensureLoaded() {
        // Double-checked: the outer test skips locking once loaded, and the inner test keeps two
        // threads from both building a FontFile.
        if (fontFile == null) {
            synchronized (lock) {
                if (fontFile == null) {
                    ItemList<FontProgram> list = new ItemList<FontProgram>();

                    // Name-based records are added before data-based ones, so they come first in
                    // the FontProgram array.
                    addFontsFromNames(list);
                    addFontsFromData(list);

                    fontFile = new FontFile(list.toArray(new FontProgram[0]));
                }
            }
        }
    }

    private void addFontsFromNames(KeyCollection<FontProgram> list) {
        if (getNameList() != null) {
            // The map is keyed by file name, so a file reached twice, for example through
            // overlapping folders, yields one record.
            ICollectionWrapper<String, String> fontNames = CollectionFactory.createStringMap();

            {
                Iterator<String> enumerator = getNameList().iterateItems();
                try {
                    while (enumerator.hasNext()) {
                        String name = enumerator.next();
                        if (PdfStrings.isNotEmpty(name)) {
                            addFontsFrom(name, isUnicode(), fontNames);

                            // The break means the system fonts are collected at most once per
                            // matching name, even if the directory list holds duplicates.
                            if (Settings.useSystemFonts) {
                                // When this folder is one of the system font directories, also collect the system fonts
                                String[] dirs = SystemFontDirectories.getInstance().getDirectories();
                                for (String dir : dirs)
                                    if (StringUtil.equals(dir, name)) {
                                        SystemFontDirectories.getInstance().collectFonts(fontNames);
                                        break;
                                    }
                            }
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(enumerator, (Disposable.class)))
                        ((Disposable) enumerator).dispose();
                }
            }
            // The test counts every entry in the name list, including empty ones that the loop
            // above skipped.
            if ((TypeMapper.getTypeCategory()) == 1 && getNames().length > 0) {
                collectFontNames(fontNames);
            }

            // Convert to font name based font file container
            {
                Iterator<KeyValuePair2<String, String>> enumerator = fontNames.getEnumerator();
                try {
                    while (enumerator.hasNext()) {
                        KeyValuePair2<String, String> kv2 = enumerator.next();

                        // Only the keys are used. addFontsFrom stores each file name as both key
                        // and value.
                        list.addItem(new FontNameRecord(kv2.getKey()));
                    }
                } finally {
                    if (TypeUtil.isAssignable(enumerator, (Disposable.class)))
                        ((Disposable) enumerator).dispose();
                }
            }
        }
    }

    abstract void collectFontNames(ICollectionWrapper<String, String> fontNames);

    /**
     * A missing path returns quietly. Any RuntimeException ends only the current folder, because
     * each recursive call has its own try, so a failing subfolder does not stop its siblings.
     */
    private void addFontsFrom(String path, boolean searchSubfolders, ICollectionWrapper<String, String> fontNames) {
        try {
            // Invalid folder path
            if (!DirectoryUtils.exists(path))
                return;

            // Get all files
            String[] files = DirectoryUtils.getFiles(path);
            for (String fileName : files) {
                fontNames.set_Item(fileName, fileName);

                try {
                    onNameLoaded(fileName);
                } catch (RuntimeException e1) {
                }
            }

            // The same flag is passed down, so recursion covers the whole tree depth-first.
            if (searchSubfolders) {
                // Get all subdirectories
                String[] folders = DirectoryUtils.getDirectories(path);
                for (String folderName : folders)
                    addFontsFrom(folderName, searchSubfolders, fontNames);
            }
        } catch (RuntimeException e2) {
        }
    }

    /**
     * Each byte array becomes exactly one RawTable, in list order.
     */
    private void addFontsFromData(KeyCollection<FontProgram> list) {
        if (getDataList() != null) {
            Iterator<byte[]> enumerator = getDataList().iterateItems();
            try {
                while (enumerator.hasNext()) {
                    byte[] data = enumerator.next();

                    // Check data type
                    if (!"OTTO".equals(Encoding3.getDefault().getString(data, 0, 4))) {
                        onDataLoaded(data);

                        list.addItem(new RawTable(data));
                    } else {
                        // OTTO data is converted before it is loaded
                        byte[] newData = FontNameMapper.convertBytes(data);

                        onDataLoaded(newData);

                        list.addItem(new RawTable(newData));
                    }
                }

            } finally {
                if (TypeUtil.isAssignable(enumerator, (Disposable.class)))
                    ((Disposable) enumerator).dispose();
            }
        }
    }

}
