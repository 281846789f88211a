/*
 * Converts a tree of annotation nodes into APS rendering nodes, building every output object
 * through one shared NodeFactory. The public entry points hand each node to convertNode, which
 * picks a converter by the node's runtime type. Composite node types recurse through
 * convertChildren, which calls convert with isInner set to true. convert wraps an outer result in
 * a fixed 816 by 1056 Page2 unless it already is one, while inner results are returned bare. Apart
 * from the factory, the class keeps no state between calls.
 */
package com.belvovio.viewer.internal.pdf.internal.converter;

import com.belvovio.viewer.internal.pdf.internal.foundation.drawing.DrBrush;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.pdf.internal.foundation.drawing.DrFont;
import com.belvovio.viewer.internal.pdf.internal.foundation.drawing.DrPen;
import com.belvovio.viewer.internal.pdf.internal.foundation.drawing.DrSolidBrush;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ColoredQuad;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ElementCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.pdf.internal.model.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline2;
import com.belvovio.viewer.internal.pdf.internal.model.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.RectangleF2;
import com.belvovio.viewer.internal.pdf.internal.model.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Group;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Container2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ImageItem;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextLine;
import com.belvovio.viewer.internal.pdf.internal.model.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.CompositeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.FormulaNode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextItem;
import com.belvovio.viewer.internal.pdf.internal.graphics.PointF;
import com.belvovio.viewer.internal.pdf.internal.graphics.SizeF;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Converts annotation objects to APS nodes.
 */
public class AnnotationConverter {
    /**
     * Node factory.
     */
    private static NodeFactory factory = NodeFactory.getInstance();

    /**
     * No instances.
     */
    private AnnotationConverter() {
    }

    /**
     * Converts collection of annotation objects to Collection of APS nodes.
     *
     * @param nodes collection of annotation nodes.
     * @return collection of APS nodes or null if nodes is null.
     */
    public static Collection<ApsNode> convertAll(Collection<Node2> nodes) {
        // A null input yields null rather than an empty collection.
        if (nodes == null) {
            return null;
        }

        List<ApsNode> res = new LinkedList<ApsNode>();
        for (Node2 node : nodes) {
            // Each node is converted as an outer node, so every element gets its own page-level
            // result, in the input's iteration order.
            res.add(convert(node, false));
        }
        return res;
    }

    /**
     * Converts collection of annotation objects to Page APS node.
     *
     * @param nodes collection of annotation nodes.
     * @return page APS node.
     */
    public static Page2 convertToPage(Node2[] nodes) {
        // Unlike convertAll, all nodes share this one page, and convertNode is called directly so
        // no node is wrapped in a page of its own.
        Page2 res = new Page2(816.0f, 1056.0f);
        for (Node2 node : nodes) {
            ApsNode apsNode = convertNode(node, false);
            res.add(apsNode);
        }
        return res;
    }

    /**
     * Converts given annotation object to APS node; outer nodes are wrapped
     * into a page.
     */
    public static ApsNode convert(Node2 node, boolean isInner) {
        ApsNode res = convertNode(node, isInner);

        // Only outer results that are not already pages get wrapped. Inner results stay bare so
        // that a parent can hold them directly.
        if (!(res instanceof Page2) && !isInner) {
            Page2 page = new Page2(816.0f, 1056.0f);
            page.add(res);
            res = page;
        }

        return res;
    }

    /**
     * Converts given annotation object to APS node.
     */
    private static ApsNode convertNode(Node2 node, boolean isInner) {
        ApsNode apsNode = null;

        // Quads and polylines both become a single segment. Only for an outer node is that segment
        // placed in a figure, path and canvas so it can be drawn on its own.
        if (node instanceof ColoredQuad || node instanceof Polyline2) {
            DeferredEntry t = null;
            PolyLineSegment2 polyLine = null;
            DrColor color = DrColor.BLACK;

            if (node instanceof ColoredQuad) {
                // The factory's quad result is cast to DeferredEntry, and its color later drives
                // the outline pen.
                t = (DeferredEntry) convertMarkup((ColoredQuad) node);
                color = t.getColor();
            }

            if (node instanceof Polyline2) {
                polyLine = (PolyLineSegment2) convertPolygon((Polyline2) node);
                color = polyLine.getColor();
            }

            // The outer case builds Path2 -> PathFigure2 -> segment, stroked with a 0.4-wide pen
            // in the segment's color, all inside a Canvas2. The inner case returns just the
            // segment.
            if (!isInner) {
                // The color can be null because convertColor returns null when the source color is
                // null. It then falls back to black.
                if (color == null) {
                    color = DrColor.BLACK;
                }

                Path2 path = new Path2();
                DrSolidBrush brush = new DrSolidBrush(color);
                path.setPen(new DrPen(brush, 0.4f));
                PathFigure2 figure = new PathFigure2();
                path.add(figure);

                // Only one of the two segments is set for a given node, and the quad takes
                // precedence when present.
                if (t != null) {
                    figure.addSegment(t);
                } else {
                    figure.addSegment(polyLine);
                }

                Canvas2 canvas = new Canvas2();
                canvas.add(path);
                apsNode = canvas;
            } else {
                apsNode = t != null ? t : polyLine;
            }
        } else if (node instanceof TextItem) {
            apsNode = convertGroup((TextItem) node);
        } else if (node instanceof GlyphRun) {
            apsNode = convertTextAnnotation((GlyphRun) node);
        } else if (node instanceof ImageItem) {
            apsNode = convertBitmap((ImageItem) node);
        } else if (node instanceof CompositeShape) {
            // The CompositeShape subtypes are tested in this order and the first match wins. A
            // composite of none of these types, or any other unmatched node, leaves the result
            // null.
            if (node instanceof Container2) {
                apsNode = convertGroupNodes((Container2) node);
            } else if (node instanceof Group) {
                apsNode = convertShape((Group) node);
            } else if (node instanceof Element2) {
                apsNode = convertComposite((Element2) node);
            } else if (node instanceof TextLine) {
                apsNode = convertForm((TextLine) node);
            } else if (node instanceof ElementCollection) {
                apsNode = convertContainer((ElementCollection) node);
            } else if (node instanceof Line2) {
                apsNode = convertSequence((Line2) node);
            } else if (node instanceof FormulaNode) {
                apsNode = convertSingleOrGroup((FormulaNode) node);
            }
        }

        return apsNode;
    }

