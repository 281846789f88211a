/*
 * Rebuilds a connector's first geometry as a MoveTo at the begin point followed by LineTo rows.
 * route reads the begin and end points from the connector's 1D transform and derives direction
 * flags and deltas. It may scan the page for a non-connector shape in the source's or target's
 * column, then gets a route code from classifyRoute using the two side indices and those flags.
 * The code selects a make helper, which returns points relative to the begin point, each list
 * ending at (xdelta, ydelta). Code 0 yields no points, so the geometry is cleared and inherited
 * instead. A static counter shared across calls widens the offsets of successive elbow routes.
 */
package com.belvovio.viewer.internal.visio;

class ConnectorRouter {
    // Counts the elbow connectors routed so far; each one gets a slightly larger offset.
    private static int route = 0;

    /**
     * Passes a null direction, so bend routes use their half-delta placement rather than a
     * ScaleRecord offset.
     */
    public static void route(Shape connector, int src, int dst,
                             ShapeUpdateContext context, Page2 page,
                             Shape source, Shape target) throws Exception {
        route(connector, src, dst, context, page, source, target, null);
    }

    public static void route(Shape connector, int src, int dst,
                             ShapeUpdateContext context, Page2 page,
                             Shape source, Shape target, PackageComponent direction) throws Exception {
        // A connector with no geometry gets a new one with Adj1 set to 2 and its IX taken from its
        // list position. An existing first geometry only has its coordinate rows cleared, so its
        // other settings and any further geometries remain.
        if (connector.getGeoms().getCount() == 0) {
            Geometry2 geom = new Geometry2();
            geom.getAdj1().setValue(2);
            geom.setIX(connector.getGeoms().add(geom));
        } else connector.getGeoms().get(0).getCoordinates().clear();
        MoveTo move = new MoveTo();
        move.getX().setValue(0.0);
        move.getY().setValue(0.0);
        // Row IX values are list position plus one, so this MoveTo is row 1 and each LineTo added
        // below continues the numbering.
        move.setIX(connector.getGeoms().get(0).getCoordinates().add(move) + 1);

        // The flags have opposite polarity: startRight is 0 when the end lies right of the begin,
        // while startUp is 1 when the end lies above. Equal coordinates give startRight 1 and
        // startUp 0.
        int startRight = connector.getXForm1D().getEndX().getValue() > connector.getXForm1D().getBeginX().getValue() ? 0 : 1;
        int startUp = connector.getXForm1D().getEndY().getValue() > connector.getXForm1D().getBeginY().getValue() ? 1 : 0;

        // Deltas are end minus begin. For example, begin (1,4) and end (3,2) give xdelta 2 and
        // ydelta -2, with startRight 0 and startUp 0.
        double xdelta = connector.getXForm1D().getEndX().getValue() - connector.getXForm1D().getBeginX().getValue();
        double ydelta = connector.getXForm1D().getEndY().getValue() - connector.getXForm1D().getBeginY().getValue();

        // xfrac and yfrac start equal to the deltas and are replaced only by a blocking shape or
        // by the elbow counter below.
        double xfrac = connector.getXForm1D().getEndX().getValue() - connector.getXForm1D().getBeginX().getValue();
        double yfrac = ydelta;

        boolean xof = false;
        boolean yof = false;

        // The scan is skipped when either end shape is missing, or when the end lies above and not
        // to the right of the begin.
        if (source != null && target != null && (startRight == 0 || startUp == 0)) {
            for (Shape rest : page.getShapes()) {
                // A shape blocks when its PinX equals the source's exactly, it is neither a
                // connector nor this connector, and its PinY lies strictly between the target's
                // and the source's. The loop stops at the first blocker that passes the distance
                // check.
                if (rest.getXForm().getPinX().getValue() == source.getXForm().getPinX().getValue()
                        && !rest.isConnector() && rest.getID() != connector.getID()
                        && rest.getXForm().getPinY().getValue() > target.getXForm().getPinY().getValue()
                        && rest.getXForm().getPinY().getValue() < source.getXForm().getPinY().getValue()) {
                    // bsource is the drop from the source to the blocker. For example, source PinY
                    // 5, blocker 3 and target 1 give a source-to-target span of 4, which exceeds
                    // 2, so the check passes.
                    double bsource = source.getXForm().getPinY().getValue() - rest.getXForm().getPinY().getValue();
                    if (source.getXForm().getPinY().getValue() - target.getXForm().getPinY().getValue() > bsource) {
                        xof = true;
                        // xof sets xfrac to half the blocker's width. It also reaches
                        // classifyRoute as hmid and keeps the elbow counter below from applying.
                        xfrac = rest.getXForm().getWidth().getValue() / 2.0;
                        break;
                    }
                }
                // The same test is made against the target's column. A match sets yof and makes
                // yfrac ydelta plus 0.1, which makeBend uses as the bend height for code 4.
                if (rest.getXForm().getPinX().getValue() == target.getXForm().getPinX().getValue()
                        && !rest.isConnector() && rest.getID() != connector.getID()
                        && rest.getXForm().getPinY().getValue() > target.getXForm().getPinY().getValue()
                        && rest.getXForm().getPinY().getValue() < source.getXForm().getPinY().getValue()) {
                    double bsource = source.getXForm().getPinY().getValue() - rest.getXForm().getPinY().getValue();
                    if (source.getXForm().getPinY().getValue() - target.getXForm().getPinY().getValue() > bsource) {
                        yof = true;
                        yfrac = 0.1 + ydelta;
                        break;
                    }
                }
            }
        }

        // xof is passed as hmid and yof as vmid.
        int code = classifyRoute(src, dst, startRight, startUp, xof, yof);

        // Applies to elbow codes 10 and 11 when the source PinX is not greater than the target's,
        // and to 12 and 13 when it is not smaller, provided no blocker was found. xfrac becomes
        // 0.1 times the shared counter, which then increments, so the first such connector gets 0
        // and the third gets 0.2.
        if (source != null && target != null
                && (((code == 10 || code == 11) && source.getXForm().getPinX().getValue() <= target.getXForm().getPinX().getValue())
                || ((code == 12 || code == 13) && source.getXForm().getPinX().getValue() >= target.getXForm().getPinX().getValue()))
                && !xof) {
            if (route == 0) xfrac = 0;
            else xfrac = 0.1 * route;

            route++;
        }

        // points stays null for code 0, which sends the connector to the inherited-geometry
        // fallback.
        PageList points = null;
        switch (code) {
            case 1, 2 -> points = makeStraight(code, xdelta, ydelta);
            case 3, 4 -> points = makeBend(code, xdelta, ydelta, yfrac, yof, direction);
            case 5, 6, 7, 8 -> {
                points = makeCorner(code, xdelta, ydelta, startRight, startUp);
                if (points != null) {
                    // For corner codes the text pin X is moved to the X of the first point of the
                    // route.
                    connector.getTextXForm().getTxtPinX().setValue(points.get(0).getX());
                }
            }
            case 9 -> points = makeLoop(code, xfrac, xdelta, ydelta, startRight, startUp);
            case 10, 11, 12, 13, 14, 15, 16, 17 ->
                    points = makeElbow(code, xfrac, xdelta, ydelta, startRight, startUp);
            case 18 -> points = makeLoopAlt(code, xfrac, xdelta, ydelta, startRight, startUp);
            case 19, 20, 21, 22 -> points = makeTwoSegment(code, xdelta, ydelta, startRight, startUp);
        }

        if (points != null) {
            // Each point becomes a LineTo appended after the MoveTo, numbered by list position
            // plus one.
            for (Coordinate2D circle : points) {
                LineTo line = new LineTo();
                line.getX().setValue(circle.getX());
                line.getY().setValue(circle.getY());
                line.setIX(connector.getGeoms().get(0).getCoordinates().add(line) + 1);
            }
        } else {
            // With no route, every geometry is removed and ShapeInheritor.inheritGeoms refills the
            // connector using the update context.
            connector.getGeoms().clear();
            ShapeInheritor.inheritGeoms(connector, context, true);
        }
    }

