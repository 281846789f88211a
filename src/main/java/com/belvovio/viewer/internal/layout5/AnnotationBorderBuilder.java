/*
 * Builds extra filled rectangles along the edges of annotation shapes, and moves text lines that
 * annotations cover into new groups on their pages. addBorderAnnotations puts every candidate
 * whose shape is one rectangle into a TreePartitioner. For each of the four sides, addSideMarkers
 * then looks for same-colored neighbours, sizing bands with computeSideRect and testing them with
 * Candidate.isMostlyCovered. assignCoveredShapes works on its own tree of SingleTextLine items: it
 * measures how much of each line a candidate's rectangles overlap. It turns lines covered by more
 * than 80% into groups through createPageFromSource and passes them to reparentToNewPage, marking
 * each line as justified so that it is taken only once.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.codec.TransformConverter;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ColorStop;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.c.a.n.internal.common.StyledBrush;
import com.belvovio.viewer.internal.c.a.n.internal.common.TransformMatrix;
import com.belvovio.viewer.internal.c.a.n.internal.common.ValueHolder;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.GraphicsPath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ByteRecord;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.CompositeNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.SortedDictionary;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Only static helpers; the class itself holds no state between calls.
 */
public class AnnotationBorderBuilder {
    /**
     * Pairs an annotation node with its outline, its layer index and, optionally, the page group
     * that reparentToNewPage rewrites.
     */
    public static class Candidate {
        private int index;

        public int getIndex() {
            return index;
        }

        private GraphicsPath shape;

        public GraphicsPath getShape() {
            return shape;
        }

        private GraphicNode annotation;

        public GraphicNode getAnnotation() {
            return annotation;
        }

        /**
         * Stays null when the three-argument constructor is used; assignCoveredShapes then skips
         * reparenting for that candidate.
         */
        private GroupNode page;

        public GroupNode getPage() {
            return page;
        }

        public Candidate(int index, GraphicsPath shape, GraphicNode annotation) {
            this(index, shape, annotation, null);
        }

        public Candidate(int index, GraphicsPath shape, GraphicNode annotation,
                         GroupNode page) {
            this.index = index;
            this.shape = shape;
            this.annotation = annotation;
            this.page = page;
        }

        /**
         * Tests coverage by sampling 16 edge points of rect against the shape, with no area
         * computation. The loose mode (include true) needs 5 hits. The strict mode needs the
         * centre inside plus 9 hits. For example, a shape covering only the top half of rect
         * contains the five top points and the two 0.25 side points, so 7 hits: it passes loose
         * but fails strict.
         */
        public boolean isMostlyCovered(Rectangle2 rect, boolean include) {
            if (rect.isEmpty())
                return false;

            int threshold = 0;

            if (include)
                threshold = 5;
            else
                threshold = 9;

            Rectangle2 r = rect.copy();
            // The centre is computed before the checks but is read only by the strict mode.
            FloatPoint center = new FloatPoint(r.getLeft() + r.getWidth() / 2, r.getTop() + r.getHeight() / 2);
            int count = 0;
            // if not include check center, and must be covered
            if (!include && !getShape().containsPoint(center.copy()))
                return false;

            // check 16 points along the edges
            if (getShape().containsPoint(r.getLocation().copy()))
                count++;
            if (getShape().containsPoint(new FloatPoint(r.getLeft() + r.getWidth() * 0.25f, r.getY())))
                count++;
            if (getShape().containsPoint(new FloatPoint(r.getLeft() + r.getWidth() * 0.50f, r.getY())))
                count++;
            if (getShape().containsPoint(new FloatPoint(r.getLeft() + r.getWidth() * 0.75f, r.getY())))
                count++;
            if (getShape().containsPoint(new FloatPoint(r.getRight(), r.getY())))
                count++;
            if (getShape().containsPoint(new FloatPoint(r.getRight(), r.getTop() + r.getHeight() * 0.25f)))
                count++;
            if (getShape().containsPoint(new FloatPoint(r.getRight(), r.getTop() + r.getHeight() * 0.50f)))
                count++;
            if (getShape().containsPoint(new FloatPoint(r.getRight(), r.getTop() + r.getHeight() * 0.75f)))
                count++;
            if (getShape().containsPoint(new FloatPoint(r.getRight(), r.getBottom())))
                count++;
            if (getShape().containsPoint(new FloatPoint(r.getLeft() + r.getWidth() * 0.25f, r.getBottom())))
                count++;
            if (getShape().containsPoint(new FloatPoint(r.getLeft() + r.getWidth() * 0.50f, r.getBottom())))
                count++;
            if (getShape().containsPoint(new FloatPoint(r.getLeft() + r.getWidth() * 0.75f, r.getBottom())))
                count++;
            if (getShape().containsPoint(new FloatPoint(r.getX(), r.getBottom())))
                count++;
            if (getShape().containsPoint(new FloatPoint(r.getX(), r.getTop() + r.getHeight() * 0.25f)))
                count++;
            if (getShape().containsPoint(new FloatPoint(r.getX(), r.getTop() + r.getHeight() * 0.50f)))
                count++;
            if (getShape().containsPoint(new FloatPoint(r.getX(), r.getTop() + r.getHeight() * 0.75f)))
                count++;

            // An empty rect has already returned false, so a degenerate band never counts as
            // covered.
            return count >= threshold;
        }
    }

