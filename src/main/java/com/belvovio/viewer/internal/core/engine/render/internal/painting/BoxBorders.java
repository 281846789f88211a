/*
 * Keeps one BorderLine for each side of a box and paints all four as line segments around a layout
 * box's rectangle. Both constructors fill every slot with the same color and width, and setBorder
 * can then replace single sides. paint walks the rectangle corner to corner, so each segment ends
 * where the next one begins.
 */
package com.belvovio.viewer.internal.core.engine.render.internal.painting;

import com.belvovio.viewer.internal.core.markup.html.internal.layout.LayoutBox;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class BoxBorders {

    /**
     * Returns the color given at construction; changes made to single sides through setBorder do
     * not show up here or in getWidth.
     */
    public Color2 getColor() {
        return color;
    }

    private final Color2 color;

    private final float width;

    public float getWidth() {
        return width;
    }

    /**
     * Indexed by the BorderSide constants LEFT, TOP, RIGHT and BOTTOM.
     */
    private final BorderLine[] borders = new BorderLine[4];

    public BoxBorders() {
        color = Color2.BLACK;
        width = 1;

        for (int i = 0; i < 4; i++) {
            borders[i] = new BorderLine(color, width);
        }
    }

    public BoxBorders(Color2 color, float width) {
        this.color = color;
        this.width = width;

        for (int i = 0; i < 4; i++) {
            borders[i] = new BorderLine(this.color, this.width);
        }
    }

    /**
     * side must be one of the BorderSide values 0 to 3; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setBorder(int side, Color2 color, float width) {
        BorderLine border = new BorderLine(color, width);
        borders[side] = border;
    }

    public Node2[] paint(LayoutBox layoutBox) {

        ObjectList<Node2> list = new ObjectList<Node2>();
        RectF rect = new RectF(layoutBox.getLocation(), layoutBox.getSize());

        // The segments run from (left, top) to (left, bottom), then along the getBottom edge to
        // the right, up the right edge, and back along the getTop edge to the start.
        if (borders[BorderSide.LEFT] != null) {
            list.addRange(borders[BorderSide.LEFT].paint(
                    new FloatPoint(rect.getLeft(), rect.getTop()),
                    new FloatPoint(rect.getLeft(), rect.getBottom())));
        }
        if (borders[BorderSide.TOP] != null) {
            list.addRange(borders[BorderSide.TOP].paint(
                    new FloatPoint(rect.getLeft(), rect.getBottom()),
                    new FloatPoint(rect.getRight(), rect.getBottom())));
        }
        if (borders[BorderSide.RIGHT] != null) {
            list.addRange(borders[BorderSide.RIGHT].paint(
                    new FloatPoint(rect.getRight(), rect.getBottom()),
                    new FloatPoint(rect.getRight(), rect.getTop())));
        }
        if (borders[BorderSide.BOTTOM] != null) {
            list.addRange(borders[BorderSide.BOTTOM].paint(
                    new FloatPoint(rect.getRight(), rect.getTop()),
                    new FloatPoint(rect.getLeft(), rect.getTop())));
        }

        return list.toArray(new Node2[0]);
    }
}
