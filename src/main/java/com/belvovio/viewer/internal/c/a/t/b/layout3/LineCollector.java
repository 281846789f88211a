/*
 * Groups sweep items into lines, each a list ordered left to right, with lines kept top to bottom
 * by bounds Y when filled through insert. A shared cursor (lineIndex, elementIndex) drives both
 * insertion and traversal: advanceLine and advanceElement move it, getCursor snapshots it as a
 * LineCursor, and pushState/popState save and restore it so insertMerged and getBounds leave the
 * caller's position intact. Placement compares Y to choose a line and X to choose a slot,
 * optionally merging neighbouring text items through tryMerge. A cached bounding rectangle grows
 * with each insert and is rebuilt lazily when empty.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.core.rendering.text.engine.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.Statistics;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shapes4.Clip;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class LineCollector {

    /**
     * Drops items labelled "\n" and TextItems labelled " " whose glyph
     * LayoutGeometry.hasSpaceGlyph accepts, then deletes lines left empty; both loops run backward
     * so a removal only shifts indices already visited. Nothing changes when the
     * preserve-whitespace option is on.
     */
    public boolean removeBlanks() {
        if (RenderContext2.getInstance().getOptions().isPreserveWhitespace())
            return false;
        boolean flag = false;

        for (int i = this.getLineCount() - 1; i >= 0; --i) {
            List<SweepItem> line = this.getLine(i);

            for (int j = line.size() - 1; j >= 0; --j) {
                if (" ".equals(line.get(j).getLabel()) && line.get(j) instanceof TextItem &&
                        LayoutGeometry.hasSpaceGlyph(((TextItem) line.get(j)).getGlyph()) ||
                        "\n".equals(line.get(j).getLabel()))
                    line.remove(j);
            }

            if (line.size() == 0)
                this.lines.remove(i);
            else
                this.setLine(i, line);
        }

        return flag;
    }

    private final List<List<SweepItem>> lines;

    /**
     * Cursor position, both -1 before the first advance; advanceLine resets elementIndex to -1 so
     * the next advanceElement starts at element 0.
     */
    private int lineIndex;
    private int elementIndex;
    private FloatRectangle bounds;

    /**
     * Saved cursors as pairs pushed line first, element second, so pushState and popState calls
     * must pair up.
     */
    private final Stack<Integer> stateStack;

    public LineCollector() {
        this.lines = new LinkedList<List<SweepItem>>();

        this.bounds = new FloatRectangle();
        this.stateStack = new Stack<Integer>();
        this.resetIndices();
    }

    /**
     * Deletes every NullSweepItem, then any line left empty; j-- and i-- step back after a removal
     * so nothing is skipped. Returns true only when a whole line was removed, not when spacers
     * alone were.
     */
    public boolean removeSpacers() {
        boolean flag = false;

        for (int i = 0; i < this.getLineCount(); i++) {
            List<SweepItem> line = this.lines.get(i);

            for (int j = 0; j < line.size(); j++) {
                if (line.get(j) instanceof NullSweepItem) {
                    line.remove(j);
                    j--;
                }
            }

            if (line.size() == 0) {
                this.lines.remove(i);
                flag = true;
                i--;

            }
        }

        return flag;
    }

    public void pushState() {
        this.stateStack.push(lineIndex);
        this.stateStack.push(elementIndex);

    }

    public void popState() {
        this.elementIndex = stateStack.pop().intValue();
        this.lineIndex = stateStack.pop().intValue();
    }

    public void addLine(final List<SweepItem> line) {
        this.lines.add(line);
    }

    public void insert(SweepItem item) {
        this.insertMerged(item, false);
    }

    /**
     * Scans lines from the top, each from its first non-spacer element. Origin Ys within 0.15, or
     * with strict detection off bounds Ys within 1.5, put item on that line via placeElement;
     * otherwise item opens a new line above the current one if its bounds Y is smaller, or the
     * scan moves on. Example: origin Ys 100.0 and 100.5 fail the first test, yet bounds Ys 98.0
     * and 99.0 still match under 1.5. flag1 enables merging into the line's last text item.
     */
    public void insertMerged(SweepItem item, boolean flag1) {
        this.pushState();

        boolean placed = false;
        this.resetIndices();
        while (this.advanceLine()) {
            // No non-spacer element here: tryAppend appends (sole line) or deletes the line and
            // steps back, and continue re-examines the index the next line now occupies.
            if (!this.advanceElement()) {
                placed = this.tryAppend(item);
                if (!placed)
                    continue;
            } else {
                SweepItem selectedElem = this.lines.get(lineIndex).get(elementIndex);

                // A PageElement2 on either side makes placeElement nudge an X tie rather than
                // place at the cursor.
                boolean flag = item instanceof PageElement2 || selectedElem instanceof PageElement2;
                if (!LayoutGeometry.approxEquals(item.getOrigin().getY(), selectedElem.getOrigin().getY(), 0.15000000596046448) &&
                        (RenderContext2.getInstance().getOptions().isStrictLineDetection() ||
                                !LayoutGeometry.approxEquals(item.getBounds().getY(), selectedElem.getBounds().getY(), 1.5))) {
                    if (item.getBounds().getY() < selectedElem.getBounds().getY()) {
                        LinkedList row = new LinkedList();
                        row.add(item);
                        this.lines.add(this.lineIndex, row);
                        placed = true;
                    } else
                        continue;
                } else {
                    this.placeElement(item, flag1, flag);
                    placed = true;
                }
            }
            break;
        }

        // Item lies below every line, or there were no lines: it becomes a new bottom line.
        if (!placed)
            this.addNewLine(item);
        this.updateBounds(item);
        this.popState();
    }

    public void insertAll(final List<SweepItem> items) {
        for (SweepItem item : items)
            this.insert(item);
    }

    public boolean advanceLine() {
        boolean flag = lineIndex < lines.size() - 1;
        if (flag) {
            ++lineIndex;
            elementIndex = -1;
        }
        return flag;
    }

    // Moves to the next non-spacer element; empty groups are replaced by spacers on the way.
    public boolean advanceElement() {
        boolean flag = false;
        // With no current line (-1) nothing moves and false is returned. When the scan runs out,
        // elementIndex equals the line size, so placeBeforeCursor's insert there appends.
        if (lineIndex != -1) {
            List<SweepItem> items = lines.get(lineIndex);
            for (elementIndex += 1; elementIndex < items.size(); ++elementIndex) {

                SweepItem sweepItem = items.get(elementIndex);

                if (sweepItem instanceof GroupElement && ((GroupElement) sweepItem).countItems() == 0) {
                    SweepItem spacers = new NullSweepItem();

                    items.set(elementIndex, spacers);

                    spacers.reset();
                }

                if (!TypeHelper.isInstanceOf(this.getCursor().getElement(), NullSweepItem.class)) {
                    return true;
                }
            }
        }
        return flag;
    }

    /**
     * Targets the first line whose first item's origin Y equals element's per
     * SingleUtils.equalsValue; List.remove drops the first equal entry.
     */
    public void removeElement(SweepItem element) {
        List<SweepItem> line = null;

        for (int i = 0; i < lines.size(); i++) {
            line = lines.get(i);

            if (line.size() > 0 && SingleUtils.equalsValue(element.getOrigin().getY(),
                    line.get(0).getOrigin().getY())) {
                break;
            }
        }

        if (line != null) {
            line.remove(element);

        }

    }

    public void resetIndices() {
        elementIndex = lineIndex = -1;
    }

    public void clear() {
        this.lines.clear();
    }

    /**
     * Grows the cached bounds edge by edge to enclose element. Example: bounds at left 10, width
     * 20 (right 30) and an element at left 5 give width 20 + 10 - 5 = 25 and X 5, keeping the
     * right edge at 30.
     */
    public void updateBounds(final SweepItem element) {

        if (bounds.isEmpty()) {
            element.getBounds().copyTo(bounds);
        } else {

            if (element.getBounds().getLeft() < bounds.getLeft()) {
                bounds.setWidth(bounds.getWidth() +
                        bounds.getLeft() - element.getBounds().getLeft());
                bounds.setX(element.getBounds().getX());
            }

            if (element.getBounds().getRight() > bounds.getRight()) {

                bounds.setWidth(bounds.getWidth() + element.
                        getBounds().getRight() - bounds.getRight());
            }

            if (element.getBounds().getTop() < bounds.getTop()) {
                bounds.setHeight(bounds.getHeight() +
                        bounds.getTop() - element.getBounds().getTop());
                bounds.setY(element.getBounds().getY());
            }

            if (element.getBounds().getBottom() > bounds.getBottom())
                bounds.setHeight(bounds.getHeight() +
                        element.getBounds().getBottom() - bounds.getBottom());
        }
    }

    /**
     * Rebuilds bounds as the union of all non-spacer items; after the first, items with empty
     * bounds are left out of the union.
     */
    public void recomputeBounds() {
        FloatRectangle region = new FloatRectangle();

        for (final List<SweepItem> items : lines) {
            for (SweepItem item : items) {
                if (item instanceof NullSweepItem)
                    continue;

                if (region.isEmpty()) {
                    item.getBounds().copyTo(region);
                } else if (!item.getBounds().isEmpty()) {
                    FloatRectangle.union(item.getBounds().copy(), region.copy()).
                            copyTo(region);
                }
            }
        }

        region.copyTo(bounds);
    }

    /**
     * Walks the current line from the cursor and inserts element before the first item with a
     * greater origin X, comparing against each part for a TextLine. An approxEquals X tie goes to
     * the branches below. If nothing takes the element it goes at the line end, first trying a
     * merge into the line's last TextItem when shouldMerge is set.
     */
    private void placeElement(SweepItem element, boolean shouldMerge, boolean considerEncoding) {
        boolean inserted = false;
        List<SweepItem> line = this.lines.get(this.lineIndex);

        do {
            SweepItem item = line.get(this.elementIndex);

            TextLine textLine = TypeHelper.coerce(item, TextLine.class);

            if (textLine != null) {

                for (LineCursor part : textLine) {
                    if (element.getOrigin().getX() < part.getElement().getOrigin().getX()) {
                        line.add(this.elementIndex, element);
                        return;
                    }
                }

            } else if (element.getOrigin().getX() < item.getOrigin().getX()) {
                line.add(this.elementIndex, element);
                inserted = true;
                break;
            } else if (LayoutGeometry.approxEquals(element.getOrigin().getX(), item.getOrigin().getX())) {
                // Nudged 0.075 right, the element then skips this slot and goes through the
                // merge/append step below.
                if (considerEncoding) {
                    FloatPoint point = element.getOrigin().copy();

                    point.setX(point.getX() + 0.075f);
                    element.setOrigin(point.copy());
                } else if (item.getBounds().getHeight() < 1f && element.getBounds().getHeight() / item.getBounds().getHeight() > 10f) {
                    break;
                } else {
                    // placeAtCursor adds nothing when isCompatible rejects the element; inserted
                    // is set either way.
                    this.placeAtCursor(element);
                    inserted = true;
                }
                break;
            }
        } while (this.advanceElement());

        if (!inserted) {

            boolean isMerged = false;
            if (shouldMerge) {
                TextItem first = TypeHelper.coerce(line.get(line.size() - 1), TextItem.class);

                TextItem second = TypeHelper.coerce(element, TextItem.class);

                if (first != null && second != null)
                    isMerged = this.tryMerge(first, second);

                if (isMerged) {
                    second.dispose();
                }
            }

            if (!isMerged)
                line.add(element);
        }
    }

    /**
     * Fonts match when family name, style, size and charset agree; if either is null they match
     * only when both are.
     */
    public static boolean isSameFormat(FontRequest a, FontRequest b) {
        return !(a == null || b == null) ? StringUtils.areEqual(a.getFamily().getName(), b.getFamily().getName()) && a.getStyle() == b.getStyle() &&
                (a.getSize() == b.getSize() && a.getCharset() == b.getCharset()) : a == b;
    }

    /**
     * Tests whether otherRect fits inside rect inflated by a margin of 10% of the font size,
     * capped at 40% of rect's width, or 0.5 without a font. Example: size 12 on a width-20 box
     * gives min(1.2, 8) = 1.2; on a width-2 box the cap gives 0.8.
     */
    public static boolean overlaps(FloatRectangle rect, FloatRectangle otherRect, FontRequest font) {
        FloatRectangle copy = rect.copy();

        float i = 0.5f;
        if (font != null) {
            i = font.getSize() * 0.1f;
            i = i < rect.getWidth() * 0.4f ? i : rect.getWidth() * 0.4f;
        }

        copy.inflate(i, i);
        return copy.containsRect(otherRect.copy());

    }

    /**
     * Folds second into first when the merge and grouping options allow, both share font,
     * rendering mode and rotation, the gap from first's right edge to second's left is under one
     * space width, and second is not inside first's padded box unless first is also inside
     * second's. Example: right 50, left 52, space width 3 give gap 2, close enough; overlapping
     * boxes give a negative gap and pass too.
     */
    public boolean tryMerge(final TextItem first, final TextItem second) {
        if ((RenderContext2.getInstance().getOptions().getMergeMode() == 1 ||
                RenderContext2.getInstance().getOptions().isPreserveWhitespace()) &&
                RenderContext2.getInstance().getOptions().getGroupingMode() == 0
                || (RenderContext2.getInstance().getOptions().getMergeMode() == 0 &&
                RenderContext2.getInstance().getOptions().getGroupingMode() == 1))
            return false;

        boolean flag = false;


        if (isSameFormat(first.getFont(), second.getFont()) && first.getRenderingMode() == second.getRenderingMode() &&
                second.getBounds().getLeft() - first.getBounds().getRight() < LayoutGeometry.spaceWidth(first.getFont()) &&
                (!overlaps(first.getBounds().copy(), second.getBounds().copy(), first.getFont()) ||
                        overlaps(second.getBounds().copy(),
                                first.getBounds().copy(), first.getFont()))
                && SingleUtils.equalsValue(second.getRotation(), first.getRotation())) {
            if (RenderContext2.getInstance().getOptions().getMergeMode() == 1 &&
                    RenderContext2.getInstance().getOptions().getGroupingMode() == 0 && (!Clip.areEqual(first.getGraphicsState().getClip(),
                    second.getGraphicsState().getClip()) || !SingleUtils.equalsValue(first.getCharSpacing(),
                    second.getCharSpacing())))
                return false;
            else if (RenderContext2.getInstance().getOptions().getMergeMode() == 0 &&
                    RenderContext2.getInstance().getOptions().getGroupingMode() == 0)
                return false;

            first.merge(second);
            flag = true;
        }

        return flag;
    }

    public void placeAtCursor(SweepItem item) {
        placeBeforeCursor(item);
    }

    /**
     * Does nothing for spacers, groups, or an element labelled like the cursor element; otherwise
     * inserts at elementIndex.
     */
    public void placeBeforeCursor(SweepItem element) {
        if (!this.isCompatible(element))
            return;

        // Nudges the element right while it shares an X with the cursor element.
        while (LayoutGeometry.approxEquals(element.getOrigin().getX(), this.getCursor().getElement().getOrigin().getX())) {

            FloatPoint p = element.getOrigin();
            element.setOrigin(new FloatPoint(p.getX() + 0.01f, p.getY()).copy());
            if (!this.advanceElement()) {
                break;
            }
        }

        lines.get(lineIndex).add(elementIndex, element);
    }

    /**
     * With a single line the item is appended. Otherwise the current line, found holding no
     * non-spacer element, is deleted and lineIndex steps back so the next advanceLine lands on the
     * line that slid into its place.
     */
    public boolean tryAppend(SweepItem item) {
        boolean isAppended = this.lines.size() == 1;
        if (isAppended) {
            this.lines.get(lineIndex).add(item);
        } else {
            this.lines.remove(lineIndex);
            --this.lineIndex;
        }
        return isAppended;
    }

    public boolean isCompatible(SweepItem bm) {
        return !(bm instanceof SpacerItem) && !(bm instanceof GroupElement)
                && !StringUtils.areEqual(this.getCursor().getElement().getLabel(), bm.getLabel());
    }

    public List<SweepItem> getLine(int row) {
        return lines.get(row);
    }

    public void setLine(int row, List<SweepItem> items) {
        this.lines.set(row, items);
    }

    public LineCursor getCursor() {
        return new LineCursor(lineIndex, elementIndex, this);

    }

    public int getLineCount() {
        return this.lines.size();
    }

    /**
     * When the cache is empty, rebuilds it by walking every non-spacer element with the shared
     * cursor, saved and restored around the walk; advanceElement also turns empty groups into
     * spacers on the way.
     */
    public FloatRectangle getBounds() {
        if (this.bounds.isEmpty()) {
            this.pushState();
            this.resetIndices();

            while (this.advanceLine()) {

                while (this.advanceElement())
                    this.updateBounds(this.getCursor().getElement());

            }
            this.popState();
        }
        return this.bounds;
    }

    /**
     * Resets the cache to FloatRectangle.Empty so the next getBounds rebuilds it.
     */
    public void applyBounds() {
        FloatRectangle.Empty.copyTo(this.bounds);

    }

    public void addNewLine(final SweepItem item) {
        LinkedList<SweepItem> line = new LinkedList<SweepItem>();
        line.add(item);
        this.lines.add(line);
    }

    /**
     * Gathers box distances between neighbours within each line, keeping those under 1.0, and
     * returns their mean plus 1.8 standard deviations, or 0 with none. Example: mean 0.3 and
     * deviation 0.1 give 0.3 + 0.18 = 0.48.
     */
    public double getSpacingScore() {
        List<Double> source = new LinkedList<Double>();

        for (int i = 0; i < this.getLineCount(); i++) {
            List<SweepItem> line = this.lines.get(i);

            if (line.size() > 1) {
                for (int j = 1; j < line.size(); j++) {
                    double spacing = LayoutGeometry.boxRectDistance(line.get(j - 1), line.get(j));

                    if (spacing < 1.0) {
                        source.add(spacing);
                    }
                }
            }
        }

        double[] average = new double[1];
        double[] standardDeviation = new double[1];

        average[0] = 0;
        standardDeviation[0] = 0;

        if (source.size() != 0)
            Statistics.computeMeanAndDeviation(source, average, standardDeviation);
        return (average[0] + 1.8f * standardDeviation[0]);

    }

}
