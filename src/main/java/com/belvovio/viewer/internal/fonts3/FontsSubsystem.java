/*
 * Keeps a registry of TrueType fonts loaded from files, streams or folders, and resolves requested
 * family names to java.awt.Font instances. Each load parses the data twice: Font.createFont
 * registers it in installedFonts by family, and TtfReader builds the per-family face groups that
 * getTTFont reads. getFontFamily first follows lowercase substitutions, then checks in turn the
 * default font, the installed fonts, a cache of earlier lookups, and finally the subclass's
 * fetchFontFamily. One read-write lock covers the default font, the installed fonts and the cache:
 * loads take the write lock and lookups take the read lock.
 */
package com.belvovio.viewer.internal.fonts3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringComparer;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.font.BaseRecord;
import com.belvovio.viewer.internal.c.a.n.internal.font.ByteArrayFontData;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontEntry;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontFace;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontFamilyGroup;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontSource2;
import com.belvovio.viewer.internal.c.a.n.internal.font.TtfReader;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.io6.Directory2;
import com.belvovio.viewer.internal.io6.File2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.records2.RuntimeSettings;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.KeyNotFoundException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.IO.DirectoryNotFoundException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.IO.InvalidDataException;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The Fonts Subsystem.
 */
public abstract class FontsSubsystem implements IFontsSubsystem {

    /**
     * Fonts registered by the load methods, keyed by Font.getFamily() and compared ignoring case;
     * lookups pass requested names or Font.getName() values.
     */
    private final Dictionary<String, Font> installedFonts = new Dictionary<String, Font>(StringComparer.getInvariantIgnoreCase());
    /**
     * Holds fetchFontFamily results per non-empty translated name, null results included, so a
     * name that failed once goes straight to the default font on later requests.
     */
    private final Dictionary<String, Font> fetchedFonts = new Dictionary<String, Font>(StringComparer.getInvariantIgnoreCase());
    private final TtfReader ttfReader = new TtfReader();
    /**
     * Face groups parsed by TtfReader and keyed by face family name; addTTFontData fills it and
     * getTTFont reads it.
     */
    private final Dictionary<String, FontFamilyGroup> familyFonts = new Dictionary<String, FontFamilyGroup>(StringComparer.getInvariantIgnoreCase());
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Maps lowercased source names to replacement names; every constructor path replaces it with a
     * new map through loadSubstitutions, so it is not null once construction succeeds.
     */
    private Map<String, String> fontSubstitutions;

