/*
 * Builds the drawing shape for a laid out node by gathering child render contexts, per-line border
 * paths, image border paths and decorations into one list. buildShape is the entry point:
 * createDrawingShape positions and optionally clips the shape, collectShapes takes each child's
 * layout context, and collectLists walks the children through dispatchPart. dispatchPart sends
 * runs of type 32 parts to collectBoxes and runs of type 8 parts to walkImage. Each of those two
 * returns the first part it did not consume, which is how the walk advances. Layout positions are
 * integers in thousandths and are divided by 1000 before they become float translations or bounds.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.layout.words.utils.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ClipBox;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.core.layout.words.internal.ListUtil;
import com.belvovio.viewer.internal.core.layout.words.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

import java.util.ArrayList;

/**
 * Collects drawing primitives for a laid out document part and parts of it.
 */
final class ShapeBuilder4 {

    /**
     * Shared colours for two-tone borders: pickLineColor uses DARK_GRAY for automatic grey
     * colours, and fallbackColor uses LIGHT_GRAY when a colour is empty.
     */
    private static DrColor2 DARK_GRAY = new DrColor2(160, 160, 160);
    private static DrColor2 LIGHT_GRAY = new DrColor2(240, 240, 240);

    /**
     * Sets the drawing shape offset.
     *
     * @param drawingShape DrawingShape object.
     * @param left         Left position.
     * @param top          Top position.
     */
    static void setOffset(DrawingShape drawingShape, int left, int top) {
        // The matrix is created only when absent, so the translation is added to any transform
        // already on the shape instead of replacing it.
        if (null == drawingShape.getMatrix()) {
            drawingShape.setMatrix(new Matrix3());
        }

        // Positions are in thousandths; for example, left 12500 and top 3000 become a translation
        // of 12.5 and 3.0.
        drawingShape.getMatrix().translate(left / 1000.0F, top / 1000.0F, 0);
    }

    /**
     * Returns a new list holding the non-null layout contexts of the node's direct children, in
     * sibling order.
     */
    static ArrayList<RenderContext2> collectShapes(LayoutNode2 layoutNode2) throws Exception {
        ArrayList<RenderContext2> shapes = new ArrayList<RenderContext2>();
        collectInto(shapes, layoutNode2);
        return shapes;
    }

    /**
     * Appends to the caller's list rather than replacing it; children whose getLayoutContext
     * returns null are skipped, and the walk follows nextPart until it reaches null.
     */
    static void collectInto(ArrayList<RenderContext2> shapes, LayoutNode2 layoutNode2) throws Exception {
        DocumentPart2 child = layoutNode2.getFirstChild();
        while (child == null == false) {
            RenderContext2 shape;
            if ((shape = child.getLayoutContext()) != null) {
                ListUtil.addItem(shapes, shape);
            }

            child = child.nextPart();
        }
    }

    /**
     * Both holders always receive new empty lists, even for types that are not walked, so callers
     * can use get() without a null check. Only types 2, 16, 1024 and 2048 have their children
     * walked. The loop advances by the part dispatchPart returns, which lets one call consume a
     * whole run of siblings.
     */
    static void collectLists(LayoutNode2 parent,
            ValueHolder<ArrayList<RenderContext2>> strikes, ValueHolder<ArrayList<RenderContext2>> decorations)
            throws Exception {
        strikes.set(new ArrayList<RenderContext2>());
        decorations.set(new ArrayList<RenderContext2>());
        switch (parent.getType()) {
            case 2:
            case 16:
            case 1024:
            case 2048: {
                DocumentPart2 child = parent.getFirstChild();
                while (child == null == false) {
                    child = dispatchPart(child, strikes.get(), decorations.get());
                }

                break;
            }
        }
    }

