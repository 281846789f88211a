/*
 * Turns outline operators into path segments for a CffFontContext's graphics state. Each helper
 * updates the unmapped current point and maps the resulting point or points through the state's
 * matrix. It then appends a segment holding the mapped coordinates to the text state's segment
 * list and returns it. closeSubpath depends on that list, closing back to the most recent
 * MoveSegment in it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

/*package*/ class PathBuilder {

    public static MoveSegment addRelativeMoveTo(CffFontContext context, double dx, double dy) {
        GraphicsState graphicsState = context.getGraphicsState().getGraphicsState();
        double dxIn = dx,dyIn=dy,x0 = 0,y0 = 0;
        // The current point stays in unmapped coordinates so that offsets add up. For example, at
        // (10,20) with dx=5 and dy=-3 it becomes (15,17) before being mapped.
        graphicsState.setCurrentPoint(new DoublePair(graphicsState.getCurrentPoint().getFirstValue() + dxIn, graphicsState.getCurrentPoint().getSecondValue() + dyIn));
        // These one-element arrays receive transform's output for x and y.
        double x[] = {0}, y[] = {0};
        graphicsState.getMatrix().transform(graphicsState.getCurrentPoint().getFirstValue(), graphicsState.getCurrentPoint().getSecondValue(), x, y);
                x0 = x[0];
        y0 = y[0];
        MoveSegment segment = new MoveSegment(x0, y0);
        graphicsState.getTextState().getSegments().add(segment);
        return segment;
    }

    public static LineSegment addLineTo(CffFontContext context, double dx, double dy) {
        GraphicsState graphicsState = context.getGraphicsState().getGraphicsState();
        double dxIn = dx,dyIn=dy,x0 = 0,y0 = 0;
        // Unlike the relative helpers, this takes dx and dy as an absolute point that replaces the
        // current point outright.
        graphicsState.setCurrentPoint(new DoublePair(dxIn, dyIn));
        double x[] = {0}, y[] = {0};
        graphicsState.getMatrix().transform(graphicsState.getCurrentPoint().getFirstValue(), graphicsState.getCurrentPoint().getSecondValue(), x, y);
          x0 = x[0];
        y0 = y[0];
        LineSegment segment = new LineSegment(x0, y0);
        graphicsState.getTextState().getSegments().add(segment);
        return segment;
    }


    public static LineSegment addRelativeLineTo(CffFontContext context, double dx, double dy) {
        GraphicsState graphicsState = context.getGraphicsState().getGraphicsState();
        double dxIn = dx,dyIn=dy,x0 = 0,y0 = 0;
        graphicsState.setCurrentPoint(new DoublePair(graphicsState.getCurrentPoint().getFirstValue() + dxIn, graphicsState.getCurrentPoint().getSecondValue() + dyIn));
        double x[] = {0}, y[] = {0};
        graphicsState.getMatrix().transform(graphicsState.getCurrentPoint().getFirstValue(), graphicsState.getCurrentPoint().getSecondValue(), x, y);
                   x0 = x[0];
        y0 = y[0];
        LineSegment segment = new LineSegment( x0, y0);
        graphicsState.getTextState().getSegments().add(segment);
        return segment;
    }

    public static AffineMatrix addRelativeCurveTo(CffFontContext context, double dx1, double dy1, double dx2, double dy2, double dx3, double dy3) {
        GraphicsState graphicsState = context.getGraphicsState().getGraphicsState();
        double cpX = graphicsState.getCurrentPoint().getFirstValue();
        double cpY = graphicsState.getCurrentPoint().getSecondValue();
        // Each control point is relative to the previous one, not to the start. From (0,0) with
        // offsets (1,0), (1,1) and (0,1), the points are (1,0), (2,1) and (2,2), and (2,2) becomes
        // the new current point.
        double dx1In = cpX + dx1;
        double dy1In = cpY + dy1;
        double dx2In = dx1In + dx2;
        double dy2In = dy1In + dy2;
        double dx3In = dx2In + dx3;
        double dy3In = dy2In + dy3;
        double x0=0, x1=0,x2=0 ,y1=0,y2=0,y0=0;
        graphicsState.setCurrentPoint(new DoublePair(dx3In, dy3In));
        double x1a[] = {0}, y1a[] = {0}, x2a[] = {0}, y2a[] = {0}, x3b[] = {0}, y3b[] = {0};
        graphicsState.getMatrix().transform(dx1In, dy1In, x1a, y1a);
        x0 = x1a[0];
        y0 = y1a[0];
        graphicsState.getMatrix().transform(dx2In, dy2In, x2a, y2a);
        x1 = x2a[0];
        y1 = y2a[0];
        graphicsState.getMatrix().transform(dx3In, dy3In, x3b, y3b);
        x2 = x3b[0];
        y2 = y3b[0];
        // The curve segment is an AffineMatrix whose six values are the three mapped points in
        // order.
        AffineMatrix segment = new AffineMatrix(x0, y0, x1, y1, x2, y2);
        graphicsState.getTextState().getSegments().add(segment);
        return segment;
    }

    static ClosePathSegment closeSubpath(CffFontContext context) {
        GraphicsState graphicsState = context.getGraphicsState().getGraphicsState();
        ClosePathSegment segment=null;
        // Scans backward so the newest MoveSegment wins. If the list holds none, nothing is
        // appended and null is returned.
        for (int i = graphicsState.getTextState().getSegments().size() - 1; i>=0; i--) {
            if (graphicsState.getTextState().getSegments().get_Item(i) instanceof MoveSegment) {
                MoveSegment move = (MoveSegment) graphicsState.getTextState().getSegments().get_Item(i);
                 // Reuses the move's stored coordinates, which are already mapped, and leaves the
                 // current point unchanged.
                 segment = new ClosePathSegment(move.getX(), move.getY());
                graphicsState.getTextState().getSegments().add(segment);
                break;
            }
        }
        return segment;
    }

}
