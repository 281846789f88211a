/*
 * Builds vector shapes that picture form fields (text boxes, check boxes, combo boxes, radio
 * buttons and labels). Each public draw method starts a fresh Shape3, adds a filled rectangle,
 * then text or glyph paths, then a stroked frame, and for boxed fields sets a border one unit
 * larger than the field. The shared context's state decides whether fills, frames and the outer
 * radio circle are drawn. When it is disabled, only text, arrows, check marks, inner radio dots
 * and the border remain. Rectangles are copied before each helper call because drawOutline
 * inflates its argument in place.
 */
package com.belvovio.viewer.internal.c.a.s.c.xamlbrush;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Arc;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polygon2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Rectangle2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Sector;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextBlock;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextStyle;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;

public class FormFieldPainter {
    /**
     * Only read, through getState().isEnabled(), by the frame helpers and drawRadioButton.
     */
    private CacheCounters context;
    private static final Color2 fillColor = Color2.White;
    private static final Color2 labelColor = Color2.WhiteSmoke;
    private static final Color2 strokeColor = Color2.DarkGray;
    private static final Color2 textColor = Color2.Black;

    public FormFieldPainter(CacheCounters context) {
        this.context = context;
    }

    /**
     * Wraps one closed rectangle geometry in a new path with no pen or fill; callers choose
     * whether it is stroked or filled.
     */
    private com.belvovio.viewer.internal.c.a.s.c.bezier.Path2 newPaintGroup(RectangleF2 bounds) {
        com.belvovio.viewer.internal.c.a.s.c.bezier.Path2 p = new com.belvovio.viewer.internal.c.a.s.c.bezier.Path2();
        PathGeometry2 pg = new PathGeometry2();
        pg.addRectangle(bounds.copy());
        pg.setClosed(true);
        p.addGeometry(pg);
        return p;
    }

    /**
     * Adds a dark-gray stroked rectangle, passing the StyledPen through setMatrix. Returns without
     * adding anything when the context state is disabled.
     */
    private void drawFrame(com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3 shape, RectangleF2 bounds) {
        if (!context.getState().isEnabled()) return;
        com.belvovio.viewer.internal.c.a.s.c.bezier.Path2 p = newPaintGroup(bounds.copy());
        p.setMatrix(new StyledPen(strokeColor));
        shape.add(p);
    }

    /**
     * Adds a rectangle filled with the given color. It is skipped under a disabled state just like
     * drawFrame, so disabled fields get no background.
     */
    private void drawColoredFrame(com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3 shape, RectangleF2 bounds, Color2 color) {
        if (!context.getState().isEnabled()) return;
        com.belvovio.viewer.internal.c.a.s.c.bezier.Path2 p = newPaintGroup(bounds.copy());
        p.setFill(new BrushHolder(color));
        shape.add(p);
    }

