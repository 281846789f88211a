/*
 * Renders one element as a frame shape, optionally with text composed inside a page rectangle, and
 * records bounds on the element's output. resolve drives the work: it renders the frame, then
 * picks one of three paths (text composition, LayoutBox.layoutFrame, or the bare frame), applies
 * rotation offsets and runs the effect pipeline. Page, draw and clip rectangles come from the
 * element's extents, line width and shape properties, with margins and border extras computed
 * lazily and cached in NaN-initialised fields. The metrics stack gets a geometry pushed on entry
 * and popped in a finally block. When composeRender calls renderAtScale, the source geometry is
 * resized, its copy is kept in clonedPage, and resolve restores it afterwards.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.layout.render.internal.BoundsReader;
import com.belvovio.viewer.internal.core.layout.render.internal.UnitConverter;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.core.layout.render.internal.ScaleOperation;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.layout.render.internal.ClipLayer;
import com.belvovio.viewer.internal.core.layout.render.internal.DoubleComparer;
import com.belvovio.viewer.internal.core.layout.render.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.core.layout.render.internal.LayoutWrapper;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.core.layout.render.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

import java.util.ArrayList;

/**
 * Renders an element's frame together with its text and records the resulting bounds on the element's output.
 */
final class PageRenderer2 extends DrawingFrameRenderer implements ReferenceResolver2 {
    
    /**
     * The element being rendered. renderAtScale resizes its geometry in place, and resolve's
     * finally block restores it from clonedPage.
     */
    private HyperlinkRef source;
    /**
     * Read only when resolve takes the LayoutBox.layoutFrame path.
     */
    private boolean compact;
    /**
     * Copy of the source geometry, taken by renderAtScale before it resizes the source. When
     * non-null it supplies the pre-resize rotation center and size, and resolve restores the
     * source from it.
     */
    private ShapeGeometry clonedPage;
    /**
     * Lazily cached by getPageOptions; use that getter instead of reading the field.
     */
    private ShapeProperties5 pageOptions;
    /**
     * NaN means not yet computed. The first getter call on any of the four margins runs
     * initMargins, which fills all four at once.
     */
    private float marginLeft = Float.NaN;
    private float marginTop = Float.NaN;
    private float marginRight = Float.NaN;
    private float marginBottom = Float.NaN;
    /**
     * NaN means not yet computed. initExtras sets both to numbers, zero at least, so it runs once.
     */
    private float extraLeft = Float.NaN;
    private float extraTop = Float.NaN;

    /**
     * Creates a new instance of PageRenderer2.
     *
     * @param source The element to render.
     */
    public PageRenderer2(HyperlinkRef source) {
        // Uses compact false; measurePage builds its renderer this way.
        this(source, false);
    }

    /**
     * Creates a new instance of PageRenderer2.
     *
     * @param source  The element to render.
     * @param compact Passed on to the frame layout.
     */
    public PageRenderer2(HyperlinkRef source, boolean compact) {
        super(source);
        this.source = source;
        this.compact = compact;
        // drawingShape and effects are not declared here, so they are fields inherited from
        // DrawingFrameRenderer, seeded from the element.
        drawingShape = this.source.getDrawingShape();
        effects = this.source.getEffects();
    }

    /**
     * Produces the final rendered shape. The frame is built first, the text or layout path may
     * replace or extend it, two offset wraps adjust for rotation, and the effect pipeline is
     * scaled by 12700.
     */
    @Override
    public final RenderContext2 resolve(RenderContext4 renderCtx) throws Exception {
        renderCtx.getMetrics().pushGeometry(source.getShapeGeometry());
        try {
            DrawingShape shape;

            ScaledLayout scaledLayout = renderFrame(renderCtx);
            DrawingShape shapeItem = buildGeometry(source.getPresetGeometry(), scaledLayout);

            Shape2 shapeElement = renderCtx.getContext().getPageSource().getShape();
            // Text is composed only when the graphic has a level and the page source provides a
            // Shape2. composeRender fetches that same Shape2 again.
            if (source.getGraphic().hasLevel() && shapeElement != null) {
                // A style is resolved only when the element has no source ref; otherwise
                // composeRender receives null.
                LayoutStyle textContext = source.getSourceRef() == null ? source.getEffectContext().resolveFor(scaledLayout.getView()) : null;
                shape = composeRender(renderCtx, textContext, shapeItem);
            } else if (source.getOutput() != null && !DoubleComparer.isSet(source.getExtentX())) {
                shape = LayoutBox.layoutFrame(renderCtx, source, shapeItem, compact);
            } else {
                shape = shapeItem;
            }

            // Recorded before the offsets below, so the metrics see the shape without the rotation
            // translations.
            emitPage(renderCtx.getMetrics(), shape);
            // After a resize, the rotation center comes from the pre-resize copy, not from the
            // resized source geometry.
            shape = applyOffset(shape, clonedPage != null ? clonedPage.getRotationCenter() : source.getShapeGeometry().getRotationCenter());
            shape = applyRotatedOffset(shape);

            PageContext si = EffectPipeline.applyEffectsWithBoxScaled(source.getEffectList(), shape, renderCtx.getContext(), createLayoutBox(source, shape, scaledLayout), source.getEffectContext().getScaleMode(), source.isClipped());
            UnitConverter.applyScale(si, 12700.0f);
            return si;
        } finally {
            renderCtx.getMetrics().pop();
            // Runs after the pop, so the source element leaves resolve with its original geometry
            // even if rendering threw.
            if (clonedPage != null) {
                source.restoreGeometry(clonedPage);
            }
        }
    }