    /**
     * Adds nothing when the owning picture is invisible. Side 0 becomes the last argument to
     * setBorders and side 3 the fourth, while sides 1 and 2 are always passed. With a left edge,
     * the height is reduced by the left border width; for example, height 20000 with a 0.5 border
     * gives 19.5. The right border is used only on a right edge of a piece that is not split.
     */
    static void addImageBorders(ImageNode imageNode, float left, float top, PathBuilder2 pathBuilder) throws Exception {
        if (!((PictureShape) imageNode.getParent()).isVisible())
        {
            return;
        }

        BorderWidthSet borders = ((PictureShape) imageNode.getParent()).getFormat().getBorderWidths();

        float height = imageNode.getHeight() / 1000.0F;
        BorderInfo left_border = BorderInfo.NONE;

        if (imageNode.hasLeftEdge())
        {
            BorderInfo localLeftBorder = borderSide(borders, 0);
            left_border = localLeftBorder;

            height -= left_border.getWidth();
        }

        BorderInfo right_border = BorderInfo.NONE;
        if (imageNode.hasRightEdge() && !imageNode.isSplit())
        {
            BorderInfo localRightBorder = borderSide(borders, 3);
            right_border = localRightBorder;
        }

        pathBuilder.setBorders(
            new BoundsRect(left, top, imageNode.getWidth() / 1000.0F, height),
            borderSide(borders, 1),
            borderSide(borders, 2),
            right_border, left_border);
    }

    /**
     * Handles a run of consecutive image pieces whose pictures share the same parent. A visible
     * piece gets its own border path, decoration and field paths, each translated by that piece's
     * minimum level and index. An invisible piece has its fields emitted into one shared builder,
     * which is flushed once at the end. Returns the first part after the run.
     */
    private static DocumentPart2 walkImage(ImageNode imageNode, ArrayList<RenderContext2> shapes, ArrayList<RenderContext2> decorations) throws Exception {
        ImageNode imageNode2 = imageNode;
        PathBuilder2 pathBuilder = new PathBuilder2(0);

        while (true)
        {
            // Visibility is checked per piece, so one run can mix separate per-piece shapes with
            // output added to the shared builder.
            boolean shapeRequired = ((PictureShape) imageNode2.getParent()).isVisible();

            if (shapeRequired)
            {
                float dx = imageNode2.getMinLevel() / 1000.0F;
                float dy = imageNode2.getMinIndex() / 1000.0F;
                PathBuilder2 childBuilder = new PathBuilder2(0);
                addImageBorders(imageNode2, 0f, 0f, childBuilder);
                addPathShape(shapes, childBuilder, dx, dy);
                addDecoration(decorations, imageNode2, dx, dy);
            }

            FieldEnumerator enumerator;
            for (enumerator = FieldEnumerator.create(imageNode2); enumerator.moveNext();)
            {
                LayoutNode5 layoutNode5 = (LayoutNode5) enumerator.getCurrent();

                if (shapeRequired)
                {
                    PathBuilder2 childBuilder = new PathBuilder2(0);

                    // Kind 0 always uses the node bounds; kinds 1 and 3 depend on the state of the owning image.
                    int kind = ((FrameNode2) layoutNode5.getParent()).getKind();
                    // Kinds other than 0, 1 and 3 leave this false and fall through to the chain
                    // test below.
                    boolean zeroNode = false;

                    switch (kind)
                    {
                        case 0:
                            zeroNode = true;
                            break;

                        case 1:
                            zeroNode = ((ImageNode) layoutNode5.getOwner()).isCollapsed();
                            break;

                        case 3:
                            zeroNode = ((ImageNode) layoutNode5.getOwner()).isExpanded();
                            break;
                    }

                    if (zeroNode)
                    {
                        PageRenderer.emitRunWithDelta(childBuilder, layoutNode5, NodeHelper.getBoundsOf(layoutNode5));
                    }
                    else
                    {
                        // Reached when the plain bounds path was not chosen. The chain is emitted
                        // if the owner is expanded or the kind is 1. A kind 3 field with an owner
                        // that is not expanded emits nothing, and addPathShape then adds nothing
                        // if takePath returns null.
                        boolean includeNodes = ((ImageNode) layoutNode5.getOwner()).isExpanded() || kind == 1;
                        if (includeNodes)
                        {
                            emitChain(layoutNode5, childBuilder, 0.0f);
                        }
                    }

                    // Each field path of a visible piece is translated by the current piece's
                    // offset, not by the offset of the first piece.
                    addPathShape(shapes, childBuilder, imageNode2.getMinLevel() / 1000.0F, imageNode2.getMinIndex() / 1000.0F);
                }
                else
                {
                    // For an invisible picture, field runs go into the shared builder without
                    // their own translation.
                    PageRenderer.emitRun(pathBuilder, layoutNode5);
                }
            }

            DocumentPart2 tailImage = imageNode2.nextPart();

            // The run ends at the end of the sibling chain, at a part that is not an image piece,
            // or at a piece whose picture has a different parent.
            boolean sameOrNull = tailImage == null;

            if (!sameOrNull)
            {
                sameOrNull = tailImage.getType() != 8;
            }

            if (!sameOrNull)
            {
                sameOrNull = ((PictureShape)((ImageNode)tailImage).getParent()).getParent() != ((PictureShape)imageNode2.getParent()).getParent();
            }

            // Go to the next shape pieces if possible.

            if (sameOrNull)
            {
                // The shared builder is translated by the first piece's offset (imageNode, not
                // imageNode2), so everything in it is placed relative to the start of the run.
                addPathShape(shapes, pathBuilder, imageNode.getMinLevel() / 1000.0F, imageNode.getMinIndex() / 1000.0F);

                return tailImage;
            }

            // Starting a new subpath keeps the next piece's runs from joining the previous piece's
            // path.
            pathBuilder.beginPath();
            imageNode2 = (ImageNode)tailImage;
        }
    }

