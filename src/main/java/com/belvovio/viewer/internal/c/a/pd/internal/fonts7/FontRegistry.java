/*
 * Keeps a pooled registry that resolves font names to FontProgram2 objects. Construction gathers
 * font sources and the font names AWT already knows. Initialization runs through the pool's reset
 * hook: it indexes the bundled standard fonts, then either scans every font directory or loads
 * only the Arial and Times matches. findFont looks in an exact-name map, then in name and alias
 * maps, first with the full name and then with style words removed, and scans the font folders on
 * a miss if they are not yet indexed. Indexed fonts whose files AWT does not know are registered
 * with the local graphics environment, and any change to the font sources clears every map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.pdf.DelegatingField;
import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.pdf.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.common.FontCollection2;
import com.belvovio.viewer.internal.c.a.pd.common.ItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.font.ByteArrayFontStream;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFileSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.pooling.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ChangeEventArgs;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provide the access to font files installed on the system and to standard fonts defined by Adobe.
 */
public class FontRegistry {
    private static final Logger LOGGER = Diagnostics.createLogger(FontRegistry.class.getName());
    /**
     * Serializes getInstance calls into the pool; it is separate from initLock, which guards each
     * instance's maps and flags.
     */
    private static Object INSTANCE_LOCK = new Object();
    /**
     * Names the local graphics environment reports, each mapped to itself; registerFontIfMissing
     * uses it to decide whether a font file still needs registering with AWT.
     */
    private final Map<String, String> fontNamesByName = new HashMap<>();
    /**
     * create only runs the constructor, which indexes no fonts; the reset hook calls ensureLoaded,
     * which is where the standard and folder fonts get indexed.
     */
    private static ObjectPool<FontRegistry> instanceFactory = new ObjectPool<FontRegistry>() {
        @Override
        public FontRegistry create() {
            return new FontRegistry();
        }

        @Override
        public void reset(FontRegistry instance) {
            instance.ensureLoaded();
        }
    };
    /**
     * Set by loadFontFolders and cleared by clearCaches; findFont reads it without the lock and
     * checks it again under initLock, so only one thread scans the folders.
     */
    private volatile boolean fontsIndexed = false;
    /**
     * Chooses, in initialize, between the narrow loadFromFontPaths and the full loadFontFolders;
     * it holds the inverse of the flag passed to setDeferredLoading.
     */
    private static boolean deferLoading = false;
    /**
     * fontsByName and fontsByAlias are filled by indexFont from a font's names and aliases;
     * fontsByExactName is filled only by addFont, which the standard fonts use.
     */
    private LookupDictionary<String, FontProgram2> fontsByName = new LookupDictionary<String, FontProgram2>();
    private LookupDictionary<String, FontProgram2> fontsByAlias = new LookupDictionary<String, FontProgram2>();
    private LookupDictionary<String, FontProgram2> fontsByExactName = new LookupDictionary<String, FontProgram2>();
    /**
     * Set true only after initialize has finished loading under initLock, so a caller that waited
     * on the lock sees it and skips loading again.
     */
    private volatile boolean initialized = false;
    private final Object initLock = new Object();
    private FontCollection2 settings = new FontCollection2();
    /**
     * Starts with a ResourceLoader plus one DelegatingField per existing font folder; its changed
     * event clears all caches.
     */
    private ItemCollection fontSource = new ItemCollection();
    private String defaultFontName;
    private boolean fallbackEnabled;
    /**
     * Paths whose fonts AWT declined to register, so registerFontFile returns early for them on
     * later calls.
     */
    private final List<String> fontFilePaths = new ArrayList<>();
    private static String STANDARD_FONT_PATH = "/com/belvovio/viewer/internal/c/a/pd/internal/engine/commondata/text/fonts/StandartFonts/";

