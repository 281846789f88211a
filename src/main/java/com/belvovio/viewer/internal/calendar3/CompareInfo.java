/*
 * Compares, orders and searches strings under a culture's collation rules, with a long options
 * bitmask choosing between a plain char-by-char comparison and a java.text.Collator of a given
 * strength and decomposition. The public compare, startsWith, endsWith, indexOf and lastIndexOf
 * methods validate their arguments and options, then funnel into compareCore, which maps the
 * options to collator settings and asks getCollator for an instance. Collators are cached per
 * culture id in a static map shared by every CompareInfo of that culture, and each instance also
 * keeps one clone per thread id, all guarded by a lock on the shared per-culture map.
 */
package com.belvovio.viewer.internal.calendar3;

import com.belvovio.viewer.internal.compat.dotnet.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.compat.dotnet.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.compat.dotnet.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.compat.dotnet.system.types.arrays.Utf16Helper;

import java.text.CollationKey;
import java.text.Collator;
import java.util.HashMap;
import java.util.Map;

public class CompareInfo {

    private CultureData cultureData;
    /**
     * Taken from the culture data's LCID; it alone decides equality, hashing and which shared
     * collator cache is used.
     */
    private int cultureId;
    /**
     * Per-culture map of collators keyed by (strength, decomposition). It is attached lazily from
     * COLLATOR_CACHES and then serves as the lock for every collator lookup.
     */
    private Map<OptionsKey<Integer, Integer>, Collator> collatorCache;

    private static final Map<Integer, Map<OptionsKey<Integer, Integer>, Collator>> COLLATOR_CACHES
            = new HashMap<Integer, Map<OptionsKey<Integer, Integer>, Collator>>();


    /**
     * One collator clone per thread id for this instance, read and written only while holding the
     * collatorCache lock.
     */
    private final Map<Long, Collator> threadCollators = new HashMap<Long, Collator>();

    /**
     * True when Collator.getInstance hands back the same object twice; in that case a clone is
     * made before the strength is changed, so the shared instance stays untouched.
     */
    private static final boolean NEEDS_CLONE = Collator.getInstance() == Collator.getInstance();


    private CompareInfo() {
    }

    CompareInfo(CultureData cultureData) {
        this.cultureData = cultureData;
        this.cultureId = cultureData.getLcid();
    }

    private Collator getCollator(int strength, int decomposition) {
        // Double-checked lazy attach to the per-culture map, so all instances with the same
        // culture id end up sharing one map object.
        if (collatorCache == null) {
            synchronized (COLLATOR_CACHES) {
                if (collatorCache == null) {
                    Map map = COLLATOR_CACHES.get(cultureId);
                    if (map == null) {
                        map = new HashMap(12);
                        COLLATOR_CACHES.put(cultureId, map);
                    }
                    collatorCache = map;
                }
            }
        }

        synchronized (collatorCache) {
            OptionsKey<Integer, Integer> key = new OptionsKey(strength, decomposition);
            Collator collator = collatorCache.get(key);
            if (collator == null) {
                collator = Collator.getInstance(CultureData.getLocale(cultureData));
                if (NEEDS_CLONE) {
                    collator = (Collator) collator.clone();
                }
                collator.setStrength(strength);
                collator.setDecomposition(decomposition);
                collatorCache.put(key, collator);
            }

            // Each thread gets its own clone. When the requested strength or decomposition differs
            // from the clone it holds, that clone is replaced, so a thread keeps only its latest
            // settings.
            long threadId = Thread.currentThread().getId();
            Collator threadCollator = threadCollators.get(threadId);
            if (threadCollator == null) {
                threadCollator = (Collator) collator.clone();
                threadCollators.put(threadId, threadCollator);
            } else {
                if (threadCollator.getStrength() != collator.getStrength()
                        || threadCollator.getDecomposition() != collator.getDecomposition()) {
                    threadCollator = (Collator) collator.clone();
                    threadCollators.put(threadId, threadCollator);
                }
            }

            return threadCollator;
        }
    }

