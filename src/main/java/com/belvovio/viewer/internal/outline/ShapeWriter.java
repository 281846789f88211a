/*
 * Serializes a stroke or fill into the bit stream that the export context shares, choosing the
 * format by the stroke's numeric kind. Kinds 0 to 3 are solid colour, gradient, image and line
 * pen, and any other kind is written as a transparent solid colour. Each kind starts with a
 * one-byte tag (0, 64 or 65, or 16) followed by its payload. writeNode adds a leading byte 1
 * before the same output writeChild produces. Gradients are written as image data from
 * HatchPattern.getHatchMask, registered through the context like other images.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.LinePen;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.dithering.HatchPattern;

public class ShapeWriter extends WriterBase {
    public ShapeWriter(ExportContext context) {
        super(context);
    }

    public final void writeNode(StrokeBase stroke) {
        getWriter().writeByte(1);
        // Each case casts to the class for that value, so a stroke whose getValue disagrees with
        // its class throws ClassCastException.
        switch (stroke.getValue()) {
            case 0:
                writeBrush((BrushHolder) stroke);
                break;
            case 1:
                writeGradient((GradientBrush) stroke);
                break;
            case 2:
                writeImageResource((ImageResource) stroke);
                break;
            case 3:
                writeLinePen((LinePen) stroke);
                break;
            default:
                writeBrush(new BrushHolder(Color2.Transparent));
                break;
        }
    }

    public final void writeChild(StrokeBase stroke) {
        switch (stroke.getValue()) {
            case 0:
                writeBrush((BrushHolder) stroke);
                break;
            case 1:
                writeGradient((GradientBrush) stroke);
                break;
            case 2:
                writeImageResource((ImageResource) stroke);
                break;
            case 3:
                writeLinePen((LinePen) stroke);
                break;
            default:
                writeBrush(new BrushHolder(Color2.Transparent));
                break;
        }
    }

    private void writeBrush(BrushHolder stroke) {
        getWriter().writeByte(0);
        getWriter().writeRgba(stroke.getBrush());
    }

    private void writeLinePen(LinePen stroke) {
        int frameSize = 32768;
        getWriter().writeByte(16);
        Matrix2 matrix = stroke.getTransform() != null ? stroke.getTransform().copy() : new Matrix2();
        // Moves to the centre of the line style's box, so x 10 and width 100 give 60. It then
        // scales so that 32768 units span the box: width 100 gives a factor of about 0.00305.
        matrix.translate(stroke.getLineStyle().getX() + (stroke.getLineStyle().getWidth() / 2f), stroke.getLineStyle().getY() + (stroke.getLineStyle().getHeight() / 2f), 0);
        matrix.scale(stroke.getLineStyle().getWidth() / 32768.0F, stroke.getLineStyle().getHeight() / 32768.0F, 0);
        getWriter().writeMatrix(matrix);
        // The border geometry is written after the matrix, by a BorderWriter that shares this
        // context.
        new BorderWriter(getContext()).writeBorder(stroke);
    }

    private void writeImageResource(ImageResource stroke) {
        writeImageBytes(stroke.getData(), stroke.getTransform(), stroke.getFlags());
    }

    private void writeGradient(GradientBrush stroke) {
        // No transform is passed, and flags 0 selects tag 64.
        writeImageBytes(HatchPattern.getHatchMask(stroke), null, 0);
    }

    private void writeImageBytes(byte[] image, Matrix2 transform, int flags) {
        if (transform == null) {
            transform = new Matrix2();
        }
        // The context maps the bytes to a short id, and only that id is written here, not the
        // bytes.
        short id = getContext().getImageId(image);
        // Tag 65 is used when flags equals 4 and tag 64 otherwise. The mask keeps the value within
        // one unsigned byte.
        getWriter().writeByte((byte) (flags == 4 ? 65 : 64) & 0xff);
        getWriter().writeShort(id);
        getWriter().writeMatrix(transform);
    }
}
