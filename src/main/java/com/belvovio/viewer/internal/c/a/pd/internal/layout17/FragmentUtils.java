/*
 * Measures runs of flow items for line layout: total and ranged widths, whether a run fits a
 * width, whether block-level items start or end a run, and where breaks and floats sit. The
 * width-fit checks also change the list in place, raising low-kind tokens and pending boxes and
 * inserting zero-width tokens. measureLineBoxes walks lines of glyph items and keeps a running
 * line width plus a separate width for runs of chained items. It folds both into bounds through
 * applyBounds at each line-break marker and at the end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout18.ChainedItem;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.ListHelper;
import com.belvovio.viewer.internal.html.rendering.BoxList;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;

/**
 * Width measurement helpers for lists of flow items.
 */
public class FragmentUtils {
    /**
     * Private, so the class holds only static helpers.
     */
    private FragmentUtils() {
    }

    /**
     * Checks from the start whether the items fit within a given width. Tokens and
     * pending boxes below the base kind are raised to it, and empty tokens may be
     * inserted next to spacing that follows a segment.
     *
     * @param buffer the items.
     * @param width  the available width.
     * @return true if all items fit within the width, otherwise false.
     */
    public static boolean isWithinWidth(GenericList<FlowItem> buffer, int width) {
        return checkWidthLimit(buffer, width, false);
    }

    /**
     * Checks from the end to the start whether the items fit within a given width.
     * Tokens and pending boxes below the base kind are raised to it, and empty
     * tokens may be inserted next to spacing that follows a segment.
     *
     * @param buffer the items.
     * @param width  the available width.
     * @return true if all items fit within the width, otherwise false.
     */
    public static boolean isWithinWidthReversed(GenericList<FlowItem> buffer, int width) {
        return checkWidthLimit(buffer, width, true);
    }

    private static boolean checkWidthLimit(GenericList<FlowItem> buffer, int width, boolean reverse) {
        int runningWidth = 0;
        // In reverse mode the enumerator starts past the last item and moves with previous, so the
        // same loop reads the list back to front.
        BoxList en = new ListEnumerator<FlowItem>(buffer, reverse ? buffer.size() : 0);

        while (reverse ? en.hasPrevious() : en.hasNext()) {
            GlyphIndexInfo item = reverse ? ((FlowItem) en.previous()).getGlyphInfo() : ((FlowItem) en.next()).getGlyphInfo();

            // Tokens add no width; only their kind may be raised, by replacing the item with a
            // copy that keeps its width, break flag, box and soft flag.
            if (item.isToken()) {
                Token tk = (Token) (item);
                if (tk.getKind() < Token.BASE_KIND) {
                    en.set(new Token(tk.getWidth(), Token.BASE_KIND, tk.isBreak(), tk.getBox(), tk.isSoft()));
                }
            } else if (item.isSpacing()) {
                runningWidth += ((Spacer) (item)).getWidth();

                // Steps back over the spacer to read the item before it, then steps forward again.
                // A spacer with no item before it has nothing to read.
                if (!reverse) {
                    en.previous();
                }

                if (en.hasPrevious()) {
                    GlyphIndexInfo prevItem = (GlyphIndexInfo) en.previous();
                    en.next();

                    if (prevItem.isSegment()) {
                        // The inserted token has width 0, so it never changes runningWidth.
                        en.add(new Token(0, Token.BASE_KIND, false, null, false));
                    }
                }

                if (!reverse) {
                    en.next();
                }
            } else if (item.isBoxItem()) {
                // Pending boxes add no width, and box items other than inline boxes add none
                // either.
                if (TypeHelper.isOfType(item, PendingBox.class)) {
                    PendingBox element = (PendingBox) (item);

                    if (element.getLevel() < Token.BASE_KIND) {
                        element.setLevel(Token.BASE_KIND);
                    }
                } else if (TypeHelper.isOfType(item, InlineBox.class)) {
                    runningWidth += ((InlineBox) (item)).getBox().getWidth();
                }
            } else {
                // Anything that is not a token, spacing or box item is read as a segment.
                runningWidth += ((Segment) (item)).getWidth();
            }
            // The check runs after every item, tokens included, and reaching the width already
            // fails: with width 100, segments of 60 and 40 return false. An empty list returns
            // true; a width of 0 or less fails on the first item.
            if (runningWidth >= width) {
                return false;
            }
        }

        return true;
    }

