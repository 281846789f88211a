/*
 * Converts a polyline node into LaTeX \Line commands. write rejects fewer than two points. It then
 * sends a node whose parent is an ElementCollection to the inherited writeClipped, which uses
 * createSegment to wrap the point list in a TextState, and writes any other node with
 * writePolyLine. writePolyLine walks consecutive point pairs, emits one segment command per pair
 * and hands the whole text to latexBuilder in a single call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.latex;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ElementCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.text6.TextState;
import com.belvovio.viewer.internal.c.a.pd.internal.writer.ElementWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.latex3.LatexBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.LatexUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.List;

public final class PolyLineWriter extends ElementWriter {
    public PolyLineWriter(LatexBuilder builder) {
        super(builder);
    }

    @Override
    public void write(Node2 node) {

        Polyline2 pli = (Polyline2) node;
        // At least two points are needed for even one segment; an empty or one-point polyline
        // throws instead of producing no output.
        if (pli.getPoints().size() < 2) {
            throw new IllegalArgumentException("ApsPolyLineSegment should contains more then one point!");
        }
        if (node.getParent() != null && node.getParent() instanceof ElementCollection) {
            writeClipped(node);
        } else {
            writePolyLine(node);
        }
    }

    @Override
    protected TextState createSegment(Node2 node, int count) {
        Polyline2 pla = TypeHelper.as(node, Polyline2.class);
        TextState ls = new TextState(0);
        ls.setCount(count);
        ls.setItems(pla.getPoints());
        return ls;
    }

    private void writePolyLine(Node2 node) {

        String nodeColor = colorName(LatexUtils.getNodeColor(node, 1));


        List<PointF2> points = ((Polyline2) node).getPoints();
        int index = 0;
        // The -1 values are never emitted, because the first point always overwrites them before
        // any segment is written.
        float lastX = -1f;
        float lastY = -1f;


        TextBuilder curBuilder = new TextBuilder();
        TextBuilder builder = new TextBuilder();


        // The first iteration only records the start point; each later point emits a segment from
        // the previous point to itself. Example: (0,0),(1,1),(2,0) yields
        // \Line(0,0)(1,1)\Line(1,1)(2,0), so n points give n−1 segments.
        for (PointF2 pt : points) {
            float x = pt.x;
            float y = pt.y;
            if (index++ == 0) {
                lastX = x;
                lastY = y;
                continue;
            }

            // The colour command is repeated before every segment, not written once for the whole
            // polyline.
            if (nodeColor != null) {
                curBuilder.append(StringHelper.join("\\color{", nodeColor, "}"));
            }

            curBuilder.append("\\Line(")
                    .append(FloatHelper.format(lastX, "0.######", LatexUtils.defaultSettings))
                    .append(",")
                    .append(FloatHelper.format(lastY, "0.######", LatexUtils.defaultSettings))
                    .append(")")
                    .append("(")
                    .append(FloatHelper.format(x, "0.######", LatexUtils.defaultSettings))
                    .append(",")
                    .append(FloatHelper.format(y, "0.######", LatexUtils.defaultSettings))
                    .append(")");

            lastX = x;
            lastY = y;


            // curBuilder holds only the current segment; after it is copied into builder it is
            // cleared so the next segment starts empty.
            builder.append(curBuilder.toString());
            curBuilder.setLength(0);
        }
        ElementCollection parent = TypeHelper.as(node.getParent(), ElementCollection.class);
        if (parent != null && parent.isClosed()) {
            curBuilder.append("\\Line")
                    .append("(")
                    .append(FloatHelper.format(points.get(0).x, "0.######", LatexUtils.defaultSettings))
                    .append(",")
                    .append(FloatHelper.format(points.get(0).y, "0.######", LatexUtils.defaultSettings))
                    .append(")")
                    .append("(")
                    .append(FloatHelper.format(lastX, "0.######", LatexUtils.defaultSettings))
                    .append(",")
                    .append(FloatHelper.format(lastY, "0.######", LatexUtils.defaultSettings))
                    .append(")");
        }


        // Whatever curBuilder still holds after the loop is flushed before the single appendText
        // call.
        builder.append(curBuilder.toString());
        curBuilder.setLength(0);

        latexBuilder.appendText(builder.toString());
    }

}