    /**
     * Applies only when content bounds are non-zero and the accumulated rotation is non-zero. The
     * result is a new parent that takes the shape's transform, while a translate is appended to
     * the child. Each axis shifts by half the content size (passed through ArchiveUtil.toInt)
     * minus the rotation center, or 0 when that half is not positive. For example, content width
     * 200 and center x 40 give a shift of 100 - 40 = 60.
     */
    private DrawingShape applyOffset(DrawingShape shapeItem, long rotationCenter) {
        if (!FloatBits.isZero(source.getGraphic().getContentBounds()) && source.getGraphic().getAccumulatedRotation() != 0.0) {
            DrawingShape offsetItem = new DrawingShape();
            offsetItem.append(shapeItem.getTransform());
            Matrix3 m = new Matrix3();
            long bounds = source.getGraphic().getContentBounds();
            float n = ArchiveUtil.toInt(Float.intBitsToFloat((int) bounds) / 2.0f);
            float n2 = ArchiveUtil.toInt(FloatBits.secondOf(source.getGraphic().getContentBounds()) / 2.0f);
            float centerX = n > 0.0f ? n - Float.intBitsToFloat((int) rotationCenter) : 0.0f;
            float centerY = n2 > 0.0f ? n2 - GeometryMath.secondOf(rotationCenter) : 0.0f;
            m.translate(centerX, centerY, 0);
            shapeItem.append(m);
            offsetItem.append(shapeItem);
            return offsetItem;
        }
        return shapeItem;
    }

    /**
     * Runs only for a 90-degree-rotated, Y-mirrored element whose graphic has a level. It shifts
     * the shape by the difference between the rotated origins of the pre-resize and current
     * geometry sizes. With no resize, both rectangles match, so dx and dy are 0.
     */
    private DrawingShape applyRotatedOffset(DrawingShape shapeItem) {
        if (isRotated90() && source.isMirroredY() && source.getGraphic().hasLevel()) {
            DrawingShape offsetItem = new DrawingShape();
            offsetItem.append(shapeItem.getTransform());

            // Only renderAtScale assigns clonedPage. Without it the geometry was never resized, so
            // the source geometry stands in, as in resolve.
            ShapeGeometry rotatedBounds = clonedPage != null ? clonedPage : source.getShapeGeometry();
            float n = 0;
            float n2 = 0;
            float n3 = (float) rotatedBounds.getWidth();
            float n4 = (float) rotatedBounds.getHeight();
            BoundsRect rect = new BoundsRect(n, n2, n3, n4);
            rect = ArchiveUtil.rotate(rect, (float) rotatedBounds.getRotation().getDegrees());

            ShapeGeometry shapeGeometry = source.getShapeGeometry();
            n = 0;
            n2 = 0;
            n3 = (float) shapeGeometry.getWidth();
            n4 = (float) shapeGeometry.getHeight();
            BoundsRect rect2 = new BoundsRect(n, n2, n3, n4);
            rect2 = ArchiveUtil.rotate(rect2, (float) shapeGeometry.getRotation().getDegrees());
            Matrix3 m = new Matrix3();
            // Each rectangle starts at (0, 0), so after rotation only the origins differ, by how
            // far each size extends past the origin.
            float dx = rect.getX() - rect2.getX();
            float dy = rect.getY() - rect2.getY();
            m.translate(dx, dy, 0);

            shapeItem.append(m);
            offsetItem.append(shapeItem);
            return offsetItem;
        }
        return shapeItem;
    }

    /**
     * Estimates a size of the rendered element.
     *
     * @param element The element whose content is rendered.
     * @return The packed size in points, or 0 if the content cannot be rendered.
     */
    static long measurePage(ItemCollection5 element) {
        // castTo yields null when the content is not a HyperlinkRef, and 0 is returned. Otherwise
        // the size comes from packSize of the draw bounds, divided by 12700.
        HyperlinkRef page = ArchiveUtil.castTo(element.getContent(), HyperlinkRef.class);
        if (page == null) {
            return 0;
        }

        PageRenderer2 renderer = new PageRenderer2(page);
        return renderer.packSize(renderer.getDrawBounds());
    }

