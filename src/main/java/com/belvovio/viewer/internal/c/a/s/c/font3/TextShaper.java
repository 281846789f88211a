/*
 * Reorders the characters of one script run into shaping order and tags each one with a mask
 * value. shape passes the text and script code to shapeText, which picks one of two CharMapTable
 * property sets and splits the text into clusters with scanCluster's state machine. For each
 * cluster it walks back from the end through the GlyphState apply calls to collect pending groups.
 * The action code of the cluster's first character then chooses how characters and groups are
 * emitted into the same GlyphState. That GlyphState collects text, values and source indexes for
 * all clusters, which are returned together as a LookupTable3.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextShaper {
    /**
     * Per-character property data passed to primaryProps; stateFlags is the matching data passed
     * to secondaryProps.
     */
    private static final long[] categoryFlags;
    private static final long[] stateFlags;
    private static long[][] sharedTables;
    private static final CharMapTable primaryProps;
    private static final CharMapTable secondaryProps;
    private static final long featureTag01;
    private static final long featureTag02;
    private static final long featureTag03;
    private static final long featureTag04;
    private static final long featureTag05;
    private static final long featureTag06;
    private static final long featureTag07;
    private static final long featureTag08;
    private static final long featureTag09;
    private static final long featureTag10;
    private static final long featureTag11;
    private static final long featureTag12;
    private static final long featureTag13;
    private static final long featureTag14;
    private static final long featureTag15;
    private static final long[] featureTagsA;
    private static final long[] lookupMasks;
    private static final long[] featureTagsB;
    private static final int[][] transitionTable;

    static {
        categoryFlags = new long[]{0L, 1048577L, 1048577L, 1L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L,
                3L, 3L, 3L, 3L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L,
                2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L,
                2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483654L, 2147483653L, 2147483653L,
                2147483653L, 2147483653L, 2147483653L, 2147483653L, 4026531845L, 2147483654L, 2147483653L, 2147483653L,
                2147483654L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 0L, 0L, 7L, 0L, 8L, 3145736L,
                8L, 2097160L, 2097160L, 2097160L, 2097160L, 1048584L, 1048584L, 1048584L, 1048584L, 8L, 8L, 8L, 8L, 12L, 0L,
                0L, 0L, 1048578L, 2097154L, 1048578L, 1048578L, 0L, 0L, 0L, 2147483654L, 2147483654L, 2147483654L,
                2147483654L, 2147483654L, 2147483654L, 2147483654L, 2147483654L, 3L, 3L, 2097160L, 2097160L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L
        };
        stateFlags = new long[]{0L, 1L, 1L, 1L, 0L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 0L, 3L, 3L, 3L, 0L, 3L, 3L,
                3L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L,
                2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L,
                2415919109L, 2415919109L, 2415919109L, 2415919109L, 0L, 2415919109L, 2415919109L, 2415919109L, 2415919109L,
                2415919109L, 2415919109L, 2415919109L, 2147483653L, 2415919109L, 2415919109L, 0L, 2415919109L, 2415919109L,
                2415919109L, 2415919109L, 2415919109L, 0L, 0L, 0L, 0L, 1048584L, 1048584L, 1048584L, 8L, 8L, 8L, 8L, 0L,
                1048585L, 1048584L, 65544L, 0L, 1048584L, 1048584L, 1048584L, 12L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1048584L,
                67108874L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 3L, 3L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L
        };
        // A single shared table of three entries, given to secondaryProps; primaryProps receives
        // null in that position.
        sharedTables = new long[1][];
        sharedTables[0] = new long[]{0xC46L, 0xC56L, 0L};
        primaryProps = new CharMapTable(2304L, 2, 536903679L, categoryFlags, (long[][]) null);
        secondaryProps = new CharMapTable(3072L, 3, 2147483651L, stateFlags, sharedTables);
        // Each tag is a fixed integer passed through TypeUtil.convert with argument 12; the
        // results are gathered into featureTagsA and featureTagsB.
        featureTag01 = TypeUtil.convert(1853188980L, 12);
        featureTag02 = TypeUtil.convert(1634429038L, 12);
        featureTag03 = TypeUtil.convert(1919969382L, 12);
        featureTag04 = TypeUtil.convert(1651275622L, 12);
        featureTag05 = TypeUtil.convert(1751215206L, 12);
        featureTag06 = TypeUtil.convert(1886614630L, 12);
        featureTag07 = TypeUtil.convert(1986098293L, 12);
        featureTag08 = TypeUtil.convert(1886545267L, 12);
        featureTag09 = TypeUtil.convert(1651275635L, 12);
        featureTag10 = TypeUtil.convert(1633842803L, 12);
        featureTag11 = TypeUtil.convert(1886614643L, 12);
        featureTag12 = TypeUtil.convert(1751215214L, 12);
        featureTag13 = TypeUtil.convert(1651275629L, 12);
        featureTag14 = TypeUtil.convert(1633842797L, 12);
        featureTag15 = TypeUtil.convert(1684632436L, 12);
        // Fifteen tags in declaration order, followed by a 0 entry.
        featureTagsA = new long[]{featureTag01, featureTag02, featureTag03, featureTag04, featureTag05,
                featureTag06, featureTag07, featureTag08, featureTag09, featureTag10, featureTag11, featureTag12, featureTag13,
                featureTag14, featureTag15, 0};
        // Mask values attached to emitted characters, always passed through TypeUtil.convert with
        // argument 10. Each entry keeps every bit of the one before and adds one more (0xC000,
        // 0xC004, 0xC00C, 0xC01C, 0xC03C); index 1 is the default mask in shapeText.
        lookupMasks = new long[]{49152L, 49156L, 49164L, 49180L, 49212L};
        // The same fifteen tags as featureTagsA, with tags 03 to 06 moved ahead of 01 and 02, and
        // also ending in 0.
        featureTagsB = new long[]{featureTag03, featureTag04, featureTag05, featureTag06, featureTag01,
                featureTag02, featureTag07, featureTag08, featureTag09, featureTag10, featureTag11, featureTag12, featureTag13,
                featureTag14, featureTag15, 0};
        // State machine for scanCluster: the row is the current state (0 to 10), the column is the
        // action code (0 to 13), and -1 ends the cluster. Row 0 has no -1, so every cluster takes
        // at least its first character; row 1 is all -1, so reaching state 1 ends the cluster
        // after that character.
        transitionTable = new int[][]{
                new int[]{1, 1, 1, 5, 8, 3, 2, 1, 5, 9, 5,
                        1, 1, 1},

                new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                        -1, -1, -1, -1},

                new int[]{-1, 6, 1, -1, -1, -1, -1, -1, 5, 9,
                        5, 5, 4, -1},

                new int[]{-1, 6, 1, -1, -1, -1, -1, 2, 5, 9,
                        5, 5, 4, -1},

                new int[]{-1, -1, -1, -1, -1, 3, 2, -1, -1, -1,
                        -1, -1, -1, 7},

                new int[]{-1, 6, 1, -1, -1, -1, -1, -1, -1, -1,
                        -1, -1, -1, -1},

                new int[]{-1, -1, 1, -1, -1, -1, -1, -1, -1, -1,
                        -1, -1, -1, -1},

                new int[]{-1, -1, -1, -1, -1, 3, 2, -1, -1, -1,
                        -1, -1, -1, -1},

                new int[]{-1, 6, 1, -1, -1, -1, -1, -1, -1, -1,
                        -1, -1, 4, -1},

                new int[]{-1, 6, 1, -1, -1, -1, -1, -1, -1, -1,
                        10, 5, -1, -1},

                new int[]{-1, 6, 1, -1, -1, -1, -1, -1, -1, -1,
                        -1, 5, -1, -1}
        };
    }

    /**
     * Returns the exclusive end of the cluster that begins at start: the index of the first
     * character whose transition gives a negative state, or end if none does. Example: from state
     * 0, actions 3, 1 and 2 lead to states 5, 6 and 1, and any fourth character hits row 1's -1,
     * so the cluster is three characters long.
     */
    private int scanCluster(CharMapTable charMap, String text, int start, int end) {
        int pos = start;
        int stateIndex = 0;
        for (; pos < end; pos++) {
            char current = text.charAt(pos);
            long dataA = charMap.getGlyphId(current);
            long action = dataA & 0xFFFF;
            // The action code indexes one of 14 columns, so the property table must keep action
            // codes in the range 0 to 13.
            stateIndex = transitionTable[stateIndex][(int) action];
            if (stateIndex < 0) {
                break;
            }
        }
        return pos;
    }

    /**
     * One GlyphState serves the whole text and is fed cluster by cluster; the three lists it
     * accumulates become the LookupTable3.
     */
    private LookupTable3 shapeText(String text, int scriptCode) {
        RangeList rangeList = null;
        GlyphState state;
        CharMapTable charMap = getScriptProps(scriptCode);
        int length = text.length();

        // A RangeList sized to the text is created only when the table's 0x10000000 flag is set;
        // otherwise GlyphState receives null.
        if ((charMap.flags & 0x10000000L & 0xFFFFFFFFL) != 0)
        {
            rangeList = new RangeList(length);
        }

        state = new GlyphState(rangeList, length);

        int end;
        // The loop always moves forward, because scanCluster returns an end greater than start
        // (row 0 accepts every action).
        for (int start = 0; start < length; start = end)
        {
            end = scanCluster(charMap, text, start, length);
            // i begins as the cluster end and is pulled back past a trailing joiner, then past a
            // trailing space character, so the backward walk and the base search below ignore
            // them.
            int i = end;

            // Resets GlyphState's pending groups before this cluster's apply calls fill them.
            state.resetPending();

            // The joiner test runs first, so a cluster ending in a space followed by a joiner has
            // both removed, recorded by applyThird and then applySecond.
            if (charMap.isJoinerChar(text.charAt(i - 1)))
            {
                i--;

                state.applyThird(charMap, text.charAt(i), i, TypeUtil.convert(lookupMasks[1], 10));
            }
            if (charMap.isSpaceChar(text.charAt(i - 1)))
            {
                i--;

                state.applySecond(charMap, text.charAt(i), i, TypeUtil.convert(lookupMasks[1], 10));
            }
            // Walk back from the end of the cluster while the state accepts the characters.
            int j;
            // applyFirst is called for each index from i - 1 down to start, stopping when it
            // returns false. j is left at that index, or at start, and the base-reordering branch
            // later uses it to emit a trailing break character.
            for (j = i - 1; state.applyFirst(charMap, text.charAt(j), j, TypeUtil.convert(lookupMasks[1], 10)) && j != start; j--)
            {
            }

            // The action code of the cluster's first character chooses the reordering; codes not
            // listed fall to default and emit nothing for the cluster.
            switch ((int)(charMap.getGlyphId(text.charAt(start)) & 0xFFFF & 0xFFFFFFFFL))
            {
                // Copies the cluster unchanged with the default mask; this path does not emit the
                // groups collected by the apply calls.
                case 0:
                case 3:
                case 13:

                    // copy all characters
                    for (int k = start; k < end; k++)
                    {
                        state.emit(text.charAt(k), k, TypeUtil.convert(lookupMasks[1], 10));
                    }
                    break;
                // No cluster character is emitted directly here; the output is U+25CC at start's
                // index plus the pending groups.
                case 1:
                case 2:
                case 8:
                case 9:
                case 10:
                case 11:
                    {
                        state.emitPendingA();

                        // a dotted circle stands in for the missing base
                        state.emit('\u25CC', start, TypeUtil.convert(lookupMasks[1], 10));
                        state.emitPendingB();
                        state.emitPendingI();
                        state.emitPendingC();
                        // With both flags set the order is A, U+25CC, B, I, C, D, F, H, E, G. With
                        // only 0x40000000 set it ends F, H, D, E, G. With 0x40000000 clear, F and
                        // H follow E and 0x80000000 changes nothing.
                        if ((charMap.flags & 0x80000000L & 0xFFFFFFFFL) != 0)
                        {
                            state.emitPendingD();
                        }
                        if ((charMap.flags & 0x40000000L & 0xFFFFFFFFL) != 0)
                        {
                            state.emitPendingF();
                            state.emitPendingH();
                        }

                        if ((charMap.flags & 0x80000000L & 0xFFFFFFFFL) == 0) {
                            state.emitPendingD();
                        }
                        state.emitPendingE();
                        if ((charMap.flags & 0x40000000L & 0xFFFFFFFFL) == 0)
                        {
                            state.emitPendingF();
                            state.emitPendingH();
                        }

                        state.emitPendingG();
                    }
                    break;
                // Reorders around a base: optionally skips a leading secondary and break pair,
                // finds the base, and walks back over eligible marks to set po. It then emits the
                // prefix, the run before po, the base portion, the following characters and the
                // pending groups, in an order set by the flags.
                case 4:
                case 5:
                case 6:
                    {
                        // C counts the cluster without the trailing joiner and space removed
                        // above; the prefix test needs more than two characters so that at least
                        // one character follows the pair.
                        int C = i - start;
                        int base = i - 1;
                        int firstBase = start;
                        if ((C & 0xFFFFFFFFL) > 2)
                        {
                            char ra = text.charAt(start);
                            if (charMap.isSecondaryChar(ra) && charMap.isBreakChar(text.charAt(start + 1)))
                            {
                                // A secondary character followed by a break character is kept out
                                // of the base search by moving firstBase two places.
                                firstBase += 2;
                                if ((charMap.flags & 0x20000000L & 0xFFFFFFFFL) != 0)
                                {
                                    char nYa = text.charAt(firstBase);
                                    // zero width joiner
                                    if (nYa == 0x200D)
                                    {
                                        // With flag 0x20000000 and a U+200D after the pair, the
                                        // joiner is skipped too when more characters follow
                                        // (firstBase becomes start + 3). When the joiner ends the
                                        // shortened cluster, firstBase returns to start and
                                        // nothing is skipped.
                                        if ((C & 0xFFFFFFFFL) > 3)
                                        {
                                            firstBase++;
                                        }
                                        else
                                        {
                                            // don't grab it
                                            firstBase -= 2;
                                        }
                                    }
                                }
                            }
                        }
                        // Find the base.
                        while (base > firstBase && !charMap.isMarkChar(text.charAt(base)))
                        {
                            base--;
                        }
                        // base is now the highest index above firstBase whose character passes
                        // isMarkChar, or firstBase if none does; firstBase itself is never tested.
                        int po = base;
                        int g = base + 1;
                        // g begins just past the base, clamped to the last index so that charAt
                        // stays in range when the base ends the text; a tab character at g moves
                        // it one further, clamped the same way.
                        if (g == length)
                        {
                            g = length - 1;
                        }
                        // The low 16 bits of the flags limit how many marks the backward walk may
                        // accept: the check comes before the decrement, so h = 2 accepts at most
                        // two marks.
                        int h = (int) (charMap.flags & 0xFFFF);
                        boolean maskedVirama = false;
                        int nonJoinerSeen = 0;
                        if (charMap.isTabChar(text.charAt(g)) && ++g == length)
                        {
                            g = length - 1;
                        }
                        // po walks down from base toward firstBase and passes over non-mark
                        // characters. A mark is accepted only if h is not 0, the previous accepted
                        // mark was not visible, the character before it is a break character, and
                        // it has the combining flag. po stops at the first rejected mark, or at
                        // firstBase.
                        for (; po > firstBase; po--)
                        {
                            long values = charMap.getGlyphId(text.charAt(po));
                            if (CharMapTable.isMarkFlag(values))
                            {
                                if (h == 0 || maskedVirama || po > firstBase && !charMap.isBreakChar(text.charAt(po - 1)) || !CharMapTable.isCombiningFlag(values))
                                {
                                    break;
                                }
                                maskedVirama = CharMapTable.isVisibleFlag(values);
                                if (CharMapTable.isJoinerFlag(values))
                                {
                                    if (nonJoinerSeen != 0)
                                    {
                                        break;
                                    }
                                    // A joiner-flagged mark pulls g to itself. Meeting one after a
                                    // non-joiner-flagged mark, which lies at a higher index, stops
                                    // the walk.
                                    g = po;
                                }
                                else if (CharMapTable.isNonJoinerFlag(values))
                                {
                                    nonJoinerSeen = 1;
                                }

                                h--;
                            }
                        }
                        state.emitPendingA();

                        // The three characters skipped when firstBase is start + 3 (the pair plus
                        // U+200D) come right after group A, with lookupMasks[2].
                        if (firstBase == start + 3)
                        {
                            state.emit(text.charAt(start), start, TypeUtil.convert(lookupMasks[2], 10));
                            state.emit(text.charAt(start + 1), start + 1, TypeUtil.convert(lookupMasks[2], 10));
                            state.emit(text.charAt(start + 2), start + 2, TypeUtil.convert(lookupMasks[2], 10));
                        }

                        // The run from firstBase up to po uses lookupMasks[2] for its first
                        // character and lookupMasks[1] for the rest. It uses lookupMasks[4] for a
                        // visible mark that is the run's first mark or follows a visible mark, and
                        // for a break character followed by U+200C.
                        boolean maskedViramaB = true;

                        for (int k = firstBase; k < po; k++)
                        {
                            char perChar = text.charAt(k);
                            long attr = TypeUtil.convert((k == firstBase) ? lookupMasks[2] : lookupMasks[1], 10);
                            long values = charMap.getGlyphId(perChar);
                            if (CharMapTable.isMarkFlag(values))
                            {
                                if (CharMapTable.isVisibleFlag(values) && maskedViramaB)
                                {
                                    attr = TypeUtil.convert(lookupMasks[4], 10);
                                }
                                maskedViramaB = CharMapTable.isVisibleFlag(values);
                            }
                            // followed by a zero width non-joiner
                            else if (CharMapTable.isBreakFlag(values) && text.charAt(k + 1) == 0x200C)
                            {
                                attr = TypeUtil.convert(lookupMasks[4], 10);
                            }

                            state.emit(perChar, k, attr);
                        }

                        // index ends the base portion that is emitted with lookupMasks[4]: po
                        // itself, an optional tab character after it and, only while po equals
                        // base, a following break character and an optional U+200C.
                        int index = po + 1;
                        boolean emitNukta = index < i && charMap.isTabChar(text.charAt(index));
                        if (index < i && emitNukta)
                        {
                            index++;
                        }
                        if (po == base && index < i && charMap.isBreakChar(text.charAt(index)))
                        {
                            index++;
                            if (index < i && text.charAt(index) == 0x200C) index++;
                        }
                        state.flushLast();
                        for (int k = po; k < index; k++)
                        {
                            state.emit(text.charAt(k), k, TypeUtil.convert(lookupMasks[4], 10));
                        }
                        if ((charMap.flags & 0x80000000L & 0xFFFFFFFFL) != 0)
                        {
                            state.emitPendingB();
                            state.emitPendingI();
                            state.emitPendingC();
                            state.emitPendingD();
                        }
                        // When po moved below base, the characters from index + 1 to g - 1 get
                        // lookupMasks[1], followed by the character at index if g lies past the
                        // base. When g is at or before the base, the later branch emits g through
                        // base with lookupMasks[3] and then the character at index.
                        if (po != base)
                        {
                            for (int k = index + 1; k < g; k++)
                            {
                                state.emit(text.charAt(k), k, TypeUtil.convert(lookupMasks[1], 10));
                            }
                            if (g > base)
                            {
                                state.emit(text.charAt(index), index, TypeUtil.convert(lookupMasks[1], 10));
                            }
                        }

                        if ((charMap.flags & 0x80000000L & 0xFFFFFFFFL) == 0)
                        {
                            state.emitPendingB();
                            state.emitPendingI();
                            state.emitPendingC();
                        }
                        // With flag 0x40000000, the two-character prefix skipped at start + 2
                        // (with lookupMasks[0]) and groups F and H are emitted before D and E;
                        // otherwise they follow E.
                        if ((charMap.flags & 0x40000000L & 0xFFFFFFFFL) != 0)
                        {
                            if (firstBase == start + 2)
                            {
                                state.emit(text.charAt(start), start, TypeUtil.convert(lookupMasks[0], 10));
                                state.emit(text.charAt(start + 1), start + 1, TypeUtil.convert(lookupMasks[0], 10));
                            }
                            state.emitPendingF();
                            state.emitPendingH();
                        }
                        if (po != base)
                        {
                            if (g <= base)
                            {
                                for (int k = g; k <= base; k++)
                                {
                                    state.emit(text.charAt(k), k, TypeUtil.convert(lookupMasks[3], 10));
                                }

                                state.emit(text.charAt(index), index, TypeUtil.convert(lookupMasks[1], 10));
                            }

                            // j is where the backward applyFirst walk stopped; a break character
                            // there that lies past the base is emitted with lookupMasks[4].
                            if (base < j && charMap.isBreakChar(text.charAt(j)))
                            {
                                state.emit(text.charAt(j), j, TypeUtil.convert(lookupMasks[4], 10));
                            }

                        }

                        if ((charMap.flags & 0x80000000L & 0xFFFFFFFFL) == 0)
                        {
                            state.emitPendingD();
                        }

                        state.emitPendingE();
                        if ((charMap.flags & 0x40000000L & 0xFFFFFFFFL) == 0)
                        {
                            if (firstBase == start + 2)
                            {
                                state.emit(text.charAt(start), start, TypeUtil.convert(lookupMasks[0], 10));
                                state.emit(text.charAt(start + 1), start + 1, TypeUtil.convert(lookupMasks[0], 10));
                            }
                            state.emitPendingF();
                            state.emitPendingH();
                        }

                        // Group G comes last in every branch that emits pending groups.
                        state.emitPendingG();
                    }
                    break;
                case 7:
                case 12:
                    {
                        // Emits U+25CC and then only the cluster's first character, both with
                        // lookupMasks[1] and both indexed at start.
                        state.emit('\u25CC', start, TypeUtil.convert(lookupMasks[1], 10));
                        state.emit(text.charAt(start), start, TypeUtil.convert(lookupMasks[1], 10));
                    }
                    break;
                default:
                    break;
            }
        }

        // Packs the text, values and source indexes that GlyphState accumulated over every
        // cluster.
        return new LookupTable3(state.getText(), state.getOutValues(), state.getOutIndexes());
    }

    /**
     * Only script codes 10 and 36 have tables; any other code raises FontException3 with a message
     * naming the code through EnumConverter.getName on ScriptCode.
     */
    private CharMapTable getScriptProps(int scriptCode) {
        switch (scriptCode) {
            case 10:
                return primaryProps;
            case 36:
                return secondaryProps;
            default:
                throw new FontException3(StringUtil.format("Incorrect script code({0}) used", EnumConverter.getName(ScriptCode.class, scriptCode)));
        }
    }

    /**
     * Each call builds its own GlyphState, so no per-call state is shared between calls.
     */
    public final LookupTable3 shape(String text, int scriptCode) {
        return shapeText(text, scriptCode);
    }
}
