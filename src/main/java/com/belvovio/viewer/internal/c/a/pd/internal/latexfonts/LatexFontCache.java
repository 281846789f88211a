/*
 * Keeps static, process-wide tables of bundled TrueType fonts, resolves a requested family, size
 * and style to a loaded FontProgram, and measures text. registerFonts describes each bundled file
 * by bare file name. getTtfFontFiles and indexFontsByHash turn those descriptions into a table
 * keyed by computeFontKey that holds each file's path and loaded program. getFont tries that table
 * with ever looser keys, then falls back to the system font resolver, whose results go into a
 * separate cache keyed at size 10. resolveFontResource relaxes style and size over the file-name
 * table and returns a file name and path. One lock guards lazy setup and cache fills.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.latexfonts;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.font.BoundingBox;
import com.belvovio.viewer.internal.c.a.pd.internal.font.ByteArrayFontStream;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.DrawingObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Font;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontFamily;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF;
import com.belvovio.viewer.internal.fonts5.FontFallback;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static-only holder, so every table below is shared by all callers in the process.
 */
class LatexFontCache {

    private static boolean loaded = false;
    /**
     * Classpath folder of the bundled fonts. Every registered path, and every key built by
     * getTtfFontFiles, is this prefix plus a bare file name, so it has to keep its trailing slash.
     */
    private static final String fontDirectory = "/com/belvovio/viewer/internal/c/a/pd/internal/latex/dependencies/fonts/";
    /**
     * Maps computeFontKey(family, size, style) to a small map that holds the font's resource path
     * under KEY_FONT_FILE_NAME and its loaded program under KEY_FONT. indexFontsByHash fills it
     * and the lookup methods read it.
     */
    private static final HashMap<Integer, HashMap<String, Object>> fontEntriesByHash = new HashMap();
    /**
     * Maps a bare file name such as "cmr10.ttf" to its metadata and is filled by registerFonts.
     * join and findFontResource scan its values, so when several entries qualify, the one returned
     * depends on HashMap iteration order.
     */
    private static final HashMap<String, FontEntry> fontsByFileName = new HashMap();
    /**
     * Holds fonts obtained through the system resolver in loadFont. The key fixes the size at 10,
     * so every requested size of one family and style shares one program.
     */
    private static final HashMap<Integer, FontProgram> fontCache = new HashMap();
    /**
     * Keys of the per-font maps stored in fontEntriesByHash. indexFontsByHash writes the path key
     * and the program key.
     */
    private static final String KEY_FONT_SIZE = "FONT_SIZE";
    private static final String KEY_FONT_STYLE = "FONT_STYLE";
    private static final String KEY_FONT_FAMILY = "FONT_FAMILY_KEY";
    private static final String KEY_FONT = "FONT_KEY";
    private static final String KEY_FONT_NAME = "FONT_NAME_KEY";
    private static final String KEY_FONT_FILE_NAME = "FONT_FILE_NAME_KEY";
    private static final String KEY_FONT_PATH = "FONT_PATH_KEY";
    private static final String customFontsParametersPath = "/com/belvovio/viewer/internal/c/a/pd/internal/latex/dependencies/custom_fonts_parameters.xml";
    /**
     * Built once by buildFontNameList: the fallback family names, then the family name of each
     * indexed font. It stays null until that first build.
     */
    private static List<String> fontNames;
    /**
     * Volatile, so the unlocked first check in ensureInitialized sees a write that another thread
     * made under the lock.
     */
    private static volatile boolean initialized = false;
    /**
     * Single monitor shared by initialization, the building of fontNames and the filling of
     * fontCache.
     */
    private static Object lock = new Object();
    private static final FontRegistry registry = new FontRegistry();
    /**
     * The order of these names fixes the indices that styleToIndex reads. The two spellings of
     * bold italic sit at 3 and 4 and map to the same style.
     */
    private static final NameIndex styleNames = new NameIndex("Regular", "Bold", "Italic", "Bold|Italic", "Italic|Bold");

    /**
     * Double-checked locking: the guarded block runs at most once per class load. After that,
     * calls return on the volatile read without taking the lock.
     */
    private static void ensureInitialized() {
        if (initialized) {
            return;
        }
        synchronized (lock) {
            if (initialized) {
                return;
            }

            initialized = true;
            loaded = false;
        }
    }

