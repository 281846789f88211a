/*
 * Converts a tree of APS rendering nodes into drawing elements, creating every output object
 * through one shared static ShapeFactory. adapt picks a converter by the node's runtime type. Leaf
 * nodes map straight to a text, image, polyline or curve element. DeferredEntry containers first
 * have all their children converted recursively through adaptChildren, and are then wrapped in the
 * matching group type. Small helpers turn points, colors, brushes and pens into factory objects,
 * and they pass null colors, brushes and pens through as null. An unsupported node anywhere in the
 * tree throws IllegalArgumentException and aborts the whole conversion.
 */
package com.belvovio.viewer.internal.pdf.internal.converter;

import com.belvovio.viewer.internal.shaded.engine.pd.internal.foundation.drawing.DrBrush;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.shaded.engine.pd.internal.foundation.drawing.DrPen;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierCurve;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.shaded.engine.pd.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.LatexException;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.factory.ElementFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontUtils;
import com.belvovio.viewer.internal.shaded.engine.pd.internal.geometry.PointF2;
import com.belvovio.viewer.internal.shaded.engine.pd.internal.geometry.RgbColor;
import com.belvovio.viewer.internal.shaded.engine.pd.internal.model.Brush2;
import com.belvovio.viewer.internal.shaded.engine.pd.internal.model.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ColoredQuad;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Container2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ElementCollection;
import com.belvovio.viewer.internal.shaded.engine.pd.internal.model.FrameGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ImageItem;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.shaded.engine.pd.internal.model.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextItem;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextLine;
import com.belvovio.viewer.internal.shaded.engine.pd.internal.model.Vector2;

import java.io.IOException;
import java.util.List;

public class PrimitiveAdapter {
    /**
     * Shared by all conversions; every element, color, vector, brush and pen built below comes
     * from this one instance.
     */
    private static ShapeFactory factory = ElementFactory.getInstance();

    /**
     * Private constructor, so the class is used only through its static conversion methods.
     */
    private PrimitiveAdapter() {
    }

    /**
     * The checks run in order: the five leaf types are tried first. A DeferredEntry then has its
     * children converted before its concrete subtype is known, so a DeferredEntry that matches
     * none of the five container subtypes still converts all its children before throwing. A null
     * node fails every instanceof test and ends in the IllegalArgumentException.
     */
    public static Node2 adapt(ApsNode node) {
        if (node instanceof BezierSegment) return adaptQuad((BezierSegment) node);
        if (node instanceof GlyphsNode) return adaptText((GlyphsNode) node);
        if (node instanceof Image2) return adaptImage((Image2) node);
        if (node instanceof PolyLineSegment2) return adaptGroup((PolyLineSegment2) node);
        if (node instanceof Bookmark) return adaptPath((Bookmark) node);
        if (node instanceof DeferredEntry) {
            DeferredEntry deferred = (DeferredEntry) node;
            Node2[] children = adaptChildren(deferred);

            // The first matching subtype wins, and the already converted children array is handed
            // to the chosen builder.
            if (node instanceof Group) return adaptEllipse((Group) node, children);
            if (node instanceof Page2) return adaptFrame((Page2) node, children);
            if (node instanceof Canvas2) return adaptPattern((Canvas2) node, children);
            if (node instanceof Path2) return adaptShape((Path2) node, children);
            if (node instanceof PathFigure2) return adaptPolyline((PathFigure2) node, children);
        }

        throw new IllegalArgumentException("Specified APS primitive can not be adapted: " + node);
    }

    /**
     * A Bookmark becomes a text item showing its name at its location.
     */
    private static TextItem adaptPath(Bookmark node) {
        return factory.createText(node.getName(), node.getLocation().getX(), node.getLocation().getY());
    }

    /**
     * Only the converted children are used; no property of the Group itself carries over.
     */
    private static Container2 adaptEllipse(Group node, Node2[] children) {
        return factory.createCollection(children);
    }

    private static ImageItem adaptImage(Image2 node) {
        PointF2 location = node.getLocation();

        // An IOException from the factory is rethrown as an unchecked LatexException, keeping the
        // original as the cause.
        try {
            return factory.createImageFromBytes(location.getX(), location.getY(), node.getSize().getWidth(), node.getSize().getHeight(), node.getData());
        } catch (IOException e) {
            throw new LatexException("ApsImage can not be adapted to corresponding component format", e);
        }
    }

    /**
     * The raw list is cast element by element, so an entry that is not a PointF2 throws
     * ClassCastException. An empty list yields an empty vector array, and point order is
     * preserved.
     */
    private static Polyline2 adaptGroup(PolyLineSegment2 node) {
        List points = node.getPoints();
        Vector2[] dest = new Vector2[points.size()];

        for (int i = 0; i < points.size(); i++) {
            PointF2 input = (PointF2) points.get(i);
            dest[i] = adaptPoint(input);
        }

        // A null segment color stays null here (see toColor).
        return factory.createTransformFromPoints(toColor(node.getColor()), dest);
    }

    /**
     * Null means no color and is returned as null instead of a default; the factory takes alpha
     * first, then red, green and blue.
     */
    private static Color2 toColor(DrColor color) {
        if (color == null) {
            return null;
        }

        return factory.createColor(color.getA(), color.getR(), color.getG(), color.getB());
    }

    private static ColoredQuad adaptQuad(BezierSegment node) {
        BezierCurve curve = node.getPoints();
        PointF2 start = curve.getStart();
        PointF2 control1 = curve.getControl1();
        PointF2 control2 = curve.getControl2();
        PointF2 end = curve.getEnd();

        // The curve's four points go into one array in the order start, first control, second
        // control, end.
        Vector2[] points = new Vector2[]{adaptPoint(start), adaptPoint(control1), adaptPoint(control2),
                adaptPoint(end)};
        return factory.createPolyline(points, toColor(node.getColor()));
    }

