/*
 * Abstract base for an element that is positioned on a page and drawn into the context's current
 * column shape. The constructor derives the bounds from the owner's page settings and builds a
 * frame only for visible owners. render adds a transform and then either clamps the element inside
 * the page extent, when page settings exist, or hands off to the subclass's layoutContent. Width
 * and height are measured lazily: they stay NaN until a getter calls measure, which lays out the
 * frame once and caches the size.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.core.text.layout.internal.Matrix3;

abstract class LayoutElement
{
    StyleContext2 owner;
    private BoundsRect bounds;
    private TableContext context;

    private ParagraphInfo frame;
    /**
     * NaN marks "not yet measured"; measure sets width and height together, so only the first
     * getter call runs the layout.
     */
    private float height = Float.NaN;
    private float width = Float.NaN;

    private DrawingShape drawing;

    protected LayoutElement(StyleContext2 owner, TableContext context, BoundsRect bounds) {
        this.context = context;
        this.owner = owner;
        // owner must already be assigned, because getPageSettings reaches the page through it.
        this.bounds = LayoutUtils.computeBounds(bounds, getPageSettings(), this.context);
        this.drawing = new DrawingShape();

        createFrame();
    }

    final void render(BoundsRect pageBounds, BoundsRect previousBounds) throws Exception {
        prepareLayout(pageBounds, previousBounds);

        // Only a drawing that received items is attached to the column shape, so an element that
        // produced nothing adds no entry.
        if (this.drawing.getCount() > 0) {
            DrawingShape columnShape = this.context.currentColumns();
            columnShape.add(this.drawing);
        }
    }

    final void translate(float offsetX, float offsetY) {
        // The transform is created on first use; later calls add to the same matrix, so offsets
        // accumulate.
        if (this.drawing.getTransform() == null) {
            this.drawing.add(new Matrix3());
        }
        this.drawing.getTransform().translate(offsetX, offsetY, 0);
    }

    TextFormat createLayoutInfo() throws Exception {
        TextFormat info = new TextFormat();
        info.copyFrom(this.context.getCursor().getStyles().getBaseFormat());
        return info;
    }

    abstract void layoutContent(BoundsRect bounds, BoundsRect prevBounds) throws Exception;

    private void prepareLayout(BoundsRect bounds, BoundsRect prevBounds) throws Exception {
        this.drawing.add(new Matrix3());
        if (getPageSettings() != null) {
            clampToBounds();
        } else {
            layoutContent(bounds, prevBounds);
        }
    }

    private void clampToBounds() throws Exception {
        // The low 32 bits of the packed length are read as the horizontal extent, and
        // FloatBits.getHigh gives the vertical one. Subtracting the element size keeps its far
        // edge inside: extent 100 and width 30 give a limit of 70.
        float maxWidth = Float.intBitsToFloat((int) this.context.getLength()) - getWidth();
        float maxHeight = FloatBits.getHigh(this.context.getLength()) - getHeight();

        // Only the upper limit is enforced: x 90 becomes 70, x 40 stays 40, and negative
        // coordinates pass through unchanged.
        float x = this.bounds.getX() > maxWidth ? maxWidth : this.bounds.getX();
        float y = this.bounds.getY() > maxHeight ? maxHeight : this.bounds.getY();

        this.drawing.getTransform().translate(x, y, 0);
    }

    private void createFrame() {
        // An invisible owner leaves frame null, which measure turns into a zero-by-zero size.
        if (!this.owner.isVisible()) {
            return;
        }
        this.frame = this.owner.buildFrame(this.context);
    }

    private void measure() throws Exception {
        if (this.frame == null) {
            this.width = 0;
            this.height = 0;
            return;
        }

        TextFormat info = createLayoutInfo();

        // The wrap width depends on the column index and the rotation; see computeSize.
        float docLength = computeSize();

        Story textStory = getPage().getStory();
        ShapeAttributes pageAttrs = getPage().getAttributes();
        ViewState viewState = this.context.getCursor().getStyles().getViewState();
        RenderContext2 ctx = new RenderContext2(
            textStory,
            pageAttrs,
            info,
            viewState,
            this.context.getCursor().getRenderOptions(),
            docLength);

        ShapeLayout l = ShapeLayout.buildLayoutInBounds(
            this.frame,
            ctx,
            this.context,
            BoundsRect.EMPTY,
            38100f,
            38100f,
            19050f,
            19050f);

        this.drawing.add(l.getTransform());

        // The laid-out size is packed: the low 32 bits hold the width, and FloatBits.getHigh gives
        // the height.
        this.width = Float.intBitsToFloat((int) l.getBounds().getSize());
        this.height = FloatBits.getHigh(l.getBounds().getSize());
    }

    private float computeSize() {
        // Example: horizontal extent 1000, column index 0 and spacing 10 give 1000 * 0.795 + 20 =
        // 815, while deeper indexes give 200 + 20 = 220. The vertical alternative is 82% of the
        // vertical extent, chosen when the rotation angle counts as vertical.
        float docLength = (Float.intBitsToFloat((int) this.context.getLength()) * (isSimpleMode() ? 0.795f : 0.2f)) + (getSpacing() * 2f);
        float docHeight = FloatBits.getHigh(this.context.getLength()) * 0.82f;

        return LayoutUtils.isVerticalAngle(getScale()) ?
            docHeight :
            docLength;
    }

    private double getScale() {
        if (getPage() == null) {
            // With no page the rotation is taken as zero.
            return 00;
        }

        // For a container of nonzero kind, the story orientation is merged into the container's
        // run orientation on every call before its rotation is read.
        if (getPage().getContainer() != null && getPage().getContainer().getKind() != 0) {
            getPage().getContainer().getRuns().getOrientation().merge(getPage().getStory().getOrientation());
            return getPage().getContainer().getRuns().getOrientation().getRotation().getValue();
        } else {
            return getPage().getStory().getOrientation().getRotation().getValue();
        }
    }

    private ScaledValueSet getPageSettings() {
        return getPage() != null ? getPage().getScaledValues() : null;
    }

    private ShapeText getPage() {
        return this.owner.getPage();
    }

    final float getWidth() throws Exception {
        if (Float.isNaN(this.width)) {
            measure();
        }

        return this.width;
    }

    final float getHeight() throws Exception {
        if (Float.isNaN(this.height)) {
            measure();
        }
        return this.height;
    }

    float getVisibleHeight() throws Exception {
        // Single-column layouts report zero visible height, so the element takes no vertical
        // space.
        return isFixed() ? 0f : getHeight();
    }

    boolean isHidden() {
        // Without a page the element is never hidden; otherwise the page's isEnabled value
        // decides.
        return getPage() == null ? false : getPage().isEnabled();
    }

    final int getColumnIndex() {
        return this.owner.getDepth();
    }

    final boolean isFixed() {
        return this.context.getDocument().getLayoutSettings().getOptions().isSingleColumn();
    }

    private boolean isSimpleMode() {
        // Depths 0 and 1 select the wider 0.795 ratio in computeSize.
        return getColumnIndex() == 0 || getColumnIndex() == 1;
    }

    private float getSpacing() {
        return this.context.getCursor().spacing;
    }

    final BoundsRect getBounds() {
        return bounds;
    }

    final TableContext getContext() {
        return context;
    }
}
