package com.belvovio.viewer.internal.c.a.a.c.graphics2;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/// <summary>
/// Use following template in order to temporarily store and restore graphics content:
/// <code>
/// GraphicsStateSnapshot graphicsStateSnapshot;
/// try
/// {
///     graphicsStateSnapshot = new GraphicsStateSnapshot(g2d, matrix);
///     ..
///     draw
///     ..
/// }
/// finally
/// {
///     graphicsStateSnapshot.restore(g2d);
/// }
/// </code>
/// </summary>
class GraphicsStateSnapshot
{

    private AffineTransform savedTransform;
    private AffineTransform clipTransform;
    private Shape clip;
    private Stroke stroke;
    private Paint paint;
    private Font font;
    private Composite composite;
    private RenderingHints renderingHints;


    public GraphicsStateSnapshot(Graphics2D gr, AffineTransform transform)
    {
        // Saved first so the finally block can put it back even if a getter throws.
        savedTransform = gr.getTransform();

        try
        {
            // The attributes below are read while this transform is active, so getClip returns the
            // clip in its user space. The constructor always leaves gr with its original
            // transform.
            gr.setTransform(transform);
            clipTransform = transform;

            clip = gr.getClip();
            stroke = gr.getStroke();
            paint = gr.getPaint();
            font = gr.getFont();
            composite = gr.getComposite();
            renderingHints = gr.getRenderingHints();
        }
        finally
        {
            gr.setTransform(savedTransform);
        }

    }

    public void restore(Graphics2D g2d)
    {
        // The clip is set while the transform it was read in is active, because setClip interprets
        // the shape in the current transform's user space; the saved transform is set afterwards.
        g2d.setTransform(clipTransform);
        g2d.setClip(clip);
        g2d.setTransform(savedTransform);
        g2d.setStroke(stroke);
        g2d.setPaint(paint);
        g2d.setFont(font);
        g2d.setComposite(composite);
        // Replaces all rendering hints with the saved set, not just the saved keys.
        g2d.setRenderingHints(renderingHints);
    }

    public Shape getClip()
    {
        return clip;
    }
}
