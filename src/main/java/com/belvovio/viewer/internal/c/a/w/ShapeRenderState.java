/*
 * Per-shape rendering state that builds its layers lazily and keeps the reading position of a pass
 * over them. The constructor fixes the page, render context, metadata and pipeline.
 * getPageContent, getScaledSource, getAnnotationLayer and getTextLayer create their parts on first
 * use and feed each other: page content pulls in the scaled source and the annotation layer, and
 * the text layer copies the page content's items. resetAll and resetPosition discard these parts,
 * so the next getter call rebuilds them.
 */
package com.belvovio.viewer.internal.c.a.w;

import com.belvovio.viewer.internal.crypto.internal.ClipState;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.EmptyShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Node3;

final class ShapeRenderState {
    private Serializer resourceCache;
    private PictureBullet page;
    private DrawingShape resultImage;
    private ClipState clipState;
    private long readOffset = 0L;
    private FunctionResolver positionEntry;
    private boolean finished;
    private Content2 scaledSource;
    private DecorationRenderer pageContent;
    private ListData textLayer;
    private Node3 annotationLayer;
    private ImageOptions2 renderContext;

    private Object cachedScale;
    private ShapeMetrics session;
    private RangeInfo pageMetadata;
    private ImageLayout2 pipeline;
    private boolean forceRaster;


    /**
     * The session's shape must be a PictureBullet, or the cast throws.
     */
    ShapeRenderState(ShapeMetrics session, AffineState clip, Serializer resourceCache) {
        session.getShape();
        this.session = session;
        this.resourceCache = resourceCache;
        this.page = (PictureBullet) session.getShape();

        long f = session.getShape().getSizeKey();
        long h = session.getShape().getBoundsInPage().getHeight();

        // When the session carries an offset, it replaces the shape's size key and computeBounds
        // replaces the bounds height; otherwise the shape's own values are used.
        if (!FloatBits.isUnset(session.getOffset())) {
            f = session.getOffset();
            h = session.computeBounds();
        }

        this.renderContext = new ImageOptions2(this.page, f, clip);
        this.resultImage = new DrawingShape();
        this.pageMetadata = NodeHelper.createPageMetadata(this.page, f, h, this.renderContext);
        this.pipeline = new ImageLayout2(this.page, this.renderContext, this.pageMetadata);
    }

    final void resetPipeline() {
        this.pipeline = new ImageLayout2(this.page, this.renderContext, this.pageMetadata);
    }

    private void createPageContent()
            throws Exception {
        // The field is assigned before the annotation layer is built, so createAnnotationLayer
        // receives this new renderer as its content.
        this.pageContent = new DecorationRenderer();
        this.pageContent.add(getScaledSource());
        this.pageContent.setAnnotationLayer(getAnnotationLayer());

        // Each creation appends another renderer to resultImage; after resetAll, the next
        // getPageContent adds a second one rather than replacing the first.
        this.resultImage.add(this.pageContent);
    }

    private void createTextLayer()
            throws Exception {
        this.textLayer = new ListData();
        this.textLayer.setAllowEmpty(false);
        // Copies the items of the current page content, creating it if needed, into a list that
        // disallows empty entries.
        ListUtil.copy(getPageContent().getData().getItems(), this.textLayer);
    }

    private void createScaledSource()
            throws Exception {
        // With the line hidden the source stays null, so every getScaledSource call repeats this
        // check.
        if (!this.page.isLineVisible()) {
            this.scaledSource = null;
            return;
        }

        this.scaledSource = NodeHelper.createScaledContent(this.page.getLineFormat(), computeScale(), this.resourceCache);
    }

    private void createAnnotationLayer()
            throws Exception {
        ShapeFill2 fill = this.page.getFillObject();

        // Any one of these four conditions leaves the layer null; because the getter rebuilds on
        // null, the checks rerun on every call.
        if (!fill.isVisible()
            || this.page.isConnectorOrChart()
            || requiresSecondPass()
            || NodeHelper.isSpecial(this.page))
            this.annotationLayer = null;
        else {
            // Rotation applies only to hyperlinked pages; all other pages use an angle of 0.
            float angle = this.page.isHyperlinked() ? (float) this.page.getRotation() : 0.0F;
            this.annotationLayer = NodeHelper.createAnnotation(fill,
                    this.pageMetadata.getLength(),
                    angle,
                    this.renderContext,
                    this.forceRaster,
                    this.pageContent);
        }
    }

