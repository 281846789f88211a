/*
 * Holds the settings of a drawn line and turns them into renderer pens and arrowhead geometry.
 * These settings are width, dash and compound codes, join and cap codes, arrowhead type, length
 * and width, visibility, and a DrawState paint. Byte fields use -1 for unset, and getWidth and
 * each byte getter substitute a default, so the constructors that read a LineSource or
 * EffectiveLineData can leave values unset. toStroke and toLine both read those getters, scale
 * width by documentDpi / 72, apply the join lookup and the compound and dash tables, and attach
 * caps built by createArrowHead from buildArrowPath. getStartArrow and getEndArrow instead return
 * arrow outlines already scaled to the pen width, and copies made through copy or duplicate get
 * their paint replaced by paint.copyState().
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.LinePen;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.core.render.shapes.common.lang.TypeCheck;
import com.belvovio.viewer.internal.core.render.shapes.common.path.ArrowCap;
import com.belvovio.viewer.internal.core.render.shapes.common.path.ShapePath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.core.render.shapes.runtime.system.DoubleExtensions;
import com.belvovio.viewer.internal.core.render.shapes.runtime.system.MathHelper;

/**
 * Implements Cloneable so that cloneObject can use super.clone.
 */
final class LineFormat2 implements Duplicable, Cloneable {
    /**
     * Width in points, where a negative value means unset and getWidth then reports 1; pens
     * convert it as width * documentDpi / 72.
     */
    private double width;
    private byte dashType;
    private byte startArrowType;
    private byte endArrowType;
    private byte startArrowLength;
    private byte endArrowLength;
    private byte startArrowWidth;
    private byte endArrowWidth;
    /**
     * Read only when dashType is 11; a null or empty array leaves the pen without a custom
     * pattern.
     */
    private float[] customDashPattern;
    private byte lineStyle;

    /**
     * Read through getCap with default 2; a value of 0 selects dash cap 2, and in toStroke also
     * line caps 2 instead of 0x10.
     */
    private byte cap;
    /**
     * Used as the key into lineJoinMap when building pens; getColorIndex defaults it to 0.
     */
    private byte colorIndex;
    /**
     * Tri-state: 1 or 0 are explicit, and any negative value makes isVisible defer to the paint
     * mode.
     */
    private short visible;
    // maps the stored join index to the pen's line join value
    static final BiDictionary<Byte, Integer> lineJoinMap = new BiDictionary<>();
    /**
     * Unit outlines in a 10-unit box: the triangle and stealth tips sit at the origin with the
     * body toward negative y, and the diamond is centred on the origin. buildArrowPath scales them
     * by dx / 10 and dy / 10.
     */
    private static final FloatPoint[] triangleArrow;
    private static final FloatPoint[] stealthArrow;
    private static final FloatPoint[] diamondArrow;
    /**
     * Indexed by the wid and len codes for the open arrow (type 5), so those codes must be 0 to 2
     * or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private static final float[] openArrowWidths;
    private static final float[] openArrowLengths;
    /**
     * Ascending fractions from 0 to 1 chosen by getLineStyle in toStroke and toLine; for example,
     * compoundDouble splits the width at thirds.
     */
    static final float[] compoundTriple;
    static final float[] compoundThickThin;
    static final float[] compoundThinThick;
    static final float[] compoundDouble;
    /**
     * Numerator for the width conversion; 576 makes the color constructor's pens 8 times wider
     * than the 72-dpi constructors' pens (width 1 gives 8 versus 1).
     */
    float documentDpi = 576.0f;
    DrawState paint;
    /**
     * When true, line style codes 2 and 3 swap compoundThickThin and compoundThinThick in both
     * toStroke and toLine.
     */
    boolean compoundReversed = false;