    /**
     * Takes the colour from the stroke brush first, then replaces that brush whenever a fill is
     * present, so the fill decides when both exist. The result is returned through the one-element
     * array, which holds Color2.EMPTY whenever the method returns false.
     */
    private static boolean tryGetColor(GraphicNode node, Color2[] color) {
        color[0] = Color2.EMPTY;

        ValueHolder brush = null;

        if (node.getStroke() != null && node.getStroke().getBrush() != null) {
            brush = TypeCast.<ValueHolder>cast(node.getStroke().getBrush(), ValueHolder.class);
        }

        if (node.getFill() != null) {
            brush = TypeCast.<ValueHolder>cast(node.getFill(), ValueHolder.class);
        }

        if (brush != null) {
            color[0] = brush.getValue();
            return true;
        }

        return false;
    }

    /**
     * Returns false when either node yields no colour, so two uncoloured annotations never count
     * as matching.
     */
    private static boolean haveSameColor(GraphicNode first, GraphicNode second) {
        Color2[] first_color = new Color2[]{null};

        if (!tryGetColor(first, first_color)) // annotation
            return false;

        Color2[] second_color = new Color2[]{null};

        if (!tryGetColor(second, second_color)) // any annotation
            return false;

        return first_color[0].equals(second_color[0]);
    }

    /**
     * Each candidate that lies in the tree adds up to four sets of filler rectangles, one per
     * side, all placed into one new group appended to root. The group is added even when no
     * rectangle is produced.
     */
    public static void addBorderAnnotations(CompositeNode root, List<Candidate> candidates) {
        TreePartitioner tree = new TreePartitioner();
        List<TreePartitioner.Item> items = new List<TreePartitioner.Item>();
        for (Candidate candidate : candidates) {
            // A shape that splits into more than one rectangle, or into none, is left out of the
            // tree, and so never gets markers and never serves as a neighbour.
            Rectangle2[] r = candidate.getShape().toRectangles(new Matrix2());
            if (r.length == 1) {
                items.addItem(new TreePartitioner.Item(r[0].copy(), candidate));
            }
        }
        // The tree must be built before the loop, because addSideMarkers queries it for every
        // candidate.
        tree.build(items);

        GroupNode group = new GroupNode();
        root.addChild(group);

        for (TreePartitioner.Item item : items) {
            Candidate candidate = TypeCast.<Candidate>cast(item.getValue(), Candidate.class);
            if (candidate == null) continue;

            Rectangle2 r = item.getBounds().copy();

            // Per side, four bands are passed: extract (2 units straddling the edge, pushed 0.1
            // past it), try (1 unit just outside), not_try (1 unit inside, 0.5 in from the edge)
            // and apply (from 0.5 outside to 1 inside, inset 0.25 at both ends). For r =
            // (10,20,30,40), the top bands span y 19.9–21.9, 19–20, 20.5–21.5 and 19.5–21, with
            // apply covering x 10.25–39.75.
            float thick = 0.1f;
            // top
            addSideMarkers(group, tree, candidate, true, new Rectangle2(r.getX(), r.getY() - thick, r.getWidth(), 2),
                    new Rectangle2(r.getX(), r.getY() - 1, r.getWidth(), 1),
                    new Rectangle2(r.getX(), r.getY() + 0.5f, r.getWidth(), 1),
                    Rectangle2.fromEdges(r.getX() + 0.25f, r.getY() - 0.5f, r.getRight() - 0.25f, r.getY() + 1).copy(),
                    Color2.YELLOW
            );

            // bottom
            addSideMarkers(group, tree, candidate, true,
                    new Rectangle2(r.getX(), r.getBottom() - 2 + thick, r.getWidth(), 2),
                    new Rectangle2(r.getX(), r.getBottom(), r.getWidth(), 1),
                    new Rectangle2(r.getX(), r.getBottom() - 0.5f - 1, r.getWidth(), 1),
                    Rectangle2.fromEdges(r.getX() + 0.25f, r.getBottom() - 1, r.getRight() - 0.25f, r.getBottom() + 0.5f)
                            .copy(), Color2.GREEN
            );

            // left
            addSideMarkers(group, tree, candidate, false,
                    new Rectangle2(r.getX() - thick, r.getY(), 2, r.getHeight()),
                    new Rectangle2(r.getX() - 1, r.getY(), 1, r.getHeight()),
                    new Rectangle2(r.getX() + 1.5f, r.getY(), 1, r.getHeight()),
                    Rectangle2.fromEdges(r.getX() - 0.5f, r.getY() + 0.25f, r.getX() + 1, r.getBottom() - 0.25f).copy(),
                    Color2.BLUE
            );

            // right
            addSideMarkers(group, tree, candidate, false,
                    new Rectangle2(r.getRight() - 2 + thick, r.getY(), 2, r.getHeight()),
                    new Rectangle2(r.getRight(), r.getY(), 1, r.getHeight()),
                    new Rectangle2(r.getRight() - 0.5f - 1, r.getY(), 1, r.getHeight()),
                    Rectangle2.fromEdges(r.getRight() - 1, r.getY() + 0.25f, r.getRight() + 0.5f, r.getBottom() - 0.25f)
                            .copy(), Color2.RED
            );
        }
    }

