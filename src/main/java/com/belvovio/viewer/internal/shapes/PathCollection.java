/*
 * Turns a themed or explicitly set line style into a StrokePen and draws paths with it. The line
 * color is worked out lazily by resolveColor from styleIndex and the theme size, guarded by
 * colorPending. isRenderable, createGraphic and drawPath all call resolveColor first. fillType
 * picks a solid color (1 or 2), a gradient (3) or nothing (0), and reading getFillFormat or
 * getFillStyle switches the type to 3 when it creates the gradient. drawPath builds the pen
 * through createGraphic, createBaseGraphic, applyLineStyle, applyArrows and applyArrowHead, passes
 * it to the theme's part to draw, then disposes it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.shapes.port.system.TypeCast;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.engine.office.shapes.port.system.drawing.drawing2.ArrowCap;
import com.belvovio.viewer.internal.engine.office.shapes.port.system.drawing.drawing2.LineCap;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.engine.office.shapes.rendering.pens.StrokePen;
import com.belvovio.viewer.internal.pdf.content.TransitionShape;

/**
 * Style object.
 */
class PathCollection extends ShapeBase {
    /**
     * Supplies the color scheme and size read by resolveColor, the handler used for color
     * overlays, and the part that drawPath draws on.
     */
    private final ChartContext5 theme;
    /**
     * Chooses the branch taken in resolveColor.
     */
    private final int styleIndex;

    /**
     * Created on first read by getLine or getLineStyle. peekLine reads it without creating it,
     * which lets the comparisons tell an absent line from a default one.
     */
    private StyleSettings line;

    private boolean visible;

    /**
     * Cleared only once resolveColor has computed a color for a themed style. Non-themed styles
     * keep it true, and copyFrom carries it over from the source.
     */
    private boolean colorPending = true;


    /**
     * Initializes a new instance of the PathCollection class.
     *
     * @param theme      Owning context.
     * @param styleIndex Style index.
     */
    PathCollection(ChartContext5 theme, int styleIndex) {
        // Starts as a solid-color style with an empty color. For this fill type isRenderable
        // returns false until a non-empty, non-transparent color is set.
        fillType = 1;

        this.theme = theme;
        this.styleIndex = styleIndex;

        color = ArgbColor.empty();
        visible = false;
    }

    ChartContext5 getTheme() {
        return theme;
    }

    /**
     * Line format.
     */
    public StyleSettings getLine() {
        // Shares its field with getLineStyle, so both return the same object.
        if (line == null)
            line = new StyleSettings();

        return line;
    }

    public void setLine(StyleSettings value) {
        line = value;
    }

    /**
     * Returns the style of the line.
     */
    @Override
    public CellValueAccessor getLineStyle() {
        if (line == null)
            line = new StyleSettings();

        return line;
    }

    StyleSettings peekLine() {
        return line;
    }

    /**
     * Returns the width of the line, or 0 if the line should not be displayed.
     */
    double getLineWidth() {
        // Returns 0 for fill type 0. Otherwise any non-negative width thinner than 0.25 pt is
        // raised to 0.25 pt, using the DPI to convert between points and device units. For
        // example, at 96 DPI a width of 0.2 is 0.15 pt, so the method returns 0.25 * 96 / 72 ≈
        // 0.333. Negative widths come back unchanged, and isRenderable then rejects them.
        if (getFillType() == 0)
            return 0;

        if (getLineStyle().getDoubleValue() >= 0 && getLineStyle().getDoubleValue() * 72.0 / UnitConverter.getDpi() < 0.25)
            return 0.25 * UnitConverter.getDpi() / 72.0;
        else
            return getLineStyle().getDoubleValue();
    }

    /**
     * Fill format.
     */
    GradientFill2 getFillFormat() {
        // Creating the gradient here also sets the fill type to 3, so a plain read on a
        // solid-filled style without a fill format turns it into a gradient style.
        if (fillFormat == null) {
            fillFormat = new GradientFill2();
            setFillType(3);
        }

        return (GradientFill2) fillFormat;
    }

    void setFillFormat(GradientFill2 value) {
        fillFormat = value;
    }

