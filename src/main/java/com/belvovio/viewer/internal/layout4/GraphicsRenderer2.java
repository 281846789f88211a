/*
 * Turns drawing calls for text, images, rectangles, borders and polylines into child nodes
 * appended to a single ShapeElement target, so the target's child order follows call order. Each
 * node created gets a string id from the shared idCounter, formatted with
 * CultureInfo2.getIdFormat(), so ids rise across all methods in the order nodes are made. Text
 * goes through drawGlyphs, which looks up the face via the FontResolver and adds separate line
 * nodes for two style bits. Images with no bytes fall back to a one-pixel BMP encoded once at
 * class load.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.common.BrushInfo;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.common.ValueHolder;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontFace;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.layout4.internal.graphics.ColoredNode;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.PaintBase;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.layout4.internal.layout2.LinkAnnotation;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PolylinePath;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.layout4.system.drawing.ImageFormat;
import com.belvovio.viewer.internal.records2.Enumerables;

class GraphicsRenderer2 implements GraphicsRenderer {
    /**
     * Font lookup source, exposed through getResourceMap(), which drawGlyphs uses to find a face.
     */
    private final FontResolver context;
    private ShapeElement target;
    /**
     * Starts at 0 and is only ever incremented, by nextId() and by the two image methods that
     * format it directly, so ids are never reused until the int wraps.
     */
    private int idCounter;

    public GraphicsRenderer2(ShapeElement target, FontResolver context) {
        this.target = target;
        this.context = context;
    }

    // 1x1 bitmap used in place of images that have no data
    private static byte[] blankBmp;

    static {
        // The bitmap is disposed in finally, whether its BMP bytes were captured or save failed.
        Bitmap2 asp = new Bitmap2(1, 1);
        try {
            MemoryStream2 sout = new MemoryStream2();
            asp.save(sout, ImageFormat.getBmp());
            blankBmp = sout.toByteArray();
        } finally {
            if (asp != null) {
                asp.dispose();
            }
        }
    }

    @Override
    public final FontResolver getResourceMap() {
        return context;
    }

    @Override
    public void drawText(String text, FontMetricsHolder font, PaintBase clr, FloatPoint point, SizeF2 size, String link) {
        TextElement2 elt = drawGlyphs(text, font, clr, point.copy(), size.copy());
        // The link rectangle starts one ascent above point, so point's y is treated as the
        // baseline: point (10, 50), ascent 12 and size 40x16 give (10, 38, 40, 16).
        elt.setTag(new LinkAnnotation(new Rectangle2(point.getX(), point.getY() - font.getMetrics().getAscent(), size.getWidth(),
                size.getHeight()), link));
    }

    @Override
    public void drawTextNoLabel(String text, FontMetricsHolder font, PaintBase clr, FloatPoint point, SizeF2 size) {
        drawGlyphs(text, font, clr, point.copy(), size.copy());
    }

    @Override
    public void drawImageFlagged(byte[] img, Rectangle2 rect, String link, boolean isBg) {
        // An empty rectangle draws nothing and consumes no id.
        if (!rect.isEmpty()) {
            // Null or zero-length image bytes are replaced by the blank BMP, so the page node
            // always carries image data.
            Page2 pic = new Page2(rect.getLocation().copy(), rect.getSize(), orBlankImage(img));
            // Formats idCounter directly, which has the same effect as nextId().
            pic.setNodeId(IntUtils.toStringWithFormat(idCounter++, CultureInfo2.getIdFormat()));
            if (isBg) {
                pic.getAttributes().setAttribute("IsBackground", "true");
            }

            // A link annotation is added only for a non-null, non-empty link; the background flag
            // is stored as a plain string attribute.
            if (!StringUtils.isNullOrEmpty(link)) {
                pic.addAnnotation(new LinkAnnotation(rect.getLinkRect(), link));
            }
            target.addChild(pic);
        }
    }

    @Override
    public void drawImage(byte[] img, Rectangle2 rect, String link) {
        drawImageFlagged(img, rect, link, false);
    }

    @Override
    public void drawLink(RasterImage2 image, Rectangle2 link, Rectangle2 src) {
        // Crops the src region of image into a bitmap of src's size, encodes it as PNG and places
        // the result at link's location and size; an empty src draws nothing.
        if (!src.isEmpty()) {
            Bitmap2 bmp = new Bitmap2(TypeCast.convert(Float.valueOf(src.getWidth()), 13),
                    TypeCast.convert(Float.valueOf(src.getHeight()), 13), image.getPixelFormat());
            try {
                Graphics2 gfx = Graphics2.create(bmp);
                try {
                    MemoryStream2 input = new MemoryStream2();
                    // Maps the src region onto a destination of the same width and height at the
                    // origin of the new bitmap.
                    gfx.drawImage(image, new Rectangle2(0, 0, src.getWidth(), src.getHeight()), src.getLinkRect(),
                            2);
                    // Saved while gfx is still open; gfx and then bmp are disposed in finally
                    // blocks after the PNG bytes are taken.
                    bmp.save(input, ImageFormat.getPng());
                    byte[] png = input.toByteArray();

                    Page2 pic = new Page2(link.getLocation(), link.getSize(), png);
                    pic.setNodeId(IntUtils.toStringWithFormat(idCounter++, CultureInfo2.getIdFormat()));

                    target.addChild(pic);
                } finally {
                    if (gfx != null) {
                        gfx.dispose();
                    }
                }
            } finally {
                if (bmp != null) {
                    bmp.dispose();
                }
            }
        }
    }

    @Override
    public void drawRectangle(ArgbColor color, float x, float y, float width, float height) {
        // Builds a filled node holding one four-corner polyline with corners (x, y), (x+w, y),
        // (x+w, y+h), (x, y+h). The node takes its id before the geometry does, so its id is the
        // lower one. It joins the target before the geometry is attached.
        GraphicNode element = new GraphicNode();
        element.setNodeId(nextId());
        element.setFill(new ValueHolder(new Color2(color.toInt())));
        target.addChild(element);

        PathGeometry2 geom = new PathGeometry2();
        geom.setNodeId(nextId());
        {
            PolylinePath poly = new PolylinePath(new float[]{x, y, x + width, y, x + width, y + height, x, y +
                    height});
            geom.addChild(poly);
        }

        element.addChild(geom);
    }

    @Override
    public void drawBorder(ArgbColor color, float x, float y, float width, float height) {
        // A single BrushInfo of width 0.25 is shared by all four edge nodes. Each edge is its own
        // filled, stroked node with one segment, so a border uses 8 ids.
        ValueHolder brush1 = new ValueHolder(new Color2(color.toInt()));
        BrushInfo brush = new BrushInfo(brush1, 0.25f);
        {
            final GraphicNode elt2 = new GraphicNode();
            elt2.setNodeId(nextId());
            elt2.setFill(new ValueHolder(new Color2(color.toInt())));
            elt2.setStroke(brush);
            target.addChild(elt2);

            PathGeometry2 geom = new PathGeometry2();
            geom.setNodeId(nextId());
            // Edges go top, right, bottom, left: for x=0, y=0, w=10, h=5 they are (0,0)-(10,0),
            // (10,0)-(10,5), (10,5)-(0,5) and (0,5)-(0,0).
            geom.addSegment(new FloatPoint(x, y), new FloatPoint(x + width, y));
            elt2.addChild(geom);
        }
        {
            final GraphicNode elt2 = new GraphicNode();
            elt2.setNodeId(nextId());
            elt2.setFill(new ValueHolder(new Color2(color.toInt())));
            elt2.setStroke(brush);
            target.addChild(elt2);

            PathGeometry2 geom = new PathGeometry2();
            geom.setNodeId(nextId());
            geom.addSegment(new FloatPoint(x + width, y), new FloatPoint(x + width, y + height));
            elt2.addChild(geom);
        }
        {
            final GraphicNode elt2 = new GraphicNode();
            elt2.setNodeId(nextId());
            elt2.setFill(new ValueHolder(new Color2(color.toInt())));
            elt2.setStroke(brush);
            target.addChild(elt2);

            PathGeometry2 geom = new PathGeometry2();
            geom.setNodeId(nextId());
            geom.addSegment(new FloatPoint(x + width, y + height), new FloatPoint(x, y + height));
            elt2.addChild(geom);
        }
        {
            final GraphicNode elt2 = new GraphicNode();
            elt2.setNodeId(nextId());
            elt2.setFill(new ValueHolder(new Color2(color.toInt())));
            elt2.setStroke(brush);
            target.addChild(elt2);

            PathGeometry2 geom = new PathGeometry2();
            geom.setNodeId(nextId());
            geom.addSegment(new FloatPoint(x, y + height), new FloatPoint(x, y));
            elt2.addChild(geom);
        }
    }

    @Override
    public final void fillRectangle(ArgbColor color, float x, float y, float width, float height) {
        // Forwards to strokeRect with a fixed stroke width of 0.25.
        strokeRect(color, x, y, width, height, 0.25f);
    }

    public void strokeRect(ArgbColor clr, float x, float y, float wd, float ht, float strokewidth) {
        // The same ValueHolder serves both as the fill and as the stroke's brush.
        ValueHolder brush = new ValueHolder(new Color2(clr.toInt()));
        GraphicNode elt2 = new GraphicNode();
        elt2.setNodeId(nextId());
        elt2.setFill(brush);
        elt2.setStroke(new BrushInfo(brush, strokewidth));
        target.addChild(elt2);

        PathGeometry2 geom = new PathGeometry2();
        geom.setNodeId(nextId());
        geom.addSegment(new FloatPoint(x, y), new FloatPoint(wd, ht));
        elt2.addChild(geom);
    }

    @Override
    public final void drawPath(ArgbColor clr, float strokewidth, IGenericEnumerable<FloatPoint> points) {
        // Stroke-only node: no fill is set, unlike the rectangle, border and decoration nodes.
        GraphicNode elt2 = new GraphicNode();
        elt2.setNodeId(nextId());
        elt2.setStroke(new BrushInfo(new Color2(clr.toInt()), strokewidth));

        PathGeometry2 geom = new PathGeometry2();
        geom.setNodeId(nextId());
        elt2.addChild(geom);

        target.addChild(elt2);

        // points is enumerated twice (first, then skip), so it must yield the same sequence each
        // time. Points A, B, C give segments A-B and B-C, and a single point leaves the geometry
        // empty.
        FloatPoint prev = Enumerables.first(points);
        for (FloatPoint point : Enumerables.skip(points, 1)) {
            geom.addSegment(prev, point);
            prev = point;
        }
    }

    @Override
    public SizeF2 measureFont(String text, FontMetricsHolder font) {
        // Delegates to TextLayout2.measureText, which creates and disposes a font on each call.
        return TextLayout2.measureText(text, font);
    }

    private String nextId() {
        // Post-increment: returns the current counter value formatted, then advances the counter.
        return IntUtils.toStringWithFormat(idCounter++, CultureInfo2.getIdFormat());
    }

    private TextElement2 drawGlyphs(String text, FontMetricsHolder font, PaintBase color, FloatPoint
            point, SizeF2 size) {
        // Any paint that is not a ColoredNode is drawn black.
        Color2 clr = Color2.Black;
        ColoredNode cc = TypeCast.cast(color, ColoredNode.class);
        if (cc != null) {
            clr = new Color2(cc.getColor().toInt());
        }
        // Clears bits 4 and 8 before the font lookup, so style 13 becomes 1; the removed bits are
        // tested below against the unmodified font style.
        int customStyle = font.getFontStyle() & ~(8 | 4);
        FontFace fontFace = getResourceMap().findFont(font.getFamily(), customStyle);
        TextFont font1 = new TextFont(font.getScaledSize(), customStyle, fontFace);
        TextElement2 elt = new TextElement2(font1, clr, Color2.Transparent, point.copy(), text, size.copy(), 0f);
        elt.setNodeId(nextId());
        target.addChild(elt);

        // The style bits removed from the font above are drawn as separate lines
        if ((font.getFontStyle() & 4) == 4) {
            // Bit 4 uses padding left as the offset and padding top as the line thickness; bit 8
            // below uses padding right and bottom instead.
            drawDecoration(point, size, clr, font.getMetrics().getPadding().getLeft(),
                    font.getMetrics().getPadding().getTop());
        }
        if ((font.getFontStyle() & 8) == 8) {
            drawDecoration(point, size, clr, font.getMetrics().getPadding().getRight(),
                    font.getMetrics().getPadding().getBottom());
        }
        return elt;
    }

    private void drawDecoration(FloatPoint lft, SizeF2 size, Color2 clr, float offt, float thick) {
        // The line sits offt above the point's y and spans size's width: point (10, 50), offt 3
        // and width 40 give (10, 47)-(50, 47). Each call uses three ids.
        float y = lft.getY() - offt;
        ValueHolder brush = new ValueHolder(clr);
        GraphicNode elt2 = new GraphicNode();
        elt2.setFill(brush);
        elt2.setStroke(new BrushInfo(brush, thick));
        elt2.setNodeId(nextId());
        target.addChild(elt2);

        PathGeometry2 geom = new PathGeometry2();
        geom.setNodeId(nextId());
        {
            PolylinePath poly = new PolylinePath(new float[]{lft.getX(), y, lft.getX() + size.getWidth(), y});
            poly.setNodeId(nextId());
            geom.addChild(poly);
        }
        elt2.addChild(geom);
    }

    private byte[] orBlankImage(byte[] img) {
        // A non-null, non-empty array is used as is; otherwise the shared blank BMP array is
        // returned, the same instance every time.
        return img != null && img.length > 0 ? img : blankBmp;
    }
}
