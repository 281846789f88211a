/*
 * Holds two layout paths. The static paragraph methods lay out a run list through LayoutBuilder,
 * measure it, wrap it in a frame from createContentFrame, and return a ShapeLayout whose bounds
 * start at 0,0. The Shape2 path builds an instance around a Shape2 and a PageLoadContext. It sizes
 * the shape from the pipeline content area, writes a new clip back to the pipeline, creates the
 * drawing run, and gives it a rotation transform and a clip path. Instances from one path leave
 * the other path's fields unset.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.layout7.internal.NumberUtil;
import com.belvovio.viewer.internal.layout7.internal.ObjectUtil;
import com.belvovio.viewer.internal.layout7.Plane2;
import com.belvovio.viewer.internal.layout7.Vector2;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import java.util.Iterator;

/**
 * A laid-out paragraph: a shape, its bounds with origin at 0,0, a wrapped flag, and the rotation
 * angle in degrees kept as offset.
 *
 * Builds the drawing for a Shape2 in the current page context. The constructor runs the whole
 * layout, which also updates the pipeline clip.
 */
final class ShapeLayout
{
    private DrawingShape transform;
    private BoundsRect bounds;
    private boolean wrapped;
    private float offset;
    
    private ShapeLayout(final DrawingShape transform, final BoundsRect bounds) {
        // Defaults to not wrapped, with an offset of 0.
        this(transform, bounds, false, 0.0f);
    }
    
    private ShapeLayout(final DrawingShape transform, final BoundsRect bounds, final boolean wrapped) {
        this(transform, bounds, wrapped, 0.0f);
    }
    
    private ShapeLayout(final DrawingShape transform, final BoundsRect bounds, final boolean wrapped, final float offset) {
        this.transform = transform;
        this.bounds = bounds;
        this.wrapped = wrapped;
        this.offset = offset;
    }
    
    static ShapeLayout createEmpty() {
        // Pairs an empty DrawingShape with BoundsRect.EMPTY, so isEmpty answers from that
        // rectangle.
        return new ShapeLayout(new DrawingShape(), BoundsRect.EMPTY);
    }
    
    static ShapeLayout buildLayout(ParagraphInfo info, final RenderContext2 context, final TableContext table, final boolean wrapped, final boolean rotate) throws Exception {
        applyLinkTargets(table, info, context);
        // Kind 0 is parsed from its text and comes back through buildLayoutSimple. That keeps
        // wrapped but forces rotate to false.
        if (info.getKind() == 0) {
            return buildLayoutSimple(LayoutUtils.parseDelimited(info.getText()), context, table, wrapped);
        }
        final FillState state = createContentBlock(info, context);
        // Empty bounds make renderLayout use the context's maximum width and the page height.
        final DrawingShape content = renderLayout(state, BoundsRect.EMPTY, context, table);
        FontAscentHandler.install(content);
        final BoundsRect contentRect = measureTotalHeight(content, state.getShading(), context, table);
        final float angle = (float)state.getShading().getGradient().getAngle().getDegrees();
        // The frame receives the angle only when rotate is set; otherwise the measured rectangle
        // is used as is.
        final Plane2 innerPlane = buildContentRect(contentRect, table, context, wrapped, angle, rotate);
        final DrawingShape outerPlane = new DrawingShape();
        // This runs before the content is added, so anything it renders into outerPlane comes
        // before the content among its children.
        applyVerticalOffset(innerPlane, context, table.getCursor().position, outerPlane, angle, rotate);
        outerPlane.addChild(content);
        outerPlane.setTransform(new Matrix3());
        // Shifts the measured box to 0,0; content measured at (12, -3) is moved by (-12, 3).
        outerPlane.getTransform().translate(-contentRect.getX(), -contentRect.getY(), 0);
        // The result is never marked wrapped here; the wrapped argument only picks the frame
        // border.
        return new ShapeLayout(outerPlane, new BoundsRect(0.0f, 0.0f, contentRect.getWidth(), contentRect.getHeight()), false, angle);
    }
    
    static ShapeLayout buildLayoutInBounds(ParagraphInfo info, final RenderContext2 context, final TableContext table, final BoundsRect bounds, final float paddingLeft, final float paddingRight, final float paddingTop, final float paddingBottom) throws Exception {
        applyLinkTargets(table, info, context);
        // Unlike buildLayout, kind 0 is replaced in place here with no second call.
        if (info.getKind() == 0) {
            info = LayoutUtils.parseDelimited(info.getText());
        }
        final FillState state = createContentBlock(info, context);
        return layoutWithBounds(info, context, state, table, bounds, paddingLeft, paddingRight, paddingTop, paddingBottom);
    }
    
