/*
 * Turns a cubic curve node into LaTeX picture text. write chooses between two paths: a node whose
 * parent is an ElementCollection goes to the inherited writeClipped, which uses createSegment to
 * pack the curve's four points into a TextState. Any other node is written directly by writeCurve.
 * writeCurve reduces the cubic to three coordinate pairs (start p4, one derived control point, end
 * p3) and appends them, after an optional colour command, to the shared latexBuilder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.latex;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ColoredQuad;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ElementCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Quad;
import com.belvovio.viewer.internal.c.a.pd.internal.text6.TextState;
import com.belvovio.viewer.internal.c.a.pd.internal.writer.ElementWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.latex3.LatexBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.LatexUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public final class BezierWriter extends ElementWriter {
    public BezierWriter(LatexBuilder builder) {
        super(builder);
    }

    /**
     * A null parent falls through to writeCurve, so a top-level curve is always written directly.
     */
    @Override
    protected void write(Node2 node) {
        if (node.getParent() != null && TypeHelper.isInstance(node.getParent(), ElementCollection.class)) {
            writeClipped(node);
        } else {
            writeCurve(node);
        }
    }

    @Override
    protected TextState createSegment(Node2 currentNode, int count) {
        // The points go in as p4 leading, p1 trailing, p2 before and p3 after, matching
        // writeCurve's use of p4 as the start and p3 as the end.
        ColoredQuad ba = TypeHelper.as(currentNode, ColoredQuad.class);
        TextState ls = new TextState(1);
        ls.setCount(count);
        ls.setLeading(ba.getPath().p4());
        ls.setTrailing(ba.getPath().p1());
        ls.setBefore(ba.getPath().p2());
        ls.setAfter(ba.getPath().p3());
        return ls;
    }

    private void writeCurve(Node2 node) {

        String nodeColor = colorName(LatexUtils.getNodeColor(node, 1));


        Quad path = ((ColoredQuad) node).getPath();
        TextBuilder prefix = new TextBuilder();
        // The colour command is added only when colorName yields non-null; otherwise the text
        // starts directly with the coordinates.
        if (nodeColor != null) {
            prefix.append(StringHelper.join("\\color{", nodeColor, "}"));
        }

        // Single control point that stands in for the two control points of the cubic curve
        float coef = (3.0F * path.p2().x - path.p3().x + 3.0F * path.p1().x - path.p4().x) / 4.0F;
        // Both axes use (3·p1 + 3·p2 − p4 − p3) / 4. Example: p4=(0,0), p1=(1,2), p2=(3,2),
        // p3=(4,0) gives x=(9−4+3−0)/4=2 and y=(6−0+6−0)/4=3, so the output reads (0,0)(2,3)(4,0).
        float coefY = (3.0F * path.p2().y - path.p3().y + 3.0F * path.p1().y - path.p4().y) / 4.0F;

        prefix.append("");


        // The pairs are written start, control, end, each as "(x,y)" with at most six fractional
        // digits from the "0.######" pattern.
        prefix.append("(")
                .append(FloatHelper.format(path.p4().x, "0.######", LatexUtils.defaultSettings))
                .append(",")
                .append(FloatHelper.format(path.p4().y, "0.######", LatexUtils.defaultSettings))
                .append(")");

        prefix.append("(")
                .append(FloatHelper.format(coef, "0.######", LatexUtils.defaultSettings))
                .append(",")
                .append(FloatHelper.format(coefY, "0.######", LatexUtils.defaultSettings))
                .append(")");

        prefix.append("(")
                .append(FloatHelper.format(path.p3().x, "0.######", LatexUtils.defaultSettings))
                .append(",")
                .append(FloatHelper.format(path.p3().y, "0.######", LatexUtils.defaultSettings))
                .append(")");


        ElementCollection parent = TypeHelper.as(node.getParent(), ElementCollection.class);
        if (parent != null && parent.isClosed()) {
            prefix.append("\\Line")
                    .append("(")
                    .append(FloatHelper.format(path.p4().x, "0.######", LatexUtils.defaultSettings))
                    .append(",")
                    .append(FloatHelper.format(path.p4().y, "0.######", LatexUtils.defaultSettings))
                    .append(")")
                    .append("(")
                    .append(FloatHelper.format(path.p3().x, "0.######", LatexUtils.defaultSettings))
                    .append(",")
                    .append(FloatHelper.format(path.p3().y, "0.######", LatexUtils.defaultSettings))
                    .append(")");
        }

        // Everything goes out in one appendText call, so the colour command and the coordinates
        // stay adjacent in the output.
        latexBuilder.appendText(prefix.toString());
    }

}