    /**
     * Scans the neighbours found under mark_extract from the highest layer down, and stops at the
     * first neighbour whose colour differs. For each same-colored neighbour that covers the try
     * band but not the not_try band, it adds a filled rectangle over the apply band. The color
     * argument is not read here.
     */
    private static void addSideMarkers(CompositeNode root, TreePartitioner tree, Candidate candidate, boolean horizontal,
                                       Rectangle2 mark_extract, Rectangle2 mark_try, Rectangle2 mark_not_try,
                                       Rectangle2 mark_apply, Color2 color) {
        // Assumes the candidate's shape still converts to at least one rectangle, which holds for
        // every item addBorderAnnotations put in the tree.
        Rectangle2 hit = candidate.getShape().toRectangles(new Matrix2())[0].copy();

        // Because && binds tighter than ||, this returns for horizontal sides with height under 2,
        // and on every side when width is under 2.
        if (horizontal && hit.getHeight() < 2 || hit.getWidth() < 2)
            return;

        // find other candidates under mark_extract
        ArrayList other = new ArrayList();
        // The result includes the candidate itself whenever its own bounds meet the band, which is
        // why self is skipped below.
        tree.collect(mark_extract.copy(), other);

        // sort by layer index descending
        other.sort(new IndexComparer());

        // The list holds Candidate values because the tree was built from Candidate items; the
        // unchecked cast depends on that.
        for (Candidate c : (Iterable<Candidate>) other) {
            if (c.getIndex() == candidate.getIndex()) continue; // skip self

            // candidate have same color ?
            if (haveSameColor(candidate.getAnnotation(), c.getAnnotation())) {
                // The neighbour gets the same thickness test as the candidate, including the same
                // operator precedence.
                Rectangle2 rr = c.getShape().toRectangles(new Matrix2())[0].copy();
                if (horizontal && rr.getHeight() < 2 || rr.getWidth() < 2)
                    continue;

                // the other candidate must mostly cover the area under mark_try
                if (!mark_try.isEmpty()) {
                    // Stretches the try band along the edge to also span the neighbour's extent,
                    // so the coverage test reaches the neighbour's full length.
                    Rectangle2 not_try = computeSideRect(horizontal, mark_try, rr).copy();

                    // Loose test, 5 of 16 points: the neighbour only has to reach across the outer
                    // band.
                    if (c.isMostlyCovered(not_try.copy(), true)) {
                        // skip if the other candidate mostly covers the area under mark_not_try
                        Rectangle2 dont_try = computeSideRect(horizontal, mark_not_try.copy(), hit.copy()).copy();
                        // An empty not_try band lets the marker through. Otherwise, a neighbour
                        // that strictly covers the inside band already overlaps the candidate, and
                        // no filler is added.
                        if (dont_try.isEmpty() || !c.isMostlyCovered(dont_try.copy(), false)) {
                            // skip too small areas
                            Rectangle2 apply = computeSideRect(horizontal, mark_apply, rr).copy();
                            // Width times height must be at least 4. Horizontal apply bands are
                            // 1.5 thick, so they need a span of about 2.67 or more.
                            if (!apply.isEmpty() && apply.getHeight() * apply.getWidth() >= 4) {
                                PathGeometry2 geom_mask = new PathGeometry2();
                                geom_mask.addRect(apply.copy());
                                geom_mask.setClosed(true);

                                GraphicNode graphic = new GraphicNode();
                                graphic.addChild(geom_mask);
                                // Uses the candidate's fill when present, otherwise its stroke
                                // brush, which matches the priority of tryGetColor reversed only
                                // in the null case.
                                graphic.setFill(candidate.getAnnotation().getFill() != null
                                        ? (ValueHolder) candidate.getAnnotation().getFill()
                                        : TypeCast.<ValueHolder>cast(candidate.getAnnotation().getStroke().getBrush(),
                                                ValueHolder.class));
                                root.addChild(graphic);
                            }
                        }
                    }
                }
            } else {
                // The list is sorted by descending index, so only the run of same-colored
                // neighbours above all differently colored ones is ever examined.
                break;
            }
        }
    }

