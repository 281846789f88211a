/*
 * Static helpers for turning table-cell runs into rich text. TableBuilder.fillCell calls
 * appendSpaceBetween, which uses isNewLine, to put a space after a run, matchesFormat to decide
 * whether a run extends the current node, and findMatchingCell, which uses overlaps, to find the
 * SubjectBlock a run falls in. headText and tailText take a fixed number of characters from the
 * start or end of a list of runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tablelayout;

import com.belvovio.viewer.internal.pdf.DoubleRect;
import com.belvovio.viewer.internal.pdf.Paragraph;
import com.belvovio.viewer.internal.pdf.TextStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.FontAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

class TextUtils {
    /**
     * Multiplied by a run's height to get the horizontal gap above which isNewLine reports true; a
     * run 22 units high needs a gap over about 3.
     */
    private static final double LINE_HEIGHT_FACTOR = 0.13636;

    /**
     * Returns the last length characters of the joined run texts, or all of them when shorter.
     * Walking back until the summed length reaches length picks the first run used: for "ab",
     * "cde" and length 4 the sum hits 5 at "ab", so 5-4=1 character is dropped from it, giving
     * "bcde".
     */
    static String tailText(GenericList<Paragraph> runs, int length) {
        if (runs.size() ==0) return "";

        TextBuilder b = new TextBuilder();
        int start = 0;
        int l = 0;
        for (int i = runs.size() -1; i >= 0; i--) {
            l += runs.get_Item(i).getText().length();

            if (l >= length) {
                start = i;
                break;
            }
        }

        if (l <= length) {
            for (int i = start; i < runs.size(); i++) {
                b.append(runs.get_Item(i).getText());
            }
        } else {
            if (start == runs.size() -1) {
                // run is the long one
                int cut = runs.get_Item(start).getText().length() - length;
                b.append(StringHelper.substringFrom(runs.get_Item(start).getText(), cut));
            } else {
                b.append(StringHelper.substringFrom(runs.get_Item(start).getText(), l - length));
                for (int i = start + 1; i < runs.size(); i++) {
                    b.append(runs.get_Item(i).getText());
                }
            }
        }

        return b.toString();
    }

    /**
     * Returns the first length characters of the joined texts: whole runs while they fit, then a
     * cut piece of the first run that overflows, and nothing after; "ab", "cde" with length 4 give
     * "abcd".
     */
    static String headText(GenericList<Paragraph> runs, int length) {
        if (runs.size() ==0) return "";

        TextBuilder builder = new TextBuilder();
        Iterator iterator = runs.iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph textRun = (Paragraph) iterator.next();
                if (builder.getLength() + textRun.getText().length() <= length) {
                    builder.append(textRun.getText());
                } else if (builder.getLength() < length) {
                    int cut = length - builder.getLength();
                    builder.append(StringHelper.substring(textRun.getText(), 0, cut));
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return builder.toString();
    }

    /**
     * Only a run with a next run on the same line can get a space; the last run never does.
     */
    static void appendSpaceBetween(GenericList<Paragraph> runs, int i, TextBuilder builder) {
        // Add a space if there is a visible gap before the next run
        if (i < runs.size() -1 && isNewLine(runs.get_Item(i), runs.get_Item(i + 1))) {
            builder.append(" ");
        }
    }

    // The horizontal gap between the runs is wider than a fraction of the first run's height
    private static boolean isNewLine(Paragraph r1, Paragraph r2) {
        // The threshold scales with the first run's height, so larger text needs a wider gap
        // before a space is added.
        double yDiff = r1.getBounds().getHeight() * LINE_HEIGHT_FACTOR;
        return r2.getBounds().getLowerLeftX() - r1.getBounds().getUpperRightX() > yDiff;
    }

    /**
     * Either argument null means no match; otherwise the flags and font style must agree pair by
     * pair.
     */
    static boolean matchesFormat(FontAttributes format, TextStyle formatting) {
        if (ObjectHelper.referenceEquals(null, formatting)) return false;
        if (ObjectHelper.referenceEquals(null, format)) return false;
        return format.isUnderline() == formatting.isUnderline() &&
                format.isBold() == formatting.getUnderlineValue() &&
                format.isSuperscript() == formatting.isSuperscript() &&
                format.isSubscript() == formatting.isSubscript() &&
                format.getFontStyle() == formatting.getFontStyle();
    }

    /**
     * True when the intersection covers at least ratio of x's own area, so the test is not
     * symmetric: x=(0,0)-(10,10) and y=(3,0)-(20,10) overlap 7 by 10, which is 70 of 100 and
     * passes a ratio of 0.7.
     */
    static boolean overlaps(DoubleRect x, DoubleRect y, float ratio) {
        // x and y has no overlapping
        if (y.getLowerLeftX() > x.getUpperRightX() || y.getUpperRightX() < x.getLowerLeftX() ||
                y.getLowerLeftY() > x.getUpperRightY() || y.getUpperRightY() < x.getLowerLeftY()) {
            return false;
        }

        // delta about x overlap y
        double overlapMinX = x.getLowerLeftX() > y.getLowerLeftX() ? x.getLowerLeftX() : y.getLowerLeftX();
        double overlapMaxX = x.getUpperRightX() < y.getUpperRightX() ? x.getUpperRightX() : y.getUpperRightX();

        // x and y has no overlapping on x
        if (!(overlapMinX <= overlapMaxX))
            return false;

        // delta about y overlap x
        double overlapMinY = x.getLowerLeftY() > y.getLowerLeftY() ? x.getLowerLeftY() : y.getLowerLeftY();
        double overlapMaxY = x.getUpperRightY() < y.getUpperRightY() ? x.getUpperRightY() : y.getUpperRightY();

        // x and y has no overlapping on y
        if (!(overlapMinY <= overlapMaxY))
            return false;

        double areaOfOverlappingRectangle = (overlapMaxY - overlapMinY) * (overlapMaxX - overlapMinX); // area of overlapping
        double areaOfCell = (x.getUpperRightY() - x.getLowerLeftY()) * (x.getUpperRightX() - x.getLowerLeftX());

        // get percentage
        double resultPercentage = areaOfOverlappingRectangle / areaOfCell;
        return resultPercentage >= ratio;
    }

    /**
     * Scans cells in iteration order and passes out through cel[0] the first block holding at
     * least 70% of the run's area; cel[0] is cleared first, so it is null whenever false is
     * returned.
     */
    static boolean findMatchingCell(Paragraph run, IGenericList<SubjectBlock> cells, SubjectBlock[] cel) {
        cel[0] = null;
        Iterator iterator = cells.iterator();
        try {
            while (iterator.hasNext()) {
                SubjectBlock dynamicCell = (SubjectBlock) iterator.next();
                if (TextUtils.overlaps(run.getBounds(), dynamicCell.getBounds(), 0.7f)) {
                    cel[0] = dynamicCell;
                    return true;
                }
            }
            return false;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

}