    /**
     * Emits a chain of nodes stacked vertically, starting at yOfChain and shifting each node down
     * by the heights of the nodes before it. For example, with heights 3 and 4 and yOfChain 0, the
     * second node is moved down by 3. The walk stops at the end of the chain or right after
     * emitting a node that has spanning. The owning picture is prepared once, before any node is
     * emitted.
     */
    static void emitChain(LayoutNode5 imageNode5, PathBuilder2 pathBuilder, float yOfChain) throws Exception
    {
        LayoutNode5 node = imageNode5;

        // Each node of the chain is placed below the previous one.

        float dy = yOfChain;
        ((PictureShape)((ImageNode)imageNode5.getOwner()).getParent()).prepare();

        while (node != null)
        {
            BoundsRect nodeBounds = NodeHelper.getBoundsOf(node);
            BoundsRect offset = new BoundsRect(nodeBounds.getX(), nodeBounds.getY() + dy, nodeBounds.getWidth(), nodeBounds.getHeight());
            dy += nodeBounds.getHeight();
            PageRenderer.emitRunWithDelta(pathBuilder, node, offset);
            // A new subpath after each node keeps stacked nodes as separate figures within the
            // same builder.
            pathBuilder.beginPath();

            if (node.hasSpanning())
            {
                break;
            }

            node = NodeHelper.nextNode(node);
        }
    }

    /**
     * Takes the accumulated path and adds it only when takePath returns a shape. The x and y
     * values are already in float units, so callers must divide by 1000 first.
     */
    private static void addPathShape(ArrayList<RenderContext2> shapes, PathBuilder2 pathBuilder, float x, float y)
    {
        DrawingShape shape;
        if ((shape = pathBuilder.takePath()) != null)
        {
            if (null == shape.getMatrix())
            {
                shape.setMatrix(new Matrix3());
            }

            shape.getMatrix().translate(x, y, 0);
            shapes.add(shape);
        }
    }

