/*
 * Builds stroke graphics states from a RenderState2, and measures or draws the text of a
 * ShapeStyle onto a DrawingCanvas. createStroke picks a base color or path brush and sets the
 * dash, cap and dash array. It then hands the result to applyStrokeEffects, which adds start and
 * end markers through addEndDecoration and sets a miter limit. layoutText and drawText dispatch
 * the same way: rotation 3 goes to multiline glyph layout, and a non-empty data list or alignment
 * 3 or 6 goes to GroupWrapper block layout. Any other case uses rotated single-run text, with
 * canvas state saved before and restored after. drawMultilineText splits text at newline runs, and
 * layoutSegment splits each piece at whitespace runs before passing it to wrapAndAppendText with a
 * shared glyph list and float[4].
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.StringUtils;
import com.belvovio.viewer.internal.util.collections.ListUtils;
import com.belvovio.viewer.internal.codec.regex.RegexMatches;
import com.belvovio.viewer.internal.codec.regex.RegexSplitter;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.drawing2.PathPoint;
import com.belvovio.viewer.internal.drawing2.SizeF2;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.pdf.content.TransitionShape;

import java.util.ArrayList;

/**
 * Only static helpers plus one private instance method; an instance is created solely to reach
 * createStyle.
 */
final class BrushFactory
{

    static Font2 DEFAULT_FONT = new Font2("Arial", 8.0f);
    static String maxWidthKey = "MAXWIDTH";
    static String endLineKey = "ENDLINE";

    /**
     * Public no-argument constructor, needed because createStroke builds a throwaway instance to
     * call the instance method createStyle.
     */
    public BrushFactory()
    {
    }

    /**
     * Passes a null path, so the rotation-3 brush branch in the two-argument overload can never be
     * taken and a solid base color is used instead.
     */
    static GraphicsState2 createStroke(RenderState2 style)
    {
        return createStroke(style, null);
    }

    /**
     * Takes its settings from the getters of style, each in its own step: getMaxDepth picks the
     * dash, getMarginTop the cap and getMarginLeft the dash array. Markers and the miter limit are
     * set last in applyStrokeEffects. Each call returns a new GraphicsState2.
     */
    static GraphicsState2 createStroke(RenderState2 style, PathBuilder path)
    {
        // When isVisible returns true, a state built from ArgbColor.empty() is returned at once,
        // and no dash, cap, array or decoration setup runs.
        if (style.isVisible())
        {
            return new GraphicsState2(ArgbColor.empty());
        }

        Object strokeData = null;
        ArgbColor baseColor = style.getFillStyle();
        // Locked styles remap the fill color through a FlagByteMapper built with false, using a
        // fresh BrushFactory each time.
        if (style.locked)
        {
            baseColor = new BrushFactory().createStyle(false).mapColor(baseColor);
        }

        GraphicsState2 result;
        // A non-zero current level skips both the path brush and the dash switch, but the
        // margin-top cap, the dash array and applyStrokeEffects below still apply.
        if (style.getCurrentLevel() != 0)
        {
            result = new GraphicsState2(baseColor, style.getScale());
        }
        else
        {
            // Rotation 3 with a path uses a brush created over that path from the draw info;
            // locked styles pass that brush through applyFilterFlag as well.
            if (style.getRotation() == 3 && path != null)
            {
                com.belvovio.viewer.internal.color.Brush2 brush = style.getDrawInfo().createBrush(path, null, false, 1.0f);
                if (style.locked)
                {
                    brush = applyFilterFlag(brush, false);
                }

                result = new GraphicsState2(brush, style.getScale());
            }
            else
            {
                result = new GraphicsState2(baseColor, style.getScale());
            }

            // Values outside 0 to 7 leave the dash settings untouched. Cases 0 to 4 and 7 use
            // phase 5 with an explicit pattern, case 5 uses phase 2 plus line cap 2, and case 6
            // uses phase 0 with no pattern.
            switch (style.getMaxDepth())
            {
                case 0:
                    result.setDashPhase(5);
                    result.setDashPattern(new float[]
                    {
                        4.0f, 3.0f
                    });
                    break;
                case 1:
                    result.setDashPhase(5);
                    result.setDashPattern(new float[]
                    {
                        4.0f, 3.0f, 1.0f, 3.0f
                    });
                    break;
                case 2:
                    result.setDashPhase(5);
                    result.setDashPattern(new float[]
                    {
                        8.0f, 3.0f
                    });
                    break;
                case 3:
                    result.setDashPhase(5);
                    result.setDashPattern(new float[]
                    {
                        8.0f, 3.0f, 1.0f, 3.0f
                    });
                    break;
                case 4:
                    result.setDashPhase(5);
                    result.setDashPattern(new float[]
                    {
                        8.0f, 3.0f, 1.0f, 3.0f, 1.0f, 3.0f
                    });
                    break;
                case 5:
                    result.setDashPhase(2);
                    result.setLineCap(2);
                    break;
                case 6:
                    result.setDashPhase(0);
                    break;
                case 7:
                    result.setDashPhase(5);
                    result.setDashPattern(new float[]
                    {
                        3.0f, 1.0f
                    });
                    break;
            }
        }

        // Only the value 1 has an effect here. The same value also decides, in applyStrokeEffects,
        // the blend mode and line join used when no marker is configured.
        switch (style.getMarginTop())
        {
            case 1:
                result.setLineCap(2);
                break;
        }

        // Each array rises from 0.0 to 1.0. For example, case 4 splits the range into thirds, and
        // case 1 into sixths with the middle point 0.5 left out. Values other than 1 to 4 set no
        // array.
        switch (style.getMarginLeft())
        {
            case 1:
                result.setDashArray(new float[]
                {
                    0.0f, 0.166666672f, 0.33333334f, 0.6666667f, 0.8333333f, 1.0f
                });
                break;
            case 2:
                result.setDashArray(new float[]
                {
                    0.0f, 0.2f, 0.4f, 1.0f
                });
                break;
            case 3:
                result.setDashArray(new float[]
                {
                    0.0f, 0.6f, 0.8f, 1.0f
                });
                break;
            case 4:
                result.setDashArray(new float[]
                {
                    0.0f, 0.33333334f, 0.6666667f, 1.0f
                });
                break;
        }

        // Runs after every setting above, so its cap, blend, join and miter changes are the last
        // ones applied to the same result.
        applyStrokeEffects(result, style);
        return result;
    }