    /**
     * Fill format, created on first access.
     */
    @Override
    public Renderable getFillStyle() {
        if (fillFormat == null) {
            fillFormat = new GradientFill2();
            setFillType(3);
        }
        return fillFormat;
    }

    /**
     * Never creates a fill. It returns null when no fill format is set or when the fill format is
     * not a GradientFill2.
     */
    GradientFill2 getFillFormatIfType() {
        return TypeCast.as(fillFormat, GradientFill2.class);
    }

    /**
     * Two unfilled styles compare as equal whatever else they hold. For filled gradient styles,
     * the gradients must both be present or both be absent, and are then compared with isSameAs;
     * lines are not compared. For other filled types, the colors must be equal and the lines must
     * both be absent or be isSimilarTo each other.
     */
    public boolean sameAppearance(PathCollection other) {
        if (isFilled() != other.isFilled())
            return false;

        if (isFilled() && other.isFilled()) {
            if (getFillType() != other.getFillType())
                return false;

            if (getFillType() == 3) {
                // Checking with getFillFormatIfType first means getFillFormat below runs only when
                // a gradient already exists, so the comparison never creates one.
                if (getFillFormatIfType() != null && other.getFillFormatIfType() == null || getFillFormatIfType() == null && other.getFillFormatIfType() != null)
                    return false;

                if (getFillFormatIfType() != null && other.getFillFormatIfType() != null) {
                    if (!getFillFormat().isSameAs(other.getFillFormat()))
                        return false;
                }
            } else {
                if (!getColor().equals(other.getColor()))
                    return false;

                if (peekLine() != null && other.peekLine() == null || peekLine() == null && other.peekLine() != null)
                    return false;

                if (peekLine() != null && other.peekLine() != null) {
                    if (!peekLine().isSimilarTo(other.peekLine()))
                        return false;
                }
            }
        }

        return true;
    }

    /**
     * Follows the same steps as sameAppearance, but for non-gradient fills the lines are compared
     * with isIdenticalTo instead of isSimilarTo.
     */
    public boolean similarTo(PathCollection other) {
        if (isFilled() != other.isFilled())
            return false;

        if (isFilled() && other.isFilled()) {
            if (getFillType() != other.getFillType())
                return false;

            if (getFillType() == 3) {
                if (getFillFormatIfType() != null && other.getFillFormatIfType() == null || getFillFormatIfType() == null && other.getFillFormatIfType() != null)
                    return false;

                if (getFillFormatIfType() != null && other.getFillFormatIfType() != null) {
                    if (!getFillFormat().isSameAs(other.getFillFormat()))
                        return false;
                }
            } else {
                if (!getColor().equals(other.getColor()))
                    return false;

                if (peekLine() != null && other.peekLine() == null || peekLine() == null && other.peekLine() != null)
                    return false;

                if (peekLine() != null && other.peekLine() != null) {
                    if (!peekLine().isIdenticalTo(other.peekLine()))
                        return false;
                }
            }
        }

        return true;
    }

    int getStyleIndex() {
        return styleIndex;
    }

    /**
     * Applies the given color according to the fill type. Themed styles that are not type 0, and
     * type 1, take it directly. Type 2 takes it only when the path data is present and valid. Type
     * 3 overlays it on each gradient stop whose color is set and visible, leaving the other stops
     * untouched.
     */
    void draw(ArgbColor color) {
        if ((themed && fillType != 0) || fillType == 1) {
            setColor(color);
        }
        if (fillType == 2) {
            if (getPathData() != null && getPathData().isValid())
                setColor(color);
        } else if (fillType == 3) {
            GradientStopList stops = getFillFormat().getStops();
            for (int index = 0; index < stops.getCount(); index++) {
                ColorStop stop = stops.stopAt(index);
                if (stop.getColor() == null || !stop.getColor().isVisible())
                    continue;
                stop.setColor(ColorUtils.applyColorOverlay(getTheme().getHandler(), color, stop.getColor()));
            }
        }
    }

