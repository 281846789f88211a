/*
 * Places a connector's two ends on the shapes it joins and rebuilds its geometry. For each
 * attached shape, the connection point comes from the page's Connect record when that record names
 * a Connections cell. Otherwise SparklineGroupCollection.getConnectionSide picks a side, and a
 * point on that side is reused or added. The point is moved into the connector's coordinates
 * through parent offsets and the shape's rotation, then written to BeginX/BeginY or EndX/EndY.
 * Transform, controls and geometry are inherited in a ShapeUpdateContext, and a multi-row geometry
 * goes to ConnectorRouter.route, otherwise a straight MoveTo/LineTo path is built.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.ported.system.IntFormatter;
import com.belvovio.viewer.internal.visio.ported.system.MessageFormatter;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.pdf.objects3.AngleUtil;
import com.belvovio.viewer.internal.pdf.objects3.Matrix2;

import java.util.Iterator;

class ConnectorRouter2 {

    /**
     * Side codes are those of findConnectionSide and start at 4, which is kept for a null shape,
     * whose end cells are left untouched. The master branch reads beginShape, endShape and the
     * Connects found for both, and the transform step reads the connector's master shape, so these
     * must be present on that path.
     */
    public static void routeConnector(Shape beginShape, Shape endShape, Shape connector, Page2 page) throws Exception {
        int beginSide = 4;
        int endSide = 4;
        Connection beginConnection = null;
        Connection endConnection = null;
        if (beginShape != null) {
            // A Connect naming a Connections cell wins, and its side is then derived from where
            // that point sits among the shape's points.
            beginConnection = findConnectByCell(beginShape, connector, page);
            if (beginConnection != null) {
                beginSide = findConnectionSide(beginShape, beginConnection);
            } else {
                // Without such a Connect, the side is chosen against the other shape, or against
                // the connector itself when the other end is free.
                beginSide = SparklineGroupCollection.getConnectionSide(beginShape, endShape != null ? endShape : connector);
                // A point already at that side's position is reused, and a new row is added only
                // when none matches.
                beginConnection = findOrCreateConnection(beginShape, beginSide);
            }
        }

        if (endShape != null) {
            endConnection = findConnectByCell(endShape, connector, page);
            if (endConnection != null) {
                endSide = findConnectionSide(endShape, endConnection);
            } else {
                endSide = SparklineGroupCollection.getConnectionSide(endShape, beginShape != null ? beginShape : connector);
                endConnection = findOrCreateConnection(endShape, endSide);
            }
        }

        if (beginShape != null) {
            // The computed point includes ancestor offsets only when the connector is top-level,
            // as decided in computeConnectorPoint.
            Coordinate2D beginPoint = computeConnectorPoint(beginShape, connector, beginConnection);
            connector.getXForm1D().getBeginX().setValue(beginPoint.getX());
            connector.getXForm1D().getBeginY().setValue(beginPoint.getY());
        }

        if (endShape != null) {
            Coordinate2D endPoint = computeConnectorPoint(endShape, connector, endConnection);
            connector.getXForm1D().getEndX().setValue(endPoint.getX());
            connector.getXForm1D().getEndY().setValue(endPoint.getY());
        }

        ShapeUpdateContext context = new ShapeUpdateContext(connector);
        FormulaEvaluator evaluator = new FormulaEvaluator(context);
        // Copies the master's transform cells onto the connector before the first recalculation.
        ShapeInheritor.inheritXForm(connector, context);
        if (connector.getMaster() != null) {
            Connect beginConnect = findConnect(beginShape, connector, page);
            Connect endConnect = findConnect(endShape, connector, page);
            // Each end is tied to the connected shape's X and Y cells named by the Connect's
            // ToCell; buildParFormula derives the Y cell name from the X one.
            connector.getXForm1D().getBeginX().getFormula()
                    .setExpression(buildParFormula(beginShape.getID(), beginConnect.getToCell()));
            connector.getXForm1D().getBeginY().getFormula()
                    .setExpression(buildParFormula(beginShape.getID(), beginConnect.getToCell()));
            connector.getXForm1D().getEndX().getFormula()
                    .setExpression(buildParFormula(endShape.getID(), endConnect.getToCell()));
            connector.getXForm1D().getEndY().getFormula()
                    .setExpression(buildParFormula(endShape.getID(), endConnect.getToCell()));
        }

        context.recalculate(connector);
        // Controls are inherited between two recalculations, so they are evaluated against the
        // transform and ends set above.
        ShapeInheritor.inheritControls(connector, context);
        context.recalculate(connector);

        // Each transform cell is re-evaluated from the master shape's formula in the connector's
        // context, with the connector's current value passed as the second argument.
        connector.getXForm().getPinX().setValue(evaluator.evaluateNumber(
                connector.getMasterShape().getXForm().getPinX().getFormula(), connector.getXForm().getPinX().getValue()));
        connector.getXForm().getPinY().setValue(evaluator.evaluateNumber(
                connector.getMasterShape().getXForm().getPinY().getFormula(), connector.getXForm().getPinY().getValue()));
        connector.getXForm().getWidth().setValue(evaluator.evaluateNumber(
                connector.getMasterShape().getXForm().getWidth().getFormula(), connector.getXForm().getWidth().getValue()));
        connector.getXForm().getHeight().setValue(evaluator.evaluateNumber(
                connector.getMasterShape().getXForm().getHeight().getFormula(), connector.getXForm().getHeight().getValue()));
        connector.getXForm().getLocPinX().setValue(evaluator.evaluateNumber(
                connector.getMasterShape().getXForm().getLocPinX().getFormula(), connector.getXForm().getLocPinX().getValue()));
        connector.getXForm().getLocPinY().setValue(evaluator.evaluateNumber(
                connector.getMasterShape().getXForm().getLocPinY().getFormula(), connector.getXForm().getLocPinY().getValue()));
        // Angle is reset to 0 whatever the master holds.
        connector.getXForm().getAngle().setValue(0.0);

        ShapeInheritor.inheritGeoms(connector, context, true);
        // More than two rows in the first inherited geometry sends the connector to
        // ConnectorRouter.route with both side codes. A lone MoveTo/LineTo pair or an empty
        // geometry list gets a straight line instead.
        if (connector.getGeoms().getCount() > 0 && connector.getGeoms().getGeometry(0).getCoordinates().getCount() > 2) {
            context.recalculate(connector);
            ConnectorRouter.route(connector, beginSide, endSide, context, page, beginShape, endShape);
        } else {
            buildStraightGeometry(connector);
        }

    }

    /**
     * Resolves the ends exactly as routeConnector does, but does not re-evaluate master transform
     * formulas or write PAR formulas. A connector whose merged geometry has spline rows, or more
     * than four rows, keeps the master geometry instead of being routed.
     */
    public static void routeConnectorFallback(Shape beginShape, Shape endShape, Shape connector, Page2 page) throws Exception {
        int beginSide = 4;
        int endSide = 4;
        Connection beginConnection = null;
        Connection endConnection = null;
        if (beginShape != null) {
            beginConnection = findConnectByCell(beginShape, connector, page);
            if (beginConnection != null) {
                beginSide = findConnectionSide(beginShape, beginConnection);
            } else {
                beginSide = SparklineGroupCollection.getConnectionSide(beginShape, endShape != null ? endShape : connector);
                beginConnection = findOrCreateConnection(beginShape, beginSide);
            }
        }

        if (endShape != null) {
            endConnection = findConnectByCell(endShape, connector, page);
            if (endConnection != null) {
                endSide = findConnectionSide(endShape, endConnection);
            } else {
                endSide = SparklineGroupCollection.getConnectionSide(endShape, beginShape != null ? beginShape : connector);
                endConnection = findOrCreateConnection(endShape, endSide);
            }
        }

        if (beginShape != null) {
            Coordinate2D beginPoint = computeConnectorPoint(beginShape, connector, beginConnection);
            connector.getXForm1D().getBeginX().setValue(beginPoint.getX());
            connector.getXForm1D().getBeginY().setValue(beginPoint.getY());
        }

        if (endShape != null) {
            Coordinate2D endPoint = computeConnectorPoint(endShape, connector, endConnection);
            connector.getXForm1D().getEndX().setValue(endPoint.getX());
            connector.getXForm1D().getEndY().setValue(endPoint.getY());
        }
        ShapeUpdateContext shapeUpdateContext = new ShapeUpdateContext(connector);
        ShapeInheritor.inheritXForm(connector, shapeUpdateContext);
        shapeUpdateContext.recalculate(connector);
        ShapeInheritor.inheritControls(connector, shapeUpdateContext);
        shapeUpdateContext.recalculate(connector);

        if (!hasSplineSegments(connector)) {
            // Bounds come from the endpoints first. The row check that follows reads the first
            // geometry directly, so the connector must already have one.
            updateConnectorBounds(connector);
            if (connector.getGeoms().getGeometry(0).getCoordinates().getCount() > 2) {
                shapeUpdateContext.recalculate(connector);
                ConnectorRouter.route(connector, beginSide, endSide, shapeUpdateContext, page, beginShape, endShape);
            } else {
                buildStraightGeometry(connector);
            }
        } else {
            // Existing rows are cleared so that re-inheriting leaves only the master's geometry on
            // the connector.
            connector.getGeoms().clear();
            ShapeInheritor.inheritGeoms(connector, shapeUpdateContext, true);
        }
    }

    /**
     * Only 1-D shapes with a master are tested, using the geometry merged from shape and master. A
     * spline start entry, or more than four rows in the first geometry, counts as true.
     */
    private static boolean hasSplineSegments(Shape shape) throws Exception {
        if (shape.getOneD() && shape.getMasterShape() != null) {
            GeometryCollection geometries = ShapeMerger.mergeGeometry(shape);
            return geometries.getCount() > 0
                    && (geometries.getGeometry(0).getCoordinates().getSplineStartCol().getCount() > 0
                    || geometries.getGeometry(0).getCoordinates().getCount() > 4);
        } else {
            return false;
        }
    }

    /**
     * Width and height are signed end minus begin, the pin is the midpoint and LocPin is half the
     * size. Begin (1,2) and end (5,4) give width 4, height 2, pin (3,3) and LocPin (2,1).
     */
    private static void updateConnectorBounds(Shape shape) {
        shape.getXForm().getWidth().setValue(shape.getXForm1D().getEndX().getValue() - shape.getXForm1D().getBeginX().getValue());
        shape.getXForm().getHeight().setValue(shape.getXForm1D().getEndY().getValue() - shape.getXForm1D().getBeginY().getValue());
        shape.getXForm().getPinX()
                .setValue((shape.getXForm1D().getBeginX().getValue() + shape.getXForm1D().getEndX().getValue()) / 2.0);
        shape.getXForm().getPinY()
                .setValue((shape.getXForm1D().getBeginY().getValue() + shape.getXForm1D().getEndY().getValue()) / 2.0);
        shape.getXForm().getLocPinX().setValue(shape.getXForm().getWidth().getValue() / 2.0);
        shape.getXForm().getLocPinY().setValue(shape.getXForm().getHeight().getValue() / 2.0);
    }

    /**
     * Replaces all geometry with one path from the local origin to the end point measured from the
     * begin point. Width, height and LocPin follow that vector, so they turn negative when the end
     * lies left of or below the begin. The geometry IX is the index add returns, while each row's
     * IX is that index plus one.
     */
    static void buildStraightGeometry(Shape shape) {
        shape.getGeoms().clear();
        Geometry2 geometry = new Geometry2();
        geometry.setIX(shape.getGeoms().add(geometry));
        MoveTo moveTo = new MoveTo();
        moveTo.getX().setValue(0.0);
        moveTo.getY().setValue(0.0);
        moveTo.setIX(shape.getGeoms().getGeometry(0).getCoordinates().add(moveTo) + 1);
        LineTo lineTo = new LineTo();
        lineTo.getX().setValue(shape.getXForm1D().getEndX().getValue() - shape.getXForm1D().getBeginX().getValue());
        lineTo.getY().setValue(shape.getXForm1D().getEndY().getValue() - shape.getXForm1D().getBeginY().getValue());
        lineTo.setIX(shape.getGeoms().getGeometry(0).getCoordinates().add(lineTo) + 1);
        shape.getXForm().getWidth().setValue(lineTo.getX().getValue());
        shape.getXForm().getHeight().setValue(lineTo.getY().getValue());
        shape.getXForm().getLocPinX().setValue(lineTo.getX().getValue() / 2.0);
        shape.getXForm().getLocPinY().setValue(lineTo.getY().getValue() / 2.0);
        if (shape.getMasterShape() != null) {
            // pad with deleted rows so the row count matches the master geometry
            for (int i = 2; i < shape.getMasterShape().getGeoms().getGeometry(0).getCoordinates().getCount(); ++i) {
                LineTo deletedRow = new LineTo();
                deletedRow.setDel(2);
                deletedRow.setIX(shape.getGeoms().getGeometry(0).getCoordinates().add(deletedRow) + 1);
            }
        }

    }

    /**
     * Replaces all geometry with a four-row path: the origin, then TextPinX at minus one tenth of
     * LocPinX, then TextPinX at full height, then across to the top-right corner (Width, Height).
     */
    static void buildTextGeometry(Shape shape) {
        shape.getGeoms().clear();
        Geometry2 geometry = new Geometry2();
        geometry.setIX(shape.getGeoms().add(geometry));
        MoveTo moveTo = new MoveTo();
        moveTo.getX().setValue(0.0);
        moveTo.getY().setValue(0.0);
        moveTo.setIX(shape.getGeoms().getGeometry(0).getCoordinates().add(moveTo) + 1);
        LineTo lineTo = new LineTo();
        lineTo.getX().setValue(shape.getTextXForm().getTextPinX().getValue());
        lineTo.getY().setValue(-shape.getXForm().getLocPinX().getValue() / 10.0);
        lineTo.setIX(shape.getGeoms().getGeometry(0).getCoordinates().add(lineTo) + 1);
        lineTo = new LineTo();
        lineTo.getX().setValue(shape.getTextXForm().getTextPinX().getValue());
        lineTo.getY().setValue(shape.getXForm().getHeight().getValue());
        lineTo.setIX(shape.getGeoms().getGeometry(0).getCoordinates().add(lineTo) + 1);
        lineTo = new LineTo();
        lineTo.getX().setValue(shape.getXForm().getWidth().getValue());
        lineTo.getY().setValue(shape.getXForm().getHeight().getValue());
        lineTo.setIX(shape.getGeoms().getGeometry(0).getCoordinates().add(lineTo) + 1);
    }

    /**
     * Replaces all geometry with one NURBSTo from the left middle to the right middle of the box,
     * with A=0, B=1, C=0 and D=1.
     */
    static void buildArcGeometry(Shape shape) {
        shape.getGeoms().clear();
        Geometry2 geometry = new Geometry2();
        geometry.setIX(shape.getGeoms().add(geometry));
        MoveTo moveTo = new MoveTo();
        moveTo.getX().setValue(0.0);
        moveTo.getY().setValue(shape.getXForm().getHeight().getValue() * 0.5);
        moveTo.setIX(shape.getGeoms().getGeometry(0).getCoordinates().add(moveTo) + 1);
        NURBSTo nurbsTo = new NURBSTo();
        nurbsTo.getX().setValue(shape.getXForm().getWidth().getValue());
        nurbsTo.getY().setValue(shape.getXForm().getHeight().getValue() * 0.5);
        nurbsTo.getA().setValue(0.0);
        nurbsTo.getB().setValue(1.0);
        nurbsTo.getC().setValue(0.0);
        nurbsTo.getD().setValue(1.0);
        nurbsTo.setIX(shape.getGeoms().getGeometry(0).getCoordinates().add(nurbsTo) + 1);
        // The Del flag is set on rows from the third onward in the master shape's first geometry,
        // not on this shape's rows.
        if (shape.getMasterShape() != null && shape.getMasterShape().getGeoms().getCount() > 0) {
            for (int i = 2; i < shape.getMasterShape().getGeoms().getGeometry(0).getCoordinates().getCount(); ++i) {
                shape.getMasterShape().getGeoms().getGeometry(0).getCoordinates().get(i).setDel(2);
            }
        }

    }

    // builds a PAR(PNT(...)) formula that refers to the X and Y cells of the connected point
    private static String buildParFormula(long sheetId, String toCell) {
        // The second-to-last character of toCell becomes Y. With toCell "Connections.X2" and sheet
        // 7 this gives PAR(PNT(Sheet.7!Connections.X2,Sheet.7!Connections.Y2)).
        String formula = "PAR(PNT(Sheet." + sheetId + "!" + toCell + ",Sheet." + sheetId + "!" + toCell.substring(0, 0 + (toCell.length() - 2)) + "Y" + toCell.substring(toCell.length() - 1) + "))";
        String withoutDots = MessageFormatter.replace(toCell, ".", "");
        // Two dots mark a named row such as "Connections.Row_1.X", whose trailing ".X" is replaced
        // by ".Y", giving Sheet.7!Connections.Row_1.Y as the second cell.
        if (toCell.length() - withoutDots.length() == 2) {
            formula = "PAR(PNT(Sheet." + sheetId + "!" + toCell + ",Sheet." + sheetId + "!" + toCell.substring(0, 0 + (toCell.length() - 2)) + ".Y))";
        }

        return formula;
    }

    // 0 = top, 1 = bottom, 2 = left, 3 = right, 4 = none of the outer edges
    private static int findConnectionSide(Shape shape, Connection connection) {
        // Bounds start at opposite extremes so the first point sets each one;
        // -1.7976931348623157E308 is -Double.MAX_VALUE.
        double minX = Double.MAX_VALUE;
        double maxX = -1.7976931348623157E308;
        double minY = Double.MAX_VALUE;
        double maxY = -1.7976931348623157E308;

        for (Connection item : (Iterable<Connection>) shape.getConnections()) {
            minX = Math.min(minX, item.getX().getValue());
            minY = Math.min(minY, item.getY().getValue());
            maxX = Math.max(maxX, item.getX().getValue());
            maxY = Math.max(maxY, item.getY().getValue());
        }

        // Master points join the bounds only when the shape has fewer than four points of its own.
        if (shape.getConnections().getCount() < 4 && shape.getMasterShape() != null) {
            for (Connection item : (Iterable<Connection>) shape.getMasterShape().getConnections()) {
                minX = Math.min(minX, item.getX().getValue());
                minY = Math.min(minY, item.getY().getValue());
                maxX = Math.max(maxX, item.getX().getValue());
                maxY = Math.max(maxY, item.getY().getValue());
            }
        }

        // Comparisons are exact and run in this order, so a corner point at both maxY and minX
        // reports 0, top. A point that matches no extreme, such as a centre point among four edge
        // points, gives 4.
        if (connection.getY().getValue() == maxY) {
            return 0;
        } else if (connection.getY().getValue() == minY) {
            return 1;
        } else if (connection.getX().getValue() == minX) {
            return 2;
        } else {
            return connection.getX().getValue() == maxX ? 3 : 4;
        }
    }

    private static Connection findOrCreateConnection(Shape owner, int side) {
        // A point is searched for at the side's position first, and one is created only if none
        // lies there.
        Connection connection = findExistingConnection(owner, side);
        if (connection == null) {
            connection = createConnection(owner, side);
        }

        return connection;
    }

    private static Connection findExistingConnection(Shape owner, int side) {
        double x;
        double y;
        // Expected local positions are top (W/2, H), bottom (W/2, 0), left (0, H/2) and right (W,
        // H/2). A FlipY of 2.0 swaps top and bottom and a FlipX of 2.0 swaps left and right, so
        // side 0 on a shape with FlipY 2.0 looks for (W/2, 0).
        if (side == 0 && owner.getXForm().getFlipY().getValue() != 2.0
                || side == 1 && owner.getXForm().getFlipY().getValue() == 2.0) {
            x = owner.getXForm().getWidth().getValue() / 2.0;
            y = owner.getXForm().getHeight().getValue();
        } else if (side == 1 && owner.getXForm().getFlipY().getValue() != 2.0
                || side == 0 && owner.getXForm().getFlipY().getValue() == 2.0) {
            x = owner.getXForm().getWidth().getValue() / 2.0;
            y = 0.0;
        } else if (side == 2 && owner.getXForm().getFlipX().getValue() != 2.0
                || side == 3 && owner.getXForm().getFlipX().getValue() == 2.0) {
            x = 0.0;
            y = owner.getXForm().getHeight().getValue() / 2.0;
        } else if (side == 3 && owner.getXForm().getFlipX().getValue() != 2.0
                || side == 2 && owner.getXForm().getFlipX().getValue() == 2.0) {
            x = owner.getXForm().getWidth().getValue();
            y = owner.getXForm().getHeight().getValue() / 2.0;
        } else {
            // Side 4 searches the centre (W/2, H/2); any other side code returns null.
            if (side != 4) {
                return null;
            }

            x = owner.getXForm().getWidth().getValue() / 2.0;
            y = owner.getXForm().getHeight().getValue() / 2.0;
        }

        Connection found = null;
        Iterator<Connection> iterator = owner.getConnections().iterator();

        // The first point within tolerance on both axes wins, so row order decides between
        // duplicates.
        while (iterator.hasNext()) {
            Connection candidate = iterator.next();
            if (approxEquals(candidate.getX().getValue(), x) && approxEquals(candidate.getY().getValue(), y)) {
                found = candidate;
                break;
            }
        }

        return found;
    }

    /**
     * Absolute tolerance: 1.0000001 and 1.0 match, and the threshold does not scale with the
     * drawing's size.
     */
    static boolean approxEquals(double first, double second) {
        return Math.abs(first - second) < 1.0E-6;
    }

    /**
     * Uses the same side-to-position mapping as findExistingConnection. It sets both the current
     * value and a Width/Height formula, so the point can be recalculated from the shape's size.
     */
    private static Connection createConnection(Shape shape, int side) {
        Connection connect = new Connection();
        if (side == 0 && shape.getXForm().getFlipY().getValue() != 2.0
                || side == 1 && shape.getXForm().getFlipY().getValue() == 2.0) {
            connect.getX().setValue(shape.getXForm().getWidth().getValue() / 2.0);
            connect.getY().setValue(shape.getXForm().getHeight().getValue());
            connect.getX().getFormula().setExpression("Width*0.5");
            connect.getY().getFormula().setExpression("Height*1");
            connect.setIX(shape.getConnections().add(connect));
        } else if (side == 1 && shape.getXForm().getFlipY().getValue() != 2.0
                || side == 0 && shape.getXForm().getFlipY().getValue() == 2.0) {
            connect.getX().setValue(shape.getXForm().getWidth().getValue() / 2.0);
            connect.getY().setValue(0.0);
            connect.getX().getFormula().setExpression("Width*0.5");
            connect.getY().getFormula().setExpression("Height*0");
            connect.setIX(shape.getConnections().add(connect));
        } else if (side == 2 && shape.getXForm().getFlipX().getValue() != 2.0
                || side == 3 && shape.getXForm().getFlipX().getValue() == 2.0) {
            connect.getX().setValue(0.0);
            connect.getY().setValue(shape.getXForm().getHeight().getValue() / 2.0);
            connect.getX().getFormula().setExpression("Width*0");
            connect.getY().getFormula().setExpression("Height*0.5");
            connect.setIX(shape.getConnections().add(connect));
        } else if (side == 3 && shape.getXForm().getFlipX().getValue() != 2.0
                || side == 2 && shape.getXForm().getFlipX().getValue() == 2.0) {
            connect.getX().setValue(shape.getXForm().getWidth().getValue());
            connect.getY().setValue(shape.getXForm().getHeight().getValue() / 2.0);
            connect.getX().getFormula().setExpression("Width*1");
            connect.getY().getFormula().setExpression("Height*0.5");
            connect.setIX(shape.getConnections().add(connect));
        } else if (side == 4) {
            connect.getX().setValue(shape.getXForm().getWidth().getValue() / 2.0);
            connect.getY().setValue(shape.getXForm().getHeight().getValue() / 2.0);
            connect.getX().getFormula().setExpression("Width*0.5");
            connect.getY().getFormula().setExpression("Height*0.5");
            connect.setIX(shape.getConnections().add(connect));
        }

        return connect;
    }

    /**
     * Walks up the parent chain, adding each ancestor's PinX minus LocPinX and PinY minus LocPinY,
     * then mutates and returns offset. A group with pin (4,3) and LocPin (1,1) inside one with pin
     * (10,10) and LocPin (5,5) gives (3,2)+(5,5) = (8,7). Ancestor rotation is not applied.
     */
    private static Coordinate2D offsetToRoot(Shape shape, Coordinate2D offset) {
        offset.setX(offset.getX() + shape.getXForm().getPinX().getValue() - shape.getXForm().getLocPinX().getValue());
        offset.setY(offset.getY() + shape.getXForm().getPinY().getValue() - shape.getXForm().getLocPinY().getValue());
        if (shape.getParentShape() != null) {
            offsetToRoot(shape.getParentShape(), offset);
        }

        return offset;
    }

    /**
     * The shape's origin is Pin minus LocPin, plus ancestor offsets when the connector is
     * top-level, and the point's local X/Y is then added. Pin (3,2), a 2×2 size with default
     * LocPin (1,1) and point (2,1) give (4,2) before rotation.
     */
    private static Coordinate2D computeConnectorPoint(Shape shape, Shape connector, Connection connection) {
        Coordinate2D point = new Coordinate2D();
        double offsetX = 0.0;
        double offsetY = 0.0;
        if (connector.getParentShape() == null) {
            Coordinate2D parentOffset = new Coordinate2D();
            if (shape.getParentShape() != null) {
                parentOffset = offsetToRoot(shape.getParentShape(), parentOffset);
            }

            offsetX = parentOffset.getX();
            offsetY = parentOffset.getY();
        }

        double locPinX = shape.getXForm().getWidth().getValue() / 2.0;
        double locPinY = shape.getXForm().getHeight().getValue() / 2.0;
        // Half the width or height is used when LocPin is default or holds -Double.MAX_VALUE. Only
        // LocPinY falls back to the master's value, and only when its formula is "Inh" and its
        // value is -Double.MAX_VALUE.
        if (!shape.getXForm().getLocPinX().isDefault() && shape.getXForm().getLocPinX().getValue() != -1.7976931348623157E308) {
            locPinX = shape.getXForm().getLocPinX().getValue();
        }

        if (!shape.getXForm().getLocPinY().isDefault() && shape.getXForm().getLocPinY().getValue() != -1.7976931348623157E308) {
            locPinY = shape.getXForm().getLocPinY().getValue();
        } else if (shape.getMasterShape() != null && "Inh".equals(shape.getXForm().getLocPinY().getFormula().getExpression()) && shape.getXForm().getLocPinY().getValue() == -1.7976931348623157E308) {
            locPinY = shape.getMasterShape().getXForm().getLocPinY().getValue();
        }
        double xF;
        double yF;

        xF = offsetX + shape.getXForm().getPinX().getValue() - locPinX;
        yF = offsetY + shape.getXForm().getPinY().getValue() - locPinY;
        point.setX(xF + connection.getX().getValue());
        point.setY(yF + connection.getY().getValue());
        // rotate the point around the shape's pin by the shape's angle
        Matrix2 matrix = new Matrix2();
        // Rotation about the shape's pin applies only when Angle, PinX and PinY all hold
        // non-default values; otherwise the identity matrix leaves the point unchanged.
        if (!shape.getXForm().getAngle().isDefault() && !shape.getXForm().getPinX().isDefault() && !shape.getXForm().getPinY().isDefault()) {
            matrix.rotateAt((float) AngleUtil.toDegrees(shape.getXForm().getAngle().getValue()), new PointF2((float) shape.getXForm().getPinX().getValue(), (float) shape.getXForm().getPinY().getValue()));
        }

        // The point passes through float here, so the result carries single precision.
        PointF2 pt = matrix.transformPoint(new PointF2((float) point.getX(), (float) point.getY()));
        point.setX(pt.getX());
        point.setY(pt.getY());
        return point;
    }

    /**
     * Returns the point from the first Connect, going from the connector to this shape, whose
     * ToCell names a Connections cell. "Connections.X3" is read as 1-based row 3 (getAt(2)), and
     * "Connections.Right.X" is looked up by the row name "Right". Both lookups fall back to the
     * master's points, and null is returned when nothing matches or the lookup fails.
     */
    private static Connection findConnectByCell(Shape shape, Shape condSheet, Page2 page) {
        Connection connection = null;
        for (Connect next : (Iterable<Connect>) page.getConnects()) {
            // Both IDs are compared after casting to int.
            if (next.getFromSheet() != (int) condSheet.getID() || next.getToSheet() != (int) shape.getID()) {
                continue;
            }
            if (next.getToCell().startsWith("Connections.X") && shape.getConnections().getCount() > 0) {
                int index = IntFormatter.parse(MessageFormatter.remove(next.getToCell(), 0, 13));
                connection = shape.getConnections().getAt(index - 1);
                if (connection == null && shape.getMasterShape() != null) {
                    connection = shape.getMasterShape().getConnections().getAt(index - 1);
                }
                break;
            }
            // Connects to other cells, or to a shape with no points of its own, are skipped and
            // the scan continues.
            if (!next.getToCell().startsWith("Connections.") || shape.getConnections().getCount() <= 0) {
                continue;
            }
            String cellName = MessageFormatter.remove(next.getToCell(), 0, 12);
            int dotIndex = cellName.indexOf(".");
            if (dotIndex != -1) {
                String rowName = cellName.substring(0, 0 + dotIndex);
                connection = shape.getConnections().getByName(rowName);
                if (connection == null && shape.getMasterShape() != null) {
                    connection = shape.getMasterShape().getConnections().getByName(rowName);
                }
            }
            break;
        }

        return connection;
    }

    /**
     * Returns the first Connect from the connector to the shape, whatever its cell, or null;
     * routeConnector reads its ToCell to build the PAR formulas.
     */
    private static Connect findConnect(Shape shape, Shape condSheet, Page2 page) {
        Connect found = null;
        Iterator<Connect> iterator = page.getConnects().iterator();

        while (iterator.hasNext()) {
            Connect candidate = iterator.next();
            if (candidate.getFromSheet() == (int) condSheet.getID() && candidate.getToSheet() == (int) shape.getID()) {
                found = candidate;
                break;
            }
        }

        return found;
    }

}
