/*
 * Turns a list of styled text runs into drawable geometry for one block of text. layoutLine walks
 * the runs in order and moves the layout's insertion point: right by each run's width, to tab
 * stops for hidden runs, and down to a new line for special runs or runs that overflow. Each run's
 * placement matrix comes from computeTransform, which reads that insertion point. In deferred mode
 * the run's glyph geometry goes into the list given to the constructor; otherwise highlight fills,
 * glyph groups, underline, strikeout and box strokes are added to a CanvasGroup. A measuring pass
 * queues line widths in offsets, and a later drawing pass on the same instance takes them from the
 * front to align each line, so measuring must come first.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadColor;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.cad.spline.CadTextLayout;
import com.belvovio.viewer.internal.cad.spline.CadViewTransforms;
import com.belvovio.viewer.internal.cad.spline.FontScaling;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;

/**
 * Keeps per-instance state across calls, above all the offsets queue, so one instance should serve
 * both the measuring and the drawing pass of the same runs.
 */
public class TextLayout2 {
    /**
     * When true, the main text and the '/' and '^' stacks go into points or pointArrays, and
     * resolveColor returns black; the '#' stack, tab strokes and line strokes are still added to
     * the group.
     */
    private final boolean deferred;
    /**
     * Set only by the first constructor and filled only when useArrays is false; the second
     * constructor leaves it null.
     */
    private ItemList<Vector3> points;
    /**
     * Set only by the second constructor and filled only when useArrays is true, so the useArrays
     * argument must match the constructor that was used.
     */
    private ItemList<Vector3[]> pointArrays;

    public TextLayout2(boolean deferred, ItemList<Vector3>[] pointLists) {
        this.deferred = deferred;
        // Both branches pick index 0, so the first list of the array is kept whatever the flag.
        points = pointLists[deferred ? 0 : 0];
    }

    public TextLayout2(ItemList<Vector3[]>[] pointArrays, boolean deferred) {
        this.deferred = deferred;
        this.pointArrays = pointArrays[deferred ? 0 : 0];
    }

    /**
     * Queue of line-end X positions: the measuring pass appends one per line, and computeTabOffset
     * removes them from the front during drawing.
     */
    private ItemList<Double> offsets = new ItemList<Double>();

    /**
     * Builds lines of glyphs and sets position for next line.
     *
     * @param renderer         Associated renderer.
     * @param defaultColor     Default text color.
     * @param layout           Text layout data.
     * @param measureLineWidth Whether to measure line width.
     * @param extGraphicsElement External transformation applied on graphics element.
     * @return Lines of glyphs in requested style.
     */
    public final Element2 layoutLine(CadLayoutRenderer renderer, StyleWeightPair defaultColor, TextLayout3 layout,
                                     boolean measureLineWidth, Matrix4x4 extGraphicsElement) {
        // Passes useArrays as false, so deferred output goes to points, which the first
        // constructor sets.
        return layoutLine(renderer, defaultColor, layout, measureLineWidth, extGraphicsElement, false);
    }

