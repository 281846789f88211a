package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.core.rendering.platform.internal.flags.Holder;
import com.belvovio.viewer.internal.core.rendering.platform.internal.geometry.PathConverter;
import com.belvovio.viewer.internal.core.rendering.platform.internal.graphics2.DrawingPath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.RenderState;
import com.belvovio.viewer.internal.core.rendering.platform.internal.text.TextLayout;
import com.belvovio.viewer.internal.core.rendering.platform.internal.text.TextSegment;
import com.belvovio.viewer.internal.core.rendering.platform.internal.units.UnitScale;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

import java.awt.AlphaComposite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

class GraphicsCanvas extends Graphics2 {
    /**
     * Extents at or above this value are treated as unbounded when text is measured.
     */
    static int MAX_EXTENT = 999999;
    private Integer defaultLevel = 3;
    private Integer endDepth = 3;
    private Integer alphaInterpolationMode = 0;
    private int defaultDepth = 4;
    RasterImage2 context;
    private ClipHelper clipHelper;
    Rectangle bounds;
    private int lineCap = 1;
    private float lineWidth = 1;
    private RenderState clipCallback = null;

    /**
     * Converts a measured text extent into the current page unit when the units require it.
     *
     * @param val  the measured value
     * @param font the font the value was measured with
     * @return the converted value
     */
    private float convertToUnit(float val, PortableFont font) {
        int src = getHintMode();
        int dest = font.getUnit();
        // The value is returned unchanged when the page unit is 2 or 1, or the font unit is 2 or
        // 0. Otherwise it is converted from unit 2 into the page unit.
        if (src == 2 || src == 1 || dest == 2 || dest == 0) {
            return val;
        } else {
            return UnitScale.convertUnits(2, src, val);
        }
    }

    @Override
    public void multiplyTransform(Matrix2 matrix) {
        multiplyTransform(matrix, 0);
    }

    @Override
    public void multiplyTransform(Matrix2 matrix, int order) {
        if (matrix == null)
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        // A transform that cannot be inverted is rejected, because the clip is later mapped back
        // through the inverse of the base transform.
        if (!matrix.isInvertible())
            throw new ArgumentException("Value of 'matrix' is invalid");

        applyTransform(matrix.getTransform(), order);
    }

    @Override
    public void resetTransform() {
        getCurrentState().setIdentity();
    }

    @Override
    public void rotate(float angle) {
        rotate(angle, 0);
    }

    public void rotate(float angle, int order) {
        AffineTransform rotationInstance = AffineTransform.getRotateInstance(Math.toRadians(angle));
        applyTransform(rotationInstance, order);
    }

    @Override
    public void scale(float x, float y) {
        scale(x, y, 0);
    }

    @Override
    public void scale(float x, float y, int order) {
        // A zero factor would make the transform non-invertible, so it is rejected.
        if ((x != 0) && (y != 0))
            applyTransform(AffineTransform.getScaleInstance(x, y), order);
        else
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
    }

    /**
     * Replaces the current clipping region with the specified region.
     */
    @Override
    public void clipToRegion(GraphicsPath region) {
        clipToRegion(region, 0);
    }

