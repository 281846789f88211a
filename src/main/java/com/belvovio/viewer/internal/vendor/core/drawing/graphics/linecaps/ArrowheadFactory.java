/*
 * Chooses the renderer for one line end from the pen's start or end cap code. The built-in square,
 * open and closed caps pick an identity-specific class when the pen transform is identity. Anchor
 * codes map to fixed shape classes. The custom code picks a stroke-based or fill-based renderer by
 * whether the cap path has a stroke path, and any other code yields null.
 */
package com.belvovio.viewer.internal.vendor.core.drawing.graphics.linecaps;

import com.belvovio.viewer.internal.vendor.core.drawing.graphics.capshapes.ArrowAnchorShape;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.capshapes.ClosedArrowheadShape;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.capshapes.DiamondAnchorShape;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.capshapes.IdentityClosedArrowheadShape;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.capshapes.IdentityOpenArrowheadShape;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.capshapes.IdentitySquareCapShape;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.capshapes.OpenArrowheadShape;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.capshapes.RoundAnchorShape;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.capshapes.SquareAnchorShape;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.capshapes.SquareCapShape;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.customcaps.ScaledArrowhead;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.customcaps.TransformedArrowhead;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.path.StrokeParams;

/**
 * Factory that creates the appropriate {@link ArrowheadRenderer}
 * based on the line caps defined in the pen.
 */
public class ArrowheadFactory {

    /**
     * Returns null when the stroke path is skipped or the cap draws nothing.
     */
    public static ArrowheadRenderer createArrowhead(StrokeParams stroke_params, boolean strokePathSkipped, boolean is_start) {
        // A skipped stroke path returns null before the pen is read, whatever the cap code.
        if (strokePathSkipped)
            return null;
        Pen pen = stroke_params.getEnvironment().getPen();
        switch (is_start ? pen.getStartCap() : pen.getEndCap()) {
            case 0:
                return null;
            case 1:
                if (pen.getTransform().isIdentity())
                    return new IdentitySquareCapShape();
                // The radius is half the pen width, so a pen of width 4 gives 2.0, passed along
                // with the pen's transform.
                return new SquareCapShape(pen.getWidth() / 2.0f, pen.getTransform().getTransform());
            case 2:
                if (pen.getTransform().isIdentity())
                    return new IdentityOpenArrowheadShape();
                return new OpenArrowheadShape(pen.getWidth() / 2.0f, pen.getTransform().getTransform());
            case 3:
                if (pen.getTransform().isIdentity())
                    return new IdentityClosedArrowheadShape();
                return new ClosedArrowheadShape(pen.getWidth() / 2.0f, pen.getTransform().getTransform());
            case 17:
                return new SquareAnchorShape();
            case 18:
                // The round anchor gets the full pen width, not half.
                return new RoundAnchorShape(pen.getWidth());
            case 19:
                // The diamond anchor gets the stroke's transform and environment rather than the
                // pen's transform.
                return new DiamondAnchorShape(stroke_params.getTransform(), stroke_params.getEnvironment());
            case 20:
                return new ArrowAnchorShape();
            case 255:
                try {
                    GraphicsPath cap_path = is_start ? pen.getCustomStartCap() : pen.getCustomEndCap();
                    // Caps with a stroke path get ScaledArrowhead, which strokes it; all others
                    // get TransformedArrowhead, which emits the fill path.
                    if (cap_path.hasStrokePath()) {
                        return new ScaledArrowhead(stroke_params);
                    }
                    return new TransformedArrowhead(stroke_params.getTransform(), stroke_params.getEnvironment());
                } catch (ArgumentException2 ex) {
                    return null;
                }
            // Unlisted codes return null, the same as code 0.
            default:
                return null;
        }
    }
}