    private int compareCore(String string1, int offset1, int length1,
                            String string2, int offset2, int length2, long options) {

        // Substrings are taken first; the public callers have already checked that offset plus
        // length stays inside each string.
        String sub1 = string1.substring(offset1, offset1 + length1);
        String sub2 = string2.substring(offset2, offset2 + length2);

        // these two option values compare char by char; 0x10000000 also ignores case
        if (options == 0x10000000L || options == 0x40000000L) {
            return compareSimple(sub1, sub2, options == 0x10000000L);
        }

        // Bit 1 or bit 0x10000000 lowers the strength to SECONDARY, and bit 2 on top of either
        // lowers it to PRIMARY; otherwise TERTIARY is used. Example: options 3 gives PRIMARY, 1
        // gives SECONDARY and 0 gives TERTIARY.
        int strength = (options & 1L) == 1L
                || (options & 0x10000000L) == 0x10000000L
                ? (options & 2L) == 2L
                ? Collator.PRIMARY : Collator.SECONDARY : Collator.TERTIARY;

        // Any of bits 4, 8 or 0x10 selects FULL_DECOMPOSITION; otherwise bit 2 selects
        // CANONICAL_DECOMPOSITION, and without it NO_DECOMPOSITION is used. Example: options 3
        // gives CANONICAL_DECOMPOSITION and options 9 gives FULL_DECOMPOSITION.
        int decomposition = ((options & 8L) == 8L
                || (options & 4L) == 4L
                || (options & 0x10L) == 0x10L)
                ? Collator.FULL_DECOMPOSITION
                : ((options & 2L) == 2L)
                ? Collator.CANONICAL_DECOMPOSITION : Collator.NO_DECOMPOSITION;

        Collator c = getCollator(strength, decomposition);

        return c.compare(sub1, sub2);
    }

    /**
     * Returns the difference of the first unequal chars, or ±1 when one string is a prefix of the
     * other. Example: "abc" against "abd" gives 'c' - 'd' = -1, and "ab" against "abc" gives -1.
     */
    private int compareSimple(String string1, String string2, boolean ignoreCase) {
        if (ignoreCase) {
            // Both sides are case-folded with the invariant culture before the char loop runs.
            string1 = Utf16Helper.foldCase(string1, CultureData.getInvariantCulture());
            string2 = Utf16Helper.foldCase(string2, CultureData.getInvariantCulture());
        }

        int result = 0;
        int len2 = string2.length();
        int len1 = string1.length();

        int i = 0;
        for (; i < len1 && i < len2; i++) {
            if (string1.charAt(i) != string2.charAt(i)) {
                result = string1.charAt(i) - string2.charAt(i);
                break;
            }
        }

        if (result == 0 && len1 != len2) {
            result = len1 - len2 > 0 ? +1 : -1;
        }

        return result;
    }

    public int compare(String string1, String string2) {
        return compare(string1, string2, 0L);
    }

    public int compare(String string1, String string2, long options) {
        // Only bits inside 0x7000001f are allowed. A null string sorts before any non-null one,
        // and two nulls or two empty strings compare equal without consulting a collator.
        if ((options & 0x7000001fL) != options)
            throw new ArgumentException2("options");

        if (string1 == null) {
            if (string2 == null) {
                return 0;
            }
            return -1;
        }

        if (string2 == null) {
            return 1;
        }

        if (string1.length() == 0 && string2.length() == 0)
            return 0;

        return compareCore(string1, 0, string1.length(), string2, 0, string2.length(), options);
    }


