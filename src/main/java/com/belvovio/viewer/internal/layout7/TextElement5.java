/*
 * Lays out one inline source node wrapped in a LayoutNode3 and reports its length as 1. Its
 * heights and widths come from the source size, the float state, the line metrics and fixed
 * offsets. List state, graphics state and layout box are created lazily and cached. Elements form
 * a parent and linked chain that copyLinks rebuilds between copies. shouldRender checks attachment
 * first, then searches list elements recursively for content.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.Coordinates;
import com.belvovio.viewer.internal.core.engine.layout.internal.PointBuffer;
import com.belvovio.viewer.internal.layout7.Vector2;

import java.util.Map;

/// <summary>
/// Layout element that wraps a single source node.
/// </summary>
class TextElement5 extends ElementState2 implements TextSource2, ThrowingIntSupplier {
    /**
     * Built by LayoutNode3.wrap in the constructor, which then registers this element with it.
     */
    private LayoutNode3 source;
    private Vector2 layoutBox;
    /**
     * Null until getListState(true) creates it; createCopy clones it for the copy.
     */
    private ShapeRowWriter listState;
    /**
     * Starts at -1; createCopy carries the value over.
     */
    private int sourceIndex = -1;
    /**
     * parent and linked point in opposite directions along a chain; getRoot climbs parent links
     * and copyLinks sets both ends.
     */
    private TextElement5 parent;
    private TextElement5 linked;
    private DelegatingNode graphicsState;

    /**
     * Shared fallback for readInt when the source node is not a ThrowingIntSupplier.
     */
    private static NullIntSupplier NULL_NODE = new NullIntSupplier();

    TextElement5(Element4 source) {
        this.source = LayoutNode3.wrap(source);
        this.source.register(this);
    }

    @Override
    final int getLength() {
        return 1;
    }

    @Override
    final int getContentHeight() throws Exception {
        // Wrap type 0 uses the inherited content height; every other wrap type counts only the top
        // and bottom insets.
        return (getFloatState().getFloaterProperties().getWrapType() == 0)
                ? super.getContentHeight()
                : getTopInset() + getBottomInset();
    }

    @Override
    final int getHeightPoints() throws Exception {
        return ArchiveUtil.roundToInt((float) source.getHeight());
    }

    @Override
    final int getOuterHeight() throws Exception {
        // Collapsed gives 0; alignment code 5121 gives the converted font baseline offset;
        // otherwise height plus padding minus border offset, e.g. floated 40 + 2500 - 0 = 2540.
        return (isCollapsed()) ? 0 :
                (isLeftAligned()) ? NodeHelper
                        .convertUnits(getLineMetrics().getFont().getBaselineOffset()) :
                        getHeightPoints() + getPaddingOffset() - getBorderOffset();
    }

    @Override
    final int getWidthPoints() throws Exception {
        // Floated elements take their parent node's width, never below 0; others use the source
        // width rounded to an int.
        if (getFloatState().isFloated()) {
            getFloatState().getFloaterProperties().getWrapType();
            return Math.max(0, getParentNode().getWidth());
        } else
            return ArchiveUtil.roundToInt((float) source.getWidth());
    }

    @Override
    final int getOuterWidth() throws Exception {
        return super.getOuterWidth() + getBorderOffset();
    }

    @Override
    final int getInnerHeight() throws Exception {
        if (isCollapsed())
            return 0;
        // With no lines the inherited inner height is left out, but the padding and border offsets
        // are still added.
        int inner = getLineMetrics().getLineCount() == 0 ? 0 : super.getInnerHeight();
        return getPaddingOffset() + inner + getBorderOffset();
    }

    @Override
    protected final boolean isBlock() {
        return false;
    }

    @Override
    protected final boolean hasOwnLine() throws Exception {
        // The casts require the parent to be a ParagraphNode whose shape context is a
        // LayoutContext; any other parent throws ClassCastException.
        boolean isLeftAligned =
                ((ParagraphProperties) ((LayoutContext) ((ParagraphNode) getParentNode()).getShapeContext())
                        .getParagraphProps()).getAlignmentValue() == 0;

        // A separate line needs all four conditions: alignment other than 0, display info enabled,
        // not a line break, and a positive height.
        return !isLeftAligned && getDisplayInfo().isEnabled()
                && !isLineBreak() && getHeightPoints() > 0;
    }

    @Override
    final int getElementType() {
        return 5;
    }

    @Override
    final int getStyleKind() {
        return 25604;
    }

    @Override
    final boolean isLeftAligned() throws Exception {
        if (getAlignmentCode() == 5121)
            return true;

        return false;
    }

    private int getPaddingOffset() {
        // Used by both getOuterHeight and getInnerHeight, so floated elements grow by 2500 in
        // each.
        return (getFloatState().isFloated()) ? 2500 : 0;
    }

    /**
     * Gives 0 unless the source is a DrawingNode and the section's floater wrap is disabled. Then
     * it is height minus rounded anchor X plus half the ascent, e.g. 40 - round(10 + 6) = 24.
     */
    private int getBorderOffset() throws Exception {
        DrawingNode drawingNode = ArchiveUtil.as(source, DrawingNode.class);

        if (drawingNode == null ||
                ((ParagraphProperties) getSectionProps().getParagraphProps()).getFloaterProps().isWrapEnabled())
            return 0;

        return getHeightPoints() -
                ArchiveUtil.roundToInt(drawingNode.getContext().getAnchorX() + (getLineMetrics().getFont().getAscentPoints() / 2.0F));
    }

    @Override
    final ShapeRowWriter getListState(boolean shared) {
        // Only a shared request creates the state, so callers passing false can get null.
        if (listState == null && shared)
            listState = new ShapeRowWriter(this);

        return listState;
    }

    @Override
    final ElementState2 createCopy() throws Exception {
        // The copy wraps the same source node and so registers itself with that node's wrapper.
        TextElement5 cloned = new TextElement5(source.getNode());
        cloned.setDisplayStyle(getDisplayStyle());
        cloned.sourceIndex = this.sourceIndex;
        cloned.setLayoutMeta(getLayoutMeta());

        // The list state is cloned to belong to the copy; parent and linked are not set here but
        // restored through copyLinks.
        if (listState != null)
            cloned.listState = listState.cloneSection(cloned);

        this.copyAttributesTo(cloned);

        return cloned;
    }

    @Override
    final void copyLinks(Map<ElementState2, ElementState2> copies, ElementState2 target) {
        super.copyLinks(copies, target);
        TextElement5 targetRun = (TextElement5) target;

        // The target's linked element is looked up in the copy map; when its copy is a
        // TextElement5, this element links to it and becomes its parent.
        if (null != targetRun.linked) {
            TextElement5 newLinked = ArchiveUtil.as(ArchiveUtil.lookup(copies, targetRun.linked), TextElement5.class);
            if (newLinked != null) {
                this.linked = newLinked;
                newLinked.parent = this;
            }
        }
    }

    @Override
    final long getLeadingSpace() throws Exception {
        // With floater wrap enabled, the spacing comes from the Element6 found for this element,
        // or 0 when there is none.
        if (getFloatState().getFloaterProperties().isWrapEnabled()) {
            Element6 nativeLine = Element6.findFor(this);
            return (nativeLine == null) ? 0 : nativeLine.getSpacing();
        }

        return super.getLeadingSpace();
    }

    final long computeSpacing(BlockInfo borders) throws Exception {
        // Reference comparison: only the exact default block info object is skipped.
        if (borders == getDefaultBlockInfo())
            return 0;

        if (!getLayoutMeta().isEnabled())
            return 0;

        ImageNode nativeText = findTextNode(this);
        if (nativeText == null)
            return 0;

        if (!((PictureShape) nativeText.getShapeContext()).hasFill())
            return 0;

        int floaterVAlign = getFloatState().getFloaterProperties().getVerticalAlignment();
        int anchoredVAlign = getFloatState().getFloaterProperties().getAnchorMode();

        // Left applies when first in line or when vertical alignment is 2; top applies when first
        // in line or when anchor mode is 2 or 3.
        boolean applyHorizontal = isFirstInLine() || floaterVAlign == 2;
        boolean applyVertical = isFirstInLine() || (anchoredVAlign == 3 || anchoredVAlign == 2);

        // The packed long holds left in the low 32 bits and top in the high 32 bits; both are
        // divided by 1000, so 5000 becomes 5.0.
        int left = applyHorizontal ? (int) borders.getPacked() : 0;
        int top = applyVertical ? (int) (borders.getPacked() >> 32) : 0;

        return Coordinates.packPair(left / 1000f, top / 1000f);
    }

    @Override
    final Vector2 getLayoutBox() throws Exception {
        // Built on the first call and reused afterwards.
        if (this.layoutBox == null)
            this.layoutBox = createLayoutBox(new PictureRenderer(this));

        return this.layoutBox;
    }

    @Override
    final void setLayoutBox(Vector2 pivot) {
        // Only null is acted on: it detaches an existing graphics state without creating one, and
        // any non-null value leaves the element unchanged.
        if (pivot == null) {
            DelegatingNode t = getOrCreateGraphicsState(false);
            if (t != null)
                detachGraphics(t);
        }
    }

    private Vector2 createLayoutBox(PictureRenderer field) throws Exception {
        // ShapeBuilder4 ties a drawing context to this point buffer, the expression parser renders
        // the picture into that context with a no-op listener, and the filled buffer becomes the
        // box.
        PointBuffer frame = new PointBuffer(0);
        DrawingContext c = ShapeBuilder4.build(this, frame);
        new ExpressionParser(c, new NoOpExporterListener(), field.getNode().getDocument()
                .getSettings(), false).renderImage(field);
        return frame;
    }

    private static ImageNode findTextNode(DocumentPart2 node) {
        ImageNode textNode = null;
        // Follows child 8 down as far as it goes and returns the deepest one, cast to ImageNode;
        // it is null when the start has no such child.
        do {
            node = node.getChild(8);
            if (node != null) {
                textNode = (ImageNode) node;
            }
        } while (node != null);
        return textNode;
    }

    @Override
    final boolean isFloating() {
        return getFloatState().isFloated();
    }

    @Override
    final boolean isPositionedType() {
        // Wrap types 1, 2, 4 and 5 count as positioned; types 0, 3 and all others do not.
        switch (getFloatState().getFloaterProperties().getWrapType()) {
            case 1:
            case 2:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    /// <summary>
    /// True when the container above the parent paragraph is of kind 16 and the frame
    /// is anchored, uses alignment or anchor mode 3, or has its display info enabled.
    /// </summary>
    final boolean isFirstInLine() {
        FloaterProperties attrs = getFloatState().getFloaterProperties();
        ParagraphNode sec = (ParagraphNode) getParentNode();
        ContainerNode parent = (ContainerNode) sec.getParentNode();
        // The grandparent container must have max length 16 before any of the frame conditions are
        // checked.
        if ((parent.getMaxLength() == 16) &&
                (getFloatState().isAnchored() || (attrs.getVerticalAlignment() == 3) ||
                        (attrs.getAnchorMode() == 3) || getDisplayInfo().isEnabled()))
            return true;


        return false;
    }

    final Element4 getSourceNode() {
        return source.getNode();
    }

    @Override
    public final String readContent() {
        return source.getText();
    }

    @Override
    public final String readTitle() {
        return source.getPrefix();
    }

    @Override
    public final String readFooter() {
        return source.getNamespace();
    }

    final TextElement5 getParent() {
        return this.parent;
    }

    final void setParent(TextElement5 parent) {
        this.parent = parent;
    }

    final TextElement5 getLinked() {
        return this.linked;
    }

    final void setLinked(TextElement5 target) {
        this.linked = target;
    }

    final TextElement5 getRoot() {
        TextElement5 root = this;
        // Climbs parent links until it reaches an element without a parent.
        while (root.parent != null)
            root = root.parent;
        return root;
    }

    @Override
    final void remove() throws Exception {
        super.remove();
    }

    final LayoutNode3 getSource() {
        return source;
    }

    final DelegatingNode getGraphicsState() {
        return this.getOrCreateGraphicsState(true);
    }

    final void setGraphicsState(DelegatingNode t) {
        this.graphicsState = t;
    }

    /// <summary>
    /// Whether the source shape has child nodes or linked elements.
    /// Resets the shape's level when it is attached and its fill kind is 0.
    /// </summary>
    private boolean ensureAttached() {
        ShapeNode5 tf = ArchiveUtil.as(getSourceNode(), ShapeNode5.class);
        if (tf == null)
            return false;

        // Source children, a parent or a linked element all count as attachment.
        boolean isMainlyAttached = source.hasChildNodes() || parent != null || linked != null;
        // Calling shouldRender can reset the level of attached shapes whose fill kind is 0.
        if (isMainlyAttached && tf.getFillKind() == 0)
            tf.resetLevel();

        return isMainlyAttached;
    }

    final boolean shouldRender() {
        // A null cache makes the recursive search stop at the first content it finds.
        return ensureAttached() ||
                hasRenderableContent(this, (Map<FormatProperties2, TextElement5>) null);
    }

    /// <summary>
    /// Checks whether the element has content. Nodes other than type 17 count when
    /// they have child nodes or a parent element; nodes of type 17 are checked
    /// through the elements of their list.
    /// </summary>
    /// <param name="element">Element to check</param>
    /// <param name="nodeCache">Optional map that collects every element found; the search then goes on</param>
    /// <returns>True if content was found and no map was given</returns>
    static boolean hasRenderableContent(TextElement5 element, Map<FormatProperties2, TextElement5> nodeCache) {
        if (element.isSkipped())
            return false;

        // Nodes other than type 17 end the recursion here.
        if (element.getSourceNode().getNodeType() != 17) {
            // Element with no parent and no children — skip
            if (element.parent == null && !element.source.hasChildNodes())
                return false;

            // Content found — cache it and report it
            if (nodeCache != null)
                ArchiveUtil.putMapping(nodeCache, (FormatProperties2) element.getSourceNode(), element);

            return true;
        }

        boolean isGraphicLevel = false;
        ShapeBase2 shape = ArchiveUtil.as(element.getSourceNode(), ShapeBase2.class);
        if (shape != null && shape.getFillKind() == 0)
            isGraphicLevel = true;

        // Only fill kind 0 shapes get a list state created here; for others a missing list state
        // ends the search with false.
        ShapeRowWriter shapeList = element.getListState(isGraphicLevel);
        if (shapeList == null)
            return false;
        // Rewound so that every search starts at the first element of the list.
        shapeList.iterator().rewind();
        while (shapeList.iterator().hasMore() && !shapeList.iterator().atEnd()) {
            // With a cache, true is never returned early, so every element is visited and the
            // method ends with false.
            if (hasRenderableContent((TextElement5) shapeList.iterator().current(), nodeCache) &&
                    nodeCache == null)
                return true;
        }

        return false;
    }

    final DelegatingNode getOrCreateGraphicsState(boolean shared) {
        // Passing false never creates the state and returns null when there is none.
        if (graphicsState == null && shared)
            graphicsState = new DelegatingNode(this);
        return graphicsState;
    }

    final boolean isLineBreak() {
        // Only type 35 nodes can be line breaks, and only when the Paragraph is neither marked nor
        // formatted.
        if (getSourceNode().getNodeType() != 35)
            return false;

        Paragraph paragraph = (Paragraph) getSourceNode();
        return !paragraph.isMarked() && !paragraph.isFormatted();
    }

    @Override
    public int readInt() throws Exception {
        return getWrappedNode().readInt();
    }

    private ThrowingIntSupplier getWrappedNode() {
        // Chosen again on each readInt call from the current source node.
        return (getSourceNode() instanceof ThrowingIntSupplier) ? (ThrowingIntSupplier) getSourceNode() : NULL_NODE;
    }
}