    public static int getTotalWidth(GenericList<FlowItem> buffer) {
        // For an empty list end is -1, the count is 0 and the loop never starts, so the result is
        // 0.
        return FragmentUtils.getWidthInRange(buffer, 0, buffer.size() - 1);
    }

    /**
     * Counting begins at the list's first item; start and end only fix how many items are read,
     * end - start + 1. For example, start 2 and end 4 sum the first three items. If that count is
     * 0 or less it never reaches zero, so the whole list is summed.
     */
    public static int getWidthInRange(GenericList<FlowItem> buffer, int start, int end) {
        BoxList en = new ListEnumerator<FlowItem>(buffer);
        int width = 0;
        int count = end - start + 1;

        while (en.hasNext()) {
            GlyphIndexInfo item = ((FlowItem) en.next()).getGlyphInfo();

            // Tokens and pending boxes add nothing; inline text, borders and images add their box
            // widths.
            if (item.isSegment()) {
                width += ((Segment) (item)).getWidth();
            } else if (item.isSpacing()) {
                width += ((Segment) (item)).getWidth();
            } else if (item.isInlineText()) {
                width += ((InlineText) (item)).getBox().getWidth();
            } else if (item.isBorder()) {
                width += ((Border) (item)).getBox().getWidth();
            } else if (item.isImage()) {
                width += ((InlineImage) (item)).getBox().getWidth();
            }

            count--;

            if (count == 0) {
                break;
            }
        }

        return width;
    }

    /**
     * Counts like getWidthInRange but adds only segments and spacing, so images, borders and
     * inline text are left out.
     */
    public static int getFlowWidthInRange(GenericList<FlowItem> buffer, int start, int end) {
        BoxList en = new ListEnumerator<FlowItem>(buffer);
        int flow = 0, count = end - start + 1;

        while (en.hasNext()) {
            GlyphIndexInfo item = ((FlowItem) en.next()).getGlyphInfo();

            if (item.isSegment()) {
                flow += ((Segment) (item)).getWidth();
            } else if (item.isSpacing()) {
                flow += ((Segment) (item)).getWidth();
            }

            count--;

            if (count == 0) {
                break;
            }
        }

        return flow;
    }

    public static int getFlowWidth(GenericList<FlowItem> buffer) {
        return getFlowWidthInRange(buffer, 0, buffer.size() - 1);
    }

    public static boolean endsWithBlockLevel(GenericList<FlowItem> items) {
        // Looks at the last item; an item that is not a glyph is judged by its first child.
        FlowItem item = ListHelper.last(items);

        if (item.isGlyph()) {
            return item.getGlyphInfo().isBlockLevel();
        }
        FlowItem total = item.getChildren().get_Item(0);
        return total.getGlyphInfo().isBlockLevel();
    }

    public static boolean startsWithBlockLevel(GenericList<FlowItem> items) {
        if (items.size() == 0) {
            return false;
        }

        FlowItem item = items.get_Item(0);

        if (item.isGlyph()) {
            return item.getGlyphInfo().isBlockLevel();
        }
        FlowItem total = item.getChildren().get_Item(0);
        return total.getGlyphInfo().isBlockLevel();
    }