    /**
     * Takes the span along the edge from the union of both rectangles and the thickness across the
     * edge from p_try. For example, horizontal with p_try x 10–40, y 19–20 and p_cov x 5–25 gives
     * x 5–40, y 19–20.
     */
    private static Rectangle2 computeSideRect(boolean horizontal, Rectangle2 p_try, Rectangle2 p_cov) {
        Rectangle2 rect = Rectangle2.union(p_try.copy(), p_cov.copy()).copy();

        if (horizontal)
            return Rectangle2.fromEdges(rect.getX(), p_try.getY(), rect.getRight(), p_try.getBottom()).copy();
        else
            return Rectangle2.fromEdges(p_try.getX(), rect.getY(), p_try.getRight(), rect.getBottom()).copy();
    }

    /**
     * The tree must yield SingleTextLine objects from collect, unlike the candidate tree in
     * addBorderAnnotations. Candidates are processed in list order, and a line taken by an earlier
     * candidate is skipped by later ones.
     */
    public static void assignCoveredShapes(TreePartitioner tree, List<Candidate> candidates) {
        // Keyed by the rectangle's string form, so candidates with identical rectangles share one
        // tree lookup and one result list.
        Map<String, ArrayList> cached_bands = new HashMap<String, ArrayList>();

        for (Candidate candidate : candidates) {
            // if mask -> nothing to do
            if (isMaskAnnotation(candidate.getAnnotation()))
            { continue; }

            // The annotation's transform is applied only when getNext() is non-null; otherwise,
            // the identity matrix is used.
            Rectangle2[] rr = candidate.getShape()
                    .toRectangles(candidate.getAnnotation().getNext() != null
                            ? TransformConverter.toMatrix(candidate.getAnnotation().getTransform())
                            : new Matrix2());

            // Keyed by the line's indent level, so reparentToNewPage later adds the new groups in
            // key order.
            SortedDictionary<Integer, List<GroupNode>> pages_candidate = new SortedDictionary<Integer, List<GroupNode>>();

            for (Rectangle2 r : rr) {
                String key = r.toString();

                ArrayList lines = null;
                if (!cached_bands.containsKey(key)) {
                    lines = new ArrayList();
                    tree.collect(r.copy(), lines);
                    cached_bands.put(key, lines);
                } else {
                    lines = cached_bands.get(key);
                }

                // A line can be visited again through another rectangle of the same candidate, but
                // the justified flag stops it from being added twice.
                for (SingleTextLine cand_line : (Iterable<SingleTextLine>) lines) {
                    // A line can only be claimed by a candidate whose index is above the line's
                    // indent level.
                    if (!cand_line.isJustified() // not assigned yet
                            && candidate.getIndex() > cand_line.getIndentLevel()) {

                        Rectangle2 rect_intersect = Rectangle2.intersect(r.copy(), cand_line.getFrameRef().copy()).copy();
                        if (rect_intersect.getWidth() > 0 && rect_intersect.getHeight() > 0) {
                            // Coordinates are multiplied by 10 before being stored in the layout
                            // cache; computeCoverageRatio divides by 100 to undo this for area.
                            rect_intersect = Rectangle2.fromEdges(rect_intersect.getX() * 10, rect_intersect.getY() * 10,
                                    rect_intersect.getRight() * 10, rect_intersect.getBottom() * 10).copy();

                            cand_line.getLayoutCache().setBounds(rect_intersect);

                            // Worked example: a 20×5 frame overlapped over 18×5 is stored as
                            // 180×50, giving 9000 / (100 × 100) = 0.9.
                            float covered_percentage = computeCoverageRatio(cand_line);

                            // Strictly above 0.80, so a line covered exactly 80% stays unassigned.
                            if (covered_percentage > 0.80f) {
                                List[] lists = new List[]{null};
                                List<GroupNode> list = null;
                                // Creates the list for an indent level the first time that level
                                // appears for this candidate.
                                if (!pages_candidate.tryGetValue(cand_line.getIndentLevel(), lists))
                                    pages_candidate.addItem(cand_line.getIndentLevel(), list = new List<GroupNode>());
                                else
                                    list = lists[0];

                                GroupNode page_mono_text = createPageFromSource(cand_line.getSource().getPage(),
                                        cand_line.getIndentLevel());

                                list.addItem(page_mono_text);
                                // Marks the line as taken, so no later candidate or rectangle
                                // claims it again.
                                cand_line.setJustified(true); // assigned here
                                // In mode 0, the line's own bounds are cleared once the line has
                                // been copied into the new group.
                                if (RenderContext2.getInstance().getOptions().getMode() == 0)
                                    cand_line.clearBounds();
                            }
                        }
                    }
                }
            }

            // move indented text as a modified page
            if (candidate.getPage() != null && pages_candidate.size() != 0) {
                // Runs once per candidate, after all of its rectangles have been checked.
                reparentToNewPage(candidate.getPage(), pages_candidate);
            }
        }
    }

