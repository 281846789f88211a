/*
 * Walks a tree of page elements and issues draw calls on an AbstractRenderer, passing a combined
 * transform down the tree. renderAll starts from the PathBuilder's root CanvasGroup or from each
 * child of a PageSize2, whichever the constructor set. renderElement dispatches by type. Groups
 * recurse through renderChildren; paths, text and images go to their own draw methods. A path's
 * children other than Subpath are fed back through renderElement. The font registry is created on
 * the first text draw and reused afterwards.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render4;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.drawing.brush.BrushHelper;
import com.belvovio.viewer.internal.render.commands.AbstractRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontRegistry;
import com.belvovio.viewer.internal.encoding.UnitConverter;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.EmfRenderer;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FileHeader;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.pathing.PathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsConverter;
import com.belvovio.viewer.internal.core.engine.drawing.impl.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPen;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.TreeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RegionUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ElementRenderer {
    /**
     * Exactly one of page and group is non-null, depending on the constructor used.
     */
    private final PathBuilder page;
    private final PageSize2 group;
    private final AbstractRenderer canvas;
    private FontRegistry fontRegistry;

    public ElementRenderer(PathBuilder page, AbstractRenderer canvas) {
        this.page = page;
        this.group = null;
        this.canvas = canvas;
    }

    public ElementRenderer(PageSize2 group, AbstractRenderer canvas) {
        this.page = null;
        this.group = group;
        this.canvas = canvas;
    }

    public final void renderAll() {
        if (this.page != null) {
            CanvasGroup group = this.page.getPaths();
            EmfRenderer renderer = TypeHelper.asType(this.page, EmfRenderer.class);
            FileHeader emfMeta = null;

            if (renderer != null) {
                // Only an EmfRenderer page whose options is a FileHeader gets the origin shift
                // below.
                emfMeta = TypeHelper.asType(renderer.options, FileHeader.class);
            }

            if (emfMeta != null) {
                RectangleF2 bounds = RegionUtils.computeRect(emfMeta);

                // Shifts the root by the negated bounds origin, so a bounds corner at (100, 50) is
                // drawn at (0, 0). This changes the root group's transform in place.
                if (group.getTransform() != null) {
                    group.getTransform().translate(-bounds.getX(), -bounds.getY());
                } else {
                    group.setRenderTransform(new Matrix2(1.0, 0.0, 0.0, 1.0, -bounds.getX(), -bounds.getY()));
                }
            }

            renderElement(group, null);
        } else if (this.group != null) {
            int count = this.group.getChildCount();

            for (int i = 0; i < count; i++) {
                renderElement(this.group.getChild(i), null);
            }
        }
    }

    private static Point2 toPoint(Vector3 unscaled, Matrix2 transform) {
        // A null transform leaves the point as given; each coordinate is then passed through
        // roundHalfEven and rounded to 14 digits.
        Vector3 pt = transform != null ? transform.transformPoint(unscaled) : unscaled;
        return new Point2(
                TypeHelper.roundToDigits(MathOps.roundHalfEven(pt.getX()), 14),
                TypeHelper.roundToDigits(MathOps.roundHalfEven(pt.getY()), 14)
        );
    }

    private void renderElement(Element2 childElem, Matrix2 parentMatrix) {
        Object result = null;
        CanvasGroup group = TypeHelper.asType(childElem, CanvasGroup.class);

        if (group != null) {
            // The element's own matrix is copied because append modifies its receiver, and the
            // element's stored transform must stay unchanged. With Append, the element's transform
            // applies first and the parent's after it.
            Matrix2 groupMatrix = group.getTransform() != null ? group.getTransform().copy() : null;

            if (parentMatrix != null) {
                if (groupMatrix == null) {
                    groupMatrix = parentMatrix.copy();
                } else {
                    groupMatrix.append(parentMatrix, MatrixOrder.Append);
                }
            }

            renderChildren(group, groupMatrix);
        } else {
            com.belvovio.viewer.internal.core.engine.drawing.impl.path.GraphicsPath shape = TypeHelper.asType(childElem, com.belvovio.viewer.internal.core.engine.drawing.impl.path.GraphicsPath.class);

            if (shape != null) {
                Matrix2 shapeMatrix = shape.getTransform() != null ? shape.getTransform().copy() : null;

                if (parentMatrix != null) {
                    if (shapeMatrix == null) {
                        shapeMatrix = parentMatrix.copy();
                    } else {
                        shapeMatrix.append(parentMatrix, MatrixOrder.Append);
                    }
                }

                renderPath(shape, shapeMatrix);
            } else {
                TextElement3 text = TypeHelper.asType(childElem, TextElement3.class);

                if (text != null) {
                    Matrix2 textMatrix = text.getTransform() != null ? text.getTransform().copy() : null;

                    if (parentMatrix != null) {
                        if (textMatrix == null) {
                            textMatrix = parentMatrix.copy();
                        } else {
                            textMatrix.append(parentMatrix, MatrixOrder.Append);
                        }
                    }

                    renderText(text, textMatrix);
                } else {
                    ImageElement imgElem = TypeHelper.asType(childElem, ImageElement.class);

                    if (imgElem != null) {
                        // Images get only the inherited matrix; the image element adds no
                        // transform of its own here.
                        renderImage(imgElem, parentMatrix);
                    }
                }
            }
        }
    }

    private void renderImage(ImageElement image, Matrix2 transformMatrix) {
        // Size and origin are converted to pixels before transforming.
        float originHeight = (float) UnitConverter.toPixels(image.getSize().getHeight());
        float originWidth = (float) UnitConverter.toPixels(image.getSize().getWidth());
        float originX = (float) UnitConverter.toPixels(image.getOrigin().getX());
        float originY = (float) UnitConverter.toPixels(image.getOrigin().getY());
        FloatRectangle originRect = new FloatRectangle(originX, originY, originWidth, originHeight);

        if (transformMatrix != null) {
            // The bounds returned by transformBounds replace the pixel rectangle; with no
            // transform the untransformed rectangle is drawn.
            transformMatrix.transformBounds(originRect).copyTo(originRect);
        }

        Rectangle2 bounds = new Rectangle2(
                TypeHelper.roundToDigits(originRect.getX(), 13),
                TypeHelper.roundToDigits(originRect.getY(), 13),
                TypeHelper.roundToDigits(originRect.getWidth(), 13),
                TypeHelper.roundToDigits(originRect.getHeight(), 13)
        );

        this.canvas.drawBytes(image.getData(), bounds, SampleMode.Pixel);
    }

    private void renderText(TextElement3 text, Matrix2 transformMatrix) {
        float angle = 0;
        float scale = 1;

        if (transformMatrix != null) {
            // The angle is taken from the matrix's M11 and M12 entries and converted to degrees.
            // The scale, computed from that angle, is passed to the font conversion. Without a
            // transform, text is drawn at angle 0 and scale 1.
            double radians = MathOps.atan2(transformMatrix.getM12(), transformMatrix.getM11());
            angle = (float) ((radians * 180) / 3.141592653589793);
            // A uniform scale by 2 (M11 = M22 = 2, M12 = 0) gives angle 0 and scale |2·1 + 0| = 2.
            // A quarter turn with M11 = M22 = 0 and M12 = 1 gives 90 degrees and scale 1.
            scale = MathOps.abs((float) ((transformMatrix.getM22() * MathOps.cos(radians)) + (transformMatrix.getM12() * MathOps.sin(radians))));
        }

        Point2 position = toPoint(text.getPosition(), transformMatrix);
        Font2 font = GraphicsConverter.toStroke(text.getFont(), this.getFontRegistry(), scale, SampleMode.Point);
        // The position was already transformed by toPoint, so only the angle and the scaled font
        // carry rotation and size.
        this.canvas.drawString(text.getText(), font, GraphicsConverter.toPaint(text.getFillBrush()), position.getX(), position.getY(), angle);
    }

    private void renderPath(com.belvovio.viewer.internal.core.engine.drawing.impl.path.GraphicsPath shape, Matrix2 transformMatrix) {
        GraphicsPen stroke = null;

        if (shape.getPen() != null) {
            // The pen width is multiplied by the matrix's M11 entry. With no transform it stays as
            // given.
            float scaleFactor = 1.0f;

            if (transformMatrix != null) {
                scaleFactor = (float) transformMatrix.getM11();
            }

            stroke = GraphicsConverter.toTextStyle(shape.getPen());
            // With M11 = 0.5, a 4-unit pen draws 2 units wide. stroke stays null when the shape
            // has no pen.
            stroke.setLineWidth(stroke.getLineWidth() * scaleFactor);
        }

        FloatHolder brush = null;

        if (shape.getBrush() != null) {
            brush = BrushHelper.createBrush(shape.getBrush());
        }

        try {
            // The converted path is transformed before drawing, so the canvas receives device
            // coordinates.
            GraphicsPath path = TreeConverter.toTree(shape);

            if (transformMatrix != null) {
                path.drawTo(GraphicsConverter.toTransform(transformMatrix));
            }

            // A shape with a brush goes through drawShape; one without is drawn only with the
            // stroke.
            if (brush != null) {
                this.canvas.drawShape(stroke, brush, path);
            } else {
                this.canvas.drawGlyphRun(stroke, path);
            }
        } finally {
            // The brush is disposed even when conversion or drawing throws.
            if (brush != null) {
                brush.dispose();
            }
        }

        int count = shape.getChildCount();

        for (int i = 0; i < count; i++) {
            Element2 childElem = shape.getChild(i);

            // Subpath children are skipped here; other children are drawn with the shape's
            // combined matrix as their parent.
            if (!(childElem instanceof Subpath)) {
                renderElement(childElem, transformMatrix);
            }
        }
    }

    private void renderChildren(CanvasGroup group, Matrix2 transformMatrix) {
        int count = group.getChildCount();

        for (int i = 0; i < count; i++) {
            renderElement(group.getChild(i), transformMatrix);
        }
    }

    private FontRegistry getFontRegistry() {
        // Created lazily, so renderers that draw no text never build a registry.
        if (this.fontRegistry == null) {
            this.fontRegistry = new FontRegistry();
        }

        return this.fontRegistry;
    }
}