    private FontRegistry() {
        fontSource.add(new ResourceLoader());
        try {
            // A Microsoft/Windows/Fonts path is built under the folder Environment2 returns and is
            // added only if it exists; the extra directories below follow the same rule.
            String systemDir = StringHelper.concat(new Object[]{Environment2.getFolderPath(28),
                    PathHelper.DIRECTORY_SEPARATOR_CHAR, "Microsoft",
                    PathHelper.DIRECTORY_SEPARATOR_CHAR, "Windows",
                    PathHelper.DIRECTORY_SEPARATOR_CHAR, "Fonts"});
            if (Directory3.exists(systemDir)) {
                fontSource.add(new DelegatingField(systemDir));
            }
            // load the extra font folder paths
            if (ByteStreamHelper.hasExtraDirs()) {
                Iterator iterator = ByteStreamHelper.getExtraDirs().iterator();
                while (iterator.hasNext()) {
                    String dir = (String) iterator.next();
                    if (Directory3.exists(dir)) {
                        fontSource.add(new DelegatingField(dir));
                    }
                }
            }
        } catch (ArgumentException e) {
            // ignore
        } catch (Exception e) {
            // An ArgumentException while building the paths is ignored silently; any other
            // exception is logged, and construction goes on with whatever sources were added so
            // far.
            LOGGER.log(Level.INFO, "exception");
            Diagnostics.logError(e);
        }
        // add a listener for the font source change event
        ChangeListener changeHandle = new ChangeListener() {
            @Override
            public void onChange(Object sender, ChangeEventArgs e) {
                FontRegistry.this.onChange(sender, e);
            }
        };
        // The listener is attached only after the sources above were added, so those additions
        // cannot trigger clearCaches during construction.
        fontSource.changed.add(changeHandle);
        // load all fonts installed on the local machine
        loadInstalledFonts();
    }

    /**
     * Method load all the available font names. Fonts with same font name will
     * loaded once.
     */
    private void loadInstalledFonts() {
        // Fonts that share a name overwrite each other's entry, so each name appears once;
        // registerFontFile calls this again after a successful registration so the new name
        // becomes visible.
        Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        for (Font font : fonts) {
            fontNamesByName.put(font.getFontName(), font.getFontName());
        }
    }

    /**
     * Determines if there is an instance of the font registry exists in the JVM.
     */
    public static boolean hasInstance() {
        return instanceFactory.isActive();
    }

    /**
     * Sets the font registry caching setting.
     *
     * @param enabled If set to <c>true</c> enables font registry instance caching.
     */
    public static void setInstanceCaching(boolean enabled) {
        instanceFactory.setCaching(enabled);
    }

    /**
     * Clears the font registry instance.
     */
    public static void clearInstance() {
        instanceFactory.clear();
    }

    /**
     * Returns current FontRegistry instance. If there is no such then it will be created.
     */
    public static FontRegistry getInstance() {
        FontRegistry instance;
        // Only the acquisition is serialized on the static lock; the returned instance is used
        // outside it.
        synchronized (INSTANCE_LOCK) {
            instance = instanceFactory.acquire();
        }
        return instance;
    }

    /**
     * Enables or disables deferred font loading.
     *
     * @param enabled <c>true</c> to disable the deferred loading; otherwise, <c>false</c>.
     */
    public static void setDeferredLoading(boolean enabled) {
        // The flag is stored inverted: setDeferredLoading(true) leaves deferLoading false, so
        // initialize scans every font folder, while setDeferredLoading(false) makes it load only
        // the Arial and Times matches.
        deferLoading = !enabled;
    }

    public FontCollection2 getMetrics() {
        return this.settings;
    }

    /**
     * Gets the ItemCollection of font sources.
     */
    public ItemCollection getFontSource() {
        return this.fontSource;
    }

    /**
     * Gets the default font name.
     */
    public String getDefaultFontName() {
        return defaultFontName;
    }

    /**
     * Set the default font.
     */
    public void setDefaultFontName(String value) {
        defaultFontName = value;
    }

    /**
     * Indicates whether font fallback is enabled.
     */
    public final boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    public final void setFallbackEnabled(boolean value) {
        fallbackEnabled = value;
    }

