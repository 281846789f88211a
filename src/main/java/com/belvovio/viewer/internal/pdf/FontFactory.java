/*
 * Builds Font2 objects from installed fonts, font streams and font files, and manages the folders
 * searched for system fonts. Lookups by name go through the FontRegistry singleton. Stream and
 * file loading wrap the bytes or path in FontDescriptor entries of a FontProgram2 and load it with
 * FontProgram. Font folders live in a static StateHolder: getFontDirectories builds the list on
 * first use through initFontDirectories, which picks folders by platform, and each accepted folder
 * reaches SystemFontResolver with its trailing separator removed.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.common.FontTypes;
import com.belvovio.viewer.internal.c.a.pd.common.ItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.ByteArrayFontStream;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFileSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LoadedFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.state.StateHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontFolderSearcher;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.pdf.structure.FontNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.structure.UnknownFontTypeException;

import java.io.File;
import java.io.InputStream;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class FontFactory {

    private static final Logger LOG = Diagnostics.createLogger( FontFactory.class.getName() );

    /**
     * Position in this list selects the format in fromFileWithMetrics: indexes 0 to 2 give TTF,
     * and 3 and 4 give Type1.
     */
    private static final NameIndex fontFileExtensions = new NameIndex("ttf", "ttc", "otf", "pfb", "pfa");

    public static ItemCollection getFontCache() {
        return FontRegistry.getInstance().getFontSource();
    }

    /**
     * Looks up by name alone and throws FontNotFoundException on a miss instead of returning null.
     */
    public static Font2 getSystemFont(String name) {
        FontProgram2 fontSource = FontRegistry.getInstance().findFontByName(name);
        if (fontSource == null)
            throw new FontNotFoundException(StringHelper.format("Font {0} was not found", new Object[]{name}));
        LoadedFont fontProgram = PdfObjectFactory.toFontProgram(fontSource);
        return new Font2(fontProgram);
    }

    /**
     * isItalic is handed to FontRegistry.findFont as its third argument, with false as the second.
     */
    public static Font2 getFont(String name, boolean isItalic) {
        FontProgram2 fontSource = FontRegistry.getInstance().findFont(name, false, isItalic);
        if (fontSource == null)
            throw new FontNotFoundException(StringHelper.format("Font {0} was not found", new Object[]{name}));
        LoadedFont fontProgram = PdfObjectFactory.toFontProgram(fontSource);
        return new Font2(fontProgram);
    }

    public static Font2 getStyledFont(String name, int style) {
        return createStyledFont(name, style, false);
    }

    /**
     * Style words found in name are removed from the base name and folded into style, then
     * candidate names are built. For "TimesBoldItalic" with style 0, style becomes 3, the base
     * name becomes "Times", and the candidates are TimesBoldItalic, TimesItalicBold,
     * TimesBoldOblique and TimesObliqueBold. For "Courier" with style 0 they are Courier and
     * CourierRegular.
     */
    public static Font2 createStyledFont(String name, int style, boolean fallbackToDefaultFont) {
        String baseName = name;
        String searchName = StringHelper.EMPTY;
        GenericList<String> searchNames = new GenericList<String>();

        // style flags: 1 = bold, 2 = italic
        if (StringHelper.indexOf(name, "Bold") != -1) {
            style |= 1;
            baseName = StringHelper.replace(baseName, "Bold", StringHelper.EMPTY);
        }
        if (StringHelper.indexOf(name, "Italic") != -1) {
            style |= 2;
            baseName = StringHelper.replace(baseName, "Italic", StringHelper.EMPTY);
        }
        if (StringHelper.indexOf(name, "Oblique") != -1) {
            style |= 2;
            baseName = StringHelper.replace(baseName, "Oblique", StringHelper.EMPTY);
        }

        // Without bit 1 the suffix stays empty, so a plain italic request for Times yields
        // TimesItalic twice and TimesOblique twice.
        if ((style & 1) != 0)
            searchName = "Bold";

        if ((style & 2) != 0) {
            searchNames.addItem(StringHelper.concat(new String[]{baseName, searchName, "Italic"}));
            searchNames.addItem(StringHelper.concat(new String[]{baseName, "Italic", searchName}));
            searchNames.addItem(StringHelper.concat(new String[]{baseName, searchName, "Oblique"}));
            searchNames.addItem(StringHelper.concat(new String[]{baseName, "Oblique", searchName}));
        } 
        else {
            searchNames.addItem(StringHelper.concat(new String[]{baseName, searchName}));
            // The Regular variant is tried only when style is exactly 0; a style with other bits
            // but neither 1 nor 2 gets the base name alone.
            if (style == 0)
                searchNames.addItem(StringHelper.concat(new String[]{baseName, "Regular"}));
        }
        LoadedFont fontProgram;

        FontProgram2 fontSource = findFont(searchNames, fallbackToDefaultFont);
        // A miss throws CorruptedFileException, naming the style through FontStyle when style is
        // non-zero.
        if (fontSource == null) {
            if (style != 0)
                throw new CorruptedFileException(StringHelper.format("Font {0} with style {1} was not found", new Object[]{name, EnumHelper.getName(FontStyle.class, style)}));
            else
                throw new CorruptedFileException(StringHelper.format("Font {0} was not found", new Object[]{name}));
        }
        fontProgram = PdfObjectFactory.toFontProgram(fontSource);
        return new Font2(fontProgram);
    }

    /**
     * Candidates are tried in list order and the first hit wins, so earlier spellings take
     * precedence.
     */
    private static FontProgram2 findFont(GenericList<String> searchNames, boolean fallbackDefaultFont) {
        FontProgram2 fontSource = null;
        for (String fontName : searchNames) {
            fontSource = FontRegistry.getInstance().findFont(fontName, false, fallbackDefaultFont);
            if (fontSource != null) {
                return fontSource;
            }
        }
        return null;
    }

    public static Font2 fromStream(InputStream fontStream, int fontType) {
        return fromStreamImpl(Stream.fromJava( fontStream ), fontType);
    }

    static Font2 fromStreamImpl(Stream fontStream, int fontType) {
        // only font types 0 (TrueType) and 1 (OpenType) are accepted
        if (fontType != 0 && fontType != 1)
        {
            throw new IllegalStateException(StringHelper.format("font type {0} is not supported", new Object[]{EnumHelper.getName(FontTypes.class, fontType)}));
        }

        // fontType 0 reads as TTF and 1 as OTF; no other value gets past the check above.
        FontFormat fontFormat = (fontType == 0) ? FontFormat.TTF : FontFormat.OTF;

        byte[] fontBytes;
        final BinaryReader reader = new BinaryReader(fontStream);
        try {
            // The whole stream is read in one call, sized from its reported length narrowed to
            // int; the reader is disposed even when reading fails.
            fontBytes = reader.readBytes((int)fontStream.getLength());
        } finally {
            if (reader != null)
                reader.dispose();
        }

        try {
            FontProgram2 fontSource = new FontProgram2(fontFormat, new FontDescriptor[] {
                    new FontDescriptor(new ByteArrayFontStream(fontBytes))
            });
            LoadedFont retVal = FontProgram.loadFromSource(fontSource);
            return new Font2(retVal);
        } catch (Exception e) {
            LOG.log( Level.INFO, "Exception occur", e  );
            return null;
        }
    }

    public static Font2 fromFile(String fontPathname) {
        return fromFileWithMetrics(fontPathname, null);
    }

    public static Font2 fromFileWithMetrics(String fontPathname, String afmPathname) {
        if (!File2.exists(fontPathname))
            throw new CorruptedFileException("Specified font file was not found" + fontPathname);

        // Dots are removed before the lookup. For "C:/fonts/Arial.ttf" the extension becomes
        // "ttf", index 0, so the format is TTF; "x.pfb" gives index 3 and Type1.
        String fileExtention = StringHelper.replace(StringHelper.getExtension(PathUtils2.getFileName(fontPathname)), ".", StringHelper.EMPTY);

        final FontFormat fontFormat;
        switch (fontFileExtensions.indexOf(fileExtention)) {
            case 0:
            case 1:
            case 2:
                fontFormat = FontFormat.TTF;
                break;

            case 3:
            case 4:
                fontFormat = FontFormat.Type1;
                break;

            // Any extension outside the five listed fails here.
            default:
                throw new UnknownFontTypeException("Could not determine font type of font file specified");
        }

        GenericList<FontDescriptor> descriptors = new GenericList<FontDescriptor>(2);
        descriptors.addItem( new FontDescriptor(fileExtention, new FontFileSource(fontPathname)) );
        // The metrics file is optional: a null or empty path skips it, but a named file that does
        // not exist throws IllegalStateException.
        if (afmPathname != null && !StringHelper.isEqual(afmPathname, StringHelper.EMPTY)) {
            if (!File2.exists(afmPathname))
                throw new IllegalStateException("Specified font metrics file was not found");
            else {
                descriptors.addItem(new FontDescriptor(StringHelper.getExtension(PathUtils2.getFileName(afmPathname)), new FontFileSource(afmPathname)));
            }
        }

        try {
            FontProgram2 fontSource = new FontProgram2(fontFormat, descriptors.toArray(new FontDescriptor[0]));
            LoadedFont retVal = FontProgram.loadFromSource(fontSource);
            return new Font2(retVal);
        } catch (Exception e) {
            LOG.log( Level.INFO, "Exception occur", e );
            throw new CorruptedFileException("The font object can't be created from the file: " + fontPathname);
        }
    }

    private static boolean fontDirsLoaded;

    public static boolean isInitialized() {
        return fontDirsLoaded;
    }

    /**
     * Resets the folder holder, whose newValue yields null, the value getFontDirectories treats as
     * not yet built; registry caches are untouched.
     */
    public static void clear() {
        fontDirectoriesHolder.reset();
    }

    /**
     * Holds the folder list. initialDirectories yields null so the list starts unbuilt, and
     * disposing a value does nothing.
     */
    private static StateHolder<List<String>> fontDirectoriesHolder = new StateHolder() {
        public List<String> initialDirectories() {
            return null;
        }

        public void disposeDirectories(List<String> value) {
        }

        @Override
        public Object newValue() {
            return initialDirectories();
        }

        @Override
        public void disposeValue(Object value) {
            disposeDirectories((List) value);
        }
    };

    private static synchronized List<String> readFontDirectories() {
        return fontDirectoriesHolder.get();
    }

    private static synchronized void setFontDirectories(List<String> value) {
        fontDirectoriesHolder.set(value);
    }

    /**
     * Builds the list with initFontDirectories(false) on first use; the returned list is the one
     * addFontDirectory appends to.
     */
    public static List<String> getFontDirectories() {
        if (readFontDirectories() == null)
            initFontDirectories(false);
        return readFontDirectories();
    }

    public static boolean isSystemFontsAvailable() {
        return FontRegistry.hasInstance();
    }

    /**
     * Returns true only when an existing folder not yet listed was added; the empty string and "/"
     * are refused outright. A missing separator is appended, so "/usr/share/fonts" is stored as
     * "/usr/share/fonts/" and matches that spelling when checking for duplicates.
     */
    static boolean addFontDirectory(String fontDir) {
        try {
            if (fontDir.isEmpty() || "/".equals(fontDir)) 
                return false;

            File file1 = new File(fontDir);
            if (!file1.exists() || !file1.isDirectory()) 
                return false;

            if (!fontDir.endsWith("/") && !fontDir.endsWith("\\"))
                fontDir += "/";

            // Duplicates are found by exact string equality, so paths differing only in separator
            // style count as distinct.
            boolean contains = false;
            for (String tempRef_dir : getFontDirectories()) {
                if (tempRef_dir.equals(fontDir))
                    contains = true;
            }

            if (contains) 
                return false;

            getFontDirectories().add(fontDir);

            // After each addition the whole list, not just the new folder, goes to
            // SystemFontResolver, each entry minus its last character, the separator ensured
            // above.
            String [] array = getFontDirectories().toArray(new String [ getFontDirectories().size() ]);

            // strip the trailing separator
            for (int i = 0; i < array.length; i++) {
                array[i] = array[i].substring(0, array[i].length()-1);
            }
            SystemFontResolver.getInstance().setFontsFolders(array, true);
            // FontFolderSearcher receives the same folders unless the java.version property
            // contains 1.5, 1.6 or 1.7; errors here are only logged, and the folder still counts
            // as added.
            try {
                String javaVersion = System.getProperty("java.version");

                if (!javaVersion.contains("1.5") && !javaVersion.contains("1.6") && !javaVersion.contains("1.7"))
                    FontFolderSearcher.getInstance().setFontFolders( array, true );
            } catch(Exception e) {
                Diagnostics.logError(e);
            }


            return true;
        } catch (AccessControlException e) {
            return false;
        }
    }

    private static synchronized String getWindowsFontDir() {
        return Environment2.getEnvironmentVariable("WINDIR");
    }

    static void initFontDirectories(boolean force) {
        int platform = Environment2.getOSVersion().getPlatform();

        // The list is installed empty before any addFontDirectory call; addFontDirectory reads it
        // through getFontDirectories, which would otherwise start initialization again.
        setFontDirectories(new ArrayList<String>());

        // Every candidate goes through addFontDirectory, so folders absent on this machine are
        // skipped without error.
        switch (platform) {
            case 0:
            case 1:
            case 2:
            case 3: // Windows
                addFontDirectory(PathUtils2.combine(getWindowsFontDir(), "Fonts/"));
                // per-user Windows fonts folder
                addFontDirectory(StringHelper.concatObjects(new Object[]{Environment2.getFolderPath(28),
                        PathUtils2.SEPARATOR, "Microsoft", PathUtils2.SEPARATOR, "Windows", PathUtils2.SEPARATOR, "Fonts"}));
                break;

            case 6: // Mac
                addFontDirectory("/Library/Fonts/");
                addFontDirectory("~/Library/Fonts/");
                addFontDirectory("/Network/Library/Fonts/");
                addFontDirectory("/System/Library/Fonts/");
                break;

            default:
                addFontDirectory("/usr/openwin/lib/X11/fonts/TrueType/");
                addFontDirectory("/usr/local/share/fonts/");
                addFontDirectory("$home/.fonts/");
                addFontDirectory("/usr/X11R6/lib/X11/fonts/ttfonts/");
                addFontDirectory("~/.fonts/");
                addFontDirectory("/usr/share/fonts/");
                addFontDirectory("/usr/share/X11/fonts/TTF/");
                addFontDirectory("/system/fonts/"); // android
                addFontDirectory("/QIBM/UserData/OS400/Fonts/"); // IBM i

                // The folder under the home directory is added only when user.home is not the
                // literal "$home".
                if (!System.getProperty("user.home").equals("$home"))
                    addFontDirectory(System.getProperty("user.home") + "/.fonts/");
                break;
        }

        // Sends the final list once more with trailing separators removed, so the resolver
        // receives it even when no folder was accepted.
        String [] array = readFontDirectories().toArray(new String [ readFontDirectories().size() ]);

        for (int i = 0; i < array.length; i++) {
            array[i] = array[i].substring(0, array[i].length()-1);
        }

        SystemFontResolver.getInstance().setFontsFolders( array, true );

        // Only a forced call clears the font registry caches; the build on first use leaves them.
        if (force)
            FontRegistry.getInstance().clearCaches();
    }
}
