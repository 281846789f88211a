/*
 * Turns a RenderCanvas into a CanvasElement. The canvas stream is parsed into a metafile element
 * in a 21600 by 21600 space and cached by a hash of its content, so the same content is parsed
 * only once. Each call then wraps that element in a new element with an optional clip and a matrix
 * that places the clipped area at the canvas target, scaled to the canvas size.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.imaging.render2.Margins;

public class Painter
{
    // parsed elements, keyed by the hash of their source stream
    private final Hashtable2 cache = new Hashtable2();

    public Painter()
    {
    }

    public CanvasElement buildElement(RenderCanvas canvas, PaintState state)
    {
        int hash = Margins.computeHash(canvas.getStream(), null);
        CanvasElement metaElement = (CanvasElement)cache.getItem(Integer.valueOf(hash));
        if (metaElement == null)
        {
            metaElement = MetafileRecorder.openFromStream(canvas.getStream(), new RenderState(21600.0f, 21600.0f), state);
            cache.setItem(Integer.valueOf(hash), metaElement);
        }

        CanvasElement element = new CanvasElement();
        element.setTransform(metaElement);
        // the element is laid out in a 21600 x 21600 coordinate space
        RectF fClip = new RectF(0.0f, 0.0f, 21600.0f, 21600.0f);
        if (!Margins.isNullOrEmpty(canvas.getClip()))
        {
            // The clip is applied to the full square and the result replaces fClip, so the scale
            // and offset below use the clipped area.
            canvas.getClip().inset(fClip).copyTo(fClip);
            element.setClip(GraphicsPath.fromRectangle(fClip));
        }

        Matrix2 matrix = new Matrix2();
        element.setMatrix(matrix);
        matrix.translate(canvas.getTarget().getX(), canvas.getTarget().getY(), 0);
        // The scale factors are the canvas size over the clipped area, so a width of 216 with no
        // clip gives 216 / 21600 = 0.01.
        matrix.scale(canvas.getState().getX() / fClip.getWidth(), canvas.getState().getY() / fClip.getHeight(), 0);
        matrix.translate(-fClip.getX(), -fClip.getY(), 0);
        element.setTransform(canvas.getMode());
        return element;
    }
}