    /**
     * Mirrors the branches of draw, but returns false exactly where draw would set the color
     * directly. It returns true only for type 2 with valid path data, or type 3 with at least one
     * visible stop color.
     */
    boolean hasVisibleContent() {
        if ((themed && fillType != 0) || fillType == 1)
            return false;
        if (fillType == 2) {
            if (getPathData() != null && getPathData().isValid())
                return true;
        } else if (fillType == 3) {
            GradientStopList stops = getFillFormat().getStops();
            for (int index = 0; index < stops.getCount(); index++) {
                ColorStop stop = stops.stopAt(index);
                if (stop.getColor() == null || !stop.getColor().isVisible())
                    continue;
                return true;
            }
        }
        return false;
    }

    /**
     * Runs its work at most once for a themed style. Every branch that sets a color forces alpha
     * to 255, so isRenderable's alpha check passes. For example, styleIndex 3 with theme size 36
     * gives dk1 lightened by 0.5. Index values not listed in the switch, such as 7 or 24, leave
     * the color as it is but still clear colorPending.
     */
    void resolveColor() {
        if (!colorPending)
            return;

        if (!themed)
            return;

        switch (styleIndex) {
            case 0:
            case 2:
            case 4:
            case 5:
            case 13:
                if (theme.getSize() <= 32) {
                    color = theme.getRenderer().getColorScheme().fromName("tx1");
                    color = theme.getRenderer().getColorScheme().lighten(color, 0.75);
                    color = ArgbColor.withAlpha(255, color);
                } else {
                    color = theme.getRenderer().getColorScheme().fromName("dk1");
                    color = theme.getRenderer().getColorScheme().lighten(color, 0.75);
                    color = ArgbColor.withAlpha(255, color);
                }
                break;
            case 1:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
                // An empty color makes isRenderable return false for fill types 1 and 2, so these
                // indexes draw nothing with a solid fill.
                color = ArgbColor.empty();
                break;
            case 6:
                color = ArgbColor.empty();
                break;
            case 3:
                if (theme.getSize() <= 32) {
                    color = theme.getRenderer().getColorScheme().fromName("tx1");
                    color = theme.getRenderer().getColorScheme().lighten(color, 0.5);
                    color = ArgbColor.withAlpha(255, color);
                } else if (theme.getSize() <= 40) {
                    color = theme.getRenderer().getColorScheme().fromName("dk1");
                    color = theme.getRenderer().getColorScheme().lighten(color, 0.5);
                    color = ArgbColor.withAlpha(255, color);
                } else {
                    color = theme.getRenderer().getColorScheme().fromName("dk1");
                    color = theme.getRenderer().getColorScheme().lighten(color, 0.9);
                    color = ArgbColor.withAlpha(255, color);
                }
                break;
            case 16:
            case 17:
                if (theme.getSize() <= 16) {
                    color = theme.getRenderer().getColorScheme().fromName("tx1");
                    color = ArgbColor.withAlpha(255, color);
                } else if (theme.getSize() <= 32) {
                    color = ArgbColor.empty();
                } else if (theme.getSize() <= 34) {
                    color = theme.getRenderer().getColorScheme().fromName("dk1");
                    color = ArgbColor.withAlpha(255, color);
                } else if (theme.getSize() <= 40) {
                    // Sizes 35 to 40 map to accent1 to accent6. For example, size 37 gives accent3
                    // darkened by 0.25.
                    int accent = theme.getSize() - 34;
                    color = theme.getRenderer().getColorScheme().fromName("accent" + accent);
                    color = theme.getRenderer().getColorScheme().darken(color, 0.25);
                    color = ArgbColor.withAlpha(255, color);
                } else {
                    color = ArgbColor.empty();
                }
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                if (theme.getSize() <= 32) {
                    color = theme.getRenderer().getColorScheme().fromName("tx1");
                    color = ArgbColor.withAlpha(255, color);
                } else if (theme.getSize() <= 40) {
                    color = theme.getRenderer().getColorScheme().fromName("dk1");
                    color = ArgbColor.withAlpha(255, color);
                } else {
                    color = theme.getRenderer().getColorScheme().fromName("lt1");
                    color = ArgbColor.withAlpha(255, color);
                }
                break;
        }

        colorPending = false;
    }

