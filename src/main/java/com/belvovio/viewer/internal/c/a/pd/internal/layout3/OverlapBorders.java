/*
 * Works on placed page shapes and text pieces in two passes. drawOverlapBorders lays out every
 * shape whose region is a single rectangle. It then checks all four sides of each shape against
 * neighbouring shapes of the same solid colour, and adds small filled patches to a new canvas on
 * the page where the two meet. resolveOverlaps finds text pieces that a band with a higher index
 * covers by more than 80 percent, and rebuilds their glyphs as outline paths through
 * buildPageNode. rebuildGroupNode then places those paths ahead of the band container's original
 * content. The remaining helpers test brush colour, brush visibility and mask ancestry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrMatrix;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.MaskRecord;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;

import java.util.Comparator;
import java.util.HashMap;

public class OverlapBorders {
        /**
         * Reads the node's solid colour into colorRef[0], which acts as an out parameter, and
         * returns whether one was found. A non-null fill brush replaces the pen brush. So a
         * non-solid fill gives false even when the pen is solid, if the cast yields null for it.
         */
        private static boolean tryGetColor(Path2 path2Node, DrColor[] colorRef) {
            // Preset so callers see a defined value when the method returns false.
            colorRef[0] = DrColor.TRANSPARENT;
            SolidBrush2 br = null;
            if (path2Node.getPen() != null && path2Node.getPen().getBrush() != null) {
                br = TypeHelper.cast(path2Node.getPen().getBrush(), SolidBrush2.class);
            }
            if (path2Node.getFillBrush() != null) {
                br = TypeHelper.cast(path2Node.getFillBrush(), SolidBrush2.class);
            }
            if (br != null) {
                colorRef[0] = br.getColor();
                return true;
            }
            return false;
        }

        /**
         * Returns false when either node lacks a solid colour, so two shapes without solid brushes
         * never count as matching.
         */
        private static boolean haveSameColor(Path2 path1, Path2 path2) {
            DrColor[] colorRef1 = new DrColor[1];
            DrColor color1;
            if (!tryGetColor(path1, colorRef1)) {
                return false;
            }
            color1 = colorRef1[0];
            DrColor[] colorRef2 = new DrColor[1];
            DrColor color2;
            if (!tryGetColor(path2, colorRef2)) {
                return false;
            }
            color2 = colorRef2[0];
            return color1.equals(color2);
        }

    /**
     * Only items whose region yields exactly one rectangle take part. The layout built here is
     * queried again inside drawBorder to find neighbours near each edge.
     */
    public static void drawOverlapBorders(DeferredEntry page, GenericList<PlacedItem> allItems){
        LineLayout layout = new LineLayout();
        GenericList<LineLayout.LayoutItem> targetItems = new GenericList<LineLayout.LayoutItem>();
        for (PlacedItem item : allItems) {
            Rectangle2[] listOfBandBBox = item.getBounds().getRectangles(new Matrix2());
            if (listOfBandBBox.length == 1) {
                targetItems.addItem(new LineLayout.LayoutItem(listOfBandBBox[0].copy(), item));
            }
        }
        layout.layout(targetItems);

        // All border patches go into this one canvas, which is added to the page before any patch
        // exists.
        Canvas2 npMargin = new Canvas2();
        page.addChild(npMargin);

        for (LineLayout.LayoutItem targetItem : targetItems) {
            PlacedItem item = TypeHelper.cast(targetItem.getContent(), PlacedItem.class);
            if (item == null) {
                continue;
            }
            // lineWidth shifts each probe strip slightly across the edge. checkOffset sets how far
            // the inner check strips and the patch rectangle reach from the edge.
            Rectangle2 bb = targetItem.getBounds().copy();
            float lineWidth = 0.1f;
            float checkOffset = 0.5f;
            // Top edge. With top 100, x 10 and width 50, the probe strip spans y 99.9 to 101.9.
            // The outside strip spans y 99 to 100, the inside strip y 100.5 to 101.5, and the
            // patch corners are (10.25, 99.5) and (59.75, 101).
            drawBorder(npMargin, layout, item, true,
                    new Rectangle2(bb.getX(), bb.getTop() - lineWidth, bb.getWidth(), 2),
                    new Rectangle2(bb.getX(), bb.getTop() - 1, bb.getWidth(), 1),
                    new Rectangle2(bb.getX(), bb.getTop() + checkOffset, bb.getWidth(), 1),
                    Rectangle2.fromCorners(bb.getX() + 0.25f, bb.getTop() - checkOffset, bb.getRight() - 0.25f, bb.getTop() + 1).copy(), DrColor.RED);

            // Bottom edge, mirroring the top. The probe strip ends lineWidth below the bottom, the
            // outside strip starts at the bottom, and the inside strip lies 1.5 to 0.5 above it.
            drawBorder(npMargin, layout, item, true,
                    new Rectangle2(bb.getX(), bb.getBottom() - 2 + lineWidth, bb.getWidth(), 2),
                    new Rectangle2(bb.getX(), bb.getBottom(), bb.getWidth(), 1),
                    new Rectangle2(bb.getX(), bb.getBottom() - checkOffset - 1, bb.getWidth(), 1),
                    Rectangle2.fromCorners(bb.getX() + 0.25f, bb.getBottom() - 1, bb.getRight() - 0.25f, bb.getBottom() + checkOffset).copy(), DrColor.BLUE);

            // Left edge with isHorizontal false, so the strips are vertical. The outside strip is
            // the unit column left of x, and the inside strip starts 1.5 right of x.
            drawBorder(npMargin, layout, item, false,
                    new Rectangle2(bb.getX() - lineWidth, bb.getTop(), 2, bb.getHeight()),
                    new Rectangle2(bb.getX() - 1, bb.getTop(), 1, bb.getHeight()),
                    new Rectangle2(bb.getX() + 1.5f, bb.getTop(), 1, bb.getHeight()),
                    Rectangle2.fromCorners(bb.getX() - checkOffset, bb.getTop() + 0.25f, bb.getX() + 1, bb.getBottom() - 0.25f).copy(), DrColor.GREEN);

            // Right edge, mirroring the left. The outside strip is the unit column right of the
            // right edge.
            drawBorder(npMargin, layout, item, false,
                    new Rectangle2(bb.getRight() - 2 + lineWidth, bb.getTop(), 2, bb.getHeight()),
                    new Rectangle2(bb.getRight(), bb.getTop(), 1, bb.getHeight()),
                    new Rectangle2(bb.getRight() - checkOffset - 1, bb.getTop(), 1, bb.getHeight()),
                    Rectangle2.fromCorners(bb.getRight() - 1, bb.getTop() + 0.25f, bb.getRight() + checkOffset, bb.getBottom() - 0.25f).copy(), DrColor.YELLOW);
        }
    }

    /**
     * Looks up the shapes that meet tmpRect. Each same-coloured neighbour that fills the outside
     * strip and does not fill the inside strip gets a patch: drawRect clipped to the neighbour
     * along the edge. The color argument is not read here. The patch brush comes from the original
     * item's node.
     */
    private static void drawBorder(DeferredEntry page, LineLayout layout, PlacedItem originalItem, boolean isHorizontal, Rectangle2 tmpRect,
                                   Rectangle2 verticalCheckRect, Rectangle2 horizontalCheckRect, Rectangle2 drawRect, DrColor color) {
        Rectangle2 bbox = originalItem.getBounds().getRectangles(new Matrix2())[0].copy();
        // Operator precedence makes this return when the shape is horizontal and under 2 high, or
        // when it is under 2 wide in either orientation.
        if (isHorizontal && bbox.getHeight() < 2 || bbox.getWidth() < 2) {
            return;
        }
        ElementList items = new ElementList();
        // layoutInto fills items with the shapes found in the probe strip. The loop below casts
        // its entries to PlacedItem.
        layout.layoutInto(tmpRect.copy(), items);
        // Highest index first. Together with the break below, only neighbours checked before the
        // first differently coloured one can receive patches.
        items.sort(new DescendingIndexComparer());
        for (PlacedItem item : (Iterable<PlacedItem>) items) {
            // The layout also returns the shape being bordered, which is matched by index and
            // skipped.
            if (item.getIndex() == originalItem.getIndex()) {
                continue;
            }
            if (!haveSameColor(originalItem.getNode(), item.getNode())) {
                break;
            }
            Rectangle2 itemBbox = item.getBounds().getRectangles(new Matrix2())[0].copy();
            // Uses the same precedence as the check on the original shape, applied to the
            // neighbour's box.
            if (isHorizontal && itemBbox.getHeight() < 2 || itemBbox.getWidth() < 2) {
                continue;
            }
            // The outside strip is clipped along the edge to the neighbour's extent. The check
            // then asks whether the neighbour fills it, with the lower threshold of 5 sample
            // points.
            Rectangle2 tmp = mergeRect(isHorizontal, verticalCheckRect.copy(), itemBbox.copy()).copy();
            if (!verticalCheckRect.isEmpty() && item.isRectOccupied(tmp.copy(), true)) {
                // The inside strip is clipped to the original shape's own box. A patch is drawn
                // only if this is empty or the neighbour does not cover it, at the stricter
                // threshold of 9 points with the centre required.
                Rectangle2 tmp1 = mergeRect(isHorizontal, horizontalCheckRect.copy(), bbox.copy()).copy();
                if (tmp1.isEmpty() || !item.isRectOccupied(tmp1.copy(), false)) {
                    Rectangle2 tmp2 = mergeRect(isHorizontal, drawRect.copy(), itemBbox.copy()).copy();
                    // Patches smaller than 4 square units are dropped, for example a 1.5-high
                    // patch that overlaps the neighbour by only 2 units along the edge (area 3).
                    if (!tmp2.isEmpty() && tmp2.getHeight() * tmp2.getWidth() >= 4) {
                        PathFigure2 fig = new PathFigure2();
                        fig.addRectangle(tmp2.copy());
                        fig.setClosed(true);

                        Path2 path = new Path2();
                        path.addChild((fig));
                        // The patch reuses the original item's fill brush, or its pen brush when
                        // it has no fill, so it matches the colour both shapes share.
                        path.setFillBrush(originalItem.getNode().getFillBrush() != null
                                ? (SolidBrush2) originalItem.getNode().getFillBrush()
                                : TypeHelper.cast(originalItem.getNode().getPen().getBrush(), SolidBrush2.class));
                        page.addChild((path));

                    }
                }
            }
        }
    }

    /**
     * Intersects the two rectangles, then keeps the intersection's span along the edge and
     * baseRect's span across it. For example, base (10,99)-(60,100) and check x 30..80 give
     * (30,99)-(60,100).
     */
    private static Rectangle2 mergeRect(boolean isHorizontal, Rectangle2 baseRect, Rectangle2 checkRect) {
        Rectangle2 tmp = Rectangle2.intersect(baseRect.copy(), checkRect.copy()).copy();
        return isHorizontal
                ? Rectangle2.fromCorners(tmp.getX(), baseRect.getTop(), tmp.getRight(), baseRect.getBottom()).copy()
                : Rectangle2.fromCorners(baseRect.getX(), tmp.getTop(), baseRect.getRight(), tmp.getBottom()).copy();
    }

    /**
     * Orders items by descending index, so items with indexes 3, 7 and 5 sort as 7, 5, 3. Equal
     * indexes compare as 0.
     */
    private static class DescendingIndexComparer implements Comparator<PlacedItem> {
        public int compareIndex(PlacedItem x, PlacedItem y) {
            if (x.getIndex() == y.getIndex()) {
                return 0;
            }
            if (x.getIndex() > y.getIndex()) {
                return -1;
            }
            return 1;
        }

        public int compare(PlacedItem left, PlacedItem right) {
            return compareIndex(left, right);
        }
    }

    /**
     * One placed shape: its draw-order index, its region in page space, the path node it came
     * from, and the container that resolveOverlaps may regroup.
     */
    public static class PlacedItem {
        private int index;
        private Region bounds;
        private Path2 node;
        /**
         * Null when the three-argument constructor is used. resolveOverlaps then skips regrouping
         * for this band.
         */
        private Canvas2 container;

        public int getIndex() {
            return this.index;
        }

        public void setIndex(int value) {
            this.index = value;
        }

        public Region getBounds() {
            return this.bounds;
        }

        public void setBounds(Region value) {
            this.bounds = value;
        }

        public Path2 getNode() {
            return this.node;
        }

        public void setNode(Path2 value) {
            this.node = value;
        }

        public Canvas2 getContainer() {
            return this.container;
        }

        public void setContainer(Canvas2 value) {
            this.container = value;
        }

        public PlacedItem(int index, Region bounds, Path2 path2) {
            this(index, bounds, path2, null);
        }

        public PlacedItem(int index, Region bounds, Path2 path2, Canvas2 container) {
            this.index = index;
            this.bounds = bounds;
            this.node = path2;
            this.container = container;
        }

        // Counts the sample points on the rectangle's outline that lie inside this item's region.
        public boolean isRectOccupied(Rectangle2 bruttRect, boolean isHorizontal) {
            if (bruttRect.isEmpty()) {
                return false;
            }
            // Sixteen points are sampled: the four corners plus the quarter, half and
            // three-quarter points of each side. At least 5 must lie in the region when the flag
            // is true, and at least 9 when it is false.
            int EnoughRatio = isHorizontal ? 5 : 9;
            PointF2 middle = new PointF2(bruttRect.getLeft() + bruttRect.getWidth() / 2, bruttRect.getY() + bruttRect.getHeight() / 2);
            int matches = 0;
            // With the flag false, the rectangle's centre must also lie inside the region before
            // any outline point is counted.
            if (!isHorizontal && !this.getBounds().isVisible(middle.copy())) {
                return false;
            }
            if (this.getBounds().isVisible(bruttRect.getLocation().copy())) {
                matches++;
            }
            if (this.getBounds().isVisible(new PointF2(bruttRect.getLeft() + bruttRect.getWidth() * 0.25f, bruttRect.getTop()))) {
                matches++;
            }
            if (this.getBounds().isVisible(new PointF2(bruttRect.getLeft() + bruttRect.getWidth() * 0.5f, bruttRect.getTop()))) {
                matches++;
            }
            if (this.getBounds().isVisible(new PointF2(bruttRect.getLeft() + bruttRect.getWidth() * 0.75f, bruttRect.getTop()))) {
                matches++;
            }
            if (this.getBounds().isVisible(new PointF2(bruttRect.getRight(), bruttRect.getTop()))) {
                matches++;
            }
            if (this.getBounds().isVisible(new PointF2(bruttRect.getRight(), bruttRect.getY() + bruttRect.getHeight() * 0.25f))) {
                matches++;
            }
            if (this.getBounds().isVisible(new PointF2(bruttRect.getRight(), bruttRect.getY() + bruttRect.getHeight() * 0.5f))) {
                matches++;
            }
            if (this.getBounds().isVisible(new PointF2(bruttRect.getRight(), bruttRect.getY() + bruttRect.getHeight() * 0.75f))) {
                matches++;
            }
            if (this.getBounds().isVisible(new PointF2(bruttRect.getRight(), bruttRect.getBottom()))) {
                matches++;
            }
            if (this.getBounds().isVisible(new PointF2(bruttRect.getLeft() + bruttRect.getWidth() * 0.25f, bruttRect.getBottom()))) {
                matches++;
            }
            if (this.getBounds().isVisible(new PointF2(bruttRect.getLeft() + bruttRect.getWidth() * 0.5f, bruttRect.getBottom()))) {
                matches++;
            }
            if (this.getBounds().isVisible(new PointF2(bruttRect.getLeft() + bruttRect.getWidth() * 0.75f, bruttRect.getBottom()))) {
                matches++;
            }
            if (this.getBounds().isVisible(new PointF2(bruttRect.getX(), bruttRect.getBottom()))) {
                matches++;
            }
            if (this.getBounds().isVisible(new PointF2(bruttRect.getX(), bruttRect.getY() + bruttRect.getHeight() * 0.25f))) {
                matches++;
            }
            if (this.getBounds().isVisible(new PointF2(bruttRect.getX(), bruttRect.getY() + bruttRect.getHeight() * 0.5f))) {
                matches++;
            }
            if (this.getBounds().isVisible(new PointF2(bruttRect.getX(), bruttRect.getY() + bruttRect.getHeight() * 0.75f))) {
                matches++;
            }
            // With 16 samples, a threshold of 5 is met by one full side of five points, for
            // example the whole top edge.
            return matches >= EnoughRatio;
        }
    }

    /**
     * For each band, finds unwrapped text pieces with a lower piece id that the band covers by
     * more than 80 percent. It converts each into glyph outline nodes, grouped by piece id, and
     * regroups the band's container when there are any.
     */
    public static void resolveOverlaps(LineLayout baseLayout, GenericList<PlacedItem> bands) {
        // Lookup results are cached by the rectangle's string form across all bands. Bands with
        // equal boxes share one list, so pieces wrapped for an earlier band are skipped
        // afterwards.
        HashMap<String, ElementList> baseLayerElements = new HashMap<String, ElementList>();
        for (PlacedItem band : bands) {
            // Bands inside a mask or transparency group are left untouched.
            if (hasMaskAncestor(band.getNode())) { continue; }

            // The node matrix is applied to the region only when the node has a clip. Otherwise
            // the region's rectangles are taken as they are.
            Matrix2 bandMatrix = band.getNode().getClip() != null
                    ? GeometryConverter.toInternalMatrix(band.getNode().getMatrix())
                    : new Matrix2();

            Rectangle2[] listOfBandBBox = band.getBounds().getRectangles(bandMatrix);
            GenericDictionary<Integer, GenericList<Canvas2>> nodesToAdd = new GenericDictionary<>();

            for (Rectangle2 bandBBox : listOfBandBBox) {
                ElementList foundItems;
                String bandBBoxString = bandBBox.toString();
                if (!baseLayerElements.containsKey(bandBBoxString)) {
                    foundItems = new ElementList();
                    baseLayout.layoutInto(bandBBox.copy(), foundItems);
                    baseLayerElements.put(bandBBoxString, foundItems);
                } else {
                    foundItems = baseLayerElements.get(bandBBoxString);
                }
                for (TextPiece foundItem : (Iterable<TextPiece>) foundItems) {
                    // A wrapped piece has already been converted for an earlier band and is not
                    // processed twice.
                    if ( foundItem.isWrapped()) { continue; }
                    // Only pieces whose id is below the band's index are considered, so a band
                    // acts only on text listed before it.
                    if (band.getIndex() > foundItem.getPieceId()) {
                        Rectangle2 intersection = Rectangle2.intersect(bandBBox.copy(), foundItem.getSourceRectAlias().copy()).copy();
                        // Either dimension being positive is enough to continue. The coverage
                        // check below then measures the area.
                        if (intersection.getWidth() > 0 || intersection.getHeight() > 0) {
                            // The intersection is scaled by 10 on each axis before it becomes the
                            // outline. coverageRatio divides by 100 to cancel that scaling.
                            Rectangle2 tmp = Rectangle2.fromCorners(intersection.getX() * 10, intersection.getTop() * 10,
                                    intersection.getRight() * 10, intersection.getBottom() * 10).copy();
                            foundItem.getOutline().setBounds(tmp);
                            // For example, a 10 by 4 source box with a 9 by 4 overlap becomes 90
                            // by 40 = 3600. Then 3600 / (40 * 100) = 0.9, which passes the 0.80
                            // threshold.
                            if (coverageRatio(foundItem) > 0.80f) {
                                GenericList<Canvas2>[] nodesRef = new GenericList[]{null};
                                GenericList<Canvas2> nodes;
                                if (!nodesToAdd.tryGetValue(foundItem.getPieceId(), nodesRef)) {
                                    nodesToAdd.addItem(foundItem.getPieceId(), nodes = new GenericList<Canvas2>());
                                } else {
                                    nodes = nodesRef[0];
                                }
                                Canvas2 pageNode = buildPageNode(foundItem.getSource().copy(), foundItem.getPieceId());
                                nodes.addItem(pageNode);
                                // Marking the piece here excludes it from every later band and
                                // from later boxes of this band.
                                foundItem.setWrapped(true);
                                // Only in mode 0 are the piece's bounds cleared after conversion.
                                if (ThreadContext.getInstance().getSettings().getMode() == 0) {
                                    foundItem.clearBounds();
                                }
                            }
                        }
                    }
                }
            }
            // Both checks come after the scan, so pieces are still marked wrapped even when no
            // container exists to receive their nodes.
            if ( band.getContainer() == null) { continue; }
            if ( nodesToAdd.size() == 0) { continue; }
            Canvas2 targetPage = band.getContainer();
            rebuildGroupNode(targetPage, nodesToAdd);
        }
    }

    /**
     * Requires targetPage to have at least one child. Its first child is moved into a new canvas
     * that takes over the target's matrix, path and id. The collected glyph nodes are appended in
     * key order, and the wrapped original goes last.
     */
    private static void rebuildGroupNode(Canvas2 targetPage, GenericDictionary<Integer, GenericList<Canvas2>> groups) {
        ApsNode baseNode = targetPage.getChild(0);
        targetPage.removeChild(baseNode);

        Canvas2 npBaseNode = new Canvas2();
        npBaseNode.setMatrix(targetPage.getMatrix());
        npBaseNode.setPath(targetPage.getPath());
        npBaseNode.setId(targetPage.getId());
        npBaseNode.addChild((baseNode));

        // The target's transform, path and id are cleared, so the glyph nodes added next are not
        // affected by them. Only npBaseNode keeps them.
        targetPage.setMatrix(null);
        targetPage.setPath(null);
        targetPage.setId(StringHelper.Empty);

        for (Integer pageIndex : groups.keys()) {
            for (Canvas2 item : groups.get_Item(pageIndex)) {
                targetPage.addChild((item));
            }
        }
        // Any children after the first stay in place ahead of the glyph nodes. The moved base
        // content is appended after everything else.
        targetPage.addChild((npBaseNode));
    }

    public static Canvas2 buildPageNode(GlyphsNode glyph, int pieceIndex) {
        return buildPageNodeWithOffset(glyph, pieceIndex, glyph.getMatrix());
    }

    /**
     * Builds glyph outlines for the run and collects every figure of every generated sub-path into
     * one path whose id is the piece index. That path is wrapped in a canvas that carries the
     * glyph's path, matrix, layout and id.
     */
    public static Canvas2 buildPageNodeWithOffset(GlyphsNode glyph, int pieceIndex, DrMatrix offsetMatrix) {
        Canvas2 npMargin = new Canvas2();
        Path2 path = Path2.createGlyphs(glyph.getTextValue(), glyph.getFont(), glyph.getRuns(), null);
        npMargin.setPath(glyph.getPath());
        // A null offset gives an identity matrix. Otherwise a copy is used, so the shear call
        // below does not touch the caller's matrix.
        npMargin.setMatrix(offsetMatrix == null ? new DrMatrix() : offsetMatrix.copy());
        npMargin.getMatrix().shearOrdered(glyph.getBounds().getBottom(), glyph.getPosition().getY() - glyph.getFont().getSize(), 0);
        npMargin.setLayout(glyph.getAnnotation());
        npMargin.setId(glyph.getId());
        Path2 npPath = new Path2();
        // Each child is cast to Path2 and its children to PathFigure2. The generated glyph path
        // must have exactly that shape, or a ClassCastException is thrown.
        for (int i = 0; i < path.getChildCount(); i++) {
            Path2 figure = (Path2)path.getChild(i);
            // Each sub-path's own matrix is applied to its geometry and then cleared, so the
            // figures keep their placement once merged into npPath.
            figure.applyMatrix(figure.getMatrix());
            figure.setMatrix(null);
            for(int j = 0; j < figure.getChildCount(); j++) {
                npPath.addChild(((PathFigure2) figure.getChild(j)));
            }
        }
        npPath.setId(String.valueOf(pieceIndex));
        npPath.setFillBrush(path.getFillBrush());

        npPath.setPen(path.getPen());
        if ( path.getPen() != null) {
            // The pen width is multiplied by font size / 20480, so size 10 turns a width of 2048
            // into 1.
            npPath.getPen().setWidth(npPath.getPen().getWidth() * glyph.getFont().getSize() / 20480.0f);
        }

        npMargin.addChild((npPath));
        return npMargin;
    }

    /**
     * Like buildPageNodeWithOffset, but keeps each sub-path as a separate child. pathIndex is a
     * one-element counter shared across calls: it is incremented per figure and used as that
     * figure's id.
     */
    public static Canvas2 buildScaledPageNode(GlyphsNode glyph, int[] pathIndex, DrMatrix offsetMatrix) {
        DrRectangle style = glyph.getFont();
        // Very small font sizes are enlarged and compensated by scaling the matrix down.
        if (glyph.getFont().getSize() < 0.001){
            // A font of size 0.00005, for example, is built at 0.5. The matrix is then scaled by
            // 1/10000 so the outlines come out at the original size.
            int multiplier = 10000;
            style = new DrRectangle(glyph.getFont().getSize() * multiplier, glyph.getFont().getFamilyName(),
                    glyph.getFont().getStyle(), glyph.getFont().getFlags());
            if (offsetMatrix == null) {
                offsetMatrix = new DrMatrix();
            }
            offsetMatrix.scale(1.0f / multiplier, 1.0f / multiplier);
        }
        Canvas2 npMargin = new Canvas2();
        Path2 path = Path2.createGlyphs(glyph.getTextValue(), style, glyph.getRuns(), null);
        npMargin.setPath(glyph.getPath());
        npMargin.setMatrix(offsetMatrix == null ? new DrMatrix() : offsetMatrix.copy());
        npMargin.getMatrix().shearOrdered(glyph.getBounds().getBottom(), glyph.getPosition().getY() - style.getSize(), 0);
        npMargin.setLayout(glyph.getAnnotation());
        npMargin.setId(glyph.getId());

        for (int i = 0; i < path.getChildCount(); i++) {
            // Incremented before use, so a counter starting at 0 gives the first figure id 1.
            pathIndex[0]++;
            Path2 figure = (Path2)path.getChild(i);
            figure.applyMatrix(figure.getMatrix());
            figure.setMatrix(null);
            figure.setId(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser.format(pathIndex[0]));
            figure.setFillBrush(path.getFillBrush());

            figure.setPen(path.getPen());
            // The width is scaled only when the first figure is processed. The later figures are
            // handed the same pen the generated path returns.
            if ( figure.getPen() != null && i == 0)
                figure.getPen().setWidth(figure.getPen().getWidth() * (style.getSize() / 20480.0f));

            npMargin.addChild((figure));
        }
        return npMargin;
    }

    /**
     * Sums the areas of the outline's rectangles and divides by 100 times the source box area.
     * resolveOverlaps scales the outline by 10 per axis, so the result is the covered fraction of
     * the source box.
     */
    private static float coverageRatio(TextPiece piece) {
        float bandBoxesSum = 0;
        {
            for (Rectangle2 bbox : piece.getOutline().getRectangles(new Matrix2())) {
                bandBoxesSum += bbox.getWidth() * bbox.getHeight();
            }
        }
        Rectangle2 breadBox = piece.getSourceRectAlias();
        return (bandBoxesSum / (breadBox.getWidth() * breadBox.getHeight() * 100));
    }

    /**
     * Returns false only for a solid brush with alpha above 0 or a linear gradient with a visible
     * colour. A gradient is visible through any stop with alpha above 0, or, when it has no stops,
     * through its start or end colour. Every other brush, including null, counts as invisible.
     */
    public static boolean isInvisible(Brush2 brush) {
        if (brush instanceof SolidBrush2) {
            if (((SolidBrush2)brush).getColor().getA() > 0) {
                return false;
            }
        }
        if (brush instanceof LinearGradientBrush2) {
            LinearGradientBrush2 lbrush = (LinearGradientBrush2)brush;
            if (lbrush.getColorStops() != null) {
                for (ColorStop stop : lbrush.getColorStops()) {
                    if (stop.getColor().getA() > 0) {
                        return false;
                    }
                }
            } else if (lbrush.getStartColor().getA() > 0 || lbrush.getEndColor().getA() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks every ancestor of the path. It returns true at the first Group marked Mask or
     * TransparencyGroup, or whose Type attribute is "mask", and false when the root is reached
     * without one.
     */
    private static boolean hasMaskAncestor(Path2 path) {
        boolean hasMask = false;
        ApsNode parent = path.getParent();
        while ( parent != null) {
            Group group = TypeHelper.cast(parent, Group.class);
            if (group != null) {
                if (group.getMaskRecord() != MaskRecord.None && (group.getMaskRecord() == MaskRecord.Mask || group.getMaskRecord() == MaskRecord.TransparencyGroup)) {
                    return true;
                }
                if (group.getAttributes().contains("Type")
                        && "mask".equals(StringHelper.asString(group.getAttributes().get("Type")))) {
                    return true;
                }
            }
            parent = parent.getParent();
        }
        return hasMask;
    }
}
