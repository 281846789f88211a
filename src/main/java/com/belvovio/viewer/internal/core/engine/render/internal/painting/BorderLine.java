/*
 * Holds the color and width of one border edge and turns it into a single stroked line between two
 * given points.
 */
package com.belvovio.viewer.internal.core.engine.render.internal.painting;

import com.belvovio.viewer.internal.drawing.paths.Attribute2;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class BorderLine {
    private Color2 color;
    private float width;

    public BorderLine(Color2 color, float width) {
        this.color = color;
        this.width = width;
    }

    /**
     * Returns a one-element array holding an Attribute2 node with the line path; each call builds
     * its own pen from this border's color and width.
     */
    public Node2[] paint(FloatPoint from, FloatPoint to) {
        ObjectList<Node2> list = new ObjectList<Node2>();

        GraphicsPath path = GraphicsPath.fromLine(from, to);
        path.setPen(new Pen(color));
        path.getPen().setWidth(width);

        Attribute2 a = new Attribute2();
        a.setPath(path);
        list.addItem(a);

        return (Node2[]) list.toArray(new Node2[0]);
    }
}