    static {
        // Stored code 1 keeps 1, while 0 and 2 are paired with 2 and 0.
        lineJoinMap.set((byte) 1, 1);
        lineJoinMap.set((byte) 2, 0);
        lineJoinMap.set((byte) 0, 2);
        triangleArrow = new FloatPoint[] { new FloatPoint(0, 0), new FloatPoint(-5, -10), new FloatPoint(5, -10),
                new FloatPoint(0, 0) };
        stealthArrow = new FloatPoint[] { new FloatPoint(0, -6), new FloatPoint(5, -10), new FloatPoint(0, 0),
                new FloatPoint(-5, -10), new FloatPoint(0, -6) };
        diamondArrow = new FloatPoint[] { new FloatPoint(-5, 0), new FloatPoint(0, -5), new FloatPoint(5, 0),
                new FloatPoint(0, 5), new FloatPoint(-5, 0) };
        openArrowWidths = new float[] { 1.25f, 1.75f, 2.5f };
        openArrowLengths = new float[] { 2f, 3f, 4.5f };
        compoundTriple = new float[] { 0, 1f / 6f, 1f / 3f, 2f / 3f, 5f / 6f, 1 };
        compoundThickThin = new float[] { 0, 0.6f, 0.8f, 1 };
        compoundThinThick = new float[] { 0, 0.2f, 0.4f, 1 };
        compoundDouble = new float[] { 0, 1f / 3f, 2f / 3f, 1 };
    }

    /**
     * Builds a line with every code set to a concrete value; visible is 1, so isVisible ignores
     * the paint mode, and documentDpi keeps its 576 initializer.
     */
    public LineFormat2(ArgbColor color, float width) {
        this.startArrowLength = this.endArrowLength = (byte) -1;
        this.startArrowWidth = this.endArrowWidth = (byte) -1;
        this.width = width;
        this.paint = new DrawState(color.duplicate());
        this.lineStyle = (byte) 0;
        this.visible = (short) 1;
        this.dashType = (byte) 0;
        this.endArrowType = this.startArrowType = (byte) 0;
        this.cap = (byte) 2;
        this.colorIndex = (byte) 0;
    }

    /**
     * Starts every field at -1 and overrides only values the source supplies (not -1, or a width
     * that is not NaN), so unset fields fall back to getter defaults. The source is tested in
     * order as ILineFormat, StrokeStyle, then ResourcePair, whose shape field is read as a
     * StrokeStyle. Example: an ILineFormat with NaN width leaves width at -1, so getWidth returns
     * 1.
     */
    public LineFormat2(ShapeContext3 shapeContext, LineSource source) {
        this.width = -1;
        this.lineStyle = (byte) -1;
        this.cap = (byte) -1;
        this.colorIndex = (byte) -1;
        this.visible = (short) -1;
        this.dashType = (byte) -1;
        this.endArrowType = this.startArrowType = (byte) -1;
        this.startArrowLength = this.endArrowLength = (byte) -1;
        this.startArrowWidth = this.endArrowWidth = (byte) -1;
        this.documentDpi = 72.0f;

        if (TypeCheck.isInstanceOf(source, ILineFormat.class)) {
            ILineFormat lineFormat = (ILineFormat) source;
            if (lineFormat.getStartArrow() != -1)
                this.lineStyle = (byte) lineFormat.getStartArrow();
            if (lineFormat.getStartAlignment() != -1)
                this.startArrowType = (byte) lineFormat.getStartAlignment();
            if (lineFormat.getEndAlignment() != -1)
                this.endArrowType = (byte) lineFormat.getEndAlignment();
            if (lineFormat.getStartLength() != -1)
                this.startArrowLength = (byte) lineFormat.getStartLength();
            if (lineFormat.getEndLength() != -1)
                this.endArrowLength = (byte) lineFormat.getEndLength();
            if (lineFormat.getStartWidth() != -1)
                this.startArrowWidth = (byte) lineFormat.getStartWidth();
            if (lineFormat.getEndWidth() != -1)
                this.endArrowWidth = (byte) lineFormat.getEndWidth();
            if (lineFormat.getLineJoin() != -1)
                this.cap = (byte) lineFormat.getLineJoin();
            if (lineFormat.getCompoundType() != -1)
                this.colorIndex = (byte) lineFormat.getCompoundType();
            // The dash array is taken only when the cap code is 11, the value toStroke and toLine
            // treat as a custom dash.
            if (lineFormat.getLineCap() != -1) {
                this.dashType = (byte) lineFormat.getLineCap();
                if (lineFormat.getLineCap() == 11)
                    this.customDashPattern = lineFormat.getDashArray();
            }

            // The paint comes from the line fill format through fromLineStyle, whether or not the
            // other values were set.
            this.paint = DrawState.fromLineStyle(shapeContext, (LineFillFormat)lineFormat.getLineFillFormat());

            if (!DoubleExtensions.isNaN(lineFormat.getWidth()))
                this.width = lineFormat.getWidth();
        } else if (TypeCheck.isInstanceOf(source, StrokeStyle.class)) {
            // StrokeStyle sources get a DrawState built from the context alone; applyStrokeStyle
            // does not touch the paint.
            this.paint = new DrawState(shapeContext);
            this.applyStrokeStyle((StrokeStyle) source);
        } else if (TypeCheck.isInstanceOf(source, ResourcePair.class)) {
            this.paint = new DrawState(shapeContext);
            this.applyStrokeStyle(((ResourcePair) source).shape);
        }
    }

