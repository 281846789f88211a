package com.belvovio.viewer.internal.c.a.pd.internal.painters;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.BaseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * A painter that draws a rectangular box.
 */
public class RectBorderPainter {
    /**
     * Sides of a box
     */
    private LinePainter[] sides;

    public DrColor getColor() {
        return this.color;
    }

    private DrColor color;

    /**
     * Rectangle border width
     */
    public float getWidth() {
        return width;
    }

    private float width;

    /**
     * Initializes a new instance of the RectBorderPainter
     * class for the color black and with the width 1.
     */
    public RectBorderPainter() {
        // Each side gets its own LinePainter with the shared color and width, so setSide can
        // replace one side without affecting the others.
        sides = new LinePainter[4];
        this.color = DrColor.BLACK;
        this.width = 1;

        for (int i = 0; i<4; i++)
            sides[i] = new LinePainter(this.getColor(), this.getWidth());

    }
    /** 
        Initializes a new instance of the RectBorderPainter
        class for the specified color and line width.
      
        @param color  Line color
        @param width  Line width
    */
    public RectBorderPainter(DrColor color, float width) {
        sides = new LinePainter[4];
        this.color = color;
        this.width = width;

        for (int i = 0; i<4; i++)
            sides[i] = new LinePainter(this.getColor(), this.getWidth());

    }

    /**
        Sets color and width of the line by the index of side

        @param side   Side index
        @param color  Line color
        @param width  Line width
    */
    public void setSide(int side, DrColor color, float width)
    {
        // The side must be a BorderSide constant from 0 to 3; any other index throws
        // ArrayIndexOutOfBoundsException. getColor and getWidth keep reporting the constructor
        // values after a side is replaced.
        LinePainter painter = new LinePainter(color, width);
        sides[side] = painter;    
    }

    /**
        Returns an array of nodes which represent a rectangle with defined colors in all sides.

        @param element  Area described by the rectangle

    */
    public ApsNode[] createNodes(BaseElement element)
    {
        GenericList<ApsNode> apsNodes = new GenericList<ApsNode>();

        // The sides are emitted in left, top, right, bottom order. The left side runs bottom to
        // top, the top runs left to right, the right runs top to bottom and the bottom runs right
        // to left, so the four lines form one continuous loop.
        Rectangle2 rect = new Rectangle2(element.getLocation().toPointF(), element.getSize().toSizeF());

        // A null side is skipped, so the result holds between zero and four groups, one per drawn
        // side.
        if (sides[BorderSide.LEFT] != null)
            apsNodes.addRange(sides[BorderSide.LEFT].createNodes(
                new PointF2(rect.getLeft(), rect.getBottom()),
                new PointF2(rect.getLeft(), rect.getTop())));

        if (sides[BorderSide.TOP] != null)
            apsNodes.addRange(sides[BorderSide.TOP].createNodes(
                new PointF2(rect.getLeft(), rect.getTop()),
                new PointF2(rect.getRight(), rect.getTop())));

        if (sides[BorderSide.RIGHT] != null)
            apsNodes.addRange(sides[BorderSide.RIGHT].createNodes(
                new PointF2(rect.getRight(), rect.getTop()),
                new PointF2(rect.getRight(), rect.getBottom())));

        if (sides[BorderSide.BOTTOM] != null)
            apsNodes.addRange(sides[BorderSide.BOTTOM].createNodes(
                new PointF2(rect.getRight(), rect.getBottom()),
                new PointF2(rect.getLeft(), rect.getBottom())));

        ApsNode[] computedSpans = new ApsNode[apsNodes.size()];
        apsNodes.toArray(computedSpans);

        return computedSpans;
    }
}