    public final Element2 layoutLine(CadLayoutRenderer renderer, StyleWeightPair defaultColor, TextLayout3 layout,
                                     boolean measureLineWidth, Matrix4x4 extGraphicsElement, boolean useArrays) {
        CanvasGroup group = new CanvasGroup();

        // Shifts the start Y by the layout height minus the tallest run of the first line; for
        // example, height 2.5 and a tallest run of 3.5 move Y by -1.0.
        layout.getInsertionPoint().setY(layout.getInsertionPoint().getY() + (layout.getHeight() - maxLineHeight(layout.getRuns())));

        // Tab stops fall at multiples of four text heights; with height 2.5 they fall every 10
        // units.
        float tabSize = layout.getHeight() * TabSizeMultiplier;
        boolean firstRun = true;
        // Starts as the layout's reversed flag, but a mirrored run can overwrite it, and the new
        // value then holds for every later run.
        boolean numReversed = layout.isReversed();
        for (int index = 0; index < layout.getRuns().size(); index++) {
            TextStyle prev = index > 0 ? layout.getRuns().get_Item(index - 1) : null;
            TextStyle style = layout.getRuns().get_Item(index);

            // Returns non-zero only while drawing at the start of a line, where it also takes the
            // next queued offset; subtracting it moves the line for the attachment and alignment.
            double dOffset = computeTabOffset(layout.getAttachmentPoint(), measureLineWidth, firstRun, layout, style);
            layout.getInsertionPoint().setX(layout.getInsertionPoint().getX() - dOffset);

            // The first run of each line adds its Y offset to X; the flag is set again after each
            // special run.
            if (firstRun) {
                layout.getInsertionPoint().setX(layout.getInsertionPoint().getX() + style.getYOffset());
                firstRun = false;
            }
            // Hidden runs skip this, because their X offset is applied in the tab handling further
            // down.
            if (!style.isHidden()) {
                layout.getInsertionPoint().setX(layout.getInsertionPoint().getX() + style.getXOffset());
            }
            TextMeasure metrics = createTextStyle(style, renderer.getCadImage().getDefaultFont());
            // Built after all X adjustments, because computeTransform reads the current insertion
            // point.
            Matrix4x4 transform = computeTransform(layout, style.getWidthFactor(), style.getDescent(), 0, 0);
            Matrix4x4 shapeTransform = transform;
            // The external matrix is multiplied on the left, so it acts after the layout
            // transform.
            if (extGraphicsElement != null) {
                shapeTransform = Matrix4x4.multiply(extGraphicsElement, transform);
            }
            FontFace font = metrics.getFont();


            // The first character's horizontal metric from the font, scaled to the font size and
            // clamped at zero; it is zero for empty text or a reversed layout.
            float firstCharHorMetrics = style.getText().length() > 0 && !layout.isReversed()
                    ? MathOps.max(font.scaleToEm(font.getHorizontalMetrics().V(style.getText().charAt(0)).d(), metrics.getSize()), 0)
                    : 0;
            //get text line width
            if (measureLineWidth) {
                // The measuring pass stores the run width in XScale, and in YScale the width of
                // the text after removeChars when it holds a space; otherwise YScale copies
                // XScale.
                style.setXScale(CadTextLayout.measureTextWidth(renderer, metrics, style.getText(), style.getHeight(), true));
                style.setYScale(Strings.contains(style.getText(), " ")
                        ? CadTextLayout.measureTextWidth(renderer, metrics, Strings.removeChars(style.getText(), new char[0]), style.getHeight(), true)
                        : style.getXScale());
            }
            // The run width after the width factor, less the first-character metric; YScale 10,
            // width factor 0.8 and metric 0.5 give 7.5.
            float numOfLetters = style.getYScale() * (style.getWidthFactor()) - firstCharHorMetrics; //get spacing for line of letters or numbers depending on the original string
            Color2 color = resolveColor(renderer, defaultColor.getStyle(), style);
            StyleWeightPair colorPair = new StyleWeightPair(color, defaultColor.getWeight());
            // Blank runs draw nothing and do not advance X, though tab, stack and break handling
            // below still run.
            if (!Strings.isBlank(style.getText())) {
                // Room left before the reference width; reference 50, X 30 and no tab offset leave
                // 20, so a run of width 7.5 gives a ratio of 0.38 after rounding to two places.
                double zeroSpacingFactor = layout.getReferenceWidth() - layout.getInsertionPoint().getX() - dOffset;
                double spacSpacingFactor = MathOps.round(numOfLetters / zeroSpacingFactor, 2);
                // A mirrored run in a non-reversed layout decides again whether later runs may
                // wrap: wrapping stays off when almost no room is left, or when the measured ratio
                // is under 1.03 and room is positive.
                if (style.isMirrored() && !layout.isReversed()) {
                    double zeroChars = MathOps.round(((CadTextLayout.measureTextWidth(renderer, metrics, Strings.removeChars(style.getFontFileName(), new char[0]), style.getHeight(), true) * (style.getWidthFactor()) - firstCharHorMetrics) / zeroSpacingFactor), 2);
                    numReversed = MathOps.abs(zeroSpacingFactor) < 0.0001f || zeroChars < 1.03 && zeroSpacingFactor > 0;
                }
                // Wraps the run to a new line when it is already marked upside-down, or when
                // wrapping is allowed, the run overflows by more than 3% or room is negative, and
                // the previous run was vertical or hidden; for example, a ratio of 1.2 after a
                // hidden run wraps.
                if (style.isUpsideDown() || !numReversed && MathOps.abs(zeroSpacingFactor) >= 0.0001f &&
                        (spacSpacingFactor > 1.03 || zeroSpacingFactor < 0) && prev != null && (prev.isVertical() || prev.isHidden())) {

                    // While measuring, records the end of the line being closed, less one scaled
                    // space width.
                    if (measureLineWidth) {
                        // Compensate to position space.
                        offsets.addItem(layout.getInsertionPoint().getX() - CadTextLayout.measureTextWidth(renderer, metrics, " ", style.getHeight(), true) * (style.getWidthFactor()));
                    }

                    // The new line starts at the spacing factor left on the nearest earlier
                    // mirrored run, or at 0 if there is none.
                    layout.getInsertionPoint().setX(getPrecedingOffset(layout, index));
                    // Passing isUpsideDown as the line-start flag makes the drawing pass take a
                    // queued offset here, because the measuring pass marked this run upside-down
                    // on the line below.
                    layout.getInsertionPoint().setX(layout.getInsertionPoint().getX() - computeTabOffset(layout.getAttachmentPoint(), measureLineWidth, style.isUpsideDown(), layout, style));
                    // Marking the run makes the next pass over the same runs wrap at the same
                    // place through the first test of the condition above.
                    style.setUpsideDown(true);
                    // Line spacing uses this run's height and the next run's height, with the
                    // index kept within the list.
                    layout.setScaleFactor(computeLineOffset(layout, style.getHeight(), layout.getRuns().get_Item(MathOps.min(index + 1, layout.getRuns().size() - 1)).getHeight()));
                    layout.getInsertionPoint().setY(layout.getInsertionPoint().getY() + layout.getScaleFactor());
                    // The transform is built again because the insertion point has just moved.
                    shapeTransform = computeTransform(layout, style.getWidthFactor(), style.getDescent(), 0, 0);
                }

                // The measuring pass only updates widths and positions and emits no geometry in
                // deferred mode.
                if (deferred) {
                    if (!measureLineWidth) {
                        if (useArrays) {
                            pointArrays.addRange(CadTextLayout.buildGlyphLines(renderer, font, style.getText(), style.getHeight(), shapeTransform, !(layout.isFixedWidth() || layout.isReversed())));
                        } else {
                            points.addRange(CadTextLayout.buildGlyphRowsScaled(renderer, font, style.getText(), style.getHeight(), shapeTransform, !(layout.isFixedWidth() || layout.isReversed()), true));
                        }
                    }
                } else {

                    // The highlight is drawn first so the glyphs added after it lie on top.
                    group.addChild(buildHighlight(layout, renderer, style.getHeight(), numOfLetters, Matrix4x4.multiply(renderer.getPageTransform(), shapeTransform)));
                    group.addChild(CadTextLayout.buildGlyphGroup(renderer, colorPair, font, style.getText(), style.getHeight(), shapeTransform, !(layout.isFixedWidth() || layout.isReversed()), true));

                    // True for the last run, for a run whose next run is upside-down, or for
                    // whitespace-only text; in those cases the underline uses YScale instead of
                    // XScale.
                    boolean nextIsUpsideDown = !(index != layout.getRuns().size() - 1
                            && (index >= layout.getRuns().size() - 1 || !layout.getRuns().get_Item(index + 1).isUpsideDown())
                            && Strings.trim(style.getText()).length() != 0);
                    // Drawn only when the underline bit is set in metrics; a reversed layout
                    // passes no character, so the line is not shifted left.
                    group.addChild(buildCharacter(renderer, metrics, shapeTransform, color, nextIsUpsideDown ? (double) style
                            .getYScale() : style
                            .getXScale(), (layout.isReversed()
                            ? new Nullable<Character>()
                            : new Nullable<Character>(style.getText().charAt(0))).copy(), false));
                    // Strikeout reuses the underline stroke raised by 0.8325 times the height and
                    // always draws it.
                    if (style.isStrikeout()) {
                        group.addChild(buildCharacter(renderer, metrics, Matrix4x4.multiply(
                                shapeTransform,
                                Matrix4x4.translation(0, style.getHeight() * 1.665F / 2F, 0)), color, nextIsUpsideDown ? (double) style.getYScale() : style.getXScale(), (layout.isReversed()
                                ? new Nullable<Character>()
                                : new Nullable<Character>(style.getText().charAt(0))).copy(), true));
                    }
                    // Fixed-width text gets a box around each run, in the layout color or the text
                    // color when the layout has none.
                    if (layout.isFixedWidth()) {
                        Color2 bgColor = layout.getColor();
                        if (bgColor == null) {
                            bgColor = color;
                        }
                        group.addChildren(buildBoxOutline(renderer, metrics, shapeTransform, style, bgColor).toArray(new Element2[0]));
                    }
                }
                // Advances X by the scaled run width, e.g. XScale 10 times width factor 0.8 gives
                // 8, unless this is the last run and its text is only whitespace.
                if (index != layout.getRuns().size() - 1 || Strings.trim(style.getText()).length() != 0) {
                    // For not the last run sum
                    layout.getInsertionPoint().setX(layout.getInsertionPoint()
                            .getX() + style
                            .getXScale() * (style
                            .getWidthFactor()));
                }
            }
            if (style.getBrush() != null) {
                // A brush holds stacked text; both parts are trimmed before they are measured and
                // placed.
                String top = Strings.trim(style.getBrush().getTop());
                String bot = Strings.trim(style.getBrush().getBottom());
                // The text height of a space, used as the vertical unit for raising and lowering
                // the stacked parts.
                float spaceWidth = metrics.measureText(" ").getHeight();
                float topWidth = CadTextLayout.measureTextWidth(renderer, metrics, top, style
                        .getHeight(), true) * (style.getWidthFactor());
                float bottomWidth = CadTextLayout.measureTextWidth(renderer, metrics, bot, style
                        .getHeight(), true) * (style.getWidthFactor());
                // Half the scaled space width, used as horizontal padding around the stack.
                float spaceOffset = CadTextLayout.measureTextWidth(renderer, metrics, " ", style
                        .getHeight(), true) * (style
                        .getWidthFactor()) * 0.5f;
                switch (style.getBrush().getStackType()) {
                    // Diagonal stack: the top part is raised 0.4 units, the bottom part follows it
                    // lowered 0.2 units, and a slanted stroke joins them; these go to the group in
                    // both modes.
                    case '#': {
                        float offsetZ = topWidth + spaceOffset;
                        transform = computeTransform(layout, style.getWidthFactor(), style.getDescent(), spaceOffset, spaceWidth * 0.4F);
                        group.addChild(buildHighlight(layout, renderer, style.getHeight(), topWidth, Matrix4x4.multiply(renderer.getPageTransform(), transform)));
                        group.addChild(CadTextLayout.buildGlyphGroup(renderer, colorPair, font, top, style.getHeight(), transform, true, true));
                        transform = computeTransform(layout, style.getWidthFactor(), style.getDescent(), offsetZ, -spaceWidth * 0.2F);
                        group.addChild(buildHighlight(layout, renderer, style.getHeight(), bottomWidth, Matrix4x4.multiply(renderer.getPageTransform(), transform)));
                        group.addChild(CadTextLayout.buildGlyphGroup(renderer, colorPair, font, bot, style.getHeight(), transform, true, true));
                        // A one-character top part moves the stroke start right by a quarter space
                        // width.
                        float value = top.length() == 1 ? spaceOffset / 2f : 0;
                        shapeTransform = computeTransform(layout, style
                                .getWidthFactor(), style.getDescent(), 0, 0);
                        group.addChild(buildLineSegment(renderer, metrics, shapeTransform, color, new Vector4(topWidth - spaceOffset + value, -spaceWidth * 0.07F, 0, 1), new Vector4(offsetZ + spaceOffset, spaceWidth * 0.95F, 0, 1)));
                        // Advances past both parts plus 1.5 padding; top 4, bottom 3 and padding
                        // 0.5 advance X by 7.75.
                        layout.getInsertionPoint().setX(layout.getInsertionPoint().getX() + (topWidth + bottomWidth + (spaceOffset * 1.5F)));
                        break;
                    }
                    case '/':
                    // Both stacked parts are centered within the wider one; for example, top 4 and
                    // bottom 6 indent the top part by 1 plus the padding.
                    case '^': {
                        float widerString = MathOps.max(topWidth, bottomWidth);
                        // The top part sits 0.44 space units above the baseline.
                        transform = computeTransform(layout, style.getWidthFactor(), style.getDescent(), (widerString - topWidth) / 2f + spaceOffset, spaceWidth * 0.44F);
                        if (deferred) {
                            if (!measureLineWidth) {
                                if (useArrays) {
                                    pointArrays.addRange(CadTextLayout.buildGlyphLines(renderer, font, top, style.getHeight(), transform, true));
                                } else {
                                    points.addRange(CadTextLayout.buildGlyphRowsScaled(renderer, font, top, style.getHeight(), transform, true, true));
                                }
                            }
                        } else {
                            group.addChild(buildHighlight(layout, renderer, style.getHeight(), widerString, Matrix4x4.multiply(renderer.getPageTransform(), transform)));
                            group.addChild(CadTextLayout.buildGlyphGroup(renderer, colorPair, font, top, style.getHeight(), transform, true, true));
                        }
                        // The bottom part sits 0.38 space units below the baseline.
                        shapeTransform = computeTransform(layout, style.getWidthFactor(), style.getDescent(), (widerString - bottomWidth) / 2f + spaceOffset, -spaceWidth * 0.38F);
                        if (deferred) {
                            if (!measureLineWidth) {
                                if (useArrays) {
                                    pointArrays.addRange(CadTextLayout.buildGlyphLines(renderer, font, bot, style.getHeight(), shapeTransform, true));
                                } else {
                                    points.addRange(CadTextLayout.buildGlyphRowsScaled(renderer, font, bot, style.getHeight(), shapeTransform, true, true));
                                }
                            }
                        } else {
                            group.addChild(buildHighlight(layout, renderer, style.getHeight(), widerString, Matrix4x4.multiply(renderer.getPageTransform(), shapeTransform)));
                            group.addChild(CadTextLayout.buildGlyphGroup(renderer, colorPair, font, bot, style.getHeight(), shapeTransform, true, true));
                            // Only '/' draws a bar between the parts; the top part must not be
                            // empty, since its first character sets the bar's shift.
                            if (style.getBrush().getStackType() == '/')
                            {
                                shapeTransform = computeTransform(layout, style.getWidthFactor(), style.getDescent(), spaceOffset * 1.5f, spaceWidth * 0.44F);

                                group.addChild(buildCharacter(renderer, metrics, shapeTransform, color, widerString, new Nullable<Character>(top.charAt(0)), true));
                            }
                        }
                        // Advances by the wider part plus 1.5 padding.
                        layout.getInsertionPoint().setX(layout.getInsertionPoint().getX() + (widerString + spaceOffset * 1.5F));
                        break;
                    }
                }
            }

            // A special run ends the line: X returns to 0 and firstRun is set again, so the next
            // run takes the next queued offset while drawing.
            if (style.isSpecial()) {
                if (measureLineWidth) {
                    // While measuring, records where this line ended for computeTabOffset.
                    offsets.addItem(layout.getInsertionPoint().getX());
                }

                layout.setScaleFactor(computeLineOffset(layout, style.getHeight(), layout.getRuns().get_Item(MathOps.min(index + 1, layout.getRuns().size() - 1)).getHeight()));
                layout.getInsertionPoint().setY(layout.getInsertionPoint().getY() + layout.getScaleFactor());
                layout.getInsertionPoint().setX(0);
                firstRun = true;
            }

            // A hidden run acts as a tab and moves X to the next stop.
            if (style.isHidden()) {
                double offset;
                // With no kerning, X moves to the next multiple of tabSize; with tabSize 10, X 23
                // gives 7, and X 20 gives a full 10, so the step is never zero.
                if (style.getKerning() == 0) {
                    offset = tabSize - layout.getInsertionPoint().getX() % tabSize;
                } else {
                    // A kerning value is an explicit stop, less the X offset unless that
                    // difference is zero; the max keeps the step from being negative.
                    float differenceX = style.getKerning() - style.getXOffset() == 0 ? style.getKerning() : style.getKerning() - style.getXOffset();
                    offset = MathOps.max(layout.getInsertionPoint().getX(), differenceX) - layout.getInsertionPoint().getX();
                }

                // Underlines the tab gap; the stroke appears only when the underline bit is set.
                group.addChild(buildCharacter(renderer, metrics, shapeTransform, color, offset, new Nullable<Character>(" ".charAt(0)), false));
                layout.getInsertionPoint().setX(layout.getInsertionPoint().getX() + offset);

                // Passes the tab position to the next mirrored run, where getPrecedingOffset later
                // reads it as a line start.
                if (style.getKerning() != 0 && style.getYOffset() != 0 && style.getXOffset() != 0) {
                    setFollowingOffset(layout, index, layout.getInsertionPoint().getX());
                }

                if (index == layout.getRuns().size() - 1) {
                    layout.setScaleFactor(-style.getHeight()); // new line
                }

                // When the X offset is not about zero, the Y and X offsets are summed; a negative
                // sum adds the X offset once more instead of the Y offset.
                float mText = MathOps.abs(style.getXOffset()) > 0.0001f ? style.getYOffset() + style.getXOffset() : 0;
                if (MathOps.abs(style.getXOffset()) > 0.0001f && mText < 0) {
                    layout.getInsertionPoint().setX(layout.getInsertionPoint().getX() + (mText + style.getXOffset()));
                } else {
                    layout.getInsertionPoint().setX(layout.getInsertionPoint().getX() + style.getYOffset());
                }
            }
        }

        // Queues the last line's end, so the queue gets one more entry than there are breaks
        // recorded above.
        if (measureLineWidth) {
            offsets.addItem(layout.getInsertionPoint().getX());
            layout.setScaleFactor(-layout.getRuns().get_Item(layout.getRuns().size() - 1).getHeight()); // new line
        }

        return group;
    }