    /**
     * Copies every code without checks, so a -1 in the source still means unset and the getters
     * supply defaults. visible stays -1, so isVisible follows the paint mode.
     */
    public LineFormat2(ShapeContext3 shapeContext, EffectiveLineData source, int level) {
        this.visible = -1;
        this.documentDpi = 72.0f;
        this.lineStyle = (byte) source.getStartArrow();
        this.startArrowType = (byte) source.getStartAlignment();
        this.endArrowType = (byte) source.getEndAlignment();
        this.startArrowLength = (byte) source.getStartLength();
        this.endArrowLength = (byte) source.getEndLength();
        this.startArrowWidth = (byte) source.getStartWidth();
        this.endArrowWidth = (byte) source.getEndWidth();
        this.cap = (byte) source.getLineJoin();
        this.colorIndex = (byte) source.getCompoundType();
        this.dashType = (byte) source.getLineCap();
        if (source.getLineCap() == 11)
            this.customDashPattern = source.getDashArray();

        // The paint is built from the source's fill style through fromShading.
        this.paint = DrawState.fromShading(shapeContext, (FillFormat)source.getFillStyle());

        this.width = source.getWidth();

    }

    /**
     * A null source returns early and leaves the -1 values set by the constructor.
     */
    private void applyStrokeStyle(StrokeStyle source) {
        if (source == null)
            return;
        this.width = source.getWidth();
        this.lineStyle = (byte) source.getStartArrow();
        this.startArrowType = (byte) source.getStartAlignment();
        this.endArrowType = (byte) source.getEndAlignment();
        this.startArrowLength = (byte) source.getStartLength();
        this.endArrowLength = (byte) source.getEndLength();
        this.startArrowWidth = (byte) source.getStartWidth();
        this.endArrowWidth = (byte) source.getEndWidth();
        this.cap = (byte) source.getLineJoin();
        this.colorIndex = (byte) source.getCompoundType();
        this.dashType = (byte) source.getLineCap();
        if (source.getLineCap() == 11)
            this.customDashPattern = source.getDashArray();
        if (source.getFillStyle() == null)
            return;
    }

    /**
     * A negative width, including the -1 unset marker, reads as 1, while zero is returned as 0.
     */
    public final double getWidth() {

        return this.width < 0 ? 1 : this.width;
    }

    public final void setWidth(double value) {
        this.width = value;
    }

    public final byte getLineStyle() {

        return this.lineStyle == -1 ? 0 : this.lineStyle;
    }

    public final void setLineStyle(byte value) {
        this.lineStyle = value;
    }

    public final byte getDashType() {

        return this.dashType == -1 ? 0 : this.dashType;
    }

    public final void setDashType(byte value) {
        this.dashType = value;
    }

    public final byte getCap() {

        if (this.cap != -1)
            return this.cap;

        return 2;
    }

    public final void setCap(byte value) {
        this.cap = value;
    }

    public final byte getColorIndex() {

        if (this.colorIndex != -1)
            return this.colorIndex;

        return 0;
    }

    /**
     * Example: a line built from EffectiveLineData has visible -1, so a paint whose getMode is 0
     * makes it invisible; setVisible replaces this with an explicit 1 or 0.
     */
    public final boolean isVisible() {

        if (this.visible < 0)
            return this.paint.getMode() != 0;

        return this.visible != 0;
    }

