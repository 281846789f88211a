/*
 * Walks a range of packed runs over a shared char array and turns it into text: extracting
 * strings, counting chars, copying into caller buffers, trimming leading whitespace and matching
 * against a pattern. Each run covers its length in chars, so positions are found by summing
 * lengths from the range's charOffset. Runs whose kind is below 0x80000000 are skipped, kind
 * 0x80000000 runs are read from chars, and kind 0xC0000000 runs emit their stored code point as
 * one char or a surrogate pair. The scan method feeds the emitted runs to a ShapePoint consumer
 * until it reports closed; the two matchers and the text writer are such consumers, created lazily
 * and reused. The range and cursor fields are state shared with the PositionCursor, MatchCursor
 * and RunIterator views, which advance the cursor through the range or rewind it to the range
 * start.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.reflection.Creator;
import com.belvovio.viewer.internal.mime.system.reflection.TypeHelper;

class SegmentFragment {

    private static final char[] SEPARATOR_CHARS = {' ', '\r', '\n'};

    /**
     * Returned by getOffset and zeroed by reset; no other method here reads it.
     */
    int offset;
    /**
     * Shared with the views: start is the first run index, end is one past the last, and
     * charOffset is where run start begins in chars.
     */
    Span range = new Span();
    /**
     * Shared cursor that the views move; reset puts its run index at -2, and syncCursor puts it
     * one run before range.start.
     */
    State cursor = new State();
    /**
     * Runs lie back to back in chars: each run begins where the previous one ends, which is why
     * offsets are built by adding run lengths.
     */
    char[] chars;
    Run[] runs;
    /**
     * Returned by getMode and zeroed by reset.
     */
    byte mode;
    /**
     * Each consumer is created on first use, kept, and reset before each later scan.
     */
    private LineMatcher lineMatcher;
    private SubstringMatcher substringMatcher;
    private TextWriter builder;

    /**
     * Returns true only when the range equals text after dropping spaces before and after it;
     * interior spaces must match exactly. For example, runs reading " abc  " match "abc", while
     * "abcd" closes the scan at 'd' and gives false. Only the range side goes through
     * CharClass.normalize, so text must already be in that form. A code point needing a surrogate
     * pair always fails.
     */
    final boolean matchesTrimmed(Span[] rangeRef, String text) {
        if (lineMatcher == null) {
            lineMatcher = new LineMatcher();
        }

        lineMatcher.setPattern(text);
        scan(rangeRef, lineMatcher);
        return lineMatcher.isFullMatch();
    }

    /**
     * Compares chars from srcIndex against text from dstIndex to its end, normalizing only the
     * chars side. Returns true when dstIndex is at or past the end of text. No bound on chars is
     * checked, so srcIndex plus the remaining length must stay inside chars.
     */
    boolean regionMatches(int srcIndex, String text, int dstIndex) {
        for (int ti = dstIndex; ti < text.length(); srcIndex++, ti++) {
            if (CharClass.normalize(chars[srcIndex]) != text.charAt(ti)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when text occurs anywhere in the range's emitted chars, with the range side normalized.
     * A match may span run boundaries, because the matcher keeps its position across writeChars
     * and writeByte calls, and the scan stops as soon as it is found.
     */
    final boolean containsText(Span[] rangeRef, String text) {
        if (substringMatcher == null) {
            substringMatcher = new SubstringMatcher();
        }

        substringMatcher.setPattern(text);
        scan(rangeRef, substringMatcher);
        return substringMatcher.isFound();
    }

    /**
     * Counts the UTF-16 chars the range would emit. Code point runs count one or two, text runs
     * count their length, and runs below 0x80000000 add nothing. For example, a text run of length
     * 5 followed by a code point run above 0xFFFF gives 7.
     */
    final int measureLength(Span[] rangeRef) {
        int ri = rangeRef[0].start;
        int charCount = 0;
        if (ri != rangeRef[0].end) {
            int off = rangeRef[0].charOffset;
            // Leading runs below 0x80000000 are skipped first; the kind test is needed because
            // skipNonSpecial consumes the run it starts on.
            if (runs[ri].getKind() < 2147483648L) {
                int[] indexRef = {ri};
                int[] offsetRef = {off};
                skipNonSpecial(indexRef, offsetRef, rangeRef[0].end);
                ri = indexRef[0];
                off = offsetRef[0];
            }

            while (ri != rangeRef[0].end) {
                if (runs[ri].getKind() == 3221225472L) {
                    charCount += charCount(runs[ri].getCodePoint());
                } else {
                    charCount += runs[ri].getLength();
                }

                ri++;
                // The next stretch of skipped runs is passed over only if end has not been
                // reached, since skipNonSpecial reads the run at its start index.
                if (ri != rangeRef[0].end && runs[ri].getKind() < 2147483648L) {
                    int[] indexRef = {ri};
                    int[] offsetRef = {off};
                    skipNonSpecial(indexRef, offsetRef, rangeRef[0].end);
                    ri = indexRef[0];
                    off = offsetRef[0];
                }
            }
        }

        return charCount;
    }

    /**
     * Returns the range's emitted chars as a string. An empty range, or one whose measured length
     * is zero, gives StringHelper.empty, and a single kind 0x80000000 run is cut straight from
     * chars. Any other range is written through the shared TextWriter, reset with capacity first.
     */
    final String extractText(Span[] rangeRef, int capacity) {
        int ri = rangeRef[0].start;
        int off = rangeRef[0].charOffset;
        if (ri == rangeRef[0].end) {
            return StringHelper.empty;
        } else if (ri + 1 == rangeRef[0].end && runs[ri].getKind() == 2147483648L) {
            return StringHelper.fromCharRange(chars, off, runs[ri].getLength());
        } else if (measureLength(rangeRef) == 0) {
            return StringHelper.empty;
        }

        if (builder == null) {
            builder = new TextWriter();
        }
        builder.reset(capacity);
        scan(rangeRef, builder);
        return builder.toString();
    }

    /**
     * Same test as the fast paths in extractText and scan: exactly one run, and it has kind
     * 0x80000000.
     */
    final boolean isSingleRun(Span[] rangeRef) {
        return rangeRef[0].start + 1 == rangeRef[0].end && runs[rangeRef[0].start].getKind() == 2147483648L;
    }

    /**
     * True when the range emits no run: either it is empty, or every run in it is below
     * 0x80000000, so the first skip reaches end.
     */
    final boolean atRangeEnd(Span[] rangeRef) {
        int ri = rangeRef[0].start;
        if (ri != rangeRef[0].end) {
            int off = rangeRef[0].charOffset;
            if (runs[ri].getKind() < 2147483648L) {
                int[] indexRef = {ri};
                int[] offsetRef = {off};
                skipNonSpecial(indexRef, offsetRef, rangeRef[0].end);
                ri = indexRef[0];
                int skippedOffset = offsetRef[0];
            }

            if (ri != rangeRef[0].end) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns false as soon as an emitted run has break flags above 0x20000000. Under the
     * 0x38000000 mask, that means 0x28000000, 0x30000000 or 0x38000000. Skipped runs are not
     * inspected, and an empty range gives true.
     */
    final boolean hasNoBreaks(Span[] rangeRef) {
        int ri = rangeRef[0].start;
        if (ri != rangeRef[0].end) {
            int off = rangeRef[0].charOffset;
            if (runs[ri].getKind() < 2147483648L) {
                int[] indexRef = {ri};
                int[] offsetRef = {off};
                skipNonSpecial(indexRef, offsetRef, rangeRef[0].end);
                ri = indexRef[0];
                off = offsetRef[0];
            }

            while (ri != rangeRef[0].end) {
                if (runs[ri].getBreakFlags() > 536870912L) {
                    return false;
                }

                ri++;
                if (ri != rangeRef[0].end && runs[ri].getKind() < 2147483648L) {
                    int[] indexRef = {ri};
                    int[] offsetRef = {off};
                    skipNonSpecial(indexRef, offsetRef, rangeRef[0].end);
                    ri = indexRef[0];
                    off = offsetRef[0];
                }
            }
        }

        return true;
    }

    /**
     * For a code point up to 0xFFFF, this and lowSurrogateOf both return the char itself, so
     * callers check charCount before writing a pair.
     */
    static char highSurrogateOf(int cp) {
        if (cp <= 65535) {
            return (char) cp;
        }

        return CharClass.highSurrogate(cp);
    }

    static char lowSurrogateOf(int cp) {
        if (cp <= 65535) {
            return (char) cp;
        }

        return CharClass.lowSurrogate(cp);
    }

    /**
     * Number of UTF-16 chars the code point needs: 1 up to 0xFFFF, otherwise 2. Negative input
     * counts as 1.
     */
    static int charCount(int cp) {
        if (cp <= 65535) {
            return 1;
        }

        return 2;
    }

    /**
     * Moves the cursor to the next run and returns false once it reaches range.end. If the cursor
     * was inside the range, its offset grows by the current run's length and charIndex restarts. A
     * cursor before range.start, as State.setFromSpan leaves it, moves onto start without adding,
     * since its offset already equals range.charOffset. With skipPhantoms, following kind-0 runs
     * are passed over with their lengths added.
     */
    final boolean advance(Span[] rangeRef, State[] cursorRef, boolean skipPhantoms) {
        int ri = cursorRef[0].runIndex;
        if (ri == rangeRef[0].end) {
            return false;
        }

        if (ri >= rangeRef[0].start) {
            cursorRef[0].offset += runs[ri].getLength();
            cursorRef[0].charIndex = 0;
        }

        ri++;
        if (skipPhantoms) {
            // Only kind exactly 0 is skipped here; kind 0x40000000 runs are left for RunIterator's
            // own loop.
            while (ri != rangeRef[0].end && runs[ri].getKind() == 0L) {
                cursorRef[0].offset += runs[ri].getLength();
                ri++;
            }
        }

        cursorRef[0].runIndex = ri;
        return ri != rangeRef[0].end;
    }

    /**
     * Copies up to count chars from the cursor into buffer at index, returns how many were
     * written, and leaves the cursor where the next call resumes. A text run cut short by count
     * keeps the cursor on it with charIndex advanced. For example, runs "abc" and a code point
     * above 0xFFFF with count 4 write a, b, c and the high surrogate, return 4, and leave
     * charIndex 1 on the code point run; the next call writes the low surrogate.
     */
    final int copyChars(Span[] rangeRef, State[] cursorRef, char[] buffer, int index, int count) {
        int copied = index;
        int ri = cursorRef[0].runIndex;
        if (ri != rangeRef[0].end) {
            int off = cursorRef[0].offset;
            // A cursor one run before start, as syncCursor sets it, first steps onto the first
            // emitted run; 0 is returned if the range emits nothing.
            if (ri == rangeRef[0].start - 1) {
                ri++;
                if (ri != rangeRef[0].end && runs[ri].getKind() < 2147483648L) {
                    int[] indexRef = {ri};
                    int[] offsetRef = {off};
                    skipNonSpecial(indexRef, offsetRef, rangeRef[0].end);
                    ri = indexRef[0];
                    off = offsetRef[0];
                }

                if (ri == rangeRef[0].end) {
                    return 0;
                }
            }

            // ci counts the chars of the current run already copied; for a code point run it is 0,
            // 1 or 2, and it equals charCount once the run is done.
            int ci = cursorRef[0].charIndex;
            do {
                if (runs[ri].getKind() == 3221225472L) {
                    int cc = charCount(runs[ri].getCodePoint());
                    // When ci equals cc the code point was fully written by an earlier call, so
                    // the run is just left.
                    if (ci != cc) {
                        if (cc == 1) {
                            buffer[index++] = (char) runs[ri].getCodePoint();
                            --count;
                        } else if (ci != 0) {
                            buffer[index++] = lowSurrogateOf(runs[ri].getCodePoint());
                            --count;
                        } else {
                            buffer[index++] = highSurrogateOf(runs[ri].getCodePoint());
                            // If space ends between the surrogates, the loop exits with ci 1, so
                            // the cursor stays on this run.
                            if (--count == 0) {
                                ci = 1;
                                break;
                            }

                            buffer[index++] = lowSurrogateOf(runs[ri].getCodePoint());
                            --count;
                        }
                    }
                } else {
                    // Copies what is left of the text run, capped by count.
                    int avail = MathUtils.min(count, runs[ri].getLength() - ci);
                    if (avail != 0) {
                        // Both positions and the length are doubled, so the copy counts two units
                        // per char; the source starts at the run start off plus ci.
                        ArrayCopy.copy(SystemArray.wrap(chars), (off + ci) * 2, SystemArray.wrap(buffer), index * 2, avail * 2);
                        index += avail;
                        count -= avail;
                        // A partly copied run keeps the cursor on it; count is now 0, so nothing
                        // more could be copied anyway.
                        if (ci + avail != runs[ri].getLength()) {
                            ci += avail;
                            break;
                        }
                    }
                }

                // Leaving a run moves off by its full length whatever its kind, matching how
                // positions are derived from charOffset.
                off += runs[ri].getLength();
                ci = 0;
                ri++;
                if (ri != rangeRef[0].end && runs[ri].getKind() < 2147483648L) {
                    int[] indexRef = {ri};
                    int[] offsetRef = {off};
                    skipNonSpecial(indexRef, offsetRef, rangeRef[0].end);
                    ri = indexRef[0];
                    off = offsetRef[0];
                }
            } while (ri != rangeRef[0].end && count != 0);

            // Writes the position back so the next copyChars or copyCurrent resumes here.
            cursorRef[0].runIndex = ri;
            cursorRef[0].offset = off;
            cursorRef[0].charIndex = ci;
        }

        return index - copied;
    }

    /**
     * Copies from the current run only and never moves to the next one; it returns 0 once the run
     * is used up, leaving the caller to advance. A code point run yields 1 or 2 chars by the same
     * surrogate rules as copyChars. A text run yields min(count, remaining) chars from offset plus
     * charIndex. The cursor must already be on a valid run, because runs[runIndex] is read without
     * checks.
     */
    final int copyCurrent(State[] cursorRef, char[] buffer, int index, int count) {
        int ri = cursorRef[0].runIndex;
        if (runs[ri].getKind() == 3221225472L) {
            int cc = charCount(runs[ri].getCodePoint());
            if (cursorRef[0].charIndex == cc) {
                return 0;
            }

            if (cc == 1) {
                buffer[index] = (char) runs[ri].getCodePoint();
                cursorRef[0].charIndex++;
                return 1;
            }

            if (cursorRef[0].charIndex != 0) {
                buffer[index] = lowSurrogateOf(runs[ri].getCodePoint());
                cursorRef[0].charIndex++;
                return 1;
            }

            // The high surrogate is written first; with count 1 the low one is left for the next
            // call through charIndex 1.
            buffer[index++] = highSurrogateOf(runs[ri].getCodePoint());
            --count;
            cursorRef[0].charIndex++;
            if (count == 0) {
                return 1;
            }

            buffer[index] = lowSurrogateOf(runs[ri].getCodePoint());
            cursorRef[0].charIndex++;
            return 2;
        } else {
            int avail = MathUtils.min(count, runs[ri].getLength() - cursorRef[0].charIndex);
            if (avail != 0) {
                ArrayCopy.copy(SystemArray.wrap(chars), (cursorRef[0].offset + cursorRef[0].charIndex) * 2, SystemArray.wrap(buffer), index * 2, avail * 2);
                cursorRef[0].charIndex += avail;
            }

            return avail;
        }
    }

    /**
     * Leaves an empty range at run 0 with charOffset 0, and a cursor at run index -2 with offset
     * and charIndex 0.
     */
    final void reset() {
        mode = 0;
        offset = 0;
        range.clear();
        cursor.reset();
    }

    // Advances past consecutive runs whose kind is below the special range, summing their lengths into the offset.
    final void skipNonSpecial(int[] index, int[] offset, int endIndex) {
        // The first run is consumed without a test; every caller checks first that index is not
        // endIndex and that this run is below 0x80000000.
        do {
            offset[0] += runs[index[0]].getLength();
            index[0]++;
        } while (index[0] != endIndex && runs[index[0]].getKind() < 2147483648L);
    }

    /**
     * Moves range.start and charOffset past leading whitespace, as judged by CharClass.isSpace,
     * and skips runs below 0x80000000 on the way. A code point run above 0xFFFF, or one holding a
     * non-space char, stops the trim. A partly blank text run is shortened in place. For example,
     * a run at offset 10 of length 5 starting with two spaces gets length 3 and charOffset 12, so
     * later runs, summed from charOffset, still begin at 15. An all-whitespace range ends empty at
     * end.
     */
    final void skipWhitespace(Span[] rangeRef) {
        int ri = rangeRef[0].start;
        if (ri == rangeRef[0].end) {
            return;
        }

        int off = rangeRef[0].charOffset;
        if (runs[ri].getKind() < 2147483648L) {
            int[] indexRef = {ri};
            int[] offsetRef = {off};
            skipNonSpecial(indexRef, offsetRef, rangeRef[0].end);
            ri = indexRef[0];
            off = offsetRef[0];
        }

        if (ri == rangeRef[0].end) {
            return;
        }

        while (true) {
            if (runs[ri].getKind() == 3221225472L) {
                if (runs[ri].getCodePoint() > 65535 || !CharClass.isSpace((char) runs[ri].getCodePoint())) {
                    break;
                }
            } else {
                int p = off;
                while (p < off + runs[ri].getLength() && CharClass.isSpace(chars[p])) {
                    p++;
                }

                if (p < off + runs[ri].getLength()) {
                    // setLength keeps the kind and break-flag bits, so only the length changes.
                    runs[ri].setLength(runs[ri].getLength() - (p - off));
                    off = p;
                    break;
                }
            }

            // A fully blank text run, or a whitespace code point, is passed whole, with its length
            // added to off.
            off += runs[ri].getLength();
            ri++;
            if (ri != rangeRef[0].end && runs[ri].getKind() < 2147483648L) {
                int[] indexRef = {ri};
                int[] offsetRef = {off};
                skipNonSpecial(indexRef, offsetRef, rangeRef[0].end);
                ri = indexRef[0];
                off = offsetRef[0];
            }

            if (ri == rangeRef[0].end) {
                break;
            }
        }

        rangeRef[0].start = ri;
        rangeRef[0].charOffset = off;
    }

    /**
     * Feeds the range's emitted runs in order to scanner: text runs through writeChars with their
     * slice of chars, and code point runs through writeByte with the code point. It stops once
     * isClosed reports true. A range of one kind 0x80000000 run is handed over in a single
     * writeChars call, with no isClosed check.
     */
    final void scan(Span[] rangeRef, ShapePoint scanner) {
        int ri = rangeRef[0].start;
        if (ri == rangeRef[0].end) {
            return;
        }

        int chi = rangeRef[0].charOffset;
        if (ri + 1 == rangeRef[0].end && runs[ri].getKind() == 2147483648L) {
            scanner.writeChars(chars, chi, runs[ri].getLength());
        } else {
            if (runs[ri].getKind() < 2147483648L) {
                int[] indexRef = {ri};
                int[] offsetRef = {chi};
                skipNonSpecial(indexRef, offsetRef, rangeRef[0].end);
                ri = indexRef[0];
                chi = offsetRef[0];
            }

            while (ri != rangeRef[0].end && !scanner.isClosed()) {
                if (runs[ri].getKind() == 3221225472L) {
                    scanner.writeByte(runs[ri].getCodePoint());
                } else {
                    scanner.writeChars(chars, chi, runs[ri].getLength());
                }

                // chi moves by the run's length for both kinds, since each run covers its length
                // in chars.
                chi += runs[ri].getLength();

                ri++;
                if (ri != rangeRef[0].end && runs[ri].getKind() < 2147483648L) {
                    int[] indexRef = {ri};
                    int[] offsetRef = {chi};
                    skipNonSpecial(indexRef, offsetRef, rangeRef[0].end);
                    ri = indexRef[0];
                    chi = offsetRef[0];
                }
            }
        }
    }

    final int getOffset() {
        return offset;
    }

    final boolean isEmpty() {
        return range.end == range.start;
    }

    final boolean isPlain() {
        // Applies hasNoBreaks to the fragment's own range.
        return hasNoBreaks(new Span[]{range});
    }

    /**
     * Each view shares this fragment's range and cursor, so every view made from one fragment
     * moves the same cursor.
     */
    final PositionCursor createPositionCursor() {
        return new PositionCursor(this);
    }

    final MatchCursor createMatchCursor() {
        return new MatchCursor(this);
    }

    final RunIterator createRunIterator() {
        return new RunIterator(this);
    }

    final byte getMode() {
        return mode;
    }

    // Packed run: kind in the top two bits, break flags below them, length in the low 24 bits.
    static class Run extends CloneableBase {

        /**
         * Only the low 32 bits of each word are read: header yields kind, break flags (mask
         * 0x38000000) and a 24-bit length, while codeData yields a 24-bit code point and code
         * flags in its top 8 of 32 bits.
         */
        private long header;
        private long codeData;

        public Run() {
        }

        /**
         * Values are ORed in without masking, so kind, break flags and length must already lie
         * within their bit ranges; codeFlags is cut to 32 bits before the OR.
         */
        final void set(long kind, long breakFlags, long codeFlags, int length, int codePoint) {
            header = length | kind | breakFlags;
            codeData = codePoint | codeFlags & 4294967295L;
        }

        final long getKind() {
            return header & 4294967295L & 0xC0000000L;
        }

        final long getBreakFlags() {
            return header & 4294967295L & 0x38000000L;
        }

        final int getLength() {
            return (int) (header & 4294967295L) & 0xFFFFFF;
        }

        /**
         * Replaces the low 27 bits with value and keeps the top five, so kind and break flags
         * survive; value must fit in 24 bits for getLength to read it back whole.
         */
        final void setLength(int value) {
            header = value | header & 4294967295L & 0xF8000000L;
        }

        final long getCodeFlags() {
            return codeData & 4294967295L & 0xFF000000L;
        }

        final int getCodePoint() {
            return (int) (codeData & 4294967295L) & 0xFFFFFF;
        }

        /**
         * Copies both packed words; copy, clone and Clone all build a new Run this way.
         */
        public void copyTo(Run other) {
            other.header = header;
            other.codeData = codeData;
        }

        public Run copy() {
            Run value = new Run();
            copyTo(value);
            return value;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameValue(Run other) {
            return other.header == header && other.codeData == codeData;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (int) (header ^ header >>> 32);
            result = prime * result + (int) (codeData ^ codeData >>> 32);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Run)) {
                return false;
            }
            return sameValue((Run) obj);
        }

        static {
            // Registers with TypeHelper a Creator that builds an empty Run.
            TypeHelper.register(Run.class, new Creator() {

                public Run createInstance() {
                    return new Run();
                }

                @Override
                public Object create() {
                    return createInstance();
                }
            });
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            // Expects a Run target; any other type fails the cast.
            copyTo((Run) target);
        }
    }

    /**
     * Run range: start is inclusive and end exclusive, as every loop stops at ri == end;
     * charOffset is where run start begins in chars.
     */
    static class Span extends CloneableBase {

        int start;
        int end;
        int charOffset;

        public Span() {
        }

        final boolean isEmpty() {
            return start == end;
        }

        final void clear() {
            charOffset = 0;
            end = 0;
            start = 0;
        }

        /**
         * Makes an empty span at runIndex, starting at char position offset.
         */
        final void setRange(int runIndex, int offset) {
            end = start = runIndex;
            charOffset = offset;
        }

        public void copyTo(Span other) {
            other.start = start;
            other.end = end;
            other.charOffset = charOffset;
        }

        public Span copy() {
            Span value = new Span();
            copyTo(value);
            return value;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameValue(Span other) {
            return other.start == start && other.end == end && other.charOffset == charOffset;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + start;
            result = prime * result + charOffset;
            result = prime * result + end;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Span)) {
                return false;
            }
            return sameValue((Span) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            // Expects a Span target; any other type fails the cast.
            copyTo((Span) target);
        }
    }

    /**
     * Cursor position: runIndex is the current run, offset is where that run begins in chars, and
     * charIndex is how many of its chars were already copied.
     */
    static class State extends CloneableBase {

        int runIndex;
        int offset;
        int charIndex;

        public State() {
        }

        final void reset() {
            offset = charIndex = 0;
            runIndex = -2;
        }

        /**
         * Places the cursor one run before r.start with offset r.charOffset, the starting point
         * that advance and copyChars expect. The first advance then moves onto start without
         * adding a length.
         */
        final void setFromSpan(Span r) {
            runIndex = r.start - 1;
            offset = r.charOffset;
            charIndex = 0;
        }

        public void copyTo(State other) {
            other.runIndex = runIndex;
            other.offset = offset;
            other.charIndex = charIndex;
        }

        public State copy() {
            State value = new State();
            copyTo(value);
            return value;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameValue(State other) {
            return other.runIndex == runIndex && other.offset == offset && other.charIndex == charIndex;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + runIndex;
            result = prime * result + charIndex;
            result = prime * result + offset;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof State)) {
                return false;
            }
            return sameValue((State) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((State) target);
        }
    }

    /**
     * Holds no position of its own, only the owner, so copies, equality and hashing depend on the
     * owner alone.
     */
    static class PositionCursor extends CloneableBase {

        private SegmentFragment owner;

        public PositionCursor() {
        }

        PositionCursor(SegmentFragment owner) {
            this.owner = owner;
        }

        final RecordCursor createCursor() {
            return new RecordCursor(owner);
        }

        /**
         * True only while the cursor is on a run inside the range; it is false before the first
         * advance and after the last.
         */
        final boolean isInRange() {
            return owner.cursor.runIndex >= owner.range.start && owner.cursor.runIndex < owner.range.end;
        }

        final int getRunIndex() {
            return owner.cursor.runIndex;
        }

        final int getRunOffset() {
            return owner.cursor.offset;
        }

        /**
         * The arrays hold the owner's own range and cursor objects, so owner.advance updates the
         * shared cursor in place.
         */
        boolean advance(boolean skipEmpty) {
            Span[] rangeRef = {owner.range};
            State[] cursorRef = {owner.cursor};
            boolean result;
            result = owner.advance(rangeRef, cursorRef, skipEmpty);
            return result;
        }

        public void copyTo(PositionCursor other) {
            other.owner = owner;
        }

        public PositionCursor copy() {
            PositionCursor value = new PositionCursor();
            copyTo(value);
            return value;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameState(PositionCursor other) {
            return ObjectHelper.areEqual(other.owner, owner);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (owner == null ? 0 : owner.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof PositionCursor)) {
                return false;
            }
            return sameState((PositionCursor) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((PositionCursor) target);
        }
    }

    /**
     * View that scans and trims the owner's range and rewinds its shared cursor.
     */
    static class MatchCursor extends CloneableBase {

        private SegmentFragment owner;

        public MatchCursor() {
        }

        MatchCursor(SegmentFragment owner) {
            this.owner = owner;
        }

        /**
         * Rewinds the shared cursor to just before range.start, so the next advance or copyChars
         * begins at the first run.
         */
        final void syncCursor() {
            owner.cursor.setFromSpan(owner.range.copy());
        }

        /**
         * Runs scan over the owner's range; scan itself does not change the range.
         */
        final void scanWith(ShapePoint scanner) {
            Span[] rangeRef = {owner.range};
            owner.scan(rangeRef, scanner);
            rangeRef[0].copyTo(owner.range);
        }

        /**
         * Trimming comes first so the cursor lands before the new, trimmed start; in the other
         * order it would start at the leading whitespace.
         */
        final void skipWhitespaceAndSync() {
            Span[] rangeRef = {owner.range};
            owner.skipWhitespace(rangeRef);
            rangeRef[0].copyTo(owner.range);
            syncCursor();
        }

        public void copyTo(MatchCursor other) {
            other.owner = owner;
        }

        public MatchCursor copy() {
            MatchCursor value = new MatchCursor();
            copyTo(value);
            return value;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameState(MatchCursor other) {
            return ObjectHelper.areEqual(other.owner, owner);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (owner == null ? 0 : owner.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof MatchCursor)) {
                return false;
            }
            return sameState((MatchCursor) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((MatchCursor) target);
        }
    }

    /**
     * View that steps the shared cursor over emitted runs only.
     */
    static class RunIterator extends CloneableBase {

        private SegmentFragment owner;

        public RunIterator() {
        }

        RunIterator(SegmentFragment owner) {
            this.owner = owner;
        }

        final RecordCursor createCursor() {
            return new RecordCursor(owner);
        }

        final RunIterator asIterator() {
            return this;
        }

        /**
         * Advances past kind-0 runs and keeps going while the run reached is below 0x80000000. It
         * therefore stops only on a kind 0x80000000 or 0xC0000000 run, or at end, and returns
         * whether a run was reached. The kind is read only after advance returned true, so
         * runs[end] is never read.
         */
        final boolean advanceNonEmpty() {
            boolean done;
            do {
                Span[] rangeRef = {owner.range};
                State[] cursorRef = {owner.cursor};
                done = !owner.advance(rangeRef, cursorRef, true);
                rangeRef[0].copyTo(owner.range);
                cursorRef[0].copyTo(owner.cursor);
                if (done) {
                    break;
                }
            } while (owner.runs[owner.cursor.runIndex].getKind() < 2147483648L);

            return owner.cursor.runIndex != owner.range.end;
        }

        public void copyTo(RunIterator other) {
            other.owner = owner;
        }

        public RunIterator copy() {
            RunIterator value = new RunIterator();
            copyTo(value);
            return value;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameState(RunIterator other) {
            return ObjectHelper.areEqual(other.owner, owner);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (owner == null ? 0 : owner.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof RunIterator)) {
                return false;
            }
            return sameState((RunIterator) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((RunIterator) target);
        }
    }

    /**
     * Streaming substring search: position counts the pattern chars matched so far and is kept
     * across calls, so a match may span several runs; found closes the scan.
     */
    private static class SubstringMatcher implements ShapePoint {

        private String pattern;
        private int position;
        private boolean found;

        @Override
        public final void writeByte(int cp) {
            if (charCount(cp) == 1 && pattern.charAt(position) == CharClass.normalize((char) cp)) {
                position++;
                if (position == pattern.length()) {
                    found = true;
                }
            } else {
                // On a mismatch the search restarts at the longest pattern prefix still matched.
                position = charCount(cp) == 1 ? restartPosition(CharClass.normalize((char) cp)) : 0;
            }
        }

        @Override
        public final void writeChars(char[] buffer, int index, int count) {
            int bound = index + count;
            // Stops consuming once the whole pattern has matched, so later chars cannot move
            // position.
            for (; index < bound && position < pattern.length(); index++) {
                if (CharClass.normalize(buffer[index]) == pattern.charAt(position)) {
                    position++;
                } else {
                    position = restartPosition(CharClass.normalize(buffer[index]));
                }
            }

            if (position == pattern.length()) {
                found = true;
            }
        }

        @Override
        public final boolean isClosed() {
            return found;
        }

        final void setPattern(String text) {
            // Must run before each scan, since it resets position and found.
            pattern = text;
            position = 0;
            found = false;
        }

        final boolean isFound() {
            return found;
        }

        // Longest pattern prefix that ends the matched chars followed by c.
        private int restartPosition(char c) {
            // Tries the longest candidate first. With pattern "aab", position 2 and a next
            // normalized char 'a', k = 2 succeeds because pattern[1] is 'a' and "a" equals
            // pattern[1..1]. So a stream normalizing to "aaab" is still found.
            for (int k = position; k > 0; k--) {
                if (pattern.charAt(k - 1) == c && pattern.regionMatches(0, pattern, position - k + 1, k - 1)) {
                    return k;
                }
            }
            return 0;
        }
    }

    /**
     * Compares streamed chars with the pattern, ignoring whitespace before its first char and
     * after its last. The matched flag is set on the first mismatch, on a non-space after the full
     * pattern, or on a two-char code point; setting it closes the scan.
     */
    private static class LineMatcher implements ShapePoint {

        private String pattern;
        private int position;
        private boolean matched;

        @Override
        public final void writeByte(int cp) {
            if (charCount(cp) != 1) {
                matched = true;
            } else {
                if (position == 0) {
                    if (CharClass.isSpace((char) cp)) {
                        return;
                    }
                } else if (position == pattern.length()) {
                    if (!CharClass.isSpace((char) cp)) {
                        matched = true;
                    }
                    return;
                }

                if (pattern.charAt(position) != CharClass.normalize((char) cp)) {
                    matched = true;
                } else {
                    position++;
                }
            }
        }

        @Override
        public final void writeChars(char[] buffer, int index, int count) {
            // i moves only on a skipped space or a matching char; every other branch leaves the
            // loop.
            for (int i = index, bound = index + count; i < bound;) {
                if (position == 0) {
                    if (CharClass.isSpace(buffer[i])) {
                        i++;
                        continue;
                    }
                } else if (position == pattern.length()) {
                    if (CharClass.isSpace(buffer[i])) {
                        i++;
                        continue;
                    } else {
                        matched = true;
                        break;
                    }
                }

                if (CharClass.normalize(buffer[i]) != pattern.charAt(position)) {
                    matched = true;
                    break;
                } else {
                    i++;
                    position++;
                }
            }
        }

        @Override
        public final boolean isClosed() {
            return matched;
        }

        final void setPattern(String text) {
            // Must run before each scan, since it resets position and the flag.
            pattern = text;
            position = 0;
            matched = false;
        }

        /**
         * A range that ends early, for example "ab" against "abc", leaves position 2 with the flag
         * unset and still gives false.
         */
        final boolean isFullMatch() {
            return !matched && position == pattern.length();
        }
    }
}
