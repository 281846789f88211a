/*
 * Keeps the three font categories of one scheme (Latin, East Asian and complex script) as indices
 * into the FontTable passed at construction, rather than as font objects. Setters register the new
 * font in that table under its slot number (0, 1 or 2) and store the returned index, and getters
 * resolve the index back through the table. Each setter and copyFrom raises a version counter.
 * When subscribers exist, they also run the composite handler built in changeNotifier's
 * initializer, which calls every registered BaseProcessor. A static table maps culture names to a
 * script tag and a font slot, and getScriptForLanguage reads the script tag from it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;

public class FontScheme implements FontSet {
    /**
     * One row of LANGUAGE_SCRIPTS: a culture name used as the map key, its four-letter script tag,
     * and a font slot number.
     */
    static class LanguageScriptEntry {
        final String languageTag;
        final String scriptName;
        /**
         * Uses the same numbering as the slot argument the three setters pass to
         * FontTable.addFont.
         */
        final int fontIndex;

        LanguageScriptEntry(String languageTag, String scriptName, int fontIndex) {
            this.languageTag = languageTag;
            this.scriptName = scriptName;
            this.fontIndex = fontIndex;
        }
    }

    /**
     * The lookup for every stored index below; it is fixed for the lifetime of the scheme.
     */
    private final FontTable table;
    /**
     * Table index of the Latin font, where empty means the getter returns null. The constructor
     * fills all three slots, so they start non-empty.
     */
    private Nullable<Integer> latinFont = new Nullable<Integer>();
    private Nullable<Integer> eastAsianFont = new Nullable<Integer>();
    private Nullable<Integer> complexScriptFont = new Nullable<Integer>();
    /**
     * Per-script font assignments; copyFrom adds another scheme's assigned entries into this map.
     */
    private ScriptFontMap scriptFonts = new ScriptFontMap();
    /**
     * Starts at 0 and grows by one for each setter call or copyFrom; ThemeFontScheme adds it into
     * its cache key.
     */
    private long version;
    /**
     * Assigned inside changeNotifier's initializer, so it is already set when field initialization
     * finishes, before the constructor body runs.
     */
    private BaseProcessor changeHandler;
    /**
     * Anonymous subclass whose instance initializer builds the composite handler. The handlers it
     * loops over are the processors added through addIfAbsent, such as the two that
     * ThemeFontScheme registers.
     */
    final DelegateList<BaseProcessor> changeNotifier = new DelegateList<BaseProcessor>() {{
        changeHandler = new BaseProcessor() {
            @Override
            public void process() {
                // Null entries in the handler list are skipped rather than dereferenced, so later
                // handlers still run.
                for (BaseProcessor handler : handlers) {
                    if (handler != null) {
                        handler.process();
                    }
                }
            }
        };
    }};

    final ScriptFontMap getScriptFonts() {
        return this.scriptFonts;
    }

    @Override
    public final FontDescriptor getLatinFont() {
        // An empty index yields null without touching the table.
        if (!this.latinFont.hasValue()) {
            return null;
        } else {
            // The stored index is masked to its low 16 bits before lookup, so an index of 65539
            // would read entry 3.
            return this.table.getEntry(this.latinFont.getValue() & 0xffff).getFont();
        }
    }

    @Override
    public final void setLatinFont(FontDescriptor value) {
        // A null value keeps the current index, but the version is still bumped and subscribers
        // are still notified.
        if (value != null) {
            // Slot 0 files the font as Latin, and whatever index the table returns replaces the
            // previous one.
            this.latinFont = new Nullable<Integer>(this.table.addFont(0, value));
        }
        this.incrementVersion();
    }

    @Override
    public final FontDescriptor getEastAsianFont() {
        if (!this.eastAsianFont.hasValue()) {
            return null;
        } else {
            return this.table.getEntry(this.eastAsianFont.getValue() & 0xffff).getFont();
        }
    }

    @Override
    public final void setEastAsianFont(FontDescriptor value) {
        if (value != null) {
            // Slot 1 is the East Asian category; null handling and the version bump match
            // setLatinFont.
            this.eastAsianFont = new Nullable<Integer>(this.table.addFont(1, value));
        }
        this.incrementVersion();
    }

    @Override
    public final FontDescriptor getComplexScriptFont() {
        if (!this.complexScriptFont.hasValue()) {
            return null;
        } else {
            return this.table.getEntry(this.complexScriptFont.getValue() & 0xffff).getFont();
        }
    }

    @Override
    public final void setComplexScriptFont(FontDescriptor value) {
        if (value != null) {
            // Slot 2 is the complex-script category; null handling and the version bump match the
            // other two setters.
            this.complexScriptFont = new Nullable<Integer>(this.table.addFont(2, value));
        }
        this.incrementVersion();
    }

    /**
     * Seeds all three slots with the same default font spec, registered once per slot, so the
     * getters return non-null from the start. No version bump or notification happens here, so
     * version stays at 0.
     */
    FontScheme(FontTable aTable) {
        // This must be assigned before the addFont calls below, which go through it.
        this.table = aTable;

        this.latinFont = new Nullable<Integer>(this.table.addFont(0, new FontSpec3("Arial")));
        this.eastAsianFont = new Nullable<Integer>(this.table.addFont(1, new FontSpec3("Arial")));
        this.complexScriptFont = new Nullable<Integer>(this.table.addFont(2, new FontSpec3("Arial")));
    }

    /**
     * Returns the script tag for a culture name and falls back to Latn. Matching is exact and
     * case-sensitive: ja-JP gives Jpan and ar-SA gives Arab, while ja-jp, ja or an empty tag all
     * give Latn.
     */
    static String getScriptForLanguage(String languageTag) {
        // A single-element array serves as the out parameter that tryGetValue fills on a hit.
        LanguageScriptEntry[] entry = { null };
        String targetScript = "Latn";

        // The empty check runs first, so the map is never queried for an empty tag.
        boolean isFound = !StringUtil.isEmpty(languageTag) && LANGUAGE_SCRIPTS.tryGetValue(languageTag, entry);
        if (isFound) {
            targetScript = entry[0].scriptName;
        }

        return targetScript;

    }

    /**
     * Builds the lookup map in argument order, keyed by each entry's languageTag. It uses a
     * culture-aware but case-sensitive comparer, so a lookup key must match the table's casing
     * exactly.
     */
    private static ICollectionWrapper<String, LanguageScriptEntry> buildLanguageMap(LanguageScriptEntry... entries) {
        Dictionary2<String, LanguageScriptEntry> map = new Dictionary2<String, LanguageScriptEntry>(StringComparer.getCultureCaseSensitive());
        for (int i = 0; i < entries.length; i++) {
            map.addItem(entries[i].languageTag, entries[i]);
        }
        return map;
    }

    // Culture name -> script tag and font slot (0 Latin, 1 East Asian, 2 complex script)
    static final ICollectionWrapper<String, LanguageScriptEntry> LANGUAGE_SCRIPTS = buildLanguageMap(
            new LanguageScriptEntry("ar-SA", "Arab", 2),
            new LanguageScriptEntry("bg-BG", "Cyrl", 0),
            new LanguageScriptEntry("ca-ES", "Latn", 0),
            new LanguageScriptEntry("zh-TW", "Hant", 1),
            new LanguageScriptEntry("cs-CZ", "Latn", 0),
            new LanguageScriptEntry("da-DK", "Latn", 0),
            new LanguageScriptEntry("de-DE", "Latn", 0),
            new LanguageScriptEntry("el-GR", "Grek", 0),
            new LanguageScriptEntry("en-US", "Latn", 0),
            new LanguageScriptEntry("fi-FI", "Latn", 0),
            new LanguageScriptEntry("fr-FR", "Latn", 0),
            new LanguageScriptEntry("he-IL", "Hebr", 2),
            new LanguageScriptEntry("hu-HU", "Latn", 0),
            new LanguageScriptEntry("is-IS", "Latn", 0),
            new LanguageScriptEntry("it-IT", "Latn", 0),
            new LanguageScriptEntry("ja-JP", "Jpan", 1),
            new LanguageScriptEntry("ko-KP", "Hang", 1),
            new LanguageScriptEntry("ko-KR", "Hang", 1),
            new LanguageScriptEntry("nl-NL", "Latn", 0),
            new LanguageScriptEntry("nb-NO", "Latn", 0),
            new LanguageScriptEntry("pl-PL", "Latn", 0),
            new LanguageScriptEntry("pt-BR", "Latn", 0),
            new LanguageScriptEntry("ro-RO", "Latn", 0),
            new LanguageScriptEntry("ru-RU", "Cyrl", 0),
            new LanguageScriptEntry("hr-HR", "Latn", 0),
            new LanguageScriptEntry("sk-SK", "Latn", 0),
            new LanguageScriptEntry("sq-AL", "Latn", 0),
            new LanguageScriptEntry("sv-SE", "Latn", 0),
            new LanguageScriptEntry("th-TH", "Thai", 2),
            new LanguageScriptEntry("tr-TR", "Latn", 0),
            new LanguageScriptEntry("ur-PK", "Arab", 2),
            new LanguageScriptEntry("id-ID", "Latn", 0),
            new LanguageScriptEntry("uk-UA", "Cyrl", 0),
            new LanguageScriptEntry("be-BY", "Cyrl", 0),
            new LanguageScriptEntry("sl-SI", "Latn", 0),
            new LanguageScriptEntry("et-EE", "Latn", 0),
            new LanguageScriptEntry("lv-LV", "Latn", 0),
            new LanguageScriptEntry("lt-LT", "Latn", 0),
            new LanguageScriptEntry("fa-IR", "Arab", 2),
            new LanguageScriptEntry("hy-AM", "Armn", 0),
            new LanguageScriptEntry("az-Latn-AZ", "Latn", 0),
            new LanguageScriptEntry("eu-ES", "Latn", 0),
            new LanguageScriptEntry("mk-MK", "Cyrl", 0),
            new LanguageScriptEntry("af-ZA", "Latn", 0),
            new LanguageScriptEntry("ka-GE", "Geor", 0),
            new LanguageScriptEntry("fo-FO", "Latn", 0),
            new LanguageScriptEntry("hi-IN", "Deva", 2),
            new LanguageScriptEntry("ms-MY", "Latn", 0),
            new LanguageScriptEntry("kk-KZ", "Cyrl", 0),
            new LanguageScriptEntry("ky-KG", "Cyrl", 0),
            new LanguageScriptEntry("sw-KE", "Latn", 0),
            new LanguageScriptEntry("uz-Latn-UZ", "Latn", 0),
            new LanguageScriptEntry("tt-RU", "Cyrl", 0),
            new LanguageScriptEntry("pa-IN", "Guru", 2),
            new LanguageScriptEntry("gu-IN", "Gujr", 2),
            new LanguageScriptEntry("ta-IN", "Taml", 2),
            new LanguageScriptEntry("te-IN", "Telu", 2),
            new LanguageScriptEntry("kn-IN", "Knda", 2),
            new LanguageScriptEntry("mr-IN", "Deva", 2),
            new LanguageScriptEntry("sa-IN", "Deva", 2),
            new LanguageScriptEntry("mn-MN", "Cyrl", 0),
            new LanguageScriptEntry("gl-ES", "Latn", 0),
            new LanguageScriptEntry("kok-IN", "Deva", 2),
            new LanguageScriptEntry("syr-SY", "Syrc", 2),
            new LanguageScriptEntry("dv-MV", "Thaa", 2),
            new LanguageScriptEntry("ar-IQ", "Arab", 2),
            new LanguageScriptEntry("zh-CN", "Hans", 1),
            new LanguageScriptEntry("de-CH", "Latn", 0),
            new LanguageScriptEntry("en-GB", "Latn", 0),
            new LanguageScriptEntry("es-MX", "Latn", 0),
            new LanguageScriptEntry("fr-BE", "Latn", 0),
            new LanguageScriptEntry("it-CH", "Latn", 0),
            new LanguageScriptEntry("nl-BE", "Latn", 0),
            new LanguageScriptEntry("nn-NO", "Latn", 0),
            new LanguageScriptEntry("pt-PT", "Latn", 0),
            new LanguageScriptEntry("sr-Latn-CS", "Latn", 0),
            new LanguageScriptEntry("sv-FI", "Latn", 0),
            new LanguageScriptEntry("az-Cyrl-AZ", "Cyrl", 0),
            new LanguageScriptEntry("ms-BN", "Latn", 0),
            new LanguageScriptEntry("uz-Cyrl-UZ", "Cyrl", 0),
            new LanguageScriptEntry("ar-EG", "Arab", 2),
            new LanguageScriptEntry("zh-HK", "Hant", 1),
            new LanguageScriptEntry("de-AT", "Latn", 0),
            new LanguageScriptEntry("en-AU", "Latn", 0),
            new LanguageScriptEntry("es-ES", "Latn", 0),
            new LanguageScriptEntry("fr-CA", "Latn", 0),
            new LanguageScriptEntry("sr-Cyrl-CS", "Cyrl", 0),
            new LanguageScriptEntry("ar-LY", "Arab", 2),
            new LanguageScriptEntry("zh-SG", "Hans", 1),
            new LanguageScriptEntry("de-LU", "Latn", 0),
            new LanguageScriptEntry("en-CA", "Latn", 0),
            new LanguageScriptEntry("es-GT", "Latn", 0),
            new LanguageScriptEntry("fr-CH", "Latn", 0),
            new LanguageScriptEntry("ar-DZ", "Arab", 2),
            new LanguageScriptEntry("zh-MO", "Hant", 1),
            new LanguageScriptEntry("de-LI", "Latn", 0),
            new LanguageScriptEntry("en-NZ", "Latn", 0),
            new LanguageScriptEntry("es-CR", "Latn", 0),
            new LanguageScriptEntry("fr-LU", "Latn", 0),
            new LanguageScriptEntry("ar-MA", "Arab", 2),
            new LanguageScriptEntry("en-IE", "Latn", 0),
            new LanguageScriptEntry("es-PA", "Latn", 0),
            new LanguageScriptEntry("fr-MC", "Latn", 0),
            new LanguageScriptEntry("ar-TN", "Arab", 2),
            new LanguageScriptEntry("en-ZA", "Latn", 0),
            new LanguageScriptEntry("es-DO", "Latn", 0),
            new LanguageScriptEntry("ar-OM", "Arab", 2),
            new LanguageScriptEntry("en-JM", "Latn", 0),
            new LanguageScriptEntry("es-VE", "Latn", 0),
            new LanguageScriptEntry("ar-YE", "Arab", 2),
            new LanguageScriptEntry("en-029", "Latn", 0),
            new LanguageScriptEntry("es-CO", "Latn", 0),
            new LanguageScriptEntry("ar-SY", "Arab", 2),
            new LanguageScriptEntry("en-BZ", "Latn", 0),
            new LanguageScriptEntry("es-PE", "Latn", 0),
            new LanguageScriptEntry("ar-JO", "Arab", 2),
            new LanguageScriptEntry("en-TT", "Latn", 0),
            new LanguageScriptEntry("es-AR", "Latn", 0),
            new LanguageScriptEntry("ar-LB", "Arab", 2),
            new LanguageScriptEntry("en-ZW", "Latn", 0),
            new LanguageScriptEntry("es-EC", "Latn", 0),
            new LanguageScriptEntry("ar-KW", "Arab", 2),
            new LanguageScriptEntry("en-PH", "Latn", 0),
            new LanguageScriptEntry("es-CL", "Latn", 0),
            new LanguageScriptEntry("ar-AE", "Arab", 2),
            new LanguageScriptEntry("es-UY", "Latn", 0),
            new LanguageScriptEntry("ar-BH", "Arab", 2),
            new LanguageScriptEntry("es-PY", "Latn", 0),
            new LanguageScriptEntry("ar-QA", "Arab", 2),
            new LanguageScriptEntry("es-BO", "Latn", 0),
            new LanguageScriptEntry("es-SV", "Latn", 0),
            new LanguageScriptEntry("es-HN", "Latn", 0),
            new LanguageScriptEntry("es-NI", "Latn", 0),
            new LanguageScriptEntry("es-PR", "Latn", 0),
            new LanguageScriptEntry("am-ET", "Ethi", 0),
            new LanguageScriptEntry("tzm-Latn-DZ", "Latn", 0),
            new LanguageScriptEntry("iu-Latn-CA", "Latn", 0),
            new LanguageScriptEntry("sma-NO", "Latn", 0),
            new LanguageScriptEntry("mn-Mong-CN", "Mong", 2),
            new LanguageScriptEntry("gd-GB", "Latn", 0),
            new LanguageScriptEntry("en-MY", "Latn", 0),
            new LanguageScriptEntry("prs-AF", "Arab", 2),
            new LanguageScriptEntry("bn-BD", "Beng", 2),
            new LanguageScriptEntry("wo-SN", "Latn", 0),
            new LanguageScriptEntry("rw-RW", "Latn", 0),
            new LanguageScriptEntry("qut-GT", "Latn", 0),
            new LanguageScriptEntry("sah-RU", "Cyrl", 0),
            new LanguageScriptEntry("gsw-FR", "Latn", 0),
            new LanguageScriptEntry("co-FR", "Latn", 0),
            new LanguageScriptEntry("oc-FR", "Latn", 0),
            new LanguageScriptEntry("mi-NZ", "Latn", 0),
            new LanguageScriptEntry("ga-IE", "Latn", 0),
            new LanguageScriptEntry("se-SE", "Latn", 0),
            new LanguageScriptEntry("br-FR", "Latn", 0),
            new LanguageScriptEntry("smn-FI", "Latn", 0),
            new LanguageScriptEntry("moh-CA", "Latn", 0),
            new LanguageScriptEntry("arn-CL", "Latn", 0),
            new LanguageScriptEntry("ii-CN", "Yiii", 1),
            new LanguageScriptEntry("dsb-DE", "Latn", 0),
            new LanguageScriptEntry("ig-NG", "Latn", 0),
            new LanguageScriptEntry("kl-GL", "Latn", 0),
            new LanguageScriptEntry("lb-LU", "Latn", 0),
            new LanguageScriptEntry("ba-RU", "Cyrl", 0),
            new LanguageScriptEntry("nso-ZA", "Latn", 0),
            new LanguageScriptEntry("quz-BO", "Latn", 0),
            new LanguageScriptEntry("yo-NG", "Latn", 0),
            new LanguageScriptEntry("ha-Latn-NG", "Latn", 0),
            new LanguageScriptEntry("fil-PH", "Latn", 0),
            new LanguageScriptEntry("ps-AF", "Arab", 2),
            new LanguageScriptEntry("fy-NL", "Latn", 0),
            new LanguageScriptEntry("ne-NP", "Deva", 2),
            new LanguageScriptEntry("se-NO", "Latn", 0),
            new LanguageScriptEntry("iu-Cans-CA", "Cans", 0),
            new LanguageScriptEntry("sr-Latn-RS", "Latn", 0),
            new LanguageScriptEntry("si-LK", "Sinh", 2),
            new LanguageScriptEntry("sr-Cyrl-RS", "Cyrl", 0),
            new LanguageScriptEntry("lo-LA", "Laoo", 2),
            new LanguageScriptEntry("km-KH", "Khmr", 2),
            new LanguageScriptEntry("cy-GB", "Latn", 0),
            new LanguageScriptEntry("bo-CN", "Tibt", 2),
            new LanguageScriptEntry("sms-FI", "Latn", 0),
            new LanguageScriptEntry("as-IN", "Beng", 2),
            new LanguageScriptEntry("ml-IN", "Mlym", 2),
            new LanguageScriptEntry("en-IN", "Latn", 0),
            new LanguageScriptEntry("or-IN", "Orya", 2),
            new LanguageScriptEntry("bn-IN", "Beng", 2),
            new LanguageScriptEntry("tk-TM", "Latn", 0),
            new LanguageScriptEntry("bs-Latn-BA", "Latn", 0),
            new LanguageScriptEntry("mt-MT", "Latn", 0),
            new LanguageScriptEntry("sr-Cyrl-ME", "Cyrl", 0),
            new LanguageScriptEntry("se-FI", "Latn", 0),
            new LanguageScriptEntry("zu-ZA", "Latn", 0),
            new LanguageScriptEntry("xh-ZA", "Latn", 0),
            new LanguageScriptEntry("tn-ZA", "Latn", 0),
            new LanguageScriptEntry("hsb-DE", "Latn", 0),
            new LanguageScriptEntry("bs-Cyrl-BA", "Cyrl", 0),
            new LanguageScriptEntry("tg-Cyrl-TJ", "Cyrl", 0),
            new LanguageScriptEntry("sr-Latn-BA", "Latn", 0),
            new LanguageScriptEntry("smj-NO", "Latn", 0),
            new LanguageScriptEntry("rm-CH", "Latn", 0),
            new LanguageScriptEntry("smj-SE", "Latn", 0),
            new LanguageScriptEntry("quz-EC", "Latn", 0),
            new LanguageScriptEntry("quz-PE", "Latn", 0),
            new LanguageScriptEntry("hr-BA", "Latn", 0),
            new LanguageScriptEntry("sr-Latn-ME", "Latn", 0),
            new LanguageScriptEntry("sma-SE", "Latn", 0),
            new LanguageScriptEntry("en-SG", "Latn", 0),
            new LanguageScriptEntry("sr-Cyrl-BA", "Cyrl", 0),
            new LanguageScriptEntry("es-US", "Latn", 0)
    );

    /**
     * Takes over another scheme's three slot indices and its assigned script fonts, then raises
     * the version once, so subscribers see a single notification for the whole copy. Only indices
     * move, and the getters resolve them through this scheme's own table.
     */
    final void copyFrom(FontScheme another) {
        another.latinFont.copyTo(this.latinFont);
        another.eastAsianFont.copyTo(this.eastAsianFont);
        another.complexScriptFont.copyTo(this.complexScriptFont);

        // Script fonts are merged only when the other map reports an assigned set; otherwise this
        // map is left unchanged.
        if (another.scriptFonts.getAssigned() != null) {
            this.scriptFonts.addAll(another.scriptFonts.getAssigned().getItems());
        }

        this.incrementVersion();
    }

    /**
     * The bump comes before the notification, so handlers already see the new version when they
     * run, for example when ThemeFontScheme rebuilds its cache key.
     */
    private void incrementVersion() {
        this.version++;
        this.notifyChanged();
    }

    private void notifyChanged() {
        // Does nothing when no processor has been registered, even though the composite handler
        // exists.
        if (this.changeHandler != null && !changeNotifier.isEmpty()) this.changeHandler.process();
    }

    /**
     * Read by ThemeFontScheme when it computes its cache key.
     */
    final long getVersion() {
        return this.version;
    }
}
