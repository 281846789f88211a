package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

/**
 * Writes one DefineShape4 tag for a single path, with exactly one fill style and one line style.
 */
public class ShapeWriter extends TagWriterBase {
    /**
     * Initializes a new instance of the {@code ShapeWriter} class.
     *
     * @param document SWF document
     */
    public ShapeWriter(SwfDocument document) {
        super(document);
    }

    /**
     * Writes a shape from a path node.
     *
     * @param path   The path node.
     * @param shapeId The shape identifier.
     */
    public void writeShape(final PathNode path, short shapeId) {
        // The header reserves its six bytes now. endTag patches in the code and length once the
        // body is complete.
        TagHeaderWriter header = new TagHeaderWriter(getDocument());
        header.beginTag();
        getWriter().writeShort(shapeId);

        // Both bounds rectangles are the path bounds converted to twips. They are passed as left,
        // right, top, bottom, which is the order writeRect emits them.
        Rectangle2 bounds = BoundsCalculator.computeBounds(path).toRectangle();

        // objectBounds
        getWriter().writeRect(
                TextUtils.toTwips(bounds.getLeft()),
                TextUtils.toTwips(bounds.getRight()),
                TextUtils.toTwips(bounds.getTop()),
                TextUtils.toTwips(bounds.getBottom()));

        // edgeBounds
        getWriter().writeRect(
                TextUtils.toTwips(bounds.getLeft()),
                TextUtils.toTwips(bounds.getRight()),
                TextUtils.toTwips(bounds.getTop()),
                TextUtils.toTwips(bounds.getBottom()));

        // reserved bits and shape flags, all cleared
        getWriter().writeUnsignedBits(0, 5, false);
        getWriter().writeUnsignedBits(0, 1, false);
        getWriter().writeUnsignedBits(0, 1, false);
        getWriter().writeUnsignedBits(0, 1, false);

        // fill and line styles
        Brush2 fill = path.getBrush() != null
                && PathUtils.isClosed(path) ? path.getBrush() : new SolidBrush2(DrColor.TRANSPARENT);
        // Only a closed path that has a brush gets that brush as its fill. Open or brushless paths
        // get a transparent solid fill, so the fill style array still holds one entry.
        new FillStyleWriter(getDocument()).writeFillStyle(fill);
        // Likewise, a missing pen becomes a width-1 pen in DrColor.EMPTY, so there is always
        // exactly one line style.
        Pen pen = path.getPen() != null ? path.getPen() : new Pen(DrColor.EMPTY, 1f);
        new LineStyleWriter(getDocument()).writePen(pen);

        // bit widths of the fill and line style indices
        getWriter().writeUnsignedBits(1, 4, false);
        // One bit per style index is enough because each array holds a single style.
        getWriter().writeUnsignedBits(1, 4, false);
        PathWriter pathWriter = new PathWriter(getDocument());
        pathWriter.beginFigure();
        pathWriter.closeFigure();
        new GraphicsPathWriter(getDocument()).draw(path);
        pathWriter.endPath();

        header.endTag(TagCode.TAG_DEFINE_SHAPE4);
    }
}