    private static ShapeLayout layoutWithBounds(final ParagraphInfo info, final RenderContext2 context, final FillState state, final TableContext table, final BoundsRect bounds, final float paddingLeft, final float paddingRight, final float paddingTop, final float paddingBottom) throws Exception {
        // The content is laid out unrotated; the angle is restored and applied at the end.
        final Angle angle = state.getShading().getGradient().getAngle().copy();
        state.getShading().getGradient().setAngle(new Angle(0.0));
        final DrawingShape content = renderLayout(state, bounds, context, table);
        final BoundsRect contentRect = measureTotalHeight(content, state.getShading(), context, table);
        // The translations below need a transform to be present.
        if (content.getTransform() == null) {
            content.setTransform(new Matrix3());
        }
        content.getTransform().translate(-contentRect.getX(), -contentRect.getY(), 0);
        BoundsRect contentRect2;
        // Without bounds, the height is at least the smallest line spacing. For content 80x10, a
        // minimum of 14 and padding 2 on each side, the result is 84x18.
        if (bounds.isEmpty()) {
            float minHeight = measureMinSize(context, info, table);
            minHeight = Math.max(minHeight, contentRect.getHeight());
            content.getTransform().translate(paddingLeft, paddingTop, 0);
            contentRect2 = new BoundsRect(0.0f, 0.0f, paddingLeft + contentRect.getWidth() + paddingRight, paddingTop + minHeight + paddingBottom);
        }
        else {
            // With bounds, the content is centred; content 80x10 in 100x40 is moved by (10, 15).
            content.getTransform().translate((bounds.getWidth() - contentRect.getWidth()) / 2.0f, (bounds.getHeight() - contentRect.getHeight()) / 2.0f, 0);
            contentRect2 = new BoundsRect(0.0f, 0.0f, bounds.getWidth(), bounds.getHeight());
        }
        // This frame is always built with wrapped true, whatever the caller passed.
        final Plane2 innerPlane = createContentFrame(contentRect2, context.getPage(), context.getBounds(), true);
        final DrawingShape outerPlane = new DrawingShape();
        outerPlane.setTransform(new Matrix3());
        // Angle 0 with rotate false means the 90-degree branch in applyVerticalOffset is skipped
        // here.
        applyVerticalOffset(innerPlane, context, table.getCursor().position, outerPlane, 0.0, false);
        outerPlane.addChild(content);
        // Puts back the angle cleared above; if an earlier step throws, the gradient keeps angle
        // 0.
        state.getShading().getGradient().setAngle(angle);
        // The result counts as wrapped exactly when the frame has content.
        return applyRotation(outerPlane, (float)angle.getDegrees(), contentRect2, LayoutUtils.hasContent(innerPlane));
    }
    
    static ShapeLayout buildLayoutSimple(final ParagraphInfo info, final RenderContext2 context, final TableContext table, final boolean wrapped) throws Exception {
        return buildLayout(info, context, table, wrapped, false);
    }
    
    private static Plane2 buildRotatedContent(final BoundsRect contentRect, final TableContext outerContext, final RenderContext2 context, final double angle, final boolean wrapped) throws Exception {
        final ShapeAttributes page = context.getPage();
        final StyledTextRenderer renderer = context.getBounds();
        final BoundsRect expanded = expandForAngle(contentRect, context.getDocument(), angle, outerContext);
        return createContentFrame(expanded, page, renderer, wrapped);
    }
    
    private static void applyLinkTargets(final TableContext outerContext, final ParagraphInfo info, final RenderContext2 context) {
        // Does nothing when the document has no resources; otherwise both link targets present are
        // registered with them.
        if (outerContext.getDocument().getResources() == null) {
            return;
        }
        if (info.getFirstRun() != null && info.getFirstRun().getProperties().getFormatting().getLinkTarget() != null) {
            info.getFirstRun().getProperties().getFormatting().getLinkTarget().addTarget(outerContext.getDocument().getResources());
        }
        if (context.getSettings().getLinkTarget() != null) {
            context.getSettings().getLinkTarget().addTarget(outerContext.getDocument().getResources());
        }
    }
    