    /**
     * Copies the pending flag too, so an unresolved source stays unresolved in this style. The
     * line is copied through its copy method. The fill is copied into this style's gradient, which
     * getFillFormat creates first when it is missing. Theme and styleIndex keep this style's own
     * values.
     */
    void copyFrom(PathCollection source) {
        colorPending = source.colorPending;
        themed = source.themed;

        color = source.color;

        if (source.line != null)
            setLine((StyleSettings) source.getLine().copy());

        fillType = source.fillType;

        if (source.fillFormat != null)
            getFillFormat().copyFrom(source.getFillFormat());

        visible = source.visible;
    }

    /**
     * Resolves this style's color first, so the new style receives the concrete color rather than
     * relying on its own resolution. getLine creates a line on this style when none exists. Only a
     * GradientFill2 fill format is carried over.
     */
    public Object copy() {
        PathCollection style = new PathCollection(theme, styleIndex);

        resolveColor();
        style.setColor(getColor());
        style.setFlags(getFlags());

        style.setLine((StyleSettings) getLine().copy());

        style.setFillType(getFillType());

        GradientFill2 gradient = TypeCast.as(fillFormat, GradientFill2.class);
        if (gradient != null) {
            style.setFillFormat(new GradientFill2());
            style.getFillFormat().copyFrom(gradient);
        }

        return style;
    }

    void drawLine(float x1, float y1, float x2, float y2) {
        drawSegment(new PointF2(x1, y1), new PointF2(x2, y2));
    }

    /**
     * Each segment or rectangle becomes a one-figure path drawn through drawPath with this style's
     * pen.
     */
    void drawSegment(PointF2 p1, PointF2 p2) {
        PathBuilder path = new PathBuilder();
        path.addLine(p1, p2);
        drawPath(path);
    }

