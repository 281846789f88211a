/*
 * Lays out and measures chart text by one of two routes: building a text-bearing AutoShape and
 * running its layout against the chart style, or measuring strings on a throwaway 1x1 raster
 * Graphics2. The measuring methods branch on the absolute angle. At 0 they measure in the given
 * box. At 90 they swap the box's width and height, measure, and swap the result back. Any other
 * angle is measured without a box and passed to computeRotatedBounds, which returns the rotated
 * bounding box scaled down to fit the available size. Alignment codes pass through
 * normalizeRotation before reaching StringFormat2, and no state is kept between calls.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.core.render.shapes.common.lang.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemFolders;
import com.belvovio.viewer.internal.core.render.shapes.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.CachedStyles;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;

import java.util.Iterator;

class TextLayoutHelper {
    /**
     * Builds a text block and positions it over r according to the angle. It then applies the
     * shape's context against the chart style between saveState and restoreState, so whatever
     * apply changes in that style is undone once the shape has been laid out.
     */
    public static void placeRotatedText(RectangleF2 r, String text, int srcAngle, FontValue fontData, ArgbColor textArgbColor, int horizontalAlign, int verticalAlign, ChartLayout3 ctx) {
        AutoShape sh = createTextBlock(text, fontData, textArgbColor.duplicate(), horizontalAlign, verticalAlign, ctx);

        // Both 90 and -90 reach the middle case because the absolute value is switched on; other
        // non-zero angles keep r unchanged and only set the rotation.
        switch (MathUtils.absInt(srcAngle)) {
            case 0:
                sh.setX(r.getX());
                sh.setY(r.getY());
                sh.setWidth(r.getWidth());
                sh.setHeight(r.getHeight());
                break;
            case 90:
                sh.setRotationAngle(-srcAngle);
                {
                    // The unrotated box takes r's height as its width and r's width as its height,
                    // centred on r's centre, so that a quarter turn about that centre covers r.
                    // For example, r = (10, 20, 100, 40) gives centre (60, 40) and a box of (40,
                    // -10, 40, 100).
                    FloatPoint center = new FloatPoint(r.getX() + r.getWidth() / 2, r.getY() + r.getHeight() / 2);
                    RectangleF2 nr = new RectangleF2(center.getX() - r.getHeight() / 2, center.getY() - r.getWidth() / 2, r.getHeight(), r.getWidth());
                    sh.setX((float) nr.getX());
                    sh.setY((float) nr.getY());
                    sh.setWidth((float) nr.getWidth());
                    sh.setHeight((float) nr.getHeight());
                }
                break;
            default:
                sh.setX(r.getX());
                sh.setY(r.getY());
                sh.setWidth(r.getWidth());
                sh.setHeight(r.getHeight());
                sh.setRotationAngle(-srcAngle);
                break;
        }
        {
            final Matrix2 state = ctx.getChartStyle().saveState();
            sh.getContext().apply(ctx.getChartStyle(), ctx.getChartOptions(), LockGuard.getEmptyInstance());
            ctx.getChartStyle().restoreState(state);
        }
    }

    /**
     * Sizes a text block to currSize, then unions the bounds of its laid-out text into a polygon.
     * It rotates the polygon by the angle and rounds its width and height up to whole units. A
     * null font or context throws ArgumentNullException3 before any shape is created.
     */
    public static IntSize measureAngledText(String str, float srcAngle, FontValue fontData, int alignment, ChartLayout3 ctx, SizeF2 currSize) {
        if (fontData == null)
            throw new ArgumentNullException3("font");
        if (ctx == null)
            throw new ArgumentNullException3("renderContext");
        final AutoShape sh = createTextBlock(str, fontData, ArgbColor.empty.duplicate(), alignment, 2, ctx);

        // A NaN angle is measured as unrotated text.
        float angle = FloatUtil.isNaN(srcAngle) ? 0 : srcAngle;

        // Width and height are swapped only when the absolute angle is exactly 90; 89.9 keeps the
        // box as given.
        sh.setWidth(MathUtils.absFloat(angle) == 90 ? currSize.getHeight() : currSize.getWidth());
        sh.setHeight(MathUtils.absFloat(angle) == 90 ? currSize.getWidth() : currSize.getHeight());
        sh.setRotationAngle((float) -angle);

        // The reset runs after size and rotation are assigned and before the bounds are read from
        // the same text provider.
        ShapeLayoutHelper.resetBounds(sh.getTextFrame().textProvider);
        final RectangleF2[] shapeBounds = ShapeLayoutHelper.getShapeBounds(sh.getTextFrame().textProvider);
        final PolygonShape polygon = new PolygonShape(Geometry2.unionOfRects(shapeBounds).copy());
        polygon.rotate((float) angle);
        // Ceiling is taken before the int conversion, so a 12.2-wide polygon reports 13.
        int width1 = TypeUtil.toInt(MathUtils.ceiling(polygon.getWidth()), 14);
        int height = TypeUtil.toInt(MathUtils.ceiling(polygon.getHeight()), 14);
        return new IntSize(width1, height);
    }

    /**
     * Creates an AutoShape on the chart element and fills in font and paragraph settings for each
     * paragraph of its body. Properties that are still unset (-1, null or NaN) take values from
     * fontData. Font family, colour and alignment are set on every paragraph whatever they held
     * before.
     */
    public static AutoShape createTextBlock(String str, FontValue fontData, ArgbColor textArgbColor, int alignment, int verticalAlign, ChartLayout3 ctx) {
        final AutoShape sh = new AutoShape(ctx.getChartElement());
        sh.setShapeType(5);
        sh.setName(StringUtil.combine(str, StringUtil.toText(SystemFolders.getRootDir())));

        FontValue font = fontData;
        final FontSpec3 itemApplyAction = new FontSpec3(font.getFamily().getName());
        // Each paragraph receives its own duplicate of this colour rather than sharing one
        // instance.
        final ArgbColor currArgbColor = textArgbColor.duplicate();

        Iterator<ParagraphItem> iterator = sh.getTextBody().getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                ParagraphItem run = iterator.next();
                run.getParagraphFormat().setAlignment(alignment);
                if (run.getParagraphFormat().getBorder().getStyleValue() == -1)
                    run.getParagraphFormat().getBorder().setStyleValue((byte) 0);
                final ShapeTextOwner st = run.getParagraphFormat().getFont();
                st.getTextBody().setStyleFlags((byte) 1);
                ((ColorFormat) st.getTextBody().getFillColor()).setColorValue(currArgbColor.duplicate());
                if (st.getFont() == null)
                    st.setFont(itemApplyAction);
                if (st.getComplexFont() == null)
                    st.setComplexFont(itemApplyAction);
                if (DoubleHelper.isNaN(st.getSize()))
                    st.setSize(font.getSize());
                if (st.getBold() == -1)
                    st.setBold(font.isBold10() ? (byte) 1 : 0);
                if (st.getItalic() == -1)
                    st.setItalic(font.isItalic10() ? (byte) 1 : 0);
                if (st.getUnderline() == -1)
                    st.setUnderline(font.isUnderline() ? (byte) 2 : 0);
                final ParagraphFormat2 pf = run.getParagraphFormat();
                // The alignment was already set from the argument above, so this default of 1 only
                // takes effect when -1 was passed in.
                if (pf.getAlignment() == -1)
                    pf.setAlignment(1);
                if (pf.getKeepWithNext() == -1)
                    pf.setKeepWithNext(2);
            }
        } finally {
            // The iterator is disposed in the finally block only when it implements Disposable,
            // and this also happens when a paragraph update throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        final TextFrameFormat2 format2 = (TextFrameFormat2) sh.getTextFrame().getFormat();
        {
            // Entries missing from the frame's effective data are filled from a copy of
            // Vector4d.zero, and the filled copy is stored back.
            final Vector4d eff = format2.getEffectiveData().fillMissing(Vector4d.zero.copy()).copy();
            format2.setEffectiveData(eff);
        }
        return sh;
    }

    public static IntSize measureTextFitInSize(String text, int angle, FontValue font, IntSize isize, int horizAlignment, int vertAlignment) {
        // Converts the integer box to a float size and measures without the unlimited-width
        // option.
        return measureTextFit(text, angle, font, new SizeF2(isize.getWidth(), isize.getHeight()).duplicate(), horizAlignment, vertAlignment);
    }

    public static IntSize measureTextFit(String text, int angle, FontValue font, SizeF2 size, int horizAlignment, int vertAlignment) {
        return measureTextAligned(text, angle, font, size.duplicate(), horizAlignment, vertAlignment, false);
    }

    /**
     * Returns the size the text needs inside the given box at the given angle. At 0 the box is
     * widened when a single word would not fit. At 90 the measurement is done on the swapped box.
     */
    public static IntSize measureTextAligned(String text, int angle, FontValue font, SizeF2 size, int horizAlignment, int vertAlignment, boolean isUnlimited) {
        // Text containing a line feed is first rewritten through StringUtil.replace with a space,
        // so it is measured as one paragraph.
        if (StringUtil.contains(text, "\n"))
            text = StringUtil.replace(text, " ");

        switch (MathUtils.absInt(angle)) {
            case 0: {
                float textLongNoWrapWidth = measureLongestLine(text, font, true);
                SizeF2 actualSize = new SizeF2();
                // With a 50-wide box and a longest word of 80, the text is measured in an 80-wide
                // box of the same height. When isUnlimited is true the box is kept as given.
                if (textLongNoWrapWidth < size.getWidth() || isUnlimited)
                    size.copyTo(actualSize);
                else
                    actualSize = new SizeF2(textLongNoWrapWidth, size.getHeight());
                return measureTextRotated(text, 0, font, actualSize.duplicate(), horizAlignment, vertAlignment);
            }
            case 90: {
                // Box dimensions are swapped and converted to ints before measuring, and the
                // measured width and height are swapped back into the result.
                IntSize sz = measureTextBox(text, font, new SizeF2(TypeUtil.toInt(Float.valueOf(size.getHeight()), 13), TypeUtil.toInt(Float.valueOf(size.getWidth()), 13)), horizAlignment, vertAlignment).copy();
                return new IntSize(sz.getHeight(), sz.getWidth());
            }
            default: {
                // Off-axis text is measured at the origin with no box, then fitted by
                // computeRotatedBounds.
                final Graphics2 ggr = Graphics2.create(new RasterBitmap(1, 1));
                final SizeF2 mstrRect = ggr.measureString(text, font, new FloatPoint(0, 0),
                        new StringFormat2(StringFormat2.getGenericTypographic())).duplicate().duplicate();
                return computeRotatedBounds(mstrRect, size.duplicate(), MathUtils.absInt(angle));
            }
        }
    }

    /**
     * Works like measureTextAligned but returns the float size from the generic typographic
     * format. The result is truncated only on the off-axis path.
     */
    public static SizeF2 fitTextSizeRotated(String str_, int angle, FontValue font_, SizeF2 sizeRect_, int horizAlignment, int vertAlignment) {
        if (StringUtil.contains(str_, "\n"))
            str_ = StringUtil.replace(str_, " ");

        // This measurement is computed for every angle, but only the 0 case returns it.
        SizeF2 sizeTotal = measureTextBoxSize(str_, font_, sizeRect_.duplicate(), horizAlignment, vertAlignment).duplicate();
        switch (MathUtils.absInt(angle)) {
            case 0:
                return sizeTotal;
            case 90: {
                return measureTextBoxSize(str_, font_, new SizeF2(TypeUtil.toInt(Float.valueOf(sizeRect_.getHeight()), 13), TypeUtil.toInt(Float.valueOf(sizeRect_.getWidth()), 13)), horizAlignment, vertAlignment).duplicate();
            }
            default: {
                final Graphics2 ggr = Graphics2.create(new RasterBitmap(1, 1));
                final SizeF2 mstrRect = ggr.measureString(str_, font_, new FloatPoint(0, 0),
                        new StringFormat2(StringFormat2.getGenericTypographic())).duplicate().duplicate();
                return IntSize.toSizeF(computeRotatedBounds(mstrRect, sizeRect_.duplicate(), MathUtils.absInt(angle)));
            }
        }
    }

    /**
     * Measures in the box with a default StringFormat2 and truncates both dimensions to ints.
     */
    private static IntSize measureTextBox(String str, FontValue fValue, SizeF2 sizeRect, int horizAlignment, int vertAlignment) {
        final Graphics2 ggr = Graphics2.create(new RasterBitmap(1, 1));
        StringFormat2 sf = new StringFormat2();
        sf.setAlignment(normalizeRotation(horizAlignment));
        sf.setLineAlignment(normalizeRotation(vertAlignment));

        SizeF2 mStrSize = ggr.measureString(str, fValue, sizeRect.duplicate(), sf).duplicate();
        int width = ExcelNumericHelper.truncateToInt14(mStrSize.getWidth());
        int height = ExcelNumericHelper.truncateToInt14(mStrSize.getHeight());

        return new IntSize(width, height);
    }

    private static SizeF2 measureTextBoxSize(String str, FontValue fValue, SizeF2 sizeRect, int horizAlignment, int vertAlignment) {
        // Uses the generic typographic format as the base for the alignment settings.
        return measureTextBoxWithStyle(str, fValue, sizeRect.duplicate(), horizAlignment, vertAlignment, StringFormat2.getGenericTypographic());
    }

    /**
     * A new StringFormat2 is built from stringFormatFamily, so setting alignments does not alter
     * the passed format.
     */
    private static SizeF2 measureTextBoxWithStyle(String str, FontValue fValue, SizeF2 sizeRect, int horizAlignment, int vertAlignment,
                                                  final StringFormat2 stringFormatFamily) {
        final Graphics2 ggr = Graphics2.create(new RasterBitmap(1, 1));
        StringFormat2 sf = new StringFormat2(stringFormatFamily);
        sf.setAlignment(normalizeRotation(horizAlignment));
        sf.setLineAlignment(normalizeRotation(vertAlignment));

        return ggr.measureString(str, fValue, sizeRect.duplicate(), sf).duplicate();
    }

    /**
     * Measures with the generic typographic format, one tab stop of 100 at offset 0, and the
     * normalized alignments, then truncates to ints.
     */
    private static IntSize measureTextWrapped(String str, FontValue fValue, SizeF2 sizeRect, int horizAlignment, int vertAlignment) {
        final Graphics2 ggr = Graphics2.create(new RasterBitmap(1, 1));
        StringFormat2 sf = new StringFormat2(StringFormat2.getGenericTypographic());
        sf.setTabStops(0, new float[]{100f});
        sf.setAlignment(normalizeRotation(horizAlignment));
        sf.setLineAlignment(normalizeRotation(vertAlignment));

        SizeF2 mstrRect = ggr.measureString(str, fValue, sizeRect.duplicate(), sf).duplicate();
        final IntSize mSize = new IntSize(ExcelNumericHelper.truncateToInt14(mstrRect.getWidth()),
                ExcelNumericHelper.truncateToInt14(mstrRect.getHeight()));

        return mSize;
    }

    /**
     * Measures without a layout box or format and truncates the result to ints.
     */
    static IntSize measureTextSize(final String text, final FontValue font) {
        final Graphics2 ggr = Graphics2.create(new RasterBitmap(1, 1));
        final SizeF2 mstrRect = ggr.measureString(text, font).duplicate();
        final int width = ExcelNumericHelper.truncateToInt14(mstrRect.getWidth());
        final int height = ExcelNumericHelper.truncateToInt14(mstrRect.getHeight());
        return new IntSize(width, height);
    }

    public static IntSize measureTextRotatedFit(String str, int angle, FontValue fValue, IntSize sizeRect, int horizAlignment, int vertAlignment) {
        return measureTextRotated(str, angle, fValue, new SizeF2(sizeRect.getWidth(), sizeRect.getHeight()).duplicate(), horizAlignment, vertAlignment);
    }

    /**
     * Uses the same three-way angle split as measureTextAligned but measures through
     * measureTextWrapped. Unlike measureTextAligned, it does not widen the box at 0.
     */
    public static IntSize measureTextRotated(String str, int angle, FontValue fValue, SizeF2 sizeRect, int horizAlignment, int vertAlignment) {
        switch (MathUtils.absInt(angle)) {
            case 0:
                return measureTextWrapped(str, fValue, sizeRect.duplicate(), horizAlignment, vertAlignment).copy();
            case 90: {
                final IntSize tmpSize = measureTextWrapped(str, fValue, new SizeF2(TypeUtil.toInt(Float.valueOf(sizeRect.getHeight()), 13), TypeUtil.toInt(Float.valueOf(sizeRect.getWidth()), 13)), horizAlignment, vertAlignment).copy();
                return new IntSize(tmpSize.getHeight(), tmpSize.getWidth());
            }
            default: {
                final Graphics2 ggr = Graphics2.create(new RasterBitmap(1, 1));
                final SizeF2 mstrRect = ggr.measureString(str, fValue, new FloatPoint(0, 0),
                        new StringFormat2(StringFormat2.getGenericTypographic())).duplicate().duplicate();
                return computeRotatedBounds(mstrRect, sizeRect.duplicate(), MathUtils.absInt(angle));
            }
        }
    }

    /**
     * Uses Integer.MAX_VALUE as the layout width. The result holds truncated whole-number values
     * even though it is returned as floats.
     */
    public static SizeF2 measureTextUnbounded(String text, FontValue font) {
        final Graphics2 ggr = Graphics2.create(new RasterBitmap(1, 1));
        final SizeF2 mstrRect = ggr.measureString(text, font, Integer.MAX_VALUE, new StringFormat2(
                StringFormat2.getGenericTypographic())).duplicate();

        return new SizeF2(ExcelNumericHelper.truncateToInt14(mstrRect.getWidth()),
                ExcelNumericHelper.truncateToInt14(mstrRect.getHeight()));
    }

    public static SizeF2 wrapTextToSize(String text, FontValue font, IntSize boxSize) {
        return wrapTextToWidth(text, font, new SizeF2(boxSize.getWidth(), boxSize.getHeight()).duplicate());
    }

    /**
     * Returns the width that rendered text actually occupies and its height. Null or empty text
     * gives zero width and one line height. Whitespace-only input is handled by the measuring
     * branch below. Other text is drawn into a small bitmap, and blank columns at its right edge
     * are trimmed from the measured width.
     */
    public static SizeF2 wrapTextToWidth(String text, FontValue font, SizeF2 boxSize) {
        final Graphics2 ggr = Graphics2.create(new RasterBitmap(1, 1));
        final SizeF2 boxsz_total = new SizeF2(boxSize.getWidth(), boxSize.getHeight());
        final int height = ExcelNumericHelper.truncateToInt14(font.getHeightFor(ggr));
        if (text == null || text.length() == 0)
            return new SizeF2(0, height);

        final Regex2 r1 = new Regex2("\\n");
        final Regex2 r2 = new Regex2("^\\s{1,}$");
        // This branch is taken when there is no line feed and the text, or what StringUtil.tail
        // returns for length minus one, consists only of whitespace.
        if (!r1.isMatch(text) && (r2.isMatch(text) || r2.isMatch(StringUtil.tail(text, text.length() - 1)))) {
            // Whitespace width is taken from the gap it makes between two runs of visible characters
            StringFormat2 sf1 = new StringFormat2(2048);
            final SizeF2 sz = ggr.measureString(text, font, new FloatPoint(0, 0), sf1).duplicate();
            // Whitespace that spans more than 1.5 line heights is returned as measured, without
            // the gap calculation.
            if (sz.getHeight() > height * 1.5f)
                return sz;
            String hstr = "aaaaaaaaaa";
            String zeroW = StringUtil.surround(hstr, text, hstr);
            final SizeF2 sizemax = new SizeF2(2.1474836E9F, 2.1474836E9F);
            // Both recursive calls contain letters, so they take the other branch and the
            // recursion stops after one level.
            SizeF2 sz_hstr = wrapTextToWidth(hstr, font, sizemax.duplicate()).duplicate();
            SizeF2 sz_zero = wrapTextToWidth(zeroW, font, sizemax.duplicate()).duplicate();
            final float dx = sz_zero.getWidth() - 2 * sz_hstr.getWidth();
            // When the gap is not positive, a fifth of the line height is used instead; a 15-unit
            // line gives 3.
            return new SizeF2((dx > 0 ? dx : height / 5f), sz.getHeight());
        } else {
            StringFormat2 sf = new StringFormat2(StringFormat2.getGenericTypographic());
            // The same 2048 flag bit used in the whitespace branch is added to the generic
            // typographic flags.
            sf.setFormatFlags(sf.getFormatFlags() | 0x0800);
            SizeF2 mstrRect1 = ggr.measureString(text, font, boxsz_total.duplicate(), sf).duplicate();
            boolean canPerform = false;
            // A result under 1.5 line heights counts as a single line. The text is then passed
            // through StringUtil.replace with "|", the box is widened by one line height, and the
            // text is measured again; canPerform records that this happened.
            if (mstrRect1.getHeight() < height * 1.5f) {
                text = StringUtil.replace(text, "|");
                boxsz_total.setWidth(boxsz_total.getWidth() + height);
                canPerform = true;
                ggr.measureString(text, font, boxsz_total.duplicate(), sf).copyTo(mstrRect1);
            }

            int v = ExcelNumericHelper.truncateToInt14(mstrRect1.getHeight());
            // An empty or sub-unit measurement is returned as measured, with no pixel scan.
            if (v < 1 || mstrRect1.getWidth() < 1) {
                return mstrRect1;
            } else {
                // The bitmap is a tenth of the measured width, but at least 10 columns wide; a
                // 200-wide text gets 20 columns.
                int w = TypeUtil.toInt(mstrRect1.getWidth() * 0.1, 14);

                if (w < 10)
                    w = 10;
                final RasterBitmap bmp = new RasterBitmap(w, v);
                final Graphics2 gr = Graphics2.create(bmp);
                float dst = ExcelNumericHelper.truncateToInt14(mstrRect1.getWidth());
                // Render right-aligned and shrink the width by the blank columns at the right edge
                if (!canPerform) {
                    gr.clear(ArgbColor.namedColor164().duplicate());
                    // The rectangle's right edge sits on the bitmap's right edge, so only the
                    // rightmost w columns of the text are drawn.
                    RectangleF2 rect = new RectangleF2(w - dst, 0, dst, v);
                    gr.drawString(text, font, CachedStyles.getPrimaryCache(), rect.copy(), sf);
                    // Each column whose pixels all have red 255 is treated as blank and removes
                    // one unit from dst. The first column containing another colour puts its unit
                    // back and ends the scan, so dst becomes the truncated width minus the number
                    // of trailing blank columns.
                    for (int x = w - 1; x >= 0; --x) {
                        dst -= 1;
                        int y;
                        for (y = 0; y < v && (bmp.getPixel(x, y).getRed() & 0xff) == 255; ++y) {
                        }
                        if (y < v) {
                            dst += 1;
                            break;
                        }
                    }
                } else {
                    gr.clear(ArgbColor.namedColor164().duplicate());
                    gr.drawString(text, font, CachedStyles.getPrimaryCache(), w - dst, 0f, sf);
                    // This path checks only the row at half the line height.
                    int y1 = height / 2;
                    for (int x = w - 1; x >= 0; --x) {
                        dst -= 1;
                        if ((bmp.getPixel(x, y1).getRed() & 0xff) != 255)
                            break;
                    }
                }

                if (bmp != null)
                    bmp.dispose();
                if (gr != null)
                    gr.dispose();

                return new SizeF2(dst, v);
            }
        }
    }

    /**
     * Maps an alignment code to the value StringFormat2 takes. Codes 7 and 9 give 0, codes 0 and 8
     * give 2, and 1 or any other code gives 1; for example 8 gives 2 and 5 gives 1.
     */
    public static int normalizeRotation(int rotation) {
        switch (rotation) {
            case 1:
                return 1;
            case 7:
            case 9:
                return 0;
            case 0:
            case 8:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Splits the text on whitespace runs and returns the width of the widest piece, or 0 when
     * there are no pieces. With isUnlimited the width comes from measureTextUnbounded and is
     * therefore truncated; otherwise it comes from a plain float measurement.
     */
    public static float measureLongestLine(String text, FontValue font, boolean isUnlimited) {
        float textLongNoWrapWidth = 0;
        String[] strList = new Regex2("\\s+").split(text);
        for (int i = 0; i < strList.length; i++) {
            SizeF2 size = new SizeF2();
            if (isUnlimited)
                measureTextUnbounded(strList[i], font).copyTo(size);
            else
                Graphics2.create(new RasterBitmap(1, 1)).measureString(strList[i], font).copyTo(size);

            if (size.getWidth() > textLongNoWrapWidth)
                textLongNoWrapWidth = size.getWidth();
        }
        return textLongNoWrapWidth;
    }

    /**
     * Subtracts the wrapTextToWidth size, computed with an unbounded box, from the plain truncated
     * measurement. For example, 120x15 against 117x15 gives (3, 0), and either component can be
     * negative.
     */
    public static SizeF2 measureTextOverflow(String text, FontValue font) {
        IntSize unbounded = new IntSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
        IntSize actual = measureTextSize(text, font).copy();
        SizeF2 wrapped = wrapTextToSize(text, font, unbounded.copy()).duplicate();
        return new SizeF2(actual.getWidth() - wrapped.getWidth(), actual.getHeight() - wrapped.getHeight());
    }

    public static int measureLineHeight(FontValue font) {
        // Line height is read on a fresh 1x1 graphics and truncated to an int.
        return ExcelNumericHelper.truncateToInt14(font.getHeightFor(Graphics2.create(new RasterBitmap(1, 1))));
    }

    /**
     * Builds a text block at (0, 0) and reads its text origin, then sizes the shape according to
     * the angle. The origin is returned as a size: swapped at 90, and fitted through
     * computeRotatedBounds for other angles. The switch uses the signed angle, so -90 takes the
     * default case.
     */
    static SizeF2 layoutTextToFit(String str, FontValue fontData, ChartLayout3 ctx, SizeF2 size, float angle) {
        final AutoShape sh = createTextBlock(str, fontData, ArgbColor.empty.duplicate(), 1, 2, ctx);
        sh.setX(0f);
        sh.setY(0f);

        final TextFrame textFrame = TypeUtil.cast(sh.getTextBody(), TextFrame.class);
        ShapeLayoutHelper.resetBounds(textFrame.textProvider);
        final PointF2 p0 = textFrame.textProvider.getOrigin().copy();

        switch (TypeUtil.toInt(angle, 13)) {
            case 0: {
                float textLongNoWrapWidth = measureLongestLine(str, fontData, true);
                SizeF2 sz = new SizeF2();
                // As in measureTextAligned, a box narrower than the longest word is widened to
                // that word, keeping its height.
                if (textLongNoWrapWidth < size.getWidth())
                    size.copyTo(sz);
                else
                    sz = new SizeF2(textLongNoWrapWidth, size.getHeight());
                sh.setWidth(sz.getWidth());
                sh.setHeight(sz.getHeight());
                return new SizeF2(p0.X, p0.Y);
            }
            case 90: {
                final float boxHeight = size.getWidth();
                sh.setHeight(boxHeight);
                final float boxWidth = size.getHeight();
                sh.setWidth(boxWidth);
                return new SizeF2(p0.Y, p0.X);
            }
            default: {
                final float boxWidth = size.getWidth();
                sh.setWidth(boxWidth);
                final float boxHeight = size.getHeight();
                sh.setHeight(boxHeight);
                return IntSize.toSizeF(computeRotatedBounds(new SizeF2(p0.X, p0.Y).duplicate(), size.duplicate(), TypeUtil.toInt(Float.valueOf(angle), 13)));
            }
        }
    }

    /**
     * Returns the axis-aligned bounding box of the text size rotated by the angle modulo 90, so 30
     * and 120 both use 30 degrees. If the box is wider than sizeRect it is scaled to sizeRect's
     * width, and if it is then taller it is scaled to sizeRect's height, keeping the aspect ratio
     * each time.
     */
    private static IntSize computeRotatedBounds(SizeF2 mstrRect, SizeF2 sizeRect, int angle) {
        final int angleR = MathUtils.absInt(angle % 90);
        final double rads = (angleR / 180.0) * Math.PI;
        // For text of 100x20 at 30 degrees, these give 100*0.866+20*0.5 = 96.6 and
        // 100*0.5+20*0.866 = 67.32.
        double uw = (mstrRect.getWidth() * MathUtils.cos(rads) + mstrRect.getHeight() * MathUtils.sin(rads));
        double uh = (mstrRect.getWidth() * MathUtils.sin(rads) + mstrRect.getHeight() * MathUtils.cos(rads));
        double rw = uw, rh = uh;
        // With an 80x100 limit, the 96.6-wide box becomes 80 wide and 80*67.32/96.6 ≈ 55.75 tall,
        // which fits the height and truncates to (80, 55).
        if (rw > sizeRect.getWidth()) {
            rh = sizeRect.getWidth() * rh / rw;
            rw = sizeRect.getWidth();
        }
        if (rh > sizeRect.getHeight()) {
            rw = sizeRect.getHeight() * rw / rh;
            rh = sizeRect.getHeight();
        }
        return new IntSize(ExcelNumericHelper.truncateToInt14(rw), ExcelNumericHelper.truncateToInt14(rh));
    }
}