    /**
     * Builds a decoration from the picture's border format converted with toLegacyFormat and the
     * piece's layout bounds. It is translated like the border path and skipped when
     * createDecoration returns null.
     */
    private static void addDecoration(ArrayList<RenderContext2> decorations, ImageNode imageNode, float x, float y) throws Exception
    {
        LayoutStyle layoutStyle = ((PictureShape)imageNode.getParent()).getFormat().getBorderFormat().toLegacyFormat();
        BoundsRect bounds = NodeHelper.getLayoutBounds(imageNode);

        DecorationRenderer decoration = NodeHelper.createDecoration(bounds, layoutStyle);
        if (decoration != null)
        {
            if (decoration.getMatrix() == null)
            {
                decoration.setMatrix(new Matrix3());
            }

            decoration.getMatrix().translate(x, y, 0);
            decorations.add(decoration);
        }
    }

    /**
     * Sets the shape's clip to a rectangle path built from the clip box.
     */
    static void applyClip(DrawingShape drawingShape, ClipBox clip)
    {
        drawingShape.setClip(PathFactory.createRectangle(ArchiveUtil.toRectangle(clip)));
    }

    /**
     * The clip box starts at the negative of a span measured from the part, so it reaches left of
     * the part's origin by that amount. For a type 2048 child, the width is the larger of the
     * part's width and the delegating child's width. Any other child is cast to BlockInfo, and its
     * run's end offset gives the width.
     */
    static ClipBox computeClipBox(DocumentPart2 part, int twipsOfTab, int height) throws Exception
    {
        DocumentPart2 child = part.getChild(2049);
        switch (child.getType()) {
            default:
                BlockInfo block = (BlockInfo) child;
                SpacingNode spaced = (SpacingNode) block.getParent();

                RunState run = (RunState) spaced.getContext();
                int width = run.getEndOffset();

                ClipBox clip = new ClipBox(
                -(int) DocumentPart2.measureSpan(part, 0L, 1, false, false),
                        0, width, height);
                return clip;

            case 2048:
                DelegatingNode delegating = (DelegatingNode) child;
                clip = new ClipBox(
                -(int) DocumentPart2.measureSpan(part, 0L, 2048, false, false),
                        0, Math.max(part.getWidth(), delegating.getWidth()), height);
                return clip;
        }
    }

