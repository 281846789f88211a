/*
 * Attaches a path to a parent container after copying the current transform, pen and brush onto
 * it, taken either from a graphics state or from a copy context.
 */
package com.belvovio.viewer.internal.render.player;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;

public class FrameWriter {
    /**
     * Uses the state's own pen; writeFrameWithPalette lets callers pass a different one.
     */
    public static void writeFrame(Container2 parent, Path2 frame, GraphicsState frameState) {
        writeFrameWithPalette(parent, frame, frameState.getPen(), frameState);
    }

    public static void writeFrameWithPalette(Container2 parent, Path2 frame, Pen currentPen, GraphicsState frameState) {
        frame.setTransform(ModelConverter.fromMatrixRecord(frameState.getCombinedMatrix()));

        // A null pen leaves any matrix already on the frame unchanged.
        if (currentPen != null)
            frame.setMatrix(ModelConverter.convertTextItem(currentPen));

        if (frameState.getBrush() != null) {
            frame.setFill(ModelConverter.convertShape(frameState.getBrush()));
            // Only the low 16 bits of the miter limit are kept, so -1 becomes 65535. The depth is
            // set only when a brush exists.
            frame.setDepth(frameState.getMiterLimit() & 0xFFFF);
        }
        parent.addChild(frame);
    }

    /*
    Add frame with the context's pen and brush
     */
    public static void writeFrame(Container2 parent, Path2 frame, CopyContext c) {
        // Unlike the state-based overloads, this one never sets the depth.
        frame.setTransform(ModelConverter.fromMatrixRecord(c.getTransform()));

        if (c.getPen() != null)
            frame.setMatrix(ModelConverter.convertTextItem(c.getPen()));

        if (c.getBrush() != null)
            frame.setFill(ModelConverter.convertShape(c.getBrush()));

        parent.addChild(frame);
    }
}
