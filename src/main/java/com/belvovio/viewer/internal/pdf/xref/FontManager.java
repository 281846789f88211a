/*
 * Creates font objects on request and keeps them in per-kind lookup tables keyed by alias, so a
 * repeated request returns the stored instance instead of building a new one. A name that is not
 * an existing file path is resolved through a process-wide index. That index is built once on
 * first use by reading every single-font and collection file in the configured font directories
 * and grouping them by family name with Bold, Italic, spaces and hyphens removed. Creation goes
 * through PdfObjectFactory with the object store given at construction, and addFont files each new
 * result by its runtime class. The index is static, so all instances share it, while the per-kind
 * tables belong to one instance.
 */
package com.belvovio.viewer.internal.pdf.xref;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontCollectionLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFileSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SymbolicFontDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.StandardFonts;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <i>class</i> FontManager creates and caches fonts by name, font file or
 * standard font id, and indexes the TrueType fonts found in the font directories.
 *
 */
public class FontManager implements FontRepository {

    private static final Logger LOGGER = Diagnostics.createLogger(FontManager.class.getName());

    /**
     * Fonts of type 0 - Type1Font and SymbolicFontDictionary
     */
    private LookupDictionary<String, FontFaceInfo> fontsType0 = new LookupDictionary<String, FontFaceInfo>();
    /**
     * Fonts of type 1 (not filled by addFont)
     */
    private LookupDictionary<String, FontFaceInfo> fontsType1 = new LookupDictionary<String, FontFaceInfo>();
    /**
     * Fonts of type 3 - Type0Font
     */
    private LookupDictionary<String, FontFaceInfo> fontsType3 = new LookupDictionary<String, FontFaceInfo>();
    /**
     * Fonts of type 2 - Truetype font
     */
    private LookupDictionary<String, FontFaceInfo> fontsType2 = new LookupDictionary<String, FontFaceInfo>();
    /**
     * Object store passed to every PdfObjectFactory call that builds a font; the constructor
     * rejects null.
     */
    private EngineObjectStore trailerable = null;
    /**
     * Shared by all instances: maps a normalized family name to the list of (style name, file
     * path) pairs found for it, and stays null until buildFontIndex first runs.
     */
    private static LookupDictionary<String, GenericList<DictionaryEntry2<String, String>>> systemFontIndex = null;

    public FontManager(EngineObjectStore trailerable) {
        if (trailerable == null) {
            throw new ArgumentNullException2("trailerable");
        }
        this.trailerable = trailerable;
    }

    /**
     * Returns a font program for a file path or a font name, or null when the resolved file is
     * neither .ttf nor .ttc. A name that is not an existing file is resolved through the index,
     * which throws for an unknown family. For a .ttc the original name is passed on so the factory
     * can pick the face inside the collection; when the argument was itself the .ttc path, path
     * and name are the same string and the method falls through to null.
     */
    @Override
    public Font2 loadFontProgram(String fontName) {
        String fontPath = null;
        if (File2.exists(fontName)) {
            fontPath = fontName;
        } else {
            fontPath = resolveFontName(fontName);
        }
        // Lower-casing lets the extension checks also match upper-case .TTF and .TTC names.
        String extension = PathUtils2.getExtension(fontPath).toLowerCase();
        if (".ttc".equals(extension)) {
            if (!StringHelper.isSameName(fontPath, fontName)) {
                return PdfObjectFactory.createFontFromCollection(fontPath, fontName);
            }
        } else if (".ttf".equals(extension)) {
            return PdfObjectFactory.loadFontFile(fontPath);
        }
        return null;
    }

    /**
     * Builds the shared index on the first call and returns that same instance on every later
     * call.
     */
    @Override
    public LookupDictionary<String, GenericList<DictionaryEntry2<String, String>>> getFontCache() {
        if (systemFontIndex == null) {
            buildFontIndex();
        }
        return systemFontIndex;
    }

    /**
     * The runtime class picks the table: Type1Font and SymbolicFontDictionary go to type 0,
     * TrueTypeFont to type 2, Type0Font to type 3, and any other class throws; fontsType1 is never
     * written here. The first font stored under an alias wins, and a later call with the same
     * alias is ignored, so a cached font is never replaced.
     */
    @Override
    public void addFont(final String alias, final FontFaceInfo f) {
        LookupDictionary shadow = null;
        if ((f instanceof Type1Font) || (f instanceof SymbolicFontDictionary)) {
            shadow = fontsType0;
        } else if (f instanceof TrueTypeFont) {
            shadow = fontsType2;
        } else if (f instanceof Type0Font) {
            shadow = fontsType3;
        } else {
            throw new ArgumentException3("Invalid font type");
        }

        if (!shadow.containsKey(alias)) {
            shadow.addItem(alias, f);
        }
    }