    /**
     * Returns a context only when the block is the leader and the context is readable; otherwise
     * it returns null. Depth 0 always qualifies, depth 1 only for the spacing's own block, and
     * depth 2 only for other blocks. Any other depth never qualifies.
     */
    static ReaderContext buildReaderContext(BlockInfo block) throws Exception
    {
        SpacingNode spacing = (SpacingNode) block.getParent();
        RunState leader = (RunState) spacing.getContext();

        boolean isLeader = leader.getDepth() == 0 ||
                leader.getDepth() == 1 && block == spacing.getBlock() ||
                leader.getDepth() == 2 && block != spacing.getBlock();
        ReaderContext context = new ReaderContext(IndexMapper2.create(leader, 1, 3, 2, 0));

        if (isLeader && context.isReadable())
        {
            context.setFlag(leader.isUnderline());

            switch (leader.getLevel())
            {
                // Level 0 bounds come from the block's edges pushed outward by the font side
                // spaces: side 1 to the left, side 2 to the right, side 3 above and side 0 below.
                // For example, a left border of 5000 with side 1 space 1000 gives a left of 4.0.
                case 0:
                {
                    float left = (block.getLeftBorder() - leader.getFont().getSide(1).getSpace()) / 1000.0F;
                    float right = (block.getInnerWidth() + leader.getFont().getSide(2).getSpace()) / 1000.0F;

                    // Neighbouring blocks may move the top and bottom edges.
                    int topEdge = block.getTopEdge();
                    // The top edge is chosen in this order: the previous block's minimum index
                    // when the options say so, its maximum index when it is adjacent and edges are
                    // shared, and otherwise the larger of this block's top and the previous
                    // maximum.
                    if (BlockInfo.isValid(block.getPrevious()))
                    {
                        topEdge = spacing.getSpacingOptions().usesPreviousTop() ? block.getPrevious().getMinIndex()
                                : block.getPrevious().isAdjacent() && block.getBlockOptions().sharesEdges() ? block.getPrevious().getMaxIndex()
                                : Math.max(block.getTopEdge(), block.getPrevious().getMaxIndex());
                    }
                    float top = (topEdge - leader.getFont().getSide(3).getSpace()) / 1000.0F;

                    // The bottom edge mirrors the top: the larger value when the options use the
                    // next bottom, the next block's minimum index when it is adjacent and edges
                    // are shared, the block's own bottom when the next block is detached, and
                    // otherwise the smaller of the two.
                    int bottomEdge = block.getBottomEdge();
                    if (block.getNext() != null)
                    {
                        bottomEdge = spacing.getSpacingOptions().usesNextBottom() ? Math.max(block.getBottomEdge(), block.getNext().getMaxIndex())
                                : block.getNext().isAdjacent() && block.getBlockOptions().sharesEdges() ? block.getNext().getMinIndex()
                                : block.getNext().isDetached() ? block.getBottomEdge() : Math.min(block.getBottomEdge(), block.getNext().getMinIndex());
                    }
                    float bottom = (bottomEdge + leader.getFont().getSide(0).getSpace()) / 1000.0F;

                    context.setState(new BoundsRect(left, top, right - left, bottom - top));
                    break;
                }

                // Other levels use bounds inside the leader's own box. The side thicknesses are
                // used as they are, while the end offset and font size are divided by 1000.
                default:
                {
                    float left = leader.getFont().getSide(1).getThickness();
                    float right = leader.getEndOffset() / 1000.0F - leader.getFont().getSide(2).getThickness();
                    float top = leader.getFont().getSide(3).getThickness();
                    float bottom = leader.getFontSize() / 1000.0F - leader.getFont().getSide(0).getThickness();
                    context.setState(new BoundsRect(left, top, right - left, bottom - top));
                    break;
                }
            }

            return context;
        }

        return null;
    }

    /**
     * Builds one path from the context's bounds and its four read values. Java evaluates the
     * arguments left to right, so readFirst through readFourth are called in that order.
     */
    static DrawingShape pathFromContext(ReaderContext context) throws Exception
    {
        PathBuilder2 pathBuilder = new PathBuilder2(3);
        pathBuilder.beginPath();
        pathBuilder.setBorders(context.getState(), context.readFirst(), context.readSecond(), context.readThird(), context.readFourth());
        return pathBuilder.takePath();
    }

    /**
     * The returned shape's list holds decorations first, then the children's layout contexts, then
     * the strike list, in that order.
     */
    static DrawingShape buildShape(LayoutNode2 layoutNode2, boolean shouldClip) throws Exception
    {
        DrawingShape drawingShape = createDrawingShape(layoutNode2, shouldClip);
        ArrayList<RenderContext2> line_shapes = collectShapes(layoutNode2);

        // The holders start empty; collectLists always replaces both with new lists before they
        // are read.
        ValueHolder<ArrayList<RenderContext2>> strikes = new ValueHolder<java.util.ArrayList<RenderContext2>>(null);
        ValueHolder<ArrayList<RenderContext2>> decorations = new ValueHolder<java.util.ArrayList<RenderContext2>>(null);
        collectLists(layoutNode2, strikes, decorations);

        ArrayList<RenderContext2> strike_shapes = strikes.get();
        ArrayList<RenderContext2> decoration_shapes = decorations.get();

        ListUtil.addAll(decoration_shapes, line_shapes);
        ListUtil.addAll(decoration_shapes, strike_shapes);
        drawingShape.setShapes(decoration_shapes);

        return drawingShape;
    }

    /**
     * A null border format yields a LayoutStyle with nothing set.
     */
    static LayoutStyle layoutStyleOf(BorderFormat2 borderFormat)
    {
        LayoutStyle layoutStyle = new LayoutStyle();
        if (borderFormat != null)
        {
            layoutStyle.setColor(borderFormat.getColor());
            layoutStyle.setSecondaryColor(borderFormat.getSecondaryColor());
            layoutStyle.setWidth(borderFormat.getWidth());
        }

        return layoutStyle;
    }

