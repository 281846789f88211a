/*
 * Paints a GraphicsPath through a clip reshaped by a stroke control. draw wraps the target and
 * path in a DrawRequest for the base render, which calls paint with the merged and base matrices.
 * paint strokes the path's BezierPath with a PureStrokeControl and hands everything to
 * paintClipped, which other painters can also call with their own stroke control. paintClipped
 * swaps in the adjusted clip, builds a PaintContext2, runs the step chosen by PaintStepFactory,
 * and then puts the saved clip back.
 */
package com.belvovio.viewer.internal.core.lib.system.graphics.painting;

import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.s.c.pathsnapping.PathConverter;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.components.core.shared.impl.painting.PaintContext2;
import com.belvovio.viewer.internal.components.core.shared.impl.painting.PaintStepFactory;
import com.belvovio.viewer.internal.c.a.s.c.shape.BezierPath;
import com.belvovio.viewer.internal.stroke.PureStrokeControl;
import com.belvovio.viewer.internal.stroke.StrokeControl;

import java.awt.Shape;
import java.awt.geom.Path2D;

public class ClipPainter extends AbstractPainter {

    /**
     * Created once per painter; clipShape always adjusts the clip with this field, even when
     * paintClipped receives another stroke control.
     */
    private final StrokeControl stroker;

    public ClipPainter(GraphicsContext context) {
        super(context);
        stroker = new PureStrokeControl(context);
    }

    public void draw(TransformablePaint target, GraphicsPath path) {
        render(new DrawRequest(target, path));
    }

    @Override
    protected void paint(DrawRequest req, TransformMatrix modifyMatrix, TransformMatrix baseMatrix) {
        TransformablePaint target = req.target;
        BezierPath bz = req.shape.getPath();
        Shape strokeShape = stroker.transform(modifyMatrix, bz);

        paintClipped(target, modifyMatrix, baseMatrix, bz, strokeShape, stroker);
    }

    protected void paintClipped(TransformablePaint target, TransformMatrix merged,
            TransformMatrix baseMatrix, Shape shape, Shape strokeShape, StrokeControl stroker) {
        // Save the current clip.
        Shape savedClip = context.getGraphics().getClip();
        // The finally puts the saved clip back even if the step throws, so later drawing on the
        // shared graphics is not cut by the adjusted clip.
        try {
            // Replace the clip with the one adjusted by the stroke control.
            context.getGraphics().setClip(clipShape(savedClip));
            stroker.apply();
            PaintContext2 pc = new PaintContext2(context, merged, target, baseMatrix, shape, strokeShape, stroker);
            PaintStepFactory.createStep(pc).execute(pc);
        } finally {
            // Restore the clip.
            context.getGraphics().setClip(savedClip);
        }
    }

    /**
     * Adjusts the clip shape using the stroke control.
     * 
     * @param clip
     *            The shape to be adjusted for clipping.
     * @return Adjusted clip shape, or null if there is no clip.
     */
    private Shape clipShape(Shape clip) {
        // A null clip means unclipped; returning null keeps setClip unclipped, whereas new
        // Path2D.Double(null) would throw.
        if (clip == null) {
            return null;
        }

        // adjustShape works on a Path2D.Double, and its result is turned back into a Shape for
        // setClip.
        Path2D.Double p = new Path2D.Double(clip);
        return PathConverter.toShape(stroker.adjustShape(p));
    }

}