    /**
     * Takes the smallest of three spacings: the document's, the special first run's, and the first
     * source of the first run. For 12, 14 and 10, it returns 10.
     */
    private static float measureMinSize(final RenderContext2 context, final ParagraphInfo info, final TableContext outerContext) throws Exception {
        final float docSize = LayoutUtils.measureLineSpacing(context.getDocument(), outerContext);
        float firstSize = docSize;
        if (info.hasSpecialFirst()) {
            firstSize = LayoutUtils.lineSpacingOf(info.getFirstRun().getProperties().getFormatting(), outerContext);
        }
        float size = docSize;
        if (info.getRuns() != null && info.getRuns().getItems().size() > 0) {
            final Run firstRun = info.getRuns().getItems().get(0);
            if (firstRun.getSources().size() > 0) {
                size = LayoutUtils.lineSpacingOf(firstRun.getSources().get(0).getSettings(), outerContext);
            }
        }
        return Math.min(Math.min(docSize, firstSize), size);
    }
    
    private static FillState createContentBlock(final ParagraphInfo info, final RenderContext2 context) {
        final FillState state = new FillState();
        // The run list comes straight from info, and each run then gets the context's styles and
        // settings.
        state.setShading(info.getRuns());
        if (context.getDocumentInfo() != null) {
            state.getShading().getGradient().setDocumentInfo(context.getDocumentInfo());
        }
        state.getShading().getGradient().setFlags(2);
        for (final Run run : state.getShading().getItems()) {
            run.getProperties().setStyles(context.getStyles());
            run.getProperties().getFormatting().setSettings(context.getSettings());
        }
        return state;
    }
    
    private static DrawingShape renderLayout(final FillState state, final BoundsRect bounds, final RenderContext2 context, final TableContext outerContext) throws Exception {
        // Without bounds the layout gets the maximum width and the page height.
        return LayoutBuilder.build(state, bounds.isEmpty() ? new BoundsRect(0.0f, 0.0f, context.getMaxWidth(), NumberUtil.toFloat(outerContext.getPageHeight())) : bounds, outerContext.getOptions().getLayoutOptions());
    }
    
    /**
     * Assumes content already has a transform; layoutWithBounds sets one on outerPlane before
     * calling.
     */
    private static ShapeLayout applyRotation(final DrawingShape content, final float angle, final BoundsRect contentBounds, final boolean wrapped) {
        if (DoubleComparer.isZero(angle)) {
            return new ShapeLayout(content, contentBounds, wrapped);
        }
        final BoundsRect rotateBounds = ObjectUtil.rotateBounds(contentBounds, angle);
        // The content turns about the centre of its own box, then the container moves the rotated
        // box's origin to 0,0 and stores the angle as the offset.
        content.getTransform().rotate(angle, ObjectUtil.getCenter(contentBounds), 0);
        final DrawingShape container = new DrawingShape();
        container.addChild(content);
        container.setTransform(new Matrix3());
        container.getTransform().translate(-rotateBounds.getX(), -rotateBounds.getY(), 0);
        return new ShapeLayout(container, new BoundsRect(0.0f, 0.0f, rotateBounds.getWidth(), rotateBounds.getHeight()), wrapped, angle);
    }
    
    private static Plane2 buildContentRect(final BoundsRect contentRect, final TableContext outerContext, final RenderContext2 context, final boolean wrapped, final double angle, final boolean rotate) throws Exception {
        Plane2 innerPlane;
        if (rotate) {
            innerPlane = buildRotatedContent(contentRect, outerContext, context, angle, wrapped);
        }
        else {
            innerPlane = createContentFrame(contentRect, context.getPage(), context.getBounds(), wrapped);
        }
        return innerPlane;
    }
    
    private static Plane2 createContentFrame(final BoundsRect frameBounds, final ShapeAttributes page, final StyledTextRenderer renderer, final boolean wrapped) throws Exception {
        final Plane2 frame = Plane2.create(frameBounds);
        // The renderer is laid out within the frame bounds only while the frame is built.
        final BoundsRect previousBounds = renderer.getLayoutBox().getBounds();
        renderer.getLayoutBox().setBounds(frameBounds);
        frame.setFill(LayoutUtils.createFill(page, renderer, 0, frame));
        // Unwrapped frames use a blank ShapeAttributes, so the page's border attributes are not
        // applied.
        frame.addChild(LayoutUtils.createBorder(wrapped ? page : new ShapeAttributes(), renderer, 0));
        // Puts back the earlier bounds; an exception in between would leave frameBounds in place.
        renderer.getLayoutBox().setBounds(previousBounds);
        return frame;
    }
    
