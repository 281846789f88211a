/*
 * Compares, matches and searches strings for one culture, using java.text.Collator instances whose
 * strength and decomposition come from a bit mask of options. The public compare overloads check
 * the options mask and nulls, then compareInternal either runs an ordinal char-by-char comparison,
 * for two exact option values, or fetches a collator from getCollator. Collators are cached per
 * thread, first by the culture's lcid and then by the strength and decomposition pair, so
 * instances with the same lcid on one thread share collators. isPrefix, isSuffix, indexOf and
 * lastIndexOf are built on compare over substrings, and equality and hash code depend only on
 * lcid.
 */
package com.belvovio.viewer.internal.globalization;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.shared.platform.system.runtime.exceptions.ArgumentException;
import com.belvovio.viewer.internal.shared.platform.system.runtime.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shared.platform.system.runtime.exceptions.ArgumentOutOfRangeException;

import java.text.CollationKey;
import java.text.Collator;
import java.util.HashMap;
import java.util.Map;

public class CompareInfo
{
    /**
     * Per-instance, per-thread shortcut to this thread's inner map for this lcid, so after the
     * first lookup on a thread the static map is skipped.
     */
    private ThreadLocal<Map<KeyPair<Integer, Integer>, Collator>> collatorCache = new ThreadLocal<Map<KeyPair<Integer, Integer>, Collator>>();
    private CultureInfo2 culture;
    private int lcid;

    /**
     * Static per-thread map from lcid to the collators built for that lcid; each thread reads and
     * writes only its own maps, so no lock is taken.
     */
    private final static ThreadLocal<Map<Integer, Map<KeyPair<Integer, Integer>, Collator>>> threadCollatorCache = new ThreadLocal<Map<Integer, Map<KeyPair<Integer, Integer>, Collator>>>();
    /**
     * True when two getInstance calls return the same object; cached collators are then cloned
     * before setStrength and setDecomposition, so a shared instance is not changed.
     */
    private static final boolean cloneCollators = Collator.getInstance() == Collator.getInstance();

    /**
     * Leaves culture null and lcid 0.
     */
    private CompareInfo()
    {
    }

    /**
     * culture must not be null, because getLcid is read here; lcid is copied once and later used
     * as the cache key.
     */
    CompareInfo(CultureInfo2 culture)
    {
        this.culture = culture;
        this.lcid = culture.getLcid();
    }

    /**
     * Builds the two cache levels lazily on first use per thread, then returns one collator per
     * strength and mode pair. The returned instance is cached and reused by later calls on the
     * same thread, so changing its settings would affect those calls.
     */
    private Collator getCollator(int strength, int mode)
    {
        if (collatorCache.get() == null)
        {
            if (threadCollatorCache.get() == null)
            {
                threadCollatorCache.set(new HashMap<Integer, Map<KeyPair<Integer, Integer>, Collator>>());
            }
            // we don't need synchronization here as each thread has it's own map

            Map<KeyPair<Integer, Integer>, Collator> map = threadCollatorCache.get().get(this.lcid);
            if (map == null)
            {
                map = new HashMap<KeyPair<Integer, Integer>, Collator>(12);
                threadCollatorCache.get().put(this.lcid, map);
            }
            this.collatorCache.set(map);

        }

        // KeyPair equality compares both boxed ints, so for example SECONDARY with
        // NO_DECOMPOSITION always finds the same cached collator.
        KeyPair<Integer, Integer> key = new KeyPair<Integer, Integer>(strength, mode);

        Collator collator = collatorCache.get().get(key);
        if (collator == null)
        {
            collator = Collator.getInstance(CultureInfo2.toLocale(this.culture));
            if (CompareInfo.cloneCollators)
            {
                // cloning the Collator instances is performed only when Collator.getInstance() always
                // returns the same instance.
                collator = (Collator) collator.clone();
            }
            collator.setStrength(strength);
            collator.setDecomposition(mode);
            collatorCache.get().put(key, collator);
        }
        return collator;
    }

