/*
 * Renders one SVG element of the tree. It picks at most one offscreen effect: a referenced filter,
 * otherwise a referenced mask, otherwise a raster pass when opacity is not 1 and the context is
 * not measuring. The image that effect produces is drawn in place of the inherited rendering.
 * Around it, animation transforms, a clip path and marker viewport clipping are applied inside a
 * saved graphic state. Bits 1 and 2 of the flags bracket the element on the output renderer.
 * getBounds widens the inherited bounds by the filter region whenever a filter resolves.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render4;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.ISVGFitToViewBox;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGFilterElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMaskElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ClippedImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageAbortException;
import com.belvovio.viewer.internal.c.a.pd.internal.svgfilter.FilterProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.svgfilter.IntRect;
import com.belvovio.viewer.internal.c.a.pd.internal.svgfilter.MaskRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgfilter.RasterBitmap;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.MatrixStackRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.svganimation.SvgAnimationRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.svganimation.SvgAnimator;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public class SvgElementRenderer extends RenderBase {
    /**
     * Bit 1 begins the element with its bounds before drawing; bit 2 renders the element after
     * drawing.
     */
    private final int flags;
    /**
     * Supplies the style, document and CSS settings that every lookup in this class reads.
     */
    public RenderContext2 context;
    private SVGElement element;

    public SvgElementRenderer(SVGElement element, int flags, RenderContext2 context) {
        this.setElement(element);
        this.flags = flags;
        this.context = context;
        // The renderer attaches itself to the context during construction, so the context must not
        // be null.
        context.attachRenderer(this);
    }

    public SVGElement getElement() {
        return element;
    }

    private void setElement(SVGElement element) {
        this.element = element;
    }

    /**
     * Goes on only when the filter value has primitive type 22. It extracts an id from its string,
     * looks that id up in the document and returns null unless an SVGFilterElement is found. Both
     * render and getBounds call this, so each call builds a new processor.
     */
    private FilterProcessor resolveFilter() {
        CSSPrimitiveValue filterValue = (CSSPrimitiveValue) this.context.getStyle().getPropertyCSSValue("filter");
        // The cast above is unchecked, so a style value that is not a CSSPrimitiveValue throws
        // ClassCastException.
        if (filterValue.getPrimitiveType() != 22)
            return null;
        String filterReference = filterValue.getStringValue();
        final SVGFilterElement filterElement = TypeHelper.cast(
                this.context.getDocument().getElementById(StringHelper.extractId(filterReference, 1)),
                SVGFilterElement.class);
        return filterElement != null ? new FilterProcessor(filterElement) : null;
    }

    /**
     * Mirrors resolveFilter for the mask property, returning a MaskRenderer only for an
     * SVGMaskElement.
     */
    private MaskRenderer resolveMask() {
        CSSPrimitiveValue value = (CSSPrimitiveValue) this.context.getStyle().getPropertyCSSValue("mask");
        if (value.getPrimitiveType() != 22)
            return null;
        String idRef = value.getStringValue();
        SVGMaskElement maskElement = TypeHelper.cast(
                this.context.getDocument().getElementById(StringHelper.extractId(idRef, 1)),
                SVGMaskElement.class);
        return maskElement != null ? new MaskRenderer(maskElement) : null;
    }

    @Override
    public void render(RenderContext renderContext) {
        // When bit 1 is clear and the output is a ClippedImageRenderer, the element is instead
        // rejected as a clip element.
        if ((this.flags & 1) != 0)
            renderContext.getRenderer().tryBeginElement(this.getElement(), this.getBounds().copy());
        else if (TypeHelper.isInstance(renderContext.getRenderer(), ClippedImageRenderer.class))
            ((ClippedImageRenderer) renderContext.getRenderer()).rejectClipElement(this.getElement());


        // Set only by the opacity raster pass; it is checked after the image is drawn.
        boolean flag = false;
        ImageNode filterImage = null;
        // A filter takes precedence over a mask, and a mask over opacity, so only one of the three
        // produces filterImage.
        final FilterProcessor filterProcessor = this.resolveFilter();
        if ((filterProcessor != null)) {
            filterImage = filterProcessor.buildFilter(renderContext, this.context, this);
        } else {
            final MaskRenderer maskRenderer = this.resolveMask();
            if ((maskRenderer != null)) {
                filterImage = maskRenderer.render(renderContext, this.context, this);
            } else if (this.context.getCssSettings().getOpacity() != 1.0f && !renderContext.isMeasuring()) {
                final IntRect region = new IntRect(this.getBounds().copy());

                // Each side comes from the renderer's resolution, rounded and then limited against
                // the region's width.
                final int w = PageImageRenderer
                        .limitResolution(TypeHelper.roundTo(renderContext.getRenderer().getRenderingOptions().getHorizontalResolution().getValue(), 14), region.getWidth());
                final int h = PageImageRenderer
                        .limitResolution(TypeHelper.roundTo(renderContext.getRenderer().getRenderingOptions().getVerticalResolution().getValue(), 14), region.getWidth());

                // Scales by resolution over 96. For example, w = 192 gives a factor of 2, so a
                // region 10 wide becomes 20 wide.
                final Matrix2 matrix = new Matrix2(w / 96.0f, 0.0f, 0.0f, h / 96.0f, 0.0f, 0.0f);

                // The region is overwritten with its scaled form, so the bitmap and result below
                // use scaled coordinates.
                region.transform(matrix).copyTo(region);

                // A one-element array lets renderPageWithFlag hand the flag back to this method.
                boolean[] flagRef = new boolean[]{flag};
                RasterBitmap rbitmap = PageImageRenderer
                        .renderPageWithFlag(region.copy(), this, renderContext, w, h, false, flagRef,
                                new Matrix2());
                flag = flagRef[0];

                // The same region and matrix are passed on, so the resulting image node maps back
                // to the element's place.
                filterImage = FilterProcessor
                        .renderResult(rbitmap, w, h, region.copy(), matrix, this.context);
            }
        }

        final GenericList<SvgAnimator> animators = SvgAnimationRegistry.getInstance().findAnimators(context);
        // The && binds tighter than ||, so markers are tested only together with hidden overflow.
        // The restore condition below repeats this test exactly, keeping save and restore paired.
        if ((0 != animators.size()) || (null != context.getCssSettings().getClipPath()) ||
                (CSSKeywords.IdentifiersOverflow.HIDDEN.equals(context.getCssSettings().getOverflow()) &&
                        MimeTypes.Svg.isMarker(getElement()))) {

            // Take snapshot to restore graphical context after restoring attributes
            renderContext.getRenderer().saveState();
        }
        // Each animator's transform is composed onto the current graphic context in the order the
        // registry returns them.
        final Enumerator<SvgAnimator> animatorEnumerator = animators.iterator();
        try {
            while (animatorEnumerator.hasNext()) {
                final SvgAnimator animator = animatorEnumerator.next();

                final Matrix2 matrix = animator.computeTransform(this.context);
                renderContext.getRenderer().getGraphicContext().transform(matrix);

            }

        } finally {
            if (TypeHelper.isInstance(animatorEnumerator, Disposable.class)) {
                ((Disposable) animatorEnumerator).dispose();
            }
        }
        if ((null != this.context.getCssSettings().getClipPath())) {

            // The clip path is applied in a layer with clipping on, built over a wrapper of the
            // renderer. The layer and wrapper are disposed in finally blocks, inner first.
            final MatrixStackRenderer saveRenderer = new MatrixStackRenderer(renderContext.getRenderer());
            try {
                final RenderContext layerContext = renderContext.beginLayer(saveRenderer);
                try {
                    layerContext.setClipping(true);
                    this.context.getCssSettings().getClipPath().applyTo(layerContext);
                    renderContext.getRenderer().setOpacity(saveRenderer.getDepth());
                } finally {
                    if (layerContext != null) {
                        layerContext.dispose();
                    }
                }
            } finally {
                if (saveRenderer != null) {
                    saveRenderer.dispose();
                }
            }
        }

        // The origin always comes from the viewBox x and y. The size comes from the viewBox when
        // the attribute is present, and otherwise from markerWidth and markerHeight converted to
        // pixels. All four values are then converted from pixels to points.
        if (MimeTypes.Svg.isMarker(getElement()) && CSSKeywords.IdentifiersOverflow.HIDDEN.equals(context.getCssSettings().getOverflow())) {
            // Clip a marker with hidden overflow to its viewport
            SVGRect rect = ((ISVGFitToViewBox) context.getElement()).getViewBox().getAnimVal();

            float width;
            float height;
            if (getElement().hasAttribute("viewBox")) {
                width = rect.getWidth();
                height = rect.getHeight();
            } else {
                width = (float) UnitConverter.convertSvgLengthInContext(((SVGMarkerElement) getElement()).getMarkerWidth()
                        .getAnimVal(), context, "width").getValue(UnitType.PX);
                height = (float) UnitConverter.convertSvgLengthInContext(((SVGMarkerElement) getElement()).getMarkerHeight()
                        .getAnimVal(), context, "heigth").getValue(UnitType.PX);
            }

            renderContext.getRenderer().clipRect(new Rectangle2(UnitConverter.pixelsToPoints(rect.getX()), UnitConverter.pixelsToPoints(rect.getY()),
                    UnitConverter.pixelsToPoints(width), UnitConverter.pixelsToPoints(height)));

            renderContext.getRenderer().setOpacity(0);
        }

        // An effect image replaces the inherited rendering. When the raster pass set flag,
        // ImageAbortException is thrown after drawing, skipping the rest of this method.
        if (filterImage != null) {
            filterImage.render(renderContext);
            if (flag) {
                throw new ImageAbortException();
            }
        } else
            super.render(renderContext);

        // Must match the save condition above so the saved state is restored once.
        if (0 != animators.size() || null != context.getCssSettings().getClipPath() ||
                CSSKeywords.IdentifiersOverflow.HIDDEN.equals(context.getCssSettings().getOverflow()) &&
                        MimeTypes.Svg.isMarker(getElement())) {
            renderContext.getRenderer().restoreState();
        }

        if ((this.flags & 2) != 0)
            renderContext.getRenderer().renderElement(this.getElement());
    }

    /**
     * Returns only the inherited measurement, without the filter widening added by getBounds.
     */
    public Rectangle2 getBoundsFor(RenderContext renderContext) {
        return super.measureBounds(renderContext);
    }

    @Override
    public Rectangle2 measureBounds(RenderContext renderContext) {
        // Unions the filter-widened bounds with the inherited measurement.
        return Rectangle2.union(this.getBounds().copy(), super.measureBounds(renderContext).copy());
    }

    @Override
    public Rectangle2 getBounds() {
        // For example, inherited bounds (10,10,20,20) and a filter region at left 0, top 0, 40 by
        // 40 give (0,0,40,40). Without a filter, the inherited bounds are returned unchanged.
        FilterProcessor filterProcessor = this.resolveFilter();
        if (filterProcessor != null) {
            final IntRect filterRegion = filterProcessor.getFilterRegion(this.context, super.getBounds().copy()).copy();
            return Rectangle2.union(super.getBounds().copy(), new Rectangle2(filterRegion.getLeft(), filterRegion.getTop(), filterRegion.getWidth(), filterRegion.getHeight()));
        }
        return super.getBounds();
    }
}
