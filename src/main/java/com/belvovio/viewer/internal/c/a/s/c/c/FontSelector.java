package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.FontParseException;
import com.belvovio.viewer.internal.c.a.s.c.I.FontFamily2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.formatting.CollectionFactory;
import com.belvovio.viewer.internal.formatting.StringComparison;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.units.SortedStringTable;
import com.belvovio.viewer.internal.units.StringKeyedMap;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.SortKeyGenerator;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Selects font faces from a set of font programs by family name, falling
 * back to substitute families when no direct match is found.
 */
public class FontSelector {
    /**
     * Lock to synchronize access to the font cache.
     */
    private final Object lock = new Object();

    /**
     * The mapping of font names to font descriptions.
     */
    private final StringKeyedMap<ItemList<FontDescriptor>> families;

    /**
     * Holds faces by family names.
     */
    private final Dictionary2<String, FaceIndex> faceCache = CollectionFactory.createStringMap();

    /**
     * A list of weight words for stripping weights to find base font family
     * names
     */
    private static final ItemList<String> weightWords;
    /**
     * Family names that have fallback substitutes.
     */
    private static final StringIndexMap fallbackFamilies;

    /**
     * Initializes the static lookup tables.
     */
    static {
        // Entries are lowercase and matched against normalized words. Only these three words are
        // stripped.
        weightWords = new ItemList<String>();
        weightWords.addItem("light");
        weightWords.addItem("extralight");
        weightWords.addItem("bold");

        // Order matters: getFace switches on the index of each name, so new names must be appended
        // and given a matching case.
        fallbackFamilies =
                new StringIndexMap("Helvetica Neue", "Helvetica", "Khmer", "Lao", "Meiryo", "Segoe", "Humnst777CnBT,Bold");
    }