    /**
     * fontType selects one of the four tables; any value outside 0 to 3 throws
     * ArgumentOutOfRangeException2.
     */
    @Override
    public boolean containsFont(final String fontName, final int fontType) {
        switch (fontType) {
            case 0:
                return fontsType0.containsKey(fontName);
            case 1:
                return fontsType1.containsKey(fontName);
            case 2:
                return fontsType2.containsKey(fontName);
            case 3:
                return fontsType3.containsKey(fontName);
            default:
                throw new ArgumentOutOfRangeException2("type");
        }
    }

    @Override
    public boolean containsFont(final String fontName) {
        return (fontsType0.containsKey(fontName) || fontsType1.containsKey(fontName)
                || fontsType2.containsKey(fontName) || fontsType3.containsKey(fontName));
    }

    /**
     * Uses the same 0 to 3 table choice and the same out-of-range rule as containsFont.
     */
    @Override
    public FontFaceInfo getFont(final String fontName, final int fontType) {
        switch (fontType) {
            case 0:
                return TypeHelper.cast(fontsType0.getValue(fontName), FontFaceInfo.class);
            case 1:
                return TypeHelper.cast(fontsType1.getValue(fontName), FontFaceInfo.class);
            case 2:
                return TypeHelper.cast(fontsType2.getValue(fontName), FontFaceInfo.class);
            case 3:
                return TypeHelper.cast(fontsType3.getValue(fontName), FontFaceInfo.class);
            default:
                throw new ArgumentOutOfRangeException2("type");
        }
    }

    /**
     * Searches the type 0, type 2 and type 3 tables in that order and returns the first hit, or
     * null; the type 1 table is not searched, so a name present only there yields null.
     */
    @Override
    public FontFaceInfo findFont(String fontName) {
        if (containsFont(fontName, 0)) {
            return getFont(fontName, 0);
        } else if (containsFont(fontName, 2)) {
            return getFont(fontName, 2);
        } else if (containsFont(fontName, 3)) {
            return getFont(fontName, 3);
        }
        return null;
    }

    /**
     * The cache is checked in the type 2 table under the caller's string, not the resolved path.
     * The new font is stored through addFont, which files it by its own class, so a later call
     * hits the cache only if the factory returned a TrueTypeFont.
     */
    @Override
    public FontFaceInfo createFontFromFile(String fontFile) {
        if (containsFont(fontFile, 2)) {
            return getFont(fontFile, 2);
        }
        String fontPath = null;
        if (File2.exists(fontFile)) {
            fontPath = fontFile;
        } else {
            fontPath = resolveFontName(fontFile);
        }
        FontFaceInfo result = PdfObjectFactory.createFontFromName(trailerable, fontPath);
        addFont(fontFile, result);
        return result;
    }

    /**
     * Same pattern as createFontFromFile, but checks the type 3 table and builds the font from a
     * TrueType program read through a stream over the resolved path.
     */
    @Override
    public FontFaceInfo createFontFromStream(String fontFile) {
        if (containsFont(fontFile, 3)) {
            return getFont(fontFile, 3);
        }
        String fontPath = null;
        if (File2.exists(fontFile)) {
            fontPath = fontFile;
        } else {
            fontPath = resolveFontName(fontFile);
        }
        FontProgram program = null;
        // Any failure while reading the program is logged at INFO with its cause and rethrown as a
        // RuntimeException whose message carries only the path.
        try {
            program = FontProgram.loadFromSource(
                    new FontProgram2(FontFormat.TTF, FontSource.fromStream(new Directory2(fontPath))));
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException("The font can't be created from the font: " + fontPath);
        }
        FontFaceInfo result = PdfObjectFactory.createFontObject(PdfObjectFactory.createFontFromProgram(trailerable, program));
        addFont(fontFile, result);
        return result;
    }

    /**
     * Maps the standard font id to its alias and checks only the type 0 table; addFont files the
     * factory result by class, so later calls hit the cache when that class is Type1Font or
     * SymbolicFontDictionary.
     */
    @Override
    public FontFaceInfo getFontById(int fontId) {
        String fontAlias = StandardFonts.getFontName(fontId);
        if (containsFont(fontAlias, 0)) {
            return getFont(fontAlias, 0);
        }
        FontFaceInfo result = PdfObjectFactory.createFontById(trailerable, fontId);
        addFont(fontAlias, result);
        return result;
    }