    /**
     * Tab stops are this many text heights apart.
     */
    final float TabSizeMultiplier = 4F;

    /**
     * Calculates maximum line height.
     *
     * @param runs Runs.
     * @return Height.
     */
    static float maxLineHeight(ItemList<TextStyle> runs) {
        float height = runs.get_Item(0).getHeight();
        // Find highest run, ignore runs after special.
        for (int index = 1; index < runs.size(); index++) {
            TextStyle run = runs.get_Item(index);
            // Stops at the first special run after the first, so only heights on the first line
            // count.
            if (run.isSpecial()) {
                break;
            }

            height = MathOps.max(height, run.getHeight());
        }

        return height;
    }

    /**
     * Creates text style based on CanvasText style and system font.
     *
     * @param style   Canvas text style.
     * @param sysFont System font to use.
     * @return Text style.
     */
    private TextMeasure createTextStyle(TextStyle style, String sysFont) {
        // Loads the face for the run's font, falling back to sysFont, and scales it to the run
        // height.
        FontFace fontFace = CadTextLayout.loadFontFace(style.getFontName(), sysFont, style.getText(), style.isBold(),
                style.isItalic(), style.isUnderline());
        float size = FontScaling.computeFontScale(fontFace, style.getHeight(), true);
        // Bit 0x04 of the style value is set for underlined runs and cleared otherwise;
        // buildCharacter tests this bit to decide whether to draw.
        return new TextMeasure(size, style.isUnderline() ? fontFace.getChecksum() | 0x04 : fontFace.getChecksum() & ~0x04, fontFace);
    }

