/*
 * Compares strings under a culture's collation rules, with option bits that choose either a plain
 * character-by-character comparison or a Collator set to a given strength and decomposition. The
 * public compare overloads check the option bits and handle null and empty input, then pass the
 * selected ranges to compareSubstrings, which makes the actual comparison. isPrefix, isSuffix,
 * indexOf and lastIndexOf are all built from compare calls on ranges or substrings. Collators are
 * fetched lazily and shared across instances through a static map keyed by LCID and guarded by
 * cacheLock. Because one collator instance can be shared, its settings are changed and used inside
 * a block synchronized on that collator. Equality, hash code and the string form depend only on
 * the LCID.
 */
package com.belvovio.viewer.internal.calendar2;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.StringHelper;

import java.text.Collator;
import java.util.HashMap;

public class CultureComparer {

  /**
   * Kept so the collator can be built from the culture's locale on first use.
   */
  private Culture culture;
  /**
   * Copied from the culture at construction; it is the cache key and the sole basis of equals and
   * hashCode.
   */
  private int lcid;
  /**
   * Filled lazily by getCollator and reused for every later comparison by this instance.
   */
  private Collator collator;

  /**
   * Shared by all instances, so comparers for the same LCID end up using one Collator; every
   * access goes through cacheLock because HashMap has no synchronization of its own.
   */
  private static HashMap<Integer, Collator> collatorCache = new HashMap<>();
  private static final Object cacheLock = new Object();

  private CultureComparer() {

  }

  /**
   * The culture must be non-null, since getLCID is called on it straight away.
   */
  CultureComparer(Culture culture) {
    this.culture = culture;
    this.lcid = culture.getLCID();
  }

  /**
   * Checks the cache for this LCID first and creates a collator from the culture's locale only on
   * a miss. The result is then written back to the cache, which re-stores the same instance on a
   * hit.
   */
  private Collator getCollator() {
    if (this.collator == null) {
      synchronized (CultureComparer.cacheLock) {
        this.collator = CultureComparer.collatorCache.get(this.lcid);
      }
      if (this.collator == null) {
        this.collator = Collator.getInstance(Culture.toLocale(this.culture));
      }
      synchronized (CultureComparer.cacheLock) {
        CultureComparer.collatorCache.put(this.lcid, this.collator);
      }
    }
    return this.collator;
  }

  private int compareSubstrings(String string1, int offset1, int length1, String string2, int offset2, int length2,
      long options) {

    // The end index is offset plus length, so the public callers must already have checked that
    // both ranges lie inside their strings.
    String s1 = string1.substring(offset1, offset1 + length1);
    String s2 = string2.substring(offset2, offset2 + length2);

    // These two option values compare characters directly; 0x10000000 also ignores case.
    if ((options == 0x40000000) || (options == 0x10000000)) {
      return compareStrings(s1, s2, options == 0x10000000);
    } else {
      int strength;
      int decomposition;

      // Bit 0x01, or 0x10000000 combined with other bits, lowers the strength to SECONDARY, and
      // adding 0x02 lowers it further to PRIMARY. For example, 0x03 gives PRIMARY, 0x01 gives
      // SECONDARY and 0 gives TERTIARY.
      if (((options & 0x01) == 0x01) || ((options & 0x10000000) == 0x10000000)) {
        if ((options & 0x02) == 0x02) {
          strength = Collator.PRIMARY;
        } else {
          strength = Collator.SECONDARY;
        }
      } else {
        strength = Collator.TERTIARY;
      }

      // Any of 0x04, 0x08 or 0x10 selects full decomposition, and 0x02 alone selects canonical
      // decomposition. For example, 0x06 gives FULL and 0x02 gives CANONICAL.
      if (((options & 0x08) == 0x08) || ((options & 0x04) == 0x04) || ((options & 0x10) == 0x10)) {
        decomposition = Collator.FULL_DECOMPOSITION;
      } else if ((options & 0x02) == 0x02) {
        decomposition = Collator.CANONICAL_DECOMPOSITION;
      } else {
        decomposition = Collator.NO_DECOMPOSITION;
      }

      Collator collator = this.getCollator();

      // Setting strength and decomposition and then comparing must happen as one step, because
      // another comparer with the same LCID may be reconfiguring the same shared Collator at the
      // same moment.
      synchronized (collator) {
        collator.setStrength(strength);
        collator.setDecomposition(decomposition);

        return collator.compare(s1, s2);
      }
    }
  }