    /**
     * Orders candidates by descending index and treats equal indexes as equal; the raw Comparator
     * casts both arguments to Candidate.
     */
    private static class IndexComparer implements Comparator {

        public int compareIndices(AnnotationBorderBuilder.Candidate c1, AnnotationBorderBuilder.Candidate c2) {
            if (c1.getIndex() == c2.getIndex())
                return 0;

            if (c1.getIndex() > c2.getIndex())
                return -1;

            return 1;
        }

        @Override
        public int compare(Object first, Object second) {
            return compareIndices((AnnotationBorderBuilder.Candidate) first, (AnnotationBorderBuilder.Candidate) second);
        }
    }

    /**
     * Requires at least one child in page. Child 0 is wrapped with the page's transform,
     * decoration and name, the page's own transform, outline and name are cleared, and the new
     * text groups are added before the wrapper.
     */
    private static void reparentToNewPage(GroupNode page,
                                          SortedDictionary<Integer, List<GroupNode>> pages_candidate) {
        // move the first child of the page into a new group
        Element2 oldPageGraphic = page.getChild(0);
        page.removeChild(oldPageGraphic);

        GroupNode graphicNode = new GroupNode();
        // The wrapper takes over the page transform, so clearing it on the page below leaves the
        // original drawing where it was.
        graphicNode.setTransform(page.getTransform());
        graphicNode.setDecoration(page.getNext());
        graphicNode.setName(page.getName());
        graphicNode.addChild(oldPageGraphic);

        page.setTransform(null);
        page.setOutline(null);
        page.setName(StringUtils.EMPTY);

        // New groups are appended by ascending indent level, keeping the insertion order within
        // each level.
        for (Integer index : pages_candidate.getKeys()) {
            for (GroupNode node : (List<GroupNode>) (pages_candidate.get_Item(index))) {
                page.addChild(node);
            }
        }

        // Added last, so the original page content follows every new text group in child order.
        page.addChild(graphicNode);
    }

    /**
     * Uses the text element's own transform as the starting matrix for createPageWithResources.
     */
    public static GroupNode createPageFromSource(TextElement2 textElement2, int pageIndex) {
        return createPageWithResources(textElement2, pageIndex, textElement2.getTransform());
    }