    /**
     * Type 32 is not one of the styled types, so this border never gets the two-tone pattern.
     */
    static BorderInfo borderOf(TextStyle3 textStyle)
    {
        BorderInfo border;
        border = buildBorder(textStyle, -1, 32);

        return border;
    }

    /**
     * Type 8 is styled, so picture borders of kinds 26 and 27 get two-tone colouring per side.
     */
    private static BorderInfo borderSide(BorderWidthSet borderWidthSet, int side)
    {
        BorderInfo border;
        border = buildBorder(borderWidthSet.getSide(side), side, 8);

        return border;
    }

    /**
     * A null style yields an empty BorderInfo. The line width is copied only for a non-zero kind.
     * For types 8 and 16 with kind 26 or 27, the border gets pattern 1 and one of two colours per
     * side. For example, with type 8 and kind 26 the colours swap, so sides 0 and 2 get the
     * darkened colour and sides 1 and 3 get the fallback colour. Sides outside 0 to 3 get the
     * default pattern.
     */
    static BorderInfo buildBorder(TextStyle3 textStyle, int side, int type)
    {
        BorderInfo border = new BorderInfo();
        if (textStyle != null)
        {
            border.setColor(textStyle.getColor());
            border.setThickness(textStyle.getThickness());
            border.setOpacity(textStyle.getOpacity());
            border.setAlpha(textStyle.getAlpha());
            border.setKind(textStyle.getKind());

            if (textStyle.getKind() != 0)
            {
                border.setLineWidth(textStyle.getLineWidth());
            }

            boolean styled = false;

            switch (type)
            {
                case 16:
                case 8:
                    styled = true;
                    break;
            }

            if (styled)
            {
                switch (textStyle.getKind())
                {
                    case 26:
                    case 27:

                        // Sides 0 and 2 get one color, sides 1 and 3 the other.

                        border.setPattern(1);

                        DrColor2 sideColor = pickLineColor(textStyle);
                        DrColor2 cellColor = fallbackColor(textStyle.getColor());

                        DrColor2 nodeColor = sideColor;
                        DrColor2 pageColor = cellColor;

                        boolean firstType = type == 16;
                        boolean firstKind = textStyle.getKind() == 26;
                        if (firstType != firstKind)
                        {
                            nodeColor = pageColor;
                            pageColor = sideColor;
                        }

                        switch (side)
                        {
                            case 0:
                            case 2:
                                border.setColor(pageColor);
                                break;

                            case 1:
                            case 3:
                                border.setColor(nodeColor);
                                break;

                            default:
                                border.setColor(border.getDefaultPattern());
                                break;
                        }

                        break;
                }
            }
        }

        return border;
    }

    private static DrColor2 pickLineColor(TextStyle3 textStyle)
    {
        // An automatic grey colour uses the fixed DARK_GRAY; any other colour is darkened.
        return (textStyle.isAutoColor() && textStyle.getColor().isGray()) ? DARK_GRAY : darkenColor(textStyle.getColor());
    }

    private static DrColor2 darkenColor(DrColor2 color)
    {
        // Halves each channel with integer division and passes 255 as the first component; for
        // example, (200, 100, 51) becomes (100, 50, 25).
        DrColor2 darker = new DrColor2(255, color.getRed() / 2, color.getGreen() / 2, color.getBlue() / 2);
        return darker;
    }

    private static DrColor2 fallbackColor(DrColor2 color)
    {
        // An empty colour is replaced by LIGHT_GRAY; any other colour is kept.
        return color.isEmpty() ? LIGHT_GRAY : color;
    }