    public final void setVisible(boolean value) {
        this.visible = (short) (value ? 1 : 0);
    }

    public final ArgbColor getColor() {
        return this.paint.getFillColor();
    }

    /**
     * Replaces the whole paint with a plain DrawState built from the color, dropping any gradient
     * held before.
     */
    public final void setColor(ArgbColor value) {
        this.paint = new DrawState(value.duplicate());
    }

    /**
     * Returns the live DrawState rather than a copy; toStroke may change a GradientFill's scale on
     * it.
     */
    public final DrawState getPaint() {
        return this.paint;
    }

    public final byte getStartArrowType() {

        if (this.startArrowType != -1)
            return this.startArrowType;

        return 0;
    }

    public final void setStartArrowType(byte value) {
        this.startArrowType = value;
    }

    public final byte getEndArrowType() {

        if (this.endArrowType != -1)
            return this.endArrowType;

        return 0;
    }

    public final void setEndArrowType(byte value) {
        this.endArrowType = value;
    }

    /**
     * Length and width codes default to 1, which buildArrowPath turns into a dx or dy of 3.
     */
    public final byte getStartArrowLength() {

        if (this.startArrowLength != -1)
            return this.startArrowLength;

        return 1;
    }


    public final byte getEndArrowLength() {

        if (this.endArrowLength != -1)
            return this.endArrowLength;

        return 1;
    }


    public final byte getStartArrowWidth() {

        if (this.startArrowWidth != -1)
            return this.startArrowWidth;

        return 1;
    }

    public final byte getEndArrowWidth() {

        if (this.endArrowWidth != -1)
            return this.endArrowWidth;

        return 1;
    }

    /**
     * Uses the instance documentDpi; the overload lets callers render at another resolution.
     */
    final StyledPen toStroke() {
        return toStroke(documentDpi);
    }