    /**
     * Returns the program stored under the exact family, size and style triple, or null when no
     * entry has that key. The stored program can itself be null if its file failed to load.
     */
    static FontProgram findCachedFont(final String family, final int size, final int style) {
        ensureInitialized();
        final int fontKey = computeFontKey(family, size, style);
        final Map<String, Object> entry = fontEntriesByHash.get(fontKey);
        if (entry == null) return null;
        return (FontProgram) entry.get(KEY_FONT);
    }

    /**
     * Fills fontNames once, and the null check sits inside the lock so concurrent callers do not
     * build it twice. Names are appended without removing duplicates, so a name that is both a
     * fallback family and an indexed font's family appears twice.
     */
    private static void buildFontNameList() {
        synchronized (lock) {
            if (fontNames != null) return;

            fontNames = getAvailableFontNames();

            for (final HashMap<String, Object> entry : fontEntriesByHash.values()) {
                final FontProgram font = (FontProgram) entry.get(KEY_FONT);
                final String name = font.getFamilyName();
                fontNames.add(name);
            }
        }
    }

    /**
     * Builds a sized name by trimming trailing whitespace and appending the size. For example,
     * "cmr " with size 10 gives "cmr10", which is returned only if it equals a known name exactly.
     * Otherwise the untrimmed family comes back unchanged.
     */
    static String resolveFontName(final String family, final int size) {
        ensureInitialized();
        buildFontNameList();
        final String fontNameWithSize = trimTrailingWhitespace(family) + size;

        for (final String name : fontNames) {
            if (name.equals(fontNameWithSize)) return name;
        }
        return family;
    }

    private static List<String> getAvailableFontNames() {
        final List<String> names = new ArrayList();
        final FontFallback fallback = new FontFallback();
        final FontFamily[] families = fallback.getFamilies();

        for (final FontFamily f : families) {
            names.add(f.getName());
        }
        return names;
    }

    /**
     * Returns the prefix up to the last non-whitespace character, so "LM Roman  " becomes "LM
     * Roman". For an empty or all-whitespace string the loop never breaks and the input is
     * returned as is.
     */
    private static String trimTrailingWhitespace(final String s) {
        final int end = s.length();
        String res = s;

        for (int i = end - 1; i >= 0; i--) {
            if (!Char.isWhiteSpace(s.charAt(i))) {
                res = StringHelper.substring(s, 0, i + 1 - 0);
                break;
            }
        }
        return res;
    }

