/*
 * Declares, with no fields and no bodies, what a render context offers: rendering or executing a
 * DocumentObject, computing bounds, painting and composing bitmaps into rectangles, and saving and
 * restoring state. Every method takes the current GraphicsState.
 */
package com.belvovio.viewer.internal.c.a.s.c.render2;

import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ImageRenderer;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public abstract class RenderContext2 {
    protected RenderContext2() {
    }

    public abstract void renderCommand(DocumentObject record, GraphicsState state);

    public abstract void executeCommand(DocumentObject record, GraphicsState state);

    /**
     * Takes the ImageRenderer to use explicitly; that is the base type of the node handlers, each
     * of which is built around a RenderContext2.
     */
    public abstract void executeWithHandler(DocumentObject record, ImageRenderer renderer, GraphicsState state);

    public abstract IntRect computeBounds(ColorMatrix2 region, GraphicsState state);

    public abstract void paintRegion(TransformablePaint paint, IntRect r, GraphicsState state);

    /**
     * createState yields the GraphicsStateSnapshot type that restoreState takes back, and no other
     * method here uses it.
     */
    public abstract GraphicsStateSnapshot createState(GraphicsState state);

    public abstract void composeBitmap(RasterBitmap bitmap, IntRect destRect, IntRect sourceRect, ImageSettings settings, GraphicsState state);

    public abstract void restoreState(GraphicsStateSnapshot snapshot, GraphicsState state);

    public abstract ColorMatrix2 getInfo(GraphicsState state);

    public abstract RectangleF2 createSurface(IntRect r, GraphicsState state);
}