    /**
     * Composes the text into the frame. Measured text size feeds either a table build (odd element
     * count) or a single rendered run placed by composePage. Collected elements are then flattened
     * in, an optional border effect is applied, and the result is appended to the frame under a
     * ClipLayer.
     */
    private DrawingShape composeRender(RenderContext4 renderCtx, LayoutStyle style, DrawingShape frameShape) throws Exception {
        // An empty layout on the preset geometry leaves nothing to place text in, so the frame is
        // returned as is.
        if (source.getPresetGeometry().getLayout().isEmpty()) {
            return frameShape;
        }

        Shape2 renderer = renderCtx.getContext().getPageSource().getShape();
        BoundsRect drawBounds = getDrawBounds();
        long initialSize = packSize(drawBounds);

        ListData[] elements = collectElements(renderCtx, drawBounds);
        boolean hasElements = elements.length > 0;
        // An odd count selects the table path. For example, 3 elements use TableLayout3, while 2
        // or 0 use the run path.
        boolean keepAspect = elements.length % 2 != 0;
        renderer.setClipped(source.isMirroredX() || keepAspect);

        // The half read as the low float goes to setHeight, and the secondOf half goes to
        // setWidth.
        renderer.setHeight(Float.intBitsToFloat((int) initialSize));
        renderer.setWidth(FloatBits.secondOf(initialSize));
        Object data = renderer.resolve((ShapeNode5) source.getGraphic());
        // When the renderer produced nothing and the graphic has no children of type 0, the frame
        // is returned unchanged.
        if (data == null && (source.getGraphic().getChildrenOfType(0, false) == null || source.getGraphic().getChildrenOfType(0, false).getCount() == 0)) {
            return frameShape;
        }

        float logWidth;
        float logHeight;
        // These are read after renderer.resolve, so they hold the measured size, not the one set
        // above.
        logHeight = ArchiveUtil.toInt(renderer.getHeight());
        logWidth = ArchiveUtil.toInt(renderer.getWidth());
        long size = FloatBits.pack(logHeight, logWidth);
        BoundsRect bounds = BoundsRect.EMPTY;

        // For a mirrored element the frame is re-rendered at the measured size (halves swapped
        // when landscape). renderAtScale resizes the source geometry, so the draw bounds, elements
        // and initial size are recomputed. keepAspect and hasElements keep their values from the
        // first collection.
        if (source.isMirroredX() || source.isMirroredY()) {
            size = isLandscape() ? FloatBits.pack(logWidth, logHeight) : size;
            frameShape = renderAtScale(renderCtx, size);
            drawBounds = getDrawBounds();
            elements = collectElements(renderCtx, drawBounds);
            initialSize = packSize(drawBounds);
        }

        DrawingShape item;
        if (keepAspect) {
            TableLayout3 table = new TableLayout3(source, renderCtx, elements, style);
            item = table.build();
            bounds = table.getBounds();
        } else {
            // Uses the same codes 3 and 6 that isReversed checks.
            boolean reversed = getPageOptions().getMarginLeft() == 6 || getPageOptions().getMarginLeft() == 3;
            long mode = FloatBits.pack(renderer.getHeight(), renderer.getWidth());
            DrawingShape renderItem = (DrawingShape) renderer.createRun(data, mode, FloatBits.secondOf(initialSize), style, reversed).copy();
            item = composePage(renderCtx, logHeight, logWidth, renderItem);
        }

        // Elements are flattened in only if the first collection found any.
        if (hasElements) {
            item = ShapeFillBinder.bind(DocumentFlattener.process(item, elements, bounds, renderCtx.getContext().getDocument().getTextMeasurer(), renderCtx.getContext().getScale()), renderCtx, source);
        }

        // The border effect needs a border, the element not behind text, and a valid border/shadow
        // pair per NodeHelper.
        if (getPageOptions().getBorder() != null && !getPageOptions().isBehindText() && NodeHelper.isValidPair(getPageOptions().getBorder(), getPageOptions().getShadow())) {
            item = (DrawingShape) EffectPipeline.applyEffectsWithBoxScaled(null, item, renderCtx.getContext(), createEffectBox(source, size, getPageOptions().getBorder(), getPageOptions().getShadow(), null), source.getEffectContext().getScaleMode(), source.isClipped());
        }

        // Only the table path is emitted here; composePage already emits the run path.
        if (keepAspect) {
            emitPageClipped(renderCtx.getMetrics(), item, true);
        }

        ClipLayer clipItem = new ClipLayer(32768);
        clipItem.append(item);
        frameShape.append(clipItem);
        return frameShape;
    }

    /**
     * Positions each layout node relative to the draw bounds and returns the single items. It
     * first writes the reader's position into the source's offset holder, a side effect on the
     * element. The translation is the draw bounds' top-left, with the vertical offset subtracted.
     * Nodes whose wrapper yields anything but exactly one item are dropped.
     */
    private ListData[] collectElements(RenderContext4 renderer, BoundsRect drawBounds) throws Exception {
        ArrayList listItems;
        listItems = new ArrayList<>();

        ScaledLayout layout = createReader(drawBounds.toRef(), renderer, source.getShapeProperties().getLayoutOptions().getOffsetHolder());
        source.getShapeProperties().getLayoutOptions().getOffsetHolder().setPosition(layout.getX(), layout.getY());
        Matrix3 m = new Matrix3();
        float dy = computeVerticalOffset(renderer);
        m.translate(drawBounds.getLeft(), drawBounds.getTop() - dy, 0);

        for (ParagraphFormat8 iterElement : source.getShapeProperties().getLayoutOptions().getNodes()) {
            ParagraphFormat8 ec = iterElement;

            DecorationRenderer holder = DmlPathRenderer.create(ec, layout);
            DecorationRenderer wrapper = LayoutWrapper.wrap(holder, true);
            wrapper.applyTransform(m);
            if (wrapper.getItems().getCount() == 1) {
                ListUtil.addItem(listItems, wrapper.getItems().toList().get(0));
            }
        }

        ListData[] elements;

        // A zero-length array makes toArray allocate an array of the list's size.
        elements = new ListData[0];
        return (ListData[]) listItems.toArray(elements);
    }

