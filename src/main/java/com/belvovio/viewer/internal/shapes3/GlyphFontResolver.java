/*
 * Finds a font that can draw a given Unicode code point for one text run, starting from the run's
 * own font. The constructor registers that font and fills one of four ordered name lists.
 * resolveFont fills the other three on each call, walks the lists in a rotated order and, when no
 * listed font has the glyph, probes every registered table and font family and picks the candidate
 * nearest by Panose data. Every font tried from a list is a copy of the primary run, cached by
 * name in a list and a map that stay index-aligned, and fillFirstFace scans that same cache.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry;
import com.belvovio.viewer.internal.c.a.s.c.c.NamedBytes;
import com.belvovio.viewer.internal.c.a.s.c.c.Rectangle2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.units.TypeMapper;

import java.util.Comparator;

/**
 * Holds state for one primary font; resolveFont overwrites three of the four name slots on every
 * call.
 */
final class GlyphFontResolver {
    private final PresentationDocument context;
    /**
     * Primary run properties; every cached font is a copy of it, and its font data ranks the
     * fallback candidates.
     */
    private TextRunProperties font = null;
    /**
     * Font data passed to the style rules in resolveFont: the face's Panose bytes when the primary
     * font uses font metrics, otherwise the run's own font data.
     */
    private byte[] fontBytes;
    /**
     * Four name lists tried in turn: slot 0 holds rule-resolved names, slot 1 the style font name,
     * slot 2 names fixed in the constructor, slot 3 Unicode block names.
     */
    private String[][] fallbackNames = (String[][]) null;
    /**
     * Maps a font name to its position in fonts; getOrLoadFont appends to both together so the
     * indices stay in step, and the primary font sits at index 0.
     */
    private Dictionary2<String, Integer> nameToIndex = null;
    private ItemList<TextRunProperties> fonts = null;
    /**
     * True when the primary font's spec uses font metrics; it picks the encoding and data source
     * in the constructor and the pass order in resolveFont.
     */
    private boolean useSecondaryTable = false;

    public GlyphFontResolver(PresentationDocument context, TextRunProperties font) {
        this.context = context;
        this.nameToIndex = new Dictionary2<String, Integer>();
        this.fonts = new ItemList<TextRunProperties>();
        // All four slots start as empty arrays, so no slot is null even before resolveFont runs.
        this.fallbackNames = new String[][]{new String[0], new String[0], new String[0], new String[0]};

        this.font = font;
        this.nameToIndex.addItem(this.font.getFontName(), 0);
        this.fonts.addItem(this.font);

        // cache Panose fallbacks for this font
        FontSpec2 spec = this.font.getOrCreateFont();
        byte encoding = spec.getEncoding();

        byte[] fontData = this.font.getFontData();

        // With metrics available, the loaded face's charset and Panose bytes replace the run's own
        // encoding and data.
        useSecondaryTable = spec.isUseFontMetrics();

        if (useSecondaryTable) {
            encoding = spec.getMetrics().getCharset();
            fontData = spec.getFontFile().getFace().getPanose();
        }

        this.fontBytes = fontData;

        int familyId = this.font.getFontFamilyId();

        FontCache fontCache = this.context.getPresentationData().getFontSet();

        String[] fallbacks = PanoseFontMapper.getFallbackFonts(encoding, familyId, fontData,
                this.font.styleSource.getLanguage());

        String name = fontCache.findFontName(familyId);

        // Slot 2 is sized exactly; for example, three Panose fallbacks plus a cached family name
        // and a default font name give five entries.
        int count;
        if (fallbacks == null) {
            count = 0;
        } else {
            count = fallbacks.length;
        }

        if (!StringUtil.isEmpty(name)) {
            count += 1;
        }

        if (!StringUtil.isEmpty(this.context.getLoadOptions().getDefaultFontName())) {
            count += 1;
        }

        // Order in slot 2 is the cached family name, then the default font name, then the Panose
        // fallbacks copied in from the next free index (2 in the example above).
        fallbackNames[2] = new String[count];
        int index = 0;

        if (!StringUtil.isEmpty(name)) {
            fallbackNames[2][index++] = name;
        }

        if (!StringUtil.isEmpty(this.context.getLoadOptions().getDefaultFontName())) {
            fallbackNames[2][index++] = this.context.getLoadOptions().getDefaultFontName();
        }

        if (fallbacks != null) {
            SystemArray.wrap(fallbacks).copyTo(SystemArray.wrap(fallbackNames[2]), index);
        }
    }

