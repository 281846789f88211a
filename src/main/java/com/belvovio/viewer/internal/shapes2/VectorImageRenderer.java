/*
 * Renders a tree of vector elements into a PsdImage by walking it as an ElementVisitor and
 * forwarding each visit to a DrawingStrategy chosen from the options' layer count. The constructor
 * validates its inputs and builds the strategy once, handing it the same ShapeChangeTracker the
 * renderer owns, so scale matrices pushed by renderNode are visible to the strategy while it
 * draws. renderNode resizes the image to the track size, pushes a page scale for a PageSize2 root,
 * runs the visit and then calls initialize on the strategy.
 */
package com.belvovio.viewer.internal.shapes2;

import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.LayerInfo;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PsdOptions;
import com.belvovio.viewer.internal.core.imaging.engine.impl.imageresources.CacheAwareAllocator;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.core.imaging.engine.impl.path.ElementVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.core.imaging.engine.impl.strategies.DrawingStrategy;
import com.belvovio.viewer.internal.render.pagecache.PageElementVisitor;
import com.belvovio.viewer.internal.render.pagecache.SequentialPageCache;
import com.belvovio.viewer.internal.core.imaging.psd.engine.pageproviders.DefaultPageProvider;
import com.belvovio.viewer.internal.core.imaging.psd.engine.pageproviders.PageProvider;
import com.belvovio.viewer.internal.components.imaging.psd.core.tracking.ShapeChangeTracker;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;

public class VectorImageRenderer extends ElementVisitor {

    private final PsdImage image;
    private final PsdOptions options;
    /**
     * Shared with the drawing strategy; renderNode dispatches page scale matrices into it.
     */
    private final ShapeChangeTracker matrixState;
    /**
     * Final and set once in the constructor, so later changes to the options' layer count do not
     * switch strategies.
     */
    private final DrawingStrategy drawingStrategy;

    public VectorImageRenderer(PsdImage image, PsdOptions options) {
        if (image == null) {
            throw new ArgumentNullException2("image");
        }
        if (options == null) {
            throw new ArgumentNullException2("options");
        }
        // Rejects layer counts not defined in the CacheAwareAllocator enumeration before any field
        // is stored; createStrategy still throws for any value other than 0 or 1.
        if (!EnumBase.isDefined(TypeHelper.resolveType(CacheAwareAllocator.class), options.getLayerInfo().getLayerCount())) {
            throw new ArgumentOutOfRangeException2("VectorDataCompositionMode");
        }

        this.image = image;
        this.options = options;
        // Must be assigned before createStrategy runs, because both strategies receive
        // this.matrixState in their constructors and would otherwise get null.
        this.matrixState = new ShapeChangeTracker();
        this.drawingStrategy = this.createStrategy(this.createSurface(), this.image, this.options.getLayerInfo());
    }

    public final PsdImage getImage() {
        return this.image;
    }

    public final void renderNode(Element2 node) {
        if (node == null) {
            throw new ArgumentNullException2("node");
        }

        // When the image size differs from the track size, the image is resized to the track width
        // and height converted to integers before anything is visited.
        if (SizeF2.notEqual(Size2.toSizeF(image.getSize7()), options.getTrackInfo().getSize())) {
            this
                .image
                .setSize(
                    TypeHelper.toNumber(options.getTrackInfo().getSize().getWidth()),
                    TypeHelper.toNumber(options.getTrackInfo().getSize().getHeight()));
        }
        PageSize2 pageSize = TypeHelper.castTo(node, PageSize2.class);
        // Only a PageSize2 root pushes a scale: with getMin returning 800 and a page width of 400,
        // scaleX is 2, and the same float division gives scaleY from getMax and the page height.
        if (pageSize != null) {
            float scaleX = this.image.getMin() / pageSize.getWidth();
            float scaleY = this.image.getMax() / pageSize.getHeight();
            Matrix2 scaleMatrix = new Matrix2();
            scaleMatrix.scale(scaleX, scaleY);
            this.matrixState.dispatch(scaleMatrix);
        }

        // The whole subtree is visited first; the strategy's initialize call comes only after
        // every visit callback has run.
        node.accept(this);
        this.drawingStrategy.initialize();
    }

    /**
     * Each begin, end and content callback runs the base visitor's handling first and then the
     * strategy's, so both follow the same traversal.
     */
    @Override
    public void beginContainer(PageSize2 container) {
        super.beginContainer(container);
        this.drawingStrategy.beginContainer(container);
    }

    @Override
    public void endContainer(PageSize2 container) {
        super.endContainer(container);
        this.drawingStrategy.endContainer(container);
    }

    @Override
    public void beginGroup(CanvasGroup groupItem) {
        super.beginGroup(groupItem);
        this.drawingStrategy.beginGroup(groupItem);
    }

    @Override
    public void endGroup(CanvasGroup groupItem) {
        super.endGroup(groupItem);
        this.drawingStrategy.endGroup(groupItem);
    }

    @Override
    public void visitContent(GraphicsPath canvasItem) {
        super.visitContent(canvasItem);
        this.drawingStrategy.visitContent(canvasItem);
    }

    @Override
    public void processElement(GraphicsPath canvasItem) {
        super.processElement(canvasItem);
        this.drawingStrategy.processElement(canvasItem);
    }

    @Override
    public void visitStroke(Subpath layer) {
        super.visitStroke(layer);
        this.drawingStrategy.visitStroke(layer);
    }

    @Override
    public void finishStroke(Subpath layer) {
        super.finishStroke(layer);
        this.drawingStrategy.finishStroke(layer);
    }

    @Override
    public void visitDocument(TextElement3 genericLayer) {
        super.visitDocument(genericLayer);
        this.drawingStrategy.visitDocument(genericLayer);
    }

    /**
     * visitImage, visitText and renderFrame skip the base class and go straight to the strategy.
     */
    @Override
    public void visitImage(PolyLineSegment2 polyLineSegment) {
        this.drawingStrategy.visitImage(polyLineSegment);
    }

    @Override
    public void visitText(BezierSegment bezierSegment) {
        this.drawingStrategy.visitText(bezierSegment);
    }

    @Override
    public void renderFrame(ImageElement clipItem) {
        this.drawingStrategy.renderFrame(clipItem);
    }

    private DrawingStrategy createStrategy(PageProvider surface, PsdImage image, LayerInfo layerInfo) {
        // Layer count 0 selects SequentialPageCache and 1 selects PageElementVisitor; both get the
        // image, the given surface and the shared tracker.
        switch (layerInfo.getLayerCount()) {
            case 0:
                return (new SequentialPageCache(image, surface, this.matrixState));
            case 1:
                return (new PageElementVisitor(image, surface, this.matrixState));
            default:
                throw new ArgumentOutOfRangeException2("options", layerInfo, null);
        }

    }

    /**
     * Returns a new DefaultPageProvider on each call; the constructor calls it once.
     */
    private PageProvider createSurface() {
        return new DefaultPageProvider();
    }
}