    /**
     * Sums the widths of the characters and keeps the tallest height. Height starts at -1, so an
     * empty string gives width 0 and height -1. For "ab" with widths 3 and 4 and heights 7 and 9,
     * it passes width 7 and height 9.
     */
    static RectangleF measureString(final String text, final Font f) {
        ensureInitialized();
        float height = -1.0f;
        float width = 0.0f;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            SizeF s = measureChar(c, f);
            height = Math.max(height, s.getHeight());
            width += s.getWidth();
        }
        return new RectangleF(width, height);
    }

    /**
     * Finds the character's glyph in the font program's character map, then asks the native font
     * for the drawing that matches a LongObject built from the glyph's advance width. Width comes
     * from the glyph's left bearing and height from the top of the drawing's bounds. Each is
     * multiplied by the metrics scale and divided by the drawing's flags value.
     */
    private static SizeF measureChar(final char charCode, final Font f) {
        final Glyph glyph = f.getMetrics().getFontProgram().getCharMap().getGlyph(charCode);
        final DrawingObject drawing = f.getNativeFont().getGlyphFor(new LongObject(glyph.getAdvanceWidth()));
        final BoundingBox box = drawing.getBounds();
        final float width = glyph.getLeftBearing() * f.getMetrics().getScale() / drawing.getFlags();
        final float height = (float) box.getYMax() * f.getMetrics().getScale() / drawing.getFlags();
        final SizeF size = new SizeF(width, height);
        return size;
    }

    /**
     * Fills fontsByFileName with one entry per bundled file, giving its family, design size, style
     * index, face name and full resource path. No two entries share the same family, size and
     * style, so each gets its own key in indexFontsByHash unless two hashes collide. The
     * bare-file-name keys are what getTtfFontFiles matches listed resources against.
     */
    private static void registerFonts() {
        // Computer Modern Roman regular at sizes 5 to 10, 12 and 17; each face name repeats its
        // file name without the extension.
        FontEntry entry = new FontEntry("Computer Modern Roman");
        entry.size = 10;
        entry.style = styleToIndex("Regular");
        entry.name = "cmr10";
        entry.path = fontDirectory + "cmr10.ttf";
        fontsByFileName.put("cmr10.ttf", entry);

        entry = new FontEntry("Computer Modern Roman");
        entry.size = 5;
        entry.style = styleToIndex("Regular");
        entry.name = "cmr5";
        entry.path = fontDirectory + "cmr5.ttf";
        fontsByFileName.put("cmr5.ttf", entry);

        entry = new FontEntry("Computer Modern Roman");
        entry.size = 6;
        entry.style = styleToIndex("Regular");
        entry.name = "cmr6";
        entry.path = fontDirectory + "cmr6.ttf";
        fontsByFileName.put("cmr6.ttf", entry);

        entry = new FontEntry("Computer Modern Roman");
        entry.size = 7;
        entry.style = styleToIndex("Regular");
        entry.name = "cmr7";
        entry.path = fontDirectory + "cmr7.ttf";
        fontsByFileName.put("cmr7.ttf", entry);

        entry = new FontEntry("Computer Modern Roman");
        entry.size = 8;
        entry.style = styleToIndex("Regular");
        entry.name = "cmr8";
        entry.path = fontDirectory + "cmr8.ttf";
        fontsByFileName.put("cmr8.ttf", entry);

        entry = new FontEntry("Computer Modern Roman");
        entry.size = 9;
        entry.style = styleToIndex("Regular");
        entry.name = "cmr9";
        entry.path = fontDirectory + "cmr9.ttf";
        fontsByFileName.put("cmr9.ttf", entry);

        entry = new FontEntry("Computer Modern Roman");
        entry.size = 12;
        entry.style = styleToIndex("Regular");
        entry.name = "cmr12";
        entry.path = fontDirectory + "cmr12.ttf";
        fontsByFileName.put("cmr12.ttf", entry);

        entry = new FontEntry("Computer Modern Roman");
        entry.size = 17;
        entry.style = styleToIndex("Regular");
        entry.name = "cmr17";
        entry.path = fontDirectory + "cmr17.ttf";
        fontsByFileName.put("cmr17.ttf", entry);

        // The bold faces share the Computer Modern Roman family and differ from the regular ones
        // only by style index 1.
        entry = new FontEntry("Computer Modern Roman");
        entry.size = 10;
        entry.style = styleToIndex("Bold");
        entry.name = "cmb10";
        entry.path = fontDirectory + "cmb10.ttf";
        fontsByFileName.put("cmb10.ttf", entry);

        entry = new FontEntry("Computer Modern Roman");
        entry.size = 5;
        entry.style = styleToIndex("Bold");
        entry.name = "cmb5";
        entry.path = fontDirectory + "cmb5.ttf";
        fontsByFileName.put("cmb5.ttf", entry);

        entry = new FontEntry("Computer Modern Roman");
        entry.size = 6;
        entry.style = styleToIndex("Bold");
        entry.name = "cmb6";
        entry.path = fontDirectory + "cmb6.ttf";
        fontsByFileName.put("cmb6.ttf", entry);

        entry = new FontEntry("Computer Modern Roman");
        entry.size = 7;
        entry.style = styleToIndex("Bold");
        entry.name = "cmb7";
        entry.path = fontDirectory + "cmb7.ttf";
        fontsByFileName.put("cmb7.ttf", entry);

        entry = new FontEntry("Computer Modern Roman");
        entry.size = 8;
        entry.style = styleToIndex("Bold");
        entry.name = "cmb8";
        entry.path = fontDirectory + "cmb8.ttf";
        fontsByFileName.put("cmb8.ttf", entry);

        entry = new FontEntry("Computer Modern Roman");
        entry.size = 9;
        entry.style = styleToIndex("Bold");
        entry.name = "cmb9";
        entry.path = fontDirectory + "cmb9.ttf";
        fontsByFileName.put("cmb9.ttf", entry);

        entry = new FontEntry("Computer Modern Roman");
        entry.size = 12;
        entry.style = styleToIndex("Bold");
        entry.name = "cmb12";
        entry.path = fontDirectory + "cmb12.ttf";
        fontsByFileName.put("cmb12.ttf", entry);

        entry = new FontEntry("Computer Modern Roman");
        entry.size = 17;
        entry.style = styleToIndex("Bold");
        entry.name = "cmb17";
        entry.path = fontDirectory + "cmb17.ttf";
        fontsByFileName.put("cmb17.ttf", entry);

        // A single sans serif face, regular at size 10.
        entry = new FontEntry("Computer Modern Sans Serif");
        entry.size = 10;
        entry.style = styleToIndex("Regular");
        entry.name = "CMU Sans Serif";
        entry.path = fontDirectory + "CMUSansSerif.ttf";
        fontsByFileName.put("CMUSansSerif.ttf", entry);

        // The four typewriter styles at size 10 share the face name "CMU Typewriter Text", so join
        // can tell them apart only by style.
        entry = new FontEntry("Computer Modern Typewriter");
        entry.size = 10;
        entry.style = styleToIndex("Bold");
        entry.name = "CMU Typewriter Text";
        entry.path = fontDirectory + "CMUTypewriter-Bold.ttf";
        fontsByFileName.put("CMUTypewriter-Bold.ttf", entry);

        entry = new FontEntry("Computer Modern Typewriter");
        entry.size = 10;
        entry.style = styleToIndex("Bold|Italic");
        entry.name = "CMU Typewriter Text";
        entry.path = fontDirectory + "CMUTypewriter-BoldItalic.ttf";
        fontsByFileName.put("CMUTypewriter-BoldItalic.ttf", entry);

        entry = new FontEntry("Computer Modern Typewriter");
        entry.size = 10;
        entry.style = styleToIndex("Italic");
        entry.name = "CMU Typewriter Text";
        entry.path = fontDirectory + "CMUTypewriter-Italic.ttf";
        fontsByFileName.put("CMUTypewriter-Italic.ttf", entry);

        entry = new FontEntry("Computer Modern Typewriter");
        entry.size = 10;
        entry.style = styleToIndex("Regular");
        entry.name = "CMU Typewriter Text";
        entry.path = fontDirectory + "CMUTypewriter-Regular.ttf";
        fontsByFileName.put("CMUTypewriter-Regular.ttf", entry);

        // Math symbol faces, regular only, at sizes 5 to 10.
        entry = new FontEntry("Computer Modern math symbols");
        entry.size = 10;
        entry.style = styleToIndex("Regular");
        entry.name = "cmsy10";
        entry.path = fontDirectory + "cmsy10.ttf";
        fontsByFileName.put("cmsy10.ttf", entry);

        entry = new FontEntry("Computer Modern math symbols");
        entry.size = 5;
        entry.style = styleToIndex("Regular");
        entry.name = "cmsy5";
        entry.path = fontDirectory + "cmsy5.ttf";
        fontsByFileName.put("cmsy5.ttf", entry);

        entry = new FontEntry("Computer Modern math symbols");
        entry.size = 6;
        entry.style = styleToIndex("Regular");
        entry.name = "cmsy6";
        entry.path = fontDirectory + "cmsy6.ttf";
        fontsByFileName.put("cmsy6.ttf", entry);

        entry = new FontEntry("Computer Modern math symbols");
        entry.size = 7;
        entry.style = styleToIndex("Regular");
        entry.name = "cmsy7";
        entry.path = fontDirectory + "cmsy7.ttf";
        fontsByFileName.put("cmsy7.ttf", entry);

        entry = new FontEntry("Computer Modern math symbols");
        entry.size = 8;
        entry.style = styleToIndex("Regular");
        entry.name = "cmsy8";
        entry.path = fontDirectory + "cmsy8.ttf";
        fontsByFileName.put("cmsy8.ttf", entry);

        entry = new FontEntry("Computer Modern math symbols");
        entry.size = 9;
        entry.style = styleToIndex("Regular");
        entry.name = "cmsy9";
        entry.path = fontDirectory + "cmsy9.ttf";
        fontsByFileName.put("cmsy9.ttf", entry);

        // Eufrak bold faces at sizes 5 to 10, followed by the regular faces at the same sizes.
        entry = new FontEntry("Eufrak");
        entry.size = 10;
        entry.style = styleToIndex("Bold");
        entry.name = "eufb10";
        entry.path = fontDirectory + "eufb10.ttf";
        fontsByFileName.put("eufb10.ttf", entry);

        entry = new FontEntry("Eufrak");
        entry.size = 5;
        entry.style = styleToIndex("Bold");
        entry.name = "eufb5";
        entry.path = fontDirectory + "eufb5.ttf";
        fontsByFileName.put("eufb5.ttf", entry);

        entry = new FontEntry("Eufrak");
        entry.size = 6;
        entry.style = styleToIndex("Bold");
        entry.name = "eufb6";
        entry.path = fontDirectory + "eufb6.ttf";
        fontsByFileName.put("eufb6.ttf", entry);

        entry = new FontEntry("Eufrak");
        entry.size = 7;
        entry.style = styleToIndex("Bold");
        entry.name = "eufb7";
        entry.path = fontDirectory + "eufb7.ttf";
        fontsByFileName.put("eufb7.ttf", entry);

        entry = new FontEntry("Eufrak");
        entry.size = 8;
        entry.style = styleToIndex("Bold");
        entry.name = "eufb8";
        entry.path = fontDirectory + "eufb8.ttf";
        fontsByFileName.put("eufb8.ttf", entry);

        entry = new FontEntry("Eufrak");
        entry.size = 9;
        entry.style = styleToIndex("Bold");
        entry.name = "eufb9";
        entry.path = fontDirectory + "eufb9.ttf";
        fontsByFileName.put("eufb9.ttf", entry);

        entry = new FontEntry("Eufrak");
        entry.size = 10;
        entry.style = styleToIndex("Regular");
        entry.name = "eufm10";
        entry.path = fontDirectory + "eufm10.ttf";
        fontsByFileName.put("eufm10.ttf", entry);

        entry = new FontEntry("Eufrak");
        entry.size = 5;
        entry.style = styleToIndex("Regular");
        entry.name = "eufm5";
        entry.path = fontDirectory + "eufm5.ttf";
        fontsByFileName.put("eufm5.ttf", entry);

        entry = new FontEntry("Eufrak");
        entry.size = 6;
        entry.style = styleToIndex("Regular");
        entry.name = "eufm6";
        entry.path = fontDirectory + "eufm6.ttf";
        fontsByFileName.put("eufm6.ttf", entry);

        entry = new FontEntry("Eufrak");
        entry.size = 7;
        entry.style = styleToIndex("Regular");
        entry.name = "eufm7";
        entry.path = fontDirectory + "eufm7.ttf";
        fontsByFileName.put("eufm7.ttf", entry);

        entry = new FontEntry("Eufrak");
        entry.size = 8;
        entry.style = styleToIndex("Regular");
        entry.name = "eufm8";
        entry.path = fontDirectory + "eufm8.ttf";
        fontsByFileName.put("eufm8.ttf", entry);

        entry = new FontEntry("Eufrak");
        entry.size = 9;
        entry.style = styleToIndex("Regular");
        entry.name = "eufm9";
        entry.path = fontDirectory + "eufm9.ttf";
        fontsByFileName.put("eufm9.ttf", entry);

        // Latin Modern Roman comes as bold at 5 to 10 and 12, italic at 7 to 10 and 12, bold
        // italic at 10, and regular at 5 to 10, 12 and 17. Face names such as "LM Roman 10" repeat
        // across styles.
        entry = new FontEntry("Latin Modern Roman");
        entry.size = 10;
        entry.style = styleToIndex("Bold");
        entry.name = "LM Roman 10";
        entry.path = fontDirectory + "LMRoman10-Bold.ttf";
        fontsByFileName.put("LMRoman10-Bold.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 5;
        entry.style = styleToIndex("Bold");
        entry.name = "LM Roman 5";
        entry.path = fontDirectory + "LMRoman5-Bold.ttf";
        fontsByFileName.put("LMRoman5-Bold.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 6;
        entry.style = styleToIndex("Bold");
        entry.name = "LM Roman 6";
        entry.path = fontDirectory + "LMRoman6-Bold.ttf";
        fontsByFileName.put("LMRoman6-Bold.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 7;
        entry.style = styleToIndex("Bold");
        entry.name = "LM Roman 7";
        entry.path = fontDirectory + "LMRoman7-Bold.ttf";
        fontsByFileName.put("LMRoman7-Bold.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 8;
        entry.style = styleToIndex("Bold");
        entry.name = "LM Roman 8";
        entry.path = fontDirectory + "LMRoman8-Bold.ttf";
        fontsByFileName.put("LMRoman8-Bold.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 9;
        entry.style = styleToIndex("Bold");
        entry.name = "LM Roman 9";
        entry.path = fontDirectory + "LMRoman9-Bold.ttf";
        fontsByFileName.put("LMRoman9-Bold.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 12;
        entry.style = styleToIndex("Bold");
        entry.name = "LM Roman 12";
        entry.path = fontDirectory + "LMRoman12-Bold.ttf";
        fontsByFileName.put("LMRoman12-Bold.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 10;
        entry.style = styleToIndex("Italic");
        entry.name = "LM Roman 10";
        entry.path = fontDirectory + "LMRoman10-Italic.ttf";
        fontsByFileName.put("LMRoman10-Italic.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 7;
        entry.style = styleToIndex("Italic");
        entry.name = "LM Roman 7";
        entry.path = fontDirectory + "LMRoman7-Italic.ttf";
        fontsByFileName.put("LMRoman7-Italic.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 8;
        entry.style = styleToIndex("Italic");
        entry.name = "LM Roman 8";
        entry.path = fontDirectory + "LMRoman8-Italic.ttf";
        fontsByFileName.put("LMRoman8-Italic.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 9;
        entry.style = styleToIndex("Italic");
        entry.name = "LM Roman 9";
        entry.path = fontDirectory + "LMRoman9-Italic.ttf";
        fontsByFileName.put("LMRoman9-Italic.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 12;
        entry.style = styleToIndex("Italic");
        entry.name = "LM Roman 12";
        entry.path = fontDirectory + "LMRoman12-Italic.ttf";
        fontsByFileName.put("LMRoman12-Italic.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 10;
        entry.style = styleToIndex("Bold|Italic");
        entry.name = "LM Roman 10";
        entry.path = fontDirectory + "LMRoman10-BoldItalic.ttf";
        fontsByFileName.put("LMRoman10-BoldItalic.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 10;
        entry.style = styleToIndex("Regular");
        entry.name = "LM Roman 10";
        entry.path = fontDirectory + "LMRoman10-Regular.ttf";
        fontsByFileName.put("LMRoman10-Regular.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 5;
        entry.style = styleToIndex("Regular");
        entry.name = "LM Roman 5";
        entry.path = fontDirectory + "LMRoman5-Regular.ttf";
        fontsByFileName.put("LMRoman5-Regular.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 6;
        entry.style = styleToIndex("Regular");
        entry.name = "LM Roman 6";
        entry.path = fontDirectory + "LMRoman6-Regular.ttf";
        fontsByFileName.put("LMRoman6-Regular.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 7;
        entry.style = styleToIndex("Regular");
        entry.name = "LM Roman 7";
        entry.path = fontDirectory + "LMRoman7-Regular.ttf";
        fontsByFileName.put("LMRoman7-Regular.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 8;
        entry.style = styleToIndex("Regular");
        entry.name = "LM Roman 8";
        entry.path = fontDirectory + "LMRoman8-Regular.ttf";
        fontsByFileName.put("LMRoman8-Regular.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 9;
        entry.style = styleToIndex("Regular");
        entry.name = "LM Roman 9";
        entry.path = fontDirectory + "LMRoman10-Regular.ttf";
        fontsByFileName.put("LMRoman9-Regular.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 12;
        entry.style = styleToIndex("Regular");
        entry.name = "LM Roman 12";
        entry.path = fontDirectory + "LMRoman12-Regular.ttf";
        fontsByFileName.put("LMRoman12-Regular.ttf", entry);

        entry = new FontEntry("Latin Modern Roman");
        entry.size = 17;
        entry.style = styleToIndex("Regular");
        entry.name = "LM Roman 17";
        entry.path = fontDirectory + "LMRoman17-Regular.ttf";
        fontsByFileName.put("LMRoman17-Regular.ttf", entry);
    }

    /**
     * Converts a style name to the index used in keys: "Regular" gives 0, "Bold" 1, "Italic" 2,
     * and both "Bold|Italic" and "Italic|Bold" give 3. For example, "Italic|Bold" sits at index 4
     * and maps to 3. Any index other than 0 to 4 throws ArgumentException, so the spelling must
     * match a styleNames entry.
     */
    private static int styleToIndex(final String style) {
        final int index = styleNames.indexOf(style);
        int styleIndex = 0;
        switch (index) {
            case 0:
                styleIndex = 0;
                break;
            case 1:
                styleIndex = 1;
                break;
            case 2:
                styleIndex = 2;
                break;
            // With no break here, index 3 falls through and shares index 4's result.
            case 3:

            case 4:
                styleIndex = 3;
                break;
            default:
                throw new ArgumentException(StringHelper.concat(new String[]{"Specified fonts style '", style, "' can not be interpreted as FontStyle object"}));
        }
        return styleIndex;
    }

    /**
     * Lists the font folder and keeps only names ending in ".ttf"; the check is case-sensitive.
     * Each full resource path is mapped to its registered metadata. A listed file missing from
     * fontsByFileName maps to null, so registerFonts has to run first for the values to be filled.
     */
    private static HashMap<String, FontEntry> getTtfFontFiles() {
        final HashMap<String, FontEntry> paths = new HashMap<String, FontEntry>();
        final String[] fileNames = LatexUtils.listResources(fontDirectory);
        for (final String fileName : fileNames) {
            if (!fileName.endsWith(".ttf")) {
                continue;
            }
            final FontEntry metadata = fontsByFileName.get(fileName);
            paths.put(fontDirectory + fileName, metadata);
        }
        return paths;
    }

    /**
     * Builds fontEntriesByHash from path-to-metadata pairs, loading every font eagerly. Each
     * metadata value is dereferenced, so a null value stops the loop with a NullPointerException.
     * A later pair with the same key replaces the earlier item.
     */
    private static void indexFontsByHash(final Map<String, FontEntry> ttfFonts) {
        for (final String path_ : ttfFonts.keySet()) {
            final FontEntry metadata = ttfFonts.get(path_);
            final int key = computeFontKey(metadata.family, metadata.size, metadata.style);
            final HashMap<String, Object> item = new HashMap<String, Object>();
            item.put(KEY_FONT_FILE_NAME, path_);
            // loadTtfFont returns null on an IOException, so the stored program can be null;
            // findCachedFont then reports no font.
            item.put(KEY_FONT, loadTtfFont(path_));
            fontEntriesByHash.put(key, item);
        }
    }

    /**
     * Widens the search step by step and returns the first non-null result: the exact key, then
     * the sized name from resolveFontName, then the family that join finds for that name, then the
     * size-10 fallback, and last the system resolver. For example, "LM Roman 10" at size 10, style
     * 0 misses the first two. join then maps it to "Latin Modern Roman", which finds the indexed
     * 10 regular entry.
     */
    static FontProgram getFont(final String family, final int fontSize, final int fontStyle) {
        ensureInitialized();
        FontProgram f = findCachedFont(family, fontSize, fontStyle);
        if (f != null) {
            return f;
        }

        final String fontName = resolveFontName(family, fontSize);
        f = findCachedFont(fontName, fontSize, fontStyle);
        if (f != null) {
            return f;
        }

        f = findFontByFamily(fontName, fontSize, fontStyle);
        if (f != null) return f;
        f = findFontFallback(fontName, fontSize, fontStyle);
        if (f != null) return f;
        return loadFont(family, fontStyle);
    }

    /**
     * Loads a font through SystemFontResolver for the family and style, keyed at size 10 whatever
     * size was asked for. The cache is checked again inside the lock, so two threads that both
     * missed do not each load and store a program.
     */
    private static FontProgram loadFont(final String family, final int fontStyle) {
        final int defaultSize = 10;
        final int key = computeFontKey(family, defaultSize, fontStyle);
        FontProgram fontProgram = fontCache.get(key);
        if (fontProgram != null) return fontProgram;

        synchronized (lock) {
            fontProgram = fontCache.get(key);
            if (fontProgram != null) return fontProgram;

            final SystemFontResolver scanner = SystemFontResolver.getInstance();
            final Stream stream = scanner.scanFolder(family, fontStyle, StringHelper.DEFAULT_VALUE).getSource().getStream();
            fontProgram = createFontFromStream(stream);
            fontCache.put(key, fontProgram);
            return fontProgram;
        }
    }

    // Looks up the family of a font by its name, relaxing first the size and then the style.
    static String join(final String family, final int fontSize, final int fontStyle) {
        ensureInitialized();
        // The first pass needs face name, size and style all to match, so ("cmr10", 10, 0) gives
        // "Computer Modern Roman".
        for (final FontEntry metadata : fontsByFileName.values()) {
            if (!metadata.name.equals(family)) {
                continue;
            }
            if (metadata.size != fontSize || metadata.style != fontStyle) {
                continue;
            }
            return metadata.family;
        }

        // The second pass ignores size, so ("cmr10", 12, 0) misses above and matches here.
        for (final FontEntry metadata : fontsByFileName.values()) {
            if (!metadata.name.equals(family)) {
                continue;
            }
            if (metadata.style != fontStyle) {
                continue;
            }
            return metadata.family;
        }

        // The last pass accepts only regular faces (style 0), so ("cmsy10", 10, 1) still finds its
        // family even though that face is registered only as regular.
        for (final FontEntry metadata : fontsByFileName.values()) {
            if (!metadata.name.equals(family)) {
                continue;
            }
            if (metadata.style != 0) {
                continue;
            }
            return metadata.family;
        }
        // With no match the input name is returned, and callers then treat it as a family name.
        return family;
    }

    /**
     * Translates a face name to its family with join, then looks up the indexed entry for the
     * requested size and style. On a hit it reads the stored file again through loadTtfFont
     * instead of returning the program held under KEY_FONT.
     */
    private static FontProgram findFontByFamily(final String family, final int size, final int style) {
        final String familyName = join(family, size, style);
        final int fontHash = computeFontKey(familyName, size, style);
        final Map<String, Object> item = fontEntriesByHash.get(fontHash);
        if (item == null) {
            return null;
        }
        return loadTtfFont((String) item.get(KEY_FONT_FILE_NAME));
    }

    /**
     * Ignores the requested size. It tries the family at size 10 with the given style, then at
     * size 10 regular, and otherwise returns null. For example, Eufrak bold at size 12 lands on
     * the eufb10 entry if that file is indexed.
     */
    private static FontProgram findFontFallback(final String family, final int size, final int style) {
        final int hash = computeFontKey(family, 10, style);
        Map<String, Object> item = fontEntriesByHash.get(hash);
        if (item == null) {
            final int r = computeFontKey(family, 10, 0);
            item = fontEntriesByHash.get(r);
            if (item == null) {
                return null;
            }
        }
        return loadTtfFont((String) item.get(KEY_FONT_FILE_NAME));
    }

    /**
     * Returns a {file name, resource path} pair. It first relaxes the style to regular, then the
     * size to 10, then both. For example, ("Computer Modern Typewriter", 1, 12f) has no size-12
     * face and resolves on the third try to "CMUTypewriter-Bold.ttf". It returns null when the
     * family has no size-10 face in that style or in regular.
     */
    static String[] resolveFontResource(final String family, final int style, final float fontSize) {
        ensureInitialized();
        final String[] result = findFontResource(family, style, fontSize);
        if (result != null) {
            return result;
        }
        final String[] r = findFontResource(family, 0, fontSize);
        if (r != null) {
            return r;
        }
        final String[] r1 = findFontResource(family, style, 10.0f);
        if (r1 != null) {
            return r1;
        }
        final String[] r2 = findFontResource(family, 0, 10.0f);
        if (r2 != null) {
            return r2;
        }
        return null;
    }

    /**
     * A linear scan that stops at the first entry with equal family, style and size. The int size
     * is widened to float for the comparison, so only whole sizes such as 12.0 can match and 12.5
     * never does.
     */
    private static String[] findFontResource(final String family, final int style, final float fontSize) {
        String fileName = null;
        String path = null;
        for (final Map.Entry<String, FontEntry> pair : fontsByFileName.entrySet()) {
            final FontEntry metadata = pair.getValue();
            if (!metadata.family.equals(family)) {
                continue;
            }
            if (metadata.style != style) {
                continue;
            }
            if (fontSize != metadata.size) {
                continue;
            }
            fileName = pair.getKey();
            path = metadata.path;
            break;
        }
        if (fileName != null) {
            return new String[]{fileName, path};
        }
        return null;
    }

    /**
     * Reads the whole resource into memory and parses it as OpenType through CmapWriter, passing
     * the path along. The finally block disposes the stream whether parsing succeeds or throws.
     */
    static OpenTypeFont loadFontProgram(final String resourcePath) {
        final Stream stream = FontPaths.openFontResource(resourcePath);
        try {
            final byte[] buffer = TextUtils.readAllBytes(stream);
            return new CmapWriter().load(new ByteArrayFontSource(buffer), resourcePath);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Opens a bundled resource, builds a FontProgram from it and disposes the stream afterward. An
     * IOException from opening or reading turns into a null result, which callers treat as a
     * missing font.
     */
    static FontProgram loadTtfFont(final String resourcePath) {
        try {
            final Stream stream = FontPaths.openFontResource(resourcePath);
            try {
                return createFontFromStream(stream);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } catch (final IOException e) {
            return null;
        }
    }

    /**
     * Reads as many bytes as the stream reports for its length, wraps them as TTF data and loads
     * the program. The length is cast to int, so the stream must be under 2 GiB. The caller keeps
     * ownership of the stream and disposes it.
     */
    static FontProgram createFontFromStream(final Stream s) {
        final FontProgram2 program = new FontProgram2(FontFormat.TTF,
                new ByteArrayFontStream(new BinaryReader(s).readBytes((int) s.getLength())));
        return FontProgram.loadFromSource(program);
    }

    /**
     * Combines the three parts as h = 37*(37*(37*17 + family.hashCode()) + hashOf(size)) +
     * hashOf(style), in int arithmetic that wraps on overflow. Equal triples always give equal
     * keys, but different triples can collide, and a map keyed this way then keeps only the later
     * entry. A null family throws NullPointerException.
     */
    static int computeFontKey(final String family, final int size, final int style) {
        final int prime = 37;
        int h = 17;
        h = prime * h + family.hashCode();
        h = prime * h + IntParser.hashOf(size);
        h = prime * h + IntParser.hashOf(style);
        return h;
    }
}
