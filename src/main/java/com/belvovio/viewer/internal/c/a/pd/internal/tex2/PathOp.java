/*
 * Builds one path in two forms at once: as GraphicsPath geometry and as text in PDF content-stream
 * syntax, with "m", "l", "c" and "h" per segment. Calls must start with moveTo, because lineTo and
 * curveTo extend from currentPoint, which is EMPTY until then. setOperator comes last: it picks
 * one of the OPERATORS, may close the last figure, and sets paint and paintable from the
 * operator's position. write emits the collected text followed by that operator.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class PathOp extends MathPrimitive {
    private int paint;
    private String operator;
    /**
     * Starts true; once an operator has cleared it, only setPaintable makes it true again.
     */
    private boolean paintable = true;

    private com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath path = new com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath();
    /**
     * Holds the segment text, and every segment appends a trailing space.
     */
    private StringBuilder content = new StringBuilder();
    private com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint startPoint = com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint.EMPTY;
    private com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint currentPoint = com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint.EMPTY;

    int getPaint() {
        return paint;
    }

    void setPaint(int Value) {
        this.paint = Value;
    }

    boolean isPaintable() {
        return paintable;
    }

    void setPaintable(boolean value) {
        this.paintable = value;
    }

    void setOperator(String Value) {
        this.operator = Value;
        // For an operator such as "s" this closes the figure in the geometry only; the text gets
        // no "h" for it.
        closeFigureIfNeeded(operator);
        updatePaint(operator);
        updatePaintable(operator);
    }

    private void closeFigureIfNeeded(String val) {
        // Positions 1, 3, 5, 10 and 11 are "s", "b", "b*", "W" and "W*".
        switch (OPERATORS.indexOf(val)) {
            case 1:
            case 3:
            case 5:
            case 10:
            case 11:
                path.closeLastFigure();
                break;
        }
    }

    private void updatePaint(String val) {
        // Stroking operators give 2 (STROKE). Fill-and-stroke operators give 3, the FILL and
        // STROKE bits combined. "F", "f", "F*" and "f*" give 1 (FILL). Any other operator keeps the
        // previous value.
        switch (OPERATORS.indexOf(val)) {
            case 0:
            case 1:
                paint = 2;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                paint = 3;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                paint = 1;
                break;
        }
    }

    private void updatePaintable(String val) {
        // "B", "b", "F", "f" and "W" clear paintable; the starred variants and the stroke
        // operators leave it as it was.
        switch (OPERATORS.indexOf(val)) {
            case 2:
            case 3:
            case 6:
            case 7:
            case 10:
                paintable = false;
                break;
        }
    }

    com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath getPath() {
        return path;
    }

    // Coordinates are 16.16 fixed-point values.
    void moveTo(com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint p) {
        // Each moveTo starts a new figure in the geometry; a point (65536, 131072) adds the
        // formatted values of 1 and 2 followed by " m ".
        path.markFigureStart();
        startPoint = p;
        currentPoint = startPoint;
        content.append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format(startPoint.getX() / 65536.0f)).append(' ').append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format(startPoint.getY() / 65536.0f)).append(" m ");
    }

    void lineTo(com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint p) {
        // The line starts at currentPoint, so a preceding moveTo sets its origin.
        path.addLine(currentPoint, p);
        currentPoint = p;
        content.append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format(currentPoint.getX() / 65536.0f)).append(' ').append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format(currentPoint.getY() / 65536.0f)).append(" l ");
    }

    void curveTo(com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint p1, com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint p2, com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint p3) {
        // p1 and p2 are control points; p3 ends the curve and becomes the next start.
        path.addBezier(currentPoint, p1, p2, p3);
        currentPoint = p3;
        content.append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format(p1.getX() / 65536.0f)).append(' ').append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format(p1.getY() / 65536.0f)).append(' ').append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format(p2.getX() / 65536.0f)).append(' ').append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format(p2.getY() / 65536.0f)).append(' ').append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format(p3.getX() / 65536.0f)).append(' ').append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format(p3.getY() / 65536.0f)).append(" c ");
    }

    void closePath() {
        path.closeLastFigure();
        content.append("h ");
    }

    @Override
    void write(NodeVisitor visitor, boolean envelope) {
        // Commas in the text become points, and the operator is appended without conversion.
        visitor.write(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.trim(content.toString(), new char[0]).replace(',', '.') +
                ' ' + operator);
    }

    /**
     * The switches use positions in this list, from 0 for "S" to 11 for "W*", so reordering or
     * inserting names changes their behavior.
     */
    private static final com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex OPERATORS = new com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex("S", "s", "B", "b", "B*", "b*", "F", "f", "F*", "f*", "W", "W*");

    /**
     * Named values for paint, which starts at NONE and stays there until an operator in positions
     * 0 to 9 is set.
     */
    @com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumAttribute
    static final class PaintMode extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase {
        private PaintMode() {
        }

        public static final int NONE = 0;
        public static final int FILL = 1;
        public static final int STROKE = 2;

        static {
            register(new EnumBuilder(PaintMode.class, Integer.class) {
                {
                    add("None", NONE);
                    add("Fill", FILL);
                    add("Stroke", STROKE);
                }
            });
        }
    }
}
