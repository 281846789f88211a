/*
 * Animates the reveal of a shape or paragraph by clearing the canvas under a clip region that
 * changes with progress. Each create factory wraps its element in an adapter that serves as the
 * visit target. It pairs that adapter with a function that returns the element's current bounds.
 * setLineWidth receives a progress value, stores it, and asks the target to visit this player. The
 * target then calls accept with a canvas, which rebuilds the clip region from fresh bounds and the
 * stored progress, clears under it, and removes the clip.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;

/**
 * Produces animation for Shapes.
 */
final class ShapePlayer implements ILineWidthSink, LayoutCallback {

    private final ElementVisitor2 target;
    private final NullaryFunction<BoundingBox> rectProvider;
    /**
     * Clip region built from a specification picked by the fill type. Its bounds and progress are
     * set again on each accept.
     */
    private final RangeSet clipShape;
    /**
     * Fixed at construction from the lightness code 14. When false, setLineWidth inverts progress.
     */
    private final boolean isNotReversed;
    /**
     * Starts equal to isNotReversed and is flipped when rotation is 2. It selects the clip combine
     * mode in accept.
     */
    private boolean isForward;
    /**
     * Last progress passed to setLineWidth, read by accept.
     */
    private float roleProgress = 0.0F;

    public static ShapePlayer create(ShapeElement r3Controller,
                                     TileRenderer presentationSize,
                                     FillParameters lp) {
        final SourceBoundsAdapter shapeMemento = new SourceBoundsAdapter(r3Controller, presentationSize);
        return new ShapePlayer(lp, shapeMemento, new NullaryFunction() {
            @Override
            public String getDelegateId() {
                // The id joins the identity hash of the captured adapter with a fixed name, which
                // ties it to this adapter instance.
                return System.identityHashCode(shapeMemento) + "Aspose.Slides.Export.FramesStream.AnimationPlaying.Players.ShapePlayContext.GetRect()";
            }

            public BoundingBox getRect() {
                return shapeMemento.getBounds();
            }

            @Override
            public Object invoke() {
                return getRect();
            }
        });
    }

    public static ShapePlayer create(Paragraph2 paragraph,
                                     Shape5 shape, TileRenderer presentationSize,
                                     FillParameters lp) {
        ForwardingListener listener = new ForwardingListener(paragraph, presentationSize);
        final PositionedShape paragrapmRect;
        paragrapmRect = new PositionedShape(paragraph, shape);
        return new ShapePlayer(lp, listener,
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(paragrapmRect) + "Aspose.Slides.Export.FramesStream.AnimationPlaying.ParagraphRectNotifiable.GetRect()";
                    }

                    public BoundingBox getRect() {
                        return paragrapmRect.getBounds();
                    }

                    @Override
                    public Object invoke() {
                        return getRect();
                    }
                }
        );
    }

    private ShapePlayer(FillParameters lp, ElementVisitor2 shapeSink,
                        NullaryFunction<BoundingBox> rectProvider) {
        this.target = shapeSink;
        this.rectProvider = rectProvider;
        this.isNotReversed = lp.getLightness() == 14;
        int specification = 0;
        // Types 3, 6 and 11 map to specifications 2, 1 and 3; every other type keeps 0.
        switch (lp.getType()) {
            case 3:
                specification = 2;
                break;
            case 6:
                specification = 1;
                break;
            case 11:
                specification = 3;
                break;
            default:
                break;
        }

        this.clipShape = new RangeSet(specification);
        this.isForward = lp.getLightness() == 14;
        if (lp.getRotation() == 2) {
            this.isForward = !this.isForward;
        }

    }

    @Override
    public final void setLineWidth(float value) {
        if (!this.isNotReversed) {
            // With a lightness code other than 14, a progress of 0.3 is stored as 0.7.
            value = 1.0F - value;
        }

        this.roleProgress = value;
        this.target.visit(this);
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void accept(Canvas2 canvas) {
        // Bounds are fetched on every call, so the clip follows a shape that has moved. The first
        // value passed to setBounds is startPoint plus half of endPoint, and endPoint is passed as
        // the second.
        BoundingBox rct = this.rectProvider.invoke().copy();
        this.clipShape.setBounds(PointF2.add(rct.startPoint,
                PointF2.divide(rct.endPoint, 2)).copy(),
                rct.endPoint.copy());
        this.clipShape.setProgress(this.roleProgress);
        Graphics2 graphics;
        (graphics = canvas.getGraphics()).setClip(this.clipShape.path,
                this.isForward ? 4 : 0);
        // The clip is reset right after the clear so it does not affect later drawing with the
        // same graphics.
        graphics.clear(ArgbColor.namedColor27().duplicate());
        graphics.resetClip();
    }
}