    final StyledPen toStroke(float DocumentDpi) {

        // A gradient scale with one zero side takes the raw line width there, so 100 x 0 with
        // width 3 becomes 100 x 3. The change is made on the shared paint, so it persists after
        // the call.
        if (this.paint instanceof GradientFill) {
            GradientFill gradientFill = (GradientFill) this.paint;
            if (gradientFill.scale.getWidth() > 1 && gradientFill.scale.getHeight() == 0)
                gradientFill.scale.setHeight((float) this.width);
            if (gradientFill.scale.getHeight() > 1 && gradientFill.scale.getWidth() == 0)
                gradientFill.scale.setWidth((float) this.width);
        }
        StrokeBase bs;
        // When the factory brush reports value 3, it is treated as a LinePen and its rectangle is
        // grown by half the width on each side.
        if((bs = Graphics2Factory.renderToImage(this.paint)).getValue() == 3) {
            LinePen linePen = (LinePen)bs;

            // widen the bounds by the pen width so the stroke is not clipped
            float half = (float)this.getWidth() / 2;
            // Example: rectangle (10, 20, 100, 50) with width 4 gives half 2 and the new rectangle
            // (8, 18, 104, 54); the width used here is not scaled by dpi.
            float fDeltaY = linePen.getLineStyle().getY() - half;
            float fDeltaX = linePen.getLineStyle().getX() - half;
            float fWidthDelta = linePen.getLineStyle().getWidth() + (float)this.getWidth();
            float fHeightDelta = linePen.getLineStyle().getHeight() + (float)this.getWidth();
            linePen.setLineStyle(new RectangleF2(fDeltaX, fDeltaY, fWidthDelta, fHeightDelta));
        }

        // Pen width in device units: width 2 at 576 dpi gives 16, and at 72 dpi gives 2.
        StyledPen stroke = new StyledPen(bs, ((float) this.getWidth() * DocumentDpi) / 72);

        // Dash cap is 2 when getCap is 0 and 0 otherwise; the join comes from lineJoinMap keyed by
        // getColorIndex, so the default 0 gives 2.
        stroke.setDashCap(this.getCap() == 0 ? 2 : 0);
        stroke.setLineJoin(LineFormat2.lineJoinMap.getSecondOf(this.getColorIndex()));
        // Dash style 5 stays for the fixed patterns and for code 11; only the default branch
        // replaces it with getDashStyleIndex. Code 11 with a null or empty pattern keeps style 5
        // with no pattern.
        stroke.setDashStyle(5);

        // Line style picks a compound array; 0 and codes above 4 leave the stroke single.
        switch (getLineStyle()) { // compoundType
            case 0:
                break;
            case 1:
                stroke.setCompoundArray(compoundDouble);
                break;
            case 2:
                stroke.setCompoundArray(this.compoundReversed ? compoundThinThick : compoundThickThin);
                break;
            case 3:
                stroke.setCompoundArray(this.compoundReversed ? compoundThickThin : compoundThinThick);
                break;
            case 4:
                stroke.setCompoundArray(compoundTriple);
                break;
        }
        // Codes 1 to 6 set fixed on/off patterns and 11 uses customDashPattern; any other code
        // goes to getDashStyleIndex, so 0 gives 0 and 8 gives 2.
        switch (getDashType()) { // customDash
            case 1:
                stroke.setDashPattern(new float[] { 1, 3 });
                break;
            case 2:
                stroke.setDashPattern(new float[] { 4, 3 });
                break;
            case 3:
                stroke.setDashPattern(new float[] { 8, 3 });
                break;
            case 4:
                stroke.setDashPattern(new float[] { 4, 3, 1, 3 });
                break;
            case 5:
                stroke.setDashPattern(new float[] { 8, 3, 1, 3 });
                break;
            case 6:
                stroke.setDashPattern(new float[] { 8, 3, 1, 3, 1, 3 });
                break;
            case 11 :
                if(this.customDashPattern != null && this.customDashPattern.length > 0 ) stroke.setDashPattern(this.customDashPattern);
                break;
            default:
                stroke.setDashStyle(this.getDashStyleIndex());
                break;
        }
        // The arrowheads are built here only to test for null: an end with an arrowhead gets cap
        // 0xFF, and any other end gets 2 or 0x10 depending on getCap.
        ArrowCap startArrowHead = this.getStartArrowHead();
        ArrowCap endArrowHead = this.getEndArrowHead();
        if (startArrowHead != null) {
            stroke.setStartCap(0xFF);
        } else {
            stroke.setStartCap(this.getCap() == 0 ? 2 : 0x10);
        }
        if (endArrowHead != null) {
            stroke.setEndCap(0xFF);
        } else {
            stroke.setEndCap(this.getCap() == 0 ? 2 : 0x10);
        }

        return stroke;
    }

    final Pen toLine() {
        return toLine(documentDpi);
    }

    /**
     * Follows toStroke but builds a Pen from createDefaultDrawing. The compound tables go to
     * setDashArray, and dash style 5 is set only when a non-empty custom pattern exists.
     * Arrowheads are attached as custom caps, and ends without an arrowhead always get cap 16,
     * whatever getCap returns.
     */
    final Pen toLine(float DocumentDpi) {

        TransformablePaint line = Graphics2Factory.createDefaultDrawing(this.paint);
        Pen pen = new Pen(line, ((float) this.getWidth() * DocumentDpi) / 72);

        pen.setDashCap(this.getCap() == 0 ? 2 : 0);
        pen.setLineJoin(LineFormat2.lineJoinMap.getSecondOf(this.getColorIndex()));

        switch (getLineStyle()) { // compoundType
            case 0:
                break;
            case 1:
                pen.setDashArray(compoundDouble);
                break;
            case 2:
                pen.setDashArray(compoundReversed ? compoundThinThick : compoundThickThin);
                break;
            case 3:
                pen.setDashArray(compoundReversed ? compoundThickThin : compoundThinThick);
                break;
            case 4:
                pen.setDashArray(compoundTriple);
                break;
        }
        switch (getDashType()) { // customDash
            case 1:
                pen.setCustomDashPattern(new float[] { 1, 3 });
                break;
            case 2:
                pen.setCustomDashPattern(new float[] { 4, 3 });
                break;
            case 3:
                pen.setCustomDashPattern(new float[] { 8, 3 });
                break;
            case 4:
                pen.setCustomDashPattern(new float[] { 4, 3, 1, 3 });
                break;
            case 5:
                pen.setCustomDashPattern(new float[] { 8, 3, 1, 3 });
                break;
            case 6:
                pen.setCustomDashPattern(new float[] { 8, 3, 1, 3, 1, 3 });
                break;
            case 11 :
                if (customDashPattern != null && customDashPattern.length > 0) {
                    pen.setCustomDashPattern(customDashPattern);
                    pen.setDashStyle(5);
                }
                break;
            default:
                pen.setDashStyle(this.getDashStyleIndex());
                break;
        }
        ArrowCap startArrowHead = this.getStartArrowHead();
        ArrowCap endArrowHead = this.getEndArrowHead();
        if (startArrowHead != null) {
            pen.setStartCap(255);
            pen.setCustomStartCap(startArrowHead);
        } else {
            pen.setStartCap(16);
        }
        if (endArrowHead != null) {
            pen.setEndCap(255);
            pen.setCustomEndCap(endArrowHead);
        } else {
            pen.setEndCap(16);
        }

        return pen;
    }


