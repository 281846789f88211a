/*
 * Keeps layout elements in lines ordered top to bottom and uses a saved line/item cursor to walk
 * them. addElement finds the line for a new element by baseline or top-edge closeness to each
 * line's first visible item, then places it by X through insertIntoLine, insertAtCurrent and
 * canMerge. Walking with moveToNextItem rewrites shape groups that hold no shapes into EmptyShape
 * and skips every EmptyShape. A cached bounding rectangle grows with each added element, can be
 * rebuilt on demand, and is cleared by commitBounds. Each method that moves the cursor internally
 * first pushes the caller's position and pops it back afterwards.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.core.text.engine.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.DoubleStatistics;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.flags.TypeCast;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

// Holds layout elements grouped into lines, each line ordered by horizontal position.
public class BaseRecord
{
    /**
     * A LinkedList of lines, so each get(i) walks the list and costs time linear in the index.
     */
    private final List<List<Element2>> lines;
    /**
     * Cursor pair; -1 means before the first line or item, so the first moveToNextLine or
     * moveToNextItem lands on index 0.
     */
    private int listIndex;
    private int itemIndex;
    /**
     * Cached union of element bounds; an empty rectangle means no cache, which getLayoutBounds
     * then rebuilds.
     */
    private Rectangle2 bounds;
    /**
     * Holds listIndex and itemIndex pushed in pairs, so calls may nest as long as each save is
     * matched by one restore.
     */
    private final Stack<Integer> savedIndices;

    public BaseRecord() {
        this.lines = new LinkedList<List<Element2>>();
        this.bounds = new Rectangle2();
        this.savedIndices = new Stack<Integer>();
        this.resetIndices();
    }

    /**
     * Returns true only when a whole line was dropped; removing EmptyShape items from a line that
     * still holds other items leaves the result false.
     */
    public boolean removeEmpty() {
        boolean result = false;
        for (int i = 0; i < this.lineCount(); ++i) {
            final List<Element2> eLine = this.lines.get(i);
            for (int j = 0; j < eLine.size(); ++j) {
                final Element2 elem = eLine.get(j);
                if (elem instanceof EmptyShape) {
                    // Decrementing j after a removal makes the next pass check the element that
                    // slid into slot j.
                    eLine.remove(j);
                    --j;
                }
            }
            if (eLine.size() == 0) {
                this.lines.remove(i);
                --i;
                result = true;
            }
        }
        return result;
    }

    /**
     * listIndex goes on first and itemIndex second, so restoreIndices must pop in the reverse
     * order.
     */
    public void saveIndices() {
        this.savedIndices.push(this.listIndex);
        this.savedIndices.push(this.itemIndex);
    }

    public void restoreIndices() {
        this.itemIndex = this.savedIndices.pop();
        this.listIndex = this.savedIndices.pop();
    }

    public void addLine(final List<Element2> source) {
        this.lines.add(source);
    }

    public void addElement(final Element2 source) {
        this.addElement(source, false);
    }

    /**
     * Placement compares the source only with the first visible item of each line, walking from
     * the top line down.
     */
    public void addElement(final Element2 source, final boolean removeWhiteSpace) {
        // The caller's cursor is kept, because the search below starts from the top with a reset
        // cursor and moves it.
        this.saveIndices();
        this.resetIndices();
        boolean created = false;
        while (this.moveToNextLine()) {
            // A line with no visible item cannot be compared against, so it is handed to
            // appendToSingleLine, which either takes the element or drops that line.
            if (!this.moveToNextItem()) {
                created = this.appendToSingleLine(source);
                if (!created) {
                    continue;
                }
                break;
            }
            else {
                final Element2 current = this.lines.get(this.listIndex).get(this.itemIndex);
                // Same line when the positions' Y values are within 0.15 or, unless baseline-only
                // matching is on, the bounds' Y values are within 1.5. Example: source Y 100.1
                // against current Y 100.0 matches; bounds tops 50 and 60 do not.
                if (TextGeometry.isWithin(source.getPosition().getY(), current.getPosition().getY(), 0.15000000596046448) || (!RenderContext2.getInstance().getOptions().useBaselineOnly() && TextGeometry.isWithin(source.getBounds().getY(), current.getBounds().getY(), 1.5))) {
                    // The last flag is true when either the source or the line's first visible
                    // item is a Gap, which changes how equal X positions are handled.
                    this.insertIntoLine(source, removeWhiteSpace, source instanceof Gap || current instanceof Gap);
                    created = true;
                    break;
                }
                // A source that sits lower than this line keeps searching further down.
                if (!(source.getBounds().getY() < current.getBounds().getY())) {
                    continue;
                }
                // The source lies above this line without matching it, so it gets its own line
                // inserted in front, keeping lines sorted from top to bottom.
                final List<Element2> newLine = new LinkedList<Element2>();
                newLine.add(source);
                this.lines.add(this.listIndex, newLine);
                created = true;
                break;
            }
        }
        // Nothing matched and nothing lay below the source, so it becomes a new last line.
        if (!created) {
            this.addNewLine(source);
        }
        // The cache grows even when canMerge folded the source into an existing line.
        this.updateBounds(source);
        this.restoreIndices();
    }

    public void addElements(final List<Element2> elements) {
        for (final Element2 element : elements) {
            this.addElement(element);
        }
    }

    /**
     * Fails on the last line and leaves the cursor unchanged; on success itemIndex is reset so
     * moveToNextItem starts at the line's first item.
     */
    public boolean moveToNextLine() {
        boolean result = false;
        if (this.listIndex < this.lines.size() - 1) {
            result = true;
            ++this.listIndex;
            this.itemIndex = -1;
        }
        return result;
    }

    /**
     * Returns false with no line selected or once the line is exhausted; itemIndex is then left at
     * the line size.
     */
    public boolean moveToNextItem() {
        boolean result = false;
        if (this.listIndex == -1) {
            return result;
        }
        final List<Element2> list = this.lines.get(this.listIndex);
        ++this.itemIndex;
        while (this.itemIndex < list.size()) {
            Element2 item = list.get(this.itemIndex);
            // A shape group holding no shapes is replaced in the list by an invalidated
            // EmptyShape, so later walks and removeEmpty treat it as empty.
            final ShapeGroup group = TypeCast.as(item, ShapeGroup.class);
            if (group != null && group.countShapes() == 0) {
                item = new EmptyShape();
                list.set(this.itemIndex, item);
                item.invalidate();
            }
            // Reads the element back through the cursor, so it sees the replacement just made.
            if (!TypeCast.is(this.currentItem().getElement(), EmptyShape.class)) {
                return true;
            }
            ++this.itemIndex;
        }
        return result;
    }

    /**
     * Picks the line whose first element has the same Y as the element, then removes the element
     * from that line by list equality.
     */
    public void removeElement(final Element2 element) {
        List<Element2> lineContainsElement = null;
        for (int i = 0; i < this.lines.size(); ++i) {
            lineContainsElement = this.lines.get(i);
            if (SingleUtils.equals(element.getPosition().getY(), lineContainsElement.get(0).getPosition().getY())) {
                break;
            }
        }
        if (lineContainsElement != null) {
            lineContainsElement.remove(element);
        }
    }

    public void resetIndices() {
        this.listIndex = -1;
        this.itemIndex = -1;
    }

    public void clearLines() {
        this.lines.clear();
    }

    /**
     * Grows the cache to cover the element's bounds; an empty cache simply takes a copy of them.
     */
    public void updateBounds(final Element2 element) {
        if (this.bounds.isEmpty()) {
            element.getBounds().copyTo(this.bounds);
        }
        else {
            // Width grows before X moves, because the growth uses the old left edge. Example: left
            // 10, width 20, element left 5 gives width 25 and X 5.
            if (element.getBounds().getLeft() < this.bounds.getLeft()) {
                this.bounds.setWidth(this.bounds.getWidth() + this.bounds.getLeft() - element.getBounds().getLeft());
                this.bounds.setX(element.getBounds().getX());
            }
            if (element.getBounds().getRight() > this.bounds.getRight()) {
                this.bounds.setWidth(this.bounds.getWidth() + element.getBounds().getRight() - this.bounds.getRight());
            }
            // Height and Y follow the same order as width and X above.
            if (element.getBounds().getTop() < this.bounds.getTop()) {
                this.bounds.setHeight(this.bounds.getHeight() + this.bounds.getTop() - element.getBounds().getTop());
                this.bounds.setY(element.getBounds().getY());
            }
            if (element.getBounds().getBottom() > this.bounds.getBottom()) {
                this.bounds.setHeight(this.bounds.getHeight() + element.getBounds().getBottom() - this.bounds.getBottom());
            }
        }
    }

    /**
     * Rebuilds the cache from scratch as the union of all elements except EmptyShape, replacing
     * any previous value.
     */
    public void computeBounds() {
        final Rectangle2 b = new Rectangle2();
        for (final List<Element2> line : this.lines) {
            for (final Element2 element : line) {
                final EmptyShape emptyShape = TypeCast.as(element, EmptyShape.class);
                if (emptyShape == null) {
                    // The first counted element is copied even if its own bounds are empty; only
                    // later empty bounds are skipped.
                    if (b.isEmpty()) {
                        element.getBounds().copyTo(b);
                    }
                    else {
                        if (element.getBounds().isEmpty()) {
                            continue;
                        }
                        Rectangle2.union(element.getBounds().copy(), b.copy()).copyTo(b);
                    }
                }
            }
        }
        b.copyTo(this.bounds);
    }

    /**
     * Does nothing when the options ask to preserve spaces.
     */
    public boolean trimSpaces() {
        if (RenderContext2.getInstance().getOptions().isPreserveSpaces()) {
            return false;
        }
        boolean removed = false;
        // Walking lines and items from the end lets removals happen without shifting indices that
        // are still to be visited.
        for (int i = this.lineCount() - 1; i >= 0; --i) {
            final List<Element2> line = this.lineAt(i);
            for (int j = line.size() - 1; j >= 0; --j) {
                // Removes a " " label only from a SingleTextLine whose font TextGeometry reports
                // as resolved, but removes a "\n" label from any element type.
                if ((" ".equals(line.get(j).getLabel()) && line.get(j) instanceof SingleTextLine && TextGeometry.isResolvedFont(((SingleTextLine)line.get(j)).getFontMetrics())) || "\n".equals(line.get(j).getLabel())) {
                    line.remove(j);
                }
            }
            // A line emptied by trimming is dropped so no empty line stays behind.
            if (line.size() == 0) {
                this.lines.remove(i);
            }
            else {
                this.setLine(i, line);
            }
        }
        return removed;
    }

    public void addNewLine(final Element2 source) {
        final List<Element2> newLine = new LinkedList<Element2>();
        newLine.add(source);
        this.lines.add(newLine);
    }

    /**
     * Called during addElement's walk on a line with no visible item. With exactly one line the
     * source is appended to it; otherwise that line is deleted and listIndex steps back so the
     * next moveToNextLine lands on the line that shifted into its place.
     */
    public boolean appendToSingleLine(final Element2 source) {
        final boolean result = this.lines.size() == 1;
        if (result) {
            this.lines.get(this.listIndex).add(source);
        }
        else {
            this.lines.remove(this.listIndex);
            --this.listIndex;
        }
        return result;
    }

    /**
     * Walks the line from the cursor and inserts the source before the first item to its right;
     * ties in X and the case where no item lies further right are settled after the walk.
     */
    private void insertIntoLine(final Element2 source, final boolean removeWhiteSpace, final boolean isImageInLine) {
        boolean isAlreadyAdded = false;
        final List<Element2> iLine = this.lines.get(this.listIndex);
        do {
            final Element2 singleItem = iLine.get(this.itemIndex);
            final TextLine enumerableItem = TypeCast.as(singleItem, TextLine.class);
            // For a TextLine the source goes in front of the whole TextLine if it lies left of any
            // of its parts; otherwise the walk moves on.
            if (enumerableItem != null) {
                for (final ItemWrapper item : enumerableItem) {
                    if (source.getPosition().getX() < item.getElement().getPosition().getX()) {
                        iLine.add(this.itemIndex, source);
                        return;
                    }
                }
            }
            else {
                if (source.getPosition().getX() < singleItem.getPosition().getX()) {
                    iLine.add(this.itemIndex, source);
                    isAlreadyAdded = true;
                    break;
                }
                // Equal X positions need a tie-break so two elements do not share a slot.
                if (TextGeometry.isNearlyEqual(source.getPosition().getX(), singleItem.getPosition().getX())) {
                    // With a Gap involved the source is pushed 0.075 to the right and then
                    // appended at the line end below, not inserted here.
                    if (isImageInLine) {
                        final FloatPoint movedPosition = source.getPosition().copy();
                        movedPosition.setX(movedPosition.getX() + 0.075f);
                        source.setPosition(movedPosition.copy());
                        break;
                    }
                    // An existing item under 1 unit tall facing a source more than ten times
                    // taller is not treated as a tie, so the source is appended at the line end.
                    // Example: heights 0.5 and 6 give a ratio of 12.
                    if (singleItem.getBounds().getHeight() < 1.0f && source.getBounds().getHeight() / singleItem.getBounds().getHeight() > 10.0f) {
                        break;
                    }
                    // insertAtCurrent may leave the line unchanged; the flag is set here either
                    // way, so the source is then not appended.
                    this.insertOrdered(source);
                    isAlreadyAdded = true;
                    break;
                }
            }
        } while (this.moveToNextItem());
        if (!isAlreadyAdded) {
            boolean wasMerged = false;
            // With whitespace removal requested, a SingleTextLine source may be folded into the
            // line's last SingleTextLine instead of being appended.
            if (removeWhiteSpace) {
                final SingleTextLine a = TypeCast.as(iLine.get(iLine.size() - 1), SingleTextLine.class);
                final SingleTextLine b = TypeCast.as(source, SingleTextLine.class);
                if (a != null && b != null) {
                    wasMerged = this.canMerge(a, b);
                }
                // The merged text now lives in the existing line, so the source's own bounds are
                // cleared.
                if (wasMerged) {
                    b.clearBounds();
                }
            }
            if (!wasMerged) {
                iLine.add(source);
            }
        }
    }

    /**
     * Two nulls count as the same font and one null does not; otherwise family name, style, size
     * and variant must all match.
     */
    public static boolean sameFont(final TextFont first, final TextFont second) {
        boolean result;
        if (first == null || second == null) {
            result = (first == second);
        }
        else {
            result = (StringUtils.areEqual(first.getFamily().getName(), second.getFamily().getName()) && first.getStyle() == second.getStyle() && first.getSize() == second.getSize() && first.getVariant() == second.getVariant());
        }
        return result;
    }

    /**
     * Tests whether the first rectangle, enlarged by a margin, overlaps the second. Both inputs
     * are copied, so neither caller rectangle changes.
     */
    public static boolean intersectsInflated(final Rectangle2 firstBound, final Rectangle2 secondBound, final TextFont font) {
        final Rectangle2 inflated = firstBound.copy();
        // The margin is 0.5 without a font; with one it is the smaller of 10% of the font size and
        // 40% of the first rectangle's width. Example: size 12 and width 2 give min(1.2, 0.8) =
        // 0.8.
        float inflationPointSize = 0.5f;
        if (font != null) {
            inflationPointSize = font.getSize() * 0.1f;
            if (inflationPointSize < firstBound.getWidth() * 0.4f) {
                inflationPointSize = inflationPointSize;
            }
            else {
                inflationPointSize = firstBound.getWidth() * 0.4f;
            }
        }
        inflated.inflate(inflationPointSize, inflationPointSize);
        return inflated.intersectsWith(secondBound.copy());
    }

    /**
     * A true result means addingLine has already been merged into existedLine through mergeWith.
     */
    public boolean canMerge(final SingleTextLine existedLine, final SingleTextLine addingLine) {
        // Some combinations of merge mode, layout mode and the preserve-spaces option turn merging
        // off before any geometry is checked.
        if (((RenderContext2.getInstance().getOptions().getMergeMode() == 1 || RenderContext2.getInstance().getOptions().isPreserveSpaces()) && RenderContext2.getInstance().getOptions().getLayoutMode() == 0) || (RenderContext2.getInstance().getOptions().getMergeMode() == 0 && RenderContext2.getInstance().getOptions().getLayoutMode() == 1)) {
            return false;
        }
        boolean result = false;
        // Merging requires equal fonts, text styles and scales, a gap from the existing right edge
        // to the new left edge below one space width, and a particular result from the two
        // inflated-intersection tests.
        if (sameFont(existedLine.getFontMetricsCopy(), addingLine.getFontMetricsCopy()) && existedLine.getTextStyle() == addingLine.getTextStyle() && addingLine.getBounds().getLeft() - existedLine.getBounds().getRight() < TextGeometry.getSpaceWidth(existedLine.getFontMetricsCopy()) && (!intersectsInflated(existedLine.getBounds().copy(), addingLine.getBounds().copy(), existedLine.getFontMetricsCopy()) || intersectsInflated(addingLine.getBounds().copy(), existedLine.getBounds().copy(), existedLine.getFontMetricsCopy())) && SingleUtils.equals(addingLine.getScale7(), existedLine.getScale7())) {
            if (RenderContext2.getInstance().getOptions().getMergeMode() == 1 && RenderContext2.getInstance().getOptions().getLayoutMode() == 0 && (!ConnectionState.areEqual(existedLine.getSource().getIdentifier(), addingLine.getSource().getIdentifier()) || !SingleUtils.equals(existedLine.getOverflowHeight(), addingLine.getOverflowHeight()))) {
                return false;
            }
            if (RenderContext2.getInstance().getOptions().getMergeMode() == 0 && RenderContext2.getInstance().getOptions().getLayoutMode() == 0) {
                return false;
            }
            existedLine.mergeWith(addingLine);
            result = true;
        }
        return result;
    }

    public void insertOrdered(final Element2 source) {
        this.insertAtCurrent(source);
    }

    /**
     * While the source's X ties with the item under the cursor, the source is nudged 0.01 right
     * and the cursor advances; the source is then inserted at the cursor, which is the line end if
     * the walk ran out.
     */
    public void insertAtCurrent(final Element2 source) {
        if (this.canJoinCurrent(source)) {
            while (TextGeometry.isNearlyEqual(source.getPosition().getX(), this.currentItem().getElement().getPosition().getX())) {
                source.setPosition(new FloatPoint(source.getPosition().getX() + 0.01f, source.getPosition().getY()).copy());
                if (!this.moveToNextItem()) {
                    break;
                }
            }
            // When canJoinCurrent rejects the source, this insert is skipped and the line is left
            // unchanged.
            this.lines.get(this.listIndex).add(this.itemIndex, source);
        }
    }

    /**
     * Rejects text groupings, shape groups, and any element whose label equals that of the item
     * under the cursor.
     */
    public boolean canJoinCurrent(final Element2 other) {
        return !(other instanceof BasicTextGrouping) && !(other instanceof ShapeGroup) && !StringUtils.areEqual(this.currentItem().getElement().getLabel(), other.getLabel());
    }

    public List<Element2> lineAt(final int index) {
        return this.lines.get(index);
    }

    public void setLine(final int lineIndex, final List<Element2> value) {
        this.lines.set(lineIndex, value);
    }

    /**
     * A fresh wrapper holding the cursor's indices at this moment; it does not follow later cursor
     * moves.
     */
    public ItemWrapper currentItem() {
        return new ItemWrapper(this.listIndex, this.itemIndex, this);
    }

    public int lineCount() {
        return this.lines.size();
    }

    /**
     * Rebuilds the cache only when it is empty, by walking the visible items; that walk also turns
     * empty shape groups into EmptyShape.
     */
    public Rectangle2 getLayoutBounds() {
        if (this.bounds.isEmpty()) {
            this.saveIndices();
            this.resetIndices();
            while (this.moveToNextLine()) {
                while (this.moveToNextItem()) {
                    this.updateBounds(this.currentItem().getElement());
                }
            }
            this.restoreIndices();
        }
        return this.bounds;
    }

    /**
     * Empties the cache, so the next getLayoutBounds call rebuilds it.
     */
    public void commitBounds() {
        Rectangle2.EMPTY.copyTo(this.bounds);
    }

    /**
     * Scores the tight horizontal spacing between neighbours on the same line; the result is 0
     * when no such pair exists.
     */
    public double computeSpacingScore() {
        final List<Double> list = new LinkedList<Double>();
        for (int i = 0; i < this.lineCount(); ++i) {
            final List<Element2> line = this.lines.get(i);
            if (line.size() > 1) {
                for (int j = 1; j < line.size(); ++j) {
                    final Element2 current = line.get(j - 1);
                    final Element2 element = line.get(j);
                    final double distance = TextGeometry.horizontalDistance(current, element);
                    // Only gaps under 1.0 count, so wide gaps between separate words or columns do
                    // not affect the score.
                    if (distance < 1.0) {
                        list.add(distance);
                    }
                }
            }
        }
        double avg = 0.0;
        double stdDev = 0.0;
        if (list.size() != 0) {
            final double[] refAvg = { 0.0 };
            final double[] refStdDev = { 0.0 };
            DoubleStatistics.meanAndStdDev(list, refAvg, refStdDev);
            avg = refAvg[0];
            stdDev = refStdDev[0];
        }
        // Mean plus roughly 1.8 standard deviations of the collected gaps, as computed by
        // DoubleStatistics.
        return avg + 1.7999999523162842 * stdDev;
    }
}
