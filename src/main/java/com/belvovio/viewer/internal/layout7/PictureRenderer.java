/*
 * Turns a LineItem's source node into a DrawingShape and answers layout and drawing queries about
 * it. create builds a renderer, runs buildElement with the item's format state and returns the
 * ShapeMetrics captured while building; this stays null for node type 35, because that path reuses
 * an existing drawing. Node types 17 and 18 are built by a paged or tiled builder chosen by fill
 * kind, optionally wrapped in a group, then given their final translation by applyOrientation. The
 * query methods read node flags through a lazily cached LayoutNode3 and compare the settings
 * version against fixed thresholds.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.GroupNode;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;

/**
 * Renders shapes and pictures onto the page, computing transforms, bounds
 * and positioning.
 */
class PictureRenderer extends RenderBase {

    private ShapeMetrics renderState;
    private LayoutNode3 renderFlags;

    PictureRenderer(DocumentPart2 element) throws Exception {
        super(element);
    }

    static ShapeMetrics create(LineItem item) throws Exception {
        PictureRenderer visitor = new PictureRenderer(item);
        visitor.buildElement(item.getFormatState());
        return visitor.renderState;
    }

    @Override
    final void accept(NodeVisitor2 visitor) throws Exception {
        visitor.visitPicture(this);
    }

    /* Build */

    final DrawingShape buildElement(FormatState2 formatState2) throws Exception {
        switch (((LineItem) subject).getSource().getNode().getNodeType()) {
            case 17:
            case 18:
                // Fill kind 1 selects the paged builder; every other value goes to the tiled
                // builder.
                if (((ShapeBase2)((LineItem) subject).getSource().getNode()).getFillKind() == 1) {
                    return buildPaged(formatState2);
                } else {
                    return buildTiled(formatState2);
                }
            case 35:
                return getDrawable();
            default:
                throw new IllegalStateException("Unexpected node type.");
        }
    }

    private DrawingShape buildPaged(FormatState2 formatState2) throws Exception {
        SmartArtLayout smartArtLayout = null;
        // SmartArtLayout is created and applied only when the item should render; otherwise the
        // builder receives null.
        if (((LineItem) subject).shouldRender()) {
            smartArtLayout = new SmartArtLayout((LineItem) subject);
            smartArtLayout.apply(formatState2);
        }

        float scale = getScale();
        ShapeBase2 shapeBase2 = (ShapeBase2)((LineItem) subject).getSource().getNode();
        Document2 document2 = shapeBase2.getOwnerDocument();

        renderState = new ShapeMetrics(shapeBase2, 0L, scale);
        ElementBuilder builder = new ElementBuilder(smartArtLayout, document2.getParentDocument(),
                ((Document2)((LineItem) subject).getSource().getNode().getDocument()).getPropertyMap());
        DrawingShape drawing = builder.build(renderState, formatState2.isPageBreakFlag() || !shapeBase2.hasBlocks());
        drawing = wrapRotation(drawing, shapeBase2);
        // The paged path passes the shape's isVisible result as the flip flag, whereas the tiled
        // path uses the attribute map's isFlipped.
        applyOrientation(drawing, renderState.getShape().isVisible());
        return drawing;
    }

    private DrawingShape buildTiled(FormatState2 formatState2) throws Exception {
        SmartArtLayout smartArtLayout = null;
        if (((LineItem) subject).shouldRender()) {
            smartArtLayout = new SmartArtLayout((LineItem) subject);
            smartArtLayout.apply(formatState2);
        }

        int alignment = formatState2.getAlignment();
        int verticalAlignment = formatState2.getVerticalAlignment();
        Document2 document2 = (Document2)((LineItem) subject).getSource().getNode().getDocument();
        // The owning document's format state is updated with the list format before the table
        // builder is constructed from that document.
        document2.getFormatState().apply(formatState2.getListFormat());
        TableBuilder builder = new TableBuilder(document2.getParentDocument(), alignment, verticalAlignment,
                smartArtLayout, document2.getPropertyMap());
        ShapeBase2 shapeBase2 = (ShapeBase2)((LineItem) subject).getSource().getNode();

        renderState = new ShapeMetrics(shapeBase2);
        DrawingShape drawing = builder.build(renderState, formatState2.isPageBreakFlag() || !renderState.getShape().hasBlocks());
        drawing = wrapRotation(drawing, shapeBase2);
        applyOrientation(drawing,
                ((ShapeBase2)((LineItem) subject).getSource().getNode()).getAttributesMap().isFlipped());
        return drawing;
    }