    /**
     * Code 1 goes across first and code 2 goes vertical first. For example, code 1 with deltas
     * (2,-2) gives (2,0) and then (2,-2).
     */
    private static PageList makeStraight(int route, double xdelta, double ydelta) {
        PageList points = new PageList();

        Coordinate2D start = new Coordinate2D();
        start.setX(route == 1 ? xdelta : 0);
        start.setY(route == 2 ? ydelta : 0);
        points.add(start);

        Coordinate2D end = new Coordinate2D();
        end.setX(xdelta);
        end.setY(ydelta);
        points.add(end);
        return points;
    }


    /**
     * Without a ScaleRecord, code 4 turns at half height (or at yfrac when yof is set) and code 3
     * turns at half width. For example, code 3 with deltas (4,2) gives (2,0), (2,2) and (4,2).
     */
    private static PageList makeBend(int route, double xdelta, double ydelta, double yfrac, boolean yof, PackageComponent direction) {
        PageList points = new PageList();

        Coordinate2D start = new Coordinate2D();
        if (direction == null || !(direction instanceof ScaleRecord)) {
            start.setX(route == 4 ? 0 : xdelta / 2.0);
            if (yof) start.setY(route == 4 ? yfrac : 0);
            else start.setY(route == 4 ? ydelta / 2.0 : 0);
        } else {
            ScaleRecord scaleRecord = (ScaleRecord) direction;
            // The turn sits half the scale short of the far end, with the sign of each delta
            // choosing the side and a zero delta counting as negative. For example, xdelta 3 with
            // scale 1 gives 2.5.
            double deltaX = xdelta - (scaleRecord.getScale() / 2.0F) * (xdelta > 0 ? 1 : -1);
            double deltaY = ydelta - (scaleRecord.getScale() / 2.0F) * (ydelta > 0 ? 1 : -1);

            start.setX(route == 4 ? 0 : deltaX);
            start.setY(route == 4 ? deltaY : 0);
        }

        points.add(start);

        Coordinate2D mid = new Coordinate2D();
        mid.setX(route == 4 ? xdelta : start.getX());
        mid.setY(route == 4 ? start.getY() : ydelta);
        points.add(mid);

        Coordinate2D end = new Coordinate2D();
        end.setX(xdelta);
        end.setY(ydelta);
        points.add(end);
        return points;

    }