    /**
     * Returns a new FlagByteMapper on every call, passing the flag straight through.
     */
    private FlagByteMapper createStyle(boolean locked)
    {
        return new FlagByteMapper(locked);
    }

    /**
     * Start marker: type from marginBottom, sized by paddingLeft and paddingTop. End marker: type
     * from paddingRight, sized by paddingBottom and indentLevel. When a side has no marker and
     * marginTop is 1, blend mode 2 (start) or line join 2 (end) is set instead. marginRight values
     * 0, 1 and 2 map to miter limits 2, 1 and 0; others leave it unchanged.
     */
    private static void applyStrokeEffects(GraphicsState2 result, RenderState2 style)
    {
        if (style.getMarginBottom() != 0)
        {
            addEndDecoration(result, style.getMarginBottom(), style.getPaddingLeft(), style.getPaddingTop(), true,
                    style);
        }
        else if (style.getMarginTop() == 1)
        {
            result.setBlendMode(2);
        }

        if (style.getPaddingRight() != 0)
        {
            addEndDecoration(result, style.getPaddingRight(), style.getPaddingBottom(), style.getIndentLevel(), false,
                    style);
        }
        else if (style.getMarginTop() == 1)
        {
            result.setLineJoin(2);
        }

        switch (style.getMarginRight())
        {
            case 0:
                result.setMiterLimit(2);
                break;
            case 1:
                result.setMiterLimit(1);
                break;
            case 2:
                result.setMiterLimit(0);
                break;
        }
    }