    /**
     * Returns the first listed font whose metrics-backed face maps the code point, or that meets a
     * character from the special set. Otherwise it returns a font chosen from all known faces by
     * Panose distance to the primary font. Slots 0, 1 and 3 are rebuilt on each call, so names
     * found for one code point are not reused for the next.
     */
    public final TextRunProperties resolveFont(int unicode) {
        StyleResolver styles = context.getPresentationData();

        fallbackNames[0] = styles.resolveRules(unicode, font.getFontName(), fontBytes);
        fallbackNames[1] = !StringUtil.isEmpty(styles.getFontName())
                ? new String[]{styles.getFontName()}
                : new String[0];
        fallbackNames[3] = UnicodeBlocks.getNames(unicode);

        // Null results from the rule and block lookups become empty arrays, so the loops below can
        // iterate every slot.
        if (fallbackNames[0] == null) {
            fallbackNames[0] = new String[0];
        }

        if (fallbackNames[3] == null) {
            fallbackNames[3] = new String[0];
        }

        // cascade through font name collections searching for a font that maps the character
        TextRunProperties result = null;
        // Rotates the pass order: with metrics the slots go 0, 1, 2, 3; without them 1, 2, 3, 0,
        // so the rule-resolved names come last.
        int startIndex = useSecondaryTable ? 0 : 1;

        for (int pass = 0; pass <= 3; pass++) {
            String[] names = fallbackNames[(pass + startIndex) % 4];

            for (String name : names) {
                result = getOrLoadFont(name);
                FontSpec2 spec = result.getOrCreateFont();

                // Only metrics-backed faces are checked; a name whose face lacks metrics is
                // skipped but stays cached.
                if (spec.isUseFontMetrics()) {
                    Rectangle2 range = spec.getFontFile().getFace().getCharMap().getGlyph(unicode);

                    // Characters in the special set are accepted by the first metrics-backed font
                    // even when its char map has no glyph for them.
                    if (CharClass.SPECIAL_CHARS.containsItem((char)unicode)) {
                        return result;
                    }

                    if (range != null) {
                        return result;
                    }
                }
            }
        }

        // Probe on a copy so the cached run properties keep their names.
        result = result.copyTyped();

        // Candidates are keyed by Panose bytes and valued by font name; each containsKey check
        // keeps the first name stored under a key, so probing order decides which name wins.
        Dictionary2<byte[], String> candidates = new Dictionary2<byte[], String>();

        // In type category 1 the registry tables are probed before the font families as well as
        // after them.
        if (TypeMapper.getTypeCategory() == 1) {
            for (NamedBytes entry : FontRegistry.getInstance().getTables()) {
                result.setFontName(entry.getName());

                FontSpec2 spec = result.getOrCreateFont();

                if (spec.isUseFontMetrics()) {
                    if (spec.getFontFile().getFace().getCharMap().getGlyph(unicode) != null) {
                        if (!candidates.containsKey(spec.getFontFile().getFace().getPanose())) {
                            candidates.addItem(spec.getFontFile().getFace().getPanose(), entry.getName());
                        }
                    }
                }
            }
        }

        // Read before the family loop renames the probing copy.
        String pendingName = result.getPendingName();

        // collect all hardcoded and enumerated fonts
        for (FontFamily2 family : FontFamily2.getAll()) {
            result.setFontName(family.getFamilyName());

            // When the pending name is the emoji font, only families whose upper-cased name
            // contains EMOJI are probed.
            if ("Segoe UI Emoji".equals(pendingName) && !family.getFamilyName().toUpperCase().contains("EMOJI")) {
                continue;
            }

            FontSpec2 spec = result.getOrCreateFont();

            if (spec.isUseFontMetrics()) {
                FontFace face = spec.getFontFile().getFace();

                // Families also need non-null Panose bytes, which the registry probes do not
                // check.
                if (face.getCharMap().getGlyph(unicode) != null && face.getPanose() != null) {
                    if (!candidates.containsKey(face.getPanose())) {
                        candidates.addItem(face.getPanose(), family.getFamilyName());
                    }
                }
            }
        }

        for (NamedBytes entry : FontRegistry.getInstance().getTables()) {
            result.setFontName(entry.getName());

            FontSpec2 spec = result.getOrCreateFont();

            if (spec.isUseFontMetrics()) {
                if (spec.getFontFile().getFace().getCharMap().getGlyph(unicode) != null) {
                    if (!candidates.containsKey(spec.getFontFile().getFace().getPanose())) {
                        candidates.addItem(spec.getFontFile().getFace().getPanose(), entry.getName());
                    }
                }
            }
        }

        // If no candidate maps the code point, the probing copy is returned, carrying the name set
        // by the last probe.
        if (candidates.size() > 0) {
            if (TypeMapper.getTypeCategory() == 1) {
                // sort candidates by font name for a deterministic selection order
                final KeyValuePair2[] entries = new KeyValuePair2[candidates.getKeys().size()];
                // Copies the pairs out, sorts them by font name with the case-sensitive
                // String.compareTo, then rebuilds the dictionary from the sorted array.
                candidates.copyTo(entries, 0);
                SystemArray.sort(entries, new Comparator() {
                    public int compareValues(KeyValuePair2<byte[], String> j1, KeyValuePair2<byte[], String> j2) {
                        return j1.getValue().compareTo(j2.getValue());
                    }

                    public int compare(Object o, Object o1) {
                        return compareValues((KeyValuePair2) o, (KeyValuePair2) o1);
                    }
                });

                // clear and add items
                candidates.clear();

                for (KeyValuePair2 entry : entries) {
                    candidates.addEntry(entry);
                }
            }

            String fallback = chooseFallbackFont(candidates, unicode);

            if (!StringUtil.isEmpty(fallback)) {
                result.setFontName(fallback);
                result.getOrCreateFont();
                // The chosen name is served through getOrLoadFont, so the returned run is the
                // cached copy of the primary font, not the probing copy.
                result = getOrLoadFont(fallback);
            }
        }

        return result;
    }