    /**
     * Try look for the requested font by name. If the font is not found, look for similar fonts.
     *
     * @param fontName The font to look for.
     */
    public FontProgram2 findFont(String fontName) {
        return findFont(fontName, false);
    }

    /**
     * Find a font by the specified font name.
     * If the font is not found, look for similar fonts.
     *
     * @param fontName The font to look for.
     * @param exact    Indicates whether the method looks for exact match only.
     */
    public FontProgram2 findFont(String fontName, boolean exact) {
        return findFont(fontName, exact, false);
    }

    /**
     * Find a font by the specified font name.
     * If the font is not found, look for similar fonts.
     *
     * @param fontName   The font to look for.
     * @param exact      Indicates whether the method looks for exact match only.
     * @param ignoreCase Indicates whether the method is case insensitive or not.
     */
    public FontProgram2 findFont(String fontName, boolean exact, boolean ignoreCase) {
        // The name is normalized once, in the same way keys are normalized when stored, and this
        // form is used for every lookup below.
        fontName = com.belvovio.viewer.internal.c.a.pd.internal.fonts8.StandardFonts.normalizeFontName(fontName);
        // Captured before the lookups: if the folders were already indexed at this point a miss is
        // final, otherwise the lookups are retried after the scan.
        boolean indexed = fontsIndexed;
        FontProgram2 font = findInMap(fontsByExactName, fontName, ignoreCase);
        if (font != null)
            return font;

        // An exact request stops after the exact-name map, so it never falls back to the other
        // maps and never triggers a folder scan.
        if (exact)
            return null;

        font = findInMaps(fontName, ignoreCase);
        String simpleName = null;
        if (font == null) {
            // Style words are removed for a second try, for example "ArialBold" becomes "Arial",
            // which can then match the name or alias maps.
            simpleName = normalizeName(fontName);
            font = findInMaps(simpleName, ignoreCase);
        }
        if (font == null && !indexed) {
            // The flag is rechecked under initLock, so a thread that waited here finds it set and
            // goes straight to the retry; simpleName is never null at this point because it was
            // set when the first lookup missed.
            synchronized (this.initLock) {
                if (!fontsIndexed) {
                    loadFontFolders();
                }
            }
            font = findInMaps(fontName, ignoreCase);
            if (font == null)
                font = findInMaps(simpleName, ignoreCase);
        }
        return font;
    }

    /**
     * Same lookup as findFont but without the exact-name map, so fonts stored only through
     * addFont, such as the standard fonts, are not found here unless they are also indexed by name
     * or alias.
     */
    public FontProgram2 findFont2(String fontName, boolean ignoreCase) {
        fontName = com.belvovio.viewer.internal.c.a.pd.internal.fonts8.StandardFonts.normalizeFontName(fontName);
        boolean indexed = fontsIndexed;
        FontProgram2 font = findInMaps(fontName, ignoreCase);
        String simpleName = null;
        if (font == null) {
            simpleName = normalizeName(fontName);
            font = findInMaps(simpleName, ignoreCase);
        }
        if (font == null && !indexed) {
            synchronized (this.initLock) {
                if (!fontsIndexed) {
                    loadFontFolders();
                }
            }
            font = findInMaps(fontName, ignoreCase);
            if (font == null)
                font = findInMaps(simpleName, ignoreCase);
        }
        return font;
    }

    /**
     * Register the font.
     */
    private void indexFont(FontProgram2 font) {
        // Names and aliases go to separate maps, and findInMaps searches the name map first.
        String[] names = font.getNames().getValues();
        for (String name : names) {
            addFontKey(name, fontsByName, font);
        }

        names = font.getAliases().getValues();
        for (String name : names) {
            addFontKey(name, fontsByAlias, font);
        }
    }