  /**
   * Returns the raw difference of the first mismatching chars, or ±1 when one string is a prefix
   * of the other. For example, "ab" vs "ad" gives 'b'-'d' = -2, and "ab" vs "abc" gives -1. When
   * ignoreCase is set, both strings are first upper-cased with the invariant culture.
   */
  private int compareStrings(String string1, String string2, boolean ignoreCase) {
    if (ignoreCase) {
      string1 = StringHelper.toUpperCulture(string1, Culture.getInvariantCulture());
      string2 = StringHelper.toUpperCulture(string2, Culture.getInvariantCulture());
    }

    int result = 0;

    for (int i = 0; (i < string1.length()) && (i < string2.length()); i++) {
      if (string1.charAt(i) != string2.charAt(i)) {
        result = string1.charAt(i) - string2.charAt(i);
        break;
      }
    }

    if ((result == 0) && (string1.length() != string2.length())) {
      result = ((string1.length() - string2.length()) > 0) ? 1 : -1;
    }

    return result;
  }

  public int compare(String string1, String string2) {
    return compare(string1, string2, 0);
  }

  public int compare(String string1, String string2, long options) {
    // The mask accepts only bits 0x01 through 0x10 plus 0x10000000, 0x20000000 and 0x40000000; a
    // call with any other bit set throws.
    if ((options & 0x7000001f) != options) {
      throw new ArgumentException2("options");
    }

    // Null sorts before any non-null string, and two nulls compare equal.
    if (string1 == null) {
      if (string2 == null) {
        return 0;
      }
      return -1;
    } else if (string2 == null) {
      return 1;
    }

    // Two empty strings are equal without touching the collator.
    if ((string1.length() == 0) && (string2.length() == 0)) {
      return 0;
    }

    return compareSubstrings(string1, 0, string1.length(), string2, 0, string2.length(), options);
  }

  public int compare(String string1, int offset1, int length1, String string2, int offset2, int length2,
      long options) {
    if ((options & 0x7000001f) != options) {
      throw new ArgumentException2("options");
    }

    if (string1 == null) {
      if (string2 == null) {
        return 0;
      }
      return -1;
    } else if (string2 == null) {
      return 1;
    }

    // Each side counts as empty if its string is empty, its offset is at the end or its length is
    // zero. When both sides are empty the result is 0, and this check runs before the range checks
    // below.
    if (((string1.length() == 0) || (offset1 == string1.length()) || (length1 == 0))
        && ((string2.length() == 0) || (offset2 == string2.length()) || (length2 == 0))) {
      return 0;
    }

    if ((offset1 < 0) || (length1 < 0) || (offset2 < 0) || (length2 < 0)) {
      throw new ArgumentException2(
          "Parameter name: Offsets and lengths must not be less than zero");
    }

    // An offset equal to the string length passes this check and selects an empty range at the
    // end.
    if (offset1 > string1.length()) {
      throw new ArgumentException2(
          "Parameter name: Offset1 is greater than or equal to the length of string1");
    }
    if (offset2 > string2.length()) {
      throw new ArgumentException2(
          "Parameter name: Offset2 is greater than or equal to the length of string2");
    }

    // The range must fit in what follows the offset. For example, "hello" with offset 3 and length
    // 3 throws, because only 2 characters remain.
    if (length1 > string1.length() - offset1) {
      throw new ArgumentException2(
          "Parameter name: Length1 is greater than the number of characters from offset1 to the end of string1");
    }
    if (length2 > string2.length() - offset2) {
      throw new ArgumentException2(
          "Parameter name: Length2 is greater than the number of characters from offset2 to the end of string2");
    }

    return compareSubstrings(string1, offset1, length1, string2, offset2, length2, options);
  }

  /**
   * Two comparers are equal exactly when their LCIDs match, which keeps equals consistent with
   * hashCode.
   */
  @Override
  public boolean equals(Object value) {
    CultureComparer compareInfo = (value instanceof CultureComparer) ? (CultureComparer) value
        : null;
    if (compareInfo == null) {
      return false;
    }
    return (compareInfo.lcid == this.lcid);
  }

  @Override
  public int hashCode() {
    return this.getLCID();
  }

  public boolean isPrefix(String source, String prefix, long options) {
    if (source == null) {
      throw new ArgumentNullException2("source");
    }
    if (prefix == null) {
      throw new ArgumentNullException2("prefix");
    }
    // This mask is narrower than the one in compare: 0x20000000 is rejected here.
    if ((options & 0x5000001f) != options) {
      throw new ArgumentException2("options");
    }

    // A shorter source cannot start with the prefix, and this check also keeps the range passed to
    // compare inside the source.
    if (source.length() < prefix.length()) {
      return false;
    }

    return compare(source, 0, prefix.length(), prefix, 0, prefix.length(), options) == 0;
  }