    /**
     * Filled triangle in a 4 by 4 box with its apex at (2, 4). Shifting by -2 on both axes centres
     * that box on the point: for point (100, 50) it spans x 98 to 102 and y 48 to 52.
     */
    private void drawDropArrow(com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3 shape, FloatPoint point) {
        com.belvovio.viewer.internal.c.a.s.c.bezier.Path2 p = new com.belvovio.viewer.internal.c.a.s.c.bezier.Path2(new StyledPen(textColor));
        p.setFill(new BrushHolder(textColor));
        PathGeometry2 pg = new PathGeometry2();
        pg.addLines(new FloatPoint[]{
                new FloatPoint(0.0f, 0.0f),
                new FloatPoint(4.0f, 0.0f),
                new FloatPoint(2.0f, 4.0f)
        });
        pg.setClosed(true);
        p.addGeometry(pg);
        p.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, point.getX() - 2.0f, point.getY() - 2.0f));
        shape.add(p);
    }

    /**
     * Open polyline (never closed, no fill) from (3, 5) down to (4, 8) and up to (9, 1), offset
     * from the point; it fits inside a 10 by 10 box.
     */
    private void drawCheckMark(com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3 shape, FloatPoint point) {
        com.belvovio.viewer.internal.c.a.s.c.bezier.Path2 p = new com.belvovio.viewer.internal.c.a.s.c.bezier.Path2(new StyledPen(textColor));
        PathGeometry2 pg = new PathGeometry2();
        pg.addLines(new FloatPoint[]{
                new FloatPoint(3.0f, 5.0f),
                new FloatPoint(4.0f, 8.0f),
                new FloatPoint(9.0f, 1.0f)
        });
        p.addGeometry(pg);
        p.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, point.getX(), point.getY()));
        shape.add(p);
    }

    /**
     * Grows the passed rectangle by one unit on every side before using it, so callers hand in a
     * copy to keep their own rectangle unchanged.
     */
    private void drawOutline(com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3 shape, RectangleF2 bounds) {
        bounds.inflate(1, 1);
        shape.setBorder(newPaintGroup(bounds.copy()));
    }

    /**
     * Circle centred at the origin and then translated to (cx, cy). The pen is fixed at dark gray,
     * width 0.7, and brush only sets the fill.
     */
    private static void drawCircle(float cx, float cy, float r, com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3 shape, StrokeBase brush) {
        com.belvovio.viewer.internal.c.a.s.c.bezier.Path2 circle = new com.belvovio.viewer.internal.c.a.s.c.bezier.Path2(new StyledPen(strokeColor, 0.7f));
        circle.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, cx, cy));
        PathGeometry2 circlePg = new PathGeometry2();
        circlePg.setClosed(true);
        circle.addGeometry(circlePg);

        // control point distance for approximating a quarter circle with a cubic curve
        float k = 0.55228f * r;
        // x2, y2 carry the previous end point, so each quarter starts where the last one stopped.
        // The path runs (0, r), (r, 0), (0, -r), (-r, 0) and back to (0, r).
        float x0, y0, x1, y1, x2, y2;

        x0 = 0;
        y0 = (float) 0 + r;
        x1 = x0 + r;
        y1 = (float) 0;
        // Each Polygon2 takes a start point, two control points and an end point.
        circlePg.addSegment(new Polygon2(new FloatPoint(x0, y0), new FloatPoint(x0 + k, y0), new FloatPoint(x1, y1 + k), new FloatPoint(x1, y1)));

        x2 = x1;
        y2 = y1;
        x1 = 0;
        y1 = (float) 0 - r;
        circlePg.addSegment(new Polygon2(new FloatPoint(x2, y2), new FloatPoint(x2, y2 - k), new FloatPoint(x1 + k, y1), new FloatPoint(x1, y1)));

        x2 = x1;
        y2 = y1;
        x1 = (float) 0 - r;
        y1 = 0;
        circlePg.addSegment(new Polygon2(new FloatPoint(x2, y2), new FloatPoint(x2 - k, y2), new FloatPoint(x1, y1 - k), new FloatPoint(x1, y1)));

        x2 = x1;
        y2 = y1;
        x1 = 0;
        y1 = (float) 0 + r;
        circlePg.addSegment(new Polygon2(new FloatPoint(x2, y2), new FloatPoint(x2, y2 + k), new FloatPoint(x1 - k, y1), new FloatPoint(x1, y1)));
        circle.setFill(brush);
        shape.add(circle);
    }

    public com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3 drawTextBox(TextStyle textBox) {
        Shape3 shape = new Shape3();
        RectangleF2 rect = textBox.getBounds().copy();
        // Grows the box by 2 vertically; the fill, frame and border all use this larger rectangle.
        rect.inflate(0, 2);
        drawColoredFrame(shape, rect.copy(), fillColor);
        if (!StringUtil.isEmpty(textBox.getText())) {
            if (textBox.isMultiline()) {
                // Splits on carriage return, line feed and the paragraph separator character.
                String[] split = StringUtil.split(textBox.getText(), '\r', '\n', (char)0x2029);
                float dist = textBox.getFont().getAscent()
                        + textBox.getFont().getDescent();
                // A positive getRotation value is used as the line step. Otherwise the step is
                // font height plus one: ascent 8 and descent 2 give 11.
                float movement = textBox.getRotation() > 0 ? textBox.getRotation() : dist + 1;
                int i = 0;
                for (String line : split) {
                    TextElement2 txt = new TextElement2(textBox.getFont(), textColor, textColor, new FloatPoint(0, 0), line, rect.getSize().duplicate(), 0f);
                    txt.setTransform(new Matrix2(1, 0, 0, 1, rect.getLocation().getX() + 1,
                            rect.getLocation().getY() + movement * ++i - textBox.getFont().getDescent()));
                    shape.add(txt);
                }
            } else {
                float dist = textBox.getFont().getAscent()
                        + textBox.getFont().getDescent();
                TextElement2 txt = new TextElement2(textBox.getFont(), textColor, textColor, new FloatPoint(0, 0), textBox.getText(), rect.getSize().duplicate(), 0f);
                // Single line: y is top + margin height / 2 + (ascent + descent) / 2. A margin
                // height of 10 with ascent 8 and descent 2 gives top + 10.
                txt.setTransform(new Matrix2(1, 0, 0, 1, rect.getLocation().getX() + 1,
                        rect.getLocation().getY() + textBox.getMargin().getHeight() / 2 + dist / 2));
                shape.add(txt);
            }
        }

        // The frame is added after the text, so it follows the text in the shape's order.
        drawFrame(shape, rect.copy());
        drawOutline(shape, rect.copy());
        return shape;
    }

    public com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3 drawCheckBox(Arc checkBox) {
        Shape3 shape = new Shape3();
        // The box is always 10 by 10 at the offset, yet the mark below is placed from getBounds'
        // top-left corner.
        RectangleF2 rect = new RectangleF2(checkBox.getOffset().copy(), new SizeF2(10, 10));
        drawColoredFrame(shape, rect.copy(), fillColor);
        drawFrame(shape, rect.copy());
        if (checkBox.isChecked()) {
            RectangleF2 r = checkBox.getBounds().copy();
            drawCheckMark(shape, new FloatPoint(r.getX(), r.getY()));
        }
        return shape;
    }

    public com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3 drawComboBox(TextBlock comboBox) {
        Shape3 shape = new Shape3();
        RectangleF2 rect = comboBox.getBounds().copy();
        rect.inflate(0, 2);
        drawColoredFrame(shape, rect.copy(), fillColor);
        // getCount serves as the selected item index. Text is drawn only for values 0 to size - 1;
        // -1 or a too-large value leaves the box empty.
        if (comboBox.getCount() > -1 && comboBox.getCount() < comboBox.getItems().size()) {
            TextElement2 txt = new TextElement2(comboBox.getFont(), textColor, textColor, new FloatPoint(0, 0), (String) comboBox.getItems().get_Item(comboBox.getCount()), rect.getSize().duplicate(), 0f);
            txt.setTransform(new Matrix2(1, 0, 0, 1, rect.getLocation().getX() + 1,
                    rect.getLocation().getY() + comboBox.getSize().getHeight() / 2 + (comboBox.getFont().getAscent() + comboBox.getFont().getDescent()) / 2));
            shape.add(txt);
        }

        drawFrame(shape, rect.copy());
        // Arrow centred 8 units left of the right edge and at mid height. For x 0 and width 100 it
        // spans x 90 to 94.
        drawDropArrow(shape, new FloatPoint(rect.getRight() - 8, rect.getY() + rect.getHeight() / 2));
        drawOutline(shape, rect.copy());
        return shape;
    }

    public com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3 drawRadioButton(Sector radioButton) {
        Shape3 shape = new Shape3();
        final float radius = 3.5f;

        if (context.getState().isEnabled()) {
            // Adding 5 centres both circles in a 10 by 10 cell at the offset; the outer circle has
            // radius 3.5 with a white fill.
            drawCircle(radioButton.getOffset().getX() + 5, radioButton.getOffset().getY() + 5, radius, shape, new BrushHolder(fillColor));
        }
        if (radioButton.isChecked()) {
            final float innerRadius = 1.5f;
            // The inner dot is drawn whenever the button is checked, even when the outer circle is
            // skipped.
            drawCircle(radioButton.getOffset().getX() + 5, radioButton.getOffset().getY() + 5, innerRadius, shape, new BrushHolder(textColor));
        }
        return shape;
    }

    public Shape3 drawLabel(Rectangle2 label) {
        Shape3 shape = new Shape3();
        RectangleF2 rect = label.getBounds().copy();
        drawColoredFrame(shape, rect.copy(), labelColor);
        if (!StringUtil.isEmpty(label.getText())) {
            TextElement2 txt = new TextElement2(label.getFont(),
                    textColor, textColor, new FloatPoint(0, 0), label.getText(), rect.getSize().duplicate(), 0f);
            // align text in the center
            SizeF2 sz = label.getFont().measureText(label.getText()).getSize();
            FloatPoint txtCenter = new FloatPoint((sz.getWidth()) / 2, (sz.getHeight()) / 2);
            FloatPoint labelCenter = new FloatPoint((label.getSize().getWidth()) / 2, (label.getSize().getHeight()) / 2);

            // x = left + labelWidth / 2 - textWidth / 2, and y adds half the text height. A 100 by
            // 20 label with 40 by 10 text gives an offset of (30, 15).
            txt.setTransform(new Matrix2(1, 0, 0, 1, rect.getLocation().getX() + labelCenter.getX() - txtCenter.getX(),
                    rect.getLocation().getY() + labelCenter.getY() + txtCenter.getY()));
            shape.add(txt);
        }

        drawFrame(shape, rect.copy());
        drawOutline(shape, rect.copy());
        return shape;
    }
}