    private static BoundsRect measureTotalHeight(final Vector2 node, final RunList runs, final RenderContext2 context, final TableContext outerContext) throws Exception {
        float breakHeight = 0.0f;
        int breakCount = 0;
        final float docSize = LayoutUtils.measureLineSpacing(context.getDocument(), outerContext);
        // Counts the empty runs at the end; each adds one line to the height.
        for (final Run run : runs.getItems()) {
            if (run.getSources().size() == 0) {
                ++breakCount;
            }
            else {
                // A run with sources clears the count, so only a trailing group counts. [text,
                // empty, empty] adds two lines, while [empty, text] adds none.
                breakCount = 0;
            }
        }
        if (breakCount > 0) {
            breakHeight = breakCount * docSize;
        }
        final BoundsRect rect = new BoundsCalculator().measure(node);
        return new BoundsRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight() + breakHeight);
    }
    
    private static void applyVerticalOffset(final Plane2 innerPlane, final RenderContext2 context, final float y, final DrawingShape outerPlane, final double angle, final boolean rotate) throws Exception {
        if (LayoutUtils.hasContent(innerPlane)) {
            // Only at plus or minus 90 degrees does the frame get a new transform. With y=30 and
            // no rotate, it moves by (0, -15).
            if (DoubleComparer.isEqual(Math.abs(angle), 90.0)) {
                innerPlane.setTransform(new Matrix3());
                innerPlane.getTransform().translate(0.0f, rotate ? 0.0f : (-y / 2.0f), 0);
            }
            LayoutUtils.renderFrame(innerPlane, outerPlane, context.getPage(), context.getBounds());
        }
    }
    
    private static BoundsRect expandForAngle(BoundsRect bounds, final DocumentDefaults document, final double angle, final TableContext outerContext) throws Exception {
        final float docSize = LayoutUtils.measureDescent(document, outerContext);
        // At plus or minus 90 degrees the descent widens the box; otherwise it makes it taller.
        // With descent 4, 50x20 becomes 54x20 at 90 degrees and 50x24 at 0.
        final float x = DoubleComparer.isEqual(Math.abs(angle), 90.0) ? docSize : 0.0f;
        final float y = DoubleComparer.isEqual(Math.abs(angle), 90.0) ? 0.0f : docSize;
        bounds = new BoundsRect(bounds.getX(), bounds.getY(), bounds.getWidth() + x, bounds.getHeight() + y);
        return bounds;
    }
    
    final boolean isEmpty() {
        return this.bounds.isEmpty();
    }
    
    final DrawingShape getTransform() {
        return this.transform;
    }
    
    final BoundsRect getBounds() {
        return this.bounds;
    }
    
    final boolean isWrapped() {
        return this.wrapped;
    }
    
    final float getOffset() {
        return this.offset;
    }

    /**
     * These three fields are set only by the Shape2 constructor; the paragraph path leaves them
     * null.
     */
    private Shape2 layoutSource;

    private DrawingShape layoutResult;

    private PageLoadContext context;

    private ShapeLayout(Shape2 layoutSource, PageLoadContext context) throws Exception {
        this.layoutSource = layoutSource;
        this.context = context;
        // Running the layout here means every instance of this path has either a result or null by
        // the time it exists.
        layoutShape();
    }

    static DrawingShape buildLayout(Shape2 layoutSource, PageLoadContext context) throws Exception {
        ShapeLayout layout;
        // Returns null when the source is missing or unsupported, or when createRun yields null.
        return (layout = new ShapeLayout(layoutSource, context)).layoutResult;
    }

    /**
     * Runs the full layout first. The long it returns packs two floats, scaled from the pipeline
     * clip and insets.
     */
    static long computeLayoutWidth(Shape2 layoutSource, PageLoadContext context) throws Exception {
        ShapeLayout layout;
        return (layout = new ShapeLayout(layoutSource, context)).computeWidth();
    }

    static boolean wrapsTextWithoutLayout(ShapeNode5 layoutOwner, Shape2 layoutSource) {
        // True only when the owner wraps text and the source is null or not ready.
        if (layoutOwner.isWrapText() && !isLayoutPresent(layoutSource))
            return true;

        return false;
    }

    static boolean isRotatedWithoutLayout(ShapeNode5 layoutOwner, Shape2 layoutSource) {
        // True only for rotation code 2 when the source is null or not ready.
        if (layoutOwner.getShapeFormat().getRotation() == 2 && !isLayoutPresent(layoutSource))
            return true;

        return false;
    }

    static SizeF2 computeShapeBounds(PageLoadContext context) {
        ShapeNode5 paragraphs;
        LinkedTextbox fieldInfoFld;
        float fieldInfo;
        float fallbackImage;
        // Starting insets depend on the z-order code: 1 and 3 use right and bottom, 2 uses bottom
        // and right, and any other code uses left and top.
        switch ((fieldInfoFld = (paragraphs = context.getPage()).getShapeFormat()).getZOrder()) {
            case 1:
            case 3:
                fieldInfo = (float) fieldInfoFld.getInsetRight();
                fallbackImage = (float) fieldInfoFld.getInsetBottom();
                break;

            case 2:
                fieldInfo = (float) fieldInfoFld.getInsetBottom();
                fallbackImage = (float) fieldInfoFld.getInsetRight();
                break;

            default:
                fieldInfo = (float) fieldInfoFld.getInsetLeft();
                fallbackImage = (float) fieldInfoFld.getInsetTop();
                break;
        }

        Iterator iterator = paragraphs.createNodeList(8, false).iterator();
        while (iterator.hasNext()) {
            Paragraph2 fieldInfoFld1 = (Paragraph2) iterator.next();
            float fieldInfoFld2;
            // Each paragraph can push the size out to its far edge, which is its offset plus its
            // length.
            if ((fieldInfoFld2 = (float) fieldInfoFld1.getAttributes().getHorizontalExtent().getOffset() + fieldInfoFld1.getAttributes().getHorizontalExtent().getLength()) > fieldInfo)
                fieldInfo = fieldInfoFld2;

            if ((fieldInfoFld2 = (float) fieldInfoFld1.getAttributes().getVerticalExtent().getOffset() + fieldInfoFld1.getAttributes().getVerticalExtent().getLength()) > fallbackImage)
                fallbackImage = fieldInfoFld2;

        }

        // Adds 5 plus the line weight. A start of 4, paragraph edges at 120 and 90, and weight 1
        // give 126.
        fieldInfo += (float) (5.0D + paragraphs.getLineWeight());
        fallbackImage += (float) (5.0D + paragraphs.getLineWeight());
        return new SizeF2(fieldInfo, fallbackImage);
    }

    private long computeWidth() {
        long clipRect = this.context.getPipeline().getClip(false);
        BoxInsets clip = this.context.getPipeline().getBounds(false);
        long l1 = clipRect;
        // The cast keeps the low 32 bits of the packed clip, which hold the first float.
        int i = (int) clipRect;
        float BORDER_CLIP = Float.intBitsToFloat(i) + clip.left +
                clip.right;

        float height = FloatBits.getHeight(clipRect) + clip.top +
                clip.bottom;
        ShapeNode5 fallbackImage;
        // Nested shapes scale by the ratio of shape size to in-page size. A value of 110, width 55
        // and page width 110 gives 55.
        if (!(fallbackImage = this.context.getPage()).isTopLevel()) {
            double width = fallbackImage.getWidth();
            ShapeNode5 shapeNode5 = fallbackImage;
            long l2;
            int i1 = (int) (l2 = fallbackImage.getBoundsInPage().getSize());
            BORDER_CLIP = (float) (BORDER_CLIP * (width / Float.intBitsToFloat(i1)));
            double height1 = fallbackImage.getHeight();
            ShapeNode5 shapeNode6 = fallbackImage;
            height = (float) (height * (height1 / FloatBits.getHeight(fallbackImage.getBoundsInPage().getSize())));
        }

        return FloatBits.pack(BORDER_CLIP, height);
    }

    private void layoutShape() throws Exception {
        PageLoadContext context = this.context;
        if (this.layoutSource == null || !this.layoutSource.isSupported(context.getPage()))
            return;

        DrawingShape framePart;
        // applyWrapping has to run first: it sets the source size and the pipeline clip that
        // createLayoutResult and computeWrapBounds read.
        if ((framePart = createLayoutResult(context, applyWrapping(context))) == null)
            return;

        framePart.setTransform(createRotationMatrix(context.getPipeline()));
        framePart.setClipPath(PathFactory.fromRect(computeWrapBounds(context)));
        this.layoutResult = framePart;
    }

    private static com.belvovio.viewer.internal.layout7.internal.BoundsRect computeWrapBounds(PageLoadContext context) {
        SizeF2 shapeBounds = computeShapeBounds(context);
        float halfLineWeight = 0.0F;
        ShapeNode5 layoutOwner;
        // Only weights up to 1 add a half-weight margin; weight 1 gives 0.5, and weight 2 gives 0.
        if ((layoutOwner = context.getPage()).getLineWeight() <= 1.0D) {
            halfLineWeight = (float) layoutOwner.getLineWeight() / 2.0F;
        }

        long clipRect = context.getPipeline().getClip(true);
        // With shape bounds 20x10, a clip of 100x50 and weight 1, the rectangle is x -20.5, y
        // -0.5, width 131, height 51.
        return new com.belvovio.viewer.internal.layout7.internal.BoundsRect(-shapeBounds
                .getWidth() - halfLineWeight, 0.0F - halfLineWeight,
                shapeBounds
                        .getWidth() + shapeBounds
                        .getHeight() + Float.intBitsToFloat((int) clipRect) + halfLineWeight * 2.0F,
                FloatBits.getHeight(clipRect) + halfLineWeight * 2.0F);
    }

    private Object applyWrapping(PageLoadContext context) {
        if (this.layoutSource == null || !this.layoutSource.isSupported(context.getPage()))
            return null;

        ShapeNode5 layoutOwner;
        switch ((layoutOwner = context.getPage()).getNodeType()) {

        }
        long line = context.getPipeline().getContent(true);
        // The first packed float, raised to at least 1, becomes the source height; the second,
        // kept at 0 or more, becomes the width.
        float height = Math.max(1.0F, Float.intBitsToFloat((int) line));
        float width = Math.max(0.0F, FloatBits.getHeight(line));
        boolean hasHeight = isFloatingWithHeight(layoutOwner);
        boolean hasWidth = isFloatingWithWidth(layoutOwner);
        this.layoutSource.setHeight(height);
        this.layoutSource.setWidth(width);
        this.layoutSource.setClipped(hasHeight);
        Object shape = this.layoutSource.resolve(layoutOwner);
        long lineRect = context.getPipeline().getContentRect().getLocation();
        boolean bFormatDisting;
        // Unless the compatibility option skips anchoring, the clip location is aligned through
        // shiftBounds.
        if (!(bFormatDisting = (context.getPage().getDocument().getSettings()).compatibilityOptions.skipsTextAnchoring()))
            lineRect = shiftBounds(layoutOwner.getShapeFormat().getTextOrientation(), new com.belvovio.viewer.internal.layout7.internal.BoundsRect(
                    context.getPipeline().getContentRect().getLocation(),

                    line)).getLocation();

        // When hasHeight is false, the raw float is used without the minimum; a content value of
        // 0.4 sets the source height to 1 but the clip to 0.4.
        float fallbackImage1 = hasHeight ?
                this.layoutSource.getHeight() : Float.intBitsToFloat((int) line);
        float fallbackImage2 = hasWidth ?
                this.layoutSource.getWidth() : FloatBits.getHeight(line);
        context.getPipeline().setClip(lineRect, FloatBits.pack(fallbackImage1, fallbackImage2), true);
        return shape;
    }

    private boolean isFloatingWithWidth(ShapeNode5 layoutOwner) {
        // The width flag comes from the text-wrapping test.
        return wrapsTextWithoutLayout(layoutOwner, this.layoutSource);
    }

    private boolean isFloatingWithHeight(ShapeNode5 layoutOwner) {
        // The height flag comes from the rotation test.
        return isRotatedWithoutLayout(layoutOwner, this.layoutSource);
    }

    private static boolean isLayoutPresent(Shape2 layoutSource) {
        if (layoutSource != null && layoutSource.isReady())
            return true;

        return false;
    }

    private DrawingShape createLayoutResult(PageLoadContext context, Object shape) throws Exception {
        FillHolder fileInfo = resolveFrame((ShapeNode5) (context.getPage()));
        long lineRect = context.getPipeline().getContentRect().getLocation();
        long clipRect = context.getPipeline().getClipRect().getLocation();
        long clipRect2 = context.getPipeline().getClip(true);
        DrawingShape e;
        // The third argument is clip height minus clip-rect Y plus content Y; 200, 30 and 10 give
        // 180.
        return (e = this.layoutSource.createRun(shape, FloatBits.pack(this.layoutSource.getHeight(), this.layoutSource
                .getWidth()), FloatBits.getHeight(clipRect2) -

                GeometryMath.getY(clipRect) +
                GeometryMath.getY(lineRect), fileInfo, false));
    }

    private static FillHolder resolveFrame(ShapeNode5 page) throws Exception {
        // Null when the shadow is hidden; black solid fill when there is no link target and no
        // fill entries; otherwise the shape's own fill.
        if (!page.isShadowVisible())
            return null;

        if (!page.hasLinkTarget() && (page.getFillObject().getEntries()).isEmpty())
            return NodeHelper.createSolidFill(DrColor2.BLACK);

        return page.getFillObject().createFill((ShapeRenderContext) null);
    }

    private com.belvovio.viewer.internal.layout7.internal.BoundsRect shiftBounds(int textOrientation, com.belvovio.viewer.internal.layout7.internal.BoundsRect clip) {
        long pt = alignBounds(clip, FloatBits.pack(this.layoutSource.getHeight(), this.layoutSource.getWidth()), textOrientation, this.context
                .getPage().getShapeFormat().getZOrder());

        // Only the location moves; the clip size is kept.
        return new com.belvovio.viewer.internal.layout7.internal.BoundsRect(pt, clip.getSize());
    }

    private static long alignBounds(com.belvovio.viewer.internal.layout7.internal.BoundsRect bounds, long image, int textOrientation, int compAlign) {
        long pt = bounds.getSize();
        long ptClip = bounds.getLocation();
        long fillInfo;
        // No shift when the image's second float is at least as large as the bounds'.
        if (FloatBits.getHeight(pt) <= FloatBits.getHeight(image))
            return ptClip;

        float outPt = 0.0F;
        // Code 1 centres the excess, code 2 uses all of it, and codes 0 and 3 to 9 use none. Any
        // other code throws. With 100 against 60, code 1 gives 20.
        switch (textOrientation) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:

                break;
            case 1:
                outPt = (FloatBits.getHeight(pt) - FloatBits.getHeight(image)) * 0.5F;
                break;
            case 2:
                outPt = FloatBits.getHeight(pt) - FloatBits.getHeight(image);
                break;
            default:
                throw new IllegalArgumentException();
        }

        long l1 = ptClip;
        int i = (int) ptClip;
        // Codes 1, 3 and 5 move x back, code 2 moves x forward, and any other code moves y down;
        // code 2 with 20 adds 20 to x.
        switch (compAlign) {
            case 1:
            case 3:
            case 5:
                fillInfo = GeometryMath.pack(Float.intBitsToFloat(i) - outPt,
                        GeometryMath.getY(ptClip));
                break;
            case 2:
                fillInfo = GeometryMath.pack(Float.intBitsToFloat(i) + outPt,
                        GeometryMath.getY(ptClip));
                break;
            default:
                fillInfo = GeometryMath.pack(Float.intBitsToFloat(i),
                        GeometryMath.getY(ptClip) + outPt);
                break;
        }
        return fillInfo;
    }

    private static Matrix3 createRotationMatrix(ImageLayout2 imagePipeline) {
        int rotation = imagePipeline.getRotation();
        Matrix3 rotationMatrix;
        (rotationMatrix = new Matrix3()).rotate(rotation, 1);
        long clipRect = imagePipeline.getClipRect().getLocation();
        long fillInfo = imagePipeline.getClip(true);
        // At 90 degrees the shift uses the clip's second float on x, and at 270 its first float on
        // y. Every rotation then moves by the clip-rect location.
        if (rotation == 90) {
            rotationMatrix.translate(FloatBits.getHeight(fillInfo), 0.0F, 1);
        } else if (rotation == 270) {
            long l1 = fillInfo;
            int i = (int) fillInfo;
            rotationMatrix.translate(0.0F, Float.intBitsToFloat(i), 1);
        }

        long l2 = clipRect;
        int j = (int) clipRect;
        rotationMatrix.translate(Float.intBitsToFloat(j), GeometryMath.getY(clipRect), 1);
        return rotationMatrix;
    }
}