    private static ItemList<Element2> buildBoxOutline(CadLayoutRenderer renderer, TextMeasure style, Matrix4x4 graphicsTransform, TextStyle textStyle, Color2 color)
    {
        ItemList<Element2> gElements = new ItemList<>();

        // The width is not multiplied by the width factor here, since the incoming transform
        // already applies it.
        float width = CadTextLayout.measureTextWidth(renderer, style, textStyle.getText(), textStyle.getHeight(), true);
        // The box is 1.665 heights tall and drops 0.34 heights below the baseline; height 2 gives
        // a box from -0.68 to 2.65.
        float height = textStyle.getHeight() * 1.665F;

        Matrix4x4 transform = Matrix4x4.multiply(graphicsTransform, Matrix4x4.translation(0, -textStyle.getHeight() * 0.34, 0));

        gElements.addItem(buildLineSegment(renderer, style, transform, color, new Vector4(0, 0, 0, 1),
                new Vector4(width, 0, 0, 1)));

        gElements.addItem(buildLineSegment(renderer, style, transform, color, new Vector4(0, height, 0, 1),
                new Vector4(width, height, 0, 1)));

        gElements.addItem(buildLineSegment(renderer, style, transform, color, new Vector4(0, 0, 0, 1),
                new Vector4(0, height, 0, 1)));

        gElements.addItem(buildLineSegment(renderer, style, transform, color, new Vector4(width, 0, 0, 1),
                new Vector4(width, height, 0, 1)));

        return gElements;
    }

