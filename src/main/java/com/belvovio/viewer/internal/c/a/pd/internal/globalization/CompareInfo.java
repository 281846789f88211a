/*
 * Compares, prefix-tests and searches strings for one culture, identified by its lcid, using
 * either a char-by-char ordinal comparison or a java.text.Collator. The compare methods validate
 * option bits against a mask, order null before any non-null string, check offsets and lengths,
 * and then all reach compareSubstrings. That method either takes the ordinal route or turns the
 * option flags into a collator strength and decomposition. Prefix, suffix and non-ordinal search
 * methods call back into compareWithOptions or compareLengthsWithOptions for each candidate, so
 * they share the same option meanings. Collators are built lazily and shared across instances
 * through a static cache keyed by lcid, so compareSubstrings and getCollationKeyWithOptions set
 * and use one under a lock on the collator itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.globalization;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.text.CollationKey;
import java.text.Collator;
import java.util.HashMap;

public class CompareInfo {
    
    /**
     * Flags accepted by the prefix, suffix and search methods: every defined flag except
     * stringSort, so those methods reject stringSort. A value passes only when (options & mask) ==
     * options; for example options 32 shares no bit with the mask, gives 0 != 32, and throws.
     */
    private static final long prefixOptionsMask = (CompareOptions.ignoreSymbols | CompareOptions.ignoreWidth |
                                                  CompareOptions.ignoreNonSpace | CompareOptions.ignoreCase |
                                                  CompareOptions.ignoreKanaType | CompareOptions.ordinal |
                                                  CompareOptions.ordinalIgnoreCase);

    /**
     * Adds stringSort, so the compare methods accept every defined flag; repeating ordinal and
     * ordinalIgnoreCase here does not change the value.
     */
    private static final long optionsMask = 
            (prefixOptionsMask | CompareOptions.ordinal | CompareOptions.ordinalIgnoreCase | CompareOptions.stringSort);

    /**
     * Turned into a Locale only when a collator has to be built.
     */
    private CultureInfo2 culture;
    /**
     * Keys the shared collator cache and alone decides equals, hashCode and toString.
     */
    private int lcid;
    /**
     * Filled on the first getCollator call; it may be the same object that other instances with
     * the same lcid hold.
     */
    private Collator collator;
    /**
     * Shared by all instances and keyed by lcid; it is only read or written inside blocks
     * synchronized on cacheLock.
     */
    private static HashMap<Integer, Collator> collatorCache = new HashMap<Integer, Collator>();
    private static final Object cacheLock = new Object();

    /**
     * Leaves culture null and lcid 0.
     */
    private CompareInfo() {
    }

    /**
     * culture must be non-null, since its lcid is read at once.
     */
    CompareInfo(CultureInfo2 culture) {
        this.culture = culture;
        lcid = culture.getLcid();
    }

    /**
     * The first call looks up the cache, builds a collator for the culture's locale on a miss, and
     * stores the result; later calls return the field. Lookup, creation and storing are separate
     * steps, so two instances racing on a miss can each build a collator; the later put replaces
     * the earlier, and each instance keeps the one it got.
     */
    private Collator getCollator() {
        if (collator == null) {
            synchronized (cacheLock) {
                collator = collatorCache.get(lcid);
            }

            if (collator == null) {
                collator = Collator.getInstance(CultureInfo2.toLocale(this.culture));
            }

            // Runs on a cache hit as well, writing back the same collator.
            synchronized (cacheLock) {
                collatorCache.put(lcid, collator);
            }
        }

        return collator;
    }

    /**
     * Callers have already checked the ranges, so substring gets end index offset + length within
     * bounds.
     */
    private int compareSubstrings(String string1, int offset1, int length1, String string2, int offset2, int length2, long options) {
        String substring1 = string1.substring(offset1, offset1 + length1);
        String substring2 = string2.substring(offset2, offset2 + length2);
        // Takes the ordinal route only when options equals exactly one of the two flags; a
        // combination such as ordinal | ignoreCase goes on to the collator instead.
        if (options == CompareOptions.ordinal || options == CompareOptions.ordinalIgnoreCase) {
            return compareOrdinal(substring1, substring2, options == CompareOptions.ordinalIgnoreCase);
        }

        // 0, 1 and 2 are Collator.PRIMARY, SECONDARY and TERTIARY. ignoreCase | ignoreNonSpace (3)
        // gives 0, ignoreCase alone gives 1, and none gives 2, which makes case and accents count.
        int strength;
        if ((options & CompareOptions.ignoreCase) == CompareOptions.ignoreCase ||
            (options & CompareOptions.ordinalIgnoreCase) == CompareOptions.ordinalIgnoreCase) {
            if ((options & CompareOptions.ignoreNonSpace) == CompareOptions.ignoreNonSpace) {
                strength = 0;
            } else {
                strength = 1;
            }
        } else {
            strength = 2;
        }

        // 0, 1 and 2 are Collator.NO_DECOMPOSITION, CANONICAL_DECOMPOSITION and
        // FULL_DECOMPOSITION. Kana, symbol and width flags take precedence over ignoreNonSpace;
        // for example ignoreNonSpace | ignoreWidth (18) gives 2.
        int decomposition;
        if ((options & CompareOptions.ignoreKanaType) == CompareOptions.ignoreKanaType ||
            (options & CompareOptions.ignoreSymbols) == CompareOptions.ignoreSymbols ||
            (options & CompareOptions.ignoreWidth) == CompareOptions.ignoreWidth) {
            decomposition = 2;
        } else if ((options & CompareOptions.ignoreNonSpace) == CompareOptions.ignoreNonSpace) {
            decomposition = 1;
        } else {
            decomposition = 0;
        }

        Collator collator = getCollator();
        // The collator is shared through the cache, so strength, decomposition and the comparison
        // are done under one lock so that another thread's settings cannot slip in between.
        synchronized (collator) {
            collator.setStrength(strength);
            collator.setDecomposition(decomposition);

            return collator.compare(substring1, substring2);
        }
    }

    /**
     * Returns the difference of the first differing UTF-16 chars, for example "abc" against "abd"
     * gives 'c' - 'd' = -1 and "a" against "z" gives -25. When one string is a prefix of the other
     * it returns exactly 1 or -1, as "ab" against "abc" gives -1.
     */
    private int compareOrdinal(String string1, String string2, boolean ordinalIgnoreCase) {
        // Both strings are uppercased with the invariant culture before the loop, so "abc" and
        // "ABC" compare as 0.
        if (ordinalIgnoreCase) {
            string1 = StringHelper.toUpper(string1, CultureInfo2.getInvariantCulture());
            string2 = StringHelper.toUpper(string2, CultureInfo2.getInvariantCulture());
        }

        int result = 0;
        for (int i = 0; i < string1.length() && i < string2.length(); i++) {
            if (string1.charAt(i) != string2.charAt(i)) {
                result = string1.charAt(i) - string2.charAt(i);
                break;
            }
        }

        if (result == 0 && string1.length() != string2.length()) {
            result = string1.length() - string2.length() > 0 ? 1 : -1;
        }

        return result;
    }

    public int compare(String string1, String string2) {
        return compareWithOptions(string1, string2, CompareOptions.none);
    }

    /**
     * Options are checked before nulls, so bad options throw even when both strings are null.
     */
    public int compareWithOptions(String string1, String string2, long options) {
        if ((options & optionsMask) != options) {
            throw new ArgumentException3("options");
        }

        if (string1 == null) {
            if (string2 == null) {
                return 0;
            }
            return -1;
        }
        // Null is the smallest possible string
        else if (string2 == null) {
            return 1;
        }

        // Two empty strings return 0 without touching the collator; when only one is empty, the
        // comparison still goes through compareSubstrings.
        if (string1.length() == 0 && string2.length() == 0) {
            return 0;
        }

        return compareSubstrings(string1, 0, string1.length(), string2, 0, string2.length(), options);
    }

    public int compareFrom(String string1, int offset1, String string2, int offset2) {
        return compareFromWithOptions(string1, offset1, string2, offset2, CompareOptions.none);
    }

    /**
     * Compares the suffix of each string that starts at its offset and runs to its end.
     */
    public int compareFromWithOptions(String string1, int offset1, String string2, int offset2, long options) {
        if ((options & optionsMask) != options) {
            throw new ArgumentException3("options");
        }

        if (string1 == null) {
            if (string2 == null) {
                return 0;
            }
            return -1;
        }
        // Null is the smallest possible string
        else if (string2 == null) {
            return 1;
        }

        // Two empty suffixes give 0 before the offsets are validated; for example "abc" at offset
        // 3 against "" at offset 0 returns 0.
        if ((string1.length() == 0 || (offset1 == string1.length())) &&
            (string2.length() == 0 || (offset2 == string2.length())))
        {
            return 0;
        }

        // An offset equal to its string's length is allowed and compares an empty suffix, so "abc"
        // at 3 against "x" at 0 compares "" with "x".
        if (offset1 < 0 || offset2 < 0) {
            throw new ArgumentException3("Parameter name: Offsets must not be less than zero");
        }

        if (offset1 > string1.length()) {
            throw new ArgumentException3("Parameter name: Offset1 is greater than or equal to the length of string1");
        }

        if (offset2 > string2.length()) {
            throw new ArgumentException3("Parameter name: Offset2 is greater than or equal to the length of string2");
        }

        return compareSubstrings(string1, offset1, string1.length() - offset1,
                                 string2, offset2, string2.length() - offset2, options);
    }

    public int compareLengths(String string1, int offset1, int length1, String string2, int offset2, int length2) {
        return compareLengthsWithOptions(string1, offset1, length1, string2, offset2, length2, CompareOptions.none);
    }

    /**
     * Compares the explicit range [offset, offset + length) of each string.
     */
    public int compareLengthsWithOptions(String string1, int offset1, int length1, String string2, int offset2, int length2, long options) {
        if ((options & optionsMask) != options) {
            throw new ArgumentException3("options");
        }

        if (string1 == null) {
            if (string2 == null) {
                return 0;
            }
            return -1;
        }
        // Null is the smallest possible string
        else if (string2 == null) {
            return 1;
        }

        // Two empty ranges compare equal; their offsets are not checked.
        if ((string1.length() == 0 || (offset1 == string1.length()) || (length1 == 0)) &&
            (string2.length() == 0 || (offset2 == string2.length()) || (length2 == 0)))
        {
            return 0;
        }

        // Negative values are rejected only after the empty-range test, so a zero length with a
        // negative offset still returns 0.
        if (offset1 < 0 || length1 < 0 || offset2 < 0 || length2 < 0) {
            throw new ArgumentException3("Parameter name: Offsets and lengths must not be less than zero");
        }

        if (offset1 > string1.length()) {
            throw new ArgumentException3("Parameter name: Offset1 is greater than or equal to the length of string1");
        }

        if (offset2 > string2.length()) {
            throw new ArgumentException3("Parameter name: Offset2 is greater than or equal to the length of string2");
        }

        // Written as a subtraction from the remaining length, so offset + length is never
        // computed. For example "hello" with offset 3 and length 3 has 2 chars left and throws.
        if (length1 > string1.length() - offset1) {
            throw new ArgumentException3("Parameter name: Length1 is greater than the number of characters from offset1 to the end of string1");
        }

        if (length2 > string2.length() - offset2) {
            throw new ArgumentException3("Parameter name: Length2 is greater than the number of characters from offset2 to the end of string2");
        }
        
        return compareSubstrings(string1, offset1, length1, string2, offset2, length2, options);
    }

    @Override
    public boolean equals(Object value) {
        // Depends only on lcid; null or any other type gives false.
        CompareInfo other = value instanceof CompareInfo ? (CompareInfo) value : null;

        if (other == null) {
            return false;
        }

        return other.lcid == lcid;
    }

    /**
     * Builds a CultureInfo2 for the lcid and returns the compare info it provides.
     */
    public static CompareInfo getInstanceById(int lcid) {
        return new CultureInfo2(lcid).getCompareInfo();
    }

    public static CompareInfo getInstanceByName(String name) {
        // A null name is rejected here, before any CultureInfo2 is built.
        if (name == null) {
            throw new ArgumentNullException2("name");
        }

        return new CultureInfo2(name).getCompareInfo();
    }

    @Override
    public int hashCode() {
        // The hash is the lcid, which stays consistent with equals.
        return this.getLcid();
    }

    /**
     * Sets neither strength nor decomposition and takes no lock, so the key reflects whatever
     * settings the shared collator last received.
     */
    public CollationKey getCollationKey3(String source) {
        return getCollator().getCollationKey(source);
    }

    /**
     * Maps ignoreCase, ignoreNonSpace, kana, symbol and width flags the same way compareSubstrings
     * does, using the named constants. Ordinal flags play no part here and options are not
     * validated. The key is built under the collator lock, so it matches the settings just
     * applied.
     */
    public CollationKey getCollationKeyWithOptions(String source, long options) {
        int strength;
        if ((options & CompareOptions.ignoreCase) == CompareOptions.ignoreCase) {
            if ((options & CompareOptions.ignoreNonSpace) == CompareOptions.ignoreNonSpace) {
                strength = Collator.PRIMARY;
            } else {
                strength = Collator.SECONDARY;
            }
        } else {
            strength = Collator.TERTIARY;
        }

        int decomposition;
        if ((options & CompareOptions.ignoreKanaType) == CompareOptions.ignoreKanaType ||
            (options & CompareOptions.ignoreSymbols) == CompareOptions.ignoreSymbols ||
            (options & CompareOptions.ignoreWidth) == CompareOptions.ignoreWidth) {
            decomposition = Collator.FULL_DECOMPOSITION;
        } else if ((options & CompareOptions.ignoreNonSpace) == CompareOptions.ignoreNonSpace) {
            decomposition = Collator.CANONICAL_DECOMPOSITION;
        } else {
            decomposition = Collator.NO_DECOMPOSITION;
        }

        Collator collator = getCollator();
        synchronized (collator) {
            collator.setStrength(strength);
            collator.setDecomposition(decomposition);

            return collator.getCollationKey(source);
        }
    }

    public boolean isPrefix(String source, String prefix) {
        return isPrefixWithOptions(source, prefix, CompareOptions.none);
    }

    /**
     * Null arguments are reported before bad options. A prefix longer than source gives false
     * without any comparison. An empty prefix makes both ranges empty, so
     * compareLengthsWithOptions returns 0 and the result is true. For example "Hello" with "he"
     * and ignoreCase compares "He" with "he" and gives true.
     */
    public boolean isPrefixWithOptions(String source, String prefix, long options) {
        if (source == null) {
            throw new ArgumentNullException2("source");
        }
        else if (prefix == null) {
            throw new ArgumentNullException2("prefix");
        }
        else if ((options & prefixOptionsMask) != options) {
            throw new ArgumentException3("options");
        }

        if (source.length() < prefix.length()) {
            return false;
        }

        // The source range is its first prefix.length() chars, compared with the whole prefix.
        return compareLengthsWithOptions(source, 0, prefix.length(), prefix, 0, prefix.length(), options) == 0;
    }

    public boolean isSuffix(String source, String suffix) {
        return isSuffixWithOptions(source, suffix, CompareOptions.none);
    }

    /**
     * Mirrors isPrefixWithOptions but compares the tail of source. For example "report.PDF" (10
     * chars) with ".pdf" compares from offset 6 for 4 chars.
     */
    public boolean isSuffixWithOptions(String source, String suffix, long options) {
        if (source == null) {
            throw new ArgumentNullException2("source");
        }
        else if (suffix == null) {
            throw new ArgumentNullException2("suffix");
        }
        else if ((options & prefixOptionsMask) != options) {
            throw new ArgumentException3("options");
        }

        if (source.length() < suffix.length()) {
            return false;
        }

        return compareLengthsWithOptions(source, source.length() - suffix.length(), suffix.length(), suffix, 0, suffix.length(), options) == 0;
    }

    /**
     * The whole-string overloads search from 0 for source.length() chars; the From overloads use
     * count = length - startIndex to reach the end.
     */
    public int indexOfChar(String source, char value) {
        return indexOfCharRangeWithOptions(source, value, 0, source.length(), CompareOptions.none);
    }

    public int indexOfString(String source, String value) {
        return indexOfStringRangeWithOptions(source, value, 0, source.length(), CompareOptions.none);
    }

    public int indexOfCharWithOptions(String source, char value, long options) {
        return indexOfCharRangeWithOptions(source, value, 0, source.length(), options);
    }

    public int indexOfCharFrom(String source, char value, int startIndex) {
        return indexOfCharRangeWithOptions(source, value, startIndex, source.length() - startIndex, CompareOptions.none);
    }

    public int indexOfStringWithOptions(String source, String value, long options) {
        return indexOfStringRangeWithOptions(source, value, 0, source.length(), options);
    }

    public int indexOfStringFrom(String source, String value, int startIndex) {
        return indexOfStringRangeWithOptions(source, value, startIndex, source.length() - startIndex, CompareOptions.none);
    }

    public int indexOfCharFromWithOptions(String source, char value, int startIndex, long options) {
        return indexOfCharRangeWithOptions(source, value, startIndex, source.length() - startIndex, options);
    }

    public int indexOfCharRange(String source, char value, int startIndex, int count) {
        return indexOfCharRangeWithOptions(source, value, startIndex, count, CompareOptions.none);
    }

    public int indexOfStringFromWithOptions(String source, String value, int startIndex, long options) {
        return indexOfStringRangeWithOptions(source, value, startIndex, source.length() - startIndex, options);
    }

    public int indexOfStringRange(String source, String value, int startIndex, int count) {
        return indexOfStringRangeWithOptions(source, value, startIndex, count, CompareOptions.none);
    }

    /**
     * Searches [startIndex, startIndex + count). The count check keeps that range inside source;
     * for example "abc" with startIndex 1 and count 3 has only 2 chars left and throws. A
     * startIndex past the end makes length - startIndex negative, so even count 0 throws.
     */
    public int indexOfCharRangeWithOptions(String source, char value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException2("source");
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        if (count < 0 || (source.length() - startIndex) < count) {
            throw new ArgumentOutOfRangeException2("count");
        }

        if ((options & prefixOptionsMask) != options) {
            throw new ArgumentException3("options");
        }
        else if (count == 0) {
            return -1;
        }

        // Any options containing the ordinal bit take the exact char route, including combinations
        // such as ordinal | ignoreCase. ordinalIgnoreCase alone lacks that bit and goes to the
        // other branch, where compareWithOptions compares case-insensitively by ordinal.
        if ((options & CompareOptions.ordinal) != 0) {
            for (int i = startIndex; i < startIndex + count; i++) {
                if (source.charAt(i) == value) {
                    return i;
                }
            }

            return -1;
        } else {
            // Each char is compared as a one-char string, so a match is whatever the chosen
            // options treat as equal; with ignoreCase, 'A' matches 'a'.
            for (int i = startIndex; i < startIndex + count; i++) {
                if (compareWithOptions(Character.toString(source.charAt(i)),
                                       Character.toString(value), options) == 0) {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * Same range rules as indexOfCharRangeWithOptions, with a string value.
     */
    public int indexOfStringRangeWithOptions(String source, String value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException2("source");
        }

        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        if (count < 0 || (source.length() - startIndex) < count) {
            throw new ArgumentOutOfRangeException2("count");
        }

        if ((options & prefixOptionsMask) != options) {
            throw new ArgumentException3("options");
        }
        else if (value.length() == 0) {
            return startIndex;
        }
        else if (count == 0) {
            return -1;
        }

        // end is the number of chars available from i, capped at value's length, so the candidate
        // never reaches past source.
        if (source.length() != value.length()) {
            for (int i = startIndex; i < startIndex + count; i++) {
                // check to make sure the substring doesn't go past length of source
                int end = source.length() - i > value.length() ? value.length() : source.length() - i;
                // A candidate counts only when the whole value fits in the range, i +
                // value.length() <= startIndex + count; with startIndex 0, count 4 and a 2-char
                // value, a match at i = 3 is refused because 3 + 2 = 5 > 4.
                if (compareWithOptions(StringHelper.substring(source, i, end), value, options) == 0 &&
                    i >= startIndex && i + value.length() <= startIndex + count) {
                    return i;
                }
            }

            return -1;
        }
        else {
            // With equal lengths the whole range is compared with the whole value in one call,
            // giving startIndex on a match and -1 otherwise.
            return compareLengthsWithOptions(source, startIndex, count, value, 0, value.length(), options) == 0
                       ? startIndex
                       : -1;
        }
    }

    /**
     * The whole-string overloads start at the last index with count length, covering the whole
     * source; the From overloads use count startIndex + 1, covering back to index 0.
     */
    public int lastIndexOfChar(String source, char value) {
        return lastIndexOfCharRangeWithOptions(source, value, source.length() - 1, source.length(), CompareOptions.none);
    }

    public int lastIndexOfString(String source, String value) {
        return lastIndexOfStringRangeWithOptions(source, value, source.length() - 1, source.length(), CompareOptions.none);
    }

    public int lastIndexOfCharWithOptions(String source, char value, long options) {
        return lastIndexOfCharRangeWithOptions(source, value, source.length() - 1, source.length(), options);
    }

    public int lastIndexOfCharFrom(String source, char value, int startIndex) {
        return lastIndexOfCharRangeWithOptions(source, value, startIndex, startIndex + 1, CompareOptions.none);
    }

    public int lastIndexOfStringWithOptions(String source, String value, long options) {
        return lastIndexOfStringRangeWithOptions(source, value, source.length() - 1, source.length(), options);
    }

    public int lastIndexOfStringFrom(String source, String value, int startIndex) {
        return lastIndexOfStringRangeWithOptions(source, value, startIndex, startIndex + 1, CompareOptions.none);
    }

    public int lastIndexOfCharFromWithOptions(String source, char value, int startIndex, long options) {
        return lastIndexOfCharRangeWithOptions(source, value, startIndex, startIndex + 1, options);
    }

    public int lastIndexOfCharRange(String source, char value, int startIndex, int count) {
        return lastIndexOfCharRangeWithOptions(source, value, startIndex, count, CompareOptions.none);
    }

    public int lastIndexOfStringFromWithOptions(String source, String value, int startIndex, long options) {
        return lastIndexOfStringRangeWithOptions(source, value, startIndex, startIndex + 1, options);
    }

    public int lastIndexOfStringRange(String source, String value, int startIndex, int count) {
        return lastIndexOfStringRangeWithOptions(source, value, startIndex, count, CompareOptions.none);
    }

    /**
     * Searches from startIndex down to startIndex - count + 1. The check startIndex - count >= -1
     * keeps that lower end at 0 or above; startIndex 4 with count 5 visits 4 to 0, while count 6
     * gives -2 and throws.
     */
    public int lastIndexOfCharRangeWithOptions(String source, char value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException2("source");
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        if (count < 0 || (startIndex - count) < -1) {
            throw new ArgumentOutOfRangeException2("count");
        }

        if ((options & prefixOptionsMask) != options) {
            throw new ArgumentException3("options");
        }
        else if (count == 0) {
            return -1;
        }

        // Ordinal and culture-aware branches split on the ordinal bit, as in the forward search.
        if ((options & CompareOptions.ordinal) != 0) {
            for (int i = startIndex; i > (startIndex - count); i--) {
                if (source.charAt(i) == value) {
                    return i;
                }
            }

            return -1;
        } else {
            for (int i = startIndex; i > (startIndex - count); i--) {
                if (compareWithOptions(Character.toString(source.charAt(i)),
                                       Character.toString(value), options) == 0) {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * Same range rules as lastIndexOfCharRangeWithOptions, with a string value.
     */
    public int lastIndexOfStringRangeWithOptions(String source, String value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException2("source");
        }

        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        if (count < 0 || (startIndex - count) < -1) {
            throw new ArgumentOutOfRangeException2("count");
        }

        if ((options & prefixOptionsMask) != options) {
            throw new ArgumentException3("options");
        }
        else if (count == 0) {
            return -1;
        }
        else if (value.length() == 0) {
            return startIndex;
        }

        if (source.length() != value.length()) {
            // end is capped the same way as in the forward search, so candidates near the end of
            // source are shorter than value.
            for (int i = startIndex; i > (startIndex - count); i--) {
                // check to make sure the substring doesn't go past length of source
                int end = source.length() - i > value.length() ? value.length() : source.length() - i;
                // A match is kept only when the value ends at or before startIndex and fits within
                // count. With startIndex 5 and a 2-char value, a match at i = 5 is refused because
                // 5 + 2 - 1 = 6 > 5, while one at i = 4 passes since it ends at 5.
                if (compareWithOptions(StringHelper.substring(source, i, end), value, options) == 0 &&
                    i <= startIndex && i >= startIndex - count && i + value.length() - 1 <= startIndex &&
                    value.length() <= count) {
                    return i;
                }
            }

            return -1;
        }
        else {
            // With equal lengths a match can only start at 0, so it is reported only when the
            // range covers the whole source.
            return startIndex - count == -1 && startIndex >= source.length() - 1
                    && compareWithOptions(source, value, options) == 0 ? 0 : -1;
        }
    }

    @Override
    public String toString() {
        // Shows only the lcid; the culture and the collator are not included.
        return "CompareInfo - " + lcid;
    }

    public int getLcid() {
        return lcid;
    }
}
