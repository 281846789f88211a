/*
 * Walks the element tree produced by the page builder and draws each element onto an
 * AbstractRenderer. One current Matrix2 accumulates the transforms of nested groups, paths and
 * text. Each element carrying a transform saves a copy on a stack, prepends its own transform, and
 * restores the copy afterwards, so begin/end callbacks must arrive in balanced pairs. Images are
 * placed from their own origin and size, without the matrix. Text takes its rotation and size from
 * the matrix, and paths are transformed before being stroked or filled. 3D scenes are projected
 * through a 4x4 matrix built from the 2D one and drawn node by node, recursing into children.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render4;

import com.belvovio.viewer.internal.thirdparty.engine.cad.Color2;
import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.drawing.brush.BrushHelper;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontRegistry;
import com.belvovio.viewer.internal.thirdparty.engine.cad.core.geometry5.ColorVector;
import com.belvovio.viewer.internal.geometry5.IndexBuffer;
import com.belvovio.viewer.internal.geometry5.Matrix4;
import com.belvovio.viewer.internal.geometry5.Part;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.geometry5.SceneNode;
import com.belvovio.viewer.internal.thirdparty.engine.cad.core.geometry5.SceneVector;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.ComponentBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Decorated;
import com.belvovio.viewer.internal.c.a.cd.g.path.ElementVisitor;
import com.belvovio.viewer.internal.thirdparty.engine.cad.core.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.thirdparty.engine.cad.core.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPen;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.thirdparty.engine.cad.core.raster2.RasterPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.TreeConverter;
import com.belvovio.viewer.internal.thirdparty.engine.cad.core.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.render.commands.AbstractRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Iterator;
import java.util.Stack;

public class ContentRenderer extends ElementVisitor {
    private final ComponentBuilder page;
    private final AbstractRenderer canvas;
    /**
     * Current accumulated transform; popTransform replaces the reference with the saved copy
     * instead of undoing the multiplication, so pushed copies must be distinct objects.
     */
    private Matrix2 matrix;
    /**
     * Holds one saved matrix for each entered element whose transform is non-null.
     */
    private Stack<Matrix2> matrixStack;

    public ContentRenderer(ComponentBuilder page, AbstractRenderer canvas) {
        this.page = page;
        this.canvas = canvas;

        this.matrix = new Matrix2();
        this.matrixStack = new Stack<Matrix2>();
    }

    /**
     * Elements without a transform push nothing, and popTransform tests the same condition, so
     * each push is paired with one pop as long as the element's transform stays the same between
     * the two calls. Prepend makes the element's own transform apply before the transforms of its
     * ancestors.
     */
    private void pushTransform(Decorated decorated) {
        if (decorated.getTransform() != null) {
            matrixStack.push(matrix.copy());
            matrix.multiply(decorated.getTransform(), MatrixOrder.Prepend);
        }
    }

    private void popTransform(Decorated decorated) {
        if (decorated.getTransform() != null) {
            matrix = matrixStack.pop();
        }
    }

    /**
     * Rounds to the nearest whole pixel, so (2.5, -1.4) becomes (3, -1); with a null matrix the
     * point is used untransformed.
     */
    private static Point2 transformPoint(Vector3 point, Matrix2 mat2) {
        Vector3 vector3 = mat2 != null ? mat2.transform(point) : point;

        return new Point2((int)Math.round(vector3.getX()), (int)Math.round(vector3.getY()));
    }

    /**
     * Starts the traversal at the root element returned by the page builder; the callbacks below
     * are reached through accept.
     */
    public void render() {
        page.build().accept(this);
    }

    @Override
    public void renderFrame(ImageElement image) {
        // The image bytes are decoded from an in-memory stream; the decoded image and the stream
        // are both closed and disposed in finally blocks even if drawing throws.
        ByteStream ms = new ByteStream(image.getData());
        try {
            RasterImageBase base = (RasterImageBase) RasterImage2.openStream(ms.toInputStream());
            try {
                // Shortens the height when the image would run past the canvas bottom: with canvas
                // height 600, origin y 500 and image height 200, 700 > 600, so height becomes 100.
                // Width is trimmed the same way against the right edge.
                int height = (int)Math.round(image.getSize().getHeight() + image.getOrigin().getY() > canvas.getSizeHandler().getHeight()
                        ? canvas.getSizeHandler().getHeight() - image.getOrigin().getY()
                        : image.getSize().getHeight());
                int width = (int)Math.round(image.getSize().getWidth() + image.getOrigin().getX() > canvas.getSizeHandler().getWidth()
                        ? canvas.getSizeHandler().getWidth() - image.getOrigin().getX()
                        : image.getSize().getWidth());
                short rectX = (short)Math.round(image.getOrigin().getX());
                short rectY = (short)Math.round(image.getOrigin().getY());

                // The source rectangle is the whole decoded bitmap, mapped into the trimmed
                // destination rectangle.
                canvas.drawImage(base, new Rectangle2(rectX, rectY, width, height), base.getBounds(), SampleMode.Pixel);
            } finally {
                if (base != null) {
                    base.close();
                    base.dispose();
                }
            }
        } finally {
            if (ms != null) {
                ms.close();
                ms.dispose();
            }
        }
    }

    @Override
    public void visitDocument(TextElement3 text) {
        pushTransform(text);

        // Rotation comes from the first matrix row: with m00 = 0 and m01 = 1, atan2 gives π/2,
        // which is 90 degrees.
        double angle = Math.atan2(matrix.getM01(), matrix.getM00());
        double angleDegrees = (angle * 180) / Math.PI;
        float rotation = (float)angleDegrees;
        // Recovers the scale along y with the rotation removed: if m11 = s·cosθ and m01 = s·sinθ,
        // the sum is s·cos²θ + s·sin²θ = s. With scale 2 and no rotation the size is 2; abs keeps
        // mirrored text positive.
        float size = Math.abs((float)(matrix.getM11() * Math.cos(angle) + matrix.getM01() * Math.sin(angle)));
        Point2 p2 = transformPoint(text.getPosition(), matrix);
        // The font registry exists only for this one string and is disposed after drawing.
        FontRegistry converter = new FontRegistry();
        try {
            Font2 font = GraphicsConverter.toStroke(text.getFont(), converter, size, SampleMode.Point);
            canvas.drawString(text.getText(), font, GraphicsConverter.toPaint(text.getFillBrush()), p2.getX(), p2.getY(), rotation);
        } finally {
            if (converter != null) {
                converter.dispose();
            }
        }

        popTransform(text);
    }

    @Override
    public void beginGroup(CanvasGroup group) {
        pushTransform(group);
    }

    @Override
    public void endGroup(CanvasGroup group) {
        popTransform(group);
    }

    @Override
    public void visitContent(GraphicsPath path) {
        pushTransform(path);

        GraphicsPen pen = null;
        if (path.getPen() != null) {
            // apply scaling but do not apply rotation
            float matrixScale = (float)matrix.getM00();
            pen = GraphicsConverter.toPen(path.getPen());
            // Only m00 scales the width, so a 1.5 line under m00 = 2 becomes 3 wide.
            pen.setLineWidth(pen.getLineWidth() * matrixScale);
        }

        // The brush is created before the try block so that the finally block can dispose it once
        // drawing completes or fails.
        FloatHolder brush = null;
        if (path.getBrush() != null) {
            brush = BrushHelper.createBrush(path.getBrush());
        }

        try {
            RasterPath rlPath = TreeConverter.toTree(path);

            // The path geometry is moved into page space by the current matrix before it is drawn.
            rlPath.drawTo(GraphicsConverter.toTransform(matrix));

            // Without a brush only the outline is drawn; pen is still null here when the path has
            // no pen.
            if (brush == null) {
                canvas.drawGlyphRun(pen, rlPath);
            } else {
                canvas.drawShape(pen, brush, rlPath);
            }
        } finally {
            if (brush != null) {
                brush.dispose();
            }
        }

        popTransform(path);
    }

    @Override
    public void visitScene(Scene2 scene) {
        // Copies the 2D matrix's first two rows into a 4x4 matrix, keeping translation in column 3
        // (m03, m13) and leaving z unchanged.
        float m11 = (float)matrix.getM00();
        float m12 = (float)matrix.getM01();
        float m14 = (float)matrix.getM03();
        float m21 = (float)matrix.getM10();
        float m22 = (float)matrix.getM11();
        float m24 = (float)matrix.getM13();
        Matrix4 graphicsMatrix = new Matrix4(m11, m12, 0, m14,
                m21, m22, 0, m24,
                0, 0, 1, 0,
                0, 0, 0, 1);

        for (SceneNode item : scene.meshes) {
            // Each top-level mesh starts from graphics × perspective × scene transform; drawNode
            // then adds each node's own transform.
            drawNode(item, scene, Matrix4.multiply(Matrix4.multiply(graphicsMatrix, scene.perspective.toMatrix()), scene.transform));
        }
    }

    /**
     * Right-multiplies the node transform into rt and passes the result to the children, so every
     * descendant inherits its ancestors' transforms. Face indices the scene rejects are skipped,
     * and each index buffer of a face becomes one drawn primitive.
     */
    private void drawNode(SceneNode node, Scene2 scene, Matrix4 rt) {
        rt = Matrix4.multiply(rt, node.transform);

        for (Integer indice : node.indices) {
            Part part;

            if (scene.isFaceIndexValid(indice)) {
                part = scene.faces.get_Item(indice);
            } else {
                continue;
            }

            Iterator attrIterator = part.attributes.getEnumerator();
            try {
                while (attrIterator.hasNext()) {
                    IndexBuffer attr = (IndexBuffer) attrIterator.next();

                    Point2[] points = new Point2[attr.indices.size()];
                    for (int i = 0; i < attr.indices.size(); ++i) {
                        // Each index selects a vertex position, which is transformed by rt and
                        // rounded to pixels; z is dropped.
                        SceneVector v = SceneVector.transform(rt, part.positions.get_Item(attr.indices.get(i)));
                        points[i] = new Point2(Math.round(v.x), Math.round(v.y));
                    }

                    // A valid point index on the part gives that point's colour with alpha 1.
                    // Otherwise the per-index segment colours are averaged, e.g. (1,0,0) and
                    // (0,0,1) give (0.5,0,0.5). Without segments a preset colour is used.
                    ColorVector color;
                    if (scene.isPointIndexValid(part.index)) {
                        color = scene.points.get(part.index).color.toVector4(1);
                    } else if (part.hasSegments()) {
                        color = ColorVector.zero();
                        for (int i = 0; i < attr.indices.size(); ++i) {
                            color = ColorVector.add(color, part.segments.get(attr.indices.get(i)));
                        }
                        color = ColorVector.divide(color, attr.indices.size());
                    } else {
                        color = new ColorVector(ArgbColor.presetColor35());
                    }

                    // Channels in 0..1 are scaled to 0..255 and truncated, so 0.5 becomes 127.
                    GraphicsPen pen = new GraphicsPen(Color2.fromArgb(
                            (int)(color.alpha * 255),
                            (int)(color.red * 255),
                            (int)(color.green * 255),
                            (int)(color.blue * 255)));

                    // Three or more points draw a polyline, two a rectangle spanning both points,
                    // and one a single-point rectangle; an empty buffer draws nothing.
                    if (points.length > 2) {
                        canvas.drawPolyline(pen, points);
                    } else if (points.length == 2) {
                        canvas.drawRectPoints(pen, points[0], points[1]);
                    } else if (points.length == 1) {
                        canvas.drawRectPoints(pen, points[0], points[0]);
                    }
                }
            } finally {
                // Only iterators that implement DisposableIterator are disposed.
                if (TypeHelper.isOfType(attrIterator, DisposableIterator.class)) {
                    ((DisposableIterator) attrIterator).dispose();
                }
            }
        }

        // Children are drawn after all of this node's own faces, so they paint over them.
        for (SceneNode child : node.children) {
            drawNode(child, scene, rt);
        }
    }
}