    /**
     * Gets width and height from computeMarkerDimensions, then builds one cap object by type.
     * atBeginning decides whether it becomes the custom start cap or end cap. Types other than 1
     * to 5 set nothing.
     */
    private static void addEndDecoration(GraphicsState2 result, int markerType, int paddingLeft, int paddingTop,
            boolean atBeginning, RenderState2 style)
    {
        TextSize dims = computeMarkerDimensions(markerType, paddingLeft, paddingTop, style);
        float w = dims.getWidth();
        float h = dims.getHeight();

        switch (markerType)
        {
            // Types 1 and 2 both use a PathPoint of the computed size; type 2 additionally sets
            // weight 0.9.
            case 1:
            {
                PathPoint ap = new PathPoint(w, h);
                if (atBeginning)
                {
                    result.setCustomStartCap(ap);
                }
                else
                {
                    result.setCustomEndCap(ap);
                }
                break;
            }
            case 2:
            {
                PathPoint ap = new PathPoint(w, h);
                ap.setWeight(0.9f);
                if (atBeginning)
                {
                    result.setCustomStartCap(ap);
                }
                else
                {
                    result.setCustomEndCap(ap);
                }
                break;
            }
            case 3:
            {
                PathBuilder gp = new PathBuilder();
                // Diamond centred on the origin with its corners at half the width and height; for
                // w=6 and h=4 the corners are (-3,0), (0,-2), (3,0) and (0,2).
                PointF2[] diamond = new PointF2[]
                {
                    new PointF2(-w / 2.0f, 0.0f),
                    new PointF2(0.0f, -h / 2.0f),
                    new PointF2(w / 2.0f, 0.0f),
                    new PointF2(0.0f, h / 2.0f)
                };
                gp.addPolygon(diamond);
                TransitionShape da = new TransitionShape(gp, null);
                if (atBeginning)
                {
                    result.setCustomStartCap(da);
                }
                else
                {
                    result.setCustomEndCap(da);
                }
                break;
            }
            case 4:
            {
                PathBuilder gp = new PathBuilder();
                // The ellipse's bounding box is centred on the origin, so the marker is symmetric
                // about the line end.
                gp.addEllipse(new RectangleF2(-w / 2.0f, -h / 2.0f, w, h));
                TransitionShape da = new TransitionShape(gp, null);
                if (atBeginning)
                {
                    result.setCustomStartCap(da);
                }
                else
                {
                    result.setCustomEndCap(da);
                }
                break;
            }
            case 5:
            {
                // Both dimensions shrink by one before building two open segments that meet at the
                // origin. For w=7 and h=5 this gives w=6 and h=4, lines (3,-4)-(0,0) and
                // (0,0)-(-3,-4). Unlike types 3 and 4, the path is passed as the second
                // TransitionShape argument.
                w = w - 1.0f;
                h = h - 1.0f;
                PathBuilder gp = new PathBuilder();
                gp.addLine(new PointF2(w / 2.0f, -h), new PointF2(0.0f, 0.0f));
                gp.addLine(new PointF2(0.0f, 0.0f), new PointF2(-w / 2.0f, -h));
                SizeF2 sz = new TransitionShape(null, gp);
                sz.setBaseCap(0);
                sz.setStrokeCaps(2, 2);
                if (atBeginning)
                {
                    result.setCustomStartCap(sz);
                }
                else
                {
                    result.setCustomEndCap(sz);
                }
                break;
            }
        }
    }

    /**
     * Measures without drawing, using the same three-way dispatch as drawText. A TextSize.empty()
     * result comes back when no branch applies, for example null, empty or exactly "\n" text with
     * no data list and no alignment 3 or 6.
     */
    static TextSize layoutText(DrawingCanvas canvas, ShapeStyle shape, RectangleF2 bounds, String text, int rotation,
            Font2 font, ArgbColor brush, int align, int vertAnchor, int horzAnchor) throws Exception
    {
        GraphicsState savedState = canvas.saveState();
        TextSize dims = TextSize.empty();
        if (rotation == 3)
        {
            Size2 lines = measureText(canvas, shape.isEditable(), text, font,
                    new TextSize(bounds.getWidth(), bounds.getHeight()));
            dims.setWidth(lines.getWidth());
            dims.setHeight(lines.getHeight());
        }
        else if (shape.getDataList().size() > 0 || align == 3 || align == 6)
        {
            dims = measureTextBlock(canvas, shape, bounds);
        }
        else if (!StringUtils.isNullOrEmpty(text) && !text.equals("\n"))
        {
            // Rotation 0 maps to -90, 1 to 90, and 2 or any other value to 0. The shape's line
            // width, truncated to int, is then subtracted; rotation 1 with line width 30.7 gives
            // 90-30=60.
            int rotateAngle = 0;
            switch (rotation)
            {
                case 0:
                    rotateAngle = -90;
                    break;
                case 1:
                    rotateAngle = 90;
                    break;
                case 2:
                    rotateAngle = 0;
                    break;
            }

            rotateAngle = rotateAngle - ((int)shape.getLineWidth());
            Size2 lines = measureRotatedText(canvas, shape, new TextSize(bounds.getWidth(), bounds.getHeight()), text,
                    rotateAngle, font, brush, align, vertAnchor);
            dims.setWidth(lines.getWidth());
            dims.setHeight(lines.getHeight());
        }

        canvas.restoreState(savedState);
        return dims;
    }