    private static ElementCollection adaptPolyline(PathFigure2 node, Node2[] children) {
        // Copies the figure's closed flag onto the group of converted segments.
        ElementCollection collection = factory.createRuleGroup(children);
        collection.setClosed(node.isClosed());
        return collection;
    }

    private static TextLine adaptShape(Path2 node, Node2[] children) {
        // The group is created with black and then given the node's fill, outline and style.
        // adaptBrush and adaptPen can return null, in which case fill or outline is set to null.
        TextLine group = factory.createStyledGroup(Color2.BLACK, children);
        group.setFill(adaptBrush(node.getFillBrush()));
        group.setOutline(adaptPen(node.getOutline()));
        group.setStyle(node.getStyle());

        return group;
    }

    /**
     * Builds a group from the children. If the canvas has a nested canvas under getPath, that
     * canvas is converted the same way and added inside, so a chain of nested canvases becomes
     * nested groups, with one level of recursion per link. The style owner is set only when
     * something was nested.
     */
    private static Element2 adaptPattern(Canvas2 node, Node2[] children) {
        Element2 pattern = factory.createGroup(children);
        if (node.getPath() == null) {
            return pattern;
        }

        // The nested canvas is adapted recursively and attached to this one
        Node2[] components = adaptChildren(node.getPath());
        pattern.add(adaptPattern(node.getPath(), components));
        pattern.getStyle().setOwner(pattern);
        return pattern;
    }

    private static FrameGroup adaptFrame(Page2 node, Node2[] children) {
        return factory.createTransformedGroup(node.getLocation(), node.getSize(), children);
    }

    private static Vector2 adaptPoint(PointF2 point) {
        return factory.createVector(point.getX(), point.getY());
    }

    /**
     * Sizes the result to container.size() and fills it in index order by calling adapt on each
     * child, so the recursion descends through the whole subtree. A failing child aborts the
     * parent, and an empty container yields an empty array.
     */
    private static Node2[] adaptChildren(DeferredEntry container) {
        Node2[] components = new Node2[container.size()];
        for (int i = 0; i < components.length; i++) components[i] = adapt(container.get(i));

        return components;
    }

    private static RgbColor toColorSpace(Color2 color) {
        return factory.createRgbColor(color.getRed(), color.getGreen(), color.getBlue());
    }

    private static GlyphRun adaptText(GlyphsNode node) {
        DrRectangle font = node.getFont();
        // The font key uses the size truncated to int (10.7 becomes 10), while the full float size
        // is still passed to the factory. The text is placed at the position's origin.
        String fontName = FontUtils.getFontKey(font.getFontFamily(), (int) font.getFontSize(), font.getFontStyle());
        Color2 fillColor = toColor(node.getFillColor());
        PointF2 origin = node.getPosition().getOrigin();

        return factory.createFormattedText(node.getTextValue(), fillColor, origin.getX(), origin.getY(), fontName, font.getFontStyle(), font.getFontSize());
    }

    /**
     * Maps the numeric brush codes 0, 1, 2, 3 and 5 to brush kinds; any other value, such as 4,
     * throws.
     */
    private static Brush2.BrushType2 toBrushType(int type) {
        switch (type) {
            case 3:
                return Brush2.BrushType2.LinearGradient;
            case 5:
                return Brush2.BrushType2.PathGradient;
            case 2:
                return Brush2.BrushType2.Texture;
            case 1:
                return Brush2.BrushType2.Hatch;
            case 0:
                return Brush2.BrushType2.Solid;
        }

        throw new IllegalArgumentException("Invalid parameter:" + type);
    }

    private static Brush2 adaptBrush(DrBrush aps) {
        if (aps == null) return null;

        // toBrushType runs first, so an unknown code like 4 fails here with "Invalid parameter:4".
        // A known non-solid code like 3 passes this step and fails in the switch with "Invalid
        // brush type:3".
        Brush2.BrushType2 type = toBrushType(aps.getType());
        Brush2 brush;

        // Only solid brushes (type 0) can be adapted
        switch (aps.getType()) {
            case 0:
                // Code 0 is cast to SolidBrush2, and a null color gives a null brush rather than
                // an error.
                SolidBrush2 solid = (SolidBrush2) aps;
                Color2 fill = toColor(solid.getColor());
                if (fill == null) return null;
                brush = factory.createBrush(type, fill);
                break;
            default:
                throw new IllegalArgumentException("Invalid brush type:" + aps.getType());
        }

        return brush;
    }

    /**
     * Returns null when the pen is null or its brush converts to null, so an outline without a
     * usable solid color is dropped. Otherwise the width, dash style, caps and miter limit are
     * copied onto a new pen.
     */
    private static Pen adaptPen(DrPen pen) {
        if (pen == null) return null;

        Brush2 brush = adaptBrush(pen.getBrush());
        if (brush == null) return null;

        Pen p = factory.createScaled(brush, pen.getWidth());
        p.setDashStyle(pen.getDashStyle());
        // Dash style 5 carries an explicit dash array
        if (pen.getDashStyle() == 5) p.setDashArray(pen.getDashArray());
        p.setEndCap(pen.getCompoundOffset());
        p.setStartCap(pen.getStartCap());
        p.setEndCap(pen.getEndCap());
        p.setMiterLimit(pen.getMiterLimit());
        return p;
    }
}