    /* Elements */

    private static DrawingShape wrapRotation(DrawingShape drawing, ShapeBase2 shapeBase2) {
        // Applies only to a shape with a border and no blocks, visible text or runs. A non-null
        // transform keeps its first four components and has its last two set to 0. The drawing is
        // then placed in a GroupNode named with the shape's group id in decimal, and that group
        // becomes the only child of a new DrawingShape, which is returned.
        if (shapeBase2.hasBorder() && !shapeBase2.hasBlocks() && !shapeBase2.hasVisibleText() &&
                !shapeBase2.hasRuns()) {
            if (drawing.getTransform() != null) {
                drawing.setTransform(new Matrix3(drawing.getTransform().getA(),
                        drawing.getTransform().getB(), drawing.getTransform().getC(),
                        drawing.getTransform().getD(), 0.0F, 0.0F));
            }

            GroupNode group = new GroupNode(268435456);
            group.setName(Integer.toString(shapeBase2.getGroupId()));
            group.addChild(drawing);
            drawing = new DrawingShape();
            drawing.addChild(group);
        }

        return drawing;
    }

    /**
     * A null drawing is left alone. Otherwise the transform is replaced by a default Matrix3 or
     * reduced to its first four components, and swapAxes may add a scaling step. A final
     * translation uses the outer bounds: with bounds 100 wide and 40 high, an unswapped drawing is
     * translated by (-40, -100) and a swapped one by (-100, -40).
     */
    private void applyOrientation(DrawingShape drawing, boolean isFlipped) {
        if (drawing == null) return;

        if (drawing.getTransform() == null) {
            drawing.setTransform(new Matrix3());
        } else {
            drawing.setTransform(new Matrix3(drawing.getTransform().getA(),
                    drawing.getTransform().getB(), drawing.getTransform().getC(),
                    drawing.getTransform().getD(), 0.0F, 0.0F));
        }

        boolean self = false;
        if (isFlipped) {
            self = swapAxes(drawing);
        }

        float dx = self ? -renderState.getOuterBounds().getWidth() : -renderState.getOuterBounds().getHeight();
        float dy = self ? -renderState.getOuterBounds().getHeight() : -renderState.getOuterBounds().getWidth();
        drawing.getTransform().translate(dx, dy, 1);
    }

    private DrawingShape getDrawable() throws Exception {
        // The source must be a DrawingNode; the drawing held by its context transform is returned.
        DrawingNode node = (DrawingNode)((LineItem) subject).getSource();
        return (DrawingShape)node.getContext().getTransform().getDrawing();
    }

    /* Transform */

    private boolean swapAxes(DrawingShape drawing) {
        // A zero value leaves the transform untouched and reports false. Otherwise the negated
        // value is applied as a scale placed between two translations derived from the packed
        // outer bounds.
        float angle = NodeHelper.getLineWidth(((LineItem) subject).getSource().getNode());
        if (angle == 0.0F) return false;

        angle = -angle;
        long sizeBits = ArchiveUtil.packBits(renderState.getOuterBounds());
        drawing.getTransform().translate(-Float.intBitsToFloat((int) sizeBits),
                -GeometryMath.unpackFloat(sizeBits), 1);
        drawing.getTransform().scale(angle, 1);
        drawing.getTransform().translate(GeometryMath.unpackFloat(sizeBits),
                Float.intBitsToFloat((int) sizeBits), 1);
        return true;
    }

    /* Scale */

    private float getScale() throws Exception {
        // Float division keeps the fraction: a resolution of 1500 gives 1.5.
        int resolution = subject.getConfig().getResolution();
        return resolution / 1000f;
    }