    /**
     * Converts a text item to APS node.
     *
     * @param node text item.
     * @return APS node.
     */
    private static ApsNode convertGroup(TextItem node) {
        // The text item's location becomes the text's position, and its string is passed through
        // unchanged.
        PointF p = convertPoint(node.getLocation());
        ApsNode res = factory.createText(p, node.getText());
        return res;
    }

    /**
     * Converts a polyline to APS node.
     *
     * @param node Polyline object.
     */
    private static ApsNode convertPolygon(Polyline2 node) {
        // The color may end up null here when the polyline has none. convertNode then substitutes
        // black for outer nodes.
        PointF[] points = convertPoints(node.getPoints());
        DrColor color = convertColor(node.getColor());
        ApsNode res = factory.createPolyline(points, color);
        return res;
    }

    private static PointF[] convertPoints(List<PointF2> points) {
        // The output array matches the input list in size and order.
        PointF[] res = new PointF[points.size()];
        for (int i = 0; i < points.size(); ++i) {
            res[i] = convertPoint(points.get(i));
        }
        return res;
    }

    /**
     * Converts an image item to APS node.
     *
     * @param node image item.
     */
    private static ApsNode convertBitmap(ImageItem node) {
        // The image bytes are handed to the factory as they are, along with the location and the
        // size taken from the bounds.
        PointF point = convertPoint(node.getLocation());
        SizeF bounds = convertSize(node.getBounds());
        byte[] data = node.getData();
        ApsNode res = factory.createImage(point, bounds, data);
        return res;
    }

    /**
     * Converts a glyph run to APS node.
     *
     * @param node glyph run.
     */
    private static ApsNode convertTextAnnotation(GlyphRun node) {
        // A missing style gives black text. The background is always DrColor.EMPTY.
        DrFont font = convertTextFont(node.getMetrics());
        Color2 color = node.getStyle();
        DrColor textColor = (color == null) ? DrColor.BLACK : convertColor(color);
        DrColor backColor = DrColor.EMPTY;
        PointF textPosition = convertPoint(node.getOrigin());
        // The node's alternate bounds are reset to null before its bounds are read. Converting a
        // glyph run therefore changes the source node.
        node.setAltBounds((RectangleF2) null);
        SizeF size = convertSize(node.getBounds());
        ApsNode res = factory.createGlyphRun(font, textColor, backColor, textPosition, node.getText(), size);
        return res;
    }

    private static SizeF convertSize(RectangleF2 bounds) {
        SizeF res = factory.createSize(bounds.getWidth(), bounds.getHeight());
        return res;
    }

    /**
     * Converts Font to APS font.
     */
    private static DrFont convertTextFont(Font2 font) {
        // The size is truncated toward zero by the int cast, so a size of 11.7 becomes 11.
        DrFont res = factory.createFont(font.getFamily(), (int) font.getSize(), font.getStyle());
        return res;
    }

    private static DrColor convertColor(Color2 color) {
        DrColor res = null;
        // A null color maps to null. Only red, green and blue are passed on.
        if (color != null) {
            res = factory.createColor(color.getRed(), color.getGreen(), color.getBlue());
        }
        return res;
    }

    /**
     * Converts an element collection to APS container node.
     *
     * @param node Container object.
     */
    private static ApsNode convertContainer(ElementCollection node) {
        // Only the collection's x value is passed along with its converted children.
        ApsNode res = factory.createContainer(node.getX(), convertChildren(node));
        return res;
    }

