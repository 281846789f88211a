/*
 * Draws through DrawVisitor until a chosen drawing has been visited, then ignores every later
 * visit and leave callback. Separately, it can convert a drawing's image data into a new raster
 * drawing on a white background. Each override checks the shared stopped flag first and returns
 * without delegating once the flag is set. visitDrawing is the only method that sets it.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;

public class SuppressingRenderer extends DrawVisitor {
    /**
     * The drawing after which all further callbacks are skipped; it is matched by reference, not
     * by equals.
     */
    private DrawingObject stopElement;
    /**
     * Once true, nothing in this class clears it, so the instance stays silent for the rest of its
     * life.
     */
    private boolean stopped;

    @Override
    public void leaveShape(PaintedShape element) {
        if (stopped) {
            return;
        }
        super.leaveShape(element);
    }

    @Override
    public void visitShape(PaintedShape element) {
        if (stopped) {
            return;
        }
        super.visitShape(element);
    }

    @Override
    public void visitText(TextElement2 element) {
        if (stopped) {
            return;
        }
        super.visitText(element);
    }

    @Override
    public void leaveTransform(Transform2 group) throws Exception {
        if (stopped) {
            return;
        }
        super.leaveTransform(group);
    }

    @Override
    public void visitTransform(Transform2 group) throws Exception {
        if (stopped) {
            return;
        }
        super.visitTransform(group);
    }

    @Override
    public void leavePath(PathShape shape) throws Exception {
        if (stopped) {
            return;
        }
        super.leavePath(shape);
    }

    @Override
    public void leaveGraphicsPath(GraphicsPath path) {
        if (stopped) {
            return;
        }
        super.leaveGraphicsPath(path);
    }

    @Override
    public void visitGraphicsPath(GraphicsPath path) {
        if (stopped) {
            return;
        }
        super.visitGraphicsPath(path);
    }

    @Override
    public void visitPath(PathShape pathShape) {
        if (stopped) {
            return;
        }
        super.visitPath(pathShape);
    }

    @Override
    public void visitGeometry(PathGeometry2 geometry) {
        if (stopped) {
            return;
        }
        super.visitGeometry(geometry);
    }

    @Override
    public void visitBezier(BezierPath path) {
        if (stopped) {
            return;
        }
        super.visitBezier(path);
    }

    @Override
    public void visitDrawing(DrawingObject element) {
        if (stopped) {
            return;
        }
        // The stop element itself is still drawn, because the flag is set only after the base
        // visit returns.
        super.visitDrawing(element);
        if (element == stopElement) {
            stopped = true;
        }
    }

    /**
     * Decodes element.getData() into a raster and paints it over a white background of the same
     * size. The result is re-encoded in the default pixel format and returned as a new
     * DrawingObject with the original origin, size, owner, host and layer. The stopped flag plays
     * no part here.
     */
    public DrawingObject rasterize(DrawingObject element) throws Exception {
        com.belvovio.viewer.internal.drawing.style.RasterImage3 rasterImage = com.belvovio.viewer.internal.drawing.style.RasterImage3.create(new com.belvovio.viewer.internal.core.common.visio.platform.lang.io.ByteBuffer2(element.getData()));
        com.belvovio.viewer.internal.drawing.style.RectangleF2 rectangleF2 = new com.belvovio.viewer.internal.drawing.style.RectangleF2(0.0f, 0.0f, rasterImage.getSize().getWidth(), rasterImage.getSize().getHeight());
        // Width and height are truncated to int, so a 10.7 by 5.2 source gives a 10 by 5 image.
        com.belvovio.viewer.internal.drawing.style.RasterImage2 image = new com.belvovio.viewer.internal.drawing.style.RasterImage2((int) rectangleF2.getWidth(), (int) rectangleF2.getHeight());
        try {
            com.belvovio.viewer.internal.drawing.style.Canvas2 canvas = com.belvovio.viewer.internal.drawing.style.Canvas2.fromImage(image);
            try {
                canvas.fill(Color.getWhite());
                canvas.drawImage(rasterImage, com.belvovio.viewer.internal.drawing.style.PointF2.empty());
            } finally {
                if (canvas != null) {
                    canvas.dispose();
                }
            }
            com.belvovio.viewer.internal.core.common.visio.platform.lang.io.ByteBuffer2 memoryStream = new com.belvovio.viewer.internal.core.common.visio.platform.lang.io.ByteBuffer2();
            try {
                image.save(memoryStream, com.belvovio.viewer.internal.visio.PixelFormat2.getDefault());
                memoryStream.seek(0L, 0);
                DrawingObject drawingObject = new DrawingObject(element.getOrigin(), element.getSize(), memoryStream.toArray(), element.getOwner2(), element.getHost());
                drawingObject.setLayer(element.getLayer());
                return drawingObject;
            } finally {
                if (memoryStream != null) {
                    memoryStream.close();
                }
            }
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }
}