    /* Properties */

    final ShapeMetrics getRenderState() {
        return renderState;
    }

    final boolean isSkipped() throws Exception {
        return getFlags().isVisible();
    }

    @Override
    final boolean canRender() throws Exception {
        if (getFlags().isVisible() && super.canRender()) return true;

        return false;
    }

    /**
     * Checks run in order and the first decisive one wins. After the base, visibility and
     * suppression checks, a drawing, special or line flag accepts, and any settings version above
     * 12 accepts. For older versions, picture shapes are refused, node type 17 is refused below
     * version 12, and shape types 1 to 135 are refused. For example, version 12 with node type 17
     * passes the version test and falls through to the shape type check.
     */
    @Override
    final boolean shouldDrawInline() throws Exception {
        if (!super.shouldDrawInline()) return false;

        if (!getFlags().isVisible()) return false;

        if (getStyles().isSuppressed() && isHidden()) return false;

        if (getFlags().isDrawing() || getFlags().isSpecialType() || getFlags().isLineType()) {
            return true;
        }

        int version = subject.getSettings().getVersion();
        if (version > 12) {
            return true;
        }

        ShapeBase2 shapeBase2 = ArchiveUtil.castOrNull(((LineItem) subject).getSource().getNode(), ShapeBase2.class);
        if (shapeBase2.isPictureType()) return false;

        if (((LineItem) subject).getSource().getNode().getNodeType() == 17 && version < 12) {
            return false;
        }

        if (shapeBase2.getShapeType() > 0 && shapeBase2.getShapeType() < 136) return false;

        return true;
    }

    /**
     * Art text, special type, or a line type outside a section are compact in any version.
     * Otherwise only version 11 or lower, with a line flag and no drawing flag, is compact.
     */
    final boolean isCompact() {
        if (getFlags().isArtText() || getFlags().isSpecialType() ||
                (getFlags().isLineType() && !getFlags().isSection())) {
            return true;
        }

        if (getColumnLimit() > 11) return false;

        if (getFlags().isDrawing()) return false;

        if (getFlags().isLineType()) return true;

        return false;
    }

    /**
     * Shares its first test with isCompact, but for version 11 or lower the field flag also makes
     * the item hidden, and the drawing flag is not consulted.
     */
    final boolean isHidden() {
        if (getFlags().isArtText() || getFlags().isSpecialType() ||
                (getFlags().isLineType() && !getFlags().isSection())) {
            return true;
        }

        if (getColumnLimit() > 11) return false;

        if (getFlags().isField()) return true;

        if (getFlags().isLineType()) return true;

        return false;
    }

    final boolean canPrintText() throws Exception {
        if (((LineItem) subject).getWrapper() instanceof ShapeWrapper3) return false;

        if (getFlags().isDrawing()) return false;

        if (getFlags().isVisible() && getFlags().isSpecialType()) return false;

        // For version 11 or lower, a visible line-type item that is not an overlay is refused when
        // the configuration mode is 16.
        if (subject.getSettings().getVersion() <= 11) {
            if (getFlags().isLineType() && getFlags().isVisible() &&
                    subject.getConfig().getConfig().getMode() == 16 && !getFlags().isOverlay()) {
                return false;
            }
        }

        return true;
    }

    /* API */

    private int getColumnLimit() {
        return subject.getSettings().getVersion();
    }

    final Node2 getNode() {
        return ((LineItem) subject).getSource().getNode();
    }

    final String getFontName() {
        LayoutNode3 tm = ((LineItem)getSubject()).getSource();
        if (tm.getNode() instanceof ShapeBase2) {
            return ((ShapeBase2)tm.getNode()).getDescription();
        } else {
            return "";
        }
    }

    /* Bounds */