    /**
     * The file is loaded first so that its family name is known, and then that family becomes the
     * default. An IOException is rethrown unchecked, and a family that can't be found among
     * installed fonts ends in IllegalArgumentException.
     */
    protected FontsSubsystem(String defaultFont, Map<String, String> fontsSubstitutions) {
        try {
            this.initDefaultFont(loadFontFile(defaultFont), fontsSubstitutions);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    protected FontsSubsystem(String defaultFont) {
        this(defaultFont, null);
    }

    /**
     * Works like the file form but reads the whole stream; a null stream or non-TrueType data
     * fails inside loadFontStream.
     */
    protected FontsSubsystem(InputStream defaultFontStream, Map<String, String> fontsSubstitutions) {
        this.initDefaultFont(loadFontStream(defaultFontStream), fontsSubstitutions);
    }

    protected FontsSubsystem(InputStream defaultFontStream) {
        this(defaultFontStream, null);
    }

    /**
     * Takes the default font as given, possibly null, and loads no font data.
     */
    FontsSubsystem(Font defaultFont, Map<String, String> fontsSubstitutions) {
        this.loadSubstitutions(fontsSubstitutions);
        this.defaultFont = defaultFont;
    }

    FontsSubsystem(Font defaultFont) {
        this(defaultFont, null);
    }

    protected FontsSubsystem() {
        this(getSystemDefaultFont());
    }

    private Font defaultFont;

    public Font getDefaultFont() {
        lock.readLock().lock();
        try {
            return defaultFont;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * When an installed font is keyed by value.getName(), it is stored instead of value, so the
     * default is the same instance getFontFamily returns for that name.
     */
    protected final void setDefaultFont(Font value) {
        lock.writeLock().lock();
        try {
            if (value != null) {
                Font font = this.findFontFamilyInInternalCollection(value.getName());
                if (font == null) {
                    font = value;
                }
                defaultFont = font;
            } else {
                defaultFont = null;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Adds a font substitution entry.
     *
     * @param substituted  Name of the substituted font.
     * @param substitution Name of the font that will be substituting original one.
     */
    public final void addFontSubstitution(String substituted, String substitution) {
        lock.writeLock().lock();
        try {
            // Only the key is lowercased, matching the lowercase lookups in translateFontName; a
            // later entry for the same key replaces the earlier one.
            fontSubstitutions.put(substituted.toLowerCase(), substitution);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Gets number of substitutions stored by this fonts subsystem.
     *
     * @return Number of substitutions stored by this fonts subsystem.
     */
    int getSubstitutionCount() {
        return fontSubstitutions.size();
    }

    /**
     * Adds a TrueType font to this fonts subsystem from stream.
     *
     * @param stream Stream that contains TrueType font data.
     */
    public final void addFont(InputStream stream) {
        this.loadFontStream(stream);
    }

    /**
     * Adds a TrueType font to this fonts subsystem from file.
     *
     * @param file Path to file that contains TrueType font.
     */
    public final void addFont(String file) throws IOException {
        this.loadFontFile(file);
    }

    /**
     * Gets number of fonts stored by this fonts subsystem.
     *
     * @return Number of fonts stored by this fonts subsystem.
     */
    int getFontsCount() {
        return installedFonts.size();
    }

    /**
     * Adds all TrueType fonts from given folder.
     *
     * @param folder Full path to folder that contain TrueType font files.
     */
    public final void loadFontsFromFolder(String folder) throws IOException {
        // A null folder yields ArgumentNullException, and a folder equal to StringUtils.empty
        // yields ArgumentException.
        if (StringUtils.isNullOrEmpty(folder)) {
            if (StringUtils.empty.equals(folder)) {
                throw new ArgumentException("Empty folder path");
            } else {
                throw new ArgumentNullException("folder");
            }
        }

        if (!Directory2.exists(folder)) {
            throw new DirectoryNotFoundException(folder);
        }

        String[] paths = Directory2.getFiles(folder);
        // Each file goes through loadFontFile, so the first non-TrueType file throws and ends the
        // loop, while fonts already added stay registered.
        for (String path : paths) {
            addFont(path);
        }
    }

    /**
     * Retrieves a font family
     *
     * @param fontName Name of the font family to retrieve.
     * @return Font family.
     */
    @Override
    public Font getFontFamily(String fontName) {
        lock.readLock().lock();
        try {
            // check substitutions collection first
            fontName = this.translateFontName(fontName);

            // Taking the read lock again inside getDefaultFont is allowed because the lock is
            // reentrant.
            Font defaultFont = this.getDefaultFont();
            // if requested font is default then return it
            if (defaultFont != null && StringUtils.compareWithOptions(defaultFont.getName(), fontName, (short) 3)) {
                return defaultFont;
            }
            {
                // looks up requested font amongst loaded ones
                Font installedFont = this.findFontFamilyInInternalCollection(fontName);
                if (installedFont != null) {
                    return installedFont;
                }
            }

            // tryGetValue writes the cached value into holder; a cached null still counts as
            // found, so that name is not fetched again.
            Font[] holder = new Font[]{null};
            Font fetched;
            // Null or empty names bypass the cache both ways: they are fetched on every call and
            // never stored.
            if (StringUtils.isNullOrEmpty(fontName) || !fetchedFonts.tryGetValue(fontName, holder)) {
                fetched = this.fetchFontFamily(fontName);
                {
                    if (!StringUtils.isNullOrEmpty(fontName)) {

                        // First we release our readonly lock before setting cache
                        // item to avoid deadlocks
                        lock.readLock().unlock();

                        // ReentrantReadWriteLock cannot upgrade a held read lock to the write
                        // lock, which is why the read lock is released first. Another thread may
                        // cache the same name in between; the containsKey check keeps the first
                        // stored value, but this call still returns its own result.
                        lock.writeLock().lock();
                        try {
                            if (!fetchedFonts.containsKey(fontName)) {
                                fetchedFonts.addItem(fontName, fetched);
                            }
                        } finally {
                            lock.writeLock().unlock();
                            // The read lock is taken again so that the outer finally block can
                            // release it.
                            lock.readLock().lock();
                        }
                    }
                }

            } else {
                fetched = holder[0];
            }

            if (fetched == null) {
                // A failed fetch falls back to the default font read above, which may be null.
                return defaultFont;
            } else {
                // Prefers the installed instance registered under the fetched font's name, so
                // callers get the same object as from a direct installed-font match.
                Font resolved = findFontFamilyInInternalCollection(fetched.getName());
                if (resolved == null) {
                    resolved = fetched;
                }
                return resolved;
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Gets number of fonts requests cache.
     *
     * @return Number of fonts requests cache.
     */
    int getRequestCacheSize() {
        return fetchedFonts.size();
    }

    /**
     * Translates name of the requested font family.
     *
     * @param fontName Name of the font family to retrieve.
     */
    protected final String translateFontName(String fontName) {
        // For example, with substitutions arial to helvetica and helvetica to liberation sans,
        // "Arial" becomes "arial", then "helvetica", then "liberation sans", which has no entry
        // and is returned. Null and empty names come back unchanged.
        if (!StringUtils.isNullOrEmpty(fontName)) {
            fontName = fontName.toLowerCase();

            while (true) {
                String substitute = fontSubstitutions.get(fontName);
                if (substitute == null) {
                    break;
                }

                fontName = substitute;
            }
        }

        return fontName;
    }

    /**
     * getFontFamily calls this with the translated name, possibly null or empty, while holding the
     * read lock; returning null makes getFontFamily answer with the default font.
     */
    protected abstract Font fetchFontFamily(String fontName);

    protected final Font findFontFamilyInInternalCollection(String fontFamilyName) {
        // get_Item throws KeyNotFoundException for an absent key, and the catch below turns that
        // into null.
        if (fontFamilyName == null) {
            return null;
        }

        try {
            return installedFonts.get_Item(fontFamilyName);
        } catch (KeyNotFoundException ex) {
            return null;
        }
    }

    /**
     * Font.createFont reads the file to register it by family, then TtfReader parses the same path
     * again to build face groups; the returned family name comes from the TtfReader pass.
     */
    private String loadFontFile(String fileName) throws IOException {
        try {
            InputStream stream = new FileInputStream(fileName);
            Font font;
            try {
                font = Font.createFont(Font.TRUETYPE_FONT, stream);
            } catch (FontFormatException ex) {
                throw new InvalidDataException(ex.getMessage());
            } finally {
                stream.close();
            }

            lock.writeLock().lock();
            try {
                installedFonts.set_Item(font.getFamily(), font);
                return this.addTTFontData(new BaseRecord(fileName));
            } finally {
                lock.writeLock().unlock();
            }
        } catch (FileNotFoundException ex) {
            // A missing file is rethrown unchanged, while an existing file that still raised this
            // exception is reported as non-TrueType data.
            if (File2.exists(fileName)) {
                throw new InvalidDataException(StringUtils.format("It seems file '{0}' contains non TrueType font.", new Object[]{fileName}), ex);
            } else {
                throw ex;
            }
        }
    }

    private String loadFontStream(InputStream stream) {
        if (stream == null) {
            throw new NullPointerException("stream");
        }

        try {
            // The whole stream is buffered because it can be read only once, yet both
            // Font.createFont and ByteArrayFontData need its bytes.
            byte[] bytes = ImageReader2.toBytes(ByteStream.wrap(stream));
            Font font;
            {
                ByteArrayInputStream memoryStream = new ByteArrayInputStream(bytes);
                try {
                    font = Font.createFont(Font.TRUETYPE_FONT, memoryStream);
                } finally {
                    memoryStream.close();
                }
            }

            lock.writeLock().lock();
            try {
                installedFonts.set_Item(font.getFamily(), font);
                return this.addTTFontData(new ByteArrayFontData(bytes));
            } finally {
                lock.writeLock().unlock();
            }
        } catch (Exception ex) {
            // Every failure in this method, parse errors included, is reported as
            // InvalidDataException with the cause attached.
            throw new InvalidDataException("It seems stream contains non TrueType font.", ex);
        }
    }

    protected static Font getSystemDefaultFont() {
        return RuntimeSettings.getFontsSubsystem().getDefaultFont();
    }

    /**
     * Both load methods call this under the write lock because it adds to familyFonts. Faces are
     * grouped by family name, and a group is created the first time its name appears. It returns
     * the family of the last face read, or null when the reader yields no entries; for data
     * holding families A then B it returns B.
     */
    String addTTFontData(FontSource2 fontData) {
        FontEntry[] entries = ttfReader.readEntries(fontData);
        String lastFamily = null;
        FontFace[] faces = new FontFace[entries.length];
        for (int i = 0; i < faces.length; i++) {
            FontFace face = ttfReader.readFace(fontData, entries[i].getKey());

            FontFamilyGroup group;
            {
                try {
                    group = familyFonts.get_Item(face.getFamilyName());
                } catch (KeyNotFoundException ex) {
                    group = new FontFamilyGroup(face.getFamilyName());
                    familyFonts.addItem(face.getFamilyName(), group);
                }
            }

            lastFamily = face.getFamilyName();
            group.addFace(face);
        }
        return lastFamily;
    }

    /**
     * Returns null for a null name or an unknown family; otherwise the family's group picks the
     * face for the style.
     */
    FontFace getTTFont(String fontName, int fontStyle) {
        if (fontName == null) {
            return null;
        }

        FontFamilyGroup fontGroup;
        {
            try {
                fontGroup = familyFonts.get_Item(fontName);
                return fontGroup.findFace(fontStyle, false);
            } catch (KeyNotFoundException ex) {
                return null;
            }
        }
    }

    /**
     * Substitutions are loaded before the default is resolved. The name comes from the TtfReader
     * pass but is looked up in installedFonts, which is keyed by Font.getFamily(), so construction
     * fails unless the two names agree, ignoring case.
     */
    private void initDefaultFont(String defaultFontName, Map<String, String> map) {
        this.loadSubstitutions(map);

        this.defaultFont = this.findFontFamilyInInternalCollection(defaultFontName);
        if (this.defaultFont == null) {
            throw new IllegalArgumentException("Unable to set provided font as default");
        }
    }

    private void loadSubstitutions(Map<String, String> map) {
        // Replaces any earlier map, and lowercases both keys and values so that chained lookups in
        // translateFontName match.
        this.fontSubstitutions = new HashMap<String, String>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                this.fontSubstitutions.put(entry.getKey().toLowerCase(), entry.getValue().toLowerCase());
            }
        }
    }
}
