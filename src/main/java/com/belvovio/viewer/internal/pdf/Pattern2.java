package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class Pattern2 extends ElementContainer {
    /**
     * The use and usehref attributes default to empty strings.
     */
    public Pattern2() {
        TextRenderer.createObjectAttribute(this, "type", TypeHelper.box(TextStyleElement2.HatchStyle.crossHatch));
        TextRenderer.createStringAttribute(this, "use", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    public TextStyleElement2.HatchStyle getType() {
        return ((TextStyleElement2.HatchStyle) getProperty("type").getValue());
    }

    @Override
    ContentElement2 newElement() {
        return new Pattern2();
    }

    static String getElementName12() {
        return "pattern";
    }

    @Override
    String getElementName() {
        return getElementName12();
    }

    @Override
    String[] getChildNames() {
        return new String[]
                {
                        ColorElement.getName68(),
                        Extras.getName82(),
                };
    }

    /**
     * The path is added to the canvas before its figures are added. Type value 0 draws horizontal
     * and vertical lines, 1 draws both diagonals, 2 draws only left diagonals, 3 draws only right
     * diagonals, 4 draws vertical lines and 5 draws horizontal lines. Any other value draws
     * nothing.
     */
    void paint(Canvas2 canvas, PointF2 point, SizeF2 size, Path2 path) {
        Path2 path2 = new Path2();

        DrColor color = DrColor.BLACK;
        ColorElement colorEl = TypeHelper.castTo(getChildByName(ColorElement.getName68()), ColorElement.class);
        if (colorEl != null)
            color = colorEl.toColor();

        path2.setPen(new Pen(color));
        path2.getPen().setWidth(0.75f);
        canvas.addNode(path2);

        switch (getType().getValue()) {
            case 0:
                drawHorizontalLines(point.toPointF(), size.toSizeF(), path2);
                drawVerticalLines(point.toPointF(), size.toSizeF(), path2);
                break;

            case 1:
                drawDiagonalLeft(point.toPointF(), size.toSizeF(), path2);
                drawDiagonalRight(point.toPointF(), size.toSizeF(), path2);
                break;
            case 2:
                drawDiagonalLeft(point.toPointF(), size.toSizeF(), path2);
                break;
            case 3:
                drawDiagonalRight(point.toPointF(), size.toSizeF(), path2);
                break;
            case 4:
                drawVerticalLines(point.toPointF(), size.toSizeF(), path2);
                break;
            case 5:
                drawHorizontalLines(point.toPointF(), size.toSizeF(), path2);
                break;
            default:
                break;
        }
    }

    /**
     * Draws 45-degree lines rising from the left or bottom edges. Offsets run 5, 15 and so on up
     * to the box diagonal, and lineLength is offset / cos45. Each end is clipped to the box. For a
     * 100 by 50 box, offset 5 gives lineLength 7.07, running from (x, y+42.93) to (x+7.07, y+50).
     * Offset 45 gives lineLength 63.64, which exceeds the height, so the line runs from (x+13.64,
     * y) to (x+63.64, y+50).
     */
    private static void drawDiagonalLeft(PointF2 point, SizeF2 size, Path2 path2) {
        float diagonalLength = (float) MathHelper.sqrt(MathHelper.pow(size.getWidth(), 2) + MathHelper.pow(size.getHeight(), 2));
        float step = 10;
        float cosValue = 0.7071f; //cos(45);

        for (int offset = 5; offset < diagonalLength; offset += step) {
            PathFigure2 figure = new PathFigure2();
            path2.addNode(figure);

            PointF2 startP = new PointF2();
            PointF2 endP = new PointF2();

            float lineLength = offset / cosValue;
            if (lineLength > size.getWidth())
                endP = new PointF2(point.getX() + size.getWidth(), point.getY() + size.getHeight() - lineLength + size.getWidth());
            else
                endP = new PointF2(point.getX() + lineLength, point.getY() + size.getHeight());

            if (lineLength > size.getHeight())
                startP = new PointF2(point.getX() + lineLength - size.getHeight(), point.getY());
            else
                startP = new PointF2(point.getX(), point.getY() + size.getHeight() - lineLength);

            figure.addLine(startP.toPointF(), endP.toPointF());
        }
    }

    /**
     * Mirror of drawDiagonalLeft, with lines running from the left or bottom edge up to the top or
     * right edge. For example, offset 5 runs from (x, y+7.07) to (x+7.07, y).
     */
    private static void drawDiagonalRight(PointF2 point, SizeF2 size, Path2 path2) {
        float diagonalLength = (float) MathHelper.sqrt(MathHelper.pow(size.getWidth(), 2) + MathHelper.pow(size.getHeight(), 2));
        float step = 10;
        float cosValue = 0.7071f; //cos(45);

        for (int offset = 5; offset < diagonalLength; offset += step) {
            PathFigure2 figure = new PathFigure2();
            path2.addNode(figure);

            PointF2 startP = new PointF2();
            PointF2 endP = new PointF2();

            float lineLength = offset / cosValue;
            if (lineLength > size.getWidth())
                endP = new PointF2(point.getX() + size.getWidth(), point.getY() + lineLength - size.getWidth());
            else
                endP = new PointF2(point.getX() + lineLength, point.getY());

            if (lineLength > size.getHeight())
                startP = new PointF2(point.getX() + lineLength - size.getHeight(), point.getY() + size.getHeight());
            else
                startP = new PointF2(point.getX(), point.getY() + lineLength);

            figure.addLine(startP.toPointF(), endP.toPointF());
        }
    }

    /**
     * Lines sit at x offsets 5, 15 and so on while they stay below the width, so a width of 30
     * gives lines at 5, 15 and 25. A width of 5 or less draws none.
     */
    private static void drawVerticalLines(PointF2 point, SizeF2 size, Path2 path2) {
        float step = 10;
        for (int offset = 5; offset < size.getWidth(); offset += step) {
            PathFigure2 figure = new PathFigure2();
            path2.addNode(figure);
            figure.addLine(new PointF2(point.getX() + offset, point.getY()),
                    new PointF2(point.getX() + offset, point.getY() + size.getHeight()));
        }
    }

    /**
     * Same spacing as drawVerticalLines but measured along the height, with each line spanning the
     * full width.
     */
    private static void drawHorizontalLines(PointF2 point, SizeF2 size, Path2 path2) {
        float step = 10;
        for (int offset = 5; offset < size.getHeight(); offset += step) {
            PathFigure2 figure = new PathFigure2();
            path2.addNode(figure);
            figure.addLine(new PointF2(point.getX(), point.getY() + offset),
                    new PointF2(point.getX() + size.getWidth(), point.getY() + offset));
        }
    }
}