  public boolean isSuffix(String source, String suffix, long options) {
    if (source == null) {
      throw new ArgumentNullException2("source");
    }
    if (suffix == null) {
      throw new ArgumentNullException2("suffix");
    }
    if ((options & 0x5000001f) != options) {
      throw new ArgumentException2("options");
    }

    if (source.length() < suffix.length()) {
      return false;
    }

    // The range is the last suffix.length() characters of source. For example, "report.txt" with
    // suffix ".txt" compares offset 6, length 4.
    return compare(source, source.length() - suffix.length(), suffix.length(), suffix, 0,
        suffix.length(), options) == 0;
  }

  public int indexOf(String source, String value) {
    return this.indexOf(source, value, 0, source.length(), 0);
  }

  public int indexOf(String source, String value, int startIndex, int count) {
    return this.indexOf(source, value, startIndex, count, 0);
  }

  public int indexOf(String source, String value, int startIndex, int count, long options) {
    if (source == null) {
      throw new ArgumentNullException2("source");
    }
    if (value == null) {
      throw new ArgumentNullException2("value");
    }
    if (startIndex < 0) {
      throw new ArgumentOutOfRangeException2("startIndex");
    }
    // The window from startIndex must not run past the end. For example, a source of length 5 with
    // startIndex 2 allows count values up to 3.
    if (count < 0 || source.length() - startIndex < count) {
      throw new ArgumentOutOfRangeException2("count");
    }

    if ((options & 0x5000001f) != options) {
      throw new ArgumentException2("options");
    }

    // An empty value is found at startIndex, even when count is 0.
    if (value.length() == 0) {
      return startIndex;
    }

    if (count == 0) {
      return -1;
    }

    // Compares the value against the slice of the same length at each start position, cut short at
    // the end of the source; a match is accepted only if it ends inside the window. For example,
    // "abcab", "ab", start 1, count 4 tries "bc" and "ca", then matches "ab" at 3, since 3+2 <= 5.
    if (source.length() != value.length()) {
      for (int i = startIndex; i < (startIndex + count); i++) {
        int length = value.length();
        if ((this
            .compare(StringHelper.substring(source, i, Math.min(length, source.length() - i)),
                value, options) == 0) && (i >= startIndex) && ((i + length) <= (count + startIndex))) {
          return i;
        }
      }
      return -1;
    }

    // When source and value have the same length, the whole window is compared against the value
    // once, so the result is startIndex or -1.
    return compare(source, startIndex, count, value, 0, value.length(), options) == 0 ? startIndex
        : -1;
  }

  public int lastIndexOf(String source, String value, int startIndex, int count) {
    return this.lastIndexOf(source, value, startIndex, count, 0);
  }

  public int lastIndexOf(String source, String value, int startIndex, int count, long options) {
    if (source == null) {
      throw new ArgumentNullException2("source");
    }
    if (value == null) {
      throw new ArgumentNullException2("value");
    }
    if (startIndex < 0) {
      throw new ArgumentOutOfRangeException2("startIndex");
    }
    // The window runs backward from startIndex for count characters and must not pass index 0. For
    // example, startIndex 4 allows count values up to 5.
    if (count < 0 || (startIndex - count) < -1) {
      throw new ArgumentOutOfRangeException2("count");
    }

    if ((options & 0x5000001f) != options) {
      throw new ArgumentException2("options");
    }

    // Unlike indexOf, a zero count returns -1 before the empty-value check is reached.
    if (count == 0) {
      return -1;
    }

    int length = value.length();
    if (length == 0) {
      return startIndex;
    }

    // Walks backward from startIndex, accepting a match only if it ends at or before startIndex
    // and the value fits within count. For example, "abcab", "ab", start 4, count 5 fails at 4 on
    // the clipped "b", then matches at 3, since 3+2-1 = 4.
    if (source.length() != value.length()) {
      for (int i = startIndex; i > (startIndex - count); i--) {
        int len = value.length();
        if ((this
            .compare(StringHelper.substring(source, i, Math.min(len, source.length() - i)),
                value, options) == 0) && (i <= startIndex) && (i >= (startIndex - count))
            && (((i + len) - 1) <= startIndex) && (length <= count)) {
          return i;
        }
      }
      return -1;
    }

    // Equal lengths: a match can only start at 0, so the range must cover the whole source; the
    // result is 0 or -1.
    return startIndex - count == -1 && startIndex >= source.length() - 1
        && compare(source, value, options) == 0 ? 0 : -1;
  }

  @Override
  public String toString() {
    // Only the LCID appears, matching what equals compares.
    return "CompareInfo - " + this.lcid;
  }

  public int getLCID() {
    return this.lcid;
  }
}