    /**
     * Gets offset set by previous mirrored run.
     *
     * @param layout Layout data.
     * @param index  Index of run.
     * @return Previous defined offset.
     */
    private static double getPrecedingOffset(TextLayout3 layout, int index) {
        // Searches back from the run just before index and uses the nearest mirrored run; if none
        // is found, the line starts at 0.
        for (int i = index - 1; i >= 0; i--) {
            if (layout.getRuns().get_Item(i).isMirrored()) {
                return layout.getRuns().get_Item(i).getSpacingFactor();
            }
        }

        return 0;
    }

    /**
     * Sets offset for one line of mirrored text.
     *
     * @param layout Layout data.
     * @param index  Index of run.
     * @param offset Offset to set.
     */
    private static void setFollowingOffset(TextLayout3 layout, int index, double offset) {
        // Sets only the first mirrored run after index.
        for (int i = index + 1; i < layout.getRuns().size(); i++) {
            if (layout.getRuns().get_Item(i).isMirrored()) {
                layout.getRuns().get_Item(i).setSpacingFactor(offset);
                break;
            }
        }
    }


    /**
     * Computes horizontal tab offset.
     *
     * @param attachmentPoint                Attachment point type.
     * @param measureLineWidth                             Flag whether we are measuring line width.
     * @param atLineStart             Flag indicating first run in a line.
     * @param layout                         Text layout data. Contains reference width and offsets data.
     * @param run                            Text run being drawn.
     * @return Value of horizontal offset.
     */
    private double computeTabOffset(int attachmentPoint, boolean measureLineWidth, boolean atLineStart, TextLayout3 layout, TextStyle run) {
        // tmp holds the measured line end taken from the queue.
        double tmp = 0;
        double referenceWidth;

        // Only the drawing pass at a line start takes an offset; the queue must already hold one,
        // or get_Item(0) has no entry to return.
        if (!measureLineWidth && atLineStart) {
            tmp = offsets.get_Item(0);
            // An infinite reference width counts as 0.
            referenceWidth = DoubleUtils.isInfinite(layout.getReferenceWidth()) ? 0 : layout.getReferenceWidth();

            // The entry is removed even when no case below matches, so every line start uses up
            // exactly one entry.
            offsets.removeAt(0);

            // Attachment points come in three groups of three, and each group maps alignments 0 to
            // 3 to a shift; for example, attachment 2 with alignment 1 and reference 40 returns
            // 20.
            switch (attachmentPoint) {
                case 3:
                case 6:
                case 9:
                    switch (run.getParagraphAlignment()) {
                        case 0:
                        case 3:
                            return tmp;
                        case 1:
                            return referenceWidth;
                        case 2:
                            return referenceWidth / 2.0 + tmp / 2.0;
                    }
                    break;
                case 2:
                case 5:
                case 8:
                    switch (run.getParagraphAlignment()) {
                        case 0:
                        case 2:
                            return tmp / 2.0;
                        case 1:
                            return referenceWidth / 2.0;
                        case 3:
                            return -referenceWidth / 2.0 + tmp;
                    }
                    break;
                case 1:
                case 4:
                case 7:
                    switch (run.getParagraphAlignment()) {
                        case 0:
                        case 1:
                            return 0.0;
                        case 2:
                            return -(referenceWidth / 2.0 - tmp / 2.0);
                        case 3:
                            return -referenceWidth + tmp;
                    }
                    break;
            }
        }

        return 0;
    }