    /**
     * Code 6 runs to 0.3 beyond the larger of 0 and xdelta, and code 5 to 0.3 below the smaller.
     * Codes 7 and 8 do the same on y, then the route crosses to the end. For example, code 6 with
     * deltas (2,-1) gives (2.3,0), (2.3,-1) and (2,-1).
     */
    private static PageList makeCorner(int route, double xdelta, double ydelta, int startRight, int startUp) {
        PageList points = new PageList();

        Coordinate2D start = new Coordinate2D();
        if (route == 6) {
            start.setX(startRight == 1 ? 0.3 : xdelta + 0.3);
            start.setY(0);
        } else if (route == 7) {
            start.setY(startUp == 0 ? 0.3 : ydelta + 0.3);
            start.setX(0);
        } else if (route == 8) {
            start.setY(startUp == 0 ? ydelta - 0.3 : -0.3);
            start.setX(0);
        } else if (route == 5) {
            start.setX(startRight == 1 ? xdelta - 0.3 : -0.3);
            start.setY(0);
        }

        points.add(start);

        Coordinate2D mid = new Coordinate2D();
        mid.setX(route == 7 || route == 8 ? xdelta : start.getX());
        mid.setY(route == 7 || route == 8 ? start.getY() : ydelta);
        points.add(mid);

        Coordinate2D end = new Coordinate2D();
        end.setX(xdelta);
        end.setY(ydelta);
        points.add(end);

        return points;
    }