    /**
     * The offset comes from the part's minimum level and index. The clip, when requested, is a box
     * from 0,0 with the part's width and height.
     */
    static DrawingShape createDrawingShape(DocumentPart2 part, boolean shouldClip) throws Exception
    {
        DrawingShape drawingShape = new DrawingShape();
        setOffset(drawingShape, part.getMinLevel(), part.getMinIndex());

        if (shouldClip)
        {
            ClipBox clip = new ClipBox(0, 0, part.getWidth(), part.getHeight());
            applyClip(drawingShape, clip);
        }

        return drawingShape;
    }

    /**
     * Creates a context from the page context and the document's options, then adds the clip paths
     * that apply to this part.
     */
    static DrawingContext createDrawingContext(DocumentPart2 documentPart2, PageContext pageContext)
    {
        DrawingContext drawingContext = new DrawingContext(pageContext, documentPart2.getDocument().getOptions());
        applyClips(documentPart2, drawingContext);

        return drawingContext;
    }

    /**
     * The width comes from the block's height metric; a value of zero or less returns
     * Segment.EMPTY. Only the block's last text boundary keeps the full width, and every other
     * part gets 0.001. For a tail block the start shifts by the baseline minus the width; for
     * example, offset 10, baseline 8 and metric 2000 give a segment starting at 16.
     */
    static Segment computeSegment(ElementState2 decimalPart, float offset, float indexOfBaseline) throws Exception
    {
        BlockNode block = (BlockNode) decimalPart.getOwner();
        float width = block.getHeightMetric() / 1000.0F;

        if (width > 0)
        {
            ElementState2 lastText = block.getEndBoundary(true, true);
            boolean firstDecimal = decimalPart == lastText;
            if (!firstDecimal)
            {
                width = 0.001F;
            }

            float fileOffset = offset;

            if (block.isTail())
            {
                fileOffset += indexOfBaseline - width;
            }

            Segment segment = new Segment(fileOffset, width);
            return segment;
        }
        else
        {
            return Segment.EMPTY;
        }
    }

    /**
     * Runs of type 32 and type 8 are the only parts accepted here; any other type throws, naming
     * the part's class and its owner's class.
     */
    private static DocumentPart2 dispatchPart(DocumentPart2 part, ArrayList<RenderContext2> shapes, ArrayList<RenderContext2> decorations) throws Exception
    {
        switch (part.getType())
        {
            case 32:
                return collectBoxes(part, shapes, decorations);
            case 8:
                return walkImage((ImageNode)part, shapes, decorations);
            default:
                throw new IllegalStateException("Invalid part '" + part.getClass().getName() + "' in container '" + part.getOwner().getClass().getName() + "'.");
        }
    }

