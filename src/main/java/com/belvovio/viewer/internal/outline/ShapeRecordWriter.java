package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.units.PdfStrings;

/**
 * Writes shape definition tags.
 */
public class ShapeRecordWriter extends WriterBase {
    /**
     * Initializes a new instance of the class for writing to the specified stream.
     *
     * @param context The exporter context.
     */
    public ShapeRecordWriter(ExportContext context) {
        super(context);
    }

    /**
     * Writes a shape.
     *
     * @param path The path.
     * @param id   The shape ID.
     */
    public final void writeShape(Path2 path, short id) {
        // Each edge must fit a signed 16-bit value because it is written as an int record field;
        // if any edge is out of range, nothing at all is written for this ID.
        RectangleF2 bounds = BoundsCalculator.measure(path).copy();
        if (bounds.getLeft() < Short.MIN_VALUE || bounds.getLeft() > Short.MAX_VALUE ||
                bounds.getRight() < Short.MIN_VALUE || bounds.getRight() > Short.MAX_VALUE ||
                bounds.getTop() < Short.MIN_VALUE || bounds.getTop() > Short.MAX_VALUE ||
                bounds.getBottom() < Short.MIN_VALUE || bounds.getBottom() > Short.MAX_VALUE) {
            // Paths with bounds outside the 16-bit range are skipped
            return;
        }
        // The block collects the ID, bounds, styles and edges, and closes them under the tag code
        // given to endBlock.
        BlockWriter block = new BlockWriter(getContext());
        block.beginBlock();
        // The ID must come first in the block, before both rectangles.
        getWriter().writeShort(id);
        // Shape bounds
        getWriter().writeRect(
                PdfStrings.toInt(bounds.getLeft()),
                PdfStrings.toInt(bounds.getRight()),
                PdfStrings.toInt(bounds.getTop()),
                PdfStrings.toInt(bounds.getBottom()));
        // Edge bounds
        getWriter().writeRect(
                PdfStrings.toInt(bounds.getLeft()),
                PdfStrings.toInt(bounds.getRight()),
                PdfStrings.toInt(bounds.getTop()),
                PdfStrings.toInt(bounds.getBottom()));
        // Flags
        getWriter().writeBits(0, 5, false); // Reserved
        // These flags and the 5 reserved bits make exactly 8 bits.
        getWriter().writeBits(0, 1, false); // Uses fill winding rule
        getWriter().writeBits(0, 1, false); // Doesn't use non-scaling strokes
        getWriter().writeBits(0, 1, false); // Doesn't use scaling strokes
        // Styles
        StrokeBase stroke =
                path.getFill() != null && TransformChecker.isTransformable(path)
                        ? path.getFill()
                        : new BrushHolder(Color2.TRANSPARENT_WHITE);
        // The fill is used only when it is non-null and TransformChecker accepts the path;
        // otherwise a transparent white brush is written, so there is always exactly one fill
        // style.
        new ShapeWriter(getContext()).writeNode(stroke);
        // getMatrix supplies the line style here. When it is null, a transparent 1-unit pen is
        // written so there is always exactly one line style.
        StyledPen pen =
                path.getMatrix() != null
                        ? path.getMatrix()
                        : new StyledPen(Color2.TRANSPARENT, (float) 1.0);
        new ConnectorWriter(getContext()).writeShape(pen);
        // Bit counts
        getWriter().writeBits(1, 4, false); // Fill bits
        getWriter().writeBits(1, 4, false); // Border bits
        // Edges
        PathWriter pathWriter = new PathWriter(getContext());
        // The style-selection records must come before any edge, so this order is fixed: line
        // style, then fill style zero, then the flattened edges, then the end record.
        pathWriter.beginPath();
        pathWriter.closePath();
        // Use the flattener
        new CurveFlattener(getContext()).processPoint(path);
        pathWriter.endShape();
        // Close the block
        block.endBlock(83);
    }
}