    /**
     * Returns early only when both overflow settings are 0 and the width is at most 1 or the
     * height is at most 0. Width and height are tested against different limits.
     */
    static void drawText(DrawingCanvas canvas, ShapeStyle shape, RectangleF2 bounds, String text, int rotation,
            Font2 font, ArgbColor brush, int align, int vertAnchor, int horzAnchor) throws Exception
    {
        if (shape.element.getHorizontalOverflow() == 0 && shape.element.getVerticalOverflow() == 0
                && (bounds.getWidth() <= 1.0f || bounds.getHeight() <= 0.0f))
        {
            return;
        }

        GraphicsState savedState = canvas.saveState();
        // Rendering option 4 is switched on only between saveState and restoreState, so the
        // caller's canvas settings come back afterwards.
        canvas.setRenderingOption(4, true);
        if (rotation == 3)
        {
            drawMultilineText(canvas, shape, bounds, align, vertAnchor, horzAnchor);
        }
        else if (shape.getDataList().size() > 0 || align == 3 || align == 6)
        {
            drawTextBlock(canvas, shape, bounds);
        }
        else if (!StringUtils.isNullOrEmpty(text) && !text.equals("\n"))
        {
            // In this branch the text is normalized before drawing, and the angle is derived
            // exactly as in layoutText.
            String displayText = StringUtils.normalize(text);
            int rotateAngle = 0;
            switch (rotation)
            {
                case 0:
                    rotateAngle = -90;
                    break;
                case 1:
                    rotateAngle = 90;
                    break;
                case 2:
                    rotateAngle = 0;
                    break;
            }

            rotateAngle = rotateAngle - (int)shape.getLineWidth();
            drawRotatedText(canvas, shape, bounds, displayText, rotateAngle, font, brush, align, vertAnchor);
        }

        canvas.restoreState(savedState);
    }

