/*
 * Fades a shape, or one paragraph of a shape, by scaling the alpha of every pixel in a rendered
 * frame. Each create factory pairs a transform node with a listener and passes both to the private
 * constructor. setLineWidth turns the incoming value into fadeLevel and notifies the listener.
 * accept then rewrites the clip rectangle of the frame bitmap using whatever fadeLevel holds at
 * that moment, which is 0 until setLineWidth first runs.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.Color2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.UnaryFunction;
import com.belvovio.viewer.internal.core.engine.shared.common.pixels.PixelOps;

final class FadePlayer extends PixelPlayerBase implements ILineWidthSink, LayoutCallback {

    private final ElementVisitor2 frameListener;

    public static FadePlayer create(Shape5 shape, TileRenderer renderer, boolean flipped) {
        SourceBoundsAdapter listener = new SourceBoundsAdapter(shape, renderer);
        Viewport transform = renderer.getWrapper(shape);
        return new FadePlayer(flipped, transform, listener);
    }

    public static FadePlayer create(Paragraph2 paragraph, Shape5 shape, TileRenderer renderer, boolean flipped) {
        ForwardingListener listener = new ForwardingListener(paragraph, renderer);
        PositionedShape transform = new PositionedShape(paragraph, shape);
        return new FadePlayer(flipped, transform, listener);
    }

    private FadePlayer(boolean flipped, ObservableNode transform, ElementVisitor2 frameListener) {
        super(transform, flipped);
        this.frameListener = frameListener;
    }

    private float fadeLevel = 0;

    @Override
    public final void setLineWidth(float lineWidth) {
        // With the inherited reverse flag false, a value of 0.25 gives fadeLevel 0.75; with it
        // true the level stays 0.25. The level is stored before the listener is notified, so
        // anything the listener triggers already sees the new value.
        fadeLevel = reverse ? lineWidth : 1 - lineWidth;
        frameListener.visit(this);
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void accept(Canvas2 videoFrame) {
        // Every pixel in the clip rectangle is replaced by getFadePixel's result, and each call
        // reads fadeLevel at the time it runs.
        PixelOps.transformPixels(videoFrame.getBitmap(), clipRect.copy(), new UnaryFunction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.FramesStream.AnimationPlaying.Players.FadePlayer.GetFadePixel(int)";
            }

            @Override
            public final Object invoke(Object arg) {
                return getFadePixel(((Integer) arg).intValue());
            }
        });
    }

    private int getFadePixel(int argb) {
        // Scales the pixel's alpha by the current fade level
        Color2 color = Color2.fromArgb(argb).copy();
        // Alpha is masked to 0..255 before scaling, so a fadeLevel of 0.5 and an alpha of 200 give
        // 100, while the colour channels are carried over from the copied colour.
        color.alpha = TypeUtil.toIntValue(fadeLevel * (color.alpha & 0xff), 13);
        argb = color.toArgb();
        return argb;
    }
}