    /**
     * Codes 10 to 13 step sideways first, then go to 0.3 above (codes 10 and 12) or below (codes
     * 11 and 13) the end height, across to xdelta, and finally to the end. For example, code 10
     * with xfrac 0 and deltas (2,-1) gives (-0.3,0), (-0.3,-0.7), (2,-0.7) and (2,-1).
     */
    private static PageList makeElbow(int route, double xfrac, double xdelta, double ydelta, int startRight, int startUp) {
        PageList points = new PageList();

        boolean horizontal = route == 10 || route == 11 || route == 12 || route == 13;

        Coordinate2D start = new Coordinate2D();
        if (horizontal) {
            start.setX(route == 10 || route == 11 ? -0.3 - xfrac / 2.0 : 0.3 + xfrac / 2.0);
            start.setY(0);
        } else {
            start.setX(0);
            // Vertical codes leave 0.3 downward for 16 and 17 and upward for 14 and 15. They then
            // shift by xfrac plus 0.3: toward positive x for 15 and 17, and toward negative x for
            // 14 and 16.
            start.setY(route == 16 || route == 17 ? -0.3 : 0.3);
        }
        points.add(start);

        Coordinate2D mid = new Coordinate2D();
        if (horizontal) {
            mid.setX(start.getX());
            mid.setY(route == 10 || route == 12 ? ydelta + 0.3 : ydelta - 0.3);
        } else {
            mid.setX(route == 15 || route == 17 ? xfrac + 0.3 : -xfrac - 0.3);
            // Codes 14 and 16 with a negative xfrac step further in that negative direction.
            if ((route == 14 || route == 16) && xfrac < 0) {
                mid.setX(xfrac - 0.3);
            }
            mid.setY(start.getY());
        }
        points.add(mid);

        Coordinate2D right = new Coordinate2D();
        if (horizontal) {
            right.setX(xdelta);
            right.setY(mid.getY());
        } else {
            right.setX(mid.getX());
            right.setY(ydelta);
        }

        points.add(right);

        Coordinate2D end = new Coordinate2D();
        end.setX(xdelta);
        end.setY(ydelta);
        points.add(end);
        return points;
    }

    /**
     * Codes 21 and 22 leave 0.3 sideways (left for 21), turn at half the height, pass 0.3 beyond
     * the end on x in the direction of travel, then drop to the end. Codes 19 and 20 mirror this
     * on y. For example, code 21 with deltas (2,-2) and startRight 0 gives (-0.3,0), (-0.3,-1),
     * (2.3,-1), (2.3,-2) and (2,-2).
     */
    private static PageList makeTwoSegment(int route, double xdelta, double ydelta, int startRight, int startUp) {
        PageList points = new PageList();

        boolean horizontal = route == 21 || route == 22;
        Coordinate2D start = new Coordinate2D();
        if (horizontal) {
            start.setX(route == 21 ? -0.3 : 0.3);
            start.setY(0);
        } else {
            start.setX(0);
            start.setY(route == 20 ? -0.3 : 0.3);
        }

        points.add(start);

        Coordinate2D mid1 = new Coordinate2D();
        if (horizontal) {
            mid1.setX(start.getX());
            mid1.setY(ydelta / 2.0);
        } else {
            mid1.setX(xdelta / 2.0);
            mid1.setY(start.getY());
        }
        points.add(mid1);

        Coordinate2D mid2 = new Coordinate2D();
        if (horizontal) {
            mid2.setX(startRight == 0 ? xdelta + 0.3 : xdelta - 0.3);
            mid2.setY(mid1.getY());
        } else {
            mid2.setX(mid1.getX());
            mid2.setY(startUp == 0 ? ydelta - 0.3 : ydelta + 0.3);
        }
        points.add(mid2);

        Coordinate2D right = new Coordinate2D();
        if (horizontal) {
            right.setX(mid2.getX());
            right.setY(ydelta);
        } else {
            right.setX(xdelta);
            right.setY(mid2.getY());
        }
        points.add(right);

        Coordinate2D end = new Coordinate2D();
        end.setX(xdelta);
        end.setY(ydelta);
        points.add(end);
        return points;
    }

    /**
     * Drops about 0.2 below the begin point, runs across at that height to xdelta, then goes to
     * the end.
     */
    private static PageList makeLoop(int route, double xfrac, double xdelta, double ydelta, int startRight, int startUp) {
        PageList points = new PageList();

        boolean horizontal = false;

        Coordinate2D start = new Coordinate2D();
        start.setX(0);
        start.setY(-0.19999999999999998);
        points.add(start);

        Coordinate2D right = new Coordinate2D();
        right.setX(xdelta);
        right.setY(start.getY());
        points.add(right);

        Coordinate2D end = new Coordinate2D();
        end.setX(xdelta);
        end.setY(ydelta);
        points.add(end);
        return points;
    }

