/*
 * Walks a tree of content nodes and draws each one onto a Canvas. A renderer is built either from
 * a geometry4 Page, whose root node is drawn, or from a Page2 group, whose children are drawn one
 * by one. renderNode picks an action by node type. Containers recurse into their children, paths
 * are drawn with their pen and brush before their non-figure children are visited, text is placed
 * with a rotation and font scale taken from its matrix, and raster images are drawn as a block of
 * pixels. Along the way each node's own matrix is copied, and the parent's matrix is appended to
 * the copy to build the transform passed further down.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.matrix.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ImageDataCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleE;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.VectorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushes.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderers.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bounds.HeaderBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ExtendedHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.canvas.Canvas;

public class PageTreeRenderer {
    /**
     * Each constructor sets one of page and nodeGroup and leaves the other null. render checks
     * page first.
     */
    private final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.Page page;
    private final Page2 nodeGroup;
    private final Canvas canvas;

    public PageTreeRenderer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.Page page, Canvas canvas) {
        this.page = page;
        this.nodeGroup = null;
        this.canvas = canvas;
    }

    public PageTreeRenderer(Page2 nodeGroup, Canvas canvas) {
        this.page = null;
        this.nodeGroup = nodeGroup;
        this.canvas = canvas;
    }

    /**
     * When both sources are null, nothing is drawn.
     */
    public final void render() {
        if (this.page != null) {
            CanvasShape root = page.getRoot();
            // The header offset applies only when the page is an ImageRenderer and its imageSource
            // is an ExtendedHeader. In every other case the root is drawn with its transform as it
            // stands.
            ImageRenderer imageRenderer = TypeHelper.asInstance(page, ImageRenderer.class);
            ExtendedHeader header = null;
            if (imageRenderer != null) {
                header = TypeHelper.asInstance(imageRenderer.imageSource, ExtendedHeader.class);
            }
            // Shifts the root by the negated origin of the header bounds. For example, bounds at
            // (100, 50) add a translation of (-100, -50), either onto the root's existing matrix
            // or as a new identity matrix carrying that offset.
            if(header != null) {
                RectangleF2 bounding = HeaderBounds.fromHeader(header);
                if (root.getTransform() != null) {
                    root.getTransform().translate(-bounding.getX(), -bounding.getY());
                } else {
                    root.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -bounding.getX(), -bounding.getY()));
                }
            }
            // The root starts with no parent transform, so only its own matrix and those of its
            // descendants apply.
            this.renderNode(root, null);
        } else if(this.nodeGroup != null) {
            // Children of the group start with no parent transform and are drawn in index order.
            final int childCount = this.nodeGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                this.renderNode(this.nodeGroup.getChild(i), null);
            }
        }
    }

    /**
     * Applies the full matrix, translation included, and then rounds each coordinate to an int.
     * With no matrix, for example, the point (2.6, 3.4) becomes (3, 3).
     */
    private static Point2 transformLocation(FloatPoint location, Matrix2 transform) {
        FloatPoint finalPoint = location;
        if (transform != null) {
            finalPoint = transform.transform(location);
        }

        return new Point2(TypeHelper.toInt(MathUtils.round(finalPoint.getX())),
                TypeHelper.toInt(MathUtils.round(finalPoint.getY())));
    }

    /**
     * The type checks run in order, and each matching branch returns, so a node is handled at most
     * once. A node that is none of the four types is skipped silently. Raster images get the
     * incoming transform only, because no own matrix is read for them.
     */
    private void renderNode(ContentNode node, Matrix2 transform) {
        // Apply transformation.

        CanvasShape canvasShape = TypeHelper.asInstance(node, CanvasShape.class);
        if (canvasShape != null) {
            Matrix2 finalTransform = null;
            if (canvasShape.getTransform() != null) {
                finalTransform = canvasShape.getTransform().copy();
            }

            // Composition: the node's copied matrix has the parent's appended to it. With no own
            // matrix, a copy of the parent's matrix is used. With neither, the result stays null.
            if (transform != null) {
                if (finalTransform == null) {
                    finalTransform = transform.copy();
                } else {
                    finalTransform.append(transform, 1);
                }
            }

            renderChildren(canvasShape, finalTransform);
            return;
        }

        GraphicsPath2 path = TypeHelper.asInstance(node, GraphicsPath2.class);
        if (path != null) {
            Matrix2 finalTransform = null;
            if (path.getTransform() != null) {
                finalTransform = path.getTransform().copy();
            }

            if (transform != null) {
                if (finalTransform == null) {
                    finalTransform = transform.copy();
                } else {
                    finalTransform.append(transform, 1);
                }
            }

            this.drawImage(path, finalTransform);
            return;
        }

        TextElement2 text = TypeHelper.asInstance(node, TextElement2.class);
        if (text != null) {
            Matrix2 finalTransform = null;
            if (text.getTransform() != null) {
                finalTransform = text.getTransform().copy();
            }

            if (transform != null) {
                if (finalTransform == null) {
                    finalTransform = transform.copy();
                } else {
                    finalTransform.append(transform, 1);
                }
            }

            this.drawText(text, finalTransform);
            return;
        }

        // Render image content.
        RasterImage2 image = TypeHelper.asInstance(node, RasterImage2.class);
        if(image != null) {
            this.drawShape(image, transform);
        }
    }

    /**
     * Builds the target rectangle from the color model's x and y as its origin and the image size
     * as its width and height. With no transform, a 40 by 20 image at (10, 5) is drawn into
     * Rectangle2(10, 5, 40, 20). Unlike text positions, these values are passed to
     * TypeHelper.toInt without rounding first.
     */
    private void drawShape(RasterImage2 image, Matrix2 transform) {
        final float bHeight = (float)MathUtil.toDouble(image.getSize().getY());
        final float bWidth = (float)MathUtil.toDouble(image.getSize().getX());
        final float x = (float)MathUtil.toDouble(image.getColorModel().getX());
        final float y = (float)MathUtil.toDouble(image.getColorModel().getY());

        RectangleE bounding = new RectangleE(x, y, bWidth, bHeight);
        if (transform != null) {
            bounding = transform.transform(bounding);
        }

        Rectangle2 drawingArea = new Rectangle2(TypeHelper.toInt(bounding.getX()), TypeHelper.toInt(bounding.getY()), TypeHelper.toInt(bounding.getWidth()), TypeHelper.toInt(bounding.getHeight()));
        this.canvas.drawPixels(image.getData(), drawingArea, 2);
    }

    /**
     * Takes the rotation as atan2(shearY, scaleX), converted to degrees. The font scale is the
     * first matrix column projected onto that rotation. For example, scaleX 0 with shearY 2 gives
     * a rotation of pi/2, an angle of 90, and a projection of 0*0 + 2*1 = 2, which
     * MathUtils.magnitude then turns into the scale factor.
     */
    private void drawText(TextElement2 text2d, Matrix2 transform) {
        float rotateAngle = 0;
        float scaleFactor = 1;
        if (transform != null) {
            double rotate = MathUtils.atan2(transform.getShearY(), transform.getScaleX());
            rotateAngle = (float) (180.0 * rotate / Math.PI);
            double projection = transform.getScaleX() * MathUtils.cos(rotate) + transform.getShearY() * MathUtils.sin(rotate);
            scaleFactor = MathUtils.magnitude((float) projection);
        }

        Point2 location = transformLocation(text2d.getPosition(), transform);

        // A new ImageDataCache is created for every text element. The fill color is converted
        // separately for the canvas call.
        Font2 font = GeometryConverter.convert(text2d.getFont(), new ImageDataCache(), scaleFactor, 3);
        this.canvas.drawText(text2d.getText(), font, GeometryConverter.convert(text2d.getFillColor()), location.getX(), location.getY(), rotateAngle);
    }

    /**
     * Every child receives the same composed transform and is visited in index order.
     */
    private void renderChildren(CanvasShape canvasShape, Matrix2 transform) {
        // Render child shapes.
        int childCount = canvasShape.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final ContentNode child = canvasShape.getChild(i);
            this.renderNode(child, transform);
        }
    }

    /**
     * Scales the pen width by the matrix scaleX alone, so a width of 2 under scaleX 1.5 becomes 3.
     * The other matrix terms do not affect the width.
     */
    private void drawImage(GraphicsPath2 graphics, Matrix2 transform) {
        Pen pen = null;
        if (graphics.getPen() != null) {
            float scale = 1;
            if (transform != null) {
                scale = transform.getScaleX();
            }

            pen = GeometryConverter.convert(graphics.getPen());
            pen.setWidth(pen.getWidth() * scale);
        }

        // With no brush the path is only stroked; otherwise the brush and pen are drawn together.
        // The pen may be null in either call.
        Brush2 brush = graphics.getBrush() == null ? null : BrushConverter.convert(graphics.getBrush());
        // The finally block disposes the converted brush even when path conversion or drawing
        // throws.
        try {
            GraphicsPath path = VectorConverter.convert(graphics);
            if (transform != null) {
                // The matrix is converted and applied to the path after it is built from the node,
                // so the path's geometry is produced without the transform.
                path.transform(GeometryConverter.convert(transform));
            }

            if (brush == null) {
                this.canvas.strokePath(pen, path);
            } else {
                this.canvas.drawPathWithBrush(pen, brush, path);
            }
        } finally {
            if (brush != null) {
                brush.dispose();
            }
        }

        // Render all other children.
        int childCount = graphics.getChildCount();
        // Runs after the path has been drawn. PathFigure2 children are skipped, and every other
        // child is rendered with the same composed transform as the path.
        for (int i = 0; i < childCount; i++) {
            final ContentNode child = graphics.getChild(i);
            if (!(child instanceof PathFigure2)) {
                this.renderNode(child, transform);
            }
        }
    }
}
