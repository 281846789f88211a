/*
 * Flags text runs in a cell as underlined when a horizontal line from a LineIndex lies in a band
 * derived from the run's top, bottom and symbol height and matches the run's horizontal extent.
 * markUnderlines walks each fragment's runs in order. At each run it either matches a line that
 * spans that run alone or remembers the run where a longer line starts. In the second case it
 * later marks every run up to the one where the line ends. The public static fields set the band
 * and inset for every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.comparers.LineIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;

public class UnderlineMarker extends BaseProcessor {
    /**
     * These are fractions of a run's symbol height, and the band goes from top minus descentRatio
     * times height to bottom minus ascentRatio times height. For example, top 100, bottom 112 and
     * height 10 give 97 to 110.
     */
    public static double ascentRatio = 0.2d;
    public static double descentRatio = 0.3d;
    /**
     * Inset applied to both ends of a run while looking for where a started line ends, so a run
     * with left 10 and right 80 is searched from 11 to 79.
     */
    public static int offsetStep = 1;

    public UnderlineMarker(EmptyOptions ignored) {
    }

    public UnderlineMarker() {
        UnderlineMarker.initialize(this);
    }

    protected static void initialize(UnderlineMarker instance) {
    }

    /**
     * Marks the runs of a cell that lie on a horizontal line as underlined. A line may start
     * at one run and end at a later one.
     */
    public static void markUnderlines(CellStyle cellStyle, LineIndex lines) {

        ObjectList fragments = cellStyle.fragments;
        for (int f = 0; f < fragments.count; f++) {
            TextFragment fragment = (TextFragment) fragments.get(f);
            // lineIndex2 is declared inside this per-fragment loop, so a pending line never
            // carries over into the next fragment's runs.
            int fragIndex = 0;
            // index of the run where an unfinished line starts, -1 if there is none
            int lineIndex2 = -1;
            ObjectList runs = fragment.fragments;
            for (int r = 0; r < runs.count; r++) {
                TextFragment2 frag = (TextFragment2) runs.get(r);
                if (lineIndex2 == -1) {
                    ObjectList potentialLines = lines.getHorizontalLinesInsideArea(frag.left, frag.right, frag.top - (descentRatio * frag.getSymbolHeight()), frag.bottom - (ascentRatio * frag.getSymbolHeight()), false);
                    for (int l = 0; l < potentialLines.count; l++) {
                        Object line = potentialLines.get(l);
                        // A line starts here when its Left approximately equals the run's left or
                        // the right edge of the run to its left; if its Right also matches, only
                        // this run is underlined and the line is flagged.
                        if (Measure.approxEquals(ValueConverter.getProperty(line, "Left", true), frag.left, 1)
                                || (frag.fragmentOnLeft != null && Measure.approxEquals(ValueConverter.getProperty(line, "Left", true), frag.fragmentOnLeft.right, 1))) {
                            if (Measure.approxEquals(ValueConverter.getProperty(line, "Right", true), frag.right, 1)) {
                                frag.isUnderline = true;
                                ValueConverter.setUnderlineFlag((Boolean) ValueConverter.setProperty(line, "isUnderline", true));
                                lineIndex2 = -1;
                                break;
                            }
                            // Otherwise the line reaches past this run, so this run's index is
                            // kept as the start.
                            lineIndex2 = fragIndex;
                            break;
                        }
                    }
                } else {
                    double lineRight = frag.right;
                    int precision = 1;
                    // A trailing space is excluded from the end, and the precision passed to
                    // approxEquals changes from 1 to 2. For example, right 80 and symbol width 5
                    // give a lineRight of 75.
                    if (frag.isEndsWithSpace()) {
                        lineRight -= frag.getSymbolWidth();
                        precision = 2;
                    }
                    ObjectList potentialLines2 = lines.getHorizontalLinesInsideArea(frag.left + offsetStep, lineRight - offsetStep, frag.top - (descentRatio * frag.getSymbolHeight()), frag.bottom - (ascentRatio * frag.getSymbolHeight()), false);
                    // If there is no line under this run, the pending start is cleared; if lines
                    // exist but none ends here, the start is kept for the next run.
                    if (potentialLines2.count == 0) {
                        lineIndex2 = -1;
                    }
                    for (int l = 0; l < potentialLines2.count; l++) {
                        Object tmpLine2 = potentialLines2.get(l);
                        if (Measure.approxEquals(ValueConverter.getProperty(tmpLine2, "Right", true), lineRight, precision)) {
                            // Every run from the remembered start through the current one is
                            // marked, including the runs in between.
                            for (int i = lineIndex2; i < fragIndex + 1; i++) {
                                ((TextFragment2) fragment.fragments.get(i)).isUnderline = true;
                            }
                            ValueConverter.setUnderlineFlag((Boolean) ValueConverter.setProperty(tmpLine2, "isUnderline", true));
                            break;
                        }
                    }
                }
                fragIndex++;
            }
        }
    }
}
