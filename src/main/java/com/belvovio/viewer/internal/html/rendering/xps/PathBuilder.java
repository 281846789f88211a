/*
 * Builds a path geometry string in one buffer. moveTo, lineTo and curveTo append an M, L or C
 * command letter followed by their points as "x,y " pairs, and closePath appends Z. Each method
 * only appends, so calls must come in path order. getPathData returns the text so far without
 * resetting it, and clear empties the buffer so the instance can be reused.
 */
package com.belvovio.viewer.internal.html.rendering.xps;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FormatUtils;

// Builds path geometry data from move, line and curve commands.
public class PathBuilder {
    private final TextBuilder buffer = new TextBuilder();

    public void closePath() {
        buffer.append("Z");
    }

    public void moveTo(PointF2 point) {
        buffer.append("M");
        appendPoint(point.copy());
    }

    public void lineTo(PointF2 point) {
        buffer.append("L");
        appendPoint(point.copy());
    }

    /**
     * Visits the corners top-left, top-right, bottom-right, bottom-left and then closes the path,
     * giving Ml,t Lr,t Lr,b Ll,b Z with the formatted coordinates.
     */
    public void appendRectangle(Rectangle2 rect) {
        moveTo(new PointF2(rect.getLeft(), rect.getTop()));
        lineTo(new PointF2(rect.getRight(), rect.getTop()));
        lineTo(new PointF2(rect.getRight(), rect.getBottom()));
        lineTo(new PointF2(rect.getLeft(), rect.getBottom()));
        closePath();
    }

    public void curveTo(PointF2 point1, PointF2 point2, PointF2 point3) {
        buffer.append("C");
        appendPoint(point1.copy());
        appendPoint(point2.copy());
        appendPoint(point3.copy());
    }

    public void clear() {
        buffer.setLength(0);
        buffer.setCapacity(0);
    }

    public String getPathData() {
        return buffer.toString();
    }

    /**
     * Each coordinate pair ends with a space, which separates it from the next pair or command
     * letter.
     */
    private void appendPoint(PointF2 point) {
        buffer.append(FormatUtils.formatFloatMaxNine(point.getX()));
        buffer.append(",");
        buffer.append(FormatUtils.formatFloatMaxNine(point.getY()));
        buffer.append(" ");
    }
}
