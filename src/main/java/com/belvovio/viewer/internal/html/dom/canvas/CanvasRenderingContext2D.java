package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMParameterAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IDocumentStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.values.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ITrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.common.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.SourceOver;
import com.belvovio.viewer.internal.c.a.pd.internal.fontapi.FontSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.l47v.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.SvgGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.font3.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.transforms.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

/**
 * The DOM-facing 2D context. All drawing state lives in the renderer's canvas state. This class
 * translates between keyword strings and the renderer's integer modes, narrows doubles to float,
 * and manages temporary image wrappers.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "CanvasRenderingContext2D")
public class CanvasRenderingContext2D extends DOMObject implements ICanvasRenderingContext2D {

    /**
     * Index order is load-bearing: the setters switch on these positions. 0-10 are composite
     * operations, 11-13 line caps, 14-15 line joins, 16-20 text alignments and 21-26 baselines.
     * "round" appears once at 12 and serves both setLineCap and setLineJoin. Inserting, removing
     * or reordering an entry silently remaps every setter after it.
     */
    private static final NameIndex keywords = new NameIndex(
            new String[]{"copy", "destination-atop", "destination-in", "destination-out", "destination-over", "lighter", "source-atop", "source-in", "source-out", "source-over", "xor",
                    "butt", "round", "square",
                    "miter", "bevel",
                    "left", "start", "end", "right", "center",
                    "alphabetic", "bottom", "hanging", "ideographic", "middle", "top"
            }
    );

    /**
     * The renderer owns the canvas state. Every property getter and setter here reads or writes
     * through it.
     */
    private CanvasRenderer drawingContext;

    private HTMLCanvasElement canvas;
    /**
     * A stream handed to the renderer once at construction and never reassigned here.
     */
    private MemoryStream2 graphicsState;

    /**
     * Initializes a new instance of the CanvasRenderingContext2D class.
     *
     * @param canvas The HTMLCanvasElement element.
     */
    public CanvasRenderingContext2D(HTMLCanvasElement canvas) {
        this.canvas = canvas;
        this.graphicsState = new MemoryStream2();
        this.drawingContext = new CanvasRenderer(this.graphicsState);
        Document owner = canvas.getOwnerDocument();
        // The FontSelector service is registered at most once per browsing context and is shared
        // by every canvas in that document. setFont fetches it unconditionally, so this
        // registration must happen before initDefaults calls setFont.
        if (owner.getContext().getService(FontSelector.class) == null) {
            FontResolver fontResolver = new FontResolver((BrowsingContext) owner.getContext());
            owner.getContext().addService(fontResolver, FontSelector.class);
            fontResolver.applyStyle(Operators.asType(owner, IDocumentStyle.class));
        }

        // The document and size are given to the renderer before initDefaults, so the default
        // state is applied to a fully configured renderer. The element's width and height are
        // converted to float.
        this.drawingContext.setDocument(owner);
        this.drawingContext.setSize(new SizeF2(Operators.toFloat(Long.valueOf(canvas.getWidth()), 12), Operators.toFloat(Long.valueOf(canvas.getHeight()), 12)));
        // Must run last: setFont needs the FontSelector registered above, and every setter writes
        // into the renderer's canvas state.
        initDefaults();
    }

    @Override
    public HTMLCanvasElement getCanvas() {
        return this.canvas;
    }

    /**
     * Seeds every state attribute through the public setters, so defaults go through the same
     * keyword translation as script-assigned values.
     */
    private void initDefaults() {
        this.setFont("10px sans-serif");
        this.setTextAlign("start");
        this.setTextBaseline("alphabetic");
        this.setShadowColor("transparent");
        this.setStrokeStyle("black");
        this.setFillStyle("black");
        this.setGlobalAlpha(1.0);
        this.setGlobalCompositeOperation("source-over");
        this.setLineWidth(1.0);
        this.setLineCap("butt");
        this.setLineJoin("miter");
        this.setMiterLimit(10.0);
        this.setImageSmoothingEnabled(true);
    }

    /**
     * Returns or sets the current alpha value applied to rendering operations.
     */
    @Override
    public double getGlobalAlpha() {
        return this.drawingContext.getCanvasState().getAlpha();
    }

    /**
     * Returns or sets the current alpha value applied to rendering operations.
     */
    @Override
    public void setGlobalAlpha(double value) {
        // Narrowed to float. No range check is made here, so values outside 0..1 reach the state
        // as given.
        this.drawingContext.getCanvasState().setAlpha((float) value);
    }

    /**
     * Returns or sets the current composition operation.
     */
    @Override
    public String getGlobalCompositeOperation() {
        // The inverse of the table in setGlobalCompositeOperation. Any mode outside 0-10 is
        // reported as "source-over".
        switch (this.drawingContext.getCanvasState().getCompositeMode()) {
            case 0:
                return "source-atop";
            case 1:
                return "source-in";
            case 2:
                return "source-out";
            case 3:
                return "source-over";
            case 4:
                return "destination-atop";
            case 5:
                return "destination-in";
            case 6:
                return "destination-out";
            case 7:
                return "destination-over";
            case 8:
                return "lighter";
            case 9:
                return "copy";
            case 10:
                return "xor";
            default:
                return "source-over";
        }
    }

    /**
     * Returns or sets the current composition operation.
     */
    @Override
    public void setGlobalCompositeOperation(String value) {
        // Input is lower-cased and trimmed, so " Source-Over " matches. The keyword index is
        // translated to the internal mode number that getGlobalCompositeOperation maps back, e.g.
        // "copy" is index 0 and mode 9. Both switches must stay inverse to each other. Unknown
        // names fall back to mode 3, which reads back as "source-over".
        switch (keywords.indexOf(StringHelper.trim(StringHelper.toLowerCase(value)))) {
            case 0:
                this.drawingContext.getCanvasState().setCompositeMode(9);
                break;
            case 1:
                this.drawingContext.getCanvasState().setCompositeMode(4);
                break;
            case 2:
                this.drawingContext.getCanvasState().setCompositeMode(5);
                break;
            case 3:
                this.drawingContext.getCanvasState().setCompositeMode(6);
                break;
            case 4:
                this.drawingContext.getCanvasState().setCompositeMode(7);
                break;
            case 5:
                this.drawingContext.getCanvasState().setCompositeMode(8);
                break;
            case 6:
                this.drawingContext.getCanvasState().setCompositeMode(0);
                break;
            case 7:
                this.drawingContext.getCanvasState().setCompositeMode(1);
                break;
            case 8:
                this.drawingContext.getCanvasState().setCompositeMode(2);
                break;
            case 9:
                this.drawingContext.getCanvasState().setCompositeMode(3);
                break;
            case 10:
                this.drawingContext.getCanvasState().setCompositeMode(10);
                break;
            default:
                this.drawingContext.getCanvasState().setCompositeMode(3);
                break;
        }
    }

    /**
     * Returns or sets the colour or style used for lines.
     */
    @Override
    public Object getStrokeStyle() {
        // A colour brush reports the string it was created from; gradients and patterns are
        // returned as the objects themselves. Any other brush yields null.
        if (Operators.isInstance(this.drawingContext.getCanvasState().getStrokeBrush(), ColorBrush.class)) {
            return ((ColorBrush) this.drawingContext.getCanvasState().getStrokeBrush()).getSource();
        }

        if (Operators.isInstance(this.drawingContext.getCanvasState().getStrokeBrush(), ICanvasGradient.class)
                || Operators.isInstance(this.drawingContext.getCanvasState().getStrokeBrush(), ICanvasPattern.class)) {
            return this.drawingContext.getCanvasState().getStrokeBrush();
        }

        return null;
    }

    /**
     * Returns or sets the colour or style used for lines.
     */
    @Override
    public void setStrokeStyle(Object value) {
        // Only strings, gradients and patterns are accepted; any other value is ignored and the
        // current brush stays.
        if (Operators.isInstance(value, String.class)) {
            this.drawingContext.getCanvasState().setStrokeBrush(new ColorBrush(this.getCanvas(), (String) value));
        } else if (Operators.isInstance(value, ICanvasGradient.class) || Operators.isInstance(value, ICanvasPattern.class)) {
            this.drawingContext.getCanvasState().setStrokeBrush((IBrush) value);
        }
    }

    /**
     * Returns or sets the colour or style used inside shapes.
     */
    @Override
    public Object getFillStyle() {
        // The same mapping as getStrokeStyle: source string for colours, the object itself for
        // gradients and patterns, otherwise null.
        if (Operators.isInstance(this.drawingContext.getCanvasState().getFillBrush(), ColorBrush.class)) {
            return ((ColorBrush) this.drawingContext.getCanvasState().getFillBrush()).getSource();
        }

        if (Operators.isInstance(this.drawingContext.getCanvasState().getFillBrush(), ICanvasGradient.class)
                || Operators.isInstance(this.drawingContext.getCanvasState().getFillBrush(), ICanvasPattern.class)) {
            return this.drawingContext.getCanvasState().getFillBrush();
        }

        return null;
    }

    /**
     * Returns or sets the colour or style used inside shapes.
     */
    @Override
    public void setFillStyle(Object value) {
        if (Operators.isInstance(value, String.class)) {
            // Unlike the stroke setter, an ArgumentException from the colour string is swallowed
            // here, leaving the previous fill brush in place.
            try {
                this.drawingContext.getCanvasState().setFillBrush(new ColorBrush(this.getCanvas(), (String) value));
            } catch (ArgumentException ignored) {
            }
        } else if (Operators.isInstance(value, ICanvasGradient.class) || Operators.isInstance(value, ICanvasPattern.class)) {
            this.drawingContext.getCanvasState().setFillBrush((IBrush) value);
        }
    }

    /**
     * Returns or sets the distance of the shadow from the shape.
     */
    @Override
    public double getShadowOffsetX() {
        return this.drawingContext.getCanvasState().getShadowOffsetX();
    }

    /**
     * Returns or sets the distance of the shadow from the shape.
     */
    @Override
    public void setShadowOffsetX(double value) {
        this.drawingContext.getCanvasState().setShadowOffsetX((float) value);
    }

    /**
     * Returns or sets the distance of the shadow from the shape.
     */
    @Override
    public double getShadowOffsetY() {
        return this.drawingContext.getCanvasState().getShadowOffsetY();
    }

    /**
     * Returns or sets the distance of the shadow from the shape.
     */
    @Override
    public void setShadowOffsetY(double value) {
        this.drawingContext.getCanvasState().setShadowOffsetY((float) value);
    }

    /**
     * Returns or sets the size of the blurring effect.
     */
    @Override
    public double getShadowBlur() {
        return this.drawingContext.getCanvasState().getShadowBlur();
    }

    /**
     * Returns or sets the size of the blurring effect.
     */
    @Override
    public void setShadowBlur(double value) {
        this.drawingContext.getCanvasState().setShadowBlur((float) value);
    }

    /**
     * Returns or sets the colour of the shadow.
     */
    @Override
    public String getShadowColor() {
        return this.drawingContext.getCanvasState().getShadowColor();
    }

    /**
     * Returns or sets the colour of the shadow.
     */
    @Override
    public void setShadowColor(String value) {
        // The string is stored before parsing. If parsing throws, getShadowColor still returns the
        // new string while the parsed colour value keeps its previous setting.
        this.drawingContext.getCanvasState().setShadowColor(value);
        try {
            this.drawingContext.getCanvasState().setShadowColorValue(ColorParser.parseColor(value, this.getCanvas()).toColor());
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Returns or sets the thickness of lines.
     */
    @Override
    public double getLineWidth() {
        return this.drawingContext.getCanvasState().getLineWidth();
    }

    /**
     * Returns or sets the thickness of lines.
     */
    @Override
    public void setLineWidth(double value) {
        this.drawingContext.getCanvasState().setLineWidth((float) value);
    }

    /**
     * Returns or sets the type of endings on the ends of lines.
     */
    @Override
    public String getLineCap() {
        switch (this.drawingContext.getCanvasState().getLineCap()) {
            case 0:
                return "butt";
            case 1:
                return "square";
            case 2:
                return "round";
            default:
                return "butt";
        }
    }

    /**
     * Returns or sets the type of endings on the ends of lines.
     */
    @Override
    public void setLineCap(String value) {
        // butt, round and square (indices 11, 12, 13) map to modes 0, 2 and 1, matching
        // getLineCap. An unrecognised value matches no case and leaves the current cap unchanged.
        switch (keywords.indexOf(StringHelper.trim(StringHelper.toLowerCase(value)))) {
            case 11:
                this.drawingContext.getCanvasState().setLineCap(0);
                break;
            case 12:
                this.drawingContext.getCanvasState().setLineCap(2);
                break;
            case 13:
                this.drawingContext.getCanvasState().setLineCap(1);
                break;
        }
    }

    /**
     * Returns or sets the type of lines combined at their junction.
     */
    @Override
    public String getLineJoin() {
        switch (this.drawingContext.getCanvasState().getLineJoin()) {
            case 1:
                return "bevel";
            case 2:
                return "round";
            case 3:
                return "miter";
            default:
                return "miter";
        }
    }

    /**
     * Returns or sets the type of lines combined at their junction.
     */
    @Override
    public void setLineJoin(String value) {
        // round, miter and bevel (indices 12, 14, 15) map to modes 2, 3 and 1, matching
        // getLineJoin. An unrecognised value leaves the current join unchanged.
        switch (keywords.indexOf(StringHelper.trim(StringHelper.toLowerCase(value)))) {
            case 12:
                this.drawingContext.getCanvasState().setLineJoin(2);
                break;
            case 14:
                this.drawingContext.getCanvasState().setLineJoin(3);
                break;
            case 15:
                this.drawingContext.getCanvasState().setLineJoin(1);
                break;
        }
    }

    /**
     * Retrieves or sets the line-joint limit.
     */
    @Override
    public double getMiterLimit() {
        return this.drawingContext.getCanvasState().getMiterLimit();
    }

    /**
     * Retrieves or sets the line-joint limit.
     */
    @Override
    public void setMiterLimit(double value) {
        this.drawingContext.getCanvasState().setMiterLimit((float) value);
    }

    /**
     * Gets the starting offset of the dash pattern
     */
    @Override
    public double getLineDashOffset() {
        return this.drawingContext.getCanvasState().getLineDashOffset();
    }

    /**
     * Sets the starting offset of the dash pattern
     */
    @Override
    public void setLineDashOffset(double value) {
        this.drawingContext.getCanvasState().setLineDashOffset((float) value);
    }

    /**
     * Returns or sets the current text style being used when drawing text.
     */
    @Override
    public String getFont() {
        return this.drawingContext.getCanvasState().getFontDeclaration();
    }

    /**
     * Returns or sets the current text style being used when drawing text.
     */
    @Override
    public void setFont(String value) {
        // The value is parsed as a "font:" declaration in the context of the canvas element, so
        // relative units resolve against it.
        StyleDeclarationBase style = (StyleDeclarationBase) this.getCanvas().nodeDocument.getBrowsingContext().getTaskQueue()
                .parseStyle(StringHelper.format("font:{0}", new Object[]{value}), this.getCanvas());
        FontDescriptor fontDescriptor = new FontDescriptor(style);
        FontSelector selector = this.getCanvas().getOwnerDocument().getContext().getService(FontSelector.class);
        // Requires the FontSelector service registered in the constructor.
        TextFontMetrics textFontMetrics = selector.findFont(fontDescriptor).getMetrics();

        this.drawingContext.getCanvasState().setFont(textFontMetrics.getFont());
        // The metrics size is converted from points to pixels before it is stored.
        this.drawingContext.getCanvasState().setFontSize((float) Unit.fromPoints(textFontMetrics.getSize()).getValue(UnitType.PX));
        this.drawingContext.getCanvasState().setFontStyle(textFontMetrics.getFlags());
        // The declaration is stored verbatim, so getFont returns exactly what was assigned, not a
        // normalised form.
        this.drawingContext.getCanvasState().setFontDeclaration(value);
    }

    /**
     * Returns or sets the current alignment for text when drawing text.
     */
    @Override
    public String getTextAlign() {
        switch (this.drawingContext.getCanvasState().getTextAlignMode()) {
            case 0:
                return "start";
            case 1:
                return "end";
            case 2:
                return "left";
            case 3:
                return "right";
            case 4:
                return "center";
            default:
                return "start";
        }
    }

    /**
     * Returns or sets the current alignment for text when drawing text.
     */
    @Override
    public void setTextAlign(String value) {
        // left, start, end, right and center (indices 16-20) map to modes 2, 0, 1, 3 and 4.
        // prepareText tests these same mode numbers. An unrecognised value leaves the alignment
        // unchanged.
        switch (keywords.indexOf(StringHelper.trim(StringHelper.toLowerCase(value)))) {
            case 16:
                this.drawingContext.getCanvasState().setTextAlignMode(2);
                break;
            case 17:
                this.drawingContext.getCanvasState().setTextAlignMode(0);
                break;
            case 18:
                this.drawingContext.getCanvasState().setTextAlignMode(1);
                break;
            case 19:
                this.drawingContext.getCanvasState().setTextAlignMode(3);
                break;
            case 20:
                this.drawingContext.getCanvasState().setTextAlignMode(4);
                break;
        }
    }

    /**
     * Returns or sets the current baseline alignment when drawing text.
     */
    @Override
    public String getTextBaseline() {
        switch (this.drawingContext.getCanvasState().getTextBaselineMode()) {
            case 0:
                return "top";
            case 1:
                return "hanging";
            case 2:
                return "middle";
            case 3:
                return "alphabetic";
            case 4:
                return "ideographic";
            case 5:
                return "bottom";
            default:
                return "alphabetic";
        }
    }

    /**
     * Returns or sets the current baseline alignment when drawing text.
     */
    @Override
    public void setTextBaseline(String value) {
        // alphabetic, bottom, hanging, ideographic, middle and top (indices 21-26) map to modes 3,
        // 5, 1, 4, 2 and 0. prepareText tests these same mode numbers. An unrecognised value
        // leaves the baseline unchanged.
        switch (keywords.indexOf(StringHelper.trim(StringHelper.toLowerCase(value)))) {
            case 21:
                this.drawingContext.getCanvasState().setTextBaselineMode(3);
                break;
            case 22:
                this.drawingContext.getCanvasState().setTextBaselineMode(5);
                break;
            case 23:
                this.drawingContext.getCanvasState().setTextBaselineMode(1);
                break;
            case 24:
                this.drawingContext.getCanvasState().setTextBaselineMode(4);
                break;
            case 25:
                this.drawingContext.getCanvasState().setTextBaselineMode(2);
                break;
            case 26:
                this.drawingContext.getCanvasState().setTextBaselineMode(0);
                break;
        }
    }

    /**
     * Returns or sets whether images and patterns on this canvas will be smoothed when scaled.
     */
    @Override
    public boolean getImageSmoothingEnabled() {
        return this.drawingContext.getCanvasState().isImageSmoothingEnabled();
    }

    /**
     * Returns or sets whether images and patterns on this canvas will be smoothed when scaled.
     */
    @Override
    public void setImageSmoothingEnabled(boolean value) {
        this.drawingContext.getCanvasState().setImageSmoothingEnabled(value);
    }

    /**
     * Adds a hit region to the canvas.
     */
    @Override
    public void addHitRegion(Dictionary3<String, String> options) {
        // Hit regions are not supported; this always throws.
        throw new NotSupportedException4();
    }

    /**
     * Adds an arc to the path which is centered at (x, y) position with radius r starting at startAngle and ending at endAngle going clockwise.
     *
     * @param x          X-coordinate of the center of the circle.
     * @param y          Y-coordinate of the center of the circle.
     * @param radius     The radius of the circle.
     * @param startAngle The angle at which the arc starts, measured clockwise from the positive x-axis.
     * @param endAngle   The angle at which the arc ends, measured clockwise from the positive x-axis.
     */
    @Override
    public void arc(double x, double y, double radius, double startAngle, double endAngle) {
        this.drawingContext.addArc(x, y, radius, startAngle, endAngle, false);
    }

    /**
     * Adds an arc to the path which is centered at (x, y) position with radius r starting at startAngle and ending at endAngle going in the given direction by counterclockwise.
     *
     * @param x                X-coordinate of the center of the circle.
     * @param y                Y-coordinate of the center of the circle.
     * @param radius           The radius of the circle.
     * @param startAngle       The angle at which the arc starts, measured clockwise from the positive x-axis.
     * @param endAngle         The angle at which the arc ends, measured clockwise from the positive x-axis.
     * @param counterclockwise Anticlockwise (true) or clockwise (false).
     */
    @Override
    public void arc(double x, double y, double radius, double startAngle, double endAngle, boolean counterclockwise) {
        this.drawingContext.addArc(x, y, radius, startAngle, endAngle, counterclockwise);
    }

    /**
     * Adds an arc with the given control points and radius to the path.
     *
     * @param x1     X-coordinate of the first control point.
     * @param y1     Y-coordinate of the first control point.
     * @param x2     X-coordinate of the second control point.
     * @param y2     Y-coordinate of the second control point.
     * @param radius The radius of the arc.
     */
    @Override
    public void arcTo(double x1, double y1, double x2, double y2, double radius) {
        // Arguments are narrowed to float, unlike arc, which passes doubles through.
        this.drawingContext.addArcTo((float) x1, (float) y1, (float) x2, (float) y2, (float) radius);
    }

    /**
     * Adds an ellipse to the path which is centered at (x, y) position with the radii radiusX and radiusY starting at startAngle and ending at endAngle going clockwise.
     *
     * @param x             The x-axis coordinate of the center of the ellipse.
     * @param y             The y-axis coordinate of the center of the ellipse.
     * @param radiusX       The radius of the ellipse along the x-axis.
     * @param radiusY       The radius of the ellipse along the y-axis.
     * @param rotation      The rotation for this ellipse.
     * @param startAngle    The start angle.
     * @param endAngle      The end angle.
     */
    @Override
    public void ellipse(double x, double y, double radiusX, double radiusY, double rotation, double startAngle, double endAngle) {
        drawingContext.addBezier((float) x, (float) y, (float) radiusX, (float) radiusY, (float) rotation, (float) startAngle, (float) endAngle, false);
    }

    /**
     * Adds an ellipse to the path which is centered at (x, y) position with the radii radiusX and radiusY starting at startAngle and ending at endAngle going in the given direction by anticlockwise.
     *
     * @param x             The x-axis coordinate of the center of the ellipse.
     * @param y             The y-axis coordinate of the center of the ellipse.
     * @param radiusX       The radius of the ellipse along the x-axis.
     * @param radiusY       The radius of the ellipse along the y-axis.
     * @param rotation      The rotation for this ellipse.
     * @param startAngle    The start angle.
     * @param endAngle      The end angle.
     * @param anticlockwise Anticlockwise (true) or clockwise (false).
     */
    @Override
    public void ellipse(double x, double y, double radiusX, double radiusY, double rotation, double startAngle, double endAngle, boolean anticlockwise) {
        drawingContext.addBezier((float) x, (float) y, (float) radiusX, (float) radiusY, (float) rotation, (float) startAngle, (float) endAngle, anticlockwise);
    }

    /**
     * Resets the current path.
     */
    @Override
    public void beginPath() {
        this.drawingContext.resetState();
    }

    /**
     * Adds a Bézier curve to a path. The starting point is the latest point in the current path, which can be changed using MoveTo() before creating the Bézier curve.
     *
     * @param cp1x The x-coordinate for the first Bézier control point.
     * @param cp1y The y-coordinate for the first Bézier control point.
     * @param cp2x The x-coordinate for second Bézier control point.
     * @param cp2y The y-coordinate for second Bézier control point.
     * @param x    The x-coordinate for the ending point.
     * @param y    The y-coordinate for the ending point.
     */
    @Override
    public void bezierCurveTo(double cp1x, double cp1y, double cp2x, double cp2y, double x, double y) {
        drawingContext.addCubicCurve(new PointF2((float) cp1x, (float) cp1y), new PointF2((float) cp2x, (float) cp2y), new PointF2((float) x, (float) y));
    }

    /**
     * Removes all hit regions from the canvas.
     */
    @Override
    public void clearHitRegions() {
    }

    /**
     * Clears the given rectangle in the context to a transparent color.
     *
     * @param x The x-axis coordinate of the rectangle's starting point.
     * @param y The y-axis coordinate of the rectangle's starting point.
     * @param w The rectangle's width. Positive values are to the right, and negative to the left.
     * @param h The rectangle's height. Positive values are down, and negative are up.
     */
    @Override
    public void clearRect(double x, double y, double w, double h) {
        this.drawingContext.setClipRect(x, y, w, h);
    }

    /**
     * Closes the current subpath by connecting the end point to the start point.
     */
    @Override
    public void closePath() {
        this.drawingContext.closePath();
    }

    /**
     * Creates an ImageData instance with the given dimensions, initialized to transparent black.
     *
     * @param sw The number of device pixels that correspond to the width of the canvas element.
     * @param sh The number of device pixels that correspond to the height of the canvas element.
     */
    @Override
    public IImageData createImageData(double sw, double sh) {
        long width = Operators.toLong(sw, 14);
        long height = Operators.toLong(sh, 14);
        // 4 bytes per pixel, e.g. 10x20 gives an 800-byte buffer. The buffer starts all zeros,
        // i.e. transparent black.
        return new PixelImageData(width, height, new byte[(int) (width * height * 4L)]);
    }

    /**
     * Creates a new ImageData object with the same dimensions and data as the specified ImageData object.
     *
     * @param imagedata The image data.
     */
    @Override
    public IImageData createImageData(IImageData imagedata) {
        // Takes its width, height and data from the given object.
        return new PixelImageData(imagedata.getWidth(), imagedata.getHeight(), imagedata.getData());
    }

    /**
     * Returns a linear gradient object.
     *
     * @param x0 The x-axis coordinate of the start point.
     * @param y0 The y-axis coordinate of the start point.
     * @param x1 The x-axis coordinate of the end point.
     * @param y1 The y-axis coordinate of the end point.
     */
    @Override
    public ICanvasGradient createLinearGradient(double x0, double y0, double x1, double y1) {
        return new CanvasGradient(x0, y0, x1, y1, this.getCanvas());
    }

    /**
     * Returns a pattern to use on canvas shapes.
     *
     * @param image      The image element.
     * @param repetition The repetition.
     */
    @Override
    public ICanvasPattern createPattern(HTMLImageElement image, String repetition) {
        // The source image is disposed in the finally block as soon as its bytes have been
        // extracted. The pattern therefore holds only those bytes, not the CanvasImage.
        CanvasImage src = new CanvasImage(image);
        try {
            return new CanvasPattern(this.drawingContext, src.toBytes(new Rectangle2()), repetition);
        } finally {
            if (src != null) {
                src.dispose();
            }
        }
    }

    /**
     * Returns a pattern to use on canvas shapes.
     *
     * @param image      The image element.
     * @param repetition The repetition.
     */
    @Override
    public ICanvasPattern createPattern(HTMLCanvasElement image, String repetition) {
        CanvasImage src = new CanvasImage(image);
        try {
            return new CanvasPattern(this.drawingContext, src.toBytes(new Rectangle2()), repetition);
        } finally {
            if (src != null) {
                src.dispose();
            }
        }
    }

    /**
     * Returns a radial gradient object.
     *
     * @param x0 The x-axis of the coordinate of the start circle.
     * @param y0 The y-axis of the coordinate of the start circle.
     * @param r0 The radius of the start circle.
     * @param x1 The x-axis coordinate of the end circle.
     * @param y1 The y-axis coordinate of the end circle.
     * @param r1 The radius of the end circle.
     */
    @Override
    public ICanvasGradient createRadialGradient(double x0, double y0, double r0, double x1, double y1, double r1) {
        return new CanvasGradient(x0, y0, r0, x1, y1, r1, this.getCanvas());
    }

    /**
     * If the given element is focused, draws a focus ring around the current path.
     *
     * @param element The element.
     */
    @Override
    public void drawFocusIfNeeded(Element element) {
        // Always throws; focus rings are not supported.
        throw new NotSupportedException4();
    }

    /**
     * Draws the specified image.
     *
     * @param image The image object.
     * @param dx    The x-axis coordinate of the target rectangle's top-left corner.
     * @param dy    The y-axis coordinate of the target rectangle's top-left corner.
     */
    @Override
    public void drawImage(HTMLImageElement image, double dx, double dy) {
        // Draws the whole image at its natural size with its top-left corner at (dx, dy). The
        // temporary CanvasImage is disposed even if drawing throws.
        CanvasImage src = new CanvasImage(image);
        try {
            drawImageRegion(src, 0.0, 0.0, src.getWidth(), src.getHeight(), dx, dy, src.getWidth(), src.getHeight());
        } finally {
            if (src != null) {
                src.dispose();
            }
        }
    }

    /**
     * Draws the specified image.
     *
     * @param image The image object.
     * @param dx    The x-axis coordinate of the target rectangle's top-left corner.
     * @param dy    The y-axis coordinate of the target rectangle's top-left corner.
     */
    @Override
    public void drawImage(HTMLCanvasElement image, double dx, double dy) {
        CanvasImage src = new CanvasImage(image);
        try {
            drawImageRegion(src, 0.0, 0.0, src.getWidth(), src.getHeight(), dx, dy, src.getWidth(), src.getHeight());
        } finally {
            if (src != null) {
                src.dispose();
            }
        }
    }

    public void drawImage(ImageReader2 image, double dx, double dy) {
        CanvasImage src = new CanvasImage(image);
        try {
            drawImageRegion(src, 0.0, 0.0, src.getWidth(), src.getHeight(), dx, dy, src.getWidth(), src.getHeight());
        } finally {
            if (src != null) {
                src.dispose();
            }
        }
    }

    /**
     * Draws the specified image.
     *
     * @param image The image object.
     * @param dx    The x-axis coordinate of the target rectangle's top-left corner.
     * @param dy    The y-axis coordinate of the target rectangle's top-left corner.
     * @param dw    The width to draw the image in the destination canvas.
     * @param dh    The height to draw the image in the destination canvas.
     */
    @Override
    public void drawImage(HTMLImageElement image, double dx, double dy, double dw, double dh) {
        // Stretches the whole source image into the dw x dh destination.
        CanvasImage src = new CanvasImage(image);
        try {
            drawImageRegion(src, 0.0, 0.0, src.getWidth(), src.getHeight(), dx, dy, dw, dh);
        } finally {
            if (src != null) {
                src.dispose();
            }
        }
    }

    /**
     * Draws the specified image.
     *
     * @param image The image object.
     * @param dx    The x-axis coordinate of the target rectangle's top-left corner.
     * @param dy    The y-axis coordinate of the target rectangle's top-left corner.
     * @param dw    The width to draw the image in the destination canvas.
     * @param dh    The height to draw the image in the destination canvas.
     */
    @Override
    public void drawImage(HTMLCanvasElement image, double dx, double dy, double dw, double dh) {
        CanvasImage src = new CanvasImage(image);
        try {
            drawImageRegion(src, 0.0, 0.0, src.getWidth(), src.getHeight(), dx, dy, dw, dh);
        } finally {
            if (src != null) {
                src.dispose();
            }
        }
    }

    public void drawImage(ImageReader2 image, double dx, double dy, double dw, double dh) {
        CanvasImage src = new CanvasImage(image);
        try {
            drawImageRegion(src, 0.0, 0.0, src.getWidth(), src.getHeight(), dx, dy, dw, dh);
        } finally {
            if (src != null) {
                src.dispose();
            }
        }
    }

    /**
     * Draws the specified image.
     *
     * @param image The image object.
     * @param sx    The x-axis coordinate of the top left corner of the sub-rectangle of the source image.
     * @param sy    The y-axis coordinate of the top left corner of the sub-rectangle of the source image.
     * @param sw    The width of the sub-rectangle of the source image.
     * @param sh    The height of the sub-rectangle of the source image.
     * @param dx    The x-axis coordinate of the target rectangle's top-left corner.
     * @param dy    The y-axis coordinate of the target rectangle's top-left corner.
     * @param dw    The width to draw the image in the destination canvas.
     * @param dh    The height to draw the image in the destination canvas.
     */
    @Override
    public void drawImage(HTMLImageElement image, double sx, double sy, double sw, double sh, double dx, double dy, double dw, double dh) {
        // Draws the sub-rectangle (sx, sy, sw, sh) into (dx, dy, dw, dh). The source is clipped to
        // the image bounds in drawImageRegion.
        CanvasImage src = new CanvasImage(image);
        try {
            drawImageRegion(src, sx, sy, sw, sh, dx, dy, dw, dh);
        } finally {
            if (src != null) {
                src.dispose();
            }
        }
    }

    /**
     * Draws the specified image.
     *
     * @param image The image object.
     * @param sx    The x-axis coordinate of the top left corner of the sub-rectangle of the source image.
     * @param sy    The y-axis coordinate of the top left corner of the sub-rectangle of the source image.
     * @param sw    The width of the sub-rectangle of the source image.
     * @param sh    The height of the sub-rectangle of the source image.
     * @param dx    The x-axis coordinate of the target rectangle's top-left corner.
     * @param dy    The y-axis coordinate of the target rectangle's top-left corner.
     * @param dw    The width to draw the image in the destination canvas.
     * @param dh    The height to draw the image in the destination canvas.
     */
    @Override
    public void drawImage(HTMLCanvasElement image, double sx, double sy, double sw, double sh, double dx, double dy, double dw, double dh) {
        CanvasImage src = new CanvasImage(image);
        try {
            drawImageRegion(src, sx, sy, sw, sh, dx, dy, dw, dh);
        } finally {
            if (src != null) {
                src.dispose();
            }
        }
    }

    public void drawImage(ImageReader2 image, double sx, double sy, double sw, double sh, double dx, double dy, double dw, double dh) {
        CanvasImage src = new CanvasImage(image);
        try {
            drawImageRegion(src, sx, sy, sw, sh, dx, dy, dw, dh);
        } finally {
            if (src != null) {
                src.dispose();
            }
        }
    }

    /**
     * Shared by all drawImage overloads: copies the clipped source region out of the image and
     * draws it into the destination rectangle. The caller owns the CanvasImage and disposes it.
     */
    private void drawImageRegion(
                                 CanvasImage image,
                                 double sx, double sy, double sw, double sh,
                                 double dx, double dy, double dw, double dh) {
        Rectangle2 srcRect = new Rectangle2((float) sx, (float) sy, (float) sw, (float) sh);

        // An empty source rectangle draws nothing.
        if (srcRect.isEmpty()) {
            return;
        }

        // Part of the source rectangle that lies inside the image
        Rectangle2 copy = Rectangle2.intersect(srcRect.copy(), new Rectangle2(0.0F, 0.0F, image.getWidth(), image.getHeight())).copy();
        // A source rectangle lying wholly outside the image draws nothing.
        if (copy.isEmpty()) {
            return;
        }

        // The destination is scaled by the fraction of the source that survived clipping. For a
        // 100x100 image with sx=50, sw=100 and dw=200, the kept width is 50 and the drawn width is
        // 200*50/100 = 100.
        Rectangle2 dstRect = new Rectangle2((float) dx, (float) dy, (float) dw * copy.getWidth() / srcRect.getWidth(), (float) dh * copy.getHeight() / srcRect.getHeight());
        // A zero-area destination draws nothing; no bytes are read from the image.
        if (dstRect.isEmpty()) {
            return;
        }
        this.drawingContext.drawImageBytes(image.toBytes(copy.copy()), 6, dstRect.copy());
    }

    /**
     * Paints the given rectangle onto the canvas.
     *
     * @param x The x-coordinate for the rectangle's starting point.
     * @param y The y-coordinate for the rectangle's starting point.
     * @param w The rectangle's width.
     * @param h The rectangle's height.
     */
    @Override
    public void fillRect(double x, double y, double w, double h) {
        this.drawingContext.fillRect((float) x, (float) y, (float) w, (float) h);
    }

    /**
     * Paints text characters on the canvas starting at specified point.
     *
     * @param text     The text.
     * @param x        The x-coordinate of the point at which to begin drawing text, in pixels.
     * @param y        The y-coordinate of the baseline on which to begin drawing text, in pixels.
     * @param maxWidth The width to draw. If defined and the natural width is greater than this value, the text is condensed horizontally to fit.
     */
    @Override
    public void fillText(String text, double x, double y, @DOMParameterAttribute(name = "maxWidth", optional = true) Double maxWidth) {
        // Single-element arrays act as out parameters filled by prepareText.
        double[] width = {0.0};
        double[] tx = {0.0};
        double[] ty = {0.0};

        if (!this.prepareText(text, x, y, maxWidth, width, tx, ty)) {
            return;
        }

        this.drawingContext.fillText(text, new PointF2((float) tx[0], (float) ty[0]));

        // The same test as in prepareText, which called save() and applied the condensing scale in
        // this case. Restoring here pops exactly that pushed state.
        if (maxWidth != null && width[0] > maxWidth) {
            this.restore();
        }
    }

    /**
     * width, tx and ty are single-element out parameters; they are zeroed first so a false return
     * leaves them at 0. The method returns false, and nothing is drawn, for null or empty text or
     * for a maxWidth of zero or less. When it returns true with width > maxWidth, it has pushed a
     * state the caller must pop.
     */
    private boolean prepareText(String text, double x, double y, Double maxWidth,
                                double[] width, double[] tx, double[] ty) {
        width[0] = 0.0;
        tx[0] = 0.0;
        ty[0] = 0.0;

        if (StringHelper.isNullOrEmpty(text)) {
            return false;
        }

        if (maxWidth != null && maxWidth <= 0.0) {
            return false;
        }

        StyleDeclarationBase computedStyle = this.getCanvas().getComputedStyle();
        CSSValue cssValue = computedStyle.getPropertyCSSValue("direction");
        CSSPrimitiveValue cssPrimitiveValue = (CSSPrimitiveValue) computedStyle.getPropertyCSSValue("letter-spacing");
        float letterSpacing = cssPrimitiveValue.getFloatValue(9);
        // The spacing from the element's computed style is written into the canvas state before
        // layout, so layoutText measures with it.
        this.drawingContext.getCanvasState().setLetterSpacing(letterSpacing);
        // The laid-out width plus one letter-spacing per gap between characters. For "abcd" with a
        // layout width of 50 and spacing 2, that is 50 + 2*3 = 56. Empty text has already
        // returned, so the gap count is never negative.
        width[0] = this.drawingContext.layoutText(text).getLineMetrics().getWidth() + letterSpacing * (text.length() - 1);

        // Condense the text horizontally; the caller restores the state afterwards
        if (maxWidth != null && width[0] > maxWidth) {
            this.save();
            this.transform(maxWidth / width[0], 0.0, 0.0, 1.0, 0.0, 0.0);
        }

        tx[0] = x;

        // Mode numbers are those set by setTextAlign (0 start, 1 end, 2 left, 3 right, 4 center).
        // start and end resolve against the computed direction value.
        if (this.drawingContext.getCanvasState().getTextAlignMode() == 2 || (this.drawingContext.getCanvasState().getTextAlignMode() == 0 && cssValue.equals(CssIdentifiers.LTR)) || (this.drawingContext.getCanvasState().getTextAlignMode() == 1 && cssValue.equals(CssIdentifiers.RTL))) {
            tx[0] = x;
        }

        if (this.drawingContext.getCanvasState().getTextAlignMode() == 3 || (this.drawingContext.getCanvasState().getTextAlignMode() == 1 && cssValue.equals(CssIdentifiers.LTR)) || (this.drawingContext.getCanvasState().getTextAlignMode() == 0 && cssValue.equals(CssIdentifiers.RTL))) {
            tx[0] = x - width[0];
        }

        if (this.drawingContext.getCanvasState().getTextAlignMode() == 4) {
            tx[0] = x - width[0] / 2.0;
        }

        ty[0] = y;

        ITrueTypeFont font = this.drawingContext.getCanvasState().getFont();
        float fontSize = this.drawingContext.getCanvasState().getFontSize();
        float ascent = font.getAscent(fontSize);
        float descent = font.getDescent(fontSize);

        if (this.drawingContext.getCanvasState().getTextBaselineMode() == 0) {
            ty[0] = y + ascent + descent;
        }

        if (this.drawingContext.getCanvasState().getTextBaselineMode() == 1) {
            ty[0] = y + MathHelper.round((ascent + descent) * 0.8f);
        }

        if (this.drawingContext.getCanvasState().getTextBaselineMode() == 2) {
            ty[0] = y + (ascent + descent) / 2.0f;
        }

        if (this.drawingContext.getCanvasState().getTextBaselineMode() == 3) {
            ty[0] = y + descent;
        }

        if (this.drawingContext.getCanvasState().getTextBaselineMode() == 4) {
            ty[0] = y + descent;
        }

        if (this.drawingContext.getCanvasState().getTextBaselineMode() == 5) {
            ty[0] = y;
        }

        // Every baseline branch above adds something to y, and this line takes the descent off
        // again, so the net offsets with ascent a and descent d are: top y+a, hanging
        // y+round(0.8(a+d))-d, middle y+(a+d)/2-d, alphabetic and ideographic y, bottom y-d. With
        // a=8 and d=2 that gives top y+8, hanging y+6, middle y+3, alphabetic y, bottom y-2.
        // Dropping this subtraction would shift every mode by d, and changing any branch must take
        // this line into account.
        ty[0] -= (double) descent;
        return true;
    }

    /**
     * Returns an ImageData object representing the underlying pixel data for the area of the canvas denoted by the rectangle which starts at (sx, sy) and has an sw width and an sh height.
     *
     * @param sx The x-axis coordinate of the top left corner of the rectangle.
     * @param sy The y-axis coordinate of the top left corner of the rectangle.
     * @param sw The width of the rectangle.
     * @param sh The height of the rectangle.
     */
    @Override
    public IImageData getImageData(double sx, double sy, double sw, double sh) {
        return this.drawingContext.createBounds(sx, sy, sw, sh);
    }

    /**
     * Gets the line dash pattern.
     */
    @Override
    public double[] getLineDash() {
        // Widens the stored float pattern to double. An empty pattern gives an empty array.
        float[] pattern = this.drawingContext.getCanvasState().getLineDashPattern();
        double[] result = new double[pattern.length];

        for (int i = 0; i < pattern.length; i++) {
            result[i] = pattern[i];
        }

        return result;
    }

    /**
     * Sets the line dash pattern.
     *
     * @param segments An array of numbers that specify distances to alternately draw
     *                 a line and a gap (in coordinate space units).
     */
    @Override
    public void setLineDash(double[] segments) {
        // A null array is ignored and the current pattern stays. Entries are narrowed to float and
        // stored without validation.
        if (segments == null) {
            return;
        }

        float[] pattern = new float[segments.length];

        for (int i = 0; i < segments.length; i++) {
            pattern[i] = (float) segments[i];
        }

        this.drawingContext.getCanvasState().setLineDashPattern(pattern);
    }

    /**
     * Connects the last point in the current subpath to the x, y coordinates with a straight line (but does not actually draw it).
     *
     * @param x The x-axis coordinate of the destination point.
     * @param y The y-axis coordinate of the destination point.
     */
    @Override
    public void lineTo(double x, double y) {
        this.drawingContext.lineTo(new PointF2((float) x, (float) y));
    }

    /**
     * Returns a TextMetrics object which contains the text metrics of the given text, in the current font, as if it was drawn on the canvas.
     *
     * @param text The text to measure.
     */
    @Override
    public ITextMetrics measureText(String text) {
        return new TextMetricsImpl(this.drawingContext.layoutText(text).getMetrics());
    }

    /**
     * Begins a new sub-path at the point specified by the given (x, y) coordinates.
     *
     * @param x The x-axis (horizontal) coordinate of the point.
     * @param y The y-axis (vertical) coordinate of the point.
     */
    @Override
    public void moveTo(double x, double y) {
        this.drawingContext.moveTo(new PointF2((float) x, (float) y));
    }

    /**
     * Paints data from the given ImageData object onto the canvas.
     *
     * @param imagedata The image data to draw.
     * @param dx        The x-axis (horizontal) coordinate of the device point in the canvas coordinate space to place the top left corner of the source image data.
     * @param dy        The y-axis (vertical) coordinate of the device point in the canvas coordinate space to place the top left corner of the source image data.
     */
    @Override
    public void putImageData(IImageData imagedata, double dx, double dy) {
        // Coordinates are converted to whole device pixels. The data is blended source-over at
        // full opacity.
        this.drawingContext.drawImage(imagedata,
                new IntPoint(Operators.toInt(Double.valueOf(dx), 14), Operators.toInt(Double.valueOf(dy), 14)),
                new SourceOver(), 1.0F, false);
    }

    /**
     * Paints data from the given ImageData object onto the canvas.
     *
     * @param imageData   The image data object.
     * @param dx          The x-axis (horizontal) coordinate of the device point in the canvas coordinate space to place the top left corner of the source data.
     * @param dy          The y-axis (vertical) coordinate of the device point in the canvas coordinate space to place the top left corner of the source data.
     * @param dirtyX      The component of the offset of the rectangle within the source image data to place in the canvas coordinate space.
     * @param dirtyY      The component of the offset of the rectangle within the source image data to place in the canvas coordinate space.
     * @param dirtyWidth  The width of the rectangle to place.
     * @param dirtyHeight The height of the rectangle to place.
     */
    @Override
    public void putImageData(IImageData imageData, double dx, double dy, double dirtyX, double dirtyY, double dirtyWidth, double dirtyHeight) {
        // Negative dirty sizes are turned into the same rectangle with a positive size. For
        // example, dirtyX=8 with dirtyWidth=-4 becomes dirtyX=4 with width 4.
        if (dirtyWidth < 0.0) {
            dirtyX += dirtyWidth;
            dirtyWidth = MathHelper.abs(dirtyWidth);
        }

        if (dirtyHeight < 0.0) {
            dirtyY += dirtyHeight;
            dirtyHeight = MathHelper.abs(dirtyHeight);
        }

        // Clips the dirty rectangle to the image data's bounds. With a width of 10, dirtyX=-2 and
        // width 5 becomes x 0 and width 3, and dirtyX=7 with width 5 becomes width 3.
        if (dirtyX < 0.0) {
            dirtyWidth += dirtyX;
            dirtyX = 0.0;
        }

        if (dirtyY < 0.0) {
            dirtyHeight += dirtyY;
            dirtyY = 0.0;
        }

        if (dirtyX + dirtyWidth > imageData.getWidth()) {
            dirtyWidth = Operators.toDouble(imageData.getWidth(), 12) - dirtyX;
        }

        if (dirtyY + dirtyHeight > imageData.getHeight()) {
            dirtyHeight = Operators.toDouble(imageData.getHeight(), 12) - dirtyY;
        }

        // A dirty rectangle that lies fully outside the data, or has zero size, draws nothing.
        if (dirtyWidth <= 0.0 || dirtyHeight <= 0.0) {
            return;
        }

        // The buffer holds 4 bytes (RGBA) per pixel of the clipped rectangle, e.g. 3x2 pixels take
        // 24 bytes.
        PixelImageData smallerImageData = new PixelImageData(Operators.toLong(Double.valueOf(dirtyWidth), 14), Operators.toLong(Double.valueOf(dirtyHeight), 14),
                new byte[Operators.toInt(Double.valueOf(dirtyWidth * 4 * dirtyHeight), 14)]);

        double xx = dirtyX + dirtyWidth;
        double yy = dirtyY + dirtyHeight;

        // Rows are packed at 4 bytes per pixel, so pixel (x, y) starts at x*4 + y*rowSize in each
        // buffer.
        int sourceDataRowSize = (int) imageData.getWidth() * 4;
        int destDataRowSize = (int) smallerImageData.getWidth() * 4;
        for (int x = Operators.toInt(dirtyX, 14), nx = 0; x < xx; x++, nx++) {
            for (int y = Operators.toInt(dirtyY, 14), ny = 0; y < yy; y++, ny++) {
                smallerImageData.getData()[nx * 4 + ny * destDataRowSize] = imageData.getData()[x * 4 + y * sourceDataRowSize];
                smallerImageData.getData()[nx * 4 + ny * destDataRowSize + 1] = imageData.getData()[x * 4 + y * sourceDataRowSize + 1];
                smallerImageData.getData()[nx * 4 + ny * destDataRowSize + 2] = imageData.getData()[x * 4 + y * sourceDataRowSize + 2];
                smallerImageData.getData()[nx * 4 + ny * destDataRowSize + 3] = imageData.getData()[x * 4 + y * sourceDataRowSize + 3];
            }
        }

        // The extracted block is placed at the dirty offset inside the destination so it lands
        // where it sat in the full image.
        this.putImageData(smallerImageData, dx + dirtyX, dy + dirtyY);
    }

    /**
     * Adds a quadratic Bezier segment to the current path.
     *
     * @param cpx The x-coordinate for the control point.
     * @param cpy The y-coordinate for the control point.
     * @param x   The x-coordinate for the ending point.
     * @param y   The y-coordinate for the ending point.
     */
    @Override
    public void quadraticCurveTo(double cpx, double cpy, double x, double y) {
        PointF2 cp = new PointF2((float) cpx, (float) cpy);
        PointF2 lastCp = new PointF2((float) x, (float) y);
        // The quadratic is turned into a cubic using the renderer's current position as the start
        // point, so the result depends on the preceding moveTo or lineTo.
        PointF2[] cubicCp = SvgGeometry.toCubicControlPoints(this.drawingContext.getPosition13().copy(), cp.copy(), lastCp.copy());
        this.drawingContext.addCubicCurve(cubicCp[0].copy(), cubicCp[1].copy(), lastCp.copy());
    }

    /**
     * Adds a new closed subpath to the path, representing the given rectangle.
     *
     * @param x The x-axis (horizontal) coordinate of the rectangle's starting point.
     * @param y The y-axis (vertical) coordinate of the rectangle's starting point.
     * @param w The rectangle's width. Positive values are to the right, and negative to the left.
     * @param h The rectangle's height. Positive values are down, and negative are up.
     */
    @Override
    public void rect(double x, double y, double w, double h) {
        this.drawingContext.addRect(new Rectangle2((float) x, (float) y, (float) w, (float) h));
    }

    /**
     * Removes the hit region with the specified id from the canvas.
     */
    @Override
    public void removeHitRegion(String id) {
    }

    /**
     * Restores the drawing style state to the last element on the “state stack” by popping the top element off the stack.
     */
    @Override
    public void restore() {
        this.drawingContext.restoreState();
    }

    /**
     * Rotates the current transform the specified number of radians (clockwise).
     *
     * @param angle The rotation angle, clockwise in radians.
     */
    @Override
    public void rotate(double angle) {
        try {
            TransformState matrix = new TransformState();
            // The matrix API takes degrees, so radians are converted first, e.g. PI/2 becomes 90.
            // If it throws ArgumentException, the transform is left as it was.
            matrix.rotate8((float) (angle * (180.0 / Math.PI)));
            this.drawingContext.getCanvasState().transform(matrix);
        } catch (ArgumentException ignored) {
        }
    }

    /**
     * Pushes the current drawing state onto the state stack.
     */
    @Override
    public void save() {
        this.drawingContext.saveState();
    }

    /**
     * Scales the current transformation matrix with the specified scale factors.
     *
     * @param x The scale factor for the x-axis.
     * @param y The scale factor for the y-axis.
     */
    @Override
    public void scale(double x, double y) {
        try {
            // A zero scale factor is replaced by 1e-9 (this literal is that value rounded to
            // float), so the matrix never gets a zero diagonal entry. An ArgumentException from
            // the transform is swallowed and the current matrix stays in effect.
            if (DoubleHelper.isEqual(x, 0.0)) x = 9.999999717180685e-10;
            if (DoubleHelper.isEqual(y, 0.0)) y = 9.999999717180685e-10;
            this.drawingContext.getCanvasState().transform(new TransformState((float) x, 0f, 0f, (float) y, 0f, 0f));
        } catch (ArgumentException ignored) {
        }
    }

    /**
     * Resets (overwrites) the current transformation matrix.
     *
     * @param a The a component of the matrix.
     * @param b The b component of the matrix.
     * @param c The c component of the matrix.
     * @param d The d component of the matrix.
     * @param e The translation along the x-axis.
     * @param f The translation along the y-axis.
     */
    @Override
    public void setTransform(double a, double b, double c, double d, double e, double f) {
        try {
            // Replaces the current matrix rather than multiplying it in. An ArgumentException
            // leaves the previous matrix in place.
            this.drawingContext.getCanvasState().setTransformationMatrix(new TransformState((float) a, (float) b, (float) c, (float) d, (float) e, (float) f));
        } catch (ArgumentException ignored) {
        }
    }

    /**
     * Strokes the given rectangle onto the canvas.
     *
     * @param x The x-axis coordinate of the rectangle's starting point.
     * @param y The y-axis coordinate of the rectangle's starting point.
     * @param w The rectangle's width.
     * @param h The rectangle's height.
     */
    @Override
    public void strokeRect(double x, double y, double w, double h) {
        this.drawingContext.strokeRect((float) x, (float) y, (float) w, (float) h);
    }

    /**
     * Draws (strokes) a text string at the specified coordinates.
     *
     * @param text     A String specifying the text string to render into the context.
     * @param x        The x axis of the location (in pixels) at which to place the text, with 0 being at the left of the canvas.
     * @param y        The y axis of the location (in pixels) at which to place the text, with 0 at the top of the canvas.
     * @param maxWidth The width to draw. If defined and the natural width is greater than this value, the text is condensed horizontally to fit.
     */
    @Override
    public void strokeText(String text, double x, double y, @DOMParameterAttribute(name = "maxWidth", optional = true) Double maxWidth) {
        double[] width = {0.0};
        double[] tx = {0.0};
        double[] ty = {0.0};

        if (!this.prepareText(text, x, y, maxWidth, width, tx, ty)) {
            return;
        }

        this.drawingContext.strokeText(text, new PointF2((float) tx[0], (float) ty[0]));

        // Pairs with the save() done in prepareText under the identical condition. Both must
        // change together or the state stack becomes unbalanced.
        if (maxWidth != null && width[0] > maxWidth) {
            this.restore();
        }
    }

    /**
     * Multiplies the current transformation with the matrix described by the arguments of this method. You are able to scale, rotate, move, and skew the context.
     *
     * @param a The a component of the matrix.
     * @param b The b component of the matrix.
     * @param c The c component of the matrix.
     * @param d The d component of the matrix.
     * @param e The translation along the x-axis.
     * @param f The translation along the y-axis.
     */
    @Override
    public void transform(double a, double b, double c, double d, double e, double f) {
        try {
            // Multiplies into the current matrix. An ArgumentException leaves the matrix
            // unchanged.
            this.drawingContext.getCanvasState()
                    .transform(new TransformState(
                            (float) a,
                            (float) b, (float) c,
                            (float) d, (float) e,
                            (float) f
                    ));
        } catch (ArgumentException ignored) {
        }
    }

    /**
     * Moves the current transformation matrix the specified distances on the x-axis and the y-axis.
     *
     * @param x The value to move to on x-axis.
     * @param y The value to move to on y-axis.
     */
    @Override
    public void translate(double x, double y) {
        try {
            // A pure translation matrix (1, 0, 0, 1, x, y) multiplied into the current transform.
            this.drawingContext.getCanvasState().transform(new TransformState((float) 1, (float) 0, (float) 0, (float) 1, (float) x, (float) y));
        } catch (ArgumentException ignored) {
        }
    }

    /**
     * The renderer's fill-rule numbering is the reverse of the DOM's: 0 becomes 1 and 1 becomes 0.
     * Any other value also becomes 0. Every public fill, clip and hit-test rule passes through
     * here once.
     */
    private int invertFillRule(int fillRule) {
        return fillRule == 0 ? 1 : 0;
    }

    /**
     * Fills the current subpath with the current fill style.
     */
    @Override
    public void fill() {
        // Uses DOM rule 0, which reaches the renderer as 1.
        fill(0);
    }

    @Override
    public void fill(Path2D path) {
        fill(path, 0);
    }

    /**
     * Fills the subpaths with the current fill style.
     *
     * @param fillRule The algorithm by which to determine if a point is inside or outside the current subpath. EvenOdd or NonZero.
     */
    @Override
    public void fill(int fillRule) {
        this.drawingContext.fillCurrentPath(invertFillRule(fillRule));
    }

    @Override
    public void fill(Path2D path, int fillRule) {
        int rule = invertFillRule(fillRule);
        this.drawingContext.fillPath(path.getPath(), rule);
    }

    @Override
    public void stroke() {
        this.drawingContext.strokeCurrentPath();
    }

    @Override
    public void stroke(Path2D path) {
        this.drawingContext.drawPath(path.getPath());
    }

    /**
     * Creates a clipping path from the current subpath.
     */
    @Override
    public void clip() {
        // Passes 1 directly, the renderer value that clip(0) produces after inversion.
        this.drawingContext.clipCurrentPath(1);
    }

    /**
     * Creates a clipping path from the current subpath.
     *
     * @param fillRule The algorithm by which to determine if a point is inside or outside the current subpath. EvenOdd or NonZero.
     */
    @Override
    public void clip(int fillRule) {
        this.drawingContext.clipCurrentPath(invertFillRule(fillRule));
    }

    @Override
    public void clip(Path2D path, int fillRule) {
        // The rule is inverted like every other fill-rule argument before it reaches the renderer.
        this.drawingContext.strokePath(path.getPath(), invertFillRule(fillRule));
    }

    @Override
    public boolean isPointInPath(double x, double y, @DOMParameterAttribute(name = "fillRule", optional = true, defaultValue = 0L) int fillRule) {
        // The DOM rule defaults to 0 and is inverted before the renderer tests the point.
        return this.drawingContext.containsPoint(x, y, invertFillRule(fillRule));
    }

    @Override
    public boolean isPointInPath(Path2D path, double x, double y, @DOMParameterAttribute(name = "fillRule", optional = true, defaultValue = 0L) int fillRule) {
        return this.drawingContext.containsPoint(path.getPath(), x, y, invertFillRule(fillRule));
    }

    @Override
    public boolean isPointInStroke(double x, double y) {
        return this.drawingContext.containsPoint(x, y);
    }

    @Override
    public boolean isPointInStroke(Path2D path, double x, double y) {
        return this.drawingContext.containsPoint(path.getPath(), x, y);
    }

    /**
     * Resets the transformation matrix to the default.
     */
    @Override
    public void resetTransform() {
        // setTransform with the identity matrix.
        this.setTransform(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
    }
}