    /**
     * True only when the page is a special type with a non-empty SmartArt payload, no direct
     * attribute 443 and chart data; a missing SmartArt object or payload yields false.
     */
    private boolean requiresSecondPass()
            throws Exception {
        Object listId = this.page.getDirectAttribute(443);
        boolean hasPayload = ((this.page.getSmartArtData() != null)
                              && (this.page.getSmartArtData().getPayload() != null))
                             && (!this.page.getSmartArtData().getPayload().isEmpty());
        if ((this.page.isSpecialType()) && (hasPayload) && (listId == null) && (this.page.isChartWithData()))
            return true;
        return false;
    }

    /**
     * Drops the content, scaled source and cached scale as well as the position; annotationLayer,
     * positionEntry and pipeline are kept.
     */
    final void resetAll() {
        this.pageContent = null;
        this.scaledSource = null;
        this.cachedScale = null;
        resetPosition();
    }

    /**
     * positionEntry survives this reset; only setPosition changes it.
     */
    final void resetPosition() {
        this.textLayer = null;
        this.readOffset = 0L;
        this.finished = false;
        this.clipState = null;
    }

    final ImageOptions2 getRenderContext() {
        return this.renderContext;
    }

    final DrawingShape getResultImage() {
        return this.resultImage;
    }

    final void setResultImage(DrawingShape value) {
        this.resultImage = value;
    }

    final DecorationRenderer getPageContent()
            throws Exception {
        if (this.pageContent == null) {
            createPageContent();
        }
        return this.pageContent;
    }

    final ListData getTextLayer()
            throws Exception {
        if (this.textLayer == null) {
            createTextLayer();
        }
        return this.textLayer;
    }

    final Content2 getScaledSource()
            throws Exception {
        if (this.scaledSource == null) {
            createScaledSource();
        }
        return this.scaledSource;
    }

    final Node3 getAnnotationLayer()
            throws Exception {
        // An EmptyShape counts as absent and triggers a rebuild, just as null does.
        if ((this.annotationLayer == null) || ((this.annotationLayer instanceof EmptyShape))) {
            createAnnotationLayer();
        }
        return this.annotationLayer;
    }

    final long getReadOffset() {
        return this.readOffset;
    }

    final FunctionResolver getPositionEntry() {
        return this.positionEntry;
    }

    /**
     * The offset and the position entry are always set together.
     */
    final void setPosition(long offset, FunctionResolver position) {
        this.readOffset = offset;
        this.positionEntry = position;
    }

    final boolean isFinished() {
        return this.finished;
    }

    final void setFinished(boolean value) {
        this.finished = value;
    }

    final ClipState getClipState() {
        return this.clipState;
    }

    final void setClipState(ClipState value) {
        this.clipState = value;
    }

    /**
     * The scale is floored at 0.14 and cached until resetAll: a session scale of 0.05 gives 0.14,
     * and 1.5 gives 1.5.
     */
    private float computeScale() {
        if (this.cachedScale == null) {
            this.cachedScale = Float.valueOf((float) Math.max(this.session.getScale(), 0.14D));
        }
        return ((Float) this.cachedScale).floatValue();
    }

    public final PictureBullet getPage() {
        return this.page;
    }

    final Serializer getResourceCache() {
        return this.resourceCache;
    }

    /**
     * Read only when the annotation layer is built, so it must be set before the first
     * getAnnotationLayer call or before a rebuild.
     */
    final void setForceRaster(boolean value) {
        this.forceRaster = value;
    }

    public final RangeInfo getPageMetadata() {
        return this.pageMetadata;
    }

    public final ImageLayout2 getPipeline() {
        return this.pipeline;
    }
}