    /**
     * Returns null when the code point lies in no known Unicode block. Otherwise it returns the
     * candidate nearest to the primary font's Panose data and also appends that name to the
     * block's name list.
     */
    private String chooseFallbackFont(Dictionary2<byte[], String> candidates, int c) {
        UnicodeBlocks.UnicodeBlockRange range = UnicodeBlocks.findBlock(c);

        if (range == null) {
            return null;
        }

        Panose panose = new Panose(font.getFontData());
        String name = panose.findNearest(candidates);

        if (!StringUtil.isEmpty(name)) {
            range.getNames().addItem(name);
        }

        return name;
    }

    /**
     * first must have at least one element. Index 0 receives the first metrics-backed spec among
     * the cached fonts in insertion order, starting with the primary font, or null when there is
     * none, and the return value tells which case applied.
     */
    public final boolean fillFirstFace(FontSpec2[] first) {
        for (int index = 0; index < fonts.size(); index++) {
            FontSpec2 spec = fonts.get_Item(index).getOrCreateFont();

            if (spec.isUseFontMetrics()) {
                first[0] = spec;
                return true;
            }
        }

        first[0] = null;
        return false;
    }

    /**
     * Returns the cached run for a name, or caches a new copy of the primary run renamed to it; an
     * empty name yields null.
     */
    private TextRunProperties getOrLoadFont(String name) {
        if (StringUtil.isEmpty(name)) {
            return null;
        }

        int index;
        // tryGetValue reports through a one-element array; its value is used only when the lookup
        // succeeds.
        Integer[] argIntegers1 = new Integer[]{0};
        boolean argTemp1 = nameToIndex.tryGetValue(name, argIntegers1);
        index = argIntegers1[0];

        if (argTemp1) {
            return fonts.get_Item(index);
        }

        TextRunProperties created = font.copyTyped();
        created.setFontName(name);

        // The index comes from fonts.size() before the add, so the map entry points at the item
        // appended next.
        nameToIndex.addItem(created.getFontName(), fonts.size());
        fonts.addItem(created);
        return created;
    }

    /**
     * Returns the slot 2 array itself, not a copy, so writes into it change later resolveFont
     * passes.
     */
    final String[] getLocalFallbackNames() {
        return fallbackNames[2];
    }
}