    /**
     * Mode 2 gives no offset. Otherwise the maximum descent is scaled by (extentY - g) / g with g
     * = toUnits(200). An extent of g gives 0, and an extent of 2g gives the full descent.
     */
    private float computeVerticalOffset(RenderContext4 renderCtx) throws Exception {
        if (source.getShapeProperties().getLayoutOptions().getMode() == 2) {
            return 0;
        }

        float gridHeight = ArchiveUtil.toUnits(200);
        float calculateFactor = (source.getExtentY() - gridHeight) / gridHeight;
        return computeMaxDescent(renderCtx) * calculateFactor;
    }

    private int computeMaxDescent(RenderContext4 renderer) throws Exception {
        float descent = 0;
        // Runs are fetched recursively as children of type 21; with none, the descent stays 0.
        NodeCollection runs = source.getGraphic().getChildrenOfType(21, true);
        for (Run run : runs) {
            descent = Math.max(descent, renderer.getContext().getDocument().getTextMeasurer().measure(run.getTextFrame().getName(),
                    (float) run.getTextFrame().getFontSize(), run.getTextFrame().fontFlags()).getDescentPoints());
        }

        return ArchiveUtil.toInt(descent);
    }

    /**
     * Scales the rendered run, rotates it about the page center by the option-derived angle, and
     * measures the rotated page rectangle. It then translates so computeTranslation's alignment
     * places it in the draw bounds, before clipping and emitting.
     */
    private DrawingShape composePage(RenderContext4 renderCtx, float pageHeight, float pageWidth, DrawingShape renderedElement) throws Exception {
        ScaleOperation scaleXform = new ScaleOperation();
        scaleXform.apply(renderedElement, 1, 12700);

        Matrix3 m = new Matrix3();
        m.rotate(getRotationAngle(), GeometryMath.pack(pageHeight / 2.0f, pageWidth / 2.0f), 0);

        BoundsRect drawBounds = getDrawBounds();
        BoundsRect sourceBounds = new BoundsRect(0, 0, pageHeight, pageWidth);
        sourceBounds = m.transformRect(sourceBounds);

        long translate = computeTranslation(sourceBounds, drawBounds);
        m.translate(Float.intBitsToFloat((int) translate), GeometryMath.secondOf(translate), 1);

        // Align the page to the destination rectangle.
        if (renderedElement.getTransform() == null) {
            renderedElement.append(m);
        } else {
            // An existing transform is multiplied by m, so the run's earlier transform is kept.
            renderedElement.getTransform().multiply(m, 1);
        }

        renderedElement.setPath(null);
        DrawingShape shape = applyClipping(renderedElement);
        // The clipped flag is true unless the element sits behind text.
        emitPageClipped(renderCtx.getMetrics(), shape, !getPageOptions().isBehindText());
        return shape;
    }

    /**
     * Splits the shape by key 64 into a first group and a text group, then splits the first group
     * by key 262144. The group at index 0 of the second split is clipped to the clip bounds and
     * becomes the root; the other two, when non-null, are appended with their own bounds. The text
     * group uses the page bounds when the geometry is rotated, otherwise the draw bounds.
     */
    private DrawingShape applyClipping(DrawingShape shape) throws Exception {
        DrawingShape[] groups = BlockSplitter.split(shape, 64);
        DrawingShape behindGroup = groups[0];
        DrawingShape textGroup = groups[1];

        groups = BlockSplitter.split(behindGroup, 262144);
        DrawingShape otfGroup = groups[1];
        DrawingShape clippedGroup = groups[0];

        DrawingShape r = wrapWithBounds(clippedGroup, getClipBounds());
        BoundsRect pageBounds = getPageBounds();

        if (textGroup != null) {
            BoundsRect bounds = Math.abs(source.getShapeGeometry().getRotation().getDegrees()) > 0.0 ? pageBounds : getDrawBounds();
            r.append(wrapWithBounds(textGroup, bounds));
        }

        if (otfGroup != null) {
            r.append(wrapWithBounds(otfGroup, pageBounds));
        }

        return r;
    }

    /**
     * Returns a new node whose path is the rectangle, with the shape as its child.
     */
    private static DrawingShape wrapWithBounds(DrawingShape shape, BoundsRect bounds) {
        DrawingShape result = createBoundsNode(bounds);
        result.append(shape);
        return result;
    }

    private static DrawingShape createBoundsNode(BoundsRect bounds) {
        DrawingShape node = new DrawingShape();
        node.setPath(PathFactory.rectPath(bounds));
        return node;
    }