    /**
     * Builds TextOptions from styles A to D: style A gives the horizontal alignment, justify when
     * 3 and distribute when 6, and style B gives the vertical alignment. The text is then laid out
     * and drawn with GroupWrapper.
     */
    private static void drawTextBlock(DrawingCanvas canvas, ShapeStyle shape, RectangleF2 bounds) throws Exception
    {
        TextOptions textOptions = new TextOptions();
        textOptions.setStyleC(shape.getStyleC());
        textOptions.setHorizontalAlignment(toAlignment(shape.getStyleA()));
        textOptions.setStyleD(shape.getStyleD());
        textOptions.setVerticalAlignment(toAlignment(shape.getStyleB()));
        textOptions.setJustify(shape.getStyleA() == 3);
        textOptions.setDistribute(shape.getStyleA() == 6);

        boolean tempTextAdded = false;
        // With no data runs but justify or distribute requested, one temporary TextFormat is built
        // from the shape's own text and styles. It is put into the shared data list for layout,
        // and the list is cleared again after drawing so it returns to empty.
        if (shape.getDataList().size() == 0
                && (shape.getStyleA() == 3 || shape.getStyleA() == 6))
        {
            TextFormat tempData = new TextFormat(shape.getTextName(), shape.getFontMetrics(),
                    shape.getStyleSet(), shape.getTextRuns(), 2, shape.getStyleA());
            tempData.richText = shape.subElement;
            shape.getDataList().clear();
            ListUtils.add(shape.getDataList(), tempData);
            tempTextAdded = true;
        }

        int rotateAngle = 0;
        // Style D 0 gives -90, 1 gives 90, and others 0. The bounds are rotated by the negated
        // angle before layout. For style D 0 and line width 0, the bounds rotate by 90 and draw
        // receives 90.
        switch (shape.getStyleD())
        {
            case 0:
                rotateAngle = -90;
                break;
            case 1:
                rotateAngle = 90;
                break;
        }

        RectangleF2 rotatedBounds = TextRenderer.rotateBounds(bounds, -rotateAngle);
        GroupWrapper layoutInfo = new GroupWrapper(canvas, shape.isEditable(), rotatedBounds, textOptions,
                shape.getDataList(), shape.getFontMetrics(), shape.isRightToLeft(), shape.extraFlag,
                shape.getSubType());
        layoutInfo.setHorizontalOverflow(shape.element.getHorizontalOverflow());
        layoutInfo.setVerticalOverflow(shape.element.getVerticalOverflow());
        layoutInfo.setFlag(shape.flag);
        layoutInfo.setKindFlag(shape.element.getTextSettings().getKind() == 1802);
        layoutInfo.setFitMode(shape.element.getTextSettings().getFitMode());
        // When scaling is needed, the scale factor differs from 1 and shape.flag is set, the
        // layout is rebuilt. Each run's font size is then divided by the factor, keeping family,
        // style and unit; factor 0.5 turns size 10 into 20. Otherwise the first layout is drawn as
        // built.
        if (layoutInfo.needsScaling())
        {
            float scaleFactor = AttributeBase.computeScale(shape.element.getFontScale(), shape
                    .isLocked());
            Object scaleState = null;
            if (scaleFactor != 1.0f && shape.flag)
            {
                layoutInfo = new GroupWrapper(canvas, shape.isEditable(), rotatedBounds, textOptions, shape
                        .getDataList(), shape.getFontMetrics(), shape.isRightToLeft(), shape.extraFlag, shape.getSubType());
                layoutInfo.setHorizontalOverflow(shape.element.getHorizontalOverflow());
                layoutInfo.setVerticalOverflow(shape.element.getVerticalOverflow());
                layoutInfo.setFlag(shape.flag);
                layoutInfo.setKindFlag(shape.element.getTextSettings().getKind() == 1802);
                layoutInfo.setFitMode(shape.element.getTextSettings().getFitMode());
                // Undo the font scaling on every run of the rebuilt layout
                for (int j = 0; j < layoutInfo.getRuns().size(); j++)
                {
                    TextFormat fd = (TextFormat)layoutInfo.getRuns().get(j);
                    float newSize = fd.getFont().getSize() / scaleFactor;
                    fd.setFont(new Font2(fd.getFont().getFamily(), newSize, fd.getFont()
                            .getStyle(), fd.getFont().getUnit()));
                }

            }
        }

        // The angle passed is -(rotateAngle - truncated line width); style D 1 with line width
        // 15.9 gives -(90-15) = -75.
        layoutInfo.draw(-(rotateAngle - ((int)shape.getLineWidth())), shape.element.getRenderSettings());
        if (tempTextAdded)
        {
            // Clears the whole list, which at this point holds only the temporary entry added
            // above.
            shape.getDataList().clear();
        }
    }

    /**
     * Repeats drawTextBlock's option setup, temporary entry and angle handling, but sets neither
     * the kind flag nor the fit mode and does no font rescaling. It returns the size of the
     * rectangle that GroupWrapper.measure reports.
     */
    private static TextSize measureTextBlock(DrawingCanvas canvas, ShapeStyle shape, RectangleF2 bounds)
            throws Exception
    {
        TextOptions textOptions = new TextOptions();
        textOptions.setStyleC(shape.getStyleC());
        textOptions.setHorizontalAlignment(toAlignment(shape.getStyleA()));
        textOptions.setStyleD(shape.getStyleD());
        textOptions.setVerticalAlignment(toAlignment(shape.getStyleB()));
        textOptions.setJustify(shape.getStyleA() == 3);
        textOptions.setDistribute(shape.getStyleA() == 6);

        boolean tempTextAdded = false;
        if (shape.getDataList().size() == 0
                && (shape.getStyleA() == 3 || shape.getStyleA() == 6))
        {
            TextFormat tempData = new TextFormat(shape.getTextName(), shape.getFontMetrics(),
                    shape.getStyleSet(), shape.getTextRuns(), 2, shape.getStyleA());
            tempData.richText = shape.subElement;
            shape.getDataList().clear();
            ListUtils.add(shape.getDataList(), tempData);
            tempTextAdded = true;
        }

        int rotateAngle = 0;
        switch (shape.getStyleD())
        {
            case 0:
                rotateAngle = -90;
                break;
            case 1:
                rotateAngle = 90;
                break;
        }

        RectangleF2 rotatedBounds = TextRenderer.rotateBounds(bounds, -rotateAngle);
        GroupWrapper layoutInfo = new GroupWrapper(canvas, shape.isEditable(), rotatedBounds, textOptions,
                shape.getDataList(), shape.getFontMetrics(), shape.isRightToLeft(), shape.extraFlag,
                shape.getSubType());
        layoutInfo.setHorizontalOverflow(shape.element.getHorizontalOverflow());
        layoutInfo.setVerticalOverflow(shape.element.getVerticalOverflow());
        layoutInfo.setFlag(shape.flag);
        // Uses the same angle expression as drawTextBlock's draw call, so measured and drawn
        // layouts see the same rotation.
        bounds = layoutInfo.measure(-(rotateAngle - ((int)shape.getLineWidth())));
        if (tempTextAdded)
        {
            shape.getDataList().clear();
        }

        return bounds.getSize();
    }