    /**
     * Callers have already checked the offsets and lengths, so substring cannot go out of range
     * here.
     */
    private int compareInternal(String string1, int Offset1, int Length1, String string2, int Offset2, int Length2, long options)
    {
        String subString1 = string1.substring(Offset1, Offset1 + Length1);
        String subString2 = string2.substring(Offset2, Offset2 + Length2);
        // these two option values request a plain character comparison, the second one ignoring case
        if (options == 0x40000000L || options == 0x10000000L)
        {
            // For example, 0x10000000 uppercases "abc" and "ABC" to equal strings and returns 0,
            // while 0x40000000 returns 'a' - 'A' = 32.
            return compareStrings(subString1, subString2, options == 0x10000000L);
        }
        else
        {

            // Bit 1 or bit 0x10000000 gives SECONDARY, or PRIMARY if bit 2 is also set; otherwise
            // TERTIARY. For example, options 3 gives PRIMARY, and 0x10000001 reaches this branch
            // because the exact test above fails, giving SECONDARY.
            int strength;
            // case-insensitive flags lower the collator strength
            if ((options & 1L) == 1L
                    || (options & 0x10000000L) == 0x10000000L)
            {
                if ((options & 2L) == 2L)
                    strength = Collator.PRIMARY;
                else
                    strength = Collator.SECONDARY;
            }
            else
            {
                strength = Collator.TERTIARY;
            }

            // Any of bits 4, 8 or 0x10 gives full decomposition; otherwise bit 2 gives canonical
            // and no bit gives none. For example, options 2 gives TERTIARY with
            // CANONICAL_DECOMPOSITION, and options 0 gives TERTIARY with NO_DECOMPOSITION.
            int decomposition;

            if ((options & 8L) == 8L
                    || (options & 4L) == 4L
                    || (options & 0x10L) == 0x10L)
            {
                decomposition = Collator.FULL_DECOMPOSITION;
            }
            else
            {
                if ((options & 2L) == 2L) {
                    decomposition = Collator.CANONICAL_DECOMPOSITION;
                } else {
                    decomposition = Collator.NO_DECOMPOSITION;
                }
            }

            Collator coll = getCollator(strength, decomposition);
            int res = coll.compare(subString1, subString2);

            return res;
        }
    }

    /**
     * Ordinal comparison by UTF-16 char after optional invariant uppercasing. The result is the
     * difference of the first mismatching chars, for example "abc" against "abd" gives -1 and
     * "abz" against "aba" gives 25. If one string is a prefix of the other, the result is only ±1,
     * for example "ab" against "abc" gives -1.
     */
    private int compareStrings(String string1, String string2, boolean bIgnoreCase)
    {
        if (bIgnoreCase)
        {
            string1 = StringHelper.toUpperCulture(string1, CultureInfo2.getInvariantCulture());
            string2 = StringHelper.toUpperCulture(string2, CultureInfo2.getInvariantCulture());
        }

        int result = 0;
        for (int i = 0; i < string1.length() && i < string2.length(); i++)
        {
            if (string1.charAt(i) != string2.charAt(i))
            {
                result = string1.charAt(i) - string2.charAt(i);
                break;
            }
        }
        if ((result == 0) && (string1.length() != string2.length()))
        {
            result = (string1.length() - string2.length() > 0) ? 1 : -1;
        }
        return result;
    }

    public int compare(String string1, String string2)
    {
        return compare(string1, string2, 0L);
    }

    /**
     * Options may use only bits within 0x7000001f. A null string sorts before any non-null one,
     * and two empty strings are equal without building a collator; if only one string is empty,
     * the collator decides.
     */
    public int compare(String string1, String string2, long options)
    {
        if ((options & 0x7000001fL) != options)
        {
            throw new ArgumentException("options");
        }

        if (string1 == null)
        {
            return (string2 == null) ? 0 : -1;
        }
        else if (string2 == null)
        {
            return 1;
        }
        else if (string1.length() == 0 && string2.length() == 0)
        {
            return 0;
        }

        return compareInternal(string1, 0, string1.length(), string2, 0, string2.length(), options);
    }