    /**
     * Converts a form to APS path node.
     *
     * @param node Form object.
     */
    private static ApsNode convertForm(TextLine node) {
        // Children are converted first and become the path's contents. Fill, stroke and the closed
        // flag are then copied from the form, and either of the first two may be null.
        ApsNode[] children = convertChildren(node);
        Path2 res = (Path2) factory.createPathNode(children);
        res.setFill(convertBrush(node.getFill()));
        res.setPen(convertPen(node.getStroke()));
        res.setClosed(node.isClosed());
        return res;
    }

    private static DrPen convertPen(Pen pen) {
        // A null pen maps to a null pen, so the path is left without a stroke.
        if (pen == null) {
            return null;
        }

        DrBrush brush = convertBrush(pen.getBrush());
        DrPen res = factory.createPen(brush, pen.getWidth());
        res.setDashStyle(pen.getDashStyle());
        // dash style 5 carries an explicit dash pattern
        if (pen.getDashStyle() == 5) {
            res.setDashArray(pen.getDashArray());
        }
        // Caps, dash offset and miter limit are copied whatever the dash style.
        res.setStartCap(pen.getStartCap());
        res.setEndCap(pen.getEndCap());
        res.setDashOffset(pen.getDashOffset());
        res.setMiterLimit(pen.getMiterLimit());
        return res;
    }

    private static DrBrush convertBrush(Brush2 brush) {
        if (brush == null) {
            return null;
        }

        // Only solid brushes are supported. Any other brush type throws ArgumentException with the
        // type in its message.
        switch (brush.getBrushType()) {
            case Solid:
                DrColor color = convertColor(((SolidBrush2) brush).getColor());
                return factory.createSolidBrush(color);

            default:
                throw new ArgumentException(StringHelper.concat(new Object[]{"Specified parameter is not valid: ", brush.getBrushType()}));
        }
    }

    /**
     * Converts a composite element to APS canvas node.
     *
     * @param node Composite object.
     */
    private static ApsNode convertComposite(Element2 node) {
        ApsNode[] children = convertChildren(node);
        // The factory receives the source element itself as well as its converted children.
        Canvas2 res = (Canvas2) factory.createCanvas(node, children);
        // A non-null style is converted like a form into a Path2 and used as the canvas layout.
        if (node.getStyle() != null) {
            res.setLayout((Path2) convertForm(node.getStyle()));
        }

        return res;
    }

    /**
     * Converts a colored quad to APS node.
     *
     * @param node Quad object.
     */
    private static ApsNode convertMarkup(ColoredQuad node) {
        // The quad's path is passed as it is, and its fill color may become null.
        ApsNode res = factory.createQuad(node.getPath(), convertColor(node.getFillColor()));
        return res;
    }

    /**
     * Converts a group to APS node.
     *
     * @param node Shape object.
     */
    private static ApsNode convertShape(Group node) {
        // The group keeps its location and size, which are passed straight to the factory.
        ApsNode res = factory.createGroup(node.getLocation(), node.getSize(), convertChildren(node));
        return res;
    }

    private static ApsNode convertGroupNodes(CompositeShape node) {
        ApsNode[] children = convertChildren(node);
        // Children are converted as inner nodes, so quads and polylines arrive as bare segments
        // inside the group.
        return factory.createGroupFromNodes(children);
    }

    /**
     * Converts a composite shape to APS sequence node.
     *
     * @param node Sequence object.
     */
    private static ApsNode convertSequence(CompositeShape node) {
        // The result is built the same way as in convertGroupNodes, as a group from the converted
        // children.
        return factory.createGroupFromNodes(convertChildren(node));
    }

    /**
     * Creates a single node from collection {@code children}. With special case
     * for a single {@link GlyphRun} child, which is returned back as
     * single node.
     */
    private static ApsNode convertSingleOrGroup(CompositeShape node) {
        // A lone glyph-run child is converted directly, with no group around it. Any other child
        // count, including zero, produces a group.
        if (node.size() == 1 && node.get(0) instanceof GlyphRun) {
            return convertTextAnnotation((GlyphRun) (node.get(0)));
        } else {
            // With zero children the factory receives an empty array.
            return factory.createGroupFromNodes(convertChildren(node));
        }
    }

    private static PointF convertPoint(PointF2 point) {
        // The x and y fields are copied one to one.
        return factory.createPointF(point.x, point.y);
    }

    /**
     * Converts children of {@code node} and stores them into an array. The
     * array has the same size as the number of children it have.
     */
    private static ApsNode[] convertChildren(CompositeShape node) {
        // The array is sized from size(), so iterating over the node must yield exactly that many
        // children. Each slot is filled in iteration order.
        ApsNode[] children = new ApsNode[node.size()];

        int index = 0;
        for (Node2 child : node) {
            // Passing true keeps each child out of a page wrapper. A child of a type convertNode
            // does not handle leaves a null slot.
            children[index++] = convert(child, true);
        }

        return children;
    }
}