    /**
     * Chooses the alignment from the Z-index option. Case 1: an overflowing page goes to the top
     * or bottom edge (bottom when reversed), otherwise it uses the side offset. Case 2: an
     * overflowing page is placed as in the default case, otherwise the choice is inverted.
     * Default: bottom when reversed, top otherwise. For a negative angle, cases 2 and default keep
     * the first component and take the second from the top offset (case 2) or the bottom offset
     * (default).
     */
    private long computeTranslation(BoundsRect bounds, BoundsRect drawBounds) {
        long position = 0;
        boolean unwrappedTableCell = getRotationAngle() < 0;
        switch (getPageOptions().getZIndex()) {
            case 1:
                if (isOverflowing(bounds, drawBounds)) {
                    if (isReversed()) {
                        position = computeBottomOffset(bounds, drawBounds);
                    } else {
                        position = computeTopOffset(bounds, drawBounds);
                    }
                } else {
                    position = computeSideOffset(bounds, drawBounds);
                }

                break;
            case 2:
                if (isOverflowing(bounds, drawBounds)) {
                    position = isReversed() ? computeBottomOffset(bounds, drawBounds) : computeTopOffset(bounds, drawBounds);
                } else {
                    position = isReversed() ? computeTopOffset(bounds, drawBounds) : computeBottomOffset(bounds, drawBounds);
                }

                if (unwrappedTableCell) {
                    long bottom = computeTopOffset(bounds, drawBounds);
                    position = GeometryMath.pack(Float.intBitsToFloat((int) position), GeometryMath.secondOf(bottom));
                }

                break;
            default:
                position = isReversed() ? computeBottomOffset(bounds, drawBounds) : computeTopOffset(bounds, drawBounds);
                if (unwrappedTableCell) {
                    long bottom = computeBottomOffset(bounds, drawBounds);
                    position = GeometryMath.pack(Float.intBitsToFloat((int) position), GeometryMath.secondOf(bottom));
                }

                break;
        }

        return position;
    }

    /**
     * The first packed component is horizontal (from left and bounds X), the second vertical. It
     * aligns the bounds' origin to the draw bounds' top-left. At 90 degrees the horizontal part
     * also adds the width difference, and at -90 the vertical part adds the height difference. For
     * example, draw left 10 and bounds x -5 give 15.
     */
    private long computeTopOffset(BoundsRect bounds, BoundsRect drawBounds) {
        float x = -bounds.getY();
        float y = -bounds.getX();
        float dx = x + drawBounds.getTop();
        float dy = y + drawBounds.getLeft();
        if (DoubleComparer.approxEquals(getRotationAngle(), 90)) {
            dy += drawBounds.getWidth() - bounds.getWidth();
        }

        if (DoubleComparer.approxEquals(getRotationAngle(), -90)) {
            dx += drawBounds.getHeight() - bounds.getHeight();
        }

        return GeometryMath.pack(dy, dx);
    }

    /**
     * The vertical part aligns the bottom edges. With draw top 0, draw height 100, bounds height
     * 40 and bounds y 0, it is 60.
     */
    private long computeBottomOffset(BoundsRect pageBounds, BoundsRect drawBounds) {
        float x = -pageBounds.getY();
        float y = -pageBounds.getX();
        float dx = x + (drawBounds.getTop() + (drawBounds.getHeight() - pageBounds.getHeight()));
        float dy = y + drawBounds.getLeft();
        if (DoubleComparer.approxEquals(getRotationAngle(), -90)) {
            dy += drawBounds.getWidth() - pageBounds.getWidth();
        }

        return GeometryMath.pack(dy, dx);
    }

    /**
     * In landscape, the horizontal part is centred and the vertical part is top-aligned, or
     * bottom-aligned at -90 degrees. Otherwise the horizontal part is left-aligned and the
     * vertical part centred. For example, draw width 100 and bounds width 40 at left 0 give (100 -
     * 40) / 2 = 30.
     */
    private long computeSideOffset(BoundsRect bounds, BoundsRect drawBounds) {
        float x = -bounds.getY();
        float y = -bounds.getX();

        float dx = 0;
        float dy = 0;
        if (isLandscape()) {
            dy = y + (drawBounds.getLeft() + (drawBounds.getWidth() - bounds.getWidth()) / 2f);
            dx = x + drawBounds.getTop();
            if (DoubleComparer.approxEquals(getRotationAngle(), -90)) {
                dx += drawBounds.getHeight() - bounds.getHeight();
            }
        } else {
            dy = y + drawBounds.getLeft();
            dx = x + (drawBounds.getTop() + (drawBounds.getHeight() - bounds.getHeight()) / 2f);
        }

        return GeometryMath.pack(dy, dx);
    }

