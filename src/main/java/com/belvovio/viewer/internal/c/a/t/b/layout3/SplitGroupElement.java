/*
 * Turns a group of laid-out items into a tree of PageElements backed by LayoutAreas, cutting along
 * the axis chosen by the horizontal flag. buildSplit prunes empty children and merges axis-aligned
 * neighbours into group children. It then walks the items sorted along the axis: gaps between
 * consecutive items become separator areas, PageElements are attached directly or wrapped, and
 * other items become new part pages through addSplitPart. addSplitPart may instead append an item
 * to the previous part when the two overlap horizontally. Text line groups are split further and
 * regrouped before they are placed.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.core.engine.model.impl.areas.Corner;
import com.belvovio.viewer.internal.core.engine.model.impl.areas.LayoutArea;
import com.belvovio.viewer.internal.core.engine.model.impl.areas.RectangleCorners;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.c.a.t.b.merge.ElementGrouper;
import com.belvovio.viewer.internal.c.a.t.b.merge.LineGrouper;
import com.belvovio.viewer.internal.c.a.t.b.merge.PageLayoutEngine;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;
import java.util.List;

public class SplitGroupElement extends GroupElement {
    
    /**
     * When true, items are ordered and separated along x; otherwise along y.
     */
    private boolean horizontal;
    
    /**
     * Part page from the last addSplitPart call that made a new part; later items overlapping it
     * horizontally by more than 1 are appended to it.
     */
    private PageElement lastSplit = null;
    
    /**
     * Exposed through the getter and setter; nothing in this class reads it.
     */
    private TextLayoutBuilder splitOwner = null;
    
    public SplitGroupElement(boolean horizontal) {
        this.horizontal = horizontal;
    }
    
    /**
     * The root area gets the opposite orientation flag to this group's, while part and separator
     * areas get this group's own flag.
     */
    public PageElement buildSplit() {
        pruneEmpty();

        LayoutArea layArea = createSplitArea(getBounds().copy(), !isHorizontal());
        PageElement splitPage = new PageElement(layArea);

        mergeAlignedItems();

        FloatRectangle last = FloatRectangle.Empty.copy();
        // Items are sorted with key 3 or 1, ascending false, depending on orientation; the list is
        // the shared cached instance from getSections.
        ItemList sect = this.isHorizontal() ? getSections(3, false) : getSections(1, false);

        for (LineCursor cur : sect) {
            // last is Empty only before the first item, so no separator comes before it.
            // Horizontal example: a previous right edge of 100 and a current left edge of 120 give
            // delta 20 and a separator spanning x 100 to 120 over the full group height.
            if (FloatRectangle.differs(last, FloatRectangle.Empty.copy())) {
                float delta = this.isHorizontal() ?
                    cur.getElement().getBounds().getLeft() - last.getRight() :
                    cur.getElement().getBounds().getTop() - last.getBottom();

                if (delta > 0) {
                    LayoutArea nullLay = createSplitArea(
                        (this.isHorizontal() ?
                            new FloatRectangle(last.getRight(), getBounds().getTop(), delta, getBounds().getHeight()) :
                            new FloatRectangle(getBounds().getLeft(), last.getBottom(), getBounds().getWidth(), delta).copy()).copy(),
                            this.isHorizontal()
                    );
                    nullLay.setSeparator(true);
                    nullLay.setRoot(false);
                    PageElement nullPage = new PageElement(nullLay);
                    layArea.addArea(nullLay);
                    splitPage.addChild((SweepItem) nullPage);
                }
            }

            // Recorded before branching, so the next gap is measured from this item's far edge.
            cur.getElement().getBounds().copyTo(last);
            if (cur.getElement() instanceof PageElement) {
                PageElement tocp = (PageElement) cur.getElement();

                // A PageElement whose separator flag differs from the root area's is attached as
                // it is; otherwise it is wrapped in an intermediate part area.
                if (layArea.isSeparator() != tocp.getLayoutArea().isSeparator()) {
                    splitPage.addChild((SweepItem) tocp);
                    layArea.addArea(tocp.getLayoutArea());
                } else {
                    splitPage.addChild((SweepItem) wrapSplit(tocp, layArea));
                }
            } else {
                addSplitPart(cur, splitPage, layArea);
            }

        }

        // The result takes this group's parent; this group itself is not detached.
        splitPage.setParent(getParent());
        return splitPage;
    }


    /**
     * Builds a non-root area with this group's orientation around tocp's bounds, registers it
     * under the parent area, and nests tocp and its area inside it.
     */
    private PageElement wrapSplit(PageElement tocp, LayoutArea parSplitLay) {
        
        LayoutArea incLay = createSplitArea(tocp.getBounds().copy(), this.isHorizontal());
        incLay.setRoot(false);
        PageElement incSplitPage = new PageElement(incLay);
        parSplitLay.addArea(incLay);
        incSplitPage.addChild((SweepItem) tocp);
        incLay.addArea(tocp.getLayoutArea());
        return incSplitPage;
    }

    
    /**
     * In horizontal mode the candidates come from findAbove with previous 0.5 and dy 0; in
     * vertical mode from findNextInRow with previous 0 and dy 0.5. Candidates move into the
     * current item only when it is a GroupElement, and their slots here are marked as spacers.
     * PageElements are skipped as targets.
     */
    private void mergeAlignedItems() {
        for (LineCursor cur : this) {
            if (cur.getElement() instanceof PageElement) {
                continue;
            }

            ItemList col = this.isHorizontal() ?
                findAbove(cur, 0.5F, 0.0F) :
                findNextInRow(cur, 0.0F, 0.5F);

            col = filterByAxis(cur, this.isHorizontal(), col);

            if (!col.isEmpty()) {
                GroupElement gr = TypeHelper.coerce((Object) cur.getElement(), GroupElement.class);
                if (gr != null) {
                    for (LineCursor ite : col) {
                        gr.addChild(ite.getElement());
                        ite.setSpacer();
                    }
                }
            }
        }
    }

    /**
     * Keeps the candidates for which the axis test is false.
     */
    private static ItemList filterByAxis(LineCursor cur, boolean horizontal, ItemList col) {
        ItemList res = new ItemList();
        for (LineCursor ite : col) {
            boolean secheck = horizontal ?
                LayoutGeometry.isNotHorizontal(ite.getElement(), cur.getElement()) :
                LayoutGeometry.isNotVertical(ite.getElement(), cur.getElement());

            if (!secheck) {
                res.addItem(ite);
            }
        }
        return res;
    }

    /**
     * Mutates and returns bounds, stretching it over the group's full height and top when
     * horizontal, or its full width and left otherwise.
     */
    private FloatRectangle adjustBounds(FloatRectangle bounds) {
        if (this.isHorizontal()) {
            bounds.setHeight(getBounds().getHeight());
            bounds.setLocation(new FloatPoint(bounds.getLocation().getX(), getBounds().getLocation().getY()));
        } else {
            bounds.setWidth(getBounds().getWidth());
            bounds.setLocation(new FloatPoint(getBounds().getLocation().getX(), bounds.getLocation().getY()));
        }
        return bounds;
    }

    /**
     * Pieces from LineGrouper go into a temporary builder before PageLayoutEngine reads it. The
     * engine's results are appended, ElementGrouper combines them, and every resulting element is
     * moved into tgt.
     */
    private static void collectSplitItems(TextLineGroup src, GroupElement tgt) {
        List<TextLineGroup> tlg2 = LineGrouper.splitSegmentsRecursive(src, false, false);

        TextLayoutBuilder sltb = new TextLayoutBuilder();
        for (TextLineGroup spl : tlg2) {
            sltb.addChild((SweepItem) spl);
        }
        sltb.addChildren(new PageLayoutEngine(sltb).getResultElements());

        ElementGrouper.combineLayout(sltb);
        for (LineCursor splitCur : sltb) {
            tgt.addChild(splitCur.getElement());
        }
    }

    /**
     * Only x extents count, because r2 is projected onto r1's vertical band. Example: r1 spanning
     * x 0 to 50 and r2 spanning x 40 to 100 give 10.
     */
    private static float overlapWidth(FloatRectangle r1, FloatRectangle r2) {
        FloatRectangle ovr = FloatRectangle.intersect(
            r1.copy(),
            new FloatRectangle(r2.getX(), r1.getY(), r2.getWidth(), r1.getHeight())
        );
        return ovr.copy().getWidth();
    }

    private void addSplitPart(LineCursor cur, PageElement splitPage, LayoutArea layArea) {
        
        // Horizontal overlap is measured in both orientations, and merging treats the element as
        // an iterable of cursors.
        if (lastSplit != null && overlapWidth(lastSplit.getBounds().copy(), cur.getElement().getBounds().copy()) > 1) {
            for (LineCursor itm : (Iterable<LineCursor>) (Iterable) cur.getElement()) {
                lastSplit.addChild(itm.getElement());
            }
        } else {
            // The new part spans the group's full cross extent. A text line group is split and
            // regrouped; a nested SplitGroupElement has each text child split that way and its
            // other children added as they are; any other element is added whole.
            LayoutArea csplitLay = createSplitArea(
                adjustBounds(cur.getElement().getBounds().copy()).copy().copy(),
                this.isHorizontal());

            csplitLay.setRoot(false);
            PageElement nsplitPage = new PageElement(csplitLay);
            layArea.addArea(csplitLay);

            if (cur.getElement() instanceof TextLineGroup) {
                TextLineGroup tlg = (TextLineGroup) cur.getElement();
                collectSplitItems(tlg, nsplitPage);
            } else if (cur.getElement() instanceof SplitGroupElement) {
                SplitGroupElement stl = (SplitGroupElement) cur.getElement();
                Iterator iterator = stl.iteratorFromEnd();
                while (iterator.hasNext()) {
                    LineCursor sp = (LineCursor) iterator.next();
                    TextLineGroup splTlg = TypeHelper.coerce((Object) sp.getElement(), TextLineGroup.class);
                    if (splTlg != null) {
                        collectSplitItems(splTlg, nsplitPage);
                    } else {
                        nsplitPage.addChild(sp.getElement());
                    }
                }
            } else {
                nsplitPage.addChild(cur.getElement());
            }

            splitPage.addChild((SweepItem) nsplitPage);
            lastSplit = nsplitPage;
        }
    }

    /**
     * Passes the four corners starting at index 3, then 0, 1 and 2, along with the orientation
     * flag.
     */
    private static LayoutArea createSplitArea(FloatRectangle bounds, boolean horizontal) {
        
        Corner[] cells = new RectangleCorners(bounds.copy()).getCorners();
        return new LayoutArea(cells[3], cells[0], cells[1], cells[2], horizontal);
    }

    
    public boolean isHorizontal() {
        return horizontal;
    }

    /**
     * False for vertical groups; otherwise true when any item's aspect ratio is below 1.3.
     */
    public boolean hasItemBelowAspect() {
        boolean isVertical = false;
        if (this.isHorizontal()) {
            for (LineCursor cur : this) {
                if (LayoutGeometry.aspectRatio(cur.getElement()) < 1.3F) {
                    isVertical = true;
                    break;
                }
            }
        }
        return isVertical;
    }

    /**
     * False for vertical groups; for horizontal ones, true when no item's aspect ratio exceeds
     * 1.3, including when the group is empty.
     */
    public boolean allItemsWithinAspect() {
        boolean isHorizontal = true;
        if (this.isHorizontal()) {
            for (LineCursor cur : this) {
                if (LayoutGeometry.aspectRatio(cur.getElement()) > 1.3F) {
                    isHorizontal = false;
                    break;
                }
            }
        } else {
            isHorizontal = false;
        }

        return isHorizontal;
    }

    public TextLayoutBuilder getSplitOwner() {
        return splitOwner;
    }

    public void setSplitOwner(TextLayoutBuilder splitOwner) {
        this.splitOwner = splitOwner;
    }

}