    /**
     * Determines text color based on display settings.
     *
     * @param renderer     Associated renderer.
     * @param defaultColor Default color to use if color unavailable.
     * @param textStyle    Text style.
     * @return Color to use.
     */
    private Color2 resolveColor(CadLayoutRenderer renderer, Color2 defaultColor, TextStyle textStyle) {
        // Deferred output carries no color, so black is returned without checking settings.
        if (deferred) {
            return Color2.Black;
        }

        Color2 textColor = null;
        // The run's own color is used only when page settings ask for object colors; in any other
        // case, or when the run gives null, the default is used.
        if (renderer.getPageSettings() != null && renderer.getPageSettings().getDrawTypeMode() == CadDrawTypeMode.UseObjectColor) {
            textColor = textStyle.resolveColor(renderer.getBackgroundColor2(), renderer.getLayoutSettings());
        }

        return textColor != null ? textColor : defaultColor;
    }

    /**
     * Calculates offset for next line.
     *
     * @param layout     Text layout data.
     * @param lineHeight Height of current line.
     * @param nextHeight Height of next line.
     * @return Calculated offset.
     */
    static float computeLineOffset(TextLayout3 layout, float lineHeight, float nextHeight) {
        // In the common case lines are 1.6667 heights apart times the spacing factor.
        final float lineSpacing = 1.6666666F;
        float height = layout.getHeight();
        float factor = layout.getLineSpacingFactor();
        float scaledLineSpacing = 0.3333333F;
        // Runs whose height differs from the layout height use a spacing made of the next height
        // plus a third of the summed heights, e.g. heights 3 and 2.5 with next 3 and factor 1 give
        // -4.83.
        if (MathOps.abs(lineHeight - height) > 0.0001F) { // Different styles.
            return MathOps.abs(lineHeight - nextHeight) < 0.0009999999F
                    ? -(factor * (nextHeight + (lineHeight + height) * scaledLineSpacing))
                    : (MathOps.abs(lineHeight - nextHeight) > 0.0f
                    ? -(factor * (nextHeight + (lineHeight + height) * scaledLineSpacing) + (factor - 1.0f) * (lineHeight - nextHeight))
                    : (MathOps.abs(factor - 1.0) < Double.MIN_VALUE
                    ? -(nextHeight + (lineHeight + height) * scaledLineSpacing)
                    : -(lineSpacing * lineHeight * factor - (lineHeight - nextHeight))));
        } else {
            // Same height as the layout: height 2.5, next 2.5 and factor 1 give about -4.17, which
            // is negative so Y moves down.
            return -(lineSpacing * lineHeight * factor - (lineHeight - nextHeight));
        }
    }