    /**
     * Lays text out glyph by glyph into a list, with a float[4] shared with every callee. Index 0
     * starts at the top and index 1 at the start x. After layout, indexes 2 and 3 are compared
     * with the box width and height to compute the final offsets.
     */
    public static void drawMultilineText(DrawingCanvas canvas, ShapeStyle shape, RectangleF2 bounds,
            int align, int vertAnchor, int horzAnchor) throws Exception
    {
        boolean editable = shape.isEditable();
        Font2 font = shape.getFontMetrics();

        // Line height comes from measuring "H" in the shape font, floored to whole units; a height
        // of 9.7 becomes 9.
        TextSize lineHeightSize = canvas.measureString("H", font);
        lineHeightSize.setWidth(floorToInt(lineHeightSize.getWidth()));
        lineHeightSize.setHeight(floorToInt(lineHeightSize.getHeight()));

        String text = StringUtils.normalize(shape.getTextName());

        float x = bounds.getX();
        float y = bounds.getY();
        float w = bounds.getWidth();
        float h = bounds.getHeight();
        float startX = x;
        // Anchor 2 starts the layout at the right edge, x + w, instead of the left edge.
        if (horzAnchor == 2)
        {
            startX = x + w;
        }

        float verticalStart = y;
        float[] horizontalBounds = new float[]
        {
            verticalStart, startX, 0.0f, 0.0f
        };

        ArrayList glyphs = new ArrayList();
        Shape3 currentShape;
        ShapeCollection4 shapeCollection = shape.element.getTextBody().getParagraphs();
        RegexMatches matches = new RegexSplitter("(\\n){1,}").match(text);

        // The default paragraph is used when no newline exists. Paragraph 0 is prepared up front
        // even in that case.
        currentShape = shape.element.getTextBody().getDefaultParagraph();
        Shape3 shape3 = shapeCollection.getShape(0);
        shape3.prepare();
        // No newline run: the whole text is one segment, laid out with the default paragraph.
        if (matches.getCount() <= 0)
        {
            layoutSegment(canvas, text, 0, text.length(), editable, h, lineHeightSize, horzAnchor, y, glyphs, shape
                    .element.getTextBody(), currentShape, horizontalBounds, shape.element.isWrapEnabled());
        }
        else
        {
            String tempText = "";

            for (int i = 0; i < matches.getCount(); i++)
            {
                // If there are more newline runs than paragraphs, later segments keep the last
                // paragraph that was prepared.
                if (i < shapeCollection.getCount())
                {
                    currentShape = shapeCollection.getShape(i);
                    currentShape.prepare();
                }

                if (i == 0)
                {
                    // A newline run at index 0 has nothing before it, so no empty segment is laid
                    // out.
                    if (matches.getMatch(i).getIndex() != 0)
                    {
                        layoutSegment(canvas, text, 0, matches.getMatch(i).getIndex(),
                                editable, h, lineHeightSize, horzAnchor, y, glyphs, shape.element.getTextBody(),
                                currentShape, horizontalBounds, shape.element.isWrapEnabled());
                    }
                }
                else
                {
                    // Lays out the text between the previous run's end and this run's start. For
                    // "ab\n\ncd\ne" the runs are at 2 (length 2) and 6 (length 1), so this step
                    // lays out "cd" from 4 with length 2.
                    layoutSegment(canvas, text, matches.getMatch(i - 1).getIndex()
                            + matches.getMatch(i - 1).getLength(), matches.getMatch(i).getIndex()
                            - (matches.getMatch(i - 1).getIndex() + matches.getMatch(i - 1).getLength()), editable,
                            h, lineHeightSize, horzAnchor, y, glyphs, shape.element.getTextBody(), currentShape,
                            horizontalBounds, shape.element.isWrapEnabled());
                }

                // Each newline run is handed to appendChars after the segment before it, keeping
                // the glyph order equal to the text order.
                appendChars(canvas, matches.getMatch(i), shape.element.getTextBody(), horzAnchor, y, glyphs,
                        horizontalBounds);

            }

            // Tail after the last newline run; in the example above it is "e" from 7 with length
            // 1. Text ending in a newline passes a zero-length segment.
            layoutSegment(canvas, text, matches.getMatch(matches.getCount() - 1).getIndex()
                    + matches.getMatch(matches.getCount() - 1).getLength(),
                    text.length() - (matches.getMatch(matches.getCount() - 1).getIndex() + matches.getMatch(matches.getCount()
                            - 1).getLength()), editable, h, lineHeightSize, horzAnchor, y, glyphs, shape
                    .element.getTextBody(), currentShape, horizontalBounds, shape.element.isWrapEnabled());

        }

        // The anchor type passed is that of the last paragraph selected in the loop, or the
        // default one when there were no newlines.
        alignLines(glyphs, horzAnchor, currentShape.getAnchorType(), h, y, horizontalBounds);
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        // Anchor 2 uses extent minus width, and other anchors width minus extent. vertAnchor 0
        // applies the full difference, 1 half of it, and others nothing. For w=100, extent 60 and
        // vertAnchor 1 on a left anchor, offsetX = 20.
        if (horzAnchor == 2)
        {
            if (vertAnchor == 0)
            {
                offsetX = horizontalBounds[2] - w;
            }
            else if (vertAnchor == 1)
            {
                offsetX = (horizontalBounds[2] - w) / 2.0f;
            }

        }
        else if (vertAnchor == 0)
        {
            offsetX = w - horizontalBounds[2];
        }
        else if (vertAnchor == 1)
        {
            offsetX = (w - horizontalBounds[2]) / 2.0f;
        }

        // Align 8 pushes the text to the bottom, and align 1 with anchor type 257 centres it, but
        // only when the box is taller than the extent; h=100 with extent 40 centres at 30.
        if (align == 8)
        {
            if (h > horizontalBounds[3])
            {
                offsetY = h - horizontalBounds[3];
            }

        }
        else if (align == 1 && currentShape.getAnchorType() == 257)
        {
            if (h > horizontalBounds[3])
            {
                offsetY = (h - horizontalBounds[3]) / 2.0f;
            }

        }
        else if (align == 3)
        {
            // Spread each column's glyphs evenly over the available height
            int emptyLineSkipStart = 0;
            boolean emptyLineSkip = false;
            GlyphInfo2 prevGlyph = null;
            // A glyph whose top is not below the previous one starts a new group. The decrement,
            // then the increment in the skip block, moves emptyLineSkipStart to that glyph. The
            // spacing block runs when i reaches the last glyph, over the glyphs from
            // emptyLineSkipStart.
            for (int i = 0; i < glyphs.size(); i++)
            {
                GlyphInfo2 glyph = (GlyphInfo2)glyphs.get(i);
                if (i > 0 && glyph.top <= prevGlyph.top)
                {
                    emptyLineSkip = true;
                    i--;
                }

                prevGlyph = glyph;
                if (i == glyphs.size() - 1)
                {
                    float effectiveHeight = 0.0f;
                    glyph = ((GlyphInfo2)glyphs.get(i));
                    // The last glyph is placed so that its top plus its height ends at the bottom
                    // of the box, y + h.
                    glyph.top = y + h - glyph.bottom;
                    // Sums the heights of the group's inner glyphs, leaving out the first and the
                    // last.
                    for (int j = emptyLineSkipStart + 1; j < i; j++)
                    {
                        glyph = ((GlyphInfo2)glyphs.get(j));
                        effectiveHeight += glyph.bottom;
                    }

                    // bottom is used as a glyph height here. Example: h=100, five glyphs of height
                    // 10 in one group from 0: effectiveHeight=30 and
                    // spacing=(100-30-10-10)/max(1,4)=12.5, so the tops are 0, 22.5, 45 and
                    // 67.5, and the last glyph sits at 90. The divisor is never below 1.
                    float verticalSpacing = (h - effectiveHeight - ((GlyphInfo2)glyphs.get(i)).bottom - ((GlyphInfo2)glyphs
                            .get(emptyLineSkipStart)).bottom) / Math.max(1, i - emptyLineSkipStart);
                    float testy = y;
                    for (int j = emptyLineSkipStart; j < i; j++)
                    {
                        glyph = ((GlyphInfo2)glyphs.get(j));
                        glyph.top = testy;
                        testy = glyph.top + glyph.bottom + verticalSpacing;
                    }

                }

                if (emptyLineSkip)
                {
                    emptyLineSkip = false;
                    emptyLineSkipStart = i + 1;
                    i++;
                }

            }

        }

        // Offsets shift every glyph as it is drawn; the final flag is true only when the draw
        // settings mode is 1.
        drawGlyphs(canvas, font, null, lineHeightSize, glyphs, offsetX, offsetY, shape
                .element.getDrawSettings().getMode() == 1);
    }