    /**
     * Resizes the source geometry so its draw area fits the given size, then re-renders the frame.
     * scaleX is the scaled width outside the draw bounds. For example, width 100, factor 1 and
     * draw width 80 give 20; a target of 150 then makes the width (20 + 150) / 1 = 170. An axis
     * whose flag is false keeps its size, and the axes swap when not landscape.
     */
    private DrawingShape renderAtScale(RenderContext4 renderer, long scale) throws Exception {
        // Must happen before any resize, since resolve restores the source from this copy and
        // applyRotatedOffset and alignRotatedPage read it.
        clonedPage = source.getShapeGeometry().copy();
        BoundsRect drawBounds = getDrawBounds();
        long bs = getScaleFactors(source.getGraphic());
        double scaleX = (float) (source.getShapeGeometry().getWidth() * Float.intBitsToFloat((int) bs) - drawBounds.getWidth());
        double scaleY = (float) (source.getShapeGeometry().getHeight() * FloatBits.secondOf(bs) - drawBounds.getHeight());
        boolean mirroredY = isLandscape() ? source.isMirroredY() : source.isMirroredX();
        boolean mirroredX = isLandscape() ? source.isMirroredX() : source.isMirroredY();
        double width = mirroredY ? (scaleX + Float.intBitsToFloat((int) scale)) / Float.intBitsToFloat((int) bs) : source.getShapeGeometry().getWidth();
        double height = mirroredX ? (scaleY + FloatBits.secondOf(scale)) / FloatBits.secondOf(bs) : source.getShapeGeometry().getHeight();

        source.getShapeGeometry().setWidth(isRotated90() ? height : width);
        source.getShapeGeometry().setHeight(isRotated90() ? width : height);

        // isRotated90 requires behind-text, so this rotation-center alignment and the width/height
        // swap above never both apply.
        if (!getPageOptions().isBehindText()) {
            alignRotatedPage(0, 0, source.getShapeGeometry());
        }

        // Replaces the geometry resolve pushed with the resized one; resolve's finally pops it.
        renderer.getMetrics().pop();
        renderer.getMetrics().pushGeometry(source.getShapeGeometry());
        RenderContext4 rc = renderer;
        ScaledLayout layout = renderFrame(rc);
        DrawingShape frameShape = buildGeometry(source.getPresetGeometry(), layout);

        updateOutputBounds(renderer, frameShape);
        return frameShape;
    }

    /**
     * Records the output rectangle from a copy of the frame, so the frame passed in is unchanged.
     * Unless the line style's scale mode is 3, the bounds move by minus half the line width; a
     * width of 2540 shifts both axes by -1270. The values are then divided by 12700 and rotated 90
     * degrees when isRotated90 holds.
     */
    private void updateOutputBounds(RenderContext4 renderCtx, DrawingShape frameShape) throws Exception {
        DrawingShape item = (DrawingShape) frameShape.copy();
        if (!source.isSkipRender()) {
            emitPage(renderCtx.getMetrics(), item);
        }

        item = applyRotatedOffset(item);

        BoundsRect bounds = new BoundsReader().readFrom((RenderContext2) item);
        if (source.getLineFormat().getStyle().getScaleMode() != 3) {
            float lineWidth = (float) source.getLineFormat().getLineWidth() / -2;
            bounds.offset(lineWidth, lineWidth);
        }

        source.getOutput().setRect(new BoundsRect(
                (float) (bounds.getX() / 12700.0),
                (float) (bounds.getY() / 12700.0),
                (float) (bounds.getWidth() / 12700.0),
                (float) (bounds.getHeight() / 12700.0)));

        if (isRotated90()) {
            source.getOutput().setRect(ArchiveUtil.rotate(source.getOutput().getMatrix(), 90));
        }
    }

    /**
     * Sets the resized geometry's rotation center from the normalised pre-resize rotation. At 90
     * degrees, an old size of 200 by 100 and a new height of 120 give x = 60 and y = (200 - 100 +
     * 120) / 2 = 110. Angles other than 270, 90 and 45 store (0, 0).
     */
    private void alignRotatedPage(float x, float y, ShapeGeometry newBounds) {
        double rotation = clonedPage.getRotation().getDegrees();
        double originalRotation = DoubleComparer.normalizeAngle(rotation);
        float oldCenterX = 0;
        float oldCenterY = 0;
        if (DoubleComparer.nearlyEquals(originalRotation, 270)) {
            oldCenterX = (float) (clonedPage.getHeight() / 2);
            oldCenterY = (float) (clonedPage.getWidth() / 2);
        } else if (DoubleComparer.nearlyEquals(originalRotation, 90)) {
            oldCenterX = (float) (newBounds.getHeight() / 2);
            oldCenterY = (float) (clonedPage.getWidth() - clonedPage.getHeight() + newBounds.getHeight()) / 2;
        } else if (DoubleComparer.nearlyEquals(originalRotation, 45)) {
            oldCenterX = (float) -newBounds.getHeight();
            oldCenterY = (float) (clonedPage.getWidth() - clonedPage.getHeight() - newBounds.getHeight()) / 2;
        }

        newBounds.setRotationCenter(GeometryMath.pack(oldCenterY, oldCenterX));
    }

    /**
     * Strictly greater, so equal sizes do not overflow. Landscape compares widths, otherwise
     * heights.
     */
    private boolean isOverflowing(BoundsRect pageBounds, BoundsRect drawBounds) {
        boolean overflow = false;
        if (isLandscape()) {
            overflow = pageBounds.getWidth() > drawBounds.getWidth();
        } else {
            overflow = pageBounds.getHeight() > drawBounds.getHeight();
        }

        return overflow;
    }