    public int compare(String string1, int offset1, int length1,
                       String string2, int offset2, int length2, long options) {
        if ((options & 0x7000001fL) != options)
            throw new ArgumentException2("options");

        if (string1 == null) {
            if (string2 == null) {
                return 0;
            }
            return -1;
        }

        if (string2 == null) {
            return 1;
        }

        // Two empty ranges compare equal here, before the offset and length checks below run.
        if (string1.length() == 0 || offset1 == string1.length() || length1 == 0) {
            if (string2.length() == 0 || offset2 == string2.length() || length2 == 0)
                return 0;
        }

        // Once these checks pass, offset plus length stays within each string, which compareCore's
        // substring calls rely on.
        if (offset1 < 0 || length1 < 0 || offset2 < 0 || length2 < 0) {
            throw new ArgumentException2("Parameter name: Offsets and lengths must not be less than zero");
        }

        if (offset1 > string1.length())
            throw new ArgumentException2("Parameter name: Offset1 is greater than or equal to the length of string1");

        if (offset2 > string2.length())
            throw new ArgumentException2("Parameter name: Offset2 is greater than or equal to the length of string2");

        if (length1 > string1.length() - offset1)
            throw new ArgumentException2("Parameter name: Length1 is greater than the number of characters from offset1 to the end of string1");

        if (length2 > string2.length() - offset2)
            throw new ArgumentException2("Parameter name: Length2 is greater than the number of characters from offset2 to the end of string2");

        return compareCore(string1, offset1, length1, string2, offset2, length2, options);
    }

    @Override
    public boolean equals(Object value) {
        // Equality rests on the culture id only, matching hashCode.
        CompareInfo compareInfo = value instanceof CompareInfo ? (CompareInfo) value : null;
        if (compareInfo == null)
            return false;

        return compareInfo.cultureId == cultureId;
    }

    @Override
    public int hashCode() {
        return getCultureId();
    }

    public CollationKey getCollationKey(String source, long options) {
        // Uses the same strength and decomposition mapping as compareCore, except that strength
        // here looks only at bits 1 and 2.
        int strength = ((options & 1L) == 1L)
                ? ((options & 2L) == 2L) ? Collator.PRIMARY :
                Collator.SECONDARY : Collator.TERTIARY;

        int decomposition = ((options & 8L) == 8L ||
                (options & 4L) == 4L || (options & 0x10L) == 0x10L)
                ? Collator.FULL_DECOMPOSITION
                : ((options & 2L) == 2L)
                ? Collator.CANONICAL_DECOMPOSITION : Collator.NO_DECOMPOSITION;

        return getCollator(strength, decomposition).getCollationKey(source);
    }

    public boolean startsWith(String source, String prefix, long options) {
        if (source == null)
            throw new ArgumentNullException3("source");

        if (prefix == null)
            throw new ArgumentNullException3("prefix");

        // startsWith and endsWith accept the narrower mask 0x5000001f, which leaves out
        // 0x20000000. A source shorter than the prefix returns false without comparing.
        if ((options & 0x5000001fL) != options)
            throw new ArgumentException2("options");

        if (source.length() < prefix.length())
            return false;

        // Compares the first prefix.length() chars of source with the whole prefix.
        return compare(source, 0, prefix.length(), prefix, 0, prefix.length(), options) == 0;
    }

    public boolean endsWith(String source, String suffix, long options) {
        if (source == null)
            throw new ArgumentNullException3("source");

        if (suffix == null)
            throw new ArgumentNullException3("suffix");

        if ((options & 0x5000001fL) != options)
            throw new ArgumentException2("options");

        if (source.length() < suffix.length())
            return false;

        // Compares the last suffix.length() chars of source with the whole suffix; for example,
        // source "report.txt" and suffix ".txt" compare from offset 6.
        return compare(source, source.length() - suffix.length(), suffix.length(), suffix, 0, suffix.length(), options) == 0;
    }

    public int indexOf(String source, String value, long options) {
        return indexOf(source, value, 0, source.length(), options);
    }

    public int indexOf(String source, String value, int startIndex, int count) {
        return indexOf(source, value, startIndex, count, 0L);
    }

