package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.render.engine.shapes.system.api.collections.ListUtils;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Lays out one box-shaped series item as eight projected corners and paints its edges, side faces
 * and end face.
 */
final class SeriesLayout4 {

    /**
     * Computes the eight corners of one box and records them in item.frontPoints and
     * item.backPoints. It then paints the box. The box is centred in its slot, and each face is
     * narrowed by its own scale.
     */
    private static void drawBox(
        DrawingCanvas canvas, ShapeNode3 item, ShapeNode node, float position, float slotWidth,
        float height, float radius, float depth, float backScale, float frontScale
    ) throws Exception {
        PointF2[] corners = new PointF2[8];
        // The back-face corners are written through setX and setY, not by assignment, so every
        // slot must already hold a point before the loop runs.
        ArrayInitializer.initialize(corners);
        float origin = node.getAxis().getOrigin();
        // offset is 3 on the first pass and 1 on the second, so pass one fills the corner pairs
        // 0/3 and 4/7 and pass two fills 1/2 and 5/6.
        int offset = 3;
        PointF2.getEmpty();
        // Centring example: position 100, slotWidth 40, frontScale 0.5 gives frontStart = 100 + 40
        // * 0.5 / 2 = 110.
        float backStart = position + slotWidth * (1.0f - backScale) / 2.0f;
        float frontStart = position + slotWidth * (1.0f - frontScale) / 2.0f;
        // Front face corners go to 0-3, back face corners (shifted by depth) to 4-7.
        for (int index = 0; index < 2; index++) {
            // The corner mode depends on which side of the axis origin the edge lies. span is
            // twice the distance to the origin. With origin 120, the start edge at 110 gives span
            // 20 with modes 0/3, and the far edge at 130 gives span 20 with modes 1/2.
            if (frontStart <= origin) {
                float span = 2.0f * (origin - frontStart);
                corners[index] = computeCornerPoint(node, radius, span, height * frontScale, 0);
                corners[index + offset] = computeCornerPoint(node, radius, span, height * frontScale, 3);
            } else {
                float span = 2.0f * (frontStart - origin);
                corners[index] = computeCornerPoint(node, radius, span, height * frontScale, 1);
                corners[index + offset] = computeCornerPoint(node, radius, span, height * frontScale, 2);
            }
            if (backStart <= origin) {
                float span = 2.0f * (origin - backStart);
                PointF2 backPoint = computeCornerPoint(node, radius, span, height * backScale, 0);
                // Back corners take the computed x unchanged and shift y by depth. With depth 0
                // they coincide with the front corners.
                corners[index + 4].setX(backPoint.getX());
                corners[index + 4].setY(backPoint.getY() + depth);
                PointF2 backOpposite = computeCornerPoint(node, radius, span, height * backScale, 3);
                corners[index + offset + 4].setX(backOpposite.getX());
                corners[index + offset + 4].setY(backOpposite.getY() + depth);
            } else {
                float span = 2.0f * (backStart - origin);
                PointF2 backPoint = computeCornerPoint(node, radius, span, height * backScale, 1);
                corners[index + 4].setX(backPoint.getX());
                corners[index + 4].setY(backPoint.getY() + depth);
                PointF2 backOpposite = computeCornerPoint(node, radius, span, height * backScale, 2);
                corners[index + offset + 4].setX(backOpposite.getX());
                corners[index + offset + 4].setY(backOpposite.getY() + depth);
            }
            // From here on, the pass writes the far-edge pairs 1/2 and 5/6.
            offset = 1;
            // Each start moves by its own scaled width. In the example above, the front face then
            // runs from 110 to 130, centred in the slot from 100 to 140.
            frontStart += slotWidth * frontScale;
            backStart += slotWidth * backScale;
        }
        // The lists receive new points, so they share no objects with the corners array. They are
        // filled before any drawing happens.
        ListUtils.add(item.frontPoints, new PointF2(corners[0].getX(), corners[0].getY()));
        ListUtils.add(item.frontPoints, new PointF2(corners[1].getX(), corners[1].getY()));
        ListUtils.add(item.frontPoints, new PointF2(corners[2].getX(), corners[2].getY()));
        ListUtils.add(item.frontPoints, new PointF2(corners[3].getX(), corners[3].getY()));
        ListUtils.add(item.backPoints, new PointF2(corners[4].getX(), corners[4].getY()));
        ListUtils.add(item.backPoints, new PointF2(corners[5].getX(), corners[5].getY()));
        ListUtils.add(item.backPoints, new PointF2(corners[6].getX(), corners[6].getY()));
        ListUtils.add(item.backPoints, new PointF2(corners[7].getX(), corners[7].getY()));
        drawFaceEdges(canvas, node, item, corners, depth);
    }

