/*
 * Lays out a frame's text into a drawing shape and places it. layoutContent lays the text out in a
 * helper document from the render context, converts the units with the factors 1 and 12700, and
 * then applies flipping, an inset scale, a vertical alignment offset and the frame position, in
 * that order. renderAndClip renders the result into the context metrics, clipping with the scale
 * set to 1 when the fill pattern has custom geometry, and attaches the elements to the given
 * shape. The bounds, maximum font size, scale factors and geometry mapper are computed on first
 * use and cached in fields.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.ByteSink;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.layout7.internal.GeometryMapper;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.UnitConverter;

final class TextFrameLayout extends DrawingFrameRenderer {
    /**
     * These are the marks after which a frame that ends in a break gets extra width in
     * measureTrailingGap.
     */
    private static char[] trailingPunctuation = new char[] { '!', '?', ']', '}', '.', ',', ')', ':', ';' };

    /**
     * topGap and bottomGap are set only by applyEdgeSize on the spanning path, stay 0 otherwise,
     * and are subtracted in applyVerticalOffset.
     */
    private float topGap = 0.0f;
    private float bottomGap = 0.0f;
    /**
     * NaN means the maximum font size has not been measured yet; getMaxFontSize fills it in.
     */
    private float maxFontSize = Float.NaN;
    /**
     * Holds two packed scale factors, computed by getScaleBits while FloatBits.isUnset reports the
     * field as unset.
     */
    private long scaleBits = 0L;

    private HyperlinkRef container;
    private FillState content;
    /**
     * An empty rect means getBounds still has to compute the bounds.
     */
    private BoundsRect bounds = BoundsRect.EMPTY;
    private DocumentModel renderContext;
    private GeometryMapper geometryMapper;
    private boolean fitToContent;

    private TextFrameLayout(HyperlinkRef container, boolean fitToContent)
    {
        this(container, container.getFillState(), BoundsRect.EMPTY, container.getGraphic().getDocument(), fitToContent);
    }

    private TextFrameLayout(HyperlinkRef container, FillState content, BoundsRect bounds, DocumentModel renderContext)
    {
        this(container, content, bounds, renderContext, false);
    }

    private TextFrameLayout(HyperlinkRef container, FillState content, BoundsRect bounds, DocumentModel renderContext, boolean fitToContent)
        {super(container);

        this.fitToContent = fitToContent;
        this.container = container;
        this.content = content;
        // content is assigned first because fitHeight reads the page settings and font sizes from
        // it; empty bounds wait for computeBounds, which applies fitHeight itself.
        this.bounds = bounds.isEmpty() ? bounds : fitHeight(bounds);
        this.renderContext = renderContext;
    }

    static DrawingShape layoutStandalone(FillState content, BoundsRect bounds, DocumentModel renderContext) throws Exception {
        // With no container, applyScaling returns the elements unchanged, measureTrailingGap gives
        // 0 and both scale factors default to 1.
        return new TextFrameLayout(null, content, bounds, renderContext).layoutContent();
    }

    static DrawingShape layoutFrame(RenderContext4 context, HyperlinkRef container, DrawingShape shape, boolean fitToContent) throws Exception {
        // A container without a fill state has no text, so the shape is returned untouched.
        if (container.getFillState() == null)
            return shape;

        TextFrameLayout layout = new TextFrameLayout(container, fitToContent);
        return layout.renderAndClip(context, shape);
    }

    private DrawingShape renderAndClip(RenderContext4 context, DrawingShape shape) throws Exception {
        computeScale();
        DrawingShape elements = layoutContent();
        if (elements.getCount() > 0) {
            ShapeGeometry geo = container.getFillState().getPattern().copy();
            // Any geometry that differs from a default ShapeGeometry counts as custom and turns on
            // clipping.
            boolean hasCustomBounds = !geo.sameAs(new ShapeGeometry());

            // The current scale is saved so it can be put back after the clipped render, which
            // runs at scale 1.
            double currentScale = context.getMetrics().getTransform().getScale();
            if (hasCustomBounds) {
                context.getMetrics().getTransform().setScale(1);
                context.getMetrics().setClipBounds(geo);
            }

            renderGroup(context.getMetrics(), elements, true);

            // The laid-out elements are appended to a ByteSink created with 32768 and attached to
            // the given shape.
            ByteSink sink = new ByteSink(32768);
            sink.append(elements);
            shape.attach(sink);

            // restore and the scale reset run only in the custom-bounds case, matching the setup
            // above.
            if (hasCustomBounds) {
                context.getMetrics().restore();
                context.getMetrics().getTransform().setScale(currentScale);
            }
        }

        return shape;
    }

    private DrawingShape layoutContent() throws Exception {
        ShapeContentLoader pos = layoutBody();
        DrawingShape elements = pos.getElements();
        new UnitConverter().convert(elements, 1, 12700);
        elements = applyScaling(elements);
        applyInset(elements);
        // The fit height passed on comes from the angle of the loader's position, read through
        // FloatBits and converted by ArchiveUtil.toPoints.
        applyVerticalOffset(elements, ArchiveUtil.toPoints(FloatBits.toFloat(pos.getPosition().getAngle())));
        applyPosition(elements);
        return elements;
    }

    private DrawingShape applyScaling(DrawingShape elements) throws Exception {
        boolean flipHorizontal = getPageSettings().getRotation() == 1;
        boolean flipVertical = getPageSettings().getMarginTop() == 2;
        // A rotation of 1 flips horizontally and a top margin of 2 vertically; with neither, or
        // with no container, nothing is wrapped.
        if ((!flipHorizontal && !flipVertical) || container == null)
            return elements;

        // The elements are wrapped in a new group whose transform comes from a rect sized by the
        // owner on each flipped axis and by the content's outer size on the other; the owner is
        // the container geometry, or the frame bounds when that geometry is empty.
        DrawingShape transformedElements = new DrawingShape();
        BoundsRect size = getGeometryMapper().map((RenderContext2) elements);
        BoundsRect ownerInfo = ArchiveUtil.isEmptyRect(getContainerSettings().getBounds()) ? getBounds() : getContainerSettings().getBounds();
        float ownerWidth = flipHorizontal ? ownerInfo.getWidth() : size.getOuterWidth();
        float ownerHeight = flipVertical ? ownerInfo.getHeight() : size.getOuterHeight();
        transformedElements.setTransform(PathFactory.fromRect(new BoundsRect(0, 0, ownerWidth, ownerHeight)));
        transformedElements.attach(elements);
        return transformedElements;
    }

    private ShapeContentLoader layoutWidened(float left) throws Exception {
        // A copy is laid out so that the original's top margin setting stays unchanged; the copy's
        // top margin is set to 0 and the bounds grow in width by the trailing gap.
        FillState contentCopy = content.copy();
        contentCopy.getShading().getProperties().setMarginTop(0);
        return layoutInBounds(contentCopy, new BoundsRect(getBounds().getX(), getBounds().getY(), getBounds().getWidth() + left, getBounds().getHeight()));
    }

    private ShapeContentLoader layoutBody() throws Exception {
        float width = measureTrailingGap();

        // The spanning path needs fitToContent, at least one shading item and a finite rotation on
        // both the container pattern and the fill pattern; it comes before widening.
        if (fitToContent && content.getShading().getItems().size() > 0 && DoubleComparer.isFinite(container.getPattern().getRotation().getValue()) && DoubleComparer.isFinite(container.getFillState().getPattern().getRotation().getValue()))
            return layoutSpanning();

        return width > 0
                ? layoutWidened(width)
                : layoutInBounds(content, getBounds());
    }
    private ShapeContentLoader layoutInBounds(FillState content, BoundsRect rc) throws Exception {
        // The node goes into the helper document's layout root, and the target only grows to hold
        // it, never shrinks.
        Document2 helperStream = renderContext.getHelperStream(true);
        ShapeBase2 node = NodeHelper.create(content, rc, helperStream);

        helperStream.getLayout().getRoot().getList().add(node);
        LayoutTarget target = helperStream.getLayout().getTarget();

        double left = target.getLeft() - target.getPaddingLeft();
        double top = target.getTop() - target.getPaddingTop();
        // With a right margin of 2 the width is fixed at 1584 instead of the node width plus the
        // left offset.
        double max = getPageSettings().getMarginRight() == 2 ? 1584.0 : node.getWidth() + left;

        target.setWidth(Math.max(target.getWidth(), max));
        target.setHeight(Math.max(target.getHeight(), node.getHeight() + top));

        return node.createHelper();
    }

    private ShapeContentLoader layoutSpanning() throws Exception {
        int shadingCount = content.getShading().getItems().size();
        ViewState first = content.getShading().getItems().get(0).getViewState();
        ViewState last = content.getShading().getItems().get(shadingCount - 1).getViewState();

        boolean isSelected = content.getShading().getProperties().isSelected();

        // The first item's header and the last item's footer are swapped for scaled edges only
        // during layout, then put back together with the selected flag.
        TreeNode header = first.getHeader();
        TreeNode footer = last.getFooter();
        applyEdgeSize(first, true);
        applyEdgeSize(last, false);

        ShapeContentLoader pos = layoutInBounds(content, getBounds());
        first.setHeader(header);
        last.setFooter(footer);
        content.getShading().getProperties().setSelected(isSelected);
        return pos;
    }

    private void applyEdgeSize(ViewState viewState, boolean beginningEdge) {
        // Only a ScaleFactorValue below 1 gives a factor; otherwise the result is NaN and the edge
        // stays as it is.
        double factor = readScaleRatio(viewState);
        if (!Double.isNaN(factor)) {
            content.getShading().getProperties().setSelected(true);

            // For example, a maximum font size of 6350 gives 6350 / 12700 * 100 = 50 percent; the
            // cast truncates.
            int scalePercent = (int) (getMaxFontSize() / 12700.0 * 100.0);

            if (beginningEdge) {
                topGap = getMaxFontSize();
                viewState.setHeader(new StyleSnapshot(new ScalePercent(scalePercent)));
            } else {
                bottomGap = getMaxFontSize();
                viewState.setFooter(new StyleSnapshot(new ScalePercent(scalePercent)));
            }
        }
    }

    private static double readScaleRatio(ViewState viewState) {
        double factor = Double.NaN;
        ScaleFactorValue ratio = ArchiveUtil.cast(viewState.getScaling(), ScaleFactorValue.class);
        if (ratio != null && ratio.getFactor() < 1)
            factor = ratio.getFactor();
        return factor;
    }

    private void applyVerticalOffset(DrawingShape elements, float fitHeight) throws Exception {
        // It returns early only when the settings are not visible, the top margin is not 0 and the
        // right margin is not 2.
        if (!getPageSettings().isVisible() && getPageSettings().getMarginTop() != 0 && getPageSettings().getMarginRight() != 2)
            return;

        float x = 0;
        float y = 0;
        BoundsRect size = getGeometryMapper().map((RenderContext2) elements);

        // Each gap is the frame size minus the two page-setting insets on that axis.
        float widthGap = getBounds().getWidth() - getPageSettings().getHeightValue() - getPageSettings().getWidthValue();
        float heightGap = getBounds().getHeight() - getPageSettings().getHorizontalPosition() - getPageSettings().getVerticalPosition();
        // Centering gives x = (widthGap - content width) / 2, so a gap of 100 and a width of 60
        // give 20.
        if (getPageSettings().isVisible() || getPageSettings().getMarginRight() == 2 && getPageSettings().getZIndex() == 1)
            x = (widthGap - size.getWidth()) / 2;

        // Vertical alignment applies only when the top margin is 0: zIndex 1 centers, 2 aligns to
        // the bottom and anything else to the top. For example, heightGap 100, height 40 and
        // topGap 5 center to 30 - 5 = 25.
        if (getPageSettings().getMarginTop() == 0) {
            float height = fitHeight - getPageSettings().getHorizontalPosition() - getPageSettings().getVerticalPosition() - bottomGap - topGap;

            switch (getPageSettings().getZIndex()) {
                case 1:
                    y = (heightGap - height) / 2 - topGap;
                    break;
                case 2:
                    y = heightGap - height - bottomGap;
                    break;
                case 0:
                default:
                    y = -topGap;
                    break;
            }
        }

        // A zero offset adds no transform.
        if (DoubleComparer.isZero(x) && DoubleComparer.isZero(y))
            return;

        // A Matrix3 is attached when there is none, so that translate has a transform to act on.
        if (elements.getTransform() == null)
            elements.attach(new Matrix3());

        elements.getTransform().translate(x, y, 0);
    }

    private void applyPosition(DrawingShape elements) {
        // Zero-size bounds leave the elements where they are.
        if (GeometryMath.isZeroSize(getBounds().getSize()))
            return;

        if (elements.getTransform() == null)
            elements.attach(new Matrix3());

        elements.getTransform().translate(getBounds().getX(), getBounds().getY(), 0);
    }

    private void applyInset(DrawingShape elements) throws Exception {
        float width = (float) getPageSettings().getWrapStyle().getValue();
        // A wrap style value of 0 skips the scale; otherwise the transform is scaled by that value
        // and by ArchiveUtil.sizeOf of the mapped content.
        if (DoubleComparer.isZero(width))
            return;

        BoundsRect size = getGeometryMapper().map((RenderContext2) elements);
        if (elements.getTransform() == null)
            elements.attach(new Matrix3());

        elements.getTransform().scale(width, ArchiveUtil.sizeOf(size), 0);
    }

    private BoundsRect computeBounds() {
        BoundsRect geometry = getContainerSettings().getBounds();
        BoundsRect bounds = new BoundsRect(0, 0, geometry.getWidth(), geometry.getHeight());

        BoundsRect pattern;
        // Set pattern bounds win and are made relative to the geometry; failing that, a non-empty
        // layout box is divided by the scale factors so that scaleRect gives its size back, so a
        // width of 200 at factor 2 becomes 100 and then 200 again.
        if (!(pattern = content.getPattern().getBounds()).isEmpty()) {
            bounds = new BoundsRect(pattern.getX() - geometry.getX(), pattern.getY() - geometry.getY(), pattern.getWidth(), pattern.getHeight());
        }
        else if (container == null || container.getLayoutBox().getBounds().isEmpty()) {
        } else {
            bounds = new BoundsRect(
                    container.getLayoutBox().getBounds().getX(),
                    container.getLayoutBox().getBounds().getY(),
                    container.getLayoutBox().getBounds().getWidth() / Float.intBitsToFloat((int) getScaleBits()),
                    container.getLayoutBox().getBounds().getHeight() / FloatBits.toFloat(getScaleBits()));
        }

        return fitHeight(scaleRect(bounds));
    }

    // Extra width for a frame whose last run ends with a break after a punctuation mark.
    private float measureTrailingGap() {
        // Only frames inside a top-level group of content kind 5 qualify; an empty list of items
        // or runs gives 0.
        if (container == null || !isSpecialFrame(container.getGraphic()))
            return 0f;

        if (container.getFillState().getShading().getItems().size() == 0)
            return 0f;

        int lastIndex = container.getFillState().getShading().getItems().size() - 1;
        LineItem item = container.getFillState().getShading().getItems().get(lastIndex);
        if (item.getItems().size() == 0)
            return 0f;

        StyledSource lastItem = item.getItems().get(item.getItems().size() - 1);
        // One of the last run's two char codes must be a line break or a section break.
        if (!isBreakCode(lastItem.getSettings().getCharCode()) && !isBreakCode(lastItem.getSettings().getCharCodeAlt()))
            return 0f;

        TextHolder text = ArchiveUtil.cast(lastItem, TextHolder.class);
        if (text == null || text.getText().length() == 0)
            return 0f;

        char last = text.getText().charAt(text.getText().length() - 1);
        for (char candidate : trailingPunctuation) {
            // The gap is 40% of the last run's font size, so a size of 20 gives 8.
            if (candidate == last)
                return (float) lastItem.getSettings().getFontProperties().getSize() * 0.4f;
        }

        return 0f;
    }

    private static boolean isBreakCode(int code) {
        return NodeHelper.isLineBreak(code) || NodeHelper.isSectionBreak(code);
    }

    private static boolean isSpecialFrame(ShapeBase2 graphic) {
        GroupShape2 parent = null;
        ShapeBase2 child = graphic;
        // The walk climbs through GroupShape2 parents until the first top-level one decides; a
        // parent that is not a group ends it with false.
        while ((parent = ArchiveUtil.cast(child.getParentNode(), GroupShape2.class)) != null) {
            if (parent.isTopLevel()) {
                return parent.getContent().getKind() == 5;
            }

            child = parent;
        }

        return false;
    }

    private BoundsRect scaleRect(BoundsRect orig) {
        // The width uses the low 32 bits of scaleBits read as a float, and the height uses
        // FloatBits.toFloat.
        return new BoundsRect(
                orig.getX(),
                orig.getY(),
                orig.getWidth() * Float.intBitsToFloat((int) getScaleBits()),
                orig.getHeight() * FloatBits.toFloat(getScaleBits()));
    }

    private BoundsRect fitHeight(BoundsRect bounds) {
        // The height becomes the maximum font size plus the spacing, and zIndex decides which edge
        // stays put: 1 keeps the center, 2 the bottom, and anything else the top. For example,
        // height 30, spacing 4 and font 20 give a height of 24 and an offset of -6, so centering
        // moves y down by 3.
        float spacing = getPageSettings().getVerticalPosition() + getPageSettings().getHorizontalPosition();
        float boundsHeight = bounds.getHeight() - spacing;
        if (DoubleComparer.isEqual(getMaxFontSize(), boundsHeight))
            return bounds;

        float height = getMaxFontSize() + spacing;
        float offset = height - bounds.getHeight();

        switch (getPageSettings().getZIndex()) {
            case 1:
                return new BoundsRect(bounds.getX(), bounds.getY() - offset / 2, bounds.getWidth(), height);
            case 2:
                return new BoundsRect(bounds.getX(), bounds.getY() - offset, bounds.getWidth(), height);
            case 0:
            default:
                return new BoundsRect(bounds.getX(), bounds.getY(), bounds.getWidth(), height);
        }
    }

    /**
     * Takes the largest font size over every run of every line, and 0 when there are none.
     */
    private static float measureMaxFontSize(FillState content) {
        float maxFontSize = 0.0f;
        for (LineItem list : content.getShading().getItems())
            for (StyledSource item : list.getItems())
                maxFontSize = (float) Math.max(item.getSettings().getFontProperties().getSize(), maxFontSize);
        return maxFontSize;
    }

    private float getMaxFontSize() {
        if (Float.isNaN(maxFontSize))
            maxFontSize = measureMaxFontSize(content);
        return maxFontSize;
    }

    private long getScaleBits() {
        if (FloatBits.isUnset(scaleBits))
            scaleBits = container != null ? computeCumulativeScale(container.getGraphic()) : FloatBits.pack(1, 1);
        return scaleBits;
    }

    private ShapeGeometry getContainerSettings() {
        // With no container, each call returns a new default ShapeGeometry.
        return container != null ? container.getPattern() : new ShapeGeometry();
    }

    private BoundsRect getBounds() {
        if (bounds.isEmpty())
            bounds = computeBounds();
        return bounds;
    }

    private ShapeProperties5 getPageSettings() {
        return content.getShading().getProperties();
    }

    private GeometryMapper getGeometryMapper() {
        if (geometryMapper == null)
            geometryMapper = new GeometryMapper();
        return geometryMapper;
    }
}