    /**
     * Combines the current clipping region with the specified region
     * relative to the current transformation matrix.
     *
     * @param region  region to combine with the clipping area
     * @param combine the operation
     */
    @Override
    public void clipToRegion(GraphicsPath region, int combine) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        // A clone is passed because applyClipArea transforms the area in place, and the caller's
        // region must stay unchanged.
        applyClipArea((Area) region.getArea().clone(), combine, true);
    }

    /**
     * Returns a copy of the current clipping region.
     */
    @Override
    public GraphicsPath getPath() {
        return clipHelper.getEnd().getRegion();
    }

    @Override
    public void setClipRegion(GraphicsPath region) {
        // The end clip is replaced by the region, and the same region then becomes the start clip.
        clipHelper.getEnd().getArea().reset();
        clipHelper.getEnd().getArea().add(region.getArea());
        applyRegionClipNoMode(clipHelper.getEnd().getRegion());
    }

    /**
     * Returns the transform used for clip areas; the unit factors are
     * evaluated but not applied to it.
     */
    private AffineTransform adjustTransform(AffineTransform transform) {
        AffineTransform aff_result = transform;
        if (1 != getHintMode()) {
            UnitScale.unitFactor(1, getHintMode(), getLineWidth(), 1f);
            UnitScale.unitFactor(1, getHintMode(), getMiterLimit(), 1f);
        }
        return aff_result;
    }

    /**
     * Updates the clipping area by the specified area if the combine state is
     * not 0; otherwise just replaces the existing clipping area by the specified area.
     *
     * @param area    the specified area
     * @param combine the combine state
     * @see #applyClipArea(Area, AffineTransform, int, boolean)
     */
    private void applyClipArea(Area area, int combine, boolean updateBaseClip) {
        applyClipArea(area, getBaseTransform(), combine, updateBaseClip);
    }

    private void applyClipArea(Area area, AffineTransform globalTransformParam, int combine, boolean updateBaseClip) {
        // When the base clip is updated, the untransformed area is stored as the start clip, and
        // the transform, unit and scale it belongs to are recorded before the area is transformed
        // below.
        if (updateBaseClip) {
            setClipArea(area);
            clipHelper.update(getTransformMatrix(), getHintMode(), getScale());
        }

        AffineTransform globalTransform = globalTransformParam;
        if (!globalTransform.isIdentity()) {
            // The area is transformed in place, which is why the callers pass a clone or a freshly
            // built area.
            area.transform(adjustTransform(globalTransform));
        }

        // 0 replaces the clip, the other modes combine the area with it
        if (combine == 0) {
            clipHelper.getEnd().getArea().reset();
            clipHelper.getEnd().getArea().add(area);
        } else {
            Area intersection = clipHelper.getEnd().getArea();
            switch (combine) {
                case 1: {
                    // Rectangular areas are intersected through their integer bounding rectangle,
                    // which encloses the whole area.
                    if (area.isRectangular()) {
                        intersection.intersect(new GraphicsPath(IntRectangle.fromRectangle(area.getBounds())).getArea());
                    } else {
                        // areas ending below one unit are widened to at least one unit
                        if (area.getBounds2D().getMaxX() < 1 || area.getBounds2D().getMaxY() < 1) {
                            intersection.intersect(new GraphicsPath(new Rectangle2((float) area.getBounds2D().getX(), (float) area.getBounds2D().getY(), (float) Math.max(1, area.getBounds2D().getX() + area.getBounds2D().getWidth()), (float) Math.max(1, area.getBounds2D().getX() + area.getBounds2D().getWidth()))).getArea());
                        } else {
                            intersection.intersect(area);
                        }
                    }
                    break;
                }
                case 2: {
                    intersection.add(area);
                    break;
                }
                case 3: {
                    intersection.exclusiveOr(area);
                    break;
                }
                case 4: {
                    intersection.subtract(area);
                    break;
                }
                case 5: {
                    // Mode 5 keeps only the parts of the new area outside the old clip. The old
                    // clip is copied first because the target area is reset before the
                    // subtraction.
                    Area temp = new Area();
                    temp.add(intersection);
                    intersection.reset();
                    intersection.add(area);
                    intersection.subtract(temp);
                    break;
                }
                default: {
                    throw new ArgumentException();
                }
            }
        }

        // The graphics clip is first reset to the bounds or the callback's clip and only then
        // intersected with the end area; Graphics2D.clip intersects with the current clip, so
        // without the reset each call would shrink it further.
        updateClip();
        getGraphics2D().clip(clipHelper.getEnd());
    }

    /**
     * Intersects the clip of the underlying graphics with the given shape.
     *
     * @param shape the shape to clip
     */
    @Override
    public void clipToShape(Shape shape) {
        Graphics2D g = getGraphics2D();
        g.clip(shape);
    }

    private void updateClip() {
        // Without a callback, the clip falls back to the canvas bounds.
        if (clipCallback == null)
            getGraphics2D().setClip(bounds);
        else clipCallback.applyClip(this);
    }

    /**
     * Translates the current transformation matrix by the given values.
     */
    @Override
    public void translate(float dx, float dy) {
        translate(dx, dy, 0);
    }

    public void translate(float dx, float dy, int order) {
        final AffineTransform translate = AffineTransform.getTranslateInstance(dx, dy);
        applyTransform(translate, order);
    }

    /**
     * Sets a copy of the region's area as the base clip area.
     */
    private void applyRegionClipNoMode(GraphicsPath region) {
        setClipArea((Area) region.getArea().clone());
    }

    private void setClipArea(Area area) {
        clipHelper.getStart().getArea().reset();
        clipHelper.getStart().getArea().add(area);
    }

    private void replaceClip(GraphicsPath region) {
        applyClipArea((Area) region.getArea().clone(), 0, false);
    }

    private void clipToPath(DrawingPath path) {
        applyClipArea(new Area(PathConverter.toShape(path.getNativePath())), 0, false);
    }

    /**
     * Gets the current clipping region mapped back through the inverse of the
     * base transformation matrix.
     */
    private GraphicsPath getTransformedClip() {
        GraphicsPath path = clipHelper.getEnd().getRegion();
        AffineTransform g_transform = getBaseTransform();
        if (!g_transform.isIdentity()) {
            Matrix2 matric2 = Matrix2.fromAffineTransform(g_transform);
            matric2.invert();
            // When the clip was recorded under another unit, the inverse is also scaled by the
            // ratio between the base and the target resolution, in the direction that depends on
            // whether the current unit is a device unit.
            if ((clipHelper.getPageIndex() != getHintMode()) && !UnitScale.isDeviceUnit(getHintMode()))
                matric2.scale(UnitScale.getBaseDpiX() / getLineWidth(),
                        UnitScale.getBaseDpiY() / getMiterLimit());
            else if ((clipHelper.getPageIndex() != getHintMode()) && UnitScale.isDeviceUnit(getHintMode()))
                matric2.scale(getLineWidth() / UnitScale.getBaseDpiX(),
                        getMiterLimit() / UnitScale.getBaseDpiY());

            path.getArea().transform(matric2.getTransform());
        }

        return path;
    }

    /**
     * Returns the visible clipping region, or an empty region when the clip
     * does not limit drawing.
     *
     * @return region representing the clipping region of this canvas
     */
    @Override
    public GraphicsPath getPen() {
        // A clip that contains this canvas does not limit drawing, so an empty region is returned.
        if (clipHelper.getEnd().contains(this)) {
            return GraphicsPath.EMPTY.getRegion();
        }
        return getTransformedClip();
    }

    /**
     * Returns the compositing mode.
     *
     * @return 0 when source-over compositing is used, otherwise 1
     */
    @Override
    public int getFillRule() {
        // Any composite other than source-over reports 1.
        return getGraphics2D().getComposite() == AlphaComposite.SrcOver ? 0 : 1;
    }

    /**
     * Sets the compositing mode: 0 selects source-over, any other value source copy.
     */
    @Override
    public void setCompositeMode(int compositeMode) {
        getGraphics2D().setComposite(compositeMode == 0 ? AlphaComposite.SrcOver : AlphaComposite.Src);
    }

    /**
     * Retrieves the alpha interpolation mode used for this canvas.
     *
     * @return the last mode set, or -1 when an unsupported mode was set
     */
    @Override
    public int getAlpha() {
        return alphaInterpolationMode;
    }

    /**
     * Sets the alpha interpolation rendering hint for the given mode.
     */
    @Override
    public void setAlphaInterpolation(int type) {
        Graphics2D g3D = getGraphics2D();
        RenderingHints rh = g3D.getRenderingHints();
        // An unsupported type records -1, and the hints are written back unchanged.
        switch (type) {
            case 1:
                rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                alphaInterpolationMode = type;
                break;
            case 0:
            case 3:
            case 4:
                rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
                alphaInterpolationMode = type;
                break;
            case 2:
                rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                alphaInterpolationMode = type;
                break;
            default:
                alphaInterpolationMode = -1;
        }
        g3D.setRenderingHints(rh);
    }

    /**
     * Returns the horizontal resolution of the target image, or the default
     * resolution when there is no target image.
     */
    @Override
    public float getLineWidth() {
        if (context != null) {
            return context.getDpiX();
        } else {
            return UnitScale.getDefaultDpi();
        }
    }

    /**
     * Returns the vertical resolution of the target image, or the default
     * resolution when there is no target image.
     */
    @Override
    public float getMiterLimit() {
        if (context != null) {
            return context.getDpiY();
        } else {
            return UnitScale.getDefaultDpi();
        }
    }

    /**
     * Gets the interpolation mode matching the current interpolation rendering hint.
     *
     * @return current interpolation mode
     */
    @Override
    public int getDashPhase() {
        Graphics2D g3D = getGraphics2D();
        RenderingHints rh = g3D.getRenderingHints();
        // Each hint maps back to a mode, and a stored mode is kept when it maps to the same hint.
        // After setting 6, the result is 6; after the bilinear hint is set by other code with a
        // stored 4, the result is 3; without an interpolation hint it is 0.
        if (rh.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object value = rh.get(RenderingHints.KEY_INTERPOLATION);
            if (value == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                if (defaultLevel != 3 && defaultLevel != 6 && defaultLevel != 2)
                    defaultLevel = 3;
            } else if (value == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                if (defaultLevel != 4 && defaultLevel != 7 && defaultLevel != 1)
                    defaultLevel = 4;
            } else if (value == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
                defaultLevel = 5;
            } else defaultLevel = 0;
        } else defaultLevel = 0;
        return defaultLevel;
    }

    /**
     * Sets the interpolation rendering hint for the given interpolation mode.
     *
     * @param type the interpolation mode
     */
    @Override
    public void setInterpolationMode(int type) {
        Graphics2D g3D = getGraphics2D();
        RenderingHints rh = g3D.getRenderingHints();
        switch (type) {
            // -1 is rejected explicitly, like any other value that is not listed.
            case -1:
                throw new ArgumentException();
            case 0:
            case 1:
            case 3:
            case 6: {
                endDepth = type;
                // Modes 0 and 1 are stored as 3 and mode 2 as 7, while endDepth keeps the
                // requested value. Setting 1 and reading getDashPhase therefore gives 3.
                type = (type == 1 || type == 0) ? 3 : type;
                defaultLevel = type;
                rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            }
            case 2:
            case 4:
            case 7: {
                endDepth = type;
                type = (type == 2) ? 7 : type;
                defaultLevel = type;
                rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            }
            case 5: {
                endDepth = type;
                defaultLevel = type;
                rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            }
            default:
                throw new ArgumentException();
        }
        g3D.setRenderingHints(rh);
    }

    @Override
    public float getScale() {
        return lineWidth;
    }

    @Override
    public void setScale(float val) {
        lineWidth = val;
    }

    @Override
    public int getHintMode() {
        return lineCap;
    }

    /**
     * Sets the inner unit of measure
     */
    @Override
    public void setUnit(int unit) {
        // Unit 0 is rejected, and the previous unit stays in effect.
        if (unit == 0) {
            throw new ArgumentException("Bad argument", "value");
        } else {
            lineCap = unit;
        }
    }

    /**
     * Gets the transformation matrix converted for the current unit and scale.
     *
     * @return AffineTransform of this canvas
     */
    AffineTransform getBaseTransform() {
        return UnitScale.toPageTransform(getTransformMatrix().getTransform(), getHintMode(), getScale());
    }

    /**
     * Returns the base transform preceded by a translation derived from the ratio
     * between the target and the base resolution.
     *
     * @return adjusted transform
     */
    AffineTransform getTranslatedTransform() {
        AffineTransform gTr = getBaseTransform();
        // The offset is the translation scaled by the resolution ratio minus one. With a target of
        // twice the base resolution and a translation of 10, dx is 10; at equal resolutions both
        // offsets are 0 and the base transform is returned unchanged.
        int dx = MathUtils.limit((int) ((getLineWidth() / UnitScale.getBaseDpiX() - 1) * gTr.getTranslateX()), 0);
        int dy = MathUtils.limit((int) ((getMiterLimit() / UnitScale.getBaseDpiY() - 1) * gTr.getTranslateY()), 0);
        if (dx != 0 || dy != 0) {
            AffineTransform transCorrent = AffineTransform.getTranslateInstance(dx, dy);
            // Concatenating onto the translation applies the base transform first and the offset
            // afterwards, in device space.
            transCorrent.concatenate(gTr);
            return transCorrent;
        }
        return gTr;
    }

    /**
     * A run counts as positioned only after setPosition has been called.
     */
    class TextRun {
        float x = 0;
        float y = 0;
        float segmentWidth = 0;
        float height = 0;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            positioned = true;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + height + "), pos=" + position
                    + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    class TextLine {
        List<TextRun> segments = new ArrayList<>();
        List<Float> tabWidths = new ArrayList<>();
        TextRun lastSegment = null;
        float width = 0;

        @Override
        public String toString() {
            String output = "line: width=" + width;
            output += " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++) {
                output += i + "-" + tabWidths.get(i) + " ";
            }
            return output;
        }
    }

    private SizeF2 measureText(String text, PortableFont font, StringFormat2 format, float m_width, float m_height, int[] mee, boolean fullMeasure, boolean directMeasure, boolean debug) {
        // The mode is read before the try block so that the finally block restores it on every
        // return, including early returns and the nested measurements below.
        int baseMode = this.getInterpolation();
        try {
            if (baseMode == 0) {
                initialize();
            }
            if (mee != null) {
                // The counters are cleared first, so early returns report no lines. The array
                // needs at least two elements.
                mee[0] = 0;
                mee[1] = 0;
            }
            // Null or empty text measures as an empty size before any font work is done.
            if (text == null || text.isEmpty()) {
                return SizeF2.EMPTY.copyValue();
            }
            if ((font != null) && (!directMeasure)) {
                font = applyFamily(FontFamily2.resolve(font, text));
                String stripped = stripNulls(prepareText(text));
                String masked = applySymbolMask(font.getFamilyName(), stripped);
                text = fixCalibriItalic(font.getFamilyName(), masked);
                Holder<SizeF2> argHolder = new Holder<>(null);
                // The glyph path is consulted only in debug mode, and its size is returned through
                // the holder when it handles the text.
                if (debug && drawIndicGlyph(text, font, format, m_width, m_height, mee, fullMeasure, directMeasure, debug, argHolder)) {
                    return argHolder.value;
                }
            }

            if ((!fullMeasure) && (format != null) && format.isGenericDefault()) {
                if (font.getStyle() == Font.ITALIC) {
                    PortableFont fStandard = new PortableFont(font, Font.PLAIN);
                    if (!format.isMeasureTrailingSpaces()) {
                        text = trimTrailingWhitespace(text);
                    }

                    // Both nested calls pass fullMeasure as true, which keeps them from entering
                    // this branch again. For a 12-point italic font whose plain width exceeds the
                    // italic width by more than one unit, the italic width is returned reduced by
                    // 12 / 4 = 3.
                    SizeF2 size = measureText(text, font, format, m_width, m_height, mee, true, directMeasure, true);
                    SizeF2 size2 = measureText(text, fStandard, format, m_width, m_height, mee, true, directMeasure, true);
                    if (!format.isDirectionVertical()) {
                        if (size2.getWidth() > size.getWidth() + 1) {
                            size.setWidth(size.getWidth() - font.getSize() / 4.0F);
                            return size;
                        } else {
                            return size2;
                        }
                    } else {
                        if (size2.getHeight() > size.getHeight() + 1) {
                            size.setHeight(size.getHeight() - font.getFont().getSize() / 4.0F);
                            return size;
                        } else {
                            return size2;
                        }
                    }
                }
            }

            if ((text != null) && !text.isEmpty()) {
                if (hasLineBreaks(text, format)) {
                    ArrayList<TextLine> textLines = new ArrayList<>();
                    Rectangle2 measureArea = new Rectangle2(0, 0, m_width, m_height);

                    // collectLines returns the position to continue from, and a negative value
                    // ends the loop, so the first call always runs with position 0.
                    for (int p = 0; p >= 0; p = collectLines(text, textLines, p, font, measureArea, format)) ;
                    Rectangle2 linesBounds = boundsOf(textLines, m_width, m_height);
                    return format.isDirectionVertical() ? new SizeF2(linesBounds.getWidth(), linesBounds.getHeight()) : new SizeF2(linesBounds.getHeight(), linesBounds.getWidth());
                }

                // A width of zero or less means no limit. Integer.MAX_VALUE is above MAX_EXTENT,
                // so the scale and width corrections below treat it as unbounded, and the final
                // clamp never cuts the width.
                if (m_width <= 0.0f) {
                    m_width = Integer.MAX_VALUE;
                }

                // A bold italic font is laid out as bold only, and the slant is accounted for in
                // the italic-angle correction further down.
                if (font != null && font.isItalic() && font.isBold()) {
                    font = new PortableFont(font, (font.getStyle() & ~Font.ITALIC));
                }

                float baseScale = 1f;
                SizeF2 scale = new SizeF2(1f, 1f);
                // Scaling applies only when the font unit differs from the page unit. Unbounded
                // extents keep a factor of 1 so they stay unbounded after scaling.
                if ((!directMeasure) && (font != null) && (font.getUnit() != getHintMode())) {
                    scale = new SizeF2(m_width >= MAX_EXTENT ? 1 : baseScale / (UnitScale.scaleFactor(1f, UnitScale.getBaseDpiX(), getLineWidth())),
                            m_height >= MAX_EXTENT ? 1 : baseScale / (UnitScale.scaleFactor(1f, UnitScale.getBaseDpiY(), getMiterLimit())));
                }

                TextLayout layout = new TextLayout(this, text, font, getGraphics2D().getFontRenderContext(), format,
                        (m_width * scale.getWidth()), (m_height * scale.getHeight()), (directMeasure ? 0 : 1));
                int lineCount = 0;
                float lineMaxWidth = 0;
                TextSegment line;
                char rightSideChar = 0;
                for (line = layout.nextSegment(); line != null; line = layout.nextSegment()) {
                    ++lineCount;
                    float wd = line.width();
                    if (wd > lineMaxWidth) {
                        // The last character of the widest segment is kept for the
                        // trailing-character correction. A segment with empty text that is wider
                        // than the current maximum would make charAt throw.
                        rightSideChar = line.text().charAt(line.text().length() - 1);
                        lineMaxWidth = wd;
                    }
                }
                float measuredWidth = lineMaxWidth;
                float width;
                if ((format != null) && format.isGenericDefault()) {
                    width = lineMaxWidth - TextLayout.measureTrailing(format, getGraphics2D().getFontRenderContext(), font, lineMaxWidth);
                    if (this.getInterpolation() == 3) {
                        width += TextLayout.measureTrailingChar(format, rightSideChar, getGraphics2D().getFontRenderContext(), font, width);
                    } else if (!directMeasure && (m_width >= MAX_EXTENT) && !font.isItalic() && (font.getStyle()
                            != Font.ITALIC) && (!fullMeasure)) {
                        float cWidth = (float) PortableFont.toFont(font)
                                .getMaxCharBounds(getGraphics2D().getFontRenderContext()).getWidth();
                        if (text.length() > 1 && width > cWidth * 0.77f) {
                            width = (float) (width + cWidth * 0.45 / (cWidth + (2.5 * font.getSize())));
                        }
                    }

                } else if (this.getInterpolation() != 0) {
                    float trimmedWidth = lineMaxWidth - TextLayout.measureTrailing(format == null ? new StringFormat2()
                            : format, getGraphics2D().getFontRenderContext(), font, lineMaxWidth);
                    width = trimmedWidth + TextLayout.measureTrailingChar(format == null ? new StringFormat2() : format,
                            rightSideChar, getGraphics2D().getFontRenderContext(), font, trimmedWidth);
                } else {
                    // The division applies only to the trailing measurement, so just a third of
                    // the trailing width is subtracted from the widest line.
                    width = lineMaxWidth - TextLayout.measureTrailing(format == null ? new StringFormat2()
                            : format, getGraphics2D().getFontRenderContext(), font, lineMaxWidth) / 3.0F;
                    if (this.getInterpolation() == 0
                            && !isSubstituted(this, font)) {
                        float multCoeff = 1.5f;
                        float addCoeff = -0.830000f;
                        float largeSpaceWidth = measureCharsWidth(font, "13 ".toCharArray());
                        float smallSpaceWidth = font.getSize();
                        // The correction is subtracted only when it is positive, so this step
                        // never widens the text.
                        if (largeSpaceWidth * multCoeff + smallSpaceWidth * addCoeff > 0) {
                            width -= largeSpaceWidth * multCoeff + smallSpaceWidth * addCoeff;
                        }
                    }
                }

                Font originalFont = font.getFont();
                // Deriving a plain font tests whether the face itself is slanted, independent of
                // the style flags.
                if (originalFont.deriveFont(Font.PLAIN).getItalicAngle() != 0f) {
                    double offset = originalFont.getSize2D() * Math.tan(originalFont.getItalicAngle());
                    width = (float) (width - offset);
                    if (font.isBold()) {
                        double expectedWidth = originalFont.deriveFont(Font.PLAIN)
                                .getStringBounds(text, getGraphics2D().getFontRenderContext()).getWidth();
                        if ((format != null) && format.isGenericDefault()) {
                            width = (float) (expectedWidth + offset * text.length() / 9.0);
                        } else {
                            width = measuredWidth - (float) (offset * 5.0 / 3.0 + offset * text.length() / 5.0);
                        }
                    }
                }

                // Without any segment, the size comes from the font metrics instead. A finite
                // width limit is returned as the width, together with that height.
                if (lineCount == 0) {
                    SizeF2 result = new SizeF2(0, 0);
                    LineMetrics metrix = font.getFont().getLineMetrics(text, getGraphics2D().getFontRenderContext());
                    result.setHeight(font.getSize() + metrix.getDescent() + metrix.getLeading());
                    result.setWidth(result.getHeight() * 0.463f * 1.028f + 0.463f * font.getSize());
                    if ((format != null) && format.isDirectionVertical()) {
                        float tmp = result.getWidth();
                        result.setWidth(result.getHeight());
                        result.setHeight(tmp);
                    }

                    if (m_width < Integer.MAX_VALUE) {
                        return new SizeF2(m_width, result.getHeight());
                    } else {
                        return result;
                    }
                }

                float height = layout.getLength();
                float swap;
                // Width and height are swapped for vertical text before scaling and clamping, so
                // the limits apply to the swapped values.
                if ((format != null) && format.isDirectionVertical()) {
                    swap = height;
                    height = width;
                    width = swap;
                }

                if ((format != null) && (font != null) && format.isGenericDefault()
                        && font.getFamilyName().equalsIgnoreCase("Calibri")) {
                    height *= 1.22f;
                } else if ((format != null) && (font != null) && format.isGenericDefault()
                        && !directMeasure) {
                }

                // The line count goes to the first element and the layout's count to the second.
                if (mee != null) {
                    mee[0] = lineCount;
                    mee[1] = layout.getCount();
                }
                if (!directMeasure) {
                    SizeF2 scaled = UnitScale.scaleSize(new SizeF2(convertToUnit(width, font), convertToUnit(height, font)),
                            UnitScale.getBaseDpiX(), UnitScale.getBaseDpiY(), getLineWidth(), getMiterLimit());
                    width = scaled.getWidth();
                    height = scaled.getHeight();
                }
                // Unless the format disables clipping, the result never exceeds the requested
                // extents.
                if (format == null || !format.isNoClip()) {
                    if (width > m_width) {
                        width = m_width;
                    }

                    if (height > m_height) {
                        height = m_height;
                    }
                }

                return new SizeF2(width, height);
            } else {
                return SizeF2.EMPTY.copyValue();
            }
        } finally {
            // The quality mode read on entry is restored on every exit.
            setTextQuality(baseMode);
        }
    }

    /**
     * Returns the average advance width of the given characters in the font.
     */
    private float measureCharsWidth(PortableFont font, char[] text) {
        FontMetrics m_thisFontMetrics = Graphics2.graphicsOf(this).getFontMetrics(PortableFont.toFont(font));
        float width = 0;
        for (char c : text) {
            width += m_thisFontMetrics.charWidth(c);
        }
        // The result is the sum of the advance widths divided by the number of characters, so the
        // array must not be empty.
        return width / text.length;
    }
}