    /**
     * Swaps width and height in landscape and divides each by 12700; 127000 becomes 10.
     */
    private long packSize(BoundsRect boundsItem) {
        float width = isLandscape() ? (float) boundsItem.getHeight() : (float) boundsItem.getWidth();
        float height = isLandscape() ? (float) boundsItem.getWidth() : (float) boundsItem.getHeight();
        return FloatBits.pack((float) ((float) width / 12700.0), (float) ((float) height / 12700.0));
    }

    /**
     * Adding a positive margin in adjustBounds shrinks the rectangle on that side.
     */
    private BoundsRect getDrawBounds() {
        BoundsRect pageBounds = getPageBounds();
        return adjustBounds(pageBounds, getMarginLeft(), getMarginTop(), getMarginRight(), getMarginBottom());
    }

    /**
     * With a rounded margin below 12700 and the style table disabled, the page shrinks by half the
     * margin on each side. The extras are negated, so they widen the rectangle: left and right in
     * portrait, top and bottom in landscape.
     */
    private BoundsRect getClipBounds() {
        BoundsRect pageBounds = getPageBounds();
        float margin = getRoundedMargin();
        boolean reducePageSize = !source.getGraphic().getDocument().getSettings().styleTable.isEnabled();
        if (margin < 12700.0 && reducePageSize) {
            pageBounds = inflate(pageBounds, -margin / 2f);
        }

        float marginLeft = isLandscape() ? getMarginLeft() : -getExtraLeft();
        float marginTop = isLandscape() ? -getExtraLeft() : getMarginTop();
        float marginRight = isLandscape() ? getMarginRight() : -getExtraTop();
        float marginBottom = isLandscape() ? -getExtraTop() : getMarginBottom();
        return adjustBounds(pageBounds, marginLeft, marginTop, marginRight, marginBottom);
    }

    /**
     * Works on a deep copy, so the source preset geometry is never changed. With no margin it uses
     * the layout at full scaled size, or the whole size when the layout is empty. With a margin
     * the layout is computed at a reduced size and centred in the original layout; an empty layout
     * falls back to a rectangle inset by half the margin. Rotation by 90 degrees and flips about
     * the size center follow.
     */
    private BoundsRect getPageBounds() {
        float roundedMargin = getRoundedMargin();
        long sizeInUnits = getScaleFactors(source.getGraphic());
        long size = FloatBits.pack(source.getExtentX() * Float.intBitsToFloat((int) sizeInUnits), (source.getExtentY() * FloatBits.secondOf(sizeInUnits)));
        BoundsRect rect;
        DocumentPart4 copy = source.getPresetGeometry().deepCopy();
        if (DoubleComparer.isZero(roundedMargin)) {
            copy.getProperties().setValues(Float.intBitsToFloat((int) size), FloatBits.secondOf(size));
            if (copy.getLayout().isEmpty()) {
                rect = new BoundsRect(0, 0, Float.intBitsToFloat((int) size), FloatBits.secondOf(size));
            } else {
                rect = copy.getLayout();
            }
        } else {
            copy.getProperties().setValues(Float.intBitsToFloat((int) size) - roundedMargin, FloatBits.secondOf(size) - roundedMargin);
            rect = copy.getLayout();
            if (rect.isEmpty()) {
                rect = new BoundsRect(
                        roundedMargin / 2,
                        roundedMargin / 2,
                        Float.intBitsToFloat((int) size) - (roundedMargin / 2),
                        FloatBits.secondOf(size) - (roundedMargin / 2));
            } else {
                Matrix3 m = new Matrix3();
                m.translate((source.getPresetGeometry().getLayout().getWidth() - rect.getWidth()) / 2f, (source.getPresetGeometry().getLayout().getHeight() - rect.getHeight()) / 2f, 0);
                rect = m.transformRect(rect);
            }
        }

        if (isRotated90()) {
            rect = ArchiveUtil.rotate(rect, 90.0f);
        }

        if (isFlippedX() || isFlippedY()) {
            // Translating to the center, scaling by -1 and translating back mirrors the rectangle
            // in place.
            long center = GeometryMath.pack(Float.intBitsToFloat((int) size) / 2.0f, FloatBits.secondOf(size) / 2.0f);
            Matrix3 m = new Matrix3();
            m.translate(-Float.intBitsToFloat((int) center), -GeometryMath.secondOf(center), 1);
            m.scale(isFlippedX() ? -1 : 1, isFlippedY() ? -1 : 1, 1);
            m.translate(Float.intBitsToFloat((int) center), GeometryMath.secondOf(center), 1);
            rect = m.transformRect(rect);
        }

        return rect;
    }

    /**
     * The int cast truncates to a multiple of 1270: 3000 gives 2540, and 1000 gives 0.
     */
    private float getRoundedMargin() {
        float margin = (float) source.getLineFormat().getLineWidth();
        return (float) (((int) (margin / 1270.0f)) * 1270);
    }