    /**
     * Prepares line stroke emulating line through character.
     *
     * @param renderer         Associated renderer.
     * @param style            Style.
     * @param graphicsTransform Transform of glyph group.
     * @param color            Color to use.
     * @param width            Length of the line.
     * @param character        Character to compute offset for.
     * @param alwaysDraw       Flag indicating that line should be always added.
     * @return Line graphics element.
     */
    private static GraphicsPath buildCharacter(CadLayoutRenderer renderer, TextMeasure style, Matrix4x4 graphicsTransform, Color2 color, double width, Nullable<Character> character, boolean alwaysDraw) {
        // Unless alwaysDraw is set, returns null when the underline bit 0x04 is clear.
        if (!alwaysDraw &&
                (style.getStyle() & 0x04) != 0x04) {
            return null;
        }

        Vector4 start = new Vector4(0, 0, 0, 1);
        Vector4 end = new Vector4(width, 0, 0, 1);
        // Moves the stroke left by half the character's horizontal metric, divided by 2048 and
        // scaled by the font size, and down by the descent divided by 1.8.
        Matrix4x4 transform = Matrix4x4.multiply(
                graphicsTransform,
                Matrix4x4.translation(
                        character.hasValue()
                                ? -style.getFont().getHorizontalMetrics().V(character.getValue().charValue()).d() / 2048.0F *
                                style.getSize()

                                : 0,
                        (float) (-style.getDescent() / 1.8),
                        0));
        return buildLineSegment(renderer, style, transform, color, start, end);
    }

    /**
     * Prepares line stroke with respect to passed transform.
     *
     * @param renderer         Associated renderer.
     * @param style            Style.
     * @param graphicsTransform Transform.
     * @param color            Color to use.
     * @param start            Start point.
     * @param end              End point.
     * @return Line graphics element.
     */
    private static GraphicsPath buildLineSegment(CadLayoutRenderer renderer, TextMeasure style, Matrix4x4 graphicsTransform, Color2 color, Vector4 start, Vector4 end) {
        // The page transform goes on the left so the points end in page space.
        Matrix4x4 pageTransform = Matrix4x4.multiply(renderer.getPageTransform(), graphicsTransform);

        // Transforms the passed vectors in place, so callers must not reuse them afterwards.
        start.transform(pageTransform);
        end.transform(pageTransform);

        // Y is negated when building the path points.
        Vector3 startPoint = new Vector3(start.getX(), -start.getY());
        Vector3 endPoint = new Vector3(end.getX(), -end.getY());
        // The stroke weight grows with font size, at one seventy-fifth of it.
        GraphicsPath lineElement = new GraphicsPath(LineTypeHelper.createStyle(color, (style.getSize() / 75.0F)));
        lineElement.addChild(Subpath.fromLine(startPoint, endPoint));
        return lineElement;
    }

