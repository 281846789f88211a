/*
 * Paints a shape's text, with extra handling for header and footer placeholders and for text that
 * auto-fits its frame. renderChildren is the main path: it marks the header or footer block on the
 * renderer, optionally lays the shape out in a temporary frame, draws the children, then tries a
 * chain of text renderers until one handles the text, falling back to renderWithMathFallback.
 * Around each step it sets and clears the render context's pending style and puts back any fill,
 * layout or renderer it swapped out. autoFitText resizes the frame to its laid-out text and then
 * moves the margins.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.shapes3.common.transforms.Matrix2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

final class HeaderFooterPainter extends ShapePainter {

    /**
     * Guards autoFitText against re-entry while it resizes the frame; set when an adjustment
     * starts and cleared on each normal exit.
     */
    private boolean alignmentAdjusted = false;

    public HeaderFooterPainter(AutoShape shape) {
        super(shape);
    }

    public final AutoShape getShape4() {
        return (AutoShape) super.getShape();
    }

    @Override
    Renderable resolveRenderable(BaseTextRenderer renderer, ShapeFrame2 frame, GraphicsPath geometryPath, Renderable[] theme, byte btmp, TextFormat mapping, ShapeRenderContext renderContext) {
        // A shape that inherits its fill and has no fill type of its own (-1) is resolved with the
        // parent painter's frame and text format instead of the ones passed in.
        if (this.getShape4().inheritsFill() && this.getShape4().getFillFormat().getFillType() == -1) {
            return super.resolveRenderable(renderer, this.getParentPainter().getFrame(), geometryPath, theme, btmp, this.getParentPainter().getTextFormat(), renderContext);
        } else {
            return super.resolveRenderable(renderer, frame, geometryPath, theme, btmp, mapping, renderContext);
        }
    }

    @Override
    void renderChildren(BaseTextRenderer renderer, ShapeRenderContext renderContext, LockGuard theme) {
        try {

            // Types 6 and 7 open a named block here, and the outer finally closes it with
            // onBlockEnd under the same test, so the two checks must stay in step.
            if (this.getShape().getPlaceholder() != null) {
                if (this.getShape().getPlaceholder().getType() == 6) {
                    renderer.onText("Footer");
                } else if (this.getShape().getPlaceholder().getType() == 7) {
                    renderer.onText("Header");
                }
            }

            if (renderContext != null) {
                renderContext.setPendingStyle(this.getShape().getStyle());
            }
            ShapeFrame2 frame = null;
            TextFrame text = this.getShape4().getTextFrame();
            // One-element array used as an out-parameter so layoutShape can hand back the frame it
            // computed.
            ShapeFrame2[] outFrame = new ShapeFrame2[]{frame};
            // Layout is tried only for text that is not blank after trimming and only when the
            // presentation has at least one text style entry.
            boolean needLayout = text != null && text.getText() != null && !"".equals(StringUtil.trim(text.getText())) && this.getShape().getLayoutSlide().getPresentation().getTextStyles().getEntries().size() != 0;
            if (needLayout) {
                // needLayout stays true only when layoutShape returns false, and then the frame it
                // produced drives the temporary layout below.
                needLayout = !ShapeLayoutHelper.layoutShape(text.textProvider, outFrame, renderContext);
                frame = outFrame[0];
            }
            if (needLayout) {
                this.autoFitText();
                // Snapshot taken before the temporary frame is applied and written back after the
                // children are drawn, so the temporary position and size do not persist on the
                // shape.
                TableCellFormat saved = this.getSavedLayout().copy();
                TextSpacingState spacingOverride = new TextSpacingState();
                // Rotation and both flips of the computed frame travel in these fields; a flip
                // value of 1 sets the matching flag.
                spacingOverride.spacing = frame.getRotation();
                spacingOverride.underlineEnabled = frame.getHorizontalFlip() == 1;
                spacingOverride.strikeEnabled = frame.getVerticalFlip() == 1;
                this.getShape().applyFrame(new PointD(frame.getX(), frame.getY()), new PointD(frame.getWidth(), frame.getHeight()), spacingOverride);
                super.renderChildren(renderer, renderContext, theme);
                this.getShape().setLayout(saved.copy());
            } else {
                super.renderChildren(renderer, renderContext, theme);
            }

            if (!this.getShape().isTextSuppressed() && text != null) {
                ShapeGroupBinder collector = null;
                // At indent level 2 the renderer is wrapped by a ShapeGroupBinder bound to the
                // shape's frame rectangle; attach may swap in a different renderer through the
                // holder array, and the finally block detaches it the same way.
                if (TypeUtil.cast(text.getTextFrameFormat(), TextFrameFormat2.class).getIndentLevel() == 2) {
                    collector = new ShapeGroupBinder();
                    BaseTextRenderer[] attachHolder = new BaseTextRenderer[1];
                    attachHolder[0] = renderer;
                    collector.attach(attachHolder, ((ShapeFrame2) this.getShape().getBounds()).getFrameRect().copy());
                    renderer = attachHolder[0];
                }
                Matrix2 empty = ShapeLayoutHelper.measureShape(text.textProvider, renderContext);
                try {
                    // Renderers are tried in order, each only when the one before returned false:
                    // a special renderer, a shape renderer, a numbering renderer when the text has
                    // numbering, and otherwise the generic path below.
                    if (!SpecialRenderer.tryRender(renderer, renderContext, this.getShape4(), text)) {
                        if (!ShapeRenderer2.render(renderer, renderContext, this.getShape4(), text)) {
                            if (text.hasNumbering()) {
                                PageRenderer numberingRenderer = new PageRenderer(null);
                                try {
                                    numberingRenderer.render(renderer, renderContext, this.getShape4(), text, empty);
                                } finally {
                                    if (numberingRenderer != null) {
                                        numberingRenderer.dispose();
                                    }
                                }
                            } else {
                                boolean handled = false;
                                boolean supported = true;
                                // A text fill override matters only when the text has a numbered
                                // run, is not consistent and its layout is not dirty; then drawing
                                // is supported only if the override's solid color equals the color
                                // value of the presentation's hyperlink collection.
                                if (!(!text.hasNumberedRun() || ShapeLayoutHelper.isConsistent(text) || text.isLayoutDirty())) {
                                    ChartAxis label = this.getShape4().getTextFillOverride();
                                    if (label != null) {
                                        Presentation2 legacyPres = (Presentation2) this.getShape4().getOwnerSlide().getPresentation();
                                        supported &= label.getSolidFill().getColor().getArgb() == ((ImageManager) legacyPres.getHyperlinkCollection()).getColorValue();
                                    }
                                }
                                if (supported) {
                                    if (renderContext != null) {
                                        // With a context, drawing is clipped to the shape's own
                                        // size from the origin and handed to the context; without
                                        // one, the measured transform is pushed and popped around
                                        // the direct draw so the renderer's transform stack stays
                                        // balanced.
                                        renderContext.setClip(new RectangleF2(0.0f, 0.0f, this.getShape().getWidth(), this.getShape().getHeight()));
                                        handled = renderContext.applyEffect(renderer, text, empty);
                                    } else {
                                        renderer.concatTransform(empty);
                                        handled = text.textProvider.draw(renderer, renderContext);
                                        renderer.popTransform();
                                    }
                                }
                                // Nothing drew the text, or drawing was not supported, so the
                                // fallback repaints the children with a substituted fill.
                                if (!handled) {
                                    this.renderWithMathFallback(renderer, renderContext, theme);
                                }
                            }
                        }
                    }
                } finally {
                    // onFinish is called only if a pending style is still set here; clearing it
                    // first means the outer finally only clears it again.
                    if (renderContext != null && renderContext.getPendingStyle() != null) {
                        renderContext.setPendingStyle(null);
                        renderer.onFinish();
                    }
                    if (collector != null) {
                        BaseTextRenderer[] rstate = new BaseTextRenderer[1];
                        rstate[0] = renderer;
                        collector.detach(rstate);
                        renderer = rstate[0];
                    }
                }
            }
        } finally {
            if (renderContext != null) {
                renderContext.setPendingStyle(null);
            }
            if (this.getShape().getPlaceholder() != null && (this.getShape().getPlaceholder().getType() == 6 || this.getShape().getPlaceholder().getType() == 7)) {
                renderer.onBlockEnd();
            }
        }
        // After drawing, the frame's cached effective data, the text layout and each paragraph's
        // run state are cleared so the next render recomputes them; the iterator is disposed if it
        // supports disposal.
        if (this.getShape4().getTextFrame() != null) {
            if (this.getShape4().getTextFrame().frameFormat != null) {
                this.getShape4().getTextFrame().frameFormat.clearEffectiveData();
            }
            this.getShape4().getTextFrame().textProvider.resetLayout();
            Iterator<Paragraph> paraItr = this.getShape4().getTextFrame().getParagraphs().iterator();
            try {
                while (paraItr.hasNext()) {
                    Paragraph para = paraItr.next();
                    para.clearRunsState();
                }
            } finally {
                if (TypeUtil.isAssignable(paraItr, Disposable.class)) {
                    ((Disposable) paraItr).dispose();
                }
            }
        }
    }

    @Override
    void autoFitText() {
        TextFrame frm = this.getShape4().getTextFrame();
        if (frm == null) {
            return;
        }
        TextFrameFormat effectiveFormat = ((TextFrameFormat2) frm.getTextFrameFormat()).getEffectiveDataImpl();
        // Runs only when there are paragraphs, vertical overflow is 2, no adjustment is in
        // progress, the shape changed since it was last rendered, its type is not in
        // Connector.allowedShapeTypes, the slide is not a preview and auto-fit is not suppressed.
        if (frm.getParagraphs().getCount() != 0 && effectiveFormat.getVerticalOverflow() == 2 && !this.alignmentAdjusted && this.getShape().renderedVersion != this.getShape().getVersion() && !Connector.allowedShapeTypes.containsKey(this.getShape4().getShapeType()) && !this.getSlideContext().isPreview() && !this.getShape().isAutoFitSuppressed()) {
            this.alignmentAdjusted = true;
            float anchorX = 0.0f;
            float anchorY = 0.0f;
            // Anchor fractions pick the point inside the text rectangle to hold in place:
            // alignment 1, 3 or 4 gives x 0.5, alignment 2 gives 1.0, anything else 0; frame
            // anchor 1 or 4 gives y 0.5, 2 gives 1.0, anything else 0.
            switch (frm.getParagraphs().get(0).getParagraphFormat().getEffective().getAlignment()) {
                case 1: 
                case 3: 
                case 4: {
                    anchorX = 0.5f;
                    break;
                }
                case 2: {
                    anchorX = 1.0f;
                }
            }
            switch (effectiveFormat.getAnchor()) {
                case 1: 
                case 4: {
                    anchorY = 0.5f;
                    break;
                }
                case 2: {
                    anchorY = 1.0f;
                }
            }
            TableCellFormat layout = this.getLayout().copy();
            // Margins plus twice the padding; a NaN in either coordinate means the layout is
            // unusable, so the adjustment is abandoned and the guard released.
            PointF2 textLimits = PointF2.add(layout.margins, PointF2.multiply(layout.padding, 2)).copy();
            if (FloatUtil.isNaN(textLimits.X + textLimits.Y)) {
                this.alignmentAdjusted = false;
                return;
            }
            boolean wrap = effectiveFormat.isWrap();
            boolean vertical = effectiveFormat.isUpright();

            Bounds bounds = frm.computeBounds(this.getShape4()).copy();

            RectangleF2 shapeBounds = this.getShape4().getGeometry().getTextRect(layout.margins.copy(), layout.padding.copy()).copy();
            // Maps the anchor point of the current text rectangle through the layout transform to
            // get its position before resizing, kept as p1; for a rectangle 200 wide with x
            // fraction 0.5 the local x is 100.
            Matrix2 srcMtx = ShapeLayoutHelper.computeRotatedPosition(layout.toLayoutStyle().getTransform(), shapeBounds.copy(), bounds.copy(), (byte) 0, 0.0f, (byte) (wrap ? 1 : 0), (byte) (vertical ? 1 : 0));
            FloatPoint[] data = new FloatPoint[]{new FloatPoint(anchorX * shapeBounds.getWidth(), anchorY * shapeBounds.getHeight())};
            srcMtx.transformPoints(data);
            FloatPoint p1 = data[0].copy();

            // Unless text wraps or is upright, the new size is enlarged by 1 percent, so a content
            // size of 100 by 40 becomes 101 by 40.4.
            float correction = wrap || vertical ? 1.0f : 1.01f;
            // Lays the text out in the space left after the insets so getContentSize reports the
            // size the text needs.
            ShapeLayoutHelper.alignShape(frm.textProvider, shapeBounds.getWidth() - bounds.left - bounds.right, shapeBounds.getHeight() - bounds.top - bounds.bottom, null);

            PointF2 size = frm.textProvider.getContentSize().copy();

            this.resizeFrame((size.X + bounds.left + bounds.right) * correction, (size.Y + bounds.top + bounds.bottom) * correction);

            // Writes the layout copy taken before resizing back into the painter's layout, so the
            // shift below starts from the old margins.
            this.getLayout().set(layout);

            // shift the frame so that the anchor point stays where it was before the resize
            Matrix2 layoutMtx = ShapeLayoutHelper.computeRotatedPosition(layout.toLayoutStyle().getTransform(), shapeBounds.copy(), bounds.copy(), (byte) 0, 0.0f, (byte) (wrap ? 1 : 0), (byte) (vertical ? 1 : 0));
            this.getShape4().getGeometry().getTextRect(layout.margins.copy(), layout.padding.copy()).copyTo(shapeBounds);
            data[0].setX(anchorX * shapeBounds.getWidth());
            data[0].setY(anchorY * shapeBounds.getHeight());
            layoutMtx.transformPoints(data);
            // With an identity transform, x fraction 0.5 and a width going from 200 to 120, the
            // anchor moves from 100 to 60, so margins.X grows by 40.
            layout.margins.X += p1.getX() - data[0].getX();
            layout.margins.Y += p1.getY() - data[0].getY();

            this.getShape().applyLayout(layout.copy());

            frm.textProvider.resetLayout();

            // Guard is released before invalidate so the next render can adjust again.
            this.alignmentAdjusted = false;

            this.getShape().invalidate();
        }
    }

    private void resizeFrame(float width, float height) {
        if (this.getShape4().getTextFrame() == null) {
            return;
        }

        // Converts the requested size from render space back to shape space through the inverse
        // render transform; position, flips and rotation are kept and only width and height
        // change.
        SizeF2 scaled = this.getShape4().getRenderTransform().invert().transformSize(new SizeF2(width, height)).duplicate();

        ShapeFrame2 resizedFrame = (ShapeFrame2) this.getShape().getBounds();
        this.getShape().setBounds((Rectangle2) new ShapeFrame2(resizedFrame.getX(), resizedFrame.getY(), scaled.getWidth(), scaled.getHeight(), resizedFrame.getHorizontalFlip(), resizedFrame.getVerticalFlip(), resizedFrame.getRotation()));
    }

    private void renderWithMathFallback(BaseTextRenderer renderer, ShapeRenderContext renderContext, LockGuard theme) {
        // A dirty layout leads to a warning and a repaint with a temporary solid fill taken from
        // the hyperlink collection's color value; the fill snapshot is restored in finally even if
        // rendering throws.
        if (this.getShape4().getTextFrame() != null && this.getShape4().getTextFrame().isLayoutDirty()) {
            TypeUtil.cast(this.getShape().getSlideNode().getPresentation(), Presentation2.class).getWarningCallback()
                    .warn("Rasterization of the current OMML content (mathematical data) is not supported", 1);
            FillFormat3 fmt = (FillFormat3) this.getShape().getFillFormat();
            FillFormat3 fmtcopy = fmt.copy4();
            try {
                this.getShape().getFillFormat().setOpacity((byte) 4);
                this.getShape().getFillFormat().getSolidFill().getColor().setArgb(((ImageManager) this.getSlideContext().getHyperlinkCollection()).getColorValue());
                this.getShape().getFillFormat().getSolidFill().setColorType(1);
                super.renderChildren(renderer, renderContext, theme);
            } finally {
                fmt.restore(fmtcopy);
            }
        } else {
            // With a text fill override, the override is copied into the shape fill for one
            // repaint; a shadow state of 1 is switched to -1 for that repaint and set back
            // afterwards, along with the fill.
            if (this.getShape4().getTextFillOverride() != null) {
                FillFormat3 fmt = (FillFormat3) this.getShape().getFillFormat();
                FillFormat3 fmtcopy = fmt.copy4();
                boolean isAlpha = false;
                if (this.getShape().getTextEffects().getShadowState() == 1) {
                    isAlpha = true;
                    this.getShape().getTextEffects().setShadowState((byte) -1);
                }
                try {
                    fmt.copyFrom(this.getShape4().getTextFillOverride());
                    super.renderChildren(renderer, renderContext, theme);
                } finally {
                    fmt.restore(fmtcopy);
                    if (isAlpha) {
                        this.getShape().getTextEffects().setShadowState((byte) 1);
                    }
                }
            } else {
                super.renderChildren(renderer, renderContext, theme);
            }
        }
    }
}