    /**
     * Compares the segment of Length1 chars at Offset1 with the segment of Length2 chars at
     * Offset2. The empty-segment shortcut runs before the range checks, so two zero-length
     * segments return 0 without their offsets being checked.
     */
    public int compare(String string1, int Offset1, int Length1, String string2, int Offset2, int Length2, long options)
    {
        if ((options & 0x7000001fL) != options)
        {
            throw new ArgumentException("options");
        }

        if (string1 == null)
        {
            return (string2 == null) ? 0 : -1;
        }
        else if (string2 == null)
        {
            return 1;
        }
        else if (((string1.length() == 0) || (Offset1 == string1.length()) || (Length1 == 0)) &&
                ((string2.length() == 0) || (Offset2 == string2.length()) || (Length2 == 0)))
        {
            return 0;
        }

        // check parameters

        if (Offset1 < 0 || Length1 < 0 || Offset2 < 0 || Length2 < 0)
        {
            throw new ArgumentException("Parameter name: Offsets and lengths must not be less than zero");
        }
        // An offset equal to the length passes this check and gives an empty segment.
        if (Offset1 > string1.length())
        {
            throw new ArgumentException("Parameter name: Offset1 is greater than or equal to the length of string1");
        }
        if (Offset2 > string2.length())
        {
            throw new ArgumentException("Parameter name: Offset2 is greater than or equal to the length of string2");
        }
        if (Length1 > string1.length() - Offset1)
        {
            throw new ArgumentException("Parameter name: Length1 is greater than the number of characters from offset1 to the end of string1");
        }
        if (Length2 > string2.length() - Offset2)
        {
            throw new ArgumentException("Parameter name: Length2 is greater than the number of characters from offset2 to the end of string2");
        }

        return compareInternal(string1, Offset1, Length1, string2, Offset2, Length2, options);
    }

    /**
     * Only lcid is compared, so instances built from different culture objects with the same lcid
     * are equal, which matches hashCode.
     */
    @Override
    public boolean equals(Object value)
    {
        CompareInfo that = value instanceof CompareInfo ? (CompareInfo) value : null;
        if (that == null)
        {
            return false;
        }
        return that.lcid == this.lcid;
    }

    @Override
    public int hashCode()
    {
        return getLcid();
    }

    /**
     * Maps options to strength and decomposition as compareInternal does, except that bit
     * 0x10000000 does not lower strength and there is no ordinal path. The key comes from the
     * shared cached collator, so keys made with the same options compare consistently with each
     * other.
     */
    public CollationKey getCollationKey2(String string, long options)
    {
        int strength;

        if ((options & 1L) == 1L)
        {
            if ((options & 2L) == 2L)
                strength = Collator.PRIMARY;
            else
                strength = Collator.SECONDARY;
        }
        else
        {
            strength = Collator.TERTIARY;
        }

        int decomposition;
        if ((options & 8L) == 8L
                || (options & 4L) == 4L
                || (options & 0x10L) == 0x10L)
        {
            decomposition = Collator.FULL_DECOMPOSITION;
        }
        else
        {
            if ((options & 2L) == 2L)
            {
                decomposition = Collator.CANONICAL_DECOMPOSITION;
            }
            else
            {
                decomposition = Collator.NO_DECOMPOSITION;
            }
        }

        Collator coll = getCollator(strength, decomposition);

        CollationKey key = coll.getCollationKey(string);
        return key;
    }

    /**
     * The narrower 0x5000001f mask rejects bit 0x20000000. For example, source "Hello" and prefix
     * "He" compare the 2-char segment at offset 0 with "He".
     */
    public boolean isPrefix(String source, String prefix, long options)
    {
        if (source == null)
        {
            throw new ArgumentNullException("source");
        }
        if (prefix == null)
        {
            throw new ArgumentNullException("prefix");
        }
        if ((options & 0x5000001fL) != options)
        {
            throw new ArgumentException("options");
        }

        if (source.length() < prefix.length())
        {
            return false;
        }

        return compare(source, 0, prefix.length(), prefix, 0, prefix.length(), options) == 0;
    }

    /**
     * Compares the tail of source with suffix, for example "Hello" and "lo" compare the segment at
     * offset 3 with length 2.
     */
    public boolean isSuffix(String source, String suffix, long options)
    {
        if (source == null)
        {
            throw new ArgumentNullException("source");
        }
        if (suffix == null)
        {
            throw new ArgumentNullException("suffix");
        }
        if ((options & 0x5000001fL) != options)
        {
            throw new ArgumentException("options");
        }

        if (source.length() < suffix.length())
        {
            return false;
        }

        return compare(source, source.length() - suffix.length(), suffix.length(), suffix, 0, suffix.length(), options) == 0;
    }

    /**
     * Searches the whole source with no options, reading source.length() before the other overload
     * runs its checks.
     */
    public int indexOf(String source, String value)
    {
        return indexOf(source, value, 0, source.length(), 0L);
    }

    public int indexOf(String source, String value, int startIndex, int count)
    {
        return indexOf(source, value, startIndex, count, 0L);
    }

