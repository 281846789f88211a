/*
 * Fades a rectangular region by scaling each pixel's alpha with a per-row or per-column factor
 * taken from a smoothed curve. Either factory wires an element and a visitor, one for a plain
 * shape and one for a shape placed in a paragraph. Each progress update through setLineWidth
 * recomputes the curve and calls the visitor with this player. The visitor is then expected to
 * call accept, which rewrites the pixels of the clip region on the canvas.
 */
package com.belvovio.viewer.internal.core.api.shapes;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.BinaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Point2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.shared.common.pixels.PixelOps;

final class FadePlayer extends PixelPlayerBase implements ILineWidthSink, LayoutCallback
{
    private final ElementVisitor2 visitor;
    private final SmoothedCurve curve;
    private final boolean vertical;

    public static FadePlayer forShape(Shape5 shape, TileRenderer renderer, boolean vertical, boolean reverse)
    {
        Viewport wrapper = renderer.getWrapper(shape);
        SourceBoundsAdapter boundsAdapter = new SourceBoundsAdapter(shape, renderer);
        return new FadePlayer(wrapper, vertical, boundsAdapter, reverse, renderer);
    }

    public static FadePlayer forPositionedShape(Paragraph2 container, Shape5 shape, TileRenderer renderer, boolean vertical, boolean reverse)
    {
        PositionedShape positionedShape = new PositionedShape(container, shape);
        ForwardingListener listener = new ForwardingListener(container, renderer);
        return new FadePlayer(positionedShape, vertical, listener, reverse, renderer);
    }

    /**
     * The curve gets one entry per row of clipRect when vertical and one per column otherwise, so
     * clipRect must already be set by the superclass constructor.
     */
    private FadePlayer(ObservableNode element, boolean vertical, ElementVisitor2 visitor, boolean reverse, TileRenderer renderer)
    {
        super(element, reverse);
        this.visitor = visitor;
        this.vertical = vertical;
        int len = vertical ? clipRect.getHeight() : clipRect.getWidth();
        curve = new SmoothedCurve(len, renderer.getSequence());
    }

    @Override
    public final void setLineWidth(float tValue)
    {
        // Without reverse the progress is inverted. Input 0.25 gives 0.75 when not reversed and
        // 0.25 when reversed.
        float t = reverse ? tValue : 1f - tValue;
        curve.applyFactor(t);
        visitor.visit(this);
    }

    @Override
    public final void flush()
    {
        // Forces the final frame. With reverse off this applies a factor of 0, and with reverse on
        // a factor of 1.
        setLineWidth(1f);
    }

    @Override
    public final void accept(final Canvas2 canvas)
    {
        // The anonymous function adapts the private fadePixel to the untyped BinaryFunction
        // interface and unboxes its arguments.
        PixelOps.transformPixelsAt(canvas.getCanvasSize(), clipRect.getRegion(), new BinaryFunction()
        {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Export.FramesStream.AnimationPlaying.Players.RandomBarPlayer.GetFadePixel(Aspose.Foundation.Drawing.Vector2dInt32,int)";
            }

            public Integer fadePixel(Point2 p, Integer color)
            {
                return FadePlayer.this.fadePixel(p, color);
            }

            @Override
            public Object apply(Object p, Object color)
            {
                return fadePixel((Point2) p, (Integer) color);
            }
        });
    }

    private int fadePixel(Point2 p, int color)
    {
        // fadePixel reads the curve result afresh for every pixel, so it sees the factors from the
        // latest setLineWidth call.
        float[] k = curve.getResult();
        float factor = vertical ? k[p.y] : k[p.x];
        Color2 c = Color2.fromArgb(color).copy();
        // Masking with 0xFF reads alpha as unsigned 0 to 255. For example, factor 0.5 with alpha
        // 200 gives 100 before rounding.
        c.alpha = TypeUtil.roundTo(factor * (c.alpha & 0xFF), 13);
        return c.toArgb();
    }
}