    @Override
    final long getOffset() throws Exception {
        // Outside auto-fit, the base offset is used unchanged. With auto-fit, the column region's
        // offset is unpacked: its unpackFloat part is shifted by getBaseOffset and its low 32 bits
        // are read as a float. The pair is repacked with the low-bits value as the first argument.
        if (!getSubject().getLayout().getPageLayout().isAutoFit()) {
            return super.getOffset();
        }

        ColumnRegion columnRegion = ColumnRegion.wrap(getSubject());
        long size = ArchiveUtil.unpackBits(columnRegion.getOffsetValue());
        float x = GeometryMath.unpackFloat(size) + getBaseOffset();
        float y = Float.intBitsToFloat((int) size);
        return GeometryMath.packPoint(y, x);
    }

    @Override
    final BoundsRect getBounds() throws Exception {
        // Returns BoundsRect.EMPTY unless the item is inline-shifted or has a text box.
        if (!needsCustomLayout()) return BoundsRect.EMPTY;

        float marginLeft;
        float marginTop;
        // Insets from the render state are used only when its top inset is positive; otherwise the
        // top margin is the raw height in thousandths and the left margin is 0.
        if (renderState != null && renderState.getOuterBounds().getTopInset() > 0) {
            marginTop = renderState.getOuterBounds().getTopInset();
            marginLeft = renderState.getOuterBounds().getLeftInset();
        } else {
            marginTop = getSubject().getRawHeight() / 1000f;
            marginLeft = 0;
        }

        float offsetLeft = marginLeft;
        float offsetTop = marginTop;
        if (hasTextBox()) {
            Segment segment = ShapeBuilder4.build(getSubject(), marginLeft, marginTop);
            offsetLeft = segment.getLeft();
            offsetTop = segment.getTop();
        }

        int offsetWidth = getSubject().getOuterWidth() - getSubject().getHeightPoints();
        int contentWidth = getSubject().getContentHeight();
        if (isInlineShifted()) {
            contentWidth = ((LayoutConfig)getSubject().getConfig()).getContentHeight() - offsetWidth;
        }

        // A negative offset width becomes a positive left value: outer width 5000 and height
        // points 7000 give -2000, so the second argument is 2.0. A zero or positive offset width
        // gives 0.
        float ox = offsetWidth < 0 ? -offsetWidth : 0;
        return new BoundsRect(offsetLeft, ox / 1000f, offsetTop, contentWidth / 1000f);
    }

    final boolean needsCustomLayout() throws Exception {
        if (isInlineShifted()) return true;

        if (hasTextBox()) return true;

        return false;
    }

    private boolean hasTextBox() throws Exception {
        if (((LayoutConfig)getSubject().getConfig()).getCount() > 0 && getSubject().isReady()) return true;

        return false;
    }

    /**
     * True only when all of these hold: the item has a line, special, art text, hidden or field
     * flag; the page alignment mode is 0; the wrapper is a caption or has a border; the config is
     * neither auto-sized nor gives a positive measure; and outer width is below height points or
     * exceeds the config content height.
     */
    private boolean isInlineShifted() throws Exception {
        int offsetWidth = getSubject().getOuterWidth() - getSubject().getHeightPoints();
        int outerWidth = getSubject().getOuterWidth();

        boolean needsLeftOffset = getFlags().isLineType() || getFlags().isSpecialType() ||
                getFlags().isArtText() || getFlags().isHidden() || getFlags().isField();
        boolean hasOffset = needsLeftOffset && getSubject().getLayout().getPageLayout().getAlignmentMode() == 0 &&
                (getSubject().getWrapper().isCaption() || getSubject().getWrapper().hasBorder());

        boolean hasWrapperSize = ((LayoutConfig)getSubject().getConfig()).isAutoSized() ||
                NodeHelper.measure((LayoutConfig)getSubject().getConfig()) > 0;
        if (hasOffset && !hasWrapperSize && (offsetWidth < 0 ||
                outerWidth > ((LayoutConfig)getSubject().getConfig()).getContentHeight())) {
            return true;
        }

        return false;
    }

    /* Helpers */

    private LayoutNode3 getFlags() {
        // Built on first use and reused by later calls.
        if (renderFlags == null) renderFlags = LayoutNode3.of(getNode());
        return renderFlags;
    }
}