    /**
     * Paints one box from corners 0-3 (front) and 4-7 (back). It draws the edge lines first, then
     * two side faces chosen by rotation angle, then one end face chosen by stroke width and depth.
     * When depth is 0, only the front face is painted.
     */
    private static void drawFaceEdges(
        DrawingCanvas canvas, ShapeNode node, ShapeNode3 item, PointF2[] corners, float depth
    ) throws Exception {

        DisposableNode sourceItem = item.getText();

        // One pen serves every line and outline in this method. It is released in the outer
        // finally on every path, including exceptions.
        final GraphicsState2 dashPen = ShapeDrawer2.createDashPen(item.getFill2());
        try {
            canvas.drawLine(dashPen, corners[0], corners[1]);
            canvas.drawLine(dashPen, corners[1], corners[2]);
            canvas.drawLine(dashPen, corners[2], corners[3]);
            canvas.drawLine(dashPen, corners[0], corners[3]);
            // Back edges and connecting edges exist only when depth is nonzero. With zero depth
            // they would repeat the front edges.
            if ((double) depth != 0.0) {
                canvas.drawLine(dashPen, corners[4], corners[5]);
                canvas.drawLine(dashPen, corners[5], corners[6]);
                canvas.drawLine(dashPen, corners[6], corners[7]);
                canvas.drawLine(dashPen, corners[4], corners[7]);
                canvas.drawLine(dashPen, corners[0], corners[4]);
                canvas.drawLine(dashPen, corners[1], corners[5]);
                canvas.drawLine(dashPen, corners[2], corners[6]);
                canvas.drawLine(dashPen, corners[3], corners[7]);
            }
            // The filled faces below are painted after the edge lines, so they cover any edge line
            // that lies under them.
            if ((double) depth != 0.0) {
                // With a fully transparent outline pen, one edge is drawn with the face brush instead
                // of stroking the face outlines.
                if (node.getRotationAngle() <= 45 || node.getRotationAngle() == 360) {
                    PathBuilder path1 = new PathBuilder();
                    final PointF2[] corners1 = new PointF2[] {
                        corners[0], corners[1], corners[5], corners[4]
                    };
                    path1.addPolygon(corners1);
                    Brush2 brush = SurfaceFactory.createSurface(
                        sourceItem,
                        BitmapDecoder.decode(path1)
                    );
                    try {
                        // A gradient between corners 1 and 5 is applied only when the pen is fully
                        // transparent. The temporary state is released whether or not
                        // applyGradient throws.
                        if (dashPen.getColorSpace().getA() == 0) {
                            final GraphicsState2 brushState1 = new GraphicsState2(brush);
                            try {
                                canvas.applyGradient(brushState1, corners[1].getX(), corners[1].getY(),
                                    corners[5].getX(), corners[5].getY());
                            }
                            finally {
                                if (brushState1 != null) {
                                    brushState1.release();
                                }
                            }
                        }
                        // The brush is disposed in the finally below even if fillPath throws.
                        canvas.fillPath(brush, path1);
                    }
                    finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    PathBuilder path2 = new PathBuilder();
                    final PointF2[] corners2 = new PointF2[] {
                        corners[1], corners[2], corners[6], corners[5]
                    };
                    path2.addPolygon(corners2);
                    // The second face uses the same source with scale 0.5, so it is painted
                    // differently from the first face.
                    Brush2 brush2 = SurfaceFactory.createScaledSurface(
                        sourceItem,
                        BitmapDecoder.decode(path2), 0.5f
                    );
                    try {
                        canvas.fillPath(brush2, path2);
                    }
                    finally {
                        if (brush2 != null) {
                            brush2.dispose();
                        }
                    }
                    // Face outlines are stroked only when the pen is visible. A transparent pen
                    // has already been replaced by the gradient step above.
                    if (dashPen.getColorSpace().getA() != 0) {
                        canvas.strokePath(dashPen, path1);
                        canvas.strokePath(dashPen, path2);
                    }
                } else if (node.getRotationAngle() > 45 && node.getRotationAngle() <= 90) {
                    PathBuilder path1 = new PathBuilder();
                    final PointF2[] corners1 = new PointF2[] {
                        corners[1], corners[2], corners[6], corners[5]
                    };
                    path1.addPolygon(corners1);
                    Brush2 brush = SurfaceFactory.createSurface(
                        sourceItem,
                        BitmapDecoder.decode(path1)
                    );
                    try {
                        if (dashPen.getColorSpace().getA() == 0) {
                            final GraphicsState2 brushState1 = new GraphicsState2(brush);
                            try {
                                canvas.applyGradient(brushState1, corners[1].getX(), corners[1].getY(),
                                    corners[5].getX(), corners[5].getY());
                            }
                            finally {
                                if (brushState1 != null) {
                                    brushState1.release();
                                }
                            }
                        }
                        canvas.fillPath(brush, path1);
                    }
                    finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    PathBuilder path2 = new PathBuilder();
                    final PointF2[] corners2 = new PointF2[] {
                        corners[0], corners[1], corners[5], corners[4]
                    };
                    path2.addPolygon(corners2);
                    Brush2 brush2 = SurfaceFactory.createScaledSurface(
                        sourceItem,
                        BitmapDecoder.decode(path2), 0.5f
                    );
                    try {
                        canvas.fillPath(brush2, path2);
                    }
                    finally {
                        if (brush2 != null) {
                            brush2.dispose();
                        }
                    }
                    if (dashPen.getColorSpace().getA() != 0) {
                        canvas.strokePath(dashPen, path1);
                        canvas.strokePath(dashPen, path2);
                    }
                } else if (node.getRotationAngle() > 90 && node.getRotationAngle() <= 135) {
                    PathBuilder path1 = new PathBuilder();
                    final PointF2[] corners1 = new PointF2[] {
                        corners[1], corners[2], corners[6], corners[5]
                    };
                    path1.addPolygon(corners1);
                    Brush2 brush = SurfaceFactory.createSurface(
                        sourceItem,
                        BitmapDecoder.decode(path1)
                    );
                    try {
                        if (dashPen.getColorSpace().getA() == 0) {
                            final GraphicsState2 brushState1 = new GraphicsState2(brush);
                            try {
                                canvas.applyGradient(brushState1, corners[2].getX(), corners[2].getY(),
                                    corners[6].getX(), corners[6].getY());
                            }
                            finally {
                                if (brushState1 != null) {
                                    brushState1.release();
                                }
                            }
                        }
                        canvas.fillPath(brush, path1);
                    }
                    finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    PathBuilder path2 = new PathBuilder();
                    final PointF2[] corners2 = new PointF2[] {
                        corners[2], corners[3], corners[7], corners[6]
                    };
                    path2.addPolygon(corners2);
                    Brush2 brush2 = SurfaceFactory.createScaledSurface(
                        sourceItem,
                        BitmapDecoder.decode(path2), 0.5f
                    );
                    try {
                        canvas.fillPath(brush2, path2);
                    }
                    finally {
                        if (brush2 != null) {
                            brush2.dispose();
                        }
                    }
                    if (dashPen.getColorSpace().getA() != 0) {
                        canvas.strokePath(dashPen, path1);
                        canvas.strokePath(dashPen, path2);
                    }
                } else if (node.getRotationAngle() > 135 && node.getRotationAngle() <= 180) {
                    PathBuilder path1 = new PathBuilder();
                    final PointF2[] corners1 = new PointF2[] {
                        corners[2], corners[3], corners[7], corners[6]
                    };
                    path1.addPolygon(corners1);
                    Brush2 brush = SurfaceFactory.createSurface(
                        sourceItem,
                        BitmapDecoder.decode(path1)
                    );
                    try {
                        if (dashPen.getColorSpace().getA() == 0) {
                            final GraphicsState2 brushState1 = new GraphicsState2(brush);
                            try {
                                canvas.applyGradient(brushState1, corners[2].getX(), corners[2].getY(),
                                    corners[6].getX(), corners[6].getY());
                            }
                            finally {
                                if (brushState1 != null) {
                                    brushState1.release();
                                }
                            }
                        }
                        canvas.fillPath(brush, path1);
                    }
                    finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    PathBuilder path2 = new PathBuilder();
                    final PointF2[] corners2 = new PointF2[] {
                        corners[1], corners[2], corners[6], corners[5]
                    };
                    path2.addPolygon(corners2);
                    Brush2 brush2 = SurfaceFactory.createScaledSurface(
                        sourceItem,
                        BitmapDecoder.decode(path2), 0.5f
                    );
                    try {
                        canvas.fillPath(brush2, path2);
                    }
                    finally {
                        if (brush2 != null) {
                            brush2.dispose();
                        }
                    }
                    if (dashPen.getColorSpace().getA() != 0) {
                        canvas.strokePath(dashPen, path1);
                        canvas.strokePath(dashPen, path2);
                    }
                } else if (node.getRotationAngle() > 180 && node.getRotationAngle() <= 225) {
                    PathBuilder path1 = new PathBuilder();
                    final PointF2[] corners1 = new PointF2[] {
                        corners[2], corners[3], corners[7], corners[6]
                    };
                    path1.addPolygon(corners1);
                    Brush2 brush = SurfaceFactory.createSurface(
                        sourceItem,
                        BitmapDecoder.decode(path1)
                    );
                    try {
                        if (dashPen.getColorSpace().getA() == 0) {
                            final GraphicsState2 brushState1 = new GraphicsState2(brush);
                            try {
                                canvas.applyGradient(brushState1, corners[3].getX(), corners[3].getY(),
                                    corners[7].getX(), corners[7].getY());
                            }
                            finally {
                                if (brushState1 != null) {
                                    brushState1.release();
                                }
                            }
                        }
                        canvas.fillPath(brush, path1);
                    }
                    finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    PathBuilder path2 = new PathBuilder();
                    final PointF2[] corners2 = new PointF2[] {
                        corners[3], corners[0], corners[4], corners[7]
                    };
                    path2.addPolygon(corners2);
                    Brush2 brush2 = SurfaceFactory.createScaledSurface(
                        sourceItem,
                        BitmapDecoder.decode(path2), 0.5f
                    );
                    try {
                        canvas.fillPath(brush2, path2);
                    }
                    finally {
                        if (brush2 != null) {
                            brush2.dispose();
                        }
                    }
                    if (dashPen.getColorSpace().getA() != 0) {
                        canvas.strokePath(dashPen, path1);
                        canvas.strokePath(dashPen, path2);
                    }
                } else if (node.getRotationAngle() > 225 && node.getRotationAngle() <= 270) {
                    PathBuilder path1 = new PathBuilder();
                    final PointF2[] corners1 = new PointF2[] {
                        corners[3], corners[0], corners[4], corners[7]
                    };
                    path1.addPolygon(corners1);
                    Brush2 brush = SurfaceFactory.createSurface(
                        sourceItem,
                        BitmapDecoder.decode(path1)
                    );
                    try {
                        if (dashPen.getColorSpace().getA() == 0) {
                            final GraphicsState2 brushState1 = new GraphicsState2(brush);
                            try {
                                canvas.applyGradient(brushState1, corners[3].getX(), corners[3].getY(),
                                    corners[7].getX(), corners[7].getY());
                            }
                            finally {
                                if (brushState1 != null) {
                                    brushState1.release();
                                }
                            }
                        }
                        canvas.fillPath(brush, path1);
                    }
                    finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    PathBuilder path2 = new PathBuilder();
                    final PointF2[] corners2 = new PointF2[] {
                        corners[2], corners[3], corners[7], corners[6]
                    };
                    path2.addPolygon(corners2);
                    Brush2 brush2 = SurfaceFactory.createScaledSurface(
                        sourceItem,
                        BitmapDecoder.decode(path2), 0.5f
                    );
                    try {
                        canvas.fillPath(brush2, path2);
                    }
                    finally {
                        if (brush2 != null) {
                            brush2.dispose();
                        }
                    }
                    if (dashPen.getColorSpace().getA() != 0) {
                        canvas.strokePath(dashPen, path1);
                        canvas.strokePath(dashPen, path2);
                    }
                } else if (node.getRotationAngle() > 270 && node.getRotationAngle() <= 315) {
                    PathBuilder path1 = new PathBuilder();
                    final PointF2[] corners1 = new PointF2[] {
                        corners[3], corners[0], corners[4], corners[7]
                    };
                    path1.addPolygon(corners1);
                    Brush2 brush = SurfaceFactory.createSurface(
                        sourceItem,
                        BitmapDecoder.decode(path1)
                    );
                    try {
                        if (dashPen.getColorSpace().getA() == 0) {
                            final GraphicsState2 brushState1 = new GraphicsState2(brush);
                            try {
                                canvas.applyGradient(brushState1, corners[0].getX(), corners[0].getY(),
                                    corners[4].getX(), corners[4].getY());
                            }
                            finally {
                                if (brushState1 != null) {
                                    brushState1.release();
                                }
                            }
                        }
                        canvas.fillPath(brush, path1);
                    }
                    finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    PathBuilder path2 = new PathBuilder();
                    final PointF2[] corners2 = new PointF2[] {
                        corners[0], corners[1], corners[5], corners[4]
                    };
                    path2.addPolygon(corners2);
                    Brush2 brush2 = SurfaceFactory.createScaledSurface(
                        sourceItem,
                        BitmapDecoder.decode(path2), 0.5f
                    );
                    try {
                        canvas.fillPath(brush2, path2);
                    }
                    finally {
                        if (brush2 != null) {
                            brush2.dispose();
                        }
                    }
                    if (dashPen.getColorSpace().getA() != 0) {
                        canvas.strokePath(dashPen, path1);
                        canvas.strokePath(dashPen, path2);
                    }
                } else if (node.getRotationAngle() > 315 && node.getRotationAngle() < 360) {
                    PathBuilder path1 = new PathBuilder();
                    final PointF2[] corners1 = new PointF2[] {
                        corners[0], corners[1], corners[5], corners[4]
                    };
                    path1.addPolygon(corners1);
                    Brush2 brush = SurfaceFactory.createSurface(
                        sourceItem,
                        BitmapDecoder.decode(path1)
                    );
                    try {
                        if (dashPen.getColorSpace().getA() == 0) {
                            final GraphicsState2 brushState1 = new GraphicsState2(brush);
                            try {
                                canvas.applyGradient(brushState1, corners[0].getX(), corners[0].getY(),
                                    corners[4].getX(), corners[4].getY());
                            }
                            finally {
                                if (brushState1 != null) {
                                    brushState1.release();
                                }
                            }
                        }
                        canvas.fillPath(brush, path1);
                    }
                    finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    PathBuilder path2 = new PathBuilder();
                    final PointF2[] corners2 = new PointF2[] {
                        corners[3], corners[0], corners[4], corners[7]
                    };
                    path2.addPolygon(corners2);
                    Brush2 brush2 = SurfaceFactory.createScaledSurface(
                        sourceItem,
                        BitmapDecoder.decode(path2), 0.5f
                    );
                    try {
                        canvas.fillPath(brush2, path2);
                    }
                    finally {
                        if (brush2 != null) {
                            brush2.dispose();
                        }
                    }
                    if (dashPen.getColorSpace().getA() != 0) {
                        canvas.strokePath(dashPen, path1);
                        canvas.strokePath(dashPen, path2);
                    }
                }
                // The filled end face depends on the signs of getStrokeWidth() and depth.
                PathBuilder path1;
                Brush2 brush5;
                // The end face depends on both signs. With a positive stroke width, a negative
                // depth fills back face 4-7 at scale 2/3 and a positive depth fills front face 0-3
                // at scale 0. A negative stroke width swaps that pairing. A stroke width of
                // exactly 0 draws no end face.
                if (node.getStrokeWidth() > 0) {
                    // depth is never 0 inside this block, so this test means depth < 0.
                    if ((double) depth <= 0.0) {
                        path1 = new PathBuilder();
                        final PointF2[] corners1 = new PointF2[] {
                            corners[4], corners[5], corners[6], corners[7]
                        };
                        path1.addPolygon(corners1);
                        brush5 = SurfaceFactory.createScaledSurface(
                            sourceItem,
                            BitmapDecoder.decode(path1), 2.0f / 3
                            );
                        try {
                            canvas.fillPath(brush5, path1);
                        }
                        finally {
                            if (brush5 != null) {
                                brush5.dispose();
                            }
                        }
                        // The end face outline is always stroked, even with a transparent pen,
                        // unlike the side faces.
                        canvas.strokePath(dashPen, path1);
                    } else {
                        path1 = new PathBuilder();
                        final PointF2[] corners1 = new PointF2[] {
                            corners[0], corners[1], corners[2], corners[3]
                        };
                        path1.addPolygon(corners1);
                        brush5 = SurfaceFactory.createScaledSurface(
                            sourceItem,
                            BitmapDecoder.decode(path1), 0.0f
                            );
                        try {
                            canvas.fillPath(brush5, path1);
                        }
                        finally {
                            if (brush5 != null) {
                                brush5.dispose();
                            }
                        }
                        canvas.strokePath(dashPen, path1);
                    }
                } else if (node.getStrokeWidth() < 0) {
                    if ((double) depth <= 0.0) {
                        path1 = new PathBuilder();
                        final PointF2[] corners1 = new PointF2[] {
                            corners[0], corners[1], corners[2], corners[3]
                        };
                        path1.addPolygon(corners1);
                        brush5 = SurfaceFactory.createScaledSurface(
                            sourceItem,
                            BitmapDecoder.decode(path1), 0.0f
                            );
                        try {
                            canvas.fillPath(brush5, path1);
                        }
                        finally {
                            if (brush5 != null) {
                                brush5.dispose();
                            }
                        }
                        canvas.strokePath(dashPen, path1);
                    } else {
                        path1 = new PathBuilder();
                        final PointF2[] corners1 = new PointF2[] {
                            corners[4], corners[5], corners[6], corners[7]
                        };
                        path1.addPolygon(corners1);
                        brush5 = SurfaceFactory.createScaledSurface(
                            sourceItem,
                            BitmapDecoder.decode(path1), 2.0f / 3
                            );
                        try {
                            canvas.fillPath(brush5, path1);
                        }
                        finally {
                            if (brush5 != null) {
                                brush5.dispose();
                            }
                        }
                        canvas.strokePath(dashPen, path1);
                    }
                }
            } else {
                // Flat box: only the front face is painted. A stroke width of 0 or below takes
                // scale 0, a positive one takes scale 2/3 (about 0.667).
                PathBuilder path1 = new PathBuilder();
                final PointF2[] corners1 = new PointF2[] {
                    corners[0], corners[1], corners[2], corners[3]
                };
                path1.addPolygon(corners1);
                Brush2 brush = node.getStrokeWidth() > 0
                    ? SurfaceFactory.createScaledSurface(
                    sourceItem,
                    BitmapDecoder.decode(path1), 2.0f / 3
                )
                    : SurfaceFactory.createScaledSurface(
                        sourceItem,
                        BitmapDecoder.decode(path1), 0.0f
                    );
                canvas.fillPath(brush, path1);
                if (brush != null) {
                    brush.close();
                }
                // The outline is stroked after the fill so it stays on top of the face.
                canvas.strokePath(dashPen, path1);
            }
        }
        finally {
            if (dashPen != null) {
                dashPen.release();
            }
        }
    }
}