    public static boolean hasCollapsedMargin(GenericList<FlowItem> items) {
        // True when the last item is a token whose kind is below Segment.BASE_KIND, or a pending
        // box whose level is below it.
        GlyphIndexInfo last = (GlyphIndexInfo) ListHelper.last(items);

        if (last.isToken() && ((Token) (last)).getKind() < Segment.BASE_KIND) {
            return true;
        }
        if (TypeHelper.isOfType(last, PendingBox.class) && ((PendingBox) (last)).getLevel() < Segment.BASE_KIND) {
            return true;
        }

        return false;
    }

    public static int findPreviousBreakIndex(GenericList<FlowItem> items, int currentIndex) {
        // Scans downward from currentIndex, inclusive, for an item that is a segment; returns -1
        // when none is found or when currentIndex is past the end.
        if (currentIndex < items.size()) {
            for (int i = currentIndex; i > -1; i--) {
                Segment segment = TypeHelper.tryCast(items.get_Item(i), Segment.class);
                if (segment != null && segment.isSegment()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int findNextBreakIndex(GenericList<FlowItem> items, int currentIndex) {
        // Same scan, upward to the end of the list.
        if (currentIndex < items.size()) {
            for (int i = currentIndex; i < items.size(); i++) {
                Segment segment = TypeHelper.tryCast(items.get_Item(i), Segment.class);
                if (segment != null && segment.isSegment()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int findPreviousFloatIndex(GenericList<FlowItem> items, int currentIndex) {
        // Starts one below currentIndex, so the current item is never reported; a match is a token
        // whose kind is below Segment.BASE_KIND. With no match from a non-negative currentIndex
        // the loop ends at -1, which is returned.
        int index = currentIndex - 1;

        for (; index >= 0; index--) {
            Segment segment = (Segment) items.get_Item(index);
            if (segment.isToken() && segment.getKind() < Segment.BASE_KIND) {
                return index;
            }
        }

        return index;
    }

    /**
     * Measures a list of lines, including runs of chained items.
     *
     * @param width The current bounds, or null.
     * @param edit  The first layout code.
     * @param type  The second layout code.
     * @param lines The lines.
     * @return The resulting bounds and the largest line width.
     */
    public static KeyValuePair2<LengthValue, Integer> measureLineBoxes(LengthValue width, int edit, int type, GenericList<LineWriter> lines) {
        int w = 0;
        int internalWidth = 0;
        // pairRuns sends the widths of chained items to dp instead of pw and enables the spacer
        // lookahead below.
        boolean pairRuns = edit == 108 && type == 161;
        int max = 0;
        LengthValue bounds = width;
        // Type 93 turns off chained-run tracking and makes applyBounds use the running line width
        // as both minimum and maximum.
        boolean editOrPara = type != 93;

        BoxList bE = new ListEnumerator<LineWriter>(lines);

        while (bE.hasNext()) {
            LineWriter line = (LineWriter) bE.next();

            // A line-break marker closes the stretch before it: max and the bounds take the widths
            // gathered so far before this line is read. After the line, both counters reset to 0,
            // so the marker line's own widths are dropped.
            if (TypeHelper.isOfType(line, LineBreakMarker.class)) {
                max = MathHelper.max(max, internalWidth);
                bounds = applyBounds(w, internalWidth, editOrPara, bounds);
            }

            BoxList bEE = new ListEnumerator<>(line);

            while (bEE.hasNext()) {
                GlyphIndexInfo item = (GlyphIndexInfo) bEE.next();

                if (!TypeHelper.isOfType(item, FloatMarker.class)) {
                    if (TypeHelper.isOfType(item, Segment.class)) {
                        // internalWidth accumulates across lines until the next marker rather than
                        // per line; float markers are skipped.
                        internalWidth += ((Segment) (item)).getWidth();
                    } else if (TypeHelper.isOfType(item, InlineImage.class)) {
                        InlineImage image = (InlineImage) (item);
                        internalWidth += image.getBox().getWidth();
                    }
                }

                if (editOrPara && TypeHelper.isOfType(item, ChainedItem.class)) {
                    // dp and pw both start from the first chained item's width, and only one of
                    // them grows: dp when pairRuns is set, pw otherwise. Example: chained widths
                    // 10, 20 and 5 in a row give pw 35 and dp 10 without pairRuns, and dp 35 and
                    // pw 10 with it, so w becomes 35 either way.
                    int dp = ((ChainedItem) (item)).getWidth();
                    int pw = ((ChainedItem) (item)).getWidth();

                    while (bEE.hasNext()) {
                        FlowItem ch = (FlowItem) bEE.next();

                        if (TypeHelper.isOfType(ch, ChainedItem.class)) {
                            ChainedItem cc = TypeHelper.tryCast(ch, ChainedItem.class);
                            if (pairRuns) {
                                dp += cc.getWidth();
                            } else {
                                pw += cc.getWidth();
                            }
                            internalWidth += cc.getWidth();
                            continue;
                        }

                        // Anything other than a breaking token with an item after it ends the run;
                        // the enumerator is stepped back so the outer loop reads that item again.
                        if (!TypeHelper.isOfType(ch, Token.class) || !TypeHelper.tryCast(ch, Token.class).isBreak() || !bEE.hasNext()) {
                            // Spacer, token, spacer: take the last spacer, else step back
                            if (TypeHelper.isOfType(ch, Spacer.class) && pairRuns) {
                                if (bEE.hasNext()) {
                                    // In pairRuns mode a spacer, token, spacer sequence adds the
                                    // second spacer to dp and internalWidth and leaves the
                                    // enumerator past it. Otherwise each step taken is undone,
                                    // ending just before the first spacer.
                                    if (TypeHelper.isOfType((FlowItem) bEE.next(), Token.class) && bEE.hasNext()) {
                                        FlowItem next = (FlowItem) bEE.next();
                                        if (TypeHelper.isOfType(next, Spacer.class)) {
                                            Spacer spacer = TypeHelper.tryCast(next, Spacer.class);
                                            dp += spacer.getWidth();
                                            internalWidth += spacer.getWidth();
                                            break;
                                        }
                                        bEE.previous();
                                    }
                                    bEE.previous();
                                }
                                bEE.previous();
                            } else {
                                bEE.previous();
                            }
                            break;
                        }

                        // Breaking token
                        internalWidth += ((Token) (ch)).getWidth();
                        FlowItem next = (FlowItem) bEE.next();

                        if (TypeHelper.isOfType(next, Spacer.class)) {
                            internalWidth += ((Spacer) (next)).getWidth();
                            continue;
                        }
                        if (!TypeHelper.isOfType(next, ChainedItem.class)) {
                            bEE.previous();
                            break;
                        }
                        bEE.previous();
                    }

                    // w keeps the widest run seen since the last marker.
                    w = MathHelper.max(w, pw);
                    if (pairRuns) {
                        w = MathHelper.max(w, dp);
                    }
                }
            }

            if (TypeHelper.isOfType(line, LineBreakMarker.class)) {
                w = internalWidth = 0;
            }
        }

        // The stretch after the last marker is folded in here, and the returned integer is the
        // widest stretch with this last one included.
        LengthValue widthResult = applyBounds(w, internalWidth, editOrPara, bounds);
        return new KeyValuePair2<LengthValue, Integer>(widthResult, MathHelper.max(max, internalWidth));
    }

    private static LengthValue applyBounds(int lw, int rw, boolean editOrPara, LengthValue bounds) {
        // Example: with editOrPara, lw 40 and rw 25 give a minimum and maximum of 40; without it
        // both come from rw. The maximum is raised to the minimum when it is smaller.
        int smallest = editOrPara ? lw : rw;
        int largest = rw;

        if (largest < smallest) {
            largest = smallest;
        }

        // With no incoming bounds, a new value is built from the minimum and then the maximum
        // twice.
        return bounds != null ? bounds.withMin(smallest).withMax(largest) : LengthValue.of(smallest, largest, largest);
    }
}
