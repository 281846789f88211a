/*
 * Walks a tree of drawing nodes and replays it onto a PageCanvas. A renderer is built either from
 * a GraphicsBuilder, whose collected root node is drawn, or from a PageNode, whose children are
 * drawn in order; exactly one of page and elements is non-null. renderNode dispatches on the
 * node's type to renderGroup, renderImage, renderText or renderPath. Along the way it combines
 * each node's own transform with the matrix inherited from its parent, so nested children draw
 * under the accumulated matrix. Text drawing shares one lazily created FontCache.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.render;

import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.core.graphics.imaging.Font;
import com.belvovio.viewer.internal.drawing3.Pen;
import com.belvovio.viewer.internal.core.graphics.imaging.Point;
import com.belvovio.viewer.internal.core.graphics.imaging.Rectangle;
import com.belvovio.viewer.internal.core.graphics.imaging.RectangleF;
import com.belvovio.viewer.internal.drawing3.Translucent;
import com.belvovio.viewer.internal.metafile.records6.MetafileHeader;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.rendering.PageCanvas;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontCache;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bounds.BoundsHelper;
import com.belvovio.viewer.internal.c.a.i.internal.painting.BrushFactory;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.rendering.EmfCanvas;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing4.GraphicsBuilder;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.paths.Node;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.DrawingConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ImageFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.transforms.Matrix;

public class PageRenderer {
    /**
     * Set only by the GraphicsBuilder constructor; when non-null, render() uses it and never looks
     * at elements.
     */
    private final GraphicsBuilder page;
    /**
     * Set only by the PageNode constructor, whose children render() draws in index order.
     */
    private final PageNode elements;
    private final PageCanvas painter;
    /**
     * Created on first use by getScratchBuffer and reused for every text item this renderer draws.
     */
    private FontCache scratchBuffer;

    /**
     * Initializes a new instance of the {@code PageRenderer} class.
     *
     * @param page the page.
     * @param canvas  the painter.
     */
    public PageRenderer(GraphicsBuilder page, PageCanvas canvas) {
        this.page = page;
        elements = null;
        painter = canvas;
    }

    /**
     * @param page the page
     * @param canvas  the painter
     */
    public PageRenderer(PageNode page, PageCanvas canvas) {
        this.page = null;
        elements = page;
        painter = canvas;
    }

    /**
     * Performs rendering.
     */
    public final void render() {
        if (page != null) {
            CanvasElement content = page.collectNodes();
            // The content is shifted only when the builder is also an EmfCanvas whose dataSource
            // is a MetafileHeader; otherwise it is drawn with its own transform unchanged.
            EmfCanvas surface = TypeHelper.asType(page, EmfCanvas.class);
            MetafileHeader header = null;
            if (surface != null) {
                header = TypeHelper.asType(surface.dataSource, MetafileHeader.class);
            }

            if (header != null) {
                RectangleF meta = BoundsHelper.getBounds(header);
                // Moves the metafile bounds' top-left corner to the origin, e.g. bounds starting
                // at (100, 50) add a translation of (-100, -50); an existing transform is
                // translated, and a missing one is replaced by a pure translation matrix.
                if (content.getTransform() != null) {
                    content.getTransform().translate(-meta.getX(), -meta.getY());
                } else {
                    content.setTransform(new Matrix(1, 0, 0, 1, -meta.getX(), -meta.getY()));
                }
            }

            // The root starts with no inherited matrix; its own transform is picked up inside
            // renderNode.
            renderNode(content, null);
        } else if (elements != null) {
            // Each top-level child is rendered independently with no inherited matrix.
            for (int i = 0, count = elements.getCount(); i < count; i++) {
                renderNode(elements.getChild(i), null);
            }
        }
    }

    /**
     * Performs transformation of a {@code Point} taking into consideration the specified {@code matrix} parameter.
     */
    private static Point transformPoint(FloatPoint point, Matrix matrix) {
        // A null matrix is treated as identity, so the point is used as given.
        FloatPoint transPoint = (matrix != null) ? matrix.transformPoint(point) : point;
        // Each coordinate is rounded with RoundAwayFromZero before the int cast.
        return new Point(TypeHelper.castToInt(MathHelper.RoundAwayFromZero(transPoint.getX())),
                TypeHelper.castToInt(MathHelper.RoundAwayFromZero(transPoint.getY())));
    }

    /**
     * Performs rendering of individual elements.
     *
     * @param node   the element.
     * @param matrix Transformation matrix (optional).
     */
    private void renderNode(Node node, Matrix matrix) {
        // The type checks run in a fixed order (group, path, text, embedded canvas) and the first
        // match wins; a node matching none of them is skipped silently.
        CanvasElement group = TypeHelper.asType(node, CanvasElement.class);
        if (group != null) {
            // The node's transform is copied before multiplying, so combining it with the parent
            // matrix does not alter the node's stored matrix.
            Matrix groupMatrix = (group.getTransform() != null) ? group.getTransform().copy() : null;
            if (matrix != null) {
                if (groupMatrix == null) {
                    groupMatrix = matrix.copy();
                } else {
                    // Combines the node's own matrix with the inherited one; paths and text use
                    // the same call, so nested transforms compose the same way for every node
                    // kind.
                    groupMatrix.multiply(matrix, 1);
                }
            }

            // The combined matrix becomes the inherited matrix for every child of the group.
            renderGroup(group, groupMatrix);
            return;
        }

        GraphicsPath path = TypeHelper.asType(node, GraphicsPath.class);
        if (path != null) {
            Matrix pathMatrix = (path.getTransform() != null) ? path.getTransform().copy() : null;
            if (matrix != null) {
                if (pathMatrix == null) {
                    pathMatrix = matrix.copy();
                } else {
                    pathMatrix.multiply(matrix, 1);
                }
            }

            // renderImage also recurses into the path's non-Figure children with this combined
            // matrix.
            renderImage(path, pathMatrix);
            return;
        }

        TextItem t = TypeHelper.asType(node, TextItem.class);
        if (t != null) {

            Matrix textMatrix = (t.getTransform() != null) ? t.getTransform().copy() : null;
            if (matrix != null) {
                if (textMatrix == null) {
                    textMatrix = matrix.copy();
                } else {
                    textMatrix.multiply(matrix, 1);
                }
            }

            renderText(t, textMatrix);
            return;
        }

        RenderCanvas pathElement = TypeHelper.asType(node, RenderCanvas.class);
        if (pathElement != null) {
            // Unlike the other kinds, this element's own transform is not read; only the inherited
            // matrix applies.
            renderPath(pathElement, matrix);
        }
    }

    /**
     * Draws the element's stream into its transformed bounds.
     */
    private void renderPath(RenderCanvas pathElement, Matrix matrix) {
        // Builds the element's bounds in point units, maps them through the matrix into page
        // space, and then converts each component to pixels.
        RectF pathRect = new RectF(pathElement.getTarget(), pathElement.getState());
        if (matrix != null) {
            pathRect = matrix.transformRect(pathRect);
        }

        float height = (float) UnitConverter.pointsToPixels(pathRect.getHeight());
        float width = (float) UnitConverter.pointsToPixels(pathRect.getWidth());
        float x = (float) UnitConverter.pointsToPixels(pathRect.getX());
        float y = (float) UnitConverter.pointsToPixels(pathRect.getY());
        RectF rect = new RectF(x, y, width, height);

        // The pixel values are cast to int for the integer Rectangle the canvas expects.
        Rectangle path = new Rectangle(TypeHelper.castToInt(rect.getX()),
                TypeHelper.castToInt(rect.getY()),
                TypeHelper.castToInt(rect.getWidth()),
                TypeHelper.castToInt(rect.getHeight()));

        painter.drawImage(pathElement.getStream(), path, 2);
    }

    /**
     * Draws a text record
     */
    private void renderText(TextItem textEntry, Matrix matrix) {
        // Defaults used when there is no matrix: no rotation and an unscaled font.
        float angle = 0;
        float size = 1.0f;
        if (matrix != null) {
            // Rotation is read from the first row, e.g. m11 = 0 and m12 = 1 gives atan2(1, 0) =
            // π/2, that is 90 degrees.
            double angleRadians = MathHelper.Atan2(matrix.getM12(), matrix.getM11());
            angle = (float) ((angleRadians * 180.0) / Math.PI);
            // Font scale is |m22·cos θ + m12·sin θ|; a pure 2× scale (m11 = m22 = 2, m12 = 0)
            // gives θ = 0 and size |2·1 + 0| = 2, while a plain 90° rotation (m12 = 1, m22 = 0)
            // gives |0 + 1·1| = 1.
            size = MathHelper
                    .Abs((float) ((matrix.getM22() * MathHelper.Cos(angleRadians)) + (matrix.getM12() * MathHelper.Sin(angleRadians))));
        }

        // The text anchor is the bounds location run through the same matrix and rounded to whole
        // pixels.
        Point point = transformPoint(textEntry.getBounds(), matrix);
        // The text's font is converted with the shared FontCache and scaled by the size derived
        // above.
        Font font = DrawingConverter.toPathFillScaled(textEntry.getFont(), getScratchBuffer(), size, 3);
        painter.drawString(textEntry.getText(), font, DrawingConverter.toPaintColor(textEntry.getFill()),
                point.getX(), point.getY(),
                angle);
    }

    /**
     * Draws a group of elements.
     *
     * @param group  the element grop.
     */
    private void renderGroup(CanvasElement group, Matrix matrix) {
        // All children share the group's combined matrix; each child may add its own transform on
        // top inside renderNode.
        for (int i = 0, count = group.getCount(); i < count; i++) {
            renderNode(group.getChild(i), matrix);
        }
    }

    /**
     * Lazily creates the cache so renderers that never draw text never allocate one.
     */
    private FontCache getScratchBuffer() {
        if (scratchBuffer == null) {
            scratchBuffer = new FontCache();
        }
        return scratchBuffer;
    }

    /**
     * Performs painting of a given {@code path} element using Graphics tools.
     */
    private void renderImage(GraphicsPath path, Matrix matrix) {
        Pen p = null;
        if (path.getPen() != null) {
            // Pen width is scaled by m11 alone, e.g. a 1.5-unit pen under a matrix with m11 = 2 is
            // drawn 3 units wide.
            float penScale = 1.0f;

            if (matrix != null) {
                penScale = matrix.getM11();
            }

            p = DrawingConverter.toPen(path.getPen());
            p.setWidth(p.getWidth() * penScale);
        }

        // A brush is created only when the path has one and is disposed in the finally block even
        // if drawing throws.
        Translucent brush = (path.getBrush() == null) ? null : BrushFactory.createBrush(path.getBrush());
        try {
            // The draw parameters are built from the path geometry and then transformed by the
            // canvas form of the combined matrix.
            DrawParams param = ImageFactory.createDrawParams(path);
            if (matrix != null) {
                param.transform(DrawingConverter.toMatrix(matrix));
            }

            // Without a brush only the outline is drawn; with one, the path is filled with the
            // brush and outlined with p.
            if (brush == null) {
                painter.drawPath(p, param);
            } else {
                painter.drawFilledPath(p, brush, param);
            }
        } finally {
            if (brush != null) {
                brush.dispose();
            }
        }

        // After the path itself is drawn, every child that is not a Figure is dispatched through
        // renderNode under the path's combined matrix; Figure children are not dispatched.
        for (int i = 0, count = path.getCount(); i < count; i++) {
            Node elem = path.getChild(i);
            if (!(elem instanceof Figure)) {
                renderNode(elem, matrix);
            }
        }
    }
}
