/*
 * Keeps the per-slot lines of a table layout source and computes and assigns their widths. The
 * constructor copies the source's lines into a 1-based slot list, repeating a line for each slot
 * it spans. It also records each slot's length in a parallel list that starts with a null entry.
 * Queries such as getSpan, sumLengths and getRatio read that recorded list, while distribute,
 * shrinkToFit and adjustLayout rewrite line lengths through setLength. Loops over line numbers
 * mostly go through getLine, which returns the last slot for numbers past the end and raises
 * getLineCount to the highest such number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout19;

import com.belvovio.viewer.internal.c.a.pd.internal.units.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.units.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FloatMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.values.SpaceItem;
import com.belvovio.viewer.internal.c.a.pd.internal.values.StretchItem;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.ComputedStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LineSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.WritingMode;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableCell;
import com.belvovio.viewer.internal.html.rendering.Enumerator;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;

import java.util.Iterator;

public class LineList {
    private LayoutSource source;
    /**
     * Style of the source; only its writing mode is read, and getSpan uses it to pick the edge it
     * measures from.
     */
    private LineSettings settings;
    /**
     * Slot i (1-based) is stored at position i - 1; gaps between source lines are null, and a line
     * spanning several slots appears in each of them.
     */
    private GenericList<Line2> lines = new GenericList<>();
    /**
     * Border references taken from the lines at construction; entry 0 is a null placeholder, so
     * entry i matches line number i when the slots have no gaps.
     */
    private GenericList<Border> lengths = new GenericList<>();
    /**
     * Highest line number asked of getLine past the slot list; zero until that happens.
     */
    private int requestedCount = 0;

    public LineList(LayoutSource layoutSource) {
        this.source = layoutSource;
        this.settings = ComputedStyle.forSource(layoutSource);
        // Lines must be collected first, because collectLengths reads the filled slot list.
        collectLines();
        collectLengths();
    }

    // Resolves an absolute length, or a percentage of the available width, into result[0].
    public static boolean tryResolve(Border border, DocumentSource documentSource, int available, boolean skipPercent, int[] result) {
        // Zero is written first, so a false return always leaves result[0] at 0. A percentage
        // becomes fraction times available, e.g. a fraction of 0.25 with 800 available gives 200.
        result[0] = 0;
        if (border.isAbsolute()) {
            result[0] = border.resolve(documentSource);
            return true;
        } else if (skipPercent) {
            return false;
        } else {
            FloatMarker floatMarker = TypeHelper.tryCast(border, FloatMarker.class);
            // Neither absolute nor a percentage, so no width can be resolved from it.
            if (floatMarker == null) {
                return false;
            }
            result[0] = TypeHelper.toInt(floatMarker.getFraction() * available, 14);
            return true;
        }
    }

    private void collectLines() {
        GenericList sourceLines = this.source.getLines();
        if (sourceLines != null) {
            int index = 1;
            Enumerator enumerator = new ListEnumerator<>(sourceLines);
            while (enumerator.moveNext()) {
                Line2 line2 = (Line2) enumerator.current();
                if (line2 != null) {
                    // Source line numbers are 1-based: a line starting at 3 with span 2 pads the
                    // list to three slots and fills slot 3, then pads to four and fills slot 4.
                    int start = line2.getStartIndex();
                    for (int n = 0; n < line2.getSpanCount(); n++) {
                        // Pads with null so set_Item has a position to write to.
                        while (start > this.lines.size()) {
                            this.lines.addItem(null);
                        }
                        this.lines.set_Item(start - 1, line2);
                        start++;
                    }
                }
            }
            int position = 1;
            Enumerator enumerator2 = new ListEnumerator<>(this.lines);
            while (enumerator2.moveNext()) {
                if (((Line2) enumerator2.current()) == null) {
                }
                position++;
            }
        }
    }

    /**
     * Takes a 1-based line number. A number inside the slot list returns that slot, which is null
     * for a gap. Any number past the end returns the last slot, so callers can ask for more lines
     * than exist. The first time a larger number is seen it is stored in requestedCount, which
     * widens getLineCount and makes later loops run up to it.
     */
    public Line2 getLine(int index) {
        int size = this.lines.size();
        if (index <= size) {
            return this.lines.get_Item(index - 1);
        }
        if (index > this.requestedCount) {
            this.requestedCount = index;
            Line2 line = getLine(1);
            if (size == 1 && line.isImplicit()) {
                return this.lines.get_Item(size - 1);
            }
            if (!this.source.isResizable()) {
                return this.lines.get_Item(size - 1);
            }
        }
        return this.lines.get_Item(size - 1);
    }

    @Override
    public String toString() {
        // Shows the slot list, null gaps included.
        return this.lines.toString();
    }

    /**
     * Number of lines that loops should visit: the slot count, or more once getLine has been asked
     * for a higher number.
     */
    public int getLineCount() {
        return this.requestedCount > this.lines.size() ? this.requestedCount : this.lines.size();
    }

    private void collectLengths() {
        // Walks the slots backwards and inserts at the front, so the result is in slot order; null
        // slots are skipped, which shifts later entries down by one per gap.
        for (int index = this.lines.size() - 1; index >= 0; index += -1) {
            if (this.lines.get_Item(index) != null) {
                this.lengths.insertItem(0, this.lines.get_Item(index).getLength());
            }
        }
        // Puts the null placeholder at position 0 so that positions line up with 1-based line
        // numbers.
        this.lengths.insertItem(0, null);
    }

    public double getLengthOf(BlockLayoutBox blockLayoutBox) {
        // Uses the box's own available width; the float from getRatio is widened to double.
        return getRatio(blockLayoutBox, blockLayoutBox.getAvailableWidth());
    }

    /**
     * Returns the leftover space per unit of weight. Every non-null length is resolved and summed,
     * but only StretchItem and SpaceItem entries add weight. For example, 600 available, 400 used
     * and weights 1 and 3 give (600 - 400) / 4 = 50. With no weight, or when the lengths already
     * fill or exceed available, the ratio stays 0.
     */
    public float getRatio(DocumentSource documentSource, int available) {
        int total = 0;
        float weight = 0.0f;
        float ratio = 0.0f;
        Iterator it = this.lengths.iterator();
        try {
            while (it.hasNext()) {
                Border border = (Border) it.next();
                if (border != null) {
                    total += border.resolve(documentSource);
                    if (TypeHelper.isInstance(border, StretchItem.class)) {
                        weight += (float) ((StretchItem) border).getWeight();
                    } else if (TypeHelper.isInstance(border, SpaceItem.class)) {
                        weight += (float) ((SpaceItem) border).getWeight();
                    }
                }
            }
        } finally {
            // Disposes the iterator when it supports it, even if resolving a length throws.
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        if (weight > 0.0f && total < available) {
            ratio = (available - total) / weight;
        }
        return ratio;
    }

    /**
     * Returns the offset of a run of span lines starting at start, measured from the leading edge.
     * Left to right it is the width of every line before start; in RL mode it is the width of
     * every line after the last spanned one, start + span - 1.
     */
    public int getSpan(int start, int span, DocumentSource documentSource) {
        if (this.settings.getWritingMode() == WritingMode.RL) {
            return sumAfter(start + span - 1, documentSource);
        }
        return sumBefore(start, documentSource);
    }

    /**
     * Sums entries index + 1 through the end of lengths; e.g. with four lines (entries 0 to 4),
     * start 2 and span 2 give index 3, so only entry 4 is added.
     */
    private int sumAfter(int index, DocumentSource documentSource) {
        int size = this.lengths.size();
        int total = 0;
        while (true) {
            int next = index + 1;
            if (next >= size) {
                return total;
            }
            if (this.lengths.get_Item(next) != null) {
                total += this.lengths.get_Item(next).resolve(documentSource);
            }
            index = next;
        }
    }

    /**
     * Sums entries index - 1 down to 0, where entry 0 is the null placeholder and adds nothing;
     * start 3 adds entries 2 and 1.
     */
    private int sumBefore(int index, DocumentSource documentSource) {
        int total = 0;
        while (true) {
            index = index - 1;
            if (index < 0) {
                return total;
            }
            // Positions past the end of lengths reuse the last entry, matching getLine's reuse of
            // the last line.
            int clamped = index < this.lengths.size() ? index : this.lengths.size() - 1;
            if (this.lengths.get_Item(clamped) != null) {
                total += this.lengths.get_Item(clamped).resolve(documentSource);
            }
        }
    }

    /**
     * Totals lengths 1 through getLineCount; numbers past the end reuse the last entry, so with
     * entries for two lines and a line count of 4, entry 2 is counted three times.
     */
    public int sumLengths(DocumentSource documentSource) {
        int lineCount = getLineCount();
        int total = 0;
        for (int i = 1; i <= lineCount; i++) {
            int clamped = i;
            if (i >= this.lengths.size()) {
                clamped = this.lengths.size() - 1;
            }
            if (this.lengths.get_Item(clamped) != null) {
                total += this.lengths.get_Item(clamped).resolve(documentSource);
            }
        }
        return total;
    }

    /**
     * Sets each line's length from its cells and measure, then scales the lengths toward
     * available. A first pass records the width of each resolvable multi-line cell against every
     * line it covers. A second pass takes the widest single-span cell per line and picks a width
     * by case; lines given a width join scalableLines, while lines that fall back to their measure
     * only add to fixedTotal. The last step shrinks the scalable lines on overflow and can also
     * grow them.
     */
    public void distribute(DocumentSource documentSource, int available, boolean expand) {
        int lineCount = getLineCount();
        int fixedTotal = 0;
        int scalableTotal = 0;
        GenericList scalableLines = new GenericList();
        // Cells already measured; a cell listed by several lines counts only toward the first line
        // that lists it.
        Dictionary3 visited = new Dictionary3();
        // Line number mapped to the resolved width of a multi-line cell covering it; a later cell
        // covering the same line overwrites the earlier width.
        Dictionary3 spannedWidths = new Dictionary3();
        boolean unresolvedSpan = false;
        for (int lineIndex = 1; lineIndex <= lineCount; lineIndex++) {
            if (getLine(lineIndex) == null) {
                continue;
            }
            for (TableCell tableCell : getLine(lineIndex).getCells()) {
                if (tableCell.getColumnSpan() > 1) {
                    int[] resolved = {0};
                    boolean isResolved = tryResolve(tableCell.getBorderStyle(), documentSource, available, false, resolved);
                    int spanWidth = resolved[0];
                    if (isResolved) {
                        for (int spanned = lineIndex; spanned < lineIndex + tableCell.getColumnSpan(); spanned++) {
                            spannedWidths.set_Item(spanned, spanWidth);
                        }
                    } else {
                        // Set when a multi-line cell's width is neither absolute nor a percentage.
                        unresolvedSpan = true;
                    }
                }
            }
        }
        boolean forceScale = false;
        for (int lineIndex = 1; lineIndex <= lineCount; lineIndex++) {
            Line2 line = getLine(lineIndex);
            if (line == null) {
                continue;
            }
            TableCell[] cells = line.getCells();
            int cellWidth = 0;
            boolean widestIsPercent = false;
            for (TableCell tableCell : cells) {
                if (!visited.containsKey(tableCell)) {
                    visited.set_Item(tableCell, true);
                    int[] resolved = {0};
                    // Only single-span cells count. Percentages are skipped when some multi-line
                    // cell was unresolvable and none was resolved, which leaves such lines to
                    // their measure.
                    boolean isResolved = tableCell.getColumnSpan() < 2
                            && tryResolve(tableCell.getBorderStyle(), documentSource, available, spannedWidths.size() == 0 && unresolvedSpan, resolved);
                    int width = resolved[0];
                    if (isResolved) {
                        // The flag follows the cell that last raised the maximum; a tie keeps the
                        // earlier cell's flag.
                        if (width > cellWidth) {
                            widestIsPercent = TypeHelper.isInstance(tableCell.getBorderStyle(), FloatMarker.class);
                        }
                        cellWidth = MathHelper.max(cellWidth, width);
                    }
                }
            }
            // This branch runs when resolved multi-line cells cover more than one line. Lines with
            // a cell width keep it, raised to their minimum, and reset forceScale. Lines without
            // one set forceScale, so the last such line handled decides the flag.
            if (spannedWidths.size() > 1) {
                boolean containsKey = spannedWidths.containsKey(lineIndex);
                if (cellWidth != 0) {
                    forceScale = false;
                    LengthValue measure = line.getMeasure();
                    if (measure != null && measure.getMinimum() > cellWidth) {
                        cellWidth = measure.getMinimum();
                    }
                    line.setLength(LengthFactory.create((double) cellWidth));
                    scalableLines.addItem(line);
                    scalableTotal += line.getLength().resolve(documentSource);
                } else {
                    LengthValue measure = line.getMeasure();
                    if (measure != null) {
                        forceScale = true;
                        // A line covered by a resolved span takes its maximum measure and stays
                        // scalable; an uncovered one reserves its maximum as fixed space.
                        if (containsKey) {
                            line.setLength(LengthFactory.create((double) measure.getMaximum()));
                            scalableLines.addItem(line);
                            scalableTotal += line.getLength().resolve(documentSource);
                        } else {
                            fixedTotal += measure.getMaximum();
                        }
                    }
                }
            } else if (line.getLength().isAbsolute()) {
                int lengthWidth = line.getLength().resolve(documentSource);
                LengthValue measure = line.getMeasure();
                int newWidth = MathHelper.max(lengthWidth, cellWidth);
                if (measure != null && measure.getMinimum() > lengthWidth) {
                    newWidth = measure.getMinimum();
                }
                if (newWidth != lengthWidth) {
                    line.setLength(LengthFactory.create((double) newWidth));
                }
                scalableLines.addItem(line);
                scalableTotal += line.getLength().resolve(documentSource);
            } else if (cellWidth != 0) {
                LengthValue measure = line.getMeasure();
                if (measure != null) {
                    if (widestIsPercent && measure.getMaximum() > cellWidth) {
                        forceScale = true;
                    }
                    if (measure.getMinimum() > cellWidth) {
                        cellWidth = measure.getMinimum();
                    }
                }
                line.setLength(LengthFactory.create((double) cellWidth));
                scalableLines.addItem(line);
                scalableTotal += line.getLength().resolve(documentSource);
            } else {
                // No width at all: the line's minimum measure is reserved outside the scalable
                // set.
                LengthValue measure = line.getMeasure();
                if (measure != null) {
                    fixedTotal += measure.getMinimum();
                }
            }
        }
        if (scalableTotal > 0) {
            if (expand) {
                // When fixed space exists only overflow is corrected, and the scalable lines share
                // what the fixed lines leave; e.g. 500 available, 100 fixed and 800 scalable give
                // a factor of 0.5.
                if (fixedTotal != 0) {
                    if (fixedTotal + scalableTotal > available) {
                        scale(((float) (available - fixedTotal)) / ((float) scalableTotal), (GenericList<Line2>) scalableLines, true);
                    }
                } else {
                    // Counts non-null, non-collapsed slots; a line spanning several slots counts
                    // once per slot, as it appears in scalableLines, so equal counts mean every
                    // visible slot is scalable.
                    int visibleCount = 0;
                    Iterator it = this.lines.iterator();
                    try {
                        while (it.hasNext()) {
                            Line2 next = (Line2) it.next();
                            if (next != null && !next.collapsed) {
                                visibleCount++;
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(it, Disposable.class)) {
                            ((Disposable) it).dispose();
                        }
                    }
                    // Scales to exactly available: down when over, and up only when every visible
                    // slot is scalable.
                    if (scalableTotal > available || (scalableTotal < available && scalableLines.size() == visibleCount)) {
                        scale(((float) available) / ((float) scalableTotal), (GenericList<Line2>) scalableLines, true);
                    }
                }
            } else if (fixedTotal + scalableTotal > available) {
                scale(((float) (available - fixedTotal)) / ((float) scalableTotal), (GenericList<Line2>) scalableLines, false);
            } else if (forceScale) {
                scale(((float) (available - fixedTotal)) / ((float) scalableTotal), (GenericList<Line2>) scalableLines, false);
            }
        }
    }

    /**
     * Multiplies each target's length value by factor and raises any result below its measure
     * minimum to that minimum, summing the added space in excess. With repeat set, the lines that
     * were not raised are scaled again so their total drops by that excess, until no line is
     * raised or none are left. E.g. two lines of 100 at 0.5 become 50 and 50; if the first has
     * minimum 80 it takes 80, excess is 30, and the second is rescaled by (50 - 30) / 50 = 0.4 to
     * 20.
     */
    private void scale(double factor, GenericList<Line2> targets, boolean repeat) {
        GenericList<Line2> unclamped = new GenericList<>();
        double excess = 0.0d;
        double unclampedTotal = 0.0d;
        Iterator it = targets.iterator();
        try {
            while (it.hasNext()) {
                Line2 line2 = (Line2) it.next();
                double width = line2.getLength().getValue() * factor;
                LengthValue measure = line2.getMeasure();
                boolean free = true;
                if (measure != null && measure.getMinimum() > width) {
                    excess += measure.getMinimum() - width;
                    width = measure.getMinimum();
                    free = false;
                }
                if (free) {
                    unclamped.addItem(line2);
                    unclampedTotal += width;
                }
                // Lengths are rewritten before any second pass, which reads these new values.
                line2.setLength(LengthFactory.create(width));
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        if (excess > 0.0d && unclamped.size() > 0 && repeat) {
            scale((unclampedTotal - excess) / unclampedTotal, unclamped, repeat);
        }
    }

    /**
     * Sums the lines whose length is absolute and non-zero; numbers past the slot list repeat the
     * last line.
     */
    public int sumAbsolute(DocumentSource documentSource) {
        int lineCount = getLineCount();
        int i = 1;
        int total = 0;
        while (i <= lineCount) {
            Line2 line = getLine(i);
            if (line.getLength().isAbsolute() && line.getLength().resolve(documentSource) != 0) {
                total += line.getLength().resolve(documentSource);
            }
            i++;
        }
        return total;
    }

    /**
     * True when every line's length is a percentage, including when there are no lines.
     */
    public boolean allPercent(DocumentSource documentSource) {
        int lineCount = getLineCount();
        for (int i = 1; i <= lineCount; i++) {
            if (!TypeHelper.isInstance(getLine(i).getLength(), FloatMarker.class)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each percentage is converted to int before it is added, so the total is a sum of per-line
     * converted values.
     */
    public int sumPercent(DocumentSource documentSource) {
        int total = 0;
        int lineCount = getLineCount();
        for (int i = 1; i <= lineCount; i++) {
            Line2 line = getLine(i);
            if (TypeHelper.isInstance(line.getLength(), FloatMarker.class)) {
                total += TypeHelper.toInt(TypeHelper.tryCast(line.getLength(), FloatMarker.class).getPercent(), 14);
            }
        }
        return total;
    }

    /**
     * True as soon as one line has a non-absolute length or one resolving to zero, which the other
     * methods treat as having no fixed width.
     */
    public boolean hasRelative(DocumentSource documentSource) {
        int lineCount = getLineCount();
        for (int i = 1; i <= lineCount; i++) {
            Line2 line = getLine(i);
            if (!line.getLength().isAbsolute() || line.getLength().resolve(documentSource) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like hasRelative, but percentage lengths do not count, so only lines with no usable size
     * make it true.
     */
    public boolean hasUnsized(DocumentSource documentSource) {
        int lineCount = getLineCount();
        for (int i = 1; i <= lineCount; i++) {
            Line2 line = getLine(i);
            if ((!line.getLength().isAbsolute() || line.getLength().resolve(documentSource) == 0)
                    && !TypeHelper.isInstance(line.getLength(), FloatMarker.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rescales lines to share available in proportion to their current widths. The factor is
     * recomputed per line from what is still unassigned. A line that takes its scaled width
     * removes its width from remainingSum and its new width from remaining. A line whose scaled
     * width does not exceed its minimum keeps its length, and its width stays in remainingSum.
     * E.g. 150 over 100 and 200 gives 0.5 and 50, then 100 / 200 = 0.5 and 100.
     */
    public void shrinkToFit(DocumentSource documentSource, int available) {
        int lineCount = getLineCount();
        int absoluteSum = sumAbsolute(documentSource);
        int remainingSum = absoluteSum;
        int remaining = available;
        for (int i = 1; i <= lineCount; i++) {
            Line2 line = getLine(i);
            double factor = (double) remaining / remainingSum;
            int width = line.getLength().resolve(documentSource);
            int scaled = TypeHelper.toInt(width * factor, 14);
            if (scaled > line.getMeasure().getMinimum()) {
                remainingSum -= width;
                remaining -= scaled;
                line.setLength(LengthFactory.create(scaled, "mpt"));
            }
        }
    }

    /**
     * Measures the width the percentage lines would take without changing any line.
     */
    public int computeTotal(DocumentSource documentSource, int available) {
        return measurePercent(documentSource, available);
    }

    private int measurePercent(DocumentSource documentSource, int available) {
        return distributePercent(documentSource, available, false);
    }

    // Computes the width taken by percentage lines; when apply is set, also assigns the widths.
    private int distributePercent(DocumentSource documentSource, int available, boolean apply) {
        // Lines fall into three groups: percentages, absolute non-zero widths summed in fixedSum,
        // and the rest, whose minimum, preferred and maximum measures are summed.
        GenericList percentLines = new GenericList();
        GenericList otherLines = new GenericList();
        double percentSum = 0.0d;
        double fixedSum = 0.0d;
        int minimumSum = 0;
        int preferredSum = 0;
        int maximumSum = 0;
        double percentWidth = 0.0d;
        int lineCount = getLineCount();
        if (lineCount == 0) {
            return 0;
        }
        for (int i = 0; i < lineCount; i++) {
            Line2 line = getLine(i + 1);
            if (line != null) {
                FloatMarker floatMarker = TypeHelper.tryCast(line.getLength(), FloatMarker.class);
                if (floatMarker == null) {
                    if (line.getLength().isAbsolute() && line.getLength().resolve(documentSource) != 0) {
                        fixedSum += (double) line.getLength().resolve(documentSource);
                    } else {
                        otherLines.addItem(line);
                        LengthValue measure = line.getMeasure();
                        if (measure != null) {
                            minimumSum += measure.getMinimum();
                            preferredSum += measure.getPreferred();
                            maximumSum += measure.getMaximum();
                        }
                    }
                } else {
                    percentLines.addItem(line);
                    percentSum += floatMarker.getPercent();
                    // percentWidth is what the percentages ask of available directly, e.g. 20% of
                    // 1000 is 200.
                    percentWidth += available * floatMarker.getPercent() / 100.0;
                }
            }
        }
        // Returns 0 when there are no percentage lines or they add up to less than 0.1 percent.
        if (percentLines.size() != 0 && !(percentSum < 0.1)) {
            double preferredBound = percentWidth + fixedSum + preferredSum;
            double maximumBound = percentWidth + fixedSum + maximumSum;
            boolean belowPreferred = false;
            double remaining;
            // Chooses what the other lines get: their maximum when everything fits at maximum,
            // their preferred width when it fits only at preferred, otherwise their minimum.
            // remaining is what is left for the percentage lines.
            if (available >= maximumBound) {
                remaining = available - fixedSum - maximumSum;
            } else if (available >= preferredBound && available < maximumBound) {
                remaining = available - fixedSum - preferredSum;
                if (apply) {
                    Iterator it = otherLines.iterator();
                    try {
                        while (it.hasNext()) {
                            Line2 line = (Line2) it.next();
                            line.setLength(LengthFactory.create(line.getMeasure().getPreferred(), "mpt"));
                        }
                    } finally {
                        if (TypeHelper.isInstance(it, Disposable.class)) {
                            ((Disposable) it).dispose();
                        }
                    }
                }
            } else {
                belowPreferred = true;
                remaining = available - fixedSum - minimumSum;
                if (apply) {
                    Iterator it = otherLines.iterator();
                    try {
                        while (it.hasNext()) {
                            Line2 line = (Line2) it.next();
                            // Lines with no minimum take their preferred width, and that width
                            // comes out of remaining; this deduction is made only when apply is
                            // set.
                            if (line.getMeasure().getMinimum() != 0) {
                                line.setLength(LengthFactory.create(line.getMeasure().getMinimum(), "mpt"));
                                continue;
                            }
                            line.setLength(LengthFactory.create(line.getMeasure().getPreferred(), "mpt"));
                            remaining -= (double) line.getMeasure().getPreferred();
                        }
                    } finally {
                        if (TypeHelper.isInstance(it, Disposable.class)) {
                            ((Disposable) it).dispose();
                        }
                    }
                }
            }
            double used = 0.0d;
            Iterator it = percentLines.iterator();
            try {
                while (it.hasNext()) {
                    Line2 line = (Line2) it.next();
                    FloatMarker floatMarker = TypeHelper.tryCast(line.getLength(), FloatMarker.class);
                    if (floatMarker == null) {
                        continue;
                    }
                    // share is this line's part of all percentages, scaled to 100; scaled is that
                    // part of remaining, and direct is the percentage of available. E.g. 20% and
                    // 30% with remaining 700 and 1000 available give shares 40 and 60, scaled 280
                    // and 420, direct 200 and 300, and the smaller values 200 and 300 are used.
                    double share = floatMarker.getPercent() * 100.0 / percentSum;
                    double scaled = remaining * share / 100.0;
                    double direct = available * floatMarker.getPercent() / 100.0;
                    // A share near 100 means this line holds all of the percentage. It takes
                    // direct when that is below remaining, else scaled, and is then raised to its
                    // minimum; lines in the general case below are not raised.
                    if (share > 99.0 && share < 101.0) {
                        double width = direct < remaining ? direct : scaled;
                        if (line.getMeasure().getMinimum() > width) {
                            width = line.getMeasure().getMinimum();
                        }
                        used += width;
                        if (apply) {
                            line.setLength(LengthFactory.create(width, "mpt"));
                        }
                        continue;
                    }
                    double width = MathHelper.min(scaled, direct);
                    used += width;
                    if (apply) {
                        line.setLength(LengthFactory.create(width, "mpt"));
                    }
                }
            } finally {
                if (TypeHelper.isInstance(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
            // When the other lines sit at their minimum and the percentages left space, that space
            // goes to the lines with a minimum in proportion to it; e.g. 100 left over a minimum
            // sum of 50 gives extra 2, so a line with minimum 50 becomes 150.
            if (belowPreferred && apply && remaining > used) {
                double extra = (remaining - used) / minimumSum;
                Iterator it2 = otherLines.iterator();
                try {
                    while (it2.hasNext()) {
                        Line2 line = (Line2) it2.next();
                        if (line.getMeasure().getMinimum() == 0) {
                            continue;
                        }
                        line.setLength(LengthFactory.create(line.getMeasure().getMinimum()
                                + line.getMeasure().getMinimum() * extra, "mpt"));
                    }
                } finally {
                    if (TypeHelper.isInstance(it2, Disposable.class)) {
                        ((Disposable) it2).dispose();
                    }
                }
            }
            // Returns only the width taken by the percentage lines, not by the others.
            return TypeHelper.toInt(used, 14);
        }
        return 0;
    }

    private int lineWidth(DocumentSource documentSource, int index) {
        return lineWidth(documentSource, getLine(index));
    }

    /**
     * An absolute non-zero length counts as it is; otherwise the width is the minimum measure plus
     * 4 per gap, e.g. minimum 30 with gapCount 2 gives 38, and a line with no measure gives 0.
     */
    private int lineWidth(DocumentSource documentSource, Line2 line2) {
        int width = 0;
        if (line2.getLength().isAbsolute() && line2.getLength().resolve(documentSource) != 0) {
            width = line2.getLength().resolve(documentSource);
        } else {
            LengthValue measure = line2.getMeasure();
            if (measure != null) {
                width = measure.getMinimum() + (line2.gapCount * 4);
            }
        }
        return width;
    }

    /**
     * Totals lineWidth from line number start through getLineCount.
     */
    private int sumLineWidths(DocumentSource documentSource, int start) {
        int lineCount = getLineCount();
        int total = 0;
        for (int index = start; index <= lineCount; index++) {
            total += lineWidth(documentSource, index);
        }
        return total;
    }

    /**
     * Counts the lines that are not collapsed, up to getLineCount, and assigns percentage widths
     * only when more than one remains.
     */
    public void adjustLayout(DocumentSource documentSource, int available) {
        int lineCount = getLineCount();
        for (int i = 1; i <= getLineCount(); i++) {
            if (getLine(i).collapsed) {
                lineCount--;
            }
        }
        if (lineCount > 1) {
            distributePercent(documentSource, available, true);
        }
    }
}