    void drawShapeBounds(Rectangle2 rect) {
        drawRectangle(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
    }

    void drawRectangle(RectangleF2 rect) {
        PathBuilder path = new PathBuilder();
        path.addRectangle(rect);
        drawPath(path);
    }

    /**
     * Returns without drawing when the style is not renderable. The pen is built from a copy of
     * the path, while the original path is the one drawn. The pen is disposed right after drawing
     * and must not be kept.
     */
    void drawPath(PathBuilder path) {
        resolveColor();

        if (!isRenderable())
            return;

        StrokePen brush = createGraphic(path.copy());
        theme.getPart().draw(brush, path);
        brush.dispose();
    }

    /**
     * Returns an empty-color pen when the style is not renderable. For fill type 3 with a fill
     * style, it builds a paint from the gradient over the path, using the base pen, and wraps it
     * in a new pen with the same width and line styling. Every other fill type gets the
     * solid-color base pen.
     */
    StrokePen createGraphic(PathBuilder path) {
        resolveColor();

        if (!isRenderable())
            return new StrokePen(ArgbColor.empty());

        StrokePen brush = createBaseGraphic();

        switch (getFillType()) {
            case 3: {
                if (getFillStyle() != null) {
                    Brush2 pattern = getFillFormat().buildPaint(path, brush, false, 1);
                    StrokePen gradient = new StrokePen(pattern, (float) getLineWidth());
                    applyLineStyle(gradient);
                    return gradient;
                }

                break;
            }
        }

        return brush;
    }

    /**
     * Solid pen using the resolved color and the clamped width from getLineWidth.
     */
    private StrokePen createBaseGraphic() {
        if (!isRenderable())
            return new StrokePen(ArgbColor.empty());

        StrokePen pen = new StrokePen(getColor(), (float) getLineWidth());
        applyLineStyle(pen);
        return pen;
    }

    /**
     * Applies settings in a fixed order: cap, dash pattern from the dash style, dash array from
     * the line kind, then arrows and miter limit. The raw line width is read here, not the clamped
     * width from getLineWidth.
     */
    private void applyLineStyle(StrokePen pen) {
        float width = (float) getLineStyle().getDoubleValue();
        StyleSettings line = getLine();

        switch (getLineStyle().getValueC()) {
            case 2:
                pen.setLineCap(2);
                break;
        }

        // Styles 0 to 4 set phase 5 and a fixed pattern, while 5 and 6 set only the phase. Style 7
        // scales its pattern by widths under 1.25: a width of 1 gives {3, 1.2}, and a width of 2
        // gives the fixed {3, 1}. Other values leave the pen's dashing unchanged.
        switch (line.getDashStyle()) {
            case 0:
                pen.setDashPhase(5);
                pen.setDashPattern(new float[]{4f, 3});
                break;
            case 1:
                pen.setDashPhase(5);
                pen.setDashPattern(new float[]{4f, 3, 1, 3});
                break;
            case 2:
                pen.setDashPhase(5);
                pen.setDashPattern(new float[]{8f, 3});
                break;
            case 3:
                pen.setDashPhase(5);
                pen.setDashPattern(new float[]{8f, 3, 1, 3});
                break;
            case 4:
                pen.setDashPhase(5);
                pen.setDashPattern(new float[]{8f, 3, 1, 3, 1, 3});
                break;
            case 5:
                pen.setDashPhase(2);
                break;
            case 6:
                pen.setDashPhase(0);
                break;
            case 7:
                pen.setDashPhase(5);
                if (width < 1.25f)
                    pen.setDashPattern(new float[]{3f * width, 1.2f * width});
                else
                    pen.setDashPattern(new float[]{3f, 1f});
                break;
        }

        // Kinds 1 to 4 set fractional dash arrays running from 0 to 1; for example, kind 2 gives
        // {0, 0.2, 0.4, 1}. Other kinds set nothing.
        switch (line.getKind()) {
            case 1:
                pen.setDashArray(new float[]{0, 1f / 6f, 2f / 6f, 4f / 6f, 5f / 6f, 1});
                break;
            case 2:
                pen.setDashArray(new float[]{0, 2f / 10f, 4f / 10f, 1});
                break;
            case 3:
                pen.setDashArray(new float[]{0, 6f / 10f, 8f / 10f, 1});
                break;
            case 4:
                pen.setDashArray(new float[]{0, 1f / 3f, 2f / 3f, 1});
                break;
        }

        applyArrows(pen, line);
    }

    /**
     * A start head is added when getStartX is non-zero, with StartY as the width class and EndX as
     * the length class. An end head is added when getEndY is non-zero, with the left and right
     * margins as its classes. When a head is absent and getValueC is 2, blend mode or line join 2
     * is set instead.
     */
    private void applyArrows(StrokePen pen, StyleSettings line) {
        if (line.getStartX() != 0) {
            applyArrowHead(pen, line.getStartX(), line.getStartY(), line.getEndX(), true);
        } else if (getLineStyle().getValueC() == 2) {
            pen.setBlendMode(2);
        }

        if (line.getEndY() != 0) {
            applyArrowHead(pen, line.getEndY(), line.getMarginLeft(), line.getMarginRight(), false);
        } else if (getLineStyle().getValueC() == 2) {
            pen.setLineJoin(2);
        }

        // Order values 1, 2 and 3 map to miter limits 2, 1 and 0. Any other value keeps the pen's
        // existing limit.
        switch (line.getOrder()) {
            case 1:
                pen.setMiterLimit(2);
                break;
            case 2:
                pen.setMiterLimit(1);
                break;
            case 3:
                pen.setMiterLimit(0);
                break;
        }
    }

    /**
     * Each size comes from its class and the pen's stroke alpha. Class 0 steps from 4 down to 2
     * and class 1 from 5 down to 3 as the alpha rises; any other class gives 5. For example, a
     * stroke alpha of 3 gives 3 for class 0 and 4 for class 1.
     */
    private void applyArrowHead(StrokePen pen, int kind, int widthClass, int lengthClass, boolean atStart) {
        float arrowWidth = 0;
        float arrowLength = 0;

        if (widthClass == 0) {
            if (pen.getStrokeAlpha() <= 2)
                arrowWidth = 4;
            else if (pen.getStrokeAlpha() < 3)
                arrowWidth = 3.5f;
            else if (pen.getStrokeAlpha() < 4)
                arrowWidth = 3;
            else if (pen.getStrokeAlpha() < 5)
                arrowWidth = 2.5f;
            else
                arrowWidth = 2;
        } else if (widthClass == 1) {
            if (pen.getStrokeAlpha() <= 2)
                arrowWidth = 5;
            else if (pen.getStrokeAlpha() < 3)
                arrowWidth = 4.5f;
            else if (pen.getStrokeAlpha() < 4)
                arrowWidth = 4;
            else if (pen.getStrokeAlpha() < 5)
                arrowWidth = 3.5f;
            else
                arrowWidth = 3;
        } else {
            arrowWidth = 5;
        }

        if (lengthClass == 0) {
            if (pen.getStrokeAlpha() <= 2)
                arrowLength = 4;
            else if (pen.getStrokeAlpha() < 3)
                arrowLength = 3.5f;
            else if (pen.getStrokeAlpha() < 4)
                arrowLength = 3;
            else if (pen.getStrokeAlpha() < 5)
                arrowLength = 2.5f;
            else
                arrowLength = 2;
        } else if (lengthClass == 1) {
            if (pen.getStrokeAlpha() <= 2)
                arrowLength = 5;
            else if (pen.getStrokeAlpha() < 3)
                arrowLength = 4.5f;
            else if (pen.getStrokeAlpha() < 4)
                arrowLength = 4;
            else if (pen.getStrokeAlpha() < 5)
                arrowLength = 3.5f;
            else
                arrowLength = 3;
        } else {
            arrowLength = 5;
        }

        // Kind 1 is a plain arrow cap and kind 2 is the same cap with weight 0.9. Kind 3 sets
        // blend mode or line join 19 instead of a cap. Kind 4 is an ellipse centred on the line
        // end, and kind 5 is an open V whose two lines meet at the end point. Any other kind adds
        // no head.
        switch (kind) {
            case 1: {
                ArrowCap arrow = new ArrowCap(arrowWidth, arrowLength);
                if (atStart)
                    pen.setStartArrow(arrow);
                else
                    pen.setEndArrow(arrow);
                break;
            }
            case 2: {
                ArrowCap arrow = new ArrowCap(arrowWidth, arrowLength);
                arrow.setWeight(0.9f);
                if (atStart)
                    pen.setStartArrow(arrow);
                else
                    pen.setEndArrow(arrow);
                break;
            }
            case 3:
                if (atStart)
                    pen.setBlendMode(19);
                else
                    pen.setLineJoin(19);
                break;
            case 4: {
                PathBuilder path = new PathBuilder();
                path.addEllipse(new RectangleF2(-arrowWidth / 2f, -arrowLength / 2f, arrowWidth, arrowLength));
                TransitionShape caps = new TransitionShape(path, null);
                if (atStart)
                    pen.setStartArrow(caps);
                else
                    pen.setEndArrow(caps);
                break;
            }
            case 5: {
                PathBuilder path = new PathBuilder();
                path.addLine(new PointF2(arrowWidth / 2f, -arrowLength), new PointF2(0, 0));
                path.addLine(new PointF2(-arrowWidth / 2f, -arrowLength), new PointF2(0, 0));
                LineCap caps = new TransitionShape(null, path);
                caps.setMode(0);
                caps.setCap(2);
                caps.setSize(2, 2);
                if (atStart)
                    pen.setStartArrow(caps);
                else
                    pen.setEndArrow(caps);
                break;
            }
        }
    }

    @Override
    boolean isRenderable() {
        // Resolves the color first so the color checks see the themed value. Fill types 1 and 2
        // also need a non-empty color with non-zero alpha, while type 3 passes on the earlier
        // checks alone.
        resolveColor();

        if (!isFilled())
            return false;

        if (getLineWidth() <= 0)
            return false;

        if (fillType == 0)
            return false;

        return fillType != 1 && fillType != 2 || !getColor().isEmpty() && getColor().getA() != 0;
    }

    @Override
    void applyFill() {
        if (!isRenderable())
            return;

        if (getFillType() == 2 || getFillType() == 1) {
            setColor(ColorUtils.toGrayscale(getColor()));
        } else if (getFillType() == 3) {
            getFillFormat().updateStopColors();
        }
    }
}
