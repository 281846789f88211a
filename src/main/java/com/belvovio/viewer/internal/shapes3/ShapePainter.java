/*
 * Paints a path shape's fills, outlines and effects. renderChildren calls paintBorder, which
 * builds a mirror and rotation matrix about the frame centre and picks path data, borrowing it
 * from a grouped shape when this shape has none. It then turns that data into ShapeBindings and
 * hands them either to ShapeSpecialPainter or to paintStyles. paintStyles reads a bit mask to run
 * outer effects, fill, inner effects and outline in that order. Fills come from resolveRenderable,
 * cached per style code in an array local to each paint call, and fill drawing in paintTextured is
 * serialized on one static lock.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.core.render.shapes.common.drawing.ImageResource;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransformUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class ShapePainter extends ShapeRenderer8 {
    public ShapePainter(PathShape pathShape) {
        super(pathShape);
    }

    public final PathShape getPageItem() {
        return (PathShape) super.getShape();
    }

    /**
     * True only for a non-null, non-empty collection; this gates both effect passes in
     * paintStyles.
     */
    static boolean hasEffect(EffectsCollection effects) {
        return effects != null && !effects.isEmpty();
    }

    /**
     * True when there are no effects, or when there is no soft edge, any shadow has zero radius
     * and any blur has a radius of zero or less. This gates the fill pass and the attempt at
     * special painting.
     */
    static boolean isEmptyStyle(EffectsCollection effects) {
        return effects == null || ((effects.getSoftEdgeEffect() == null && (effects.getShadowEffect() == null || effects.getShadowEffect().getRadius() == (float) 0)) && (effects.getBlurEffect() == null || !(effects.getBlurEffect().getRadius() > (float) 0)));
    }

    /**
     * Unlike isEmptyStyle, a soft edge is ignored here, and a blur with a negative radius counts
     * as present. This gates the outline pass.
     */
    static boolean hasNoLine(EffectsCollection effects) {
        return effects == null || ((effects.getShadowEffect() == null || effects.getShadowEffect().getRadius() == (float) 0) && (effects.getBlurEffect() == null || effects.getBlurEffect().getRadius() == (float) 0));
    }

    /**
     * Returns the cached DrawState for a style code, or builds one from the kind of format and
     * caches it. Code 0 yields null. Formats that match no branch leave null in the slot, so they
     * are re-examined on every call.
     */
    DrawState resolveRenderable(BaseTextRenderer renderer, ShapeFrame2 frame, GraphicsPath path, DrawState[] renderables, byte value, TextFormat format, ShapeRenderContext context) {
        // Masking turns the signed byte into an unsigned index, so a byte of -1 reads slot 255.
        DrawState renderable = renderables[value & 255];
        if (renderable != null)
            return renderable;
        if (value == 0)
            return null;
        if (TypeUtil.isInstance(format, FillFormat3.class)) {
            FillFormatEffectiveData fillFormatEffectiveData = null;
            // Fill type 2 with a gradient that has zero stops gets the substitute gradient below,
            // not the text body's own effective format.
            if (getShape().getTextBody().getFillType() == 2 && getShape().getTextBody().getGradientFill() != null && getShape().getTextBody().getGradientFill().getStops().size() == 0) {
                // Gradient without stops: substitute a default two-stop gradient
                FillFormat3 fillFormat = new FillFormat3(getShape());
                fillFormat.setOpacity((byte) (2));
                {
                    fillFormat.getGradientFill().setGradientType((byte)0);
                    ((GradientStopCollection) fillFormat.getGradientFill().getStops()).add(0f, ArgbColor.namedColor35().duplicate());
                    ((GradientStopCollection) fillFormat.getGradientFill().getStops()).add(1f, ArgbColor.namedColor164().duplicate());
                    fillFormat.getGradientFill().setGradientStops((getShape().getTextBody().getGradientFill().getGradientStops()));
                }

                fillFormatEffectiveData = fillFormat.getEffectiveFormat();
            } else {
                fillFormatEffectiveData = getShape().textBody.getEffectiveFormat();
            }

            // A group owner is used only when the context's owner is a Slide3 other than this
            // shape's own node.
            Slide3 sGroup = context != null && context.getOwner() != getTransform() ? TypeUtil.cast(context.getOwner(), Slide3.class) : null;
            boolean groupedFormat = sGroup != null && sGroup.getGroupOwner().isGrouped();
            if (groupedFormat) {
                // The fill data is written to the group owner only while the renderable is built.
                // It is written back to this shape's node afterwards, so the switch does not
                // outlast this call.
                fillFormatEffectiveData.writeTo(sGroup, ChartFormatValue.DEFAULT);
            }

            // A style-derived fill on a grouped placeholder spans the previous group member's
            // frame and gets no path, so it is not clipped to this shape's outline.
            Rectangle2 rect = fillFormatEffectiveData.isFromStyle() && getShape().isPlaceholderGrouped() ? getShape().getPreviousGroupMember().getShapeFrame() : frame;
            GraphicsPath shapePath = fillFormatEffectiveData.isFromStyle() && getShape().isPlaceholderGrouped() ? null : path;

            renderable = DrawState.fromStyleMode(new ShapeContext3(rect.duplicate(), renderer, shapePath, getTransform(), getPageItem().getPathCount(), context), fillFormatEffectiveData, value, (EffectFormatImpl) getShape().getFrameCacheEntry());
            if (groupedFormat) {
                fillFormatEffectiveData.writeTo(getTransform(), ChartFormatValue.DEFAULT);
            }

            if (fillFormatEffectiveData.getFillType() == 2 && getShape().isPlaceholderGrouped() && TypeUtil.isInstance(getShape().getPreviousShape().getTextBody(), FillFormat3.class)) {
                FillFormat3 pl = (FillFormat3) getShape().getPreviousShape().getTextBody();
                ColorScheme2 placeholderFillFormat = pl.getFormat();
                if (TypeUtil.isInstance(renderable, GradientFill.class) && placeholderFillFormat.getFillType() == 2) {
                    // Map the gradient from the placeholder's frame into this shape's frame
                    Rectangle2 shapeRect = getShape().getShapeFrame();
                    // A flipped axis scales by -1 and translates by twice the centre, which
                    // mirrors about the centre: with centreX 50, x 10 maps to 90.
                    Matrix2 shapeMatrix = new Matrix2(shapeRect.getHorizontalFlip() == 1 ? -1 : 1, 0, 0, shapeRect.getVerticalFlip() == 1 ? -1 : 1, shapeRect.getHorizontalFlip() == 1 ? shapeRect.getCenterX() * 2 : 0, shapeRect.getVerticalFlip() == 1 ? shapeRect.getCenterY() * 2 : 0);
                    if (!FloatUtil.isNaN(shapeRect.getRotation())) {
                        // The XOR holds when exactly one axis is flipped. In that case the
                        // rotation is negated, because a single mirror reverses the direction of
                        // rotation.
                        shapeMatrix.rotateAround(((shapeRect.getHorizontalFlip() == 1) ^ (shapeRect.getVerticalFlip() == 1)) ? -shapeRect.getRotation(): shapeRect.getRotation(),
                                new FloatPoint(shapeRect.getCenterX(), shapeRect.getCenterY()), 0);
                    }

                    TransformMatrix shapeTransform = TransformUtil.toMatrix(shapeMatrix);
                    // A singular matrix cannot be inverted, so the gradient then keeps its
                    // unmapped transform.
                    if (shapeTransform.isNonSingular()) {
                        Rectangle2 plRect = getShape().getPreviousShape().getShapeFrame();
                        Matrix2 plMatrix = new Matrix2(plRect.getHorizontalFlip() == 1 ? -1 : 1, 0, 0, plRect.getVerticalFlip() == 1 ? -1 : 1, plRect.getHorizontalFlip() == 1 ? plRect.getCenterX() * 2 : 0, plRect.getVerticalFlip() == 1 ? plRect.getCenterY() * 2 : 0);
                        if (!FloatUtil.isNaN(plRect.getRotation())) {
                            plMatrix.rotateAround(((plRect.getHorizontalFlip() == 1) ^ (plRect.getVerticalFlip() == 1)) ? -plRect.getRotation(): plRect.getRotation(),
                                    new FloatPoint(plRect.getCenterX(), plRect.getCenterY()), 0);
                        }

                        TransformMatrix plTransform = TransformUtil.toMatrix(plMatrix);
                        // The gradient transform is the inverse of this shape's matrix followed by
                        // the placeholder's matrix. Reversing the order would map in the wrong
                        // direction.
                        shapeTransform.invert();
                        shapeTransform.concatenateMatrixOrdered(plTransform, 0);
                        TypeUtil.cast(renderable, GradientFill.class).setEffects(shapeTransform);
                    }
                }
            }
        } else if (TypeUtil.isInstance(format, PictureFillFormat.class)) {
            ShapeContext3 context2 = new ShapeContext3(frame.copy(), renderer, path, getTransform(), getPageItem().getPathCount(), context);
            // The last argument is true when the picture must not rotate with the shape.
            renderable = new ShapeFill(context2, (EffectFormatImpl) getShape().getFrameCacheEntry(), (PictureFillFormat) format, !((PictureFillFormat) format).isRotateWithShape());
        } else if (TypeUtil.isInstance(format, DocumentElement.class)) {
            // Unlike the FillFormat3 branch, this one never writes the data to a group owner, and
            // it passes the renderer's transform in place of the renderer.
            FillFormatEffectiveData fillFormatEffectiveData = (FillFormatEffectiveData) ((DocumentElement) format).getTextFrame().getFillFormat();
            Rectangle2 userRect = fillFormatEffectiveData.isFromStyle() && getShape().isPlaceholderGrouped() ? getShape().getPreviousGroupMember().getShapeFrame() : frame;
            GraphicsPath userPath = fillFormatEffectiveData.isFromStyle() && getShape().isPlaceholderGrouped() ? null : path;

            renderable = DrawState.fromStyleMode(new ShapeContext3(userRect.duplicate(), renderer.getTransform(), userPath, getTransform(), context), fillFormatEffectiveData, value, (EffectFormatImpl) getShape().getFrameCacheEntry());
        }

        // The result is stored even when null, so later bindings with the same code reuse it
        // without rebuilding.
        renderables[value & 255] = renderable;
        return renderable;
    }

    /**
     * Builds a line tool from the group frame's default outline. The format is applied to the
     * group owner only during construction and is then reapplied to this shape's node. The tool's
     * context node is the group owner when one exists, otherwise this shape's node.
     */
    final LineFormat2 createPainter(ShapeFrame2 rect, Matrix2 matrix, GraphicsPath path, ShapeRenderContext context) {
        StrokeStyle lineFormat = getShape().getGroupFrameOfThis().createOutlinedDefault();
        Slide3 sGroup = context != null && context.getOwner() != getTransform() ? TypeUtil.cast(context.getOwner(), Slide3.class) : null;
        boolean groupedFormat = sGroup != null && sGroup.getGroupOwner().isGrouped();
        if (groupedFormat) {
            lineFormat.applyTo(sGroup, ChartFormatValue.DEFAULT);
        }

        LayoutNode node = sGroup != null ? sGroup : getTransform();
        LineFormat2 paintTool = new LineFormat2(new ShapeContext3(rect.copy(), matrix, path, node, context), lineFormat, 0);
        if (groupedFormat) {
            lineFormat.applyTo(getTransform(), ChartFormatValue.DEFAULT);
        }

        return paintTool;
    }

    @Override
    void renderChildren(BaseTextRenderer renderer, ShapeRenderContext context, LockGuard lockGuard) {
        // A locked shape draws nothing at all.
        if (getShape().isLocked())
            return;
        paintBorder(renderer, context, getBox());
    }

    /**
     * Bit 2 of value runs the outer effects and bit 4 the inner effects. Bit 1 runs the fill when
     * isEmptyStyle holds and the outline when hasNoLine holds. paintBorder passes 7, which sets
     * all three bits.
     */
    void paintStyles(BaseTextRenderer renderer, ShapeRenderContext context, ShapeBinding[] graphicsPathData, ShapeFrame2 rect, EffectsCollection effects, byte value) {
        if ((value & 2) != 0 && hasEffect(effects)) {
            paintPieces(renderer, context, graphicsPathData, rect, getShape().getTextBody(), effects, true);
        }

        if ((value & 1) != 0 && isEmptyStyle(effects)) {
            // The last argument is the text body itself when it is ShapeMetrics, otherwise the
            // solid fill of a FillFormat3 body, otherwise null.
            paintTextured(renderer, context, graphicsPathData, rect, getShape().getTextBody(),
                    TypeUtil.cast(getShape().getTextBody(), ShapeMetrics.class) == null ? TypeUtil.isInstance(getShape().getTextBody(), FillFormat3.class) ? ((FillFormat3) getShape().getTextBody()).getSolidFill() : null : (ShapeMetrics) getShape().getTextBody());
        }

        if ((value & 4) != 0 && hasEffect(effects)) {
            paintPieces(renderer, context, graphicsPathData, rect, getShape().getTextBody(), effects, false);
        }

        if ((value & 1) != 0 && hasNoLine(effects)) {
            paintBackground(renderer, context, graphicsPathData, rect);
        }
    }

    /**
     * Restricts the bevel pass only for a grouped placeholder whose previous shape caches a
     * shadow. It is then allowed when this shape caches one too or when either shape has a drawing
     * index other than -1.
     */
    private boolean canRenderShadow() {
        if (getShape().isPlaceholderGrouped() && getShape().getPreviousShape().getFrameCacheEntry().getShadowCache() != null) {
            return getShape().getFrameCacheEntry().getShadowCache() != null || getShape().getPreviousShape().getFrameCacheOfShape().getDrawingInfo().getIndex() != -1 || getShape().getFrameCacheOfShape().getDrawingInfo().getIndex() != -1;
        }

        return true;
    }

    /**
     * Same pattern for glow, except that only this shape's drawing index is checked.
     */
    private boolean canRenderGlow() {
        if (getShape().isPlaceholderGrouped() && getShape().getPreviousShape().getFrameCacheEntry().getGlowCache() != null) {
            return getShape().getFrameCacheEntry().getGlowCache() != null || getShape().getFrameCacheOfShape().getDrawingInfo().getIndex() != -1;
        }

        return true;
    }

    /**
     * For each binding this resolves the fill and line tool, then runs each effect renderer whose
     * effect is set. Reflection, bevel, glow, shadow, blur and soft edge run only when isOuter is
     * true, and inner shadow only when it is false. Shadow and blur are also skipped when their
     * radius is zero.
     */
    final void paintPieces(BaseTextRenderer renderer, ShapeRenderContext context, ShapeBinding[] graphicsPathData, ShapeFrame2 rect, TextFormat format, EffectsCollection effects, boolean isOuter) {
        if (effects == null || graphicsPathData.length == 0)
            return;
        // Renderers marked SkipRenderMarker get no effect passes.
        if (TypeUtil.isInstance(renderer, SkipRenderMarker.class))
            return;
        // The cache is local, so fills are shared only between bindings within this one call.
        DrawState[] renderables = new DrawState[6];
        for (int i = 0; i < graphicsPathData.length; i++) {
            // A binding with neither line mode nor style code contributes nothing to any effect.
            if (graphicsPathData[i].getMode() == 0 && graphicsPathData[i].styleCode == 0)
                continue;
            DrawState renderable = null;
            if (graphicsPathData[i].styleCode != 0 && graphicsPathData[i].format.getPointCount() != 0) {
                renderable = resolveRenderable(renderer, rect, graphicsPathData[i].format, renderables,
                        graphicsPathData[i].styleCode, format, context);
            }

            LineFormat2 paintTool = null;
            if (graphicsPathData[i].getMode() != 0 && graphicsPathData[i].format.getPointCount() != 0) {
                // Each binding gets its own copy of the line tool, so one effect renderer cannot
                // change the tool used by another binding.
                paintTool = createPainter(rect, renderer.getTransform(), graphicsPathData[i].format, context).copy();
            }

            GraphicsPath renderPath = graphicsPathData[i].format;
            if (effects.getReflectionEffect() != null && isOuter) {
                new ReflectionEffectRenderer(effects.getReflectionEffect()).applyReflection(renderer, renderPath, renderable, paintTool, rect);
            }

            if (effects.getInnerShadowEffect() != null && !isOuter) {
                new InnerShadowRenderer(effects.getInnerShadowEffect()).draw(renderer, renderPath, renderable, paintTool, rect);
            }

            if (effects.getBevelEffect() != null && isOuter && canRenderShadow()) {
                new ShapeRenderer4(effects.getBevelEffect()).renderWithEffects(renderer, renderPath, renderable, paintTool);
            }

            if (effects.getGlowEffect() != null && isOuter && canRenderGlow()) {
                new GlowRenderer(effects.getGlowEffect()).drawGlowLayer(renderer, renderPath, renderable, paintTool);
            }

            if (effects.getShadowEffect() != null && effects.getShadowEffect().getRadius() != 0 && isOuter) {
                new ShadowPainter(effects.getShadowEffect()).drawShadow(renderer, renderPath, renderable, paintTool, rect);
            }

            if (effects.getBlurEffect() != null && effects.getBlurEffect().getRadius() != 0 && isOuter) {
                new ShadowRenderer(effects.getBlurEffect()).drawShadow(renderer, renderPath, renderable, paintTool);
            }

            if (effects.getSoftEdgeEffect() != null && isOuter) {
                new SoftEdgeRenderer(effects.getSoftEdgeEffect()).draw(renderer, renderPath, renderable, paintTool, rect);
            }

            // A ShapeFill whose image resource is not registered in the context is disposed after
            // its effects are drawn. Its slot is cleared so the next binding with the same code
            // builds a fresh fill.
            if (TypeUtil.isInstance(renderable, ShapeFill.class)) {
                ShapeFill shapeFill = (ShapeFill) renderable;
                ImageResource resource = shapeFill.getFillFrame();
                if (resource != null && context.findKeyForValue(resource) == null) {
                    shapeFill.dispose();
                    renderables[graphicsPathData[i].styleCode & 255] = null;
                }
            }
        }
    }

    // Shared by all painters while filling shapes
    private static final Object lock = new Object();

    /**
     * Measures the union of the flattened bounds of qualifying bindings and merges it with the
     * frame. It may reshape that frame to an image's aspect ratio, then draws each binding's fill
     * under the shared lock. An image fast path may draw one image and return early.
     */
    final void paintTextured(BaseTextRenderer renderer, ShapeRenderContext context, ShapeBinding[] graphicsPathData, ShapeFrame2 rect, TextFormat format, ShapeMetrics elementRegion) {
        DrawState[] renderables = new DrawState[6];
        RectangleF2 frameRect = rect.toRectangle().copy();
        RectangleF2 bounds = RectangleF2.EMPTY.copy();
        for (int i = 0; i < graphicsPathData.length; i++) {
            // Only bindings with z-index 0 and a non-zero kind contribute to the bounds.
            if (graphicsPathData[i].getZIndex() != 0 || graphicsPathData[i].getKind() == 0)
                continue;
            // Flattening is done on a deep clone, so the binding's own path keeps its curves. The
            // clone is disposed after measuring.
            GraphicsPath temp = (GraphicsPath) graphicsPathData[i].getFormat().deepClone();
            temp.flatten();
            // The first measured bounds are copied as they are, because a union with the empty
            // rectangle would be wrong.
            if (bounds.isEmpty()) {
                temp.getRenderBounds().copyTo(bounds);
            } else {
                RectangleF2.union(bounds.copy(), temp.getRenderBounds().copy()).copyTo(bounds);
            }

            temp.dispose();
        }

        // If the frame holds the bounds, the frame shrinks to them: frame (0,0,100,100) with
        // bounds (10,10,20,20) becomes (10,10,20,20). Otherwise the frame grows to the union.
        if (frameRect.containsRect(bounds.copy())) {
            bounds.copyTo(frameRect);
        } else {
            RectangleF2.union(frameRect.copy(), bounds.copy()).copyTo(frameRect);
        }

        // A zero width or height draws nothing, and it also rules out a division by zero in the
        // ratio test below.
        if (frameRect.getWidth() == 0 || frameRect.getHeight() == 0)
            return;
        PageRenderer3 pgRenderer = TypeUtil.cast(renderer, PageRenderer3.class);
        ShapeFrame2 f = new ShapeFrame2(frameRect.getX(), frameRect.getY(), frameRect.getWidth(), frameRect.getHeight(),
                rect.getHorizontalFlip(), rect.getVerticalFlip(), rect.getRotation());

        AutoShape autoShape = TypeUtil.cast(getShape(), AutoShape.class);
        // This needs an AutoShape with a text frame, custom geometry (template index -1), an image
        // and fill type 4.
        if (autoShape != null && autoShape.getTextFrame() != null && autoShape.getPathData().getTemplateIndex() == -1 && autoShape.hasImage() && autoShape.getFillFormat() != null && autoShape.getFillFormat().getFillType() == 4) {
            TextFrame tf = autoShape.getTextFrame();
            float width = autoShape.getFillFormat().getSolidFill().getBounds().getImage().getWidth();
            float height = autoShape.getFillFormat().getSolidFill().getBounds().getImage().getHeight();
            float hRatio = ((CachedImage) autoShape.getFillFormat().getSolidFill().getBounds().getImage()).readInfo().getHorizontalDpi();
            float vRatio = ((CachedImage) autoShape.getFillFormat().getSolidFill().getBounds().getImage()).readInfo().getVerticalDpi();
            float whRatio = width / height;
            // The comparison is an exact float comparison, so any mismatch in ratio, however
            // small, triggers the adjustment.
            if (whRatio != frameRect.getWidth() / frameRect.getHeight()) {
                if (tf.getParagraphs().getCount() > 0) {
                    float newWidth = frameRect.getWidth();
                    float newHeight = frameRect.getHeight();
                    float newX = frameRect.getX();
                    float newY = frameRect.getY();
                    // Only alignment 1 changes the frame; other alignments keep the measured
                    // frame.
                    switch (tf.getParagraphs().get(0).getParagraphFormat().getAlignment()) {
                        case 1:
                            // Keep the image aspect ratio, centered horizontally
                            newWidth = whRatio * frameRect.getHeight() * hRatio / 96f;
                            newX += (frameRect.getWidth() - newWidth) / 2;
                            newHeight *= vRatio / 96;
                            break;
                    }

                    f = new ShapeFrame2(newX, newY, newWidth, newHeight, f.getHorizontalFlip(), f.getVerticalFlip(), f.getRotation());
                }
            }
        }

        // The lock is static, so fill drawing is serialized across all ShapePainter instances and
        // threads.
        synchronized (lock) {
            DrawState renderable = null;
            for (int i = 0; i < graphicsPathData.length; i++) {
                // Bindings without a style code or without points get no fill.
                if (graphicsPathData[i].styleCode == 0 || graphicsPathData[i].format.getPointCount() == 0)
                    continue;
                renderable = resolveRenderable(renderer, f, graphicsPathData[i].format, renderables,
                        graphicsPathData[i].styleCode, format, context);

                boolean strokeImage = elementRegion != null && ImageUtils.isImageValid(elementRegion.getBounds().getSourceKind());
                // When the page renderer is not converting metafiles and the element carries a
                // valid image, that image is drawn directly. The method then returns, skipping
                // drawElement and all remaining bindings.
                if (pgRenderer != null && !pgRenderer.isConvertingMetafiles() && strokeImage && (elementRegion.getBounds()).getImage() != null) {
                    {
                        CropInsets placementContext = renderable.getClipPath();
                        if (TypeUtil.isInstance(renderable, ShapeFill.class) && TypeUtil.cast(renderable, ShapeFill.class).hasMetafile()) {
                            // A fill backed by a metafile is placed using the ShapeFill's own
                            // scale.
                            pgRenderer.drawImageAt(elementRegion.getBounds().getImage(), (TypeUtil.cast(renderable, ShapeFill.class)).getScale().copy(),
                                    new ContextBounds(ArgbColor.empty.duplicate(), placementContext));
                            return;
                        } else if (elementRegion.getBounds().getImage().getImageKey() != null) {
                            RectangleF2 shapeScale = new RectangleF2();
                            // Only ShapeBase3 renderables supply a scale; any other kind draws
                            // with a zero rectangle.
                            if (TypeUtil.isInstance(renderable, ShapeBase3.class))
                                (TypeUtil.cast(renderable, ShapeBase3.class)).getScale().copyTo(shapeScale);
                            else
                                shapeScale = new RectangleF2(0, 0, 0, 0);
                            {
                                // The image is loaded from the page's store and released right
                                // after drawing, so each load is paired with one release.
                                ImageData imageData = getPage().getImageStore()
                                        .loadImage(elementRegion.getBounds().getImage().getImageKey());
                                pgRenderer.drawImageAt(imageData, shapeScale.copy(),
                                        new ContextBounds(ArgbColor.empty.duplicate(), placementContext));
                                ((CachingImageStore) getPage().getImageStore()).release(imageData);
                            }
                            return;
                        }
                    }
                }

                // The current flags are saved here and restored right after drawElement, so the
                // override below affects this binding only.
                int renderFlag = renderer.getGraphics().getRenderFlags();
                // The override is skipped only for a four-point path whose renderable is a
                // ShapeFill with a metafile, a valid stroke image and a zero clip path.
                if (graphicsPathData[i].format.getPoints().length == 4 && (!TypeUtil.isInstance(renderable, ShapeFill.class) || !TypeUtil.cast(renderable, ShapeFill.class).hasMetafile() || !strokeImage || !renderable.getClipPath().isZero())) {
                    // Four-point paths are drawn with different render flags
                    renderer.getGraphics().setRenderFlags(3);
                }

                renderer.drawElement(graphicsPathData[i].format, null, renderable);

                renderer.getGraphics().setRenderFlags(renderFlag);
                if (TypeUtil.isInstance(renderable, ShapeFill.class)) {
                    ShapeFill shapeFill = (ShapeFill) renderable;
                    ImageResource resource = shapeFill.getFillFrame();
                    if (resource != null && context.findKeyForValue(resource) == null) {
                        shapeFill.dispose();
                        renderables[graphicsPathData[i].styleCode & 255] = null;
                    }
                }
            }
        }
    }

    /**
     * One line tool, built from the first binding's path, outlines every binding that has a line
     * mode and points. No fill is passed.
     */
    final void paintBackground(BaseTextRenderer renderer, ShapeRenderContext context, ShapeBinding[] path, ShapeFrame2 rect) {
        if (path.length == 0)
            return;
        LineFormat2 paint = createPainter(rect, renderer.getTransform(), path[0].format, context);
        for (int i = 0; i < path.length; i++) {
            if (path[i].getMode() == 0 || path[i].format.getPointCount() == 0)
                continue;
            renderer.drawElement(path[i].format, paint, (DrawState) null);
        }
    }

    private void paintBorder(BaseTextRenderer renderer, ShapeRenderContext context, ShapeFrame2 frameF) {
        // Returns only when both dimensions are zero; a zero-width line with some height is still
        // drawn.
        if (frameF.getWidth() == 0 && frameF.getHeight() == 0)
            return;
        float x = frameF.getX();
        float y = frameF.getY();
        float width = frameF.getWidth();
        float height = frameF.getHeight();
        if (FloatUtil.isNaN(x) || FloatUtil.isNaN(y) || FloatUtil.isNaN(width) || FloatUtil.isNaN(height))
            return;
        if (getShape().getStartConnector() != null) {
            // The connector offset pushed here is closed by the onFinish call near the end of this
            // method.
            renderer.offsetTransform(getShape().getStartConnector());
        }
        Matrix2 matrix = new Matrix2(frameF.getHorizontalFlip() == 1 ? -1 : 1, 0, 0,
                frameF.getVerticalFlip() == 1 ? -1 : 1, frameF.getHorizontalFlip() == 1 ? frameF.getCenterX() * 2 : 0,
                frameF.getVerticalFlip() == 1 ? frameF.getCenterY() * 2 : 0);
        if (!FloatUtil.isNaN(frameF.getRotation())) {
            matrix.rotateAround(((frameF.getHorizontalFlip() == 1) ^ (frameF.getVerticalFlip() == 1)) ? -frameF.getRotation(): frameF.getRotation(), new FloatPoint(frameF.getCenterX(), frameF.getCenterY()), 0);
        }

        ShapeElement[] shapeElemsOfThis = getShape().getGroupedShapes();
        ShapeContainer temp = getPageItem().getPathData();
        if (temp.getCurrentIndex() == -1) {
            // Borrow path data from a grouped shape that has it
            for (int i = 0; i < shapeElemsOfThis.length; i++) {
                PathShape sElement = TypeUtil.cast(shapeElemsOfThis[i], PathShape.class);
                if (sElement != null && sElement.getPathData().getCurrentIndex() != -1) {
                    // When the parent's owner node has kind 0, the grouped shape's parent bounds
                    // container is used in place of its path data. Shapes whose container has no
                    // current index are skipped.
                    if (getShape().getParent() != null && getShape().getParent().getOwnerNode().getNodeKind() == 0) {
                        if (sElement.getParent() != null && ((DocumentStateNode) sElement.getParent().getOwnerNode()).getBounds().getCurrentIndex() == -1)
                            continue;
                        temp = ((DocumentStateNode) sElement.getParent().getOwnerNode()).getBounds();
                        break;
                    }

                    temp = sElement.getPathData();
                    break;

                }
            }
        }

        // Snap near-zero offsets to the origin
        if (MathUtils.absFloat(x) < 0.26f)
            x = 0;
        // Offsets below 0.26 in magnitude are zeroed: 0.2 and -0.25 become 0, while 0.3 is kept.
        if (MathUtils.absFloat(y) < 0.26f)
            y = 0;
        ShapeBinding[] gdiPaths = temp.createShapeElements(getShape(), x, y, width, height);
        // Effects are read only when there are bindings, so an empty set counts as having no
        // style.
        EffectsCollection effects = gdiPaths.length > 0 ? (getShape()).getShapeProps().getEffectsCollection() : null;
        boolean isSpecial = false;
        // Special painting is tried only when isEmptyStyle holds. When it succeeds, no transform
        // is pushed and paintStyles is skipped.
        if (isEmptyStyle(effects)) {
            isSpecial = ShapeSpecialPainter.tryPaint(renderer, context, getPageItem(), gdiPaths, frameF, getShape().getTextBody());
        }

        if (!isSpecial) {
            // This transform push is matched by the popTransform at the end, which runs under the
            // same condition.
            renderer.concatTransform(matrix);
            paintStyles(renderer, context, gdiPaths, frameF, effects, (byte) 7);
        }

        if (getShape().getStartConnector() != null) {
            renderer.onFinish();
        }

        if (!isSpecial) {
            renderer.popTransform();
        }
    }
}