    /**
     * Builds a group holding the text as flattened outline geometry. Its transform starts from
     * matrix, or from the identity when matrix is null.
     */
    public static GroupNode createPageWithResources(TextElement2 textElement2, int pageIndex,
                                                    TransformMatrix matrix) {
        GroupNode new_page = new GroupNode();

        GraphicNode textNode = GraphicNode.ofText(textElement2.getText(), textElement2.getFont(),
                textElement2.getStartPos(), null);

        new_page.setDecoration(textElement2.getNext());
        // Copying the matrix keeps the translate below from changing the caller's transform.
        new_page.setTransform(matrix == null ? new TransformMatrix() : matrix.copy());

        // Offsets by the layout bounds' bottom along x and by the bounds height minus the font
        // size along y.
        new_page.getTransform().translate(textElement2.getLayoutBounds().getBottom(),
                textElement2.getBounds().getHeight() - textElement2.getFont().getSize(), 0);

        new_page.setDecoration(textElement2.getEffects());
        new_page.setName(textElement2.getName());

        GraphicNode graphicsPath = new GraphicNode();

        // Applies each glyph node's transform into its geometry and then removes it, so all paths
        // can sit under one node with no per-glyph transform.
        for (int f = 0; f < textNode.getChildCount(); f++) {
            GraphicNode childNode = (GraphicNode) textNode.getChild(f);
            childNode.applyTransform(childNode.getTransform());
            childNode.setTransform(null); // cleanup
            for (int g = 0; g < childNode.getChildCount(); g++) {
                graphicsPath.addChild((PathGeometry2) (childNode.getChild(g)));
            }
        }

        // The node is named after the indent level it was created for.
        graphicsPath.setName(String.valueOf(pageIndex));
        graphicsPath.setFill(textNode.getFill());

        graphicsPath.setStroke(textNode.getStroke());
        // Scales the stroke width by font size / 20480. With font size 12 and width 1, the result
        // is about 0.000586.
        if (textNode.getStroke() != null)
            graphicsPath.getStroke().setWidth(
                    graphicsPath.getStroke().getWidth() * textElement2.getFont().getSize() / (16 * 1280));

        new_page.addChild(graphicsPath);

        return new_page;
    }

    /**
     * Adds up the areas of the layout cache rectangles, which hold coordinates scaled by 10, and
     * divides by the frame area times 100 to get a fraction of the line covered.
     */
    private static float computeCoverageRatio(SingleTextLine line) {
        float covered_percentage = 0;

        Rectangle2[] overlap = line.getLayoutCache().toRectangles(new Matrix2());
        for (Rectangle2 r : overlap) {
            covered_percentage += r.getWidth() * r.getHeight();
        }
        covered_percentage = covered_percentage
                / (line.getFrameRef().getWidth() * line.getFrameRef().getHeight() * (10 * 10));
        return covered_percentage;
    }

    /**
     * Returns false as soon as any colour has alpha above 0. A fill of any other type, including
     * null, counts as having no visible fill.
     */
    public static boolean hasNoVisibleFill(ScaledHandle fill) {
        if (fill instanceof ValueHolder) {
            if (((ValueHolder) fill).getValue().getAlpha() > 0)
                return false;
        } else if (fill instanceof StyledBrush) {
            StyledBrush linear = (StyledBrush) fill;

            // Gradient stops, when present, decide the result alone; the back and fore colours are
            // checked only when there are no stops.
            if (linear.getStops() != null) {
                for (ColorStop color : linear.getStops()) {
                    if (color.getColor().getAlpha() > 0)
                        return false;
                }
            } else {
                if (linear.getBackColor().getAlpha() > 0 || linear.getForeColor().getAlpha() > 0) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Walks the ancestors starting at the parent, never the node itself, and returns true at the
     * first ByteRecord whose Type entry is "mask".
     */
    private static boolean isMaskAnnotation(GraphicNode node) {
        Element2 e = node.getParent();

        boolean hasMask = false;

        while (e != null) {
            ByteRecord data = TypeCast.<ByteRecord>cast(e, ByteRecord.class);
            if (data != null) {
                if (data.getEntries().containsKey("Type")
                        && "mask".equals(StringUtils.asString(data.getEntries().get("Type")))) {
                    hasMask = true;
                    break;
                }
            }

            e = e.getParent();
        }

        return hasMask;
    }
}