    /**
     * Prepares background fill of the text.
     *
     * @param layout            Text layout data.
     * @param renderer          Associated renderer.
     * @param textHeight        Height of text with respect to glyph transform.
     * @param textWidth         Width of text with respect to glyph transform.
     * @param graphicsTransform Transform of glyph group.
     * @return Fill of a text background.
     */
    private static GraphicsPath buildHighlight(TextLayout3 layout, CadLayoutRenderer renderer, float textHeight, float textWidth, Matrix4x4 graphicsTransform) {
        float widthExt = 0.05f;
        float heightExt = 0.35f;

        final int useBackgroundFillColor = 0x01;
        // Nothing is drawn unless the background fill flag equals 1.
        if (layout.getBackgroundFill() != useBackgroundFillColor) {
            return null;
        }

        short fillColor = layout.getFillColor();
        Color2 resolvedColor = Color2.fromSystemColor(new CadColor(fillColor, renderer.getLayoutSettings()).getColor().toSystemColor());
        // Also skipped when the fill color index is 0, when it matches the page background, or
        // when object colors are off.
        if (fillColor != 0x0 && !Color2.isEqual(resolvedColor, renderer.getBackgroundColor2())
                && renderer.getPageSettings().getDrawTypeMode() == CadDrawTypeMode.UseObjectColor) {
            // The fill box is widened by 5% of the text width on each side and 35% of the height
            // above and below; width 10 and height 2 span x -0.5 to 10.5 and y -0.7 to 2.7.
            GraphicsPath backgroundFill = GraphicsPath.fromPoints(new Vector3[]{
                    transformPoint(-textWidth * widthExt, -textHeight * heightExt, graphicsTransform, renderer.getPageQuality()),
                    transformPoint(textWidth + textWidth * widthExt, -textHeight * heightExt, graphicsTransform, renderer.getPageQuality()),
                    transformPoint(textWidth + textWidth * widthExt, textHeight + textHeight * heightExt, graphicsTransform, renderer.getPageQuality()),
                    transformPoint(-textWidth * widthExt, textHeight + textHeight * heightExt, graphicsTransform, renderer.getPageQuality())
            }, true);
            backgroundFill.setBrush(new SolidBrush2(resolvedColor));
            return backgroundFill;
        }

        return null;
    }

    /**
     * Transforms point and store normalized into resulting point.
     *
     * @param x         Point x coordinate.
     * @param y         Point y coordinate.
     * @param transform Transform used.
     * @param quality   Desired point quality range.
     * @return Transformed point.
     */
    private static Vector3 transformPoint(float x, float y, Matrix4x4 transform, QualityLevel quality) {
        Vector4 point = new Vector4(x, y, 0, 1);
        // Divides by the homogeneous coordinate before the point is mapped for the page quality.
        point.transformAndNormalize(transform);
        return PointTransforms.transformPoint(point, quality);
    }

    /**
     * Computes transform associated with layout data.
     *
     * @param layout           Text layout data.
     * @param widthFactor      Width Factor.
     * @param descent          Text descent.
     * @param stackedOffset    Offset for stacked text.
     * @param descentMultplier Added offset for proper placement of fraction text.
     * @return Transform associated with layout data.
     */
    public static Matrix4x4 computeTransform(TextLayout3 layout, float widthFactor, float descent, float stackedOffset, float descentMultplier) {
        Vector4 locXYZ = layout.getPosition();
        Matrix4x4 locScale = new Matrix4x4();
        // Shear by the tangent of the given angle
        locScale.getElements()[0][1] = (float) (MathOps.sin(descent) / MathOps.cos(descent));
        // Sits at the insertion Y plus the stack offset minus the layout height; a reversed layout
        // uses 0.
        double YShift = layout.isReversed() ? 0.0 : layout.getInsertionPoint().getY() + descentMultplier - layout.getHeight();
        //Text position
        Matrix4x4 text = Matrix4x4.translation(locXYZ.getX(), locXYZ.getY(), locXYZ.getZ());
        // Transform to extrusion.
        Matrix4x4 extrusion = CadViewTransforms.createExtrusionMatrix(layout.getExtrusion());
        // A reversed layout applies extrusion and position in the other order.
        Matrix4x4 scale = layout.isReversed() ? Matrix4x4.multiply(extrusion, text) : Matrix4x4.multiply(text, extrusion);
        //Drawn per letter ScaleRotation*position*textWidth*paragraphObliqueAngle
        return Matrix4x4.multiply(scale, Matrix4x4.multiply(
                Matrix4x4.multiply(
                        Matrix4x4.multiply(
                                Matrix4x4.multiply(
                                        Matrix4x4.scale(layout.getHorizontalScale(), layout.getVerticalScale(), 1),
                                        Matrix4x4.rotationZ(-layout.getRotation())),
                                Matrix4x4.translation(layout.getInsertionPoint().getX() + stackedOffset,
                                        YShift,
                                        layout.getInsertionPoint().getZ())),
                        locScale),
                Matrix4x4.scale(widthFactor, 1, 1)));
    }
}