    /**
     * Safely add the font to the specified dictionary.
     */
    private void addFontKey(String key, LookupDictionary<String, FontProgram2> dict, FontProgram2 font) {
        // A null or empty key stores nothing and triggers no AWT registration.
        if (key == null || StringHelper.equals(key, StringHelper.EMPTY))
            return;

        key = com.belvovio.viewer.internal.c.a.pd.internal.fonts8.StandardFonts.normalizeFontName(key);
        dict.setValue(key, font);
        registerFontIfMissing(font);

        // A key ending in "Regular" is also stored without that suffix, always in fontsByName even
        // when dict is the alias map: "ArialRegular" loses its last 7 characters and can also be
        // found as "Arial".
        if (key.endsWith("Regular")) {
            fontsByName.setValue(key.substring(0, key.length() - 7), font);
            registerFontIfMissing(font);
        }
    }

    /**
     * Registers the font with the graphics environment if its name is not known yet.
     */
    private void registerFontIfMissing(FontProgram2 font) {
        // Both the direct lookup and the key scan compare against font.getName(), not against the
        // indexed key; the file is registered only when neither finds it.
        String fontFamily = fontNamesByName.get(font.getName());
        if (fontFamily == null) {
            Object[] fontNames = fontNamesByName.keySet().toArray();
            for (Object name : fontNames) {
                if (name.equals(font.getName()))
                    return;
            }

            registerFontFile(font);
        }
    }