    private static BoundsRect inflate(BoundsRect bounds, float size) {
        return adjustBounds(bounds, size, size, size, size);
    }

    /**
     * Left and top are added, right and bottom subtracted, so positive values shrink and negative
     * values grow.
     */
    private static BoundsRect adjustBounds(BoundsRect bounds, float left, float top, float right, float bottom) {
        return BoundsRect.ofEdges(bounds.getLeft() + left, bounds.getTop() + top, bounds.getRight() - right, bounds.getBottom() - bottom);
    }

    private float getMarginLeft() {
        if (Float.isNaN(marginLeft)) {
            initMargins();
        }

        return marginLeft;
    }

    private float getMarginTop() {
        if (Float.isNaN(marginTop)) {
            initMargins();
        }

        return marginTop;
    }

    private float getMarginRight() {
        if (Float.isNaN(marginRight)) {
            initMargins();
        }

        return marginRight;
    }

    private float getMarginBottom() {
        if (Float.isNaN(marginBottom)) {
            initMargins();
        }

        return marginBottom;
    }

    /**
     * Rotated elements take the four option values in a different order; all four fields are set
     * together.
     */
    private void initMargins() {
        if (isRotated90()) {
            marginLeft = getPageOptions().getVerticalPosition();
            marginTop = getPageOptions().getWidthValue();
            marginRight = getPageOptions().getHorizontalPosition();
            marginBottom = getPageOptions().getHeightValue();
        } else {
            marginLeft = getPageOptions().getHeightValue();
            marginTop = getPageOptions().getVerticalPosition();
            marginRight = getPageOptions().getWidthValue();
            marginBottom = getPageOptions().getHorizontalPosition();
        }
    }

    private float getExtraLeft() {
        if (Float.isNaN(extraLeft)) {
            initExtras();
        }

        return extraLeft;
    }

    private float getExtraTop() {
        if (Float.isNaN(extraTop)) {
            initExtras();
        }

        return extraTop;
    }

    /**
     * Zeroing first means a graphic without a level caches 0, not NaN, so this runs once. Visible
     * borders on type-8 paragraphs contribute the maximum of toInt(base + gap / 2). A negative
     * angle swaps the two values, but the 25400 is added after the swap and follows the original
     * border flags.
     */
    private void initExtras() {
        extraLeft = 0;
        extraTop = 0;
        if (!source.getGraphic().hasLevel()) {
            return;
        }

        boolean hasLeftBorder = false;
        boolean hasRightBorder = false;
        Iterable paragraphs = source.getGraphic().getChildrenOfType(8, false);
        for (Paragraph2 paragraph : (Iterable<Paragraph2>) paragraphs) {
            Paragraph2 p = paragraph;

            BorderInfo leftBorder = p.getAttributes().getLeftBorder();
            if (leftBorder.isVisible()) {
                hasLeftBorder = true;
                extraLeft = Math.max(extraLeft, ArchiveUtil.toInt(leftBorder.getBase() + leftBorder.getGap() / 2.0f));
            }

            BorderInfo rightBorder = p.getAttributes().getRightBorder();
            if (rightBorder.isVisible()) {
                hasRightBorder = true;
                extraTop = Math.max(extraTop, ArchiveUtil.toInt(rightBorder.getBase() + rightBorder.getGap() / 2.0f));
            }
        }

        if (getRotationAngle() < 0) {
            float el = extraLeft;
            extraLeft = extraTop;
            extraTop = el;
        }

        if (hasLeftBorder) {
            extraLeft += 25400;
        }

        if (hasRightBorder) {
            extraTop += 25400;
        }
    }

    private boolean isFlippedX() {
        // Wrap mode 3 flips both axes.
        return source.getWrapMode() == 1 || source.getWrapMode() == 3;
    }

    private boolean isFlippedY() {
        return source.getWrapMode() == 2 || source.getWrapMode() == 3;
    }

    /**
     * Needs both the behind-text option and a non-zero accumulated rotation.
     */
    private boolean isRotated90() {
        return getPageOptions().isBehindText() && RotationHelper.isNonZero((float) source.getGraphic().getAccumulatedRotation());
    }

    private boolean isLandscape() {
        // Codes 1 through 6 count as landscape; any other value does not.
        switch (getPageOptions().getMarginLeft()) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 2:
            case 5:
                return true;
            default:
                return false;
        }
    }

    private boolean isReversed() {
        return getPageOptions().getMarginLeft() == 3 || getPageOptions().getMarginLeft() == 6;
    }

    private float getRotationAngle() {
        // Codes 1, 3, 4 and 6 give 90, codes 2 and 5 give -90, and other codes give 0.
        switch (getPageOptions().getMarginLeft()) {
            case 1:
            case 4:
                return 90;
            case 2:
                return -90;
            case 3:
            case 6:
                return 90;
            case 5:
                return -90;
            default:
                return 0;
        }
    }

    private ShapeProperties5 getPageOptions() {
        if (pageOptions == null) {
            pageOptions = source.getShapeProperties();
        }

        return pageOptions;
    }

}