    /**
     * Initializes a new instance of the {@link FontSelector} class.
     *
     * @param fonts An array of fonts to select from.
     */
    public FontSelector(FontProgram[] fonts) {
        // Keys use the collator comparer, so family and full name lookups ignore case differences
        // but still tell accented letters apart.
        this.families =
                new StringKeyedMap<ItemList<FontDescriptor>>(
                        new CollatorComparer(CultureInfo2.getInvariant(), true));

        Iterator iterator = buildFontTable(fonts).getEnumerator();
        try {
            while (iterator.hasNext()) {
                FontDescriptor font = (FontDescriptor) iterator.next();
                // When the family and full names compare equal under the collator, the same
                // descriptor is added to one list twice; createFaceIndex then skips the repeated
                // program unless the descriptor is repeatable.
                try {
                    Object[] tempVar = new Object[]{null};
                    // The flag is true when the name is absent; list is then null and a new
                    // single-item list is stored, so each font is added exactly once per key.
                    boolean containsKey = !this.families.tryGetValue(font.getFamilyName(), tempVar);
                    ItemList<FontDescriptor> list = (ItemList<FontDescriptor>) tempVar[0];
                    if (containsKey) {
                        ItemList<FontDescriptor> newList = new ItemList<FontDescriptor>();
                        newList.addItem(font);
                        this.families.addItem(font.getFamilyName(), newList);
                    }

                    if (list != null) {
                        list.addItem(font);
                    }

                } catch (FontParseException ex) {
                }

                // This is a separate try so a FontParseException from the family name does not
                // stop the font being indexed under its full name.
                try {
                    Object[] tempVar2 = new Object[]{null};
                    boolean containsKey = !this.families.tryGetValue(font.getFullName(), tempVar2);
                    ItemList<FontDescriptor> list = (ItemList<FontDescriptor>) tempVar2[0];
                    if (containsKey) {
                        ItemList<FontDescriptor> newList = new ItemList<FontDescriptor>();
                        newList.addItem(font);
                        this.families.addItem(font.getFullName(), newList);
                    }

                    if (list != null) {
                        list.addItem(font);
                    }

                } catch (FontParseException ex) {
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Builds the combined font table for the font selector.
     *
     * @param fonts An array of fonts to select from.
     * @return The combined dictionary of font definitions.
     */
    private static SortedStringTable buildFontTable(FontProgram[] fonts) {
        // Unlike the families map, this table compares names ordinally and case-sensitively.
        SortedStringTable families =
                new SortedStringTable(StringComparer.getOrdinalCaseSensitive());
        FontSubsetter subsetter = new FontSubsetter();

        // A RuntimeException while reading one program drops only that program. Null entries are
        // skipped as well.
        for (FontProgram font : fonts) {
            try {
                FontDescriptor[] entries = subsetter.readFontEntries(font);

                if (entries != null)
                    for (FontDescriptor entry : entries)
                        families.putEntry(entry);
            } catch (RuntimeException ignored) {
            }
        }

        return families;
    }

    /**
     * Gets a {@link FontFace} based on the given family name and font style.
     *
     * @param familyName The family name of the font.
     * @param style      The logical font style.
     * @param exact      <b>True</b> to match the font style exactly; <b>false</b> if
     *                   fuzzy logic should be used when relaxing the search parameters.
     * @return A {@link FontFace} with information matching the given
     * parameters, or <b>null</b> if no matching font was found.
     */
    public final FontFace getFace(String familyName, int style, boolean exact) {
        FontFace face = this.lookupFace(familyName, style, exact);

        // If a match was not found based on the exact font family name, look
        // for a fallback font to use instead
        if (face == null) {
            // This is a one-element array serving as an out parameter for resolveFamilyName.
            String[] resolvedName = new String[]{null};

            // The case numbers are positions in fallbackFamilies as built in the static
            // initializer, so reordering or inserting names there silently changes which
            // substitute each case picks.
            switch (fallbackFamilies.indexOf(familyName)) {
                case 0: // Helvetica Neue
                case 1: // Helvetica
                {
                    // If that font was not found, look for another suitable
                    // font to take its place
                    familyName = "Arial";
                    // "Helvetica Neue" and "Helvetica" both fall through to the same substitute.
                    break;
                }

                case 2: // Khmer
                {
                    familyName = "Khmer UI";
                    break;
                }

                case 3: // Lao
                {
                    familyName = "Lao UI";
                    break;
                }

                case 4: // Meiryo
                {
                    familyName = "Meiryo UI";
                    break;
                }

                case 5: // Segoe
                {
                    familyName = "Segoe UI";
                    break;
                }

                // The key is the whole string including the comma and "Bold", so only that exact
                // text reaches this case.
                case 6: // Humnst777CnBT,Bold
                {
                    familyName = "Calibri";
                    break;
                }

                default: {
                    // The resolved name may be null. The second lookup always uses exact = true,
                    // whatever the caller passed.
                    resolveFamilyName(familyName, resolvedName);
                    familyName = resolvedName[0];

                    break;
                }
            }

            // Make sure that our generated font family name is valid, before
            // attempting to use it
            if (PdfStrings.isNotEmpty(familyName))
                face = this.lookupFace(familyName, style, true);
        }

        // Return the font face to the caller
        return face;
    }

    /**
     * Attempts to resolve a font family name expressed through the given
     * description.
     *
     * @param description The family name or alias that describes it (such as PS names).
     * @param familyName  Returns the resolved font family name if one was found.
     * @return <b>True</b> if the family name was resolved and returned
     * successfully; otherwise <b>false</b>.
     */
    private static boolean resolveFamilyName(String description, String[] familyName) {
        try {
            FontFamily2 family;

            // When the constructor rejects the name, the name is retried once with weight words
            // removed.
            try {
                family = new FontFamily2(description);
            } catch (ArgumentException2 ex) {
                // Strip weight mentionings such as "Bold", but rethrow if
                // nothing was stripped
                String[] fixedDescription = new String[]{null};
                // Nothing was stripped, so the original exception is rethrown and the outer catch
                // turns it into a false result.
                if (!stripWeightWords(description, fixedDescription)) {
                    throw ex;
                }

                description = fixedDescription[0];
                family = new FontFamily2(description);
            }

            familyName[0] = family.getFamilyName();

            return true;
        } catch (RuntimeException ex) {
            // On any runtime failure the out value is null, which getFace's emptiness check then
            // skips.
            familyName[0] = null;
        }

        return false;
    }

    /**
     * Gets a default font face for the given style.
     *
     * @param style The font style to select.
     * @return Default font face; may return a fallback font.
     */
    public final FontFace getDefaultFace(int style) {
        // Try the "Times New Roman" font family first
        FontFace face = this.lookupFace("Times New Roman", style, false);

        // If no match could be found, fall back to the default (monospaced)
        // font family
        if (face == null) {
            // The monospaced family is tried only when no "Times New Roman" face matches.
            face = this.lookupFace(FontSelector.getDefaultFamilyName(), style, false);
        }

        return face;
    }

    /**
     * Gets a suitable fallback font for drawing.
     *
     * @return A fallback font for use when substituting fonts. The method may
     * return <b>null</b> if no suitable font could be found.
     */
    public final FontFace getFallbackFace() {
        // Faces are tried in the map's enumeration order, using style 0. Each attempt caches a
        // FaceIndex, including empty ones.
        Iterator iterator = this.families.getValues().getEnumerator();
        try {
            while (iterator.hasNext()) {
                Iterator fontIterator = ((ItemList<FontDescriptor>) iterator.next()).iterateItems();
                try {
                    while (fontIterator.hasNext()) {
                        // Get face for the font family and cache it
                        FontFace face = this.lookupFace(((FontDescriptor) fontIterator.next()).getFamilyName(), 0, false);
                        if (face != null) {
                            // Returning here still runs both finally blocks, so both iterators are
                            // disposed.
                            return face;
                        }
                    }
                } finally {
                    if (TypeUtil.isInstanceOf(fontIterator, Disposable.class)) {
                        ((Disposable) fontIterator).dispose();
                    }
                }
            }

            // No suitable face was found.
            return null;
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Finds a suitable {@link FontFace} object for the given family name and
     * style criteria.
     *
     * @param familyName The name of the font family to find.
     * @param style      One of the enumeration values that specifies the style of the font.
     * @param exact      When <b>false</b> returns face even if the requested font
     *                   requires an underline or strike-out.
     * @return A {@link FontFace} if the requested font was found otherwise <b>null</b>.
     */
    public final FontFace lookupFace(String familyName, int style, boolean exact) {
        FaceIndex index;
        boolean bold;
        synchronized (this.lock) {
            FaceIndex[] tempVar = new FaceIndex[]{null};
            boolean containsKey = !this.faceCache.tryGetValue(familyName, tempVar);
            FaceIndex obj = tempVar[0];

            if (containsKey) {
                try {
                    // The index is built while holding the lock, so concurrent lookups of uncached
                    // names wait for font reading to finish.
                    obj = this.createFaceIndex(familyName);
                    this.faceCache.set_Item(familyName, obj);
                } catch (RuntimeException ex) {
                    // On failure nothing is cached, so a later call with the same name tries
                    // again.
                    return null;
                }
            }

            index = obj;

            // This is set only for style value 3 when exact is false.
            bold = style == 3 && !exact;
        }

        // findFace runs outside the lock on the index already taken from the cache, so clearCache
        // does not affect a lookup in progress.
        return index.findFace(style, bold);
    }

    /**
     * Gets a list of font names.
     *
     * @return An array of font names in the collection.
     */
    public final NamedBytes[] getFontList() {
        // The capacity is the number of keys, not fonts. A font stored under both its family and
        // full names is listed twice.
        ItemList<NamedBytes> names = new ItemList<NamedBytes>(families.size());

        Iterator iterator = this.families.getValues().getEnumerator();
        try {
            while (iterator.hasNext()) {
                Iterator fontIterator = ((ItemList<FontDescriptor>) iterator.next()).iterateItems();
                try {
                    while (fontIterator.hasNext()) {
                        FontDescriptor font = (FontDescriptor) fontIterator.next();
                        // The bytes are null when the font has no embedded data.
                        names.addItem(new NamedBytes(font.getFamilyName(), (font.getEmbeddedData() != null) ? font.getEmbeddedData().data : null));
                    }
                } finally {
                    if (TypeUtil.isInstanceOf(fontIterator, Disposable.class)) {
                        ((Disposable) fontIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return names.toArray(new NamedBytes[0]);
    }

    /**
     * Clears internal cache of fonts.
     */
    public final void clearCache() {
        synchronized (this.lock) {
            faceCache.clear();
        }
    }

    /**
     * Creates faces index.
     *
     * @param familyName The name of the font family.
     * @return The {@link FaceIndex} for font.
     */
    private FaceIndex createFaceIndex(String familyName) {
        FaceIndex specialIndex = new FaceIndex(familyName);
        FaceIndex fallbackIndex = new FaceIndex(familyName);
        ItemList<FontDescriptor>[] tempVar = new ItemList[]{null};
        boolean containsKey = this.families.tryGetValue(familyName, tempVar);
        ItemList<FontDescriptor> descriptors = tempVar[0];

        // For an unknown name both indexes stay empty and the empty fallbackIndex is returned, so
        // lookupFace caches it and later lookups return without reading fonts.
        if (containsKey) {
            Dictionary2<FontProgram, Integer> digests = new Dictionary2<FontProgram, Integer>();
            ItemList<FontDescriptor> specialFonts = new ItemList<FontDescriptor>();
            ItemList<FontDescriptor> nonSpecialFonts = new ItemList<FontDescriptor>();

            Iterator iterator = descriptors.iterateItems();
            try {
                while (iterator.hasNext()) {
                    FontDescriptor descriptor = (FontDescriptor) iterator.next();
                    // A descriptor whose full name equals the requested name, ignoring case, is
                    // treated as special and read after all other descriptors.
                    if (StringComparison.equalsIgnoreCase(familyName, descriptor.getFullName()))
                        specialFonts.addItem(descriptor);
                    else
                        nonSpecialFonts.addItem(descriptor);
                }
            } finally {
                if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Attempt special fonts last
            ItemList<FontDescriptor> fontDescriptors = new ItemList<FontDescriptor>(nonSpecialFonts);
            fontDescriptors.addAll(specialFonts);

            Iterator fontIterator = fontDescriptors.iterateItems();
            try {
                while (fontIterator.hasNext()) {
                    FontDescriptor font = (FontDescriptor) fontIterator.next();
                    // digests is used only as a set of programs already read. The stored value 0
                    // has no use.
                    boolean hasDigest = digests.containsKey(font.getProgram());
                    // A program already read is skipped unless its descriptor is repeatable.
                    if (hasDigest && !font.isRepeatable())
                        continue;

                    FontFace face = new FontSubsetter().readFont(font.getProgram(), font.getFullName());
                    // A face can go into both indexes. Only the specialIndex is returned when it
                    // is not empty.
                    if (face.matchesFamily(familyName, false))
                        specialIndex.add(face);

                    if (face.matchesFamily(familyName, true))
                        fallbackIndex.add(face);

                    // Remember the program so it is not read twice
                    if (!hasDigest)
                        digests.addItem(font.getProgram(), 0);
                }
            } finally {
                if (TypeUtil.isInstanceOf(fontIterator, Disposable.class)) {
                    ((Disposable) fontIterator).dispose();
                }
            }
        }

        // Favoring special fonts over the secondarily matching ones...
        return (specialIndex.getCount() != 0) ? specialIndex : fallbackIndex;
    }

    /**
     * Strips common weight words from the font family names.
     *
     * @param familyName         The family name to fixup.
     * @param strippedFamilyName Returns the family name with weight words
     *                           stripped out of the description.
     * @return <b>True</b> if any words were found and stripped out of the
     * original description; otherwise <b>false</b>.
     */
    private static boolean stripWeightWords(String familyName, String[] strippedFamilyName) {
        boolean result = false;
        strippedFamilyName[0] = null;
        MutableString family = new MutableString(familyName.length());
        // The name is split on single spaces only.
        String[] words = StringUtil.split(familyName, ' ');

        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            // The normalized form is matched against weightWords, but the original word is kept in
            // the output.
            String normalized = StringUtil.normalizeWord(word);

            // Check for weight word
            if (weightWords.containsItem(normalized)) {
                // Every weight word is removed, not just the first. If all words are weight words,
                // the result is an empty string with true.
                result = true;
            } else {
                // Each kept word is followed by a space; the trailing space is trimmed below.
                family.appendString(word).appendChar(' ');
            }
        }

        // The stripped value is set even when nothing matched, with result false.
        strippedFamilyName[0] = family.toString();
        strippedFamilyName[0] = StringUtil.trim(strippedFamilyName[0]);

        return result;
    }

    /**
     * Gets the name of default font (MonoSpaced).
     *
     * @return The name of default font family.
     */
    public static String getDefaultFamilyName() {
        return FontFamily2.getMonospaced().getFamilyName();
    }

    /**
     * A string comparer that compares strings with a collator.
     */
    final class CollatorComparer extends StringComparer {
        /**
         * Produces the sort keys used for hashing.
         */
        private SortKeyGenerator sortKeys;

        /**
         * Whether comparisons ignore case.
         */
        private boolean ignoreCase;

        /**
         * Initializes a new instance of the {@link CollatorComparer} class.
         * @param culture    The {@link CultureInfo2} of the collator.
         * @param ignoreCase <b>True</b> to make case-insensitive comparisons;
         *                   otherwise <b>false</b>.
         */
        public CollatorComparer(CultureInfo2 culture, boolean ignoreCase) {
            this.sortKeys = culture.getSortKeys();
            this.ignoreCase = ignoreCase;
        }

        /**
         * Compares two strings with a collator.
         *
         * @param x First string.
         * @param y Second string.
         * @return An integer that indicates the lexical relationship between
         * the two comparands; 0 if equal, positive if x > y, negative if x < y.
         */
        @Override
        public int compareStrings(String x, String y) {
            // A new Collator for the default locale is created on every comparison. The culture
            // passed to the constructor is used only for hashing.
            java.text.Collator collator = java.text.Collator.getInstance();

            // With canonical decomposition, precomposed and decomposed forms of the same character
            // compare equal.
            collator.setDecomposition(java.text.Collator.CANONICAL_DECOMPOSITION);
            if (ignoreCase) {
                // At secondary strength, case differences are ignored but accent differences still
                // count.
                collator.setStrength(java.text.Collator.SECONDARY);
            } else {
                collator.setStrength(java.text.Collator.TERTIARY);
            }

            return collator.compare(x, y);
        }

        /**
         * Determines whether two string instances have the same value.
         *
         * @param x The first string to compare.
         * @param y The second string to compare.
         * @return True if the value of the x parameter is equal to the value of
         * the y parameter; otherwise false.
         */
        @Override
        public boolean equalsStrings(String x, String y) {
            // Equality means the collator returns 0, not that the strings are identical.
            return compareStrings(x, y) == 0;
        }

        /**
         * Serves as a hash function for a particular type.
         *
         * @param s A string.
         * @return A hash code for the string.
         */
        @Override
        public int hashString(String s) {
            // A null key is rejected here rather than hashed.
            if (s == null) {
                throw new ArgumentNullException3("s");
            }

            return sortKeys.getSortKey(s, ignoreCase ? 1L : 0L).hashCode();
        }

        /**
         * Serves as a hash function for a particular type.
         *
         * @param obj A string.
         * @return A hash code for the string.
         */
        @Override
        public int hashCodeT(Object obj) {
            // A non-String argument throws ClassCastException.
            return hashString((String) obj);
        }

        /**
         * Determines whether the specified objects are equal.
         *
         * @param x The first object to compare.
         * @param y The second object to compare.
         * @return True if the specified objects are equal; otherwise false.
         */
        @Override
        public boolean equalsT(Object x, Object y) {
            return equalsStrings((String) x, (String) y);
        }

        /**
         * Compares two comparable objects and returns an int that indicates
         * whether the first object precedes, follows, or is in the same
         * position as the second object in the sort order.
         *
         * @param x The first object to compare.
         * @param y The second object to compare.
         * @return An integer that indicates the lexical relationship between
         * the two comparands; 0 if equal, positive if x > y, negative if x < y.
         */
        @Override
        public int compare(Object x, Object y) {
            return compareStrings((String) x, (String) y);
        }
    }
}
