/*
 * Plays a blend transition over a shape or a positioned slide frame. The constructor picks a blend
 * pattern from the fill parameters and builds a FrameBlender sized to the node's end format plus a
 * two-pixel margin. Each progress value sent to setLineWidth renders one frame and then notifies
 * the listener, and accept composites the current frame onto a canvas surface at the stored
 * bounds. A handler registered on the source recomputes those bounds whenever the source position
 * changes. dispose undoes the registration, unlocks a Viewport source and releases the blender.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Action;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Point2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

final class BlendEffectPlayer implements ILineWidthSink, Disposable, LayoutCallback {
    private final FrameBlender effect;
    private final ElementVisitor2 listener;
    /**
     * Top-left corner where the frame is blended: the source start position moved one pixel up and
     * left, so together with the +2 frame size the margin is one pixel on every side.
     */
    private Point2 bounds = new Point2();
    /**
     * When true, progress is mirrored as 1 - value before rendering; only pattern type 17 clears
     * it.
     */
    private boolean reversed = true;
    private final ObservableNode source;

    /**
     * The listener is a SourceBoundsAdapter over the shape, and the observed node is the one the
     * render context wraps for that shape.
     */
    public static BlendEffectPlayer createForShape(Shape5 shape, TileRenderer context, FillParameters parameters) {
        SourceBoundsAdapter animation = new SourceBoundsAdapter(shape, context);
        return new BlendEffectPlayer(context.getWrapper(shape), parameters, animation);
    }

    /**
     * The observed node places the shape inside the given slide, and the listener forwards to that
     * slide.
     */
    public static BlendEffectPlayer createForFrame(Paragraph2 slide, Shape5 shape, TileRenderer context, FillParameters parameters) {
        ForwardingListener animation = new ForwardingListener(slide, context);
        return new BlendEffectPlayer(new PositionedShape(slide, shape), parameters, animation);
    }

    private BlendEffectPlayer(ObservableNode shape, FillParameters parameters, ElementVisitor2 listener) {
        this.listener = listener;
        this.source = shape;

        // Keeps bounds in step with the source: invoke casts its argument to ObservableNode and
        // recomputes the bounds from its start format.
        source.handlers.add(new Action() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.FramesStream.AnimationPlaying.Players.BlendEffectPlayer.OnShapePositionChanged(Aspose.Slides.Export.FramesStream.AnimationPlaying.IRectNotifiable)";
            }

            public void onPositionChanged(ObservableNode shape) {
                BlendEffectPlayer.this.onPositionChanged(shape);
            }

            @Override
            public void invoke(Object p) {
                onPositionChanged((ObservableNode) p);
            }
        });

        // Sets the initial bounds so accept has a position even if the source never moves.
        updateBounds(source.getStartFormat().copy());

        // Frame size is the end-format width and height rounded half-even plus 2; for example a
        // width of 100.5 rounds to 100 and gives a 102-pixel-wide frame.
        IntSize size = new IntSize(TypeUtil.toInt(MathUtils.roundHalfEven(source.getEndFormat().width), 14) + 2, TypeUtil.toInt(MathUtils.roundHalfEven(source.getEndFormat().height), 14) + 2);

        BlendPattern shape2 = null;
        // Type 1 accepts only lightness 11, 12, 15 or 16: 11 and 12 pass true, 15 and 16 pass
        // false, the even values pass 0 and the odd ones 1, and rotation 1 makes the gradient
        // vertical; any other lightness throws.
        if (parameters.getType() == 1) {
            boolean isVertical = parameters.getRotation() == 1;
            switch (parameters.getLightness()) {
                case 11:
                case 12:
                    shape2 = new GradientPaint2(size.copy(), true, parameters.getLightness() == 12 ? 0 : 1, isVertical);
                    break;
                case 15:
                case 16:
                    shape2 = new GradientPaint2(size.copy(), false, parameters.getLightness() == 16 ? 0 : 1, isVertical);
                    break;
                default:
                    throw new NotSupportedException2();
            }
        } else if (parameters.getType() == 18) {
            // Lightness 2 gives -π/2, 17 gives π, 23 gives π/2, and any other value keeps the
            // angle at 0 instead of throwing.
            double direction = 0;
            switch (parameters.getLightness()) {
                case 2:
                    direction = -Math.PI / 2;
                    break;
                case 17:
                    direction = Math.PI;
                    break;
                case 23:
                    direction = Math.PI / 2;
                    break;
            }

            shape2 = new ShapeRenderer11(size.copy(), direction, parameters.getRotation() == 1);
        } else if (parameters.getType() == 17) {
            shape2 = new HexagonShape(size.copy(), 0);
            reversed = false;
        } else {
            throw new NotSupportedException2();
        }
        effect = new FrameBlender(size.copy(), shape2);
    }

    /**
     * Passes the remove call a new action whose delegate id matches the one registered in the
     * constructor, then releases the blender last so no later render uses it.
     */
    @Override
    public final void dispose() {
        source.handlers.remove(new Action() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.FramesStream.AnimationPlaying.Players.BlendEffectPlayer.OnShapePositionChanged(Aspose.Slides.Export.FramesStream.AnimationPlaying.IRectNotifiable)";
            }

            public void onPositionChanged(ObservableNode shape) {
                BlendEffectPlayer.this.onPositionChanged(shape);
            }

            @Override
            public void invoke(Object p) {
                onPositionChanged((ObservableNode) p);
            }
        });
        if (TypeUtil.isInstance(source, Viewport.class)) {
            ((Viewport) source).unlock();
        }

        effect.release();
    }

    @Override
    public final void setLineWidth(float lineWidth) {
        // With reversed set, a progress of 0.25 renders the frame at 0.75.
        effect.render(reversed ? 1f - lineWidth : lineWidth);
        listener.visit(this);
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void accept(Canvas2 canvas) {
        effect.blendSurfaces(bounds.copy(), canvas.getSurface());
    }

    private void onPositionChanged(ObservableNode source) {
        updateBounds(source.getStartFormat().copy());
    }

    private void updateBounds(PointF2 from) {
        // For a start position of (10, 20) the bounds become (9, 19) after the decrements below.
        bounds = new Point2(TypeUtil.toInt(from.X, 13), TypeUtil.toInt(from.Y, 13));
        --bounds.x;
        --bounds.y;
    }

}