    final DrawState getFill() {
        return this.paint;
    }

    /**
     * Returns null whenever buildArrowPath does, that is for type 0 or an unknown type. The open
     * arrow (type 5) puts the path in the second ArrowCap slot with 0x02 and hit point (2, 2),
     * while other types use the first slot with 0x03. The size is the capWidth buildArrowPath
     * wrote, for example 2.7 for a triangle with len 1.
     */
    static ArrowCap createArrowHead(byte arrowType, byte len, byte wid) {

        float[] localSize = new float[] { 0 };
        ShapePath path = buildArrowPath(arrowType, len, wid, localSize);
        float endCapSize = localSize[0];
        if (path == null)
            return null;

        ArrowCap result;

        if (arrowType == 5) {
            result = new ArrowCap(null, path, 0x02, endCapSize);
            result.setHitPoint(2, 2);
        } else {
            result = new ArrowCap(path, null, 0x03, endCapSize);
        }
        return result;
    }

    /**
     * Uses the same width formula as toStroke: default width 1 at documentDpi 576 gives 8, so
     * createArrowPath scales the unit outline by 8.
     */
    final ShapePath getStartArrow() {

        float pawidth = (float)(float)this.getWidth() * documentDpi / 72;
        return createArrowPath(this.getStartArrowType(), this.getStartArrowLength(), this.getStartArrowWidth(), pawidth);
    }

    final ShapePath getEndArrow() {

        float pawidth = (float)(float)this.getWidth() * documentDpi / 72;
        return createArrowPath(this.getEndArrowType(), this.getEndArrowLength(), this.getEndArrowWidth(), pawidth);
    }

    /**
     * Scales the unit arrow by penWidth on both axes; the cap size buildArrowPath reports is
     * discarded here.
     */
    static ShapePath createArrowPath(byte arrowType, byte len, byte wid, float penWidth) {

        float[] capWidth = new float[] { 0 };
        ShapePath path = buildArrowPath(arrowType, len, wid, capWidth);

        if (path == null)
            return null;

        TransformMatrix mtx = new TransformMatrix();
        mtx.scale(penWidth, penWidth);

        path.transform(mtx);

        if (arrowType == 5) {
            // the open arrow is drawn as an outline, so widen it by the pen
            Pen outline = new Pen(ArgbColor.namedColor35().duplicate(),
                penWidth);
            // Both ends of the outline pen get cap 2.
            outline.setStartCap(2);
            outline.setEndCap(2);

            path.stroke(outline);
        }

        return path;
    }