    /**
     * Drops about 0.2, goes left past xfrac plus 0.1, runs to 0.3 above the end height when
     * startUp is 0 (and 0.3 below otherwise), then crosses to xdelta and the end. For example, a
     * blocker of width 1 with deltas (0,-3) gives (0,-0.2), (-0.6,-0.2), (-0.6,-2.7), (0,-2.7) and
     * (0,-3).
     */
    private static PageList makeLoopAlt(int route, double xfrac, double xdelta, double ydelta, int startRight, int startUp) {
        PageList points = new PageList();

        boolean horizontal = false;

        Coordinate2D start = new Coordinate2D();
        start.setX(0);
        start.setY(-0.19999999999999998);
        points.add(start);

        Coordinate2D left = new Coordinate2D();
        left.setX(-xfrac - 0.1);
        left.setY(start.getY());
        points.add(left);

        Coordinate2D mid = new Coordinate2D();
        mid.setX(left.getX());
        mid.setY(startUp == 0 ? ydelta + 0.3 : ydelta - 0.3);
        points.add(mid);

        Coordinate2D right = new Coordinate2D();
        right.setX(xdelta);
        right.setY(mid.getY());
        points.add(right);

        Coordinate2D end = new Coordinate2D();
        end.setX(xdelta);
        end.setY(ydelta);
        points.add(end);


        return points;
    }

    // Picks the route shape code from the connected sides and the connector's direction.
    private static int classifyRoute(int src, int dst, int startRight, int startUp, boolean hmid, boolean vmid) {
        int route = 0;
        // Opposite-axis side pairs whose direction agrees get straight codes 1 or 2, as does any
        // pair that includes side 4. For example, source side 3 and target side 0 going right and
        // down give 1.
        if (src == 3 && startRight == 0 && dst == 0 && startUp == 0) {
            route = 1;
        } else if (src == 3 && startRight == 0 && dst == 1 && startUp == 1) {
            route = 1;
        } else if (src == 2 && startRight == 1 && dst == 0 && startUp == 0) {
            route = 1;
        } else if (src == 2 && startRight == 1 && dst == 1 && startUp == 1) {
            route = 1;
        } else if (src == 1 && startUp == 0 && dst == 3 && startRight == 1) {
            route = 2;
        } else if (src == 1 && startUp == 0 && dst == 2 && startRight == 0) {
            route = 2;
        } else if (src == 0 && startUp == 1 && dst == 2 && startRight == 0) {
            route = 2;
        } else if (src == 0 && startUp == 1 && dst == 3 && startRight == 1) {
            route = 2;
        } else if (src == 4 && (dst == 3 || dst == 2)) {
            route = 2;
        } else if (src == 4 && (dst == 0 || dst == 1)) {
            route = 1;
        } else if (dst == 4 && (src == 3 || src == 2)) {
            route = 1;
        } else if (dst == 4 && (src == 0 || src == 1)) {
            route = 2;
        } else if (src == 4 && dst == 4) {
            route = 1;
        } else if (src == 1 && dst == 0 && startUp == 0) {
            if (hmid) route = 18;
            else route = 4;
        } else if (src == 0 && dst == 1 && startUp == 1) {
            route = 4;
        } else if (src == 3 && dst == 2 && startRight == 0) {
            route = 3;
        } else if (src == 2 && dst == 3 && startRight == 1) {
            route = 3;
        } else if (src == 0 && dst == 0) {
            route = 7;
        } else if (src == 1 && dst == 1) {
            route = 8;
        } else if (src == 2 && dst == 2) {
            route = 5;
        } else if (src == 3 && dst == 3) {
            route = 6;
        } else if (src == 2 && dst == 0) {
            route = 10;
        } else if (src == 3 && dst == 0) {
            route = 12;
        } else if (src == 2 && dst == 1) {
            route = 11;
        } else if (src == 3 && dst == 1) {
            route = 13;
        } else if (src == 0 && dst == 2) {
            route = 14;
        } else if (src == 0 && dst == 3) {
            route = 15;
        } else if (src == 1 && dst == 2) {
            route = 16;
        } else if (src == 1 && dst == 3) {
            route = 17;
        } else if (src == 2 && dst == 3) {
            route = 21;
        } else if (src == 3 && dst == 2) {
            route = 22;
        } else if (src == 0 && dst == 1) {
            route = 19;
        } else if (src == 1 && dst == 0) {
            route = 20;
        }
        return route;
    }
}
