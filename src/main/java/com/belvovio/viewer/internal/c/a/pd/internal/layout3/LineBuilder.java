/*
 * Sorts layout elements into horizontal lines, each a linked list of elements, and walks them with
 * a line and element cursor. addElement scans the lines from the top and compares the new element
 * with the first live element of each line. The element joins the first line that is close enough
 * in y, goes in as a new line before the first line that lies lower, or becomes a new last line.
 * Inside a line, insertElement orders elements by offset x and may merge neighbouring text pieces
 * through tryMerge. Methods that move the cursor internally wrap their work in savePosition and
 * restorePosition, so the caller's cursor survives.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.layoututil.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.layoututil.SpacingStatistics;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class LineBuilder
{
    /**
     * One inner list per line; after addElement, lines are ordered by ascending bounds y and
     * elements within a line mostly by offset x.
     */
    private final List<List<LayoutElement>> lines;
    /**
     * Cursor pair; -1 means before the first line or element, and moveToNextLine resets
     * elementIndex to -1.
     */
    private int lineIndex;
    private int elementIndex;
    /**
     * Cached extent of the added elements, grown by updateBounds and rebuilt lazily by getBounds
     * while it is empty.
     */
    private Rectangle2 bounds;
    /**
     * Holds cursor snapshots as pairs: line index pushed first, element index second, so
     * restorePosition must pop in reverse.
     */
    private final Stack<Integer> savedPositions;
    private static final boolean DEBUG = false;
    private static final String SPACE = " ";
    private static final String NEWLINE = "\n";
    private static final float SPACE_TOLERANCE = 0.15f;
    
    public LineBuilder() {
        this.lines = new LinkedList<List<LayoutElement>>();
        this.bounds = new Rectangle2();
        this.savedPositions = new Stack<Integer>();
        this.resetPosition();
    }
    
    /**
     * Drops detached elements from every line, then any line left empty; the result is true only
     * when a whole line was removed, not when elements alone were removed.
     */
    public boolean removeEmptyLines() {
        boolean changed = false;
        for (int i = 0; i < this.getLineCount(); ++i) {
            final List<LayoutElement> line = this.lines.get(i);
            for (int j = 0; j < line.size(); ++j) {
                final LayoutElement element = line.get(j);
                if (element != null && element.isDetached()) {
                    line.remove(j);
                    // Stepping j back keeps the element that slid into slot j from being skipped;
                    // the same holds for i at the line level.
                    --j;
                }
            }
            if (line.size() == 0) {
                this.lines.remove(i);
                --i;
                changed = true;
            }
        }
        return changed;
    }
    
    public void savePosition() {
        this.savedPositions.push(this.lineIndex);
        this.savedPositions.push(this.elementIndex);
    }
    
    public void restorePosition() {
        this.elementIndex = this.savedPositions.pop();
        this.lineIndex = this.savedPositions.pop();
    }
    
    public void addLine(final List<LayoutElement> line) {
        this.lines.add(line);
    }
    
    public void addElement(final LayoutElement v) {
        this.addElement(v, false);
    }
    
    public void addElement(final LayoutElement elem, final boolean isMergeConscious) {
        final ExportSettings exportSettings = ThreadContext.getInstance().getSettings();
        final boolean isSinglePage = exportSettings.isSinglePage();
        // The scan below moves the cursor, so the caller's position is saved here and restored
        // once the bounds are updated.
        this.savePosition();
        boolean added = false;
        this.resetPosition();
        while (this.moveToNextLine()) {
            if (!this.moveToNextElement()) {
                // A line with no live element is handled by appendToLine, which either takes the
                // element or deletes that line and steps the cursor back.
                if (added = this.appendToLine(elem)) {
                    break;
                }
                continue;
            }
            else {
                final LayoutElement currElem = this.lines.get(this.lineIndex).get(this.elementIndex);
                // Allowed difference in bounds y: 1.5 by default, or a third of the spacing for a
                // one-character separator; for example, a spacing of 6 gives 1.98.
                float threshold = 1.5f;
                if ((elem.getLabel()).length() == 1 && ExportHelper.isSeparator(elem.getLabel().charAt(0))) {
                    threshold = elem.getSpacing() * 0.33f;
                }
                // Same baseline, or (unless single page) close enough vertically: join the existing line
                if (GeometryUtil.nearlyEqual(elem.getOffset().getY(), currElem.getOffset().getY(), 0.15000000596046448) || (!isSinglePage && GeometryUtil.nearlyEqual(elem.getBounds().getY(), currElem.getBounds().getY(), threshold))) {
                    // The last argument is true when either element is a picture; insertElement
                    // then nudges instead of placing at the cursor.
                    this.insertElement(elem, isMergeConscious, elem instanceof PictureElement || currElem instanceof PictureElement);
                    added = true;
                    break;
                }
                // The new element is higher than this line and matched no earlier line, so it gets
                // its own line inserted before this one, which keeps lines ordered by y.
                if (elem.getBounds().getY() < currElem.getBounds().getY()) {
                    final List<LayoutElement> line = new LinkedList<LayoutElement>();
                    line.add(elem);
                    this.lines.add(this.lineIndex, line);
                    added = true;
                    break;
                }
                continue;
            }
        }
        // No existing line accepted the element, so it starts a new line at the bottom.
        if (!added) {
            this.addNewLine(elem);
        }
        this.updateBounds(elem);
        this.restorePosition();
    }
    
    public void addElements(final List<LayoutElement> elements) {
        for (final LayoutElement item : elements) {
            this.addElement(item);
        }
    }
    
    /**
     * Stops at the last line and leaves the cursor unchanged; on an empty builder it returns false
     * straight from the reset position.
     */
    public boolean moveToNextLine() {
        if (this.lineIndex < this.lines.size() - 1) {
            ++this.lineIndex;
            this.elementIndex = -1;
            return true;
        }
        return false;
    }
    
    /**
     * Advances to the next element that is not detached and not an empty group, and returns false
     * when the line runs out with elementIndex equal to the line size. With no current line it
     * returns false without moving.
     */
    public boolean moveToNextElement() {
        if (this.lineIndex != -1) {
            final List<LayoutElement> line = this.lines.get(this.lineIndex);
            ++this.elementIndex;
            for (int len = line.size(); this.elementIndex < len; ++this.elementIndex) {
                final LayoutElement e = line.get(this.elementIndex);
                final ElementGroup grp = e.asContainer();
                if (grp != null && grp.countElements() == 0) {
                    // Empty groups are replaced by a placeholder and skipped
                    final LayoutElement deletedItem = new DeletedTextGrouping();
                    line.set(this.elementIndex, deletedItem);
                    deletedItem.refresh();
                }
                else if (!e.isDetached()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Picks the first line whose leading element has the same offset x as elem; if none matches,
     * the loop leaves line on the last line scanned, and the removal is tried there.
     */
    public void removeElement(final LayoutElement elem) {
        List<LayoutElement> line = null;
        for (int i = 0; i < this.lines.size(); ++i) {
            line = this.lines.get(i);
            if (line.size() > 0 && FloatHelper.areEqual(elem.getOffset().getX(), line.get(0).getOffset().getX())) {
                break;
            }
        }
        if (line != null) {
            line.remove(elem);
        }
    }
    
    public void resetPosition() {
        this.lineIndex = -1;
        this.elementIndex = -1;
    }
    
    public void clearLines() {
        this.lines.clear();
    }
    
    public void updateBounds(final LayoutElement elem) {
        if (this.bounds.isEmpty()) {
            elem.getBounds().unionWith(this.bounds);
        }
        else {
            // Each side grows independently. For example, with bounds x 10 and width 20 (right 30)
            // and an element whose left is 5, the width becomes 20 + 10 - 5 = 25 and x becomes 5,
            // so the right edge stays at 30.
            if (elem.getBounds().getLeft() < this.bounds.getLeft()) {
                this.bounds.setWidth(this.bounds.getWidth() + this.bounds.getLeft() - elem.getBounds().getLeft());
                this.bounds.setX(elem.getBounds().getX());
            }
            if (elem.getBounds().getRight() > this.bounds.getRight()) {
                this.bounds.setWidth(this.bounds.getWidth() + elem.getBounds().getRight() - this.bounds.getRight());
            }
            if (elem.getBounds().getTop() < this.bounds.getTop()) {
                this.bounds.setHeight(this.bounds.getHeight() + this.bounds.getTop() - elem.getBounds().getTop());
                this.bounds.setTop(elem.getBounds().getY());
            }
            if (elem.getBounds().getBottom() > this.bounds.getBottom()) {
                this.bounds.setHeight(this.bounds.getHeight() + elem.getBounds().getBottom() - this.bounds.getBottom());
            }
        }
    }
    
    public void alignLines() {
        final Rectangle2 r = new Rectangle2();
        for (final List<LayoutElement> line : this.lines) {
            for (final LayoutElement elem : line) {
                // Placeholders left by moveToNextElement are not counted, and neither are elements
                // with empty bounds.
                if (elem instanceof DeletedTextGrouping) {
                    continue;
                }
                if (r.isEmpty()) {
                    elem.getBounds().unionWith(r);
                    continue;
                }
                if (!elem.getBounds().isEmpty()) {
                    Rectangle2.union(elem.getBounds().copy(), r.copy()).unionWith(r);
                }
            }
        }
        r.unionWith(this.bounds);
    }
    
    public void addNewLine(final LayoutElement elem) {
        final List<LayoutElement> line = new LinkedList<LayoutElement>();
        line.add(elem);
        this.lines.add(line);
    }
    
    /**
     * Called only when the current line has no live element. With exactly one line in total, the
     * element is appended to it and the result is true. Otherwise the line is removed and
     * lineIndex steps back, so the next moveToNextLine lands on the line that shifted into its
     * slot.
     */
    public boolean appendToLine(final LayoutElement elem) {
        final boolean firstLine = this.lines.size() == 1;
        if (firstLine) {
            this.lines.get(this.lineIndex).add(elem);
        }
        else {
            this.lines.remove(this.lineIndex);
            --this.lineIndex;
        }
        return firstLine;
    }
    
    /**
     * Expects the cursor on the first live element of the target line and walks on from there,
     * inserting before the first element that starts further right. isNumberedList is true when a
     * picture is involved.
     */
    private void insertElement(final LayoutElement elem, final boolean isMergeConscious, final boolean isNumberedList) {
        boolean added = false;
        final List<LayoutElement> line = this.lines.get(this.lineIndex);
        do {
            final LayoutElement v = line.get(this.elementIndex);
            final Iterable<ItemReference> e = v.asFragment();
            // For a fragment element, elem goes in front of the whole fragment as soon as any of
            // its parts starts right of elem.
            if (e != null) {
                for (final ItemReference frag : e) {
                    if (elem.getOffset().getX() < frag.getElement().getOffset().getX()) {
                        line.add(this.elementIndex, elem);
                        return;
                    }
                }
            }
            else {
                if (elem.getOffset().getX() < v.getOffset().getX()) {
                    line.add(this.elementIndex, elem);
                    added = true;
                    break;
                }
                if (GeometryUtil.nearlyEqual(elem.getOffset().getX(), v.getOffset().getX())) {
                    // A picture with the same x is shifted 0.075 to the right and not inserted
                    // here; because added stays false, it is appended or merged at the end of the
                    // line below.
                    if (isNumberedList) {
                        final PointF2 loc = elem.getOffset().copy();
                        loc.setX(loc.getX() + 0.075f);
                        elem.setOffset(loc.copy());
                        break;
                    }
                    // A tiny neighbour under 1 unit tall next to an element more than ten times
                    // taller is not treated as a twin; for example, heights 0.5 and 6 give a ratio
                    // of 12, so elem goes to the end of the line.
                    if (v.getBounds().getHeight() < 1.0f && elem.getBounds().getHeight() / v.getBounds().getHeight() > 10.0f) {
                        break;
                    }
                    this.insertAtCursor(elem);
                    added = true;
                    break;
                }
            }
        } while (this.moveToNextElement());
        // Nothing to the right took the element, so it belongs at the end of the line. When
        // merging is requested and both it and the last element are text pieces, it may be
        // absorbed into that last piece, and its own bounds are then cleared instead of being
        // added.
        if (!added) {
            boolean merged = false;
            if (isMergeConscious) {
                final TextPiece prev = TypeHelper.as(line.get(line.size() - 1), TextPiece.class);
                final TextPiece curr = TypeHelper.as(elem, TextPiece.class);
                if (prev != null && curr != null) {
                    merged = this.tryMerge(prev, curr);
                }
                if (merged) {
                    curr.clearBounds();
                }
            }
            if (!merged) {
                line.add(elem);
            }
        }
    }
    
    /**
     * Two nulls count as the same font and a single null as different; otherwise the font name,
     * style, size and weight must all match.
     */
    public static boolean isSameFont(final DrRectangle current, final DrRectangle prev) {
        if (current == null || prev == null) {
            return current == prev;
        }
        return StringHelper.equals(current.getFont().getName(), prev.getFont().getName()) && current.getStyle() == prev.getStyle() && current.getSize() == prev.getSize() && current.getWeight() == prev.getWeight();
    }
    
    /**
     * Grows a copy of r1 on every side by k, the smaller of a tenth of the font size and 0.4 of
     * r1's width, or by 0.5 without metrics. For example, size 12 and width 2 give min(1.2, 0.8) =
     * 0.8. The grown box is then tested against r2.
     */
    public static boolean overlaps(final Rectangle2 r1, final Rectangle2 r2, final DrRectangle metrics) {
        final Rectangle2 dr = r1.copy();
        float k = 0.5f;
        if (metrics != null) {
            final float tempSizeK = metrics.getSize() * 0.1f;
            if (tempSizeK < r1.getWidth() * 0.4f) {
                k = tempSizeK;
            }
            else {
                k = r1.getWidth() * 0.4f;
            }
        }
        dr.inflate(k, k);
        return dr.intersects(r2.copy());
    }
    
    /**
     * Merges only pieces with the same font, wrap flag and scale factor whose gap is narrower than
     * one space of prev's font. The overlap test blocks the case where prev's grown box reaches
     * cur but cur's grown box does not reach prev. The page layout and offset settings tested here
     * veto the merge in the listed combinations. On success prev absorbs cur through mergeWith.
     */
    public boolean tryMerge(final TextPiece prev, final TextPiece cur) {
        final ExportSettings settings = ThreadContext.getInstance().getSettings();
        if ((settings.getPageLayout() == 1 || settings.isClipped()) && settings.getOffset() == 0) {
            return false;
        }
        if (settings.getPageLayout() == 0 && settings.getOffset() == 1) {
            return false;
        }
        boolean isMerged = false;
        if (isSameFont(prev.getFontMetrics(), cur.getFontMetrics()) && prev.isWrapped() == cur.isWrapped() && cur.getBounds().getLeft() - prev.getBounds().getRight() < GeometryUtil.spaceWidth(prev.getFontMetrics()) && (!overlaps(prev.getBounds().copy(), cur.getBounds().copy(), prev.getFontMetrics()) || overlaps(cur.getBounds().copy(), prev.getBounds().copy(), prev.getFontMetrics())) && FloatHelper.areEqual(cur.getScaleFactor(), prev.getScaleFactor())) {
            if (settings.getPageLayout() == 1 && settings.getOffset() == 0 && (!Destination2.isSameBounds(prev.getSource().getBounds(), cur.getSource().getBounds()) || !FloatHelper.areEqual(prev.getSize(), cur.getSize()))) {
                return false;
            }
            if (settings.getPageLayout() == 0 && settings.getOffset() == 0) {
                return false;
            }
            prev.mergeWith(cur);
            isMerged = true;
        }
        return isMerged;
    }
    
    public void insertAtCursor(final LayoutElement elem) {
        this.placeElement(elem);
    }
    
    /**
     * Skips the element when canPlace refuses it; otherwise it bumps the element's x by 0.01 for
     * each following element that shares its x and inserts at the first element that does not. For
     * example, elem at x 10 with the cursor at x 10 and the next element at x 20 becomes x 10.01
     * and goes in before the x 20 element. At the line's end elementIndex equals the size, so add
     * appends.
     */
    public void placeElement(final LayoutElement elem) {
        if (!this.canPlace(elem)) {
            return;
        }
        // Nudge the element right while it shares its x with the element under the cursor
        while (GeometryUtil.nearlyEqual(elem.getOffset().getX(), this.currentElement().getOffset().getX())) {
            elem.setOffset(new PointF2(elem.getOffset().getX() + 0.01f, elem.getOffset().getY()).copy());
            if (!this.moveToNextElement()) {
                break;
            }
        }
        this.lines.get(this.lineIndex).add(this.elementIndex, elem);
    }
    
    public boolean canPlace(final LayoutElement elem) {
        // Groups are never placed at the cursor, nor is an element whose label equals the current
        // element's label.
        return !(elem instanceof BasicTextGrouping) && !(elem instanceof ElementGroup) && !StringHelper.equals(this.currentElement().getLabel(), elem.getLabel());
    }
    
    public List<LayoutElement> getLine(final int index) {
        return this.lines.get(index);
    }
    
    public void setLine(final int index, final List<LayoutElement> value) {
        this.lines.set(index, value);
    }
    
    /**
     * Snapshot of the current cursor indices bound to this builder.
     */
    public ItemReference getCursor() {
        return new ItemReference(this.lineIndex, this.elementIndex, this);
    }
    
    /**
     * Valid only while the cursor sits on an element, such as after moveToNextElement has returned
     * true.
     */
    public LayoutElement currentElement() {
        return this.lines.get(this.lineIndex).get(this.elementIndex);
    }
    
    public int getLineCount() {
        return this.lines.size();
    }
    
    public Rectangle2 getBounds() {
        // An empty cache is rebuilt from every live element with the cursor preserved; a non-empty
        // cache is returned as it stands.
        if (this.bounds.isEmpty()) {
            this.savePosition();
            this.resetPosition();
            while (this.moveToNextLine()) {
                while (this.moveToNextElement()) {
                    this.updateBounds(this.currentElement());
                }
            }
            this.restorePosition();
        }
        return this.bounds;
    }
    
    public void flushBounds() {
        Rectangle2.getEmpty().unionWith(this.bounds);
    }
    
    /**
     * Collects gaps between neighbours within each line, keeping only gaps under 1.0, and returns
     * mean plus 1.8 standard deviations; for example, a mean of 0.2 and a deviation of 0.1 give
     * 0.38. With no such gaps the score is 0.
     */
    public double computeSpacingScore() {
        final List<Double> spacings = new LinkedList<Double>();
        for (int i = 0; i < this.getLineCount(); ++i) {
            final List<LayoutElement> line = this.lines.get(i);
            if (line.size() > 1) {
                for (int j = 1; j < line.size(); ++j) {
                    final double dist = GeometryUtil.distance(line.get(j - 1), line.get(j));
                    if (dist < 1.0) {
                        spacings.add(dist);
                    }
                }
            }
        }
        double mu = 0.0;
        double sig = 0.0;
        if (spacings.size() != 0) {
            final double[] muBox = { 0.0 };
            final double[] sigBox = { 0.0 };
            // computeStats writes the mean and deviation through these one-element arrays.
            SpacingStatistics.computeStats(spacings, muBox, sigBox);
            mu = muBox[0];
            sig = sigBox[0];
        }
        return mu + 1.7999999523162842 * sig;
    }
    
    public boolean removeSpaces() {
        final boolean markAsChanged = false;
        if (ThreadContext.getInstance().getSettings().isClipped()) {
            return false;
        }
        // Walking both loops backwards lets removals happen without shifting entries still to be
        // visited.
        for (int i = this.getLineCount() - 1; i >= 0; --i) {
            final List<LayoutElement> line = this.getLine(i);
            for (int j = line.size() - 1; j >= 0; --j) {
                // Removes single-space text pieces whose font GeometryUtil.isBlank accepts and
                // every newline element of any kind.
                if ((" ".equals(line.get(j).getLabel()) && line.get(j) instanceof TextPiece && GeometryUtil.isBlank(((TextPiece)line.get(j)).getFont())) || "\n".equals(line.get(j).getLabel())) {
                    line.remove(j);
                }
            }
            if (line.size() == 0) {
                this.lines.remove(i);
            }
            else {
                this.setLine(i, line);
            }
        }
        return markAsChanged;
    }
}
