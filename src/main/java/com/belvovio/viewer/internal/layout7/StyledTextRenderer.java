/*
 * Resolves a TextStyle's primary, secondary and overlay references against the host's resource
 * table to build stroke content, prepared fill nodes and effect lists for a shape. Colour indices
 * and colour filters are chosen per index by cycling through the reference's arrays, and
 * pickGradientColor derives a tint or shade when a colour chain is missing or shorter than the
 * host's maximum column index. All preparation goes through one lazily created ShapeRenderContext
 * whose format and offset are set just before each content is built, so the calls share that
 * canvas state. setStyle must be called before any method that reads the style, and the effect
 * chain behind the canvas is built from the style present on first canvas use.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.engine.document.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.engine.document.layout.internal.DrawingColor;
import com.belvovio.viewer.internal.engine.document.layout.internal.RenderContext;
import com.belvovio.viewer.internal.engine.document.layout.internal.RenderNode;
import com.belvovio.viewer.internal.engine.document.layout.internal.StrokeContent;
import com.belvovio.viewer.internal.engine.document.layout.internal.TransformCache;

abstract class StyledTextRenderer implements ContentProvider {
    private TextStyle style;
    private TableContext host;
    /**
     * Built once from the style's reference indices on first canvas use; a later setStyle does not
     * rebuild it.
     */
    private ShapeState effectChain;
    /**
     * Shared canvas whose format is overwritten by each call that prepares content.
     */
    private ShapeRenderContext canvas;
    private TransformCache transformCache;
    /**
     * Cached after the first successful lookup; while the overlay reference is null it stays null
     * and the lookup is tried again on each call.
     */
    private EffectStyleList overlayPaint;

    protected StyledTextRenderer(TableContext ctx) {
        this.host = ctx;
    }

    @Override
    public final ShapeFill getContent() {
        return null;
    }

    /**
     * Copies fill, colour and width from the style's primary line only where the target has not
     * set them itself: explicit flag 9 guards the fill and colour, flag 0 the width, and width is
     * taken only while the target's width is zero. The canvas format is cleared at the end so the
     * primary filter does not carry into later uses of the shared canvas.
     */
    final void applyEffect(ContentFactory target, int idx) throws Exception {
        ContentFactory layer = this.createPrimaryLayer(idx);
        if (!target.isExplicitlySet(9) && layer != null) {
            target.setFill(layer.getFill());
            this.getCanvas().setFormat(this.getPrimaryColor(idx));
            if (this.getCanvas().getFormat() != null) {
                // The colour is resolved through the canvas so that the primary colour filter just
                // set is applied to it.
                DrawingColor dc = target.getFill().resolveColor(this.getCanvas());
                target.setColor(ColorTransform.fromColor(dc));
            }
        }

        if (layer != null && DoubleComparer.isZero(target.getWidth()) && !target.isExplicitlySet(0)) {
            target.setWidth(layer.getWidth());
        }

        this.getCanvas().setFormat(null);
    }

    /**
     * Returns null when the style has no primary reference or no factory is produced; otherwise
     * builds content with this index's primary filter set on the canvas.
     */
    final StrokeContent renderLayer(int idx) throws Exception {
        if (this.getStyle().getPrimaryRef() == null) {
            return null;
        } else {
            ContentFactory pb;
            if ((pb = this.createPrimaryLayer(idx)) == null) {
                return null;
            } else {
                this.getCanvas().setFormat(this.getPrimaryColor(idx));
                return pb.createContent(this.getCanvas(), false);
            }
        }
    }

    private ContentFactory createPrimaryLayer(int idx) throws Exception {
        if (this.getStyle().getPrimaryRef() == null) {
            return null;
        } else {
            ResourceTable resources = this.host.getSettings().getResources();
            ContentFactory ret = resources.getContentFactory(this.getStyle().getPrimaryRef().getIndex());
            // The reference's width replaces the factory's only when positive, so a width of 0
            // keeps the resource's own width.
            if (this.getStyle().getPrimaryRef().getWidth() > 0.0D) {
                ret.setWidth(this.getStyle().getPrimaryRef().getWidth());
            }

            ret.setColor(this.getPrimaryBrush(idx));
            return ret;
        }
    }

    final RenderNode createSecondaryLayer(int idx, RenderContext ctx) throws Exception {
        if (this.getStyle().getSecondaryRef() == null) {
            return null;
        } else {
            ResourceTable pb = this.host.getSettings().getResources();
            ShapeFill flt;
            (flt = pb.getChild(this.getStyle().getSecondaryRef().getIndex())).applyFill(this.getSecondaryBrush(idx));
            // Secondary content is positioned by mapping ctx through the cached transform before
            // the canvas prepares the fill.
            this.getCanvas().setOffset(this.getTransformCache().mapNode(ctx));
            this.getCanvas().setFormat(this.getSecondaryColor(idx));
            return flt.prepare(this.getCanvas());
        }
    }

    /**
     * The index wraps over the reference's colour indices and the picked entry selects a style in
     * the resource table: with indices [4, 7] and idx 3, 3 % 2 = 1 picks style 7. idx must be
     * non-negative, since a negative remainder fails the array access.
     */
    final ColorTransform getPrimaryBrush(int idx) throws Exception {
        if (this.getStyle().getPrimaryRef().getColorIndices() == null) {
            return null;
        } else {
            idx %= this.getStyle().getPrimaryRef().getColorIndices().length;
            idx = this.getStyle().getPrimaryRef().getColorIndices()[idx];
            return this.host.getSettings().getResources().getStyle(idx);
        }
    }

    ContentFilter getPrimaryColor(int idx) {
        if (this.getStyle().getPrimaryRef().getColorFilters() == null) {
            return null;
        } else {
            idx %= this.getStyle().getPrimaryRef().getColorFilters().length;
            return this.getStyle().getPrimaryRef().getColorFilters()[idx];
        }
    }

    /**
     * There is no null check here, so the style must have a secondary reference with colour
     * indices.
     */
    private ColorTransform getSecondaryBrush(int idx) throws Exception {
        idx %= this.getStyle().getSecondaryRef().getColorIndices().length;
        idx = this.getStyle().getSecondaryRef().getColorIndices()[idx];
        return this.host.getSettings().getResources().getStyle(idx);
    }

    /**
     * Same wrap-around as getPrimaryColor; requires a secondary reference with colour filters.
     */
    ContentFilter getSecondaryColor(int idx) {
        idx %= this.getStyle().getSecondaryRef().getColorFilters().length;
        return this.getStyle().getSecondaryRef().getColorFilters()[idx];
    }

    final EffectStyleList getOverlayPaint() throws Exception {
        if (this.overlayPaint == null && this.getStyle().getOverlayRef() != null) {
            ResourceTable pb = this.host.getSettings().getResources();
            this.overlayPaint = pb.getValue(this.getStyle().getOverlayRef().getIndex());
        }

        return this.overlayPaint;
    }

    /**
     * When the chain has at least as many entries as the host's maximum column index, entries are
     * reused by wrapping; otherwise a luminance filter is computed from the position and, if a
     * chain entry exists, combined with it in a GradientColor.
     */
    final ContentFilter pickGradientColor(int idx, ContentFilter[] colorChain) {
        if (colorChain == null || colorChain.length < this.host.getMaxColumnIndex()) {
            ContentFilter baseColor = null;
            if (colorChain != null) {
                baseColor = colorChain[idx % colorChain.length];
            }

            // With a short chain the positions are grouped per chain length: chain length 2,
            // maximum 5 and idx 3 give count (5 + 1) / 2 = 3 and idx 3 / 2 = 1.
            int count = this.host.getMaxColumnIndex();
            if (colorChain != null && colorChain.length < count) {
                count = (count + 1) / colorChain.length;
                idx /= colorChain.length;
            }

            // Spreads the positions evenly over the range -70..70.
            double shift = -70.0D + 140.0D * ((double)(idx + 1) / (count + 2));
            LuminanceFilter lumFilter = null;
            // Continuing that example, shift = -70 + 140 * 2 / 5 = -14, so a shade of 86 is made;
            // with no chain, maximum 3 and idx 2, shift = -70 + 140 * 3 / 5 = 14 gives a tint of
            // 86. A shift of exactly 0 makes no filter, and the method returns null.
            if (shift > 0.0D) {
                lumFilter = DiagramPoint.createTint(Math.abs(100.0D - shift));
            }

            if (shift < 0.0D) {
                lumFilter = DiagramPoint.createShade(Math.abs(shift + 100.0D));
            }

            if (baseColor != null && lumFilter != null) {
                GradientColor grad;
                (grad = new GradientColor()).add(baseColor);
                grad.add(lumFilter);
                return grad;
            }

            return lumFilter;
        } else {
            return colorChain[idx % colorChain.length];
        }
    }

    final ShapeRenderContext getCanvas() {
        // Created on first use with this renderer as content provider; unit vertical scale and
        // rotation are set only at creation.
        if (this.canvas == null) {
            this.canvas = new ShapeRenderContext(this, this.host.getSettings(), this.getEffectChain());
            this.canvas.setScaleY(1.0D);
            this.canvas.setRotation(1.0D);
        }

        return this.canvas;
    }

    private ShapeState getEffectChain() {
        if (this.effectChain == null) {
            this.effectChain = this.createEffectChain();
        }

        return this.effectChain;
    }

    private ShapeState createEffectChain() {
        // Each present reference contributes its index to the chain: primary as a page index,
        // secondary as a numbering level, overlay as a counter index.
        ShapeState chain = new ShapeState();
        if (this.getStyle().getPrimaryRef() != null) {
            chain.setPageHolder(new PageHolder());
            chain.getPageHolder().setPageIndex(this.getStyle().getPrimaryRef().getIndex());
        }

        if (this.getStyle().getSecondaryRef() != null) {
            chain.setNumberingStyle(new NumberingStyleResolver());
            chain.getNumberingStyle().setLevel(this.getStyle().getSecondaryRef().getIndex());
        }

        if (this.getStyle().getOverlayRef() != null) {
            chain.setCounterItem(new CounterItem());
            chain.getCounterItem().setIndex(this.getStyle().getOverlayRef().getIndex());
        }

        return chain;
    }

    final TextStyle getStyle() {
        return this.style;
    }

    final void setStyle(TextStyle value) {
        this.style = value;
    }

    final TableContext getHost() {
        return this.host;
    }

    protected final boolean isInsetEnabled() {
        return this.getHost().getDocument().isInsetEnabled();
    }

    protected final boolean isOutlineEnabled() {
        return this.getHost().getDocument().isOutlineEnabled();
    }

    private TransformCache getTransformCache() {
        // Created lazily and kept, so repeated secondary layers reuse one cache.
        if (this.transformCache == null) {
            this.transformCache = new TransformCache();
        }

        return this.transformCache;
    }
}