    /**
     * Registers the font file with the local graphics environment.
     */
    private void registerFontFile(FontProgram2 font) {
        // Only fonts whose first descriptor reads from a FontFileSource are registered with AWT.
        if (font.getDescriptors()[0].getSource() instanceof FontFileSource) {
            String path = "";
            try {
                path = ((FontFileSource) font.getDescriptors()[0].getSource()).getPath();
                java.awt.Font java_font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new File(path));
                if (fontFilePaths.contains(path))
                    return;

                // When registerFont returns false the path is remembered, so later calls return
                // before registering; on success fontNamesByName is rebuilt so
                // registerFontIfMissing sees the new name.
                boolean fontRegistered = GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(java_font);
                if (!fontRegistered) {
                    fontFilePaths.add(path);
                } else {
                    // reload font family list to include the latest font.
                    loadInstalledFonts();
                }
            } catch (FontFormatException e) {
                // Unparseable or unreadable files are logged at INFO and indexing goes on; other
                // exceptions are not caught here.
                LOGGER.log(Level.INFO, "Unsupported font in the font path for the font:" + font.getName(), e);
            } catch (IOException e) {
                LOGGER.log(Level.INFO, "Cannot open the font from the font path for the font:" + font.getName(), e);
            }
        }
    }

    /**
     * Register the font by the font name.
     */
    private void indexFontByName(FontProgram2 font) {
        addFont(font, font.getName(), false);
    }

    /**
     * Public entry to the exact-name map: null or empty names are ignored, and the name is
     * normalized; without forceMode the first font stored under a key is kept and later ones are
     * dropped, while forceMode skips that presence check.
     */
    public void addFont(FontProgram2 font, String fontName, boolean forceMode) {
        if (fontName == null || StringHelper.equals(fontName, StringHelper.EMPTY))
            return;
        String key = com.belvovio.viewer.internal.c.a.pd.internal.fonts8.StandardFonts.normalizeFontName(fontName);
        if (forceMode || !fontsByExactName.containsKey(key)) {
            fontsByExactName.addItem(key, font);
        }
    }

    /**
     * Reached only from the pool's reset hook; initialize repeats the initialized check under the
     * lock.
     */
    private void ensureLoaded() {
        if (!this.initialized) {
            long ticks = 0;
            this.initialize();
        }
    }

    private void onChange(Object sender, ChangeEventArgs e) {
        this.clearCaches();
    }

    /**
     * Load and index system fonts and standard fonts.
     */
    private void initialize() {
        // Double-checked on the volatile flag, so callers skip the lock once loading is done;
        // standard fonts are indexed first, then the folder fonts, all under initLock, so
        // findFont's scan cannot run at the same time.
        if (!this.initialized) {
            synchronized (this.initLock) {
                if (!this.initialized) {
                    this.addStandardFonts();
                    if (deferLoading) {
                        this.loadFromFontPaths();
                    }
                    else {
                        this.loadFontFolders();
                    }
                    this.initialized = true;
                }
            }
        }
    }

    /**
     * Clears the caches and font sources of the current instance and releases it.
     */
    public static void dispose() {
        // Works on the pool's current instance: its three maps are cleared, its font sources
        // emptied, and the pool's current instance is set to null.
        if (instanceFactory.acquire() != null) {
            instanceFactory.acquire().clearCaches();
            instanceFactory.acquire().getFontSource().clear();
            instanceFactory.setCurrent(null);
        }
    }

    /**
     * Clear the font caches and mark the registry as not initialized.
     */
    public void clearCaches() {
        // Runs under initLock, so it cannot interleave with initialize or a folder scan; resetting
        // both flags lets the next initialize reload the standard fonts and the next findFont miss
        // rescan the folders.
        synchronized (this.initLock) {
            this.fontsByExactName.clear();
            this.fontsByName.clear();
            this.fontsByAlias.clear();
            this.initialized = false;
            this.fontsIndexed = false;
        }
    }

    /**
     * Load the standard Adobe PDF fonts.
     */
    private void addStandardFonts() {
        // Registers the fourteen standard Type1 fonts from AFM resources, plus "Times" as a second
        // name over the Times-Roman bytes and one TrueType font from another resource folder; all
        // of them go only into the exact-name map.
        indexFontByName(new FontProgram2("Courier", StringHelper.EMPTY, FontFormat.Type1,
                new FontDescriptor("afm", new ByteArrayFontStream(readResource(STANDARD_FONT_PATH, "Courier.afm")))));
        indexFontByName(new FontProgram2("Courier-Bold", StringHelper.EMPTY, FontFormat.Type1,
                new FontDescriptor("afm", new ByteArrayFontStream(readResource(STANDARD_FONT_PATH, "Courier-Bold.afm")))));
        indexFontByName(new FontProgram2("Courier-BoldOblique", StringHelper.EMPTY, FontFormat.Type1,
                new FontDescriptor("afm",
                        new ByteArrayFontStream(readResource(STANDARD_FONT_PATH, "Courier-BoldOblique.afm")))));
        indexFontByName(new FontProgram2("Courier-Oblique", StringHelper.EMPTY, FontFormat.Type1,
                new FontDescriptor("afm",
                        new ByteArrayFontStream(readResource(STANDARD_FONT_PATH, "Courier-Oblique.afm")))));
        indexFontByName(new FontProgram2("Helvetica", StringHelper.EMPTY, FontFormat.Type1,
                new FontDescriptor("afm", new ByteArrayFontStream(readResource(STANDARD_FONT_PATH, "Helvetica.afm")))));
        indexFontByName(new FontProgram2("Helvetica-Bold", StringHelper.EMPTY, FontFormat.Type1,
                new FontDescriptor("afm", new ByteArrayFontStream(readResource(STANDARD_FONT_PATH, "Helvetica-Bold.afm")))));
        indexFontByName(new FontProgram2("Helvetica-BoldOblique", StringHelper.EMPTY, FontFormat.Type1,
                new FontDescriptor("afm",
                        new ByteArrayFontStream(readResource(STANDARD_FONT_PATH, "Helvetica-BoldOblique.afm")))));
        indexFontByName(new FontProgram2("Helvetica-Oblique", StringHelper.EMPTY, FontFormat.Type1,
                new FontDescriptor("afm",
                        new ByteArrayFontStream(readResource(STANDARD_FONT_PATH, "Helvetica-Oblique.afm")))));
        // Times-Roman.afm is read once and its bytes are wrapped twice, so "Times" and
        // "Times-Roman" carry the same metrics.
        byte[] fontBytes = readResource(STANDARD_FONT_PATH, "Times-Roman.afm");
        indexFontByName(new FontProgram2("Times-Roman", StringHelper.EMPTY, FontFormat.Type1,
                new FontDescriptor("afm", new ByteArrayFontStream(fontBytes))));
        indexFontByName(new FontProgram2("Times", StringHelper.EMPTY, FontFormat.Type1, new FontDescriptor("afm", new ByteArrayFontStream(fontBytes))));
        indexFontByName(new FontProgram2("Times-Bold", StringHelper.EMPTY, FontFormat.Type1,
                new FontDescriptor("afm", new ByteArrayFontStream(readResource(STANDARD_FONT_PATH, "Times-Bold.afm")))));
        indexFontByName(new FontProgram2("Times-BoldItalic", StringHelper.EMPTY, FontFormat.Type1,
                new FontDescriptor("afm",
                        new ByteArrayFontStream(readResource(STANDARD_FONT_PATH, "Times-BoldItalic.afm")))));
        indexFontByName(new FontProgram2("Times-Italic", StringHelper.EMPTY, FontFormat.Type1,
                new FontDescriptor("afm",
                        new ByteArrayFontStream(readResource(STANDARD_FONT_PATH, "Times-Italic.afm")))));
        indexFontByName(new FontProgram2("Symbol", StringHelper.EMPTY, FontFormat.Type1,
                new FontDescriptor("afm", new ByteArrayFontStream(readResource(STANDARD_FONT_PATH, "Symbol.afm")))));
        indexFontByName(new FontProgram2("ZapfDingbats", StringHelper.EMPTY, FontFormat.Type1,
                new FontDescriptor("afm",
                        new ByteArrayFontStream(readResource(STANDARD_FONT_PATH, "ZapfDingbats.afm")))));
        indexFontByName(new FontProgram2("BPGArial", StringHelper.EMPTY, FontFormat.TTF,
                new FontDescriptor("ttf", new ByteArrayFontStream(readResource("/com/belvovio/viewer/internal/c/a/pd/internal/foundation/", "geo_1.ttf")))));
    }

    private void addExtraFonts() {
        // These two bundled TrueType fonts are indexed by name and alias right after the folder
        // scan, so they are present whenever loadFontFolders has run.
        indexFont(new FontProgram2("DjVuDingbats", StringHelper.EMPTY, FontFormat.TTF,
                new FontDescriptor("ttf", new ByteArrayFontStream(readResource(STANDARD_FONT_PATH, "djVuDingbats.ttf")))));
        indexFont(new FontProgram2("DejaVu Serif", StringHelper.EMPTY, FontFormat.TTF,
                new FontDescriptor("ttf", new ByteArrayFontStream(readResource(STANDARD_FONT_PATH, "DejaVuSerif.ttf")))));
    }

    private void loadFontFolders() {
        // Only fontsByName is cleared before a rescan; aliases and exact names from earlier loads
        // stay.
        if (this.fontsByName.size() != 0) {
            this.fontsByName.clear();
        }
        for (String folder : FontFactory.getFontDirectories()) {
            scanFontFolder(folder);
        }
        addExtraFonts();
        // Set last, after the scan and the extras have been indexed.
        this.fontsIndexed = true;
    }

    private void loadFromFontPaths() {
        // Deferred mode loads only the fonts matched by "Arial*" and "times*" in each font
        // directory and leaves fontsIndexed false, so a later findFont miss still runs the full
        // folder scan.
        String[] fonts = { StringHelper.concat(new String[]{"Arial", "*"}), StringHelper.concat(new String[]{"times", "*"}) };
        List<FontProgram2> fontList = new ArrayList<FontProgram2>();

        for (String path : FontFactory.getFontDirectories()) {
            fontList.addAll(Arrays.asList(FontUtils.loadFonts(path, fonts)));
        }

        for (FontProgram2 font : fontList) {
            indexFont(font);
        }
    }

    public final LookupDictionary<String, FontProgram2> getFontsByName() {
        return this.fontsByName;
    }

    /**
     * An empty map returns at once; otherwise a direct key lookup is tried, then a linear scan
     * compares keys of the same length with StringHelper.compare. With ignoreCase true,
     * "helvetica" finds the key "Helvetica" (both have 9 characters), and the first matching key
     * wins.
     */
    private FontProgram2 findInMap(LookupDictionary<String, FontProgram2> map, String fontName, boolean ignoreCase) {
        if (map.size() == 0) {
            return null;
        }
        FontProgram2 font = map.getValue(fontName);
        if (font != null)
            return font;

        int length = fontName.length();
        for (Object key : map.getKeys()) {
            String s = (String) key;
            if (s.length() == length && StringHelper.compare(s, fontName, ignoreCase) == 0) {
                font = map.getValue(s);
                return font;
            }
        }
        return null;
    }

    /**
     * Try to find the font in the two maps by its name.
     *
     * @param fontName   The name of the font.
     * @param ignoreCase Indicates whether the comparison ignores case.
     */
    private FontProgram2 findInMaps(String fontName, boolean ignoreCase) {
        // Names are searched before aliases, so an alias never shadows a font stored under the
        // same name.
        FontProgram2 font = findInMap(this.fontsByName, fontName, ignoreCase);
        if (font == null) {
            font = findInMap(this.fontsByAlias, fontName, ignoreCase);
        }
        return font;
    }

    public static byte[] readResource(String path, String resourceName) {
        // The helper's stream is cast to MemoryStream2 and returned whole as a byte array.
        MemoryStream2 stream2 = (MemoryStream2)ByteStreamHelper.readResource(path, resourceName);
        return stream2.toByteArray();
    }

    private FontProgram2 copyFontWithName(String newName, FontProgram2 font, String oldName) {
        // If oldName resolves, a new program is built under newName with the found font's encoding
        // and descriptors; otherwise the passed font is returned unchanged.
        FontProgram2 sourceFont = findFont(oldName);
        if (sourceFont != null) {
            font = new FontProgram2(newName, newName, sourceFont.getEncoding(), sourceFont.getDescriptors());
        }
        return font;
    }

    /**
     * Truncate the possible style information from the font name.
     */
    private static String normalizeName(String fontName) {
        return stripStyleSuffixes(fontName);
    }

    /**
     * Truncate the possible style information from the font name.
     */
    public static String stripStyleSuffixes(String fontName) {
        // Every occurrence of each style word is removed wherever it appears, and then the result
        // is trimmed: "TimesBoldItalic" becomes "Times".
        fontName = StringHelper.replace(fontName, "Bold", StringHelper.EMPTY);
        fontName = StringHelper.replace(fontName, "Italic", StringHelper.EMPTY);
        fontName = StringHelper.replace(fontName, "Oblique", StringHelper.EMPTY);
        return StringHelper.trim(fontName);
    }

    private void scanFontFolder(String fontFolder) {
        try {
            File root = new File(fontFolder);
            // Fonts are loaded only from an existing directory; a loading failure is logged, and
            // the walk still descends into subfolders.
            if (root.exists() && root.isDirectory()) {
                try {
                    long ticks = 0;
                    FontProgram2[] fonts = FontUtils.loadFonts(fontFolder);
                    for (FontProgram2 font : fonts) {
                        indexFont(font);
                    }
                } catch (Exception e) {
                    LOGGER.log(Level.INFO, "Exception occur", e);
                }
            }
            // listFiles returns null for non-directories and unreadable folders, which ends
            // recursion there; an AccessControlException ends this branch silently.
            File[] files = root.listFiles();
            if (files != null && files.length > 0) {
                for (File fileName : files) {
                    if (fileName.isDirectory())
                        scanFontFolder(fileName.getAbsolutePath());
                }
            }
        } catch (AccessControlException e) {
            // ignore this exception
        }
    }
}