    /**
     * capWidth is a one-element out parameter, reset to 0 first so that null returns leave it at
     * 0, and set to dy * lineWidthUnit otherwise. The size comes from dy = 2^len + 1 and dx =
     * 2^wid + 1, so len 1 and wid 2 give dy 3 and dx 5.
     */
    static ShapePath buildArrowPath(byte arrowType, byte len, byte wid, float[] capWidth) {

        capWidth [0] = 0;

        if (arrowType == 0)
            return null;

        ShapePath path = new ShapePath(1);
        float dy = 1 << len; dy += 1;
        float dx = 1 << wid; dx += 1;
        float lineWidthUnit;

        switch (arrowType) {
            case 0x01:
                // Triangle example with len 1 and wid 2: the 10-unit outline is scaled by 0.5 and
                // 0.3 to 5 wide and 3 long, and capWidth becomes 3 * 0.90 = 2.7.
                path.addPolyline(triangleArrow);
                path.closeFigureIfAny();
                lineWidthUnit = 0.90F;
                break;

            case 0x02:
                path.addPolyline(stealthArrow);
                path.closeFigureIfAny();
                lineWidthUnit = 0.55F;
                break;

            case 0x03:
                path.addPolyline(diamondArrow);
                path.closeFigureIfAny();
                lineWidthUnit = 0.30F;
                break;

            case 0x04:
                path.addRect(-5, -5, 10, 10);
                path.closeFigureIfAny();
                lineWidthUnit = 0.30F;
                break;

            case 0x05:
                // Example with wid 1 and len 1: the base is 1.75 by 3, arrow195 = sqrt(1.75^2 +
                // 3^2) / 2 / 1.75 ≈ 0.992, and dx = dy = 3. The 10 / dx and 10 / dy factors cancel
                // the later dx / 10 and dy / 10 scale, so the lines run from (-1.75, -3.99) to (0,
                // -0.99) to (1.75, -3.99), and capWidth is about 0.992.
                float baseWidth = openArrowWidths[wid];
                float baseHeight = openArrowLengths[len];
                float arrow195 = (float) (MathHelper.sqrt((baseWidth * baseWidth) + (baseHeight * baseHeight)) / 2.0 / baseWidth);
                path.addLine(-baseWidth * 10 / dx, (-arrow195 - baseHeight) * 10 / dy, 0, -arrow195 * 10 / dy);
                path.addLine(0, -arrow195 * 10 / dy, baseWidth * 10 / dx, (-arrow195 - baseHeight) * 10 / dy);
                lineWidthUnit = arrow195 / dy;
                break;

            default:
                return null;
        }
        // Reached only for types 1 to 5; the reported cap size depends on the length code, not the
        // width code.
        capWidth[0] = dy * lineWidthUnit;
        TransformMatrix mtx = new TransformMatrix();
        mtx.scale(dx / 10, dy / 10);
        path.transform(mtx);
        return path;
    }

    final ArrowCap getStartArrowHead() {
        return createArrowHead((byte)this.getStartArrowType(), (byte)this.getStartArrowLength(), (byte)this.getStartArrowWidth());
    }

    final ArrowCap getEndArrowHead() {
        return createArrowHead((byte)this.getEndArrowType(), (byte)this.getEndArrowLength(), (byte)this.getEndArrowWidth());
    }

    /**
     * toStroke and toLine call this only for codes other than 1 to 6 and 11, so in practice 7 maps
     * to 1, 8 to 2, 9 to 3, 10 to 4, and the rest to 0.
     */
    final int getDashStyleIndex() {
        switch (this.getDashType()) {
            case 1:
            case 8:
                return 2;
            case 2:
            case 3:
            case 7:
                return 1;
            case 4:
            case 5:
            case 9:
                return 3;
            case 6:
            case 10:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * The clone's paint is replaced by paint.copyState() rather than left pointing at the same
     * object.
     */
    public final LineFormat2 copy() {

        LineFormat2 clone = (LineFormat2) this.cloneObject();
        clone.paint = this.paint.copyState();
        return clone;
    }

    /**
     * super.clone copies fields by reference, so customDashPattern is shared with the original;
     * only paint is replaced, and only when it is non-null. Because the class implements
     * Cloneable, the CloneNotSupportedException branch is not expected to run.
     */
    protected Object cloneObject() {
        try {
            LineFormat2 ret = (LineFormat2) super.clone();
            if (this.paint != null) {
                ret.paint = this.paint.copyState();
            }
            return ret;
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * The Duplicable entry point delegates to copy, so it returns a LineFormat2 whose paint comes
     * from copyState.
     */
    @Override
    public Object duplicate() {
        return this.copy();
    }

}