    /**
     * Walks consecutive type 32 parts, moving through each part's owner block. For each line it
     * adds decorations for its regions, a rectangle for each segment, and a border path. Bordered
     * lines with auto spacing share one path until a line without auto spacing or the end of the
     * run flushes it. Returns the first part after the run.
     */
    private static DocumentPart2 collectBoxes(DocumentPart2 part, ArrayList<RenderContext2> shapes, ArrayList<RenderContext2> decorations) throws Exception
    {
        DocumentPart2 current = part;
        boolean isTail = false;
        PathBuilder2 pathBuilder = new PathBuilder2(2);
        boolean last = false;

        while (!last)
        {
            LineLayout2 line = new LineLayout2(current);

            if (line.getTextStyle().isVisible() && line.getRegions().getCount() > 0)
            {
                BlockNode blockNode = (BlockNode) current;

                ElementState2 element = blockNode.findStart(true, true);
                int charCode = element.getCharCode();
                // This flag is true when the element's options are disabled, its run properties do
                // not allow it, its char is not a math char, or its paragraph flow type is not 2.
                boolean hyphen = element.getOptions().isDisabled() || !(element.getRunProps().isAllowed()) || !CharClasses.isMathChar(element.getCharCode()) || ((ParagraphSettings) element.getFormatHolder().getContext()).getFlowType() != 2;
                // This is false only when the char is both a delimiter and a combining char.
                boolean isDecorationAllowed = !CharClasses.isDelimiter(charCode) || !CharClasses.isCombining(charCode);

                if (current.getOwner() instanceof LayoutNode5)
                {
                    LayoutNode5 node = ArchiveUtil.cast(current.getOwner(), LayoutNode5.class);
                    // An owning LayoutNode5 is refreshed before its decorations are built.
                    node.refresh();
                }

                if (isDecorationAllowed && hyphen)
                {
                    for (int i = 0; i < line.getRegions().getCount(); i++)
                    {
                        DecorationRenderer decoration = NodeHelper.createDecoration(line.getRegions().getItem(i), line.getTextStyle());
                        if (decoration != null)
                        {
                            decorations.add(decoration);
                        }
                    }
                }
            }

            for (FloatRange range : line.getSegments())
            {
                shapes.add(PageRenderer.rect(range.lowerKey(), range.upperKey()));
            }

            {
                // The path is flushed after each line unless that line has a visible edge with
                // auto spacing, which lets auto-spaced bordered lines merge into one path.
                boolean newLineFlag = true;

                if (line.hasVisibleEdge())
                {
                    pathBuilder.beginPath();
                    pathBuilder.setBorders(line.getBounds(), line.getLeftMetric(), line.getRightMetric(), line.getTopMetric(), line.getBottomMetric());
                    newLineFlag = !line.hasAutoSpacing();
                }

                current = ((BlockNode) current).getOwnerBlock().nextPart();
                // The run ends at the end of the chain or at a part that is not type 32, and that
                // part is what the method returns.
                isTail = current == null || current.getType() != 32;
                if (pathBuilder.hasPath() && (newLineFlag || isTail))
                {
                    shapes.add(pathBuilder.takePath());
                }
            }

            if (isTail)
            {
                last = true;
            }
        }

        return current;
    }

    /**
     * The owner's handler is added first. A type 64 element with a non-default border format adds
     * its own clip and skips the ancestors. Otherwise every ancestor is visited from the innermost
     * outward, and each non-default frame (16) or paragraph (32) border is added.
     */
    private static void applyClips(DocumentPart2 documentPart2, DrawingContext drawingContext)
    {
        boolean isEmptyBorderFormat = true;

        if (documentPart2.getOwner() instanceof DelegatingNode)
        {
            DelegatingNode node = (DelegatingNode) documentPart2.getOwner();
            if (node.getHandler() != null)
            {
                drawingContext.addClipPath(node.getHandler());
            }
        }

        // A border format of the element itself replaces the inherited ones.

        if (documentPart2.getType() == 64)
        {
            ElementState2 elementState = (ElementState2) documentPart2;
            if (!elementState.getRunProps().getBorderFormat().isDefault())
            {
                drawingContext.addClipPath(layoutStyleOf(elementState.getRunProps().getBorderFormat()));
                isEmptyBorderFormat = false;
            }
        }

        if (isEmptyBorderFormat)
        {
            // Clip inherited borders.

            LayoutBox2 parent = documentPart2.getParent();
            while (parent != null)
            {
                switch (parent.layoutType())
                {
                    case 16:
                        FrameNode2 frameNode = (FrameNode2) parent;
                        // The frame's context is checked for null before its border format is
                        // read, so frames without settings are skipped.
                        if (null != (FrameSettings) frameNode.getContext() && !((FrameSettings) frameNode.getContext()).getBorderFormat().isDefault())
                        {
                            drawingContext.addClipPath(layoutStyleOf(((FrameSettings) frameNode.getContext()).getBorderFormat()));
                        }
                        break;
                    case 32:
                        LayoutContext layoutContext = (LayoutContext) parent;
                        if (!((ParagraphSettings) layoutContext.getContext()).getBorderFormat().isDefault())
                        {
                            drawingContext.addClipPath(layoutStyleOf(((ParagraphSettings) layoutContext.getContext()).getBorderFormat()));
                        }
                        break;
                }
                parent = parent.getParent();
            }
        }
    }
}
