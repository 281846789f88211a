/*
 * Guesses a code page from text by sorting each character into a class bucket, then crediting each
 * bucket's count to every code page bit set in that class's flags, and picking the best-scoring
 * page. Call allocateCounts first, feed text through countChar, countChars or countString, then
 * call detect; counts persist across detect calls until clearCounts. selectCodePage works
 * separately on a one-element mask array: it hands out one page per call and clears that page's
 * bits, so repeated calls walk through the candidates. SUPPORTED_MASK is built once, at class
 * load, from the table pages whose encodings load.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import java.util.Arrays;

class CharsetDetector2 extends CloneableBase {

    /**
     * Union of the masks of every table page that is registered and whose encoding loads; set only
     * by the static block.
     */
    static final long SUPPORTED_MASK;

    /**
     * Per-class character tallies, indexed by the low byte of each char's entry in the alternate
     * map; null until allocateCounts runs.
     */
    private int[] counts;

    /**
     * Per-code-page scores from the last detect call, created there on first use and reused
     * afterwards.
     */
    private int[] scores;

    public CharsetDetector2() {
    }

    public final void allocateCounts() {
        // Sized to the class flag table so every class index that detect reads has a bucket.
        counts = new int[EncodingTables.emptyLongs.length];
    }

    public final void clearCounts() {
        for (int i = 0; i < counts.length; i++) {
            counts[i] = 0;
        }
    }

    public final void countChar(char value) {
        // The & 255 turns the signed map byte into an index from 0 to 255, so a byte of -1 lands
        // in bucket 255.
        counts[EncodingTables.getMapDataAlt()[(int) value] & 255]++;
    }

    public final void countChars(char[] data, int offset, int length) {
        if (data == null) {
            return;
        }
        // Starting one above length makes the pre-decrement loop run exactly length times: length
        // 3 gives i = 3, 2, 1 and stops at 0. A null array counts nothing.
        int i = length + 1;
        while (--i != 0) {
            counts[EncodingTables.getMapDataAlt()[(int) data[offset]] & 255]++;
            offset++;
        }
    }

    public final void countString(String value, int offset, int length) {
        if (value == null) {
            return;
        }
        int i = length + 1;
        while (--i != 0) {
            counts[EncodingTables.getMapDataAlt()[(int) value.charAt(offset)] & 255]++;
            offset++;
        }
    }

    static int selectCodePage(long[] candidateMask, int[] preferredCodePages) {
        // Only the low 32 bits of the candidate mask count; when none are set, no preference is
        // consulted.
        if ((candidateMask[0] & 4294967295L) != 0) {
            int i;
            if (preferredCodePages != null) {
                for (i = 0; i < preferredCodePages.length; i++) {
                    // Preferred numbers are folded into the map table by remainder, and an entry
                    // of 255 means no table page for that slot.
                    byte mapDataEntry = EncodingTables.getMapData()[preferredCodePages[i] % SystemArray.wrap(EncodingTables.getMapData()).getLength()];
                    // a table entry also stands for 28598 (as 38598) and 54936 (as 936)
                    if ((mapDataEntry & 255) != 255 && (candidateMask[0] & 4294967295L & (EncodingTables.CODE_PAGES[mapDataEntry & 255].mask & 4294967295L)) != 0
                            && ((EncodingTables.CODE_PAGES[mapDataEntry & 255].codePage & 0xffff) == preferredCodePages[i]
                            || (EncodingTables.CODE_PAGES[mapDataEntry & 255].codePage & 0xffff) == 38598 && preferredCodePages[i] == 28598
                            || (EncodingTables.CODE_PAGES[mapDataEntry & 255].codePage & 0xffff) == 936 && preferredCodePages[i] == 54936))
                    {
                        // Clearing the page's bits makes the next call skip it. The caller's own
                        // number is returned, so asking for 28598 yields 28598 even though the
                        // matched table entry holds 38598.
                        candidateMask[0] &= ~(EncodingTables.CODE_PAGES[mapDataEntry & 255].mask & 4294967295L);
                        return preferredCodePages[i];
                    }
                }
            }
            // otherwise take the first code page still in the candidate mask
            for (i = 0; i < EncodingTables.CODE_PAGES.length; i++) {
                // Falls back to table order, so the earliest table page whose bits are still set
                // wins.
                if ((candidateMask[0] & 4294967295L & (EncodingTables.CODE_PAGES[i].mask & 4294967295L)) != 0) {
                    candidateMask[0] &= ~(EncodingTables.CODE_PAGES[i].mask & 4294967295L);
                    return EncodingTables.CODE_PAGES[i].codePage & 0xffff;
                }
            }
        }

        // default to utf-8
        return 65001;
    }

    public int detect(boolean preferNonAscii, boolean useAlternateClass) {
        int sum = 0;
        // Scores has one slot more than the table has pages.
        if (scores == null) {
            scores = new int[EncodingTables.CODE_PAGES.length + 1];
        } else {
            // clear the scores every single time
            int i = 0;
            while (i < scores.length) {
                scores[i] = 0;
                i++;
            }
        }

        // tally the character counts per code page
        int i = 0;
        while (i < counts.length) {
            if (counts[i] != 0) {
                long classFlags = EncodingTables.emptyLongs[i];
                // use the alternative class map?
                if (useAlternateClass || (preferNonAscii && (EncodingTables.emptyLongsAlt[i] & 4294967295L & 1) != 0)) {
                    classFlags |= EncodingTables.emptyLongsAlt[i] & 4294967295L & 4294967294L;
                }
                // Keeps only the code page bits; bit n of the result credits scores[n].
                long mask = classFlags & 260038656L;
                // if we at least got one tally for this codeset
                if ((mask & 4294967295L) != 0) {
                    int num = 0;
                    while ((mask & 4294967295L) != 0) {
                        // if this code page's bit is set
                        if ((mask & 4294967295L & 1) != 0) {
                            // Each set bit adds the whole bucket count: with bits 0 and 2 set and
                            // counts[i] = 5, scores[0] and scores[2] each grow by 5.
                            scores[num] += counts[i];
                        }
                        num++;
                        mask = (mask & 4294967295L) >> 1;
                    }
                }
                // running total of counted characters
                sum += counts[i];
            }
            i++;
        }

        int topCodeSet = 0, maxCount = 0;
        long codesets = 260038656L;
        i = 0;

        // loop over the codesets while we have bits in the mask
        while ((codesets & 4294967295L) != 0) {
            // A strictly higher score takes the lead only on a double-byte page. Because maxCount
            // starts at 0, when nothing scores above zero the result is table page 0 unless a 1252
            // page ties at 0.
            if (EncodingTables.CODE_PAGES[i].isDbcs && scores[i] > maxCount) {
                topCodeSet = i;
                maxCount = scores[i];
            } else if (scores[i] == maxCount && (EncodingTables.CODE_PAGES[i].codePage & 0xffff) == 1252) { // favor 1252 on ties
                topCodeSet = i;
            }
            // Each pass removes that page's bits, so the loop ends only after the table pages have
            // covered every bit of the code page mask.
            codesets &= ~(EncodingTables.CODE_PAGES[i].mask & 4294967295L);
            i++;
        }
        return EncodingTables.CODE_PAGES[topCodeSet].codePage & 0xffff;
    }

    static {
        // Runs during class loading, so the registry lookups and encoding loads in
        // computeSupportedMask happen on first use of this class.
        SUPPORTED_MASK = computeSupportedMask();
    }

    private static long computeSupportedMask() {
        long mask = 0L;
        int i = 0;
        while (i < EncodingTables.CODE_PAGES.length) {
            CodePage[] refInfo = new CodePage[]{null};
            // isAvailable may load the page's encoding as a side effect; an unregistered number
            // short-circuits before that call.
            boolean available = CodePage.tryGetCodePage(EncodingTables.CODE_PAGES[i].codePage & 0xffff, refInfo) && (refInfo[0]).isAvailable();
            CodePage cp = refInfo[0];
            if (available) {
                mask |= EncodingTables.CODE_PAGES[i].mask;
            }
            i++;
        }
        return mask;
    }

    public void copyTo(CharsetDetector2 destination) {
        // Assigns the same array references, so source and copy then count into and score from
        // shared arrays.
        destination.counts = this.counts;
        destination.scores = this.scores;
    }

    public CharsetDetector2 copy() {
        CharsetDetector2 destination = new CharsetDetector2();
        copyTo(destination);
        return destination;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalCounts(CharsetDetector2 other) {
        // Equality covers both the tallies and the last scores.
        return ObjectHelper.areEqual(other.counts, this.counts) && ObjectHelper.areEqual(other.scores, this.scores);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes are element-based, and a null array contributes 0.
        result = prime * result + Arrays.hashCode(this.scores);
        result = prime * result + Arrays.hashCode(this.counts);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here; otherwise the next check returns
        // false.
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof CharsetDetector2)) {
            return false;
        }

        return equalCounts((CharsetDetector2) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object destination) {
        // The cast throws ClassCastException when the destination is not a CharsetDetector2.
        copyTo((CharsetDetector2) destination);
    }
}
