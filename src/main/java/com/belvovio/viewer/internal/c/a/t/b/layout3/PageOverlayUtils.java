/*
 * Builds overlay nodes from page items in a scene tree. addItemBorders indexes each item whose
 * bounds resolve to exactly one rectangle in a TreeBuilder and builds it before any query. For
 * each edge of each item, it then looks for a same-coloured neighbour on another page covering a
 * thin strip outside that edge, and adds a filled clip rectangle there. addSelectionBorders
 * queries a caller-supplied tree with every item's rectangles and accumulates covered areas into
 * each text item's clip. Once more than 80% of a text item is covered, it marks the item selected
 * and inserts a copy of its run into the covering item's group.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.core.engine.rendering.graphics.arrays.StringHelper;
import com.belvovio.viewer.internal.core.engine.rendering.graphics.util.ElementList;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.core.engine.rendering.graphics.util.collections7.PairOperandsB;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing.support.MatrixConverter;
import com.belvovio.viewer.internal.drawing10.ClipRegion;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.core.engine.rendering.graphics.paint4.GradientFill;
import com.belvovio.viewer.internal.core.engine.rendering.graphics.paint4.GradientStop;
import com.belvovio.viewer.internal.paint4.Operand;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.paint4.SolidBrush2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shapes4.CompositeNode;
import com.belvovio.viewer.internal.core.engine.rendering.graphics.shapes4.Container2;
import com.belvovio.viewer.internal.shapes4.Node2;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.shapes4.TextRun;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PageOverlayUtils {
    /**
     * Puts the node's solid colour in color[0]. A non-null paint is checked second, so its
     * coercion result overwrites whatever the font's paint source gave. Returns false, leaving
     * color[0] as EMPTY, when the chosen source does not coerce to a SolidBrush2.
     */
    private static boolean tryGetColor(TextNode annotation, OperandFlags[] color) {
        color[0] = OperandFlags.EMPTY;

        SolidBrush2 style = null;
        if (annotation.getFont() != null && annotation.getFont().getPaintSource() != null)
            style = TypeHelper.coerce(annotation.getFont().getPaintSource(), SolidBrush2.class);

        if (annotation.getPaint() != null)
            style = TypeHelper.coerce(annotation.getPaint(), SolidBrush2.class);


        if (style != null) {
            color[0] = style.getColor();
            return true;
        }
        return false;
    }

    /**
     * Returns false when either node has no solid colour, so two uncoloured nodes never count as
     * matching. The one-slot array serves as the out parameter for both calls, which is why color1
     * is read before the second call overwrites the slot.
     */
    private static boolean haveSameColor(TextNode lhs, TextNode rhs) {
        OperandFlags color1, color2;
        OperandFlags[] boxedValue = new OperandFlags[]{null};
        boolean tempVar = !tryGetColor(lhs, boxedValue);
        color1 = boxedValue[0];

        if (tempVar)
            return false;
        if (!tryGetColor(rhs, boxedValue))
            return false;
        color2 = boxedValue[0];

        return color1.equals(color2);
    }

    public static void addItemBorders(CompositeNode parent, VersionedList<PageItem> pageItems) {
        TreeBuilder tree3 = new TreeBuilder();
        VersionedList<TreeBuilder.Item> keys = new VersionedList<TreeBuilder.Item>();
        Iterator iterator = pageItems.iterate();
        while (iterator.hasNext()) {
            PageItem pageItem = (PageItem) iterator.next();
            // An item whose region splits into several rectangles, or none, stays out of the tree:
            // it gets no borders and is never found as a neighbour.
            FloatRectangle[] entryKeys = pageItem.getBounds().toRectangles(new Matrix2());
            if (entryKeys.length != 1) {
                continue;
            }
            TreeBuilder.Item key2 = new TreeBuilder.Item(entryKeys[0].copy(), pageItem);
            keys.addItem(key2);
        }

        tree3.build(keys);

        // All border outlines from every item go under this one new group, appended to parent.
        StyledGroup bordersNode = new StyledGroup();
        parent.addChild(bordersNode);
        Iterator keyIterator = keys.iterate();
        while (keyIterator.hasNext()) {
            TreeBuilder.Item targetItem = (TreeBuilder.Item) keyIterator.next();
            PageItem item = TypeHelper.coerce(targetItem.getValue(), PageItem.class);
            if (item == null) {
                continue;
            }

            FloatRectangle region = targetItem.getBounds().copy();
            // For the top edge at T, the search strip spans T-0.1 to T+1.9 and the thin strip lies
            // just outside, from T-1 to T. The inner clip strip spans T+0.5 to T+1.5, and the
            // drawn band spans T-0.5 to T+1, inset 0.25 at each end.
            float borderSize = 0.1F;
            float borderOffset = 0.5F;

            // Top edge. For example, region (0,100,50,h) gives search (0,99.9,50,2), thin
            // (0,99,50,1), inner (0,100.5,50,1) and band LTRB (0.25,99.5,49.75,101).
            addBorderSegments(bordersNode, tree3, item, true,
                    new FloatRectangle(region.getLeft(),
                            region.getTop() - borderSize,
                            region.getWidth(), 2.0F),
                    new FloatRectangle(region.getLeft(),
                            region.getTop() - 1.0F,
                            region.getWidth(), 1.0F),
                    new FloatRectangle(region.getLeft(),
                            region.getTop() + borderOffset,
                            region.getWidth(), 1.0F),
                    FloatRectangle.fromLTRB(
                            region.getLeft() + .25F,
                            region.getTop() - borderOffset,
                            region.getRight() - .25F,
                            region.getTop() + 1.0F).copy(),
                    OperandFlags.TOP_EDGE);

            // Bottom edge at B mirrors the top edge: search B-1.9 to B+0.1, thin B to B+1 just
            // below, inner B-1.5 to B-0.5, and band B-1 to B+0.5.
            addBorderSegments(bordersNode, tree3, item, true,
                    new FloatRectangle(region.getLeft(),
                            region.getBottom() - 2.0F + borderSize,
                            region.getWidth(), 2.0F),
                    new FloatRectangle(region.getLeft(),
                            region.getBottom(),
                            region.getWidth(), 1.0F),
                    new FloatRectangle(region.getLeft(),
                            region.getBottom() - borderOffset - 1.0F,
                            region.getWidth(), 1.0F),
                    FloatRectangle.fromLTRB(
                            region.getLeft() + .25F,
                            region.getBottom() - 1,
                            region.getRight() - .25F,
                            region.getBottom() + borderOffset).copy(),
                    OperandFlags.BOTTOM_EDGE);


            // Left edge at L: search L-0.1 to L+1.9, thin L-1 to L just outside, inner L+1.5 to
            // L+2.5, and band L-0.5 to L+1, inset 0.25 from top and bottom.
            addBorderSegments(bordersNode, tree3, item, false,
                    new FloatRectangle(region.getLeft() - borderSize,
                            region.getTop(),
                            2.0F, region.getHeight()),
                    new FloatRectangle(region.getLeft() - 1.0F,
                            region.getTop(),
                            1.0F, region.getHeight()),
                    new FloatRectangle(region.getLeft() + 1.5F,
                            region.getTop(),
                            1.0F, region.getHeight()),
                    FloatRectangle.fromLTRB(
                            region.getLeft() - borderOffset,
                            region.getTop() + .25F,
                            region.getLeft() + 1.0F,
                            region.getBottom() - .25F).copy(),
                    OperandFlags.LEFT_EDGE);

            // Right edge at R: search R-1.9 to R+0.1, thin R to R+1 just outside, inner R-1.5 to
            // R-0.5, and band R-1 to R+0.5.
            addBorderSegments(bordersNode, tree3, item, false,
                    new FloatRectangle(region.getRight() - 2.0F + borderSize,
                            region.getTop(),
                            2.0F, region.getHeight()),
                    new FloatRectangle(region.getRight(),
                            region.getTop(),
                            1.0F, region.getHeight()),
                    new FloatRectangle(region.getRight() - borderOffset - 1.0F,
                            region.getTop(),
                            1.0F, region.getHeight()),
                    FloatRectangle.fromLTRB(region.getRight() - 1.0F,
                            region.getTop() + .25F,
                            region.getRight() + borderOffset,
                            region.getBottom() - .25F).copy(),
                    OperandFlags.RIGHT_EDGE);
        }

    }


    /**
     * Draws border pieces along one edge of current. For each neighbour, ordered from the highest
     * page number down, it requires a matching colour and coverage of the thin outer strip. It
     * rejects a neighbour that also reaches the inner strip and keeps the band trimmed to the
     * neighbour's span when that band is large enough.
     */
    private static void addBorderSegments(CompositeNode parent, TreeBuilder tree, PageItem current,
                                          boolean horizontal,
                                          FloatRectangle entriesSearchRect, FloatRectangle thinRect, FloatRectangle clipRect,
                                          FloatRectangle clipRect2, OperandFlags borderColor) {
        // Index 0 matches how addItemBorders admits items, keeping only those whose bounds give
        // exactly one rectangle.
        FloatRectangle currentRect = current.getBounds().toRectangles(new Matrix2())[0].copy();
        // && binds tighter than ||, so width under 2 ends every edge, while height under 2 ends
        // only horizontal edges.
        if (horizontal && currentRect.getHeight() < 2
                || currentRect.getWidth() < 2)
            return;

        ElementList<PageItem> entries = new ElementList();
        tree.placeItems(entriesSearchRect.copy(), entries);

        // The comparator returns -1 when the left page number is larger, so higher page numbers
        // are seen first.
        entries.sort(new PageNumberComparator());

        for (Object entry : entries) {
            PageItem it = (PageItem) entry;
            if (it.getPageNumber() == current.getPageNumber()) {
                continue;
            }
            // The first neighbour with a different or missing colour ends the scan, so items on
            // lower pages after it get no segment on this edge.
            if (!haveSameColor(current.getAnnotation(), it.getAnnotation())) {
                break;
            }


            FloatRectangle thisRect = it.getBounds().toRectangles(new Matrix2())[0].copy();
            // Same precedence as the check on current: a narrow neighbour is always skipped, and a
            // short one only on horizontal edges.
            if (horizontal && thisRect.getHeight() < 2 || thisRect.getWidth() < 2) {
                continue;
            }

            // The thin strip is trimmed to the neighbour's span along the edge. The neighbour must
            // then hit at least 5 of its 16 sample points.
            FloatRectangle strechBorder = blendRect(horizontal, thinRect.copy(), thisRect.copy()).copy();
            if (thinRect.isEmpty() || !it.isCoveredBy(strechBorder.copy(), true)) {
                continue;
            }

            // A neighbour that also covers the strip just inside current's edge, with its centre
            // and 9 of 16 points, gets no segment.
            FloatRectangle wideStrechBorder = blendRect(horizontal, clipRect.copy(), currentRect.copy()).copy();
            if (!wideStrechBorder.isEmpty() && it.isCoveredBy(wideStrechBorder.copy(), false)) {
                continue;
            }

            FloatRectangle clip = blendRect(horizontal, clipRect2.copy(), thisRect.copy()).copy();
            // Segments under 4 square units are dropped. For a horizontal band 1.5 high, a length
            // of 2 gives 3 and is skipped, while 3 gives 4.5 and is kept.
            if (clip.isEmpty() || clip.getHeight() * clip.getWidth() < 4) {
                continue;
            }

            PathNode path = new PathNode();
            path.addRect(clip.copy());
            path.setClosed(true);
            TextNode outline = new TextNode();
            outline.addChild(path);
            // Colour comes from current, preferring its paint over the font's paint source as
            // tryGetColor does; the neighbour's colour was checked equal above.
            SolidBrush2 borderPaint = current.getAnnotation().getPaint() != null
                    ? TypeHelper.coerce(current.getAnnotation().getPaint(), SolidBrush2.class)
                    : TypeHelper.coerce(current.getAnnotation().getFont().getPaintSource(), SolidBrush2.class);
            outline.setPaint(borderPaint);
            parent.addChild(outline);
        }
    }


    /**
     * Takes the overlap of area and target along the edge but keeps area's full extent across it.
     * For example, with horizontal set, area (0,99,50,1) and a target spanning x 10 to 30 give
     * (10,99,20,1).
     */
    private static FloatRectangle blendRect(boolean horizontal, FloatRectangle area, FloatRectangle target) {
        FloatRectangle cs = FloatRectangle.intersect(area.copy(), target.copy()).copy();
        return horizontal ? FloatRectangle.fromLTRB(cs.getLeft(), area.getTop(), cs.getRight(), area.getBottom()).copy() : FloatRectangle.fromLTRB(area.getLeft(), cs.getTop(), area.getRight(), cs.getBottom()).copy();
    }

    public static void addSelectionBorders(TreeBuilder tree, VersionedList<PageItem> pageItems) {
        // Query results are cached under each rectangle's string form, so identical rectangles
        // from different items query the tree only once and share one list.
        Map<String, ElementList> areas = new HashMap<String, ElementList>();
        Iterator iterator = pageItems.iterate();
        while (iterator.hasNext()) {
            PageItem pageItem = (PageItem) iterator.next();
            // Items under a container whose Type attribute is mask take no part in covering.
            if (hasMaskType(pageItem.getAnnotation()))
                continue;

            Fill affine = pageItem.getAnnotation().getTransform();
            if (affine == null)
                affine = new Fill(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);

            // The annotation's transform, or the default built above, is applied only when the
            // annotation has a child; otherwise a fresh Matrix2 is used.
            FloatRectangle[] entryKeys = pageItem.getBounds().toRectangles(pageItem.getAnnotation().getChild() != null ? MatrixConverter.toMatrixTransform(affine) : new Matrix2());
            // Groups created during this item's pass, keyed by the page number of the covered text
            // item.
            PairOperandsB<Integer, VersionedList<StyledGroup>> affectedPages = new PairOperandsB<Integer, VersionedList<StyledGroup>>();

            for (FloatRectangle key : entryKeys) {
                String targetKey = key.toString();

                ElementList<TextItem> entries;
                if (!areas.containsKey(targetKey)) {
                    entries = new ElementList<TextItem>();
                    tree.placeItems(key.copy(), entries);
                    areas.put(targetKey, entries);
                } else {
                    entries = areas.get(targetKey);
                }

                for (TextItem item : entries) {
                    // Only unselected text on a strictly lower page number than the covering item
                    // is processed.
                    if (item.isSelected()
                            || pageItem.getPageNumber() <= item.getPageNumber())
                        continue;

                    FloatRectangle cs = FloatRectangle.intersect(key.copy(), item.getTextBounds().copy()).copy();

                    // The check skips only when both extents are non-positive, so a zero-width
                    // strip with positive height still goes on.
                    if (cs.getWidth() <= 0 && cs.getHeight() <= 0)
                        continue;

                    // Clip geometry is kept at ten times scale, e.g. LTRB (1,2,3,4) becomes
                    // (10,20,30,40); overlapRatio divides the resulting area by 100.
                    cs = FloatRectangle.fromLTRB(cs.getLeft() * 10.0F,
                            cs.getTop() * 10.0F,
                            cs.getRight() * 10.0F,
                            cs.getBottom() * 10.0F).copy();
                    // The clip is never cleared here, so coverage from every earlier pageItem adds
                    // up.
                    item.getClip().addRect(cs);

                    // A text item is taken only once its covered share passes 0.8.
                    if (overlapRatio(item) <= 0.8F)
                        continue;

                    VersionedList<StyledGroup> affected2;
                    VersionedList<StyledGroup>[] affected = new VersionedList[]{null};
                    // tryGetValue fills the one-slot array when the page already has a list;
                    // otherwise a new list is registered for it.
                    if (!affectedPages.tryGetValue(item.getPageNumber(), affected)) {
                        affected2 = new VersionedList<StyledGroup>();
                        affectedPages.addItem(item.getPageNumber(), affected2);
                    } else {
                        affected2 = affected[0];
                    }

                    affected2.addItem(createGroup(item.getRun().copy(), item.getPageNumber()));

                    // Once selected, the text is skipped by every later covering item, so it is
                    // copied into at most one group.
                    item.setSelected(true);

                    // reset runs only when the render context's options count is zero.
                    if (RenderContext2.getInstance().getOptions().getCount() == 0) {
                        item.reset();
                    }
                }
            }

            // Restructuring happens only when the covering item has a group and at least one text
            // item was taken in this pass.
            if (pageItem.getGroup() != null && affectedPages.size() != 0) {
                splitGroup(pageItem.getGroup(), affectedPages);
            }
        }
    }

    /**
     * Requires primaryGroup to have a child at index 0. Its content, transform, stroke and name
     * move into a new nested group, so the copied text groups added here sit outside the original
     * transform. Those groups are appended in the order the page keys iterate, and the nested
     * content comes last.
     */
    private static void splitGroup(StyledGroup primaryGroup, PairOperandsB<Integer, VersionedList<StyledGroup>> affectedPages) {
        Node2 content = primaryGroup.getChild(0);
        primaryGroup.removeChild(content);

        StyledGroup nested = new StyledGroup();
        nested.setTransform(primaryGroup.getTransform());
        nested.setStroke(primaryGroup.getChild());
        nested.setName(primaryGroup.getName());
        nested.addChild(content);

        primaryGroup.setTransform((Fill) null);
        primaryGroup.setStroke((TextNode) null);
        primaryGroup.setName(StringHelper.EMPTY);

        Iterator numbers = affectedPages.getKeys().getIterator();
        while (numbers.hasNext()) {
            Iterator nodes = affectedPages.get_Item((Integer) numbers.next()).iterate();
            while (nodes.hasNext()) {
                primaryGroup.addChild((StyledGroup) nodes.next());
            }
        }

        primaryGroup.addChild(nested);
    }

    public static StyledGroup createGroup(TextRun item, int pageNumber) {
        // Uses the run's own transform as the starting transform.
        return createGroupWithTransform(item, pageNumber, item.getTransform());
    }

    public static StyledGroup createGroupWithTransform(TextRun item, int pageNumber, Fill additionalTransform) {
        StyledGroup newGroup = new StyledGroup();

        TextNode textNode = TextNode.fromText(item.getText(), item.getFont(), item.getFontSource(), null);

        newGroup.setStroke(item.getChild());
        // A null transform becomes new Fill() so the translation below has a target.
        newGroup.setTransform(additionalTransform == null ? new Fill() : additionalTransform.copy());
        // Offset by the run position with the font size taken off y. For example, position (5,30)
        // and size 12 translate by (5,18).
        newGroup.getTransform().translate18(item.getPositionCopy().getX(),
                item.getPosition().getY() - item.getFont().getSize(),
                0);
        newGroup.setClip(item.getBorder());
        newGroup.setName(item.getName());

        TextNode innerNode = new TextNode();

        // Flattens the text node. Each child TextNode's transform moves into its child transform
        // and is cleared, and all its PathNode children are gathered under one inner node.
        for (int i = 0; i < textNode.getChildCount(); i++) {
            TextNode text = (TextNode) textNode.getChild(i);

            text.setChildTransform(text.getTransform());
            text.setTransform((Fill) null);

            for (int j = 0; j < text.getChildCount(); j++)
                innerNode.addChild((PathNode) text.getChild(j));
        }
        // The page number, as text, becomes the inner node's name.
        innerNode.setName(String.valueOf(pageNumber));
        innerNode.setPaint(textNode.getPaint());

        innerNode.setFont(textNode.getFont());

        if (textNode.getFont() != null) {
            float fontScale = item.getFont().getSize();
            // Size is scaled by the run's font size over 20480, e.g. 20480 with a run size of 12
            // becomes 12.
            innerNode.getFont().setSize(innerNode.getFont().getSize() * fontScale / 20480.0F);
        }

        newGroup.addChild(innerNode);
        return newGroup;
    }

    /**
     * Ratio of accumulated clip area to text-bounds area. The clip is at ten times scale on each
     * axis, so its area is divided by 100 to match. For example, text 10x5 with clip rectangles
     * covering 9x5 at scale gives 4500 / 5000 = 0.9.
     */
    private static float overlapRatio(TextItem item) {
        float totalArea = 0.0F;
        for (FloatRectangle senRect : item.getClip().toRectangles(new Matrix2()))
            totalArea += senRect.getWidth() * senRect.getHeight();

        // the clip rectangles were scaled by 10 on each axis
        return totalArea / (item.getTextBounds().getWidth() * item.getTextBounds().getHeight() * 100.0F);
    }

    /**
     * Returns false as soon as a solid brush's colour has a positive count, or any gradient stop's
     * opacity does. With no stops, it returns false when the gradient's start or end has a
     * positive count. Every other operand type counts as empty.
     */
    public static boolean isEmptyStyle(Operand style) {
        if (style instanceof SolidBrush2) {
            if (((SolidBrush2) style).getColor().getCount() > 0) {
                return false;
            }
        }
        if (style instanceof GradientFill) {
            GradientFill s = (GradientFill) style;
            if (s.getStops() != null) {
                GradientStop[] fs = s.getStops();

                for (GradientStop f : fs) {
                    if (f.getOpacity().getCount() > 0) {
                        return false;
                    }
                }
            } else if (s.getStart().getCount() > 0 || s.getEnd().getCount() > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Walks up from the annotation's parent and returns true at the first Container2 whose Type
     * attribute lower-cases to mask. Returns false otherwise, including when there is no parent.
     */
    private static boolean hasMaskType(TextNode annotation) {
        boolean maskFound = false;

        for (Node2 parent = annotation.getParent(); parent != null; parent = parent.getParent()) {
            Container2 container2 = TypeHelper.coerce(parent, Container2.class);
            if (container2 != null
                    && container2.getAttributes().hasKey("Type")
                    && "mask".equals(StringHelper.toLowerInvariant(container2.getAttributes().getValue("Type")))) {
                return true;
            }
        }

        return maskFound;
    }

    /**
     * Orders items by descending page number; equal pages compare as 0.
     */
    private static class PageNumberComparator implements Comparator {
        public int compareByPageNumber(PageItem lhs, PageItem rhs) {
            if (lhs.getPageNumber() == rhs.getPageNumber())
                return 0;
            else if (lhs.getPageNumber() > rhs.getPageNumber())
                return -1;
            else
                return 1;
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return this.compareByPageNumber((PageItem) obj1, (PageItem) obj2);
        }
    }

    /**
     * Pairs a page number and clip region with the text node whose paint supplies the border
     * colour, and with an optional group that splitGroup restructures.
     */
    public static class PageItem {
        private int pageNumber;
        private ClipRegion bounds;
        private TextNode annotation;
        private StyledGroup group;

        public int getPageNumber() {
            return pageNumber;
        }

        public ClipRegion getBounds() {
            return bounds;
        }

        public TextNode getAnnotation() {
            return annotation;
        }

        public StyledGroup getGroup() {
            return group;
        }

        /**
         * Leaves the group null, so addSelectionBorders never restructures anything for this item.
         */
        public PageItem(int pageNumber, ClipRegion bounds, TextNode annotation) {
            this(pageNumber, bounds, annotation, null);
        }

        public PageItem(int pageNumber, ClipRegion bounds, TextNode annotation, StyledGroup group) {
            this.pageNumber = pageNumber;
            this.bounds = bounds;
            this.annotation = annotation;
            this.group = group;
        }

        // Samples the corners and edge points of the rectangle; the relaxed check needs fewer hits
        // and skips the centre test.
        public boolean isCoveredBy(FloatRectangle tsurf, boolean relaxed) {
            // An empty rectangle is never covered.
            if (tsurf.isEmpty()) {
                return false;
            }

            int count = 0;
            // Sixteen points are sampled: the four corners plus three evenly spaced points on each
            // side.
            int threshold = relaxed ? 5 : 9;
            // Midpoint of tsurf, e.g. (0,0,10,4) gives (5,2).
            FloatPoint centralPoint = new FloatPoint(tsurf.getX() + tsurf.getWidth() / 2,
                    tsurf.getY() + tsurf.getHeight() / 2);

            if (!relaxed) {
                if (!getBounds().contains(centralPoint.copy())) {
                    return false;
                }
            }

            // The location point, (X, Y), counts as the top-left corner.
            if (getBounds().contains(tsurf.getLocation().copy())) {
                ++count;
            }

            if (getBounds().contains(new FloatPoint(tsurf.getX() + tsurf.getWidth() * 0.25F,
                    tsurf.getTop()))) {
                ++count;
            }

            if (getBounds().contains(new FloatPoint(tsurf.getX() + tsurf.getWidth() * 0.5F,
                    tsurf.getTop()))) {
                ++count;
            }

            if (getBounds().contains(new FloatPoint(tsurf.getX() + tsurf.getWidth() * 0.75F,
                    tsurf.getTop()))) {
                ++count;
            }

            if (getBounds().contains(new FloatPoint(tsurf.getRight(),
                    tsurf.getTop()))) {
                ++count;
            }

            if (getBounds().contains(new FloatPoint(tsurf.getRight(),
                    tsurf.getY() + tsurf.getHeight() * 0.25F))) {
                ++count;
            }

            if (getBounds().contains(new FloatPoint(tsurf.getRight(),
                    tsurf.getY() + tsurf.getHeight() * 0.5F))) {
                ++count;
            }

            if (getBounds().contains(new FloatPoint(tsurf.getRight(),
                    tsurf.getY() + tsurf.getHeight() * 0.75F))) {
                ++count;
            }

            if (getBounds().contains(new FloatPoint(tsurf.getRight(),
                    tsurf.getBottom()))) {
                ++count;
            }

            if (getBounds().contains(new FloatPoint(tsurf.getX() + tsurf.getWidth() * 0.25F,
                    tsurf.getBottom()))) {
                ++count;
            }

            if (getBounds().contains(new FloatPoint(tsurf.getX() + tsurf.getWidth() * 0.5F,
                    tsurf.getBottom()))) {
                ++count;
            }

            if (getBounds().contains(new FloatPoint(tsurf.getX() + tsurf.getWidth() * 0.75F,
                    tsurf.getBottom()))) {
                ++count;
            }

            if (getBounds().contains(new FloatPoint(tsurf.getLeft(),
                    tsurf.getBottom()))) {
                ++count;
            }

            if (getBounds().contains(new FloatPoint(tsurf.getLeft(),
                    tsurf.getY() + tsurf.getHeight() * 0.25F))) {
                ++count;
            }

            if (getBounds().contains(new FloatPoint(tsurf.getLeft(),
                    tsurf.getY() + tsurf.getHeight() * 0.5F))) {
                ++count;
            }

            if (getBounds().contains(new FloatPoint(tsurf.getLeft(),
                    tsurf.getY() + tsurf.getHeight() * 0.75F))) {
                ++count;
            }

            // For example, when only the top side lies inside, the hits are the two top corners
            // plus three top points, 5 in all. That passes the relaxed check and fails the strict
            // one.
            return count >= threshold;
        }
    }
}
