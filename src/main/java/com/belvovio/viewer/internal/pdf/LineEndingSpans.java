/*
 * Turns a two-entry line-ending array into arrow drawing commands at a line's start and end
 * points.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;

public class LineEndingSpans {
    private final PdfArray lineEndings;
    private final PointF2 startRanges = new PointF2();
    private final PointF2 endRanges = new PointF2();

    /**
     * The array must hold exactly two entries, one for each end of the line; null or any other
     * count throws.
     */
    LineEndingSpans(PdfArray lineEndings, PointF2 startInput, PointF2 endInput) {
        if (lineEndings == null) 
            throw new ArgumentNullException2("lineEndings");
        if (lineEndings.getCount() != 2) 
            throw new ArgumentException3("lineEndings");

        this.lineEndings = lineEndings;
        startInput.copyTo(startRanges);
        endInput.copyTo(endRanges);
    }

    /**
     * Entry 0 governs the start and builds ArrowGeometry(start, end); entry 1 governs the end with
     * the two points swapped. When both produce arrows the start arrow's commands come first, and
     * when neither does the returned list is empty.
     */
    public IGenericList<CommandBase> getMergedRanges() {
        GenericList<CommandBase> mergedRanges = new GenericList<CommandBase>();
        // only ending style 4 produces arrow geometry; all other styles add nothing
        switch (NumberParser.parseCode(lineEndings.get(0).toString())) {
            case 4:
                mergedRanges.addRange(new ArrowGeometry(startRanges.getPoint(), endRanges.getPoint()).buildPoints());
                break;
            default:
                break;
        }

        switch (NumberParser.parseCode(lineEndings.get(1).toString())) {
            case 4:
                mergedRanges.addRange(new ArrowGeometry(endRanges.getPoint(), startRanges.getPoint()).buildPoints());
                break;
            default:
                break;
        }
        return mergedRanges;

    }

}