    /**
     * Searches the range from startIndex over count chars. An empty value returns startIndex
     * before count is tested, and count 0 returns -1. For example, source "abcabc", value "ca",
     * startIndex 0 and count 6 try "ab" and "bc", then match "ca" at 2 and return 2.
     */
    public int indexOf(String source, String value, int startIndex, int count, long options)
    {
        if (source == null)
        {
            throw new ArgumentNullException("source");
        }
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (count < 0 || source.length() - startIndex < count)
        {
            throw new ArgumentOutOfRangeException("count");
        }
        if ((options & 0x5000001fL) != options)
        {
            throw new ArgumentException("options");
        }
        if (value.length() == 0)
        {
            return startIndex;
        }
        if (count == 0)
        {
            return -1;
        }

        int result = -1;
        if (source.length() == value.length())
        {
            // With equal lengths, only the segment from startIndex over count chars is compared,
            // and a match returns startIndex.
            result = compare(source, startIndex, count, value, 0, value.length(), options) == 0 ? startIndex : -1;
        }
        else
        {
            int index;
            for (index = startIndex; index < startIndex + count; index++) {
                int cmpLen = value.length();
                int cmpStartIndex = index;

                // Takes up to value.length() chars from index, fewer near the end of source, so
                // each window is compared whole against value with the same options.
                String string1 =
                        StringHelper.substring(source, cmpStartIndex, Math.min(cmpLen, source.length() - cmpStartIndex));
                int cmpres = compare(string1, value, options);
                if (cmpres == 0)
                {
                    // Rejects a match that would extend past startIndex + count.
                    if (index >= startIndex && index + cmpLen <= count + startIndex)
                    {
                        result = index;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public int lastIndexOf(String source, String value, int startIndex, int count)
    {
        return lastIndexOf(source, value, startIndex, count, 0L);
    }

    /**
     * The range runs backward from startIndex over count chars, so startIndex - count must be at
     * least -1. Here count 0 returns -1 before the empty-value test, which returns startIndex.
     */
    public int lastIndexOf(String source, String value, int startIndex, int count, long options)
    {
        if (source == null)
        {
            throw new ArgumentNullException("source");
        }
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (count < 0 || startIndex - count < -1)
        {
            throw new ArgumentOutOfRangeException("count");
        }
        if ((options & 0x5000001fL) != options)
        {
            throw new ArgumentException("options");
        }
        if (count == 0)
        {
            return -1;
        }

        int length = value.length();
        if (length == 0)
        {
            return startIndex;
        }

        int result = -1;
        if (source.length() == value.length())
        {
            // With equal lengths a match can only start at 0, so the range must cover the whole
            // source. A match returns 0.
            result = startIndex - count == -1 && startIndex >= source.length() - 1
                    && compare(source, value, options) == 0 ? 0 : -1;
        }
        else
        {
            int index;
            // Walks from the right end, so the first match found is the last occurrence in range.
            for (index = startIndex; index > startIndex - count; index--)
            {
                int cmpLen = value.length();
                int cmpStartIndex = index;

                String a = StringHelper.substring(source, cmpStartIndex, Math.min(cmpLen, source.length() - cmpStartIndex));
                int cmpres = compare(a, value, options);
                if (cmpres == 0)
                {
                    // Accepts a match only if it ends at or before startIndex and value fits
                    // within count. For example, source "abcabc", value "bc", startIndex 5 and
                    // count 6 try "c" at 5, then match "bc" at 4, where 4 + 2 - 1 = 5 ≤ 5 and 2 ≤
                    // 6, so the result is 4.
                    if (index <= startIndex
                            && index >= startIndex - count
                            && index + cmpLen - 1 <= startIndex
                            && length <= count)
                    {
                        result = index;
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String toString()
    {
        return "CompareInfo - " + this.lcid;
    }

    /**
     * Cache key holding two values. Its hash is 31 * first + second, so for example (1, 0) hashes
     * to 31, and equal pairs of boxed ints land in the same bucket.
     */
    private class KeyPair<T1, T2>
    {
        private T1 first;
        private T2 second;

        /**
         * Constructor for the tuple
         *
         * @param first  first element of the tuple
         * @param second second element of the tuple
         */
        public KeyPair(T1 first, T2 second)
        {

            this.first = first;
            this.second = second;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }

            if (o == null)
            {
                return false;
            }

            KeyPair<?, ?> tuple = (KeyPair<?, ?>) o;

            return first.equals(tuple.first) && second.equals(tuple.second);
        }

        @Override
        public int hashCode()
        {
            int result = first.hashCode();
            result = 31 * result + second.hashCode();
            return result;
        }
    }

    public int getLcid()
    {
        return lcid;
    }

}