    /**
     * Normalizes the slice groupText[offset, offset+count) and splits it at whitespace runs. Each
     * word and each whitespace run goes separately to wrapAndAppendText with its index in
     * groupText. For "ab  c" at offset 10, the calls get "ab" at 10, "  " at 12 and "c" at 14.
     */
    private static void layoutSegment(DrawingCanvas canvas, String groupText, int offset, int count, boolean editable,
            float height, TextSize defaultTextSize, int direction, float top, ArrayList list, TextBody paragraph,
            Shape3 currentShape, float[] bounds, boolean wrapFlag) throws Exception
    {
        String text = StringUtils.normalize(groupText.substring(offset, offset + count));
        RegexMatches matches = new RegexSplitter("(\\s){1,}").match(text);
        if (matches.getCount() <= 0)
        {
            wrapAndAppendText(canvas, text, offset, paragraph, editable, top, height, defaultTextSize, direction, list,
                    currentShape, bounds, wrapFlag);
        }
        else
        {
            String tempText = "";

            for (int i = 0; i < matches.getCount(); i++)
            {
                if (i == 0)
                {
                    // Leading whitespace has no word before it, so only the run itself is passed.
                    if (matches.getMatch(i).getIndex() != 0)
                    {
                        wrapAndAppendText(canvas, text.substring(0, 0 + matches.getMatch(i).getIndex()), offset,
                                paragraph, editable, top, height, defaultTextSize, direction, list, currentShape,
                                bounds, wrapFlag);
                    }
                }
                else
                {
                    // The word between two runs starts where the previous run ends and stops where
                    // the current run begins.
                    int startIndex = matches.getMatch(i - 1).getIndex() + matches.getMatch(i - 1).getLength();
                    int length = matches.getMatch(i).getIndex()
                            - (matches.getMatch(i - 1).getIndex() + matches.getMatch(i - 1).getLength());
                    wrapAndAppendText(canvas, text.substring(startIndex, startIndex + length), offset + startIndex,
                            paragraph, editable, top, height, defaultTextSize, direction, list, currentShape, bounds,
                            wrapFlag);
                }

                wrapAndAppendText(canvas, matches.getMatch(i).getValue(), offset + matches.getMatch(i).getIndex(),
                        paragraph, editable, top, height, defaultTextSize, direction, list, currentShape, bounds,
                        wrapFlag);

            }

            // Tail after the last whitespace run. Text ending in whitespace passes an empty string
            // here, for example "" at offset+3 for "ab ".
            int startIndex = matches.getMatch(matches.getCount() - 1).getIndex()
                    + matches.getMatch(matches.getCount() - 1).getLength();
            wrapAndAppendText(canvas, text.substring(startIndex, startIndex + (text.length()
                    - (matches.getMatch(matches.getCount() - 1).getIndex()
                    + matches.getMatch(matches.getCount() - 1).getLength()))),
                    offset + startIndex, paragraph, editable, top, height, defaultTextSize, direction, list,
                    currentShape, bounds, wrapFlag);

        }
    }

}
