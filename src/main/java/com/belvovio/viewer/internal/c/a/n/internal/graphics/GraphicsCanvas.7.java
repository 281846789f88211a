package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.units.GlyphMetrics;
import com.belvovio.viewer.internal.c.a.n.internal.textlayout.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.n.internal.textlayout.BasicAllocator;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.RenderState;
import com.belvovio.viewer.internal.c.a.n.internal.refs.Ref;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Canvas that lays out, clips and paints text and shapes on the underlying Java2D graphics. Saved
 * render states form a linked stack whose top is clipCallback.
 */
class GraphicsCanvas extends Graphics2 {
    private Integer smoothingMode = 3;
    private Integer interpolationMode = 3;
    private int textContrast = 4;
    private int pageUnit = 1;
    private ClipHolder clipHelper;
    private RenderState clipCallback = null;
    static int MAX_EXTENT = 999999;

    class TextLine {
        List<TextRun> segments = new ArrayList<TextRun>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextRun lastSegment = null;
        float width = 0;

        @Override
        public String toString() {
            String s = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++) {
                s = s + i +"-" + tabWidths.get(i) + " ";
            }
            return s;
        }

    }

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
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + height + "), pos=" +  position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    /**
     * With a null font all preprocessing is skipped and layoutLines throws for the font.
     */
    private void drawString(String s, PortableFont font, PaintBase brush, float x, float y, float width, float height, StringFormat2 format) {
        if (font != null) {
            if (format != null) {
                // applying requested formatting options to current string
                Ref<PortableFont> fontRef = new Ref<PortableFont>(font);
                s = applyStringFilter(s, format, fontRef);
                font = fontRef.value;
            }

            // The requested font's name is read before the font is swapped for its fallback,
            // because the line offset below is computed from that name.
            String original_font_name = font.getFontName();

            // The family is resolved against the already filtered string, so the filter must run
            // first.
            PortableFont fallback_font = fallbackFont(FontFamily2.resolveFamily(font, s));
            s = stripNulls(s);
            s = normalizeText(s);
            String mask_name = fallback_font.getFontName();
            s = applySymbolMask(mask_name, s);
            // The offset uses the stripped, normalized and masked text, so these steps must stay
            // in this order.
            y = computeLineOffset(fallback_font, original_font_name, s, y);
            font = fallback_font;
        }

        layoutLines(s, font, brush, x, y, width, height, format, false);
    }

    /**
     * Returns the view unchanged when the extent along the text direction is unbounded or at least
     * MAX_EXTENT, or when the format is null or not the generic default.
     */
    private SizeF2 fitBounds(PortableFont font, SizeF2 view, StringFormat2 format) {
        float view_pos = (format != null && format.isDirectionVertical()) ? view.getHeight() : view.getWidth();
        if ((view_pos >= Integer.MAX_VALUE) || (view_pos >= Float.POSITIVE_INFINITY) ||
                (view_pos >= MAX_EXTENT) ||
                (format == null || !format.isGenericDefault())) {
            return view;
        }

        float view_side = (format != null && format.isDirectionVertical()) ? view.getWidth() : view.getHeight();

        float viewpos_before = view_pos;
        float it_less = -0.10f;
        if (format.isNoClip() && format.isNoWrap()) {
            view_pos = Float.POSITIVE_INFINITY;
        } else {
            FontMetrics metrics = getGraphics2D().getFontMetrics(PortableFont.toFont(font));
            if (metrics.getFont().isItalic())
                view_pos = viewpos_before - it_less*metrics.getMaxAdvance();
            else
                view_pos = viewpos_before - it_less*metrics.getMaxAdvance();
        }

        return (format != null && format.isDirectionVertical()) ? new SizeF2(view_side, view_pos) : new SizeF2(view_pos, view_side);
    }

    private static boolean hasUniformWidths(Graphics2 g, PortableFont font) {
        return measureUniformWidth(g, font) != -1;
    }

    /**
     * Returns the width shared by all sampled glyphs, or -1 as soon as two sampled widths differ.
     * If every sample is zero the result is 0, which still counts as uniform.
     */
    private static float measureUniformWidth(Graphics2 g, PortableFont font) {
        Graphics gg = Graphics2.graphicsOf(g);
        FontMetrics metrics = gg.getFontMetrics(PortableFont.toFont(font));


        int [] widths = metrics.getWidths();
        // The width table is sampled only when it has more than 8 entries, so short tables rely on
        // the character checks alone.
        int correctIndices[] = (widths.length > 8)  ?  new int[] {0, 1, 2, 5, 8} : new int [] {};
        char correctChars[] = new char[] {' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};

        int w = 0;
        for(int i : correctIndices) {
            if(w == 0 && widths[i] != 0) w = widths[i];
            if(w != 0 && widths[i] != w) return -1;
        }

        if(w == 0) w = metrics.charWidth(correctChars[0]);
        for(char c : correctChars) {
            int ww = metrics.charWidth(c);
            if(w == 0 && ww != 0) w = ww;
            if(w != 0 && ww != w) return -1;
        }

        return w;
    }

    private List<TextLine> layoutLines(String s, PortableFont font, PaintBase pb, float x, float y, float width, float height, StringFormat2 format, boolean lineList) {
        if (pb == null) {
            throw new ArgumentNullException("brush");
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }

        // Tabs with no format get a default format with one tab stop, then go through segment
        // layout. For size 12 and a space width of 4, the stop is (9.5+4.8)*4 = 57.2 for
        // proportional fonts and (5.5+1.2)*4 = 26.8 for uniform ones.
        if(s.contains("\t") && format == null) {


            format = (StringFormat2)StringFormat2.createDefault().deepClone();

            Graphics g = graphicsOf(this);
            FontMetrics metrics = g.getFontMetrics(PortableFont.toFont(font));
            float char_width = metrics.charWidth(' ');

            if(!hasUniformWidths(this, font)) {
                float ways[] = new float[]{(9.5f + font.getSize()*0.4f) * char_width};
                format.setTabStops(0, ways);
            } else {
                float ways[] = new float[]{(5.5f + font.getSize()*0.1f) * char_width};
                format.setTabStops(0, ways);
            }
        } else if  (format == null || (!matchesFormat(s, format) && !format.isDirectionRightToLeft())) {
            // Bounds are refitted only for text without tabs, and only when both width and height
            // are positive.
            if (!s.contains("\t")) {
                if ((format == null || (format != null && format.isGenericDefault()))
                        && width > 0 && height > 0) {
                    SizeF2 newsize = fitBounds(font, new SizeF2(width, height), format);
                    width = newsize.getWidth();
                    height = newsize.getHeight();
                }
            }

            drawLines(s, font, pb, x, y, width, height, format);
            return null;
        }

        if (format != null && format.isGenericDefault() && format.isNoWrap()) {
            // This sets the flag on the caller's format object itself; the deep copy is taken
            // after it.
            format.setFormatFlags(format.getFormatFlags() | 0x4000);
        }

        int fitted = 0;
        List<TextLine> segments = new ArrayList<TextLine>();
        Rectangle2 rectf = new Rectangle2(x, y, width, height);

        // Alignment changes go to the copy, so the caller's format keeps its own line alignment.
        StringFormat2 format_copy = (StringFormat2)format.deepClone();
        if (format.isDirectionVertical())
        {
            // Vertical text lays out in a rectangle with width and height swapped.
            rectf = new Rectangle2(x, y, height, width);

            // vertical text swaps the near and far line alignments
            if(!format_copy.isDirectionRightToLeft()) {
                if (format_copy.getLineAlignment() == 0) {
                    format_copy.setLineAlignment(2);
                } else if (format_copy.getLineAlignment() == 2) {
                    format_copy.setLineAlignment(0);
                }
            }
        }


        // nextSegment returns the start index of the following segment; a negative value ends the
        // loop. It always runs at least once.
        while (fitted >= 0) {
            fitted = nextSegment(s, segments, fitted, font, rectf, format_copy);
        }

        layoutSegments(segments, rectf, font, pb, format_copy, lineList);

        return segments;
    }

    private void drawLines(String s, PortableFont font, PaintBase pb, float x, float y, float width, float height, StringFormat2 format) {
        drawText(s, font, pb, x, y, width, height, format, false);
    }

    private FloatPoint measureText(String s, PortableFont font, PaintBase pb, float x, float y, float width, float height, StringFormat2 format, boolean trim) {
        return renderText(s, font, pb, x, y, width, height, format, trim, true);
    }

    private FloatPoint drawText(String s, PortableFont font, PaintBase pb, float x, float y, float width, float height, StringFormat2 format, boolean trim) {
        return renderText(s, font, pb, x, y, width, height, format, trim, false);
    }

    private FloatPoint renderText(String str, PortableFont fnt, PaintBase pb, float x, float y, float Width, float Height, StringFormat2 fmt, boolean layoutOnly, boolean measureOnly) {
        if (pb == null) {
            throw new ArgumentNullException("brush");
        }
        if (fnt == null) {
            throw new ArgumentNullException("font");
        }

        // A zero width means no width limit.
        if (Width == 0)
            Width = Float.POSITIVE_INFINITY;

        float Width_original = Width;
        float Height_original = Height;
        float x_original = x;
        float y_original = y;
        // Shifts the origin by the free space across the lines. With height 100, text height 40
        // and centre alignment (1), y moves by 30 and the height drops to 70; far alignment (2)
        // moves it by 60.
        if (fmt != null && fmt.getLineAlignment() != 0) {
            SizeF2 text_size = measureLayout(str,
                    fnt,
                    fmt,
                    fmt.isDirectionVertical() ? MAX_EXTENT : Width,
                    fmt.isDirectionVertical() ? Height : MAX_EXTENT,
                    null).toSize();

            float diff_x = Width;
            float diff_y = Height;

            // With no width limit there is no box, so free space is minus the text extent. Far
            // alignment then ends the text at the origin, and centre alignment centres it on the
            // origin.
            if (SingleUtils.isPositiveInfinity(Width)) {
                diff_x = 0;
                diff_y = 0;
            }

            float freeSpace = fmt.isDirectionVertical() ? diff_x - text_size.getWidth() : diff_y - text_size.getHeight();
            freeSpace = (fmt.getLineAlignment() == 1) ? freeSpace / 2 : freeSpace;
            if (fmt.isDirectionVertical()) {
                if(!(fmt.isDirectionRightToLeft() && fmt.getLineAlignment() == 2))
                    x += freeSpace;
                if (!SingleUtils.isPositiveInfinity(Width))
                    Width -= freeSpace;
            } else {
                y += freeSpace;
                if (!SingleUtils.isPositiveInfinity(Height))
                    Height -= freeSpace;
            }
        }

        // Layout-only calls return the aligned origin without touching paint, transform or clip.
        if (layoutOnly) {
            return new FloatPoint(x, y);
        }

        // Paint, brush transform, graphics transform and clip are each restored in their own
        // finally block, in the reverse order of change.
        Paint old_paint = getGraphics2D().getPaint();
        getGraphics2D().setPaint(pb);
        Matrix2 original_brush_matrix = applyBrushTransform(pb);
        try {
            AffineTransform old_transform = getGraphics2D().getTransform();
            try {
                if (fnt.getUnit() != 2)
                    getGraphics2D().setTransform(getTranslatedTransform());
                else {
                    getGraphics2D().setTransform(getBaseTransform());
                }

                // No clip is applied when the width is unlimited or the format asks for no
                // clipping.
                boolean clip_set = SingleUtils.isPositiveInfinity(Width) || (fmt != null && fmt.isNoClip());

                Shape old_clip_area = null;
                if (!clip_set && Width != 0 && Height != 0) {
                    old_clip_area = getGraphics2D().getClip();
                    // The clip uses the box as given, before the alignment shift.
                    getGraphics2D().clip(new Rectangle2D.Float(x_original, y_original, Width_original, Height_original));
                }

                try {
                    // The original unit is kept, because the font may be replaced below and the
                    // later unit checks must see the requested unit.
                    int u = fnt.getUnit();

                    if (getScale() != 1.0f && !GlyphMetrics.isSpecialFace(fnt.getUnit()) && !GlyphMetrics.isSpecialFace(getHintMode())) {
                        float font_size = fnt.getSize();
                        // The size is divided by the scale and round-tripped through unit 2, so
                        // the scaled transform does not enlarge the glyphs twice.
                        float size_px = GlyphMetrics.scaleFace(fnt.getUnit(), 2, font_size / getScale());
                        font_size = GlyphMetrics.scaleFace(2, fnt.getUnit(), size_px);
                        fnt = new PortableFont(fnt.getFontFamily(), font_size, fnt.getStyle(), fnt.getUnit(), fnt.getGdiCharSet(), fnt.isGdiVerticalFont());
                    }

                    if (getHintMode() == 6 && GlyphMetrics.isSpecialFace(u)) {
                        fnt = PortableFont.deriveWithSize(fnt, getHintMode(), getMiterLimit());
                    } else if (getHintMode() == 5 && (u == 3 || u == 6)) {
                        fnt = PortableFont.deriveForGraphics(this, fnt);
                    } else if (getHintMode() == 5 && GlyphMetrics.isSpecialFace(u)) {
                        fnt = PortableFont.deriveWithSize(fnt, getHintMode(), getMiterLimit());
                    } else if (getHintMode() == 3
                            && (u == 6 || u == 5 || u == 4))
                        fnt = PortableFont.deriveWithSize(fnt, getHintMode(), getMiterLimit());
                    else if (getHintMode() == 4 && GlyphMetrics.isSpecialFace(u))
                        ;
                    else
                        fnt = PortableFont.deriveForGraphics(this, fnt);

                    if (getScale() != 1.0f && fnt.getUnit() != 1 && GlyphMetrics.isSpecialFace(getHintMode())) {
                        float fSize = fnt.getSize() / getScale();
                        fnt = new PortableFont(fnt.getFontFamily(), fSize, fnt.getStyle(), fnt.getUnit(), fnt.getGdiCharSet(), fnt.isGdiVerticalFont());
                    }

                    BasicAllocator it = new BasicAllocator(this,
                            str,
                            fnt,
                            u,
                            getGraphics2D().getFontRenderContext(),
                            fmt,
                            Width,
                            Height,
                            measureOnly,
                            1);

                    getGraphics2D().transform(it.getTransform());
                    AntiDiagonalPaintContext run = it.nextRun();

                    // Each run starts from the transform saved here, and that transform is
                    // restored after the run is painted.
                    while (run != null) {

                        AffineTransform old = getGraphics2D().getTransform();
                        Matrix2 ro = new Matrix2();
                        ro.append(Matrix2.fromAffineTransform(old));

                        float paintAtShift = 0;

                        // simulate italic by shearing when the font has no italic angle of its own
                        if (fnt.isItalic() && PortableFont.toFont(fnt).getItalicAngle() == 0) {
                            AffineTransform allItalic = AffineTransform.getShearInstance(-0.17, 0.0);
                            ro.getTransform().concatenate(allItalic);
                            getGraphics2D().setTransform(ro.getTransform());

                            GraphicsPath sample = new GraphicsPath();
                            SizeF2 size = measureSize(str, fnt, new FloatPoint(x, y), fmt).toSize();
                            sample.addRectangle(x, y, size.getWidth(), size.getHeight());
                            AffineTransform tr = (AffineTransform.getShearInstance(-0.17, 0.0));
                            sample.transform(Matrix2.fromAffineTransform(tr));

                            FontMetrics metrics = getGraphics2D().getFontMetrics(PortableFont.toFont(fnt));

                            if(sample.getPointCount() > 0) {
                                float ascent =sample.getPoints()[0].getX() + (sample.getLastPoint().getX() - sample.getPoints()[0].getX()) * (float)metrics.getAscent()/ (float)metrics.getHeight();
                                paintAtShift = x - ascent;
                            }

                        }

                        TextLayout lay = run.getLayout();

                        // Runs that report no baseline, ascent or descent but do have an advance
                        // are moved down. By default the shift is 0.85 times the font size, so
                        // size 20 moves them by 17.
                        if (run.getAngle() == 0.0f && lay.getBaseline() == 0 && lay.getAscent() == 0.0f && lay.getDescent() == 0.0f && lay.getAdvance() > 0 && lay.getVisibleAdvance() > 0 && Width > 0 && Height > 0) {
                            if (getHintMode() == 2 && u == 3)
                                y += GlyphMetrics.resolveOffset(u, getHintMode(), getMiterLimit(), fnt.getSize());
                            else
                                y += 0.85*fnt.getSize();
                        }


                        // A texture brush's own state is saved and restored around each run.
                        if (pb instanceof TextureBrush) {
                            ((TextureBrush) pb).saveState(this);
                            try {
                                run.paintAt(getGraphics2D(), x + paintAtShift, y);
                            } finally {
                                ((TextureBrush) pb).restoreState(this);
                            }
                        } else {
                            if (1 != getHintMode())
                                run.paintAt(getGraphics2D(),
                                        GlyphMetrics.resolveOffset(1,
                                                getHintMode(),
                                                getLineWidth(),
                                                x) + paintAtShift,
                                        GlyphMetrics.resolveOffset(1,
                                                getHintMode(),
                                                getMiterLimit(),
                                                y));
                            else
                                run.paintAt(getGraphics2D(), x + paintAtShift, y);
                        }

                        getGraphics2D().setTransform(old);
                        run = it.nextRun();
                    }

                } finally {
                    if (!clip_set && Width != 0 && Height != 0) {
                        getGraphics2D().setClip(old_clip_area);
                    }
                }
            } finally {
                getGraphics2D().setTransform(old_transform);
            }
        } finally {
            getGraphics2D().setPaint(old_paint);
            if(original_brush_matrix != null) pb.setTransform(original_brush_matrix);
        }

        return new FloatPoint(x, y);
    }

    /**
     * Scales the brush when the unit factor differs from 1 by more than 0.001, then moves the
     * brush origin into device space. Returns the matrix it had before, which the caller restores.
     */
    private Matrix2 applyBrushTransform(PaintBase pb) {
        Matrix2 original_brush_matrix = pb.getTransform();

        float offsetX_px = GlyphMetrics.resolveOffset(2, getHintMode(), getMiterLimit(), 1.0f);
        float offsetY_px = GlyphMetrics.resolveOffset(2, getHintMode(), getMiterLimit(), 1.0f);
        if(Math.abs(offsetX_px - 1.0f) > 0.001 || Math.abs(offsetY_px - 1.0f) > 0.001) {
            //scale the brush by the unit conversion factors
            float m[] = new float[] { offsetX_px, 0, 0, offsetY_px, 0, 0 };
            Matrix2 adjust = new Matrix2(m[0], m[1], m[2], m[3], m[4], m[5]);
            pb.multiplyMatrix(adjust, 1);
        }

        //update brush location

        AffineTransform current = getBaseTransform();

        // Elements are read after the scaling above, so the kept linear part includes that scale;
        // only the translation is replaced.
        float m_33[] = pb.getTransform().getElements();
        AffineTransform old_m = pb.getTransform().getTransform();
        current.concatenate(old_m);
        float p[] = new float[] { (float)current.getTranslateX(), (float)current.getTranslateY()};

        //reset only Transform (not size)
        pb.setTransform(new Matrix2(m_33[0], m_33[1],  m_33[2],  m_33[3], p[0], p[1]));
        return original_brush_matrix;
    }

    private void pushState(RenderState st) {
        st.setParent(clipCallback);
        clipCallback = st;
    }

    /**
     * Requires a non-empty stack.
     */
    private RenderState popState() {
        RenderState st = clipCallback;
        clipCallback = clipCallback.getParent();
        return st;
    }

    /**
     * Walks from the top of the stack; the stack must not be empty.
     */
    private boolean containsState(RenderState st) {
        RenderState p = clipCallback;
        do {
            if (p == st)
                return true;
            p = p.getParent();
        } while (p != null);

        return false;
    }

    private RenderState createState(Matrix2 mw, boolean reset_clip) {
        RenderState st = new RenderState(this, mw, reset_clip);
        pushState(st);
        return st;
    }

    @Override
    public RenderState saveState() {
        Matrix2 old_matrix = Matrix2.IDENTITY;
        return createState(old_matrix, false);
    }

    /**
     * Pops every state above the given one and the state itself, then applies it. With A, B, C
     * saved, releasing B leaves A on top. A state that is not on the stack is ignored.
     */
    @Override
    public void releaseState(RenderState state) {
        if (containsState(state)) {
            while (popState() != state)
                ;
            state.applyState(this);
        }
    }

    @Override
    public void drawEllipse(PaintBase pb, float X, float Y, float Width, float Height) {
        drawShape(pb, new Ellipse2D.Float(X, Y, Width, Height));
    }

    @Override
    public void drawPath(PaintBase pb, GraphicsPath path) {
        drawShape(pb, (Shape)path);
    }

    @Override
    public void drawPoints(PaintBase pb, FloatPoint[] FloatPoints) {
        drawPointsMode(pb, FloatPoints, 0);

    }

    public void drawPointsMode(PaintBase pb, FloatPoint[] FloatPoints, int mode) {
        GraphicsPath p = new GraphicsPath(mode);
        p.addPolygon(FloatPoints);
        drawPath(pb, p);
    }

    @Override
    public void drawRect(PaintBase pb, Rectangle2 rec) {
        drawRectangle(pb, rec.getX(), rec.getY(), rec.getWidth(), rec.getHeight());
    }

    @Override
    public void drawBounds(PaintBase pb, IntRectangle rec) {
        drawIntRect(pb, rec.getX(), rec.getY(), rec.getWidth(), rec.getHeight());
    }

    @Override
    public void drawIntRect(PaintBase pb, int x, int y, int width, int height) {
        drawRectangle(pb, x, y, width, height);
    }

    @Override
    public void drawRectangle(PaintBase pb, float x, float y, float width, float height) {
        // For wrap mode 4 the texture transform is put back after drawing.
        boolean tile = pb instanceof TextureBrush && ((TextureBrush)pb).getWrapMode() == 4;
        if (tile) {
            Matrix2 oldMatrix = ((TextureBrush)pb).getTextureTransform();
            try {
                drawShape(pb, new Rectangle2D.Float(x, y, width, height));
            }
            finally {

                ((TextureBrush) pb).setTransform(oldMatrix);
            }
        }
        else
            drawShape(pb, new Rectangle2D.Float(x, y, width, height));
    }

    public void drawRegion(PaintBase pb, Region2 s) {
        drawShape(pb, (Shape)s);
    }

    /**
     * The area is cloned before transforming, so the region passed in keeps its coordinates. The
     * clip accumulates by intersection in clipHelper.
     */
    private void clipToArea(Area a) {
        AffineTransform transform = getBaseTransform();
        if (!transform.isIdentity()) {
            a = (Area)a.clone();
            a.transform(transform);
        }
        clipHelper.getEnd().getArea().intersect(a);
        updateClip();
        getGraphics2D().clip(clipHelper.getEnd());
    }

    public void clipToRegion(Region2 region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        Area area = region.getArea();
        clipToArea(area);
    }

    @Override
    public SizeF2 measureWidth(String s, PortableFont fnt, int iWidth, StringFormat2 format) {
        return measureLayout(s, fnt, format, iWidth, MAX_EXTENT, null);
    }

    @Override
    public SizeF2 measureSize(String s, PortableFont fnt, FloatPoint pt, StringFormat2 format) {
        return measureLayout(s, fnt, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public SizeF2 measureLimit(String s, PortableFont fnt, int iWidth, StringFormat2 format) {
        return measureString(s, fnt, format, iWidth, MAX_EXTENT, null, false, true, true);
    }

    /**
     * Trims only space, tab, CR and LF from the end: "ab \n" becomes "ab", and an all-whitespace
     * string becomes "". Null and empty strings are returned unchanged.
     */
    private static String trimTrailingWhitespace(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        int len = s.length();
        int endIndex = len;
        int i = len;
        while (i-- > 0) {
            if (s.charAt(i) == ' ' || s.charAt(i) == '\t' || s.charAt(i) == '\r' || s.charAt(i) == '\n')
                endIndex = i;
            else
                break;
        }
        return s.substring(0, endIndex);
    }


    private SizeF2 measureLayout(String s, PortableFont fnt, StringFormat2 fmt, float width, float height, int[] charFit) {
        return measureString(s, fnt, fmt, width, height, charFit, false, false, true);
    }

}