    /**
     * Finds the indexed font file whose bold and italic style matches the given font name,
     * falling back to the first file of the family.
     */
    private String resolveFontName(String fontName) {
        // Example: "Arial Bold" normalizes to "Arial" and the list for "Arial" is fetched; an
        // unknown family throws instead of returning null.
        String fontTypeface = normalizeFontName(fontName);
        GenericList fontFilenames = getFontCache().getValue(fontTypeface);
        if (fontFilenames == null) {
            throw new ArgumentException3("Unknown font name " + fontTypeface);
        }
        // The wanted style is read from the original name, because normalization removes these
        // words.
        boolean isItalic = ByteStringConverter.contains(fontName, "Italic");
        boolean isBold = ByteStringConverter.contains(fontName, "Bold");
        DictionaryEntry2 fontFilename = new DictionaryEntry2();
        for (int i = 0; i < fontFilenames.size(); i++) {
            DictionaryEntry2 currentEntry = ((DictionaryEntry2) (fontFilenames.get_Item(i))).getEntry();
            String currentName = ((String) (currentEntry.getKey()));
            boolean currentIsBold = ByteStringConverter.contains(currentName, "Bold");
            boolean currentIsItalic = ByteStringConverter.contains(currentName, "Italic");
            // An entry matches only when both flags agree, so a "Bold" request skips an entry
            // whose name has both Bold and Italic, and a plain request skips any Bold or Italic
            // entry; the first match in list order wins.
            if (isItalic && currentIsItalic || !isItalic && !currentIsItalic) {
                if (isBold && currentIsBold || !isBold && !currentIsBold) {
                    currentEntry.copyTo(fontFilename);
                    break;
                }
            }
        }
        // Without an exact style match the value stays empty and the family's first file is used;
        // the list cannot be empty because the index creates a list only while adding an entry to
        // it.
        if (((String) fontFilename.getValue()) == null) {
            ((DictionaryEntry2) (fontFilenames.get_Item(0))).copyTo(fontFilename);
        }
        return ((String) fontFilename.getValue());
    }

    /**
     * Fills systemFontIndex once, and later calls return at the first check. In each directory
     * single-font files are read before collection files, and directories follow PdfOptions.names
     * order, so when two files report the same style name the earlier one is kept.
     */
    private static void buildFontIndex() {

        if (systemFontIndex != null) {
            return;
        }
        LookupDictionary<String, String> result = new LookupDictionary();

        for (String fontDir : PdfOptions.names) {
            if (!Directory3.exists(fontDir)) {
                continue;
            }
            // Each existing directory is listed once per file pattern; missing directories were
            // skipped just above.
            String[] ttcFiles = Directory3.getFiles(fontDir, "*.ttc");
            String[] ttfFiles = Directory3.getFiles(fontDir, "*.*tf");
            for (int i = 0; i < ttfFiles.length; i++) {
                // A file that fails with a RuntimeException is skipped silently and does not stop
                // the scan.
                try {
                    FontProgram program = FontProgram.loadFromSource(
                            new FontProgram2(FontFormat.TTF, new FontFileSource(ttfFiles[i])));
                    if (!result.containsKey(program.getStyleName())) {
                        result.addItem(program.getStyleName(), ttfFiles[i]);
                    }
                } catch (RuntimeException exc) {
                }
            }

            for (int i = 0; i < ttcFiles.length; i++) {
                // An unreadable collection is skipped, like a bad single font file.
                FontProgram2[] fonts;
                try {
                    FontCollectionLoader loader = new FontCollectionLoader(new FontFileSource(ttcFiles[i]));
                    fonts = loader.loadFonts();
                } catch (RuntimeException exc) {
                    continue;
                }
                // Every face of a collection is keyed by its own style name but points to the
                // collection path, which loadFontProgram later opens with the requested name to
                // select the face.
                for (int j = 0; j < fonts.length; j++) {
                    try {
                        FontProgram program = FontProgram.loadFromSource(fonts[j]);
                        if (!result.containsKey(program.getStyleName())) {
                            result.addItem(program.getStyleName(), ttcFiles[i]);
                        }
                    } catch (RuntimeException exc) {
                    }
                }
            }
        }

        if (systemFontIndex == null) {
            systemFontIndex = new LookupDictionary<String, GenericList<DictionaryEntry2<String, String>>>();
        }

        // Second pass groups the flat map: each style name is normalized to its family key and its
        // (style name, path) entry is appended to that family's list; for example "Arial Bold
        // Italic" and "Arial" both land under "Arial".
        Iterator<DictionaryEntry2<String, String>> it = result.iterator();
        while (it.hasNext()) {
            DictionaryEntry2<String, String> e = it.next();
            String key = normalizeFontName(e.getKey());
            GenericList<DictionaryEntry2<String, String>> value = null;
            if (!systemFontIndex.containsKey(key)) {
                value = new GenericList<DictionaryEntry2<String, String>>();
                systemFontIndex.addItem(key, value);
            } else {
                value = systemFontIndex.getValue(key);
            }
            value.addItem(e.getEntry());
        }
    }

    /**
     * Removes "Bold", "Italic", spaces and hyphens in that order, then trims spaces. Example:
     * "Times-BoldItalic" becomes "Times-Italic", then "Times-", then "Times".
     */
    private static String normalizeFontName(String fontName) {
        return StringHelper.trim(
                StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(fontName, "Bold", ""), "Italic", ""), " ", ""), "-", ""),
                new char[]{' '});
    }
}