    /**
     * Searches the window source[startIndex, startIndex + count) for value. An empty value matches
     * at startIndex even when count is 0.
     */
    public int indexOf(String source, String value, int startIndex, int count, long options) {
        if (source == null)
            throw new ArgumentNullException3("source");

        if (value == null)
            throw new ArgumentNullException3("value");

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex");

        if (count < 0 || source.length() - startIndex < count)
            throw new ArgumentOutOfRangeException2("count");

        if ((options & 0x5000001fL) != options)
            throw new ArgumentException2("options");

        if (value.length() == 0)
            return startIndex;

        // An empty window finds nothing. When source and value have equal length, the next branch
        // compares the window directly against value instead of scanning.
        if (count == 0)
            return -1;

        //simple case
        if (source.length() == value.length())
            return compare(source, startIndex, count, value, 0, value.length(), options) == 0 ? startIndex : -1;

        //complex case
        for (int index = startIndex; index < startIndex + count; index++) {
            // Each position compares up to value.length() chars starting there, and keeps a match
            // only if it ends inside the window. Example: source "abcabc", value "ca", startIndex
            // 0, count 6: index 2 yields "ca", and 2 + 2 <= 6, so 2 is returned.
            int valueLength = value.length();
            if (compare(Utf16Helper.substring(source, index, Math.min(valueLength,
                    source.length() - index)), value, options) == 0 && index >= startIndex && index + valueLength <= (count + startIndex)) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Scans backward from startIndex over count positions. startIndex - count must be at least -1,
     * so the window never runs before index 0.
     */
    public int lastIndexOf(String source, String value, int startIndex, int count, long options) {
        if (source == null)
            throw new ArgumentNullException3("source");

        if (value == null)
            throw new ArgumentNullException3("value");

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex");

        if (count < 0 || startIndex - count < -1)
            throw new ArgumentOutOfRangeException2("count");

        if ((options & 0x5000001fL) != options)
            throw new ArgumentException2("options");

        // count 0 is checked before the empty-value case, so an empty value with count 0 returns
        // -1 rather than startIndex.
        if (count == 0)
            return -1;

        int valueLength = value.length();

        // An empty value matches at startIndex. For equal-length source and value, 0 is returned
        // only if the window spans the whole string and the two compare equal.
        if (valueLength == 0)
            return startIndex;

        //simple case
        if (source.length() == value.length())
            return startIndex - count == -1 && startIndex >= source.length() - 1
                    && compare(source, value, options) == 0 ? 0 : -1;

        //complex case
        for (int index = startIndex; index > startIndex - count; index--) {
            valueLength = value.length();
            // A match counts only if it ends at or before startIndex and fits in count chars.
            // Example: source "abcabc", value "bc", startIndex 5, count 6: index 5 yields "c" and
            // fails; index 4 yields "bc", which ends at 5, so 4 is returned.
            if (compare(Utf16Helper.substring(source, index, Math.min(valueLength,
                    source.length() - index)), value, options) == 0 && index <= startIndex && index >= startIndex - count
                    && (index + valueLength - 1 <= startIndex) && valueLength <= count) {
                return index;
            }
        }

        return -1;
    }

    @Override
    public String toString() {
        return "CompareInfo - " + cultureId;
    }

    public int getCultureId() {
        return cultureId;
    }

    /**
     * Immutable pair used as the collator cache key, with equality and hash combining both parts;
     * for example, (2, 1) hashes to 31*2 + 1 = 63.
     */
    private static class OptionsKey<First, Second> {
        private final First first;
        private final Second second;

        public OptionsKey(First first, Second second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof OptionsKey)) {
                return false;
            }

            OptionsKey pairo = (OptionsKey) o;
            return this.first.equals(pairo.first) &&
                    this.second.equals(pairo.second);
        }

        @Override
        public int hashCode() {
            return 31 * first.hashCode() + second.hashCode();
        }
    }
}
