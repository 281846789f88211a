/*
 * Holds paragraph-level settings (keep flags, margins, spacing, outline level, rotation string, a
 * font and a list of text runs) and writes them onto several kinds of chart text elements. Text
 * enters either through applyContent, which formats the cells of a DataRange2 into one
 * space-joined run, or through setText, and is kept in runs as RenderState items whose key is the
 * text and whose renderer is an optional per-run font. Each apply method settles the shared font
 * field, lets applyLayoutContext size and name it from the chart, applies rotation through
 * applyIndent, and sets margins only where they differ from defaults. It then writes either a
 * single text value or a list of TextRun2 children whose offsets add up run by run. The font field
 * is mutated in place by these calls, and applyLayoutContext needs it non-null whenever the chart
 * frame has no font.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.charts.shapes.system.lang.Casts;
import com.belvovio.viewer.internal.cells.charts.shapes.system.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.cells.charts.shapes.system.lang.StringUtils;
import com.belvovio.viewer.internal.cells.charts.shapes.system.lang.collections.ListUtils;

import java.util.ArrayList;

class ParagraphStyle 
{
	boolean hidden = false;
	boolean leftDefault = true;
	boolean rightDefault = true;
	boolean wrapEnabled = true;
	boolean fixedFlag = false;
	boolean clearText = false;
    private boolean keepTogether = false;
	private boolean keepWithNext = false;
	/**
	 * Default value; it is pushed to targets only when leftDefault is false, and no setter in this
	 * class clears leftDefault.
	 */
	private int leftMargin = 512;
	/**
	 * Default value; setRightMargin stores a new value and clears rightDefault, which is what
	 * makes the apply methods pass it on.
	 */
	private int rightMargin = 257;
    /**
     * Paragraph font shared by every apply method and changed in place by applyLayoutContext,
     * setSize, setBold and copyFrom. When null, applyStyle adopts the parent font by reference and
     * the other methods create a new FontSettings.
     */
    FontSettings font = null;
	boolean hasFont = false;
	/**
	 * Raw list of RenderState; null means no text was given. setText replaces it with a
	 * one-element list; runs whose key is null are skipped when text is joined and do not advance
	 * character offsets.
	 */
	ArrayList runs = null;
	int outlineLevel = 1;
	String label = null;
	/**
	 * Set by applyContent even when the range yields no values; when non-null, every apply method
	 * except applyToPage and applyTextValue copies it to the target's source and clears the
	 * target's textless state.
	 */
	DataRange2 sourceNode = null;
	/**
	 * Rotation in 60000ths of a degree as a string; the exact string "-60000000" is treated as a
	 * reset marker rather than an angle.
	 */
	String indentValue;
    /**
     * These four flags let applyToTarget tell an explicit zero apart from an unset value; each is
     * set by the matching setter and no method here clears it.
     */
    boolean hasSpaceBefore = false;
    boolean hasSpaceAfter = false;
    boolean hasFirstLineIndent = false;
    boolean hasLineSpacing = false;
    /**
     * These four values are copied onto targets' bold, fontFace, alternateText and underline
     * fields as they stand.
     */
    boolean locked = false;
    String language = null;
	String script = null;
	boolean rtl = false;

    boolean getKeepTogether()
    {
        return keepTogether;
    }

    void setKeepTogether(boolean value)
    {
        keepTogether = value;
    }

    boolean getKeepWithNext()
    {
        return keepWithNext;
    }

    void setKeepWithNext(boolean value)
    {
        keepWithNext = value;
    }

    public int getLeftMargin()
    {
        return leftMargin;
    }
    
    public int getRightMargin()
    {
    	return rightMargin;
	}

    public void setRightMargin(int value) {
		rightMargin = value;
		rightDefault = false;
	}
	
    private int sequence;
    private int listId;

    int getSequence()
    {
        return sequence;
    }

    void setSequence(int value)
    {
        sequence = value;
    }

    int getListId()
    {
        return listId;
    }

    void setListId(int value)
    {
        listId = value;
    }

    private int spaceBefore;

    int getSpaceBefore()
    {
        return spaceBefore;
    }

    /**
     * Any call, even with zero, marks the value as present, so applyToTarget will overwrite the
     * legend's spacing with it.
     */
    void setSpaceBefore(int value)
    {
        spaceBefore = value;
        if (hasSpaceBefore == false)
        {
            hasSpaceBefore = true;
        }
    }

    private int spaceAfter;

    int getSpaceAfter()
    {
        return spaceAfter;
    }

    /**
     * Same rule as setSpaceBefore: any call marks the value as given.
     */
    void setSpaceAfter(int value)
    {
        spaceAfter = value;
        if (hasSpaceAfter == false)
        {
            hasSpaceAfter = true;
        }
    }

    private int firstLineIndent;

    int getFirstLineIndent()
    {
        return firstLineIndent;
    }

    /**
     * Any call marks the indent as given, so applyToTarget copies it.
     */
    void setFirstLineIndent(int value)
    {
        firstLineIndent = value;
        if (hasFirstLineIndent == false)
        {
            hasFirstLineIndent = true;
        }
    }

    private int lineSpacing;

    int getLineSpacing()
    {
        return lineSpacing;
    }

    /**
     * Any call marks line spacing as given, so applyToTarget copies it.
     */
    void setLineSpacing(int value)
    {
        lineSpacing = value;
        if (hasLineSpacing == false)
        {
            hasLineSpacing = true;
        }
    }

    /**
     * Records the node and, when it has a range, turns its cells into one text run. The chart
     * supplies the formatting settings used for every value.
     */
    void applyContent(DataRange2 node, Chart chart)
    {
        // Stored before the range check, so a node without a range still links the target to its
        // source.
        sourceNode = node;
        if (node.getRange() != null)
        {
            ArrayList values = new ArrayList();
            // Fills values with one CellValue2 per classified cell of the range.
            CellValueHelper.classifyValues(node.getRange(), node.getText(), values, false);
            // With no values the existing runs stay untouched rather than being cleared.
            if (values.size() != 0)
            {
                String text = "";
                // Joins with single spaces and no trailing space, e.g. three values formatted as
                // "1", "2" and "3" give "1 2 3".
                for (int i = 0; i < values.size(); i++)
                {
                    CellValue2 value = (CellValue2) values.get(i);
                    text += formatValue(value, chart.getContext().getArgument());
                    if (i != values.size() - 1)
                    {
                        text += " ";
                    }
                }
                setText(text);
            }
        }
    }

    /**
     * Turns one cell value into display text through the settings' formatter. Null values and
     * values whose formatValue() is empty fall back to formatValue() itself.
     */
    private String formatValue(CellValue2 value, Argument argument)
    {
        switch (value.dataType)
        {
            // Data type 1 is passed to the formatter as a CalendarDate built from its double
            // value; every other type passes the raw value.
            case 1:
                if (value.value != null && !"".equals(value.formatValue()))
                {
                    double d = 0;
                    try
                    {
                        // A value that is not a Double makes the cast throw, and the text from
                        // formatValue() is returned instead.
                        d = (Double) value.value;
                    }
                    catch (Exception ee)
                    {
                        return value.formatValue();
                    }
                    String formatString = null;
                    String formatCode = value.text;
                    // The cell's own format code wins; the formatter's code for valueType is
                    // looked up only when the cell has none and valueType is non-zero.
                    if ((formatCode == null || "".equals(formatCode)) && value.valueType != 0)
                    {
                        formatCode = argument.getSettings().getFormatter().getFormatCode(value.valueType);
                    }

                    // Converts the double using the date system from the argument's settings.
                    CalendarDate dateFormat = CellNames.fromOADate(d, argument.getSettings().getDateSystem());
                    // An empty code from either source is passed on as null.
                    if (formatCode != null && "".equals(formatCode))
                    {
                        formatCode = null;
                    }

                    return argument.getSettings().getFormatter().format(formatCode, dateFormat, false).toText();
                }
                else
                {
                    return value.formatValue();
                }
            default:
                if (value.value != null && !"".equals(value.formatValue()))
                {
                    String formatCode = null;
                    formatCode = value.text;
                    if ((formatCode == null || "".equals(formatCode)) && value.valueType != 0)
                    {
                        formatCode = argument.getSettings().getFormatter().getFormatCode(value.valueType);
                    }

                    if (formatCode != null && "".equals(formatCode))
                    {
                        formatCode = null;
                    }

                    return argument.getSettings().getFormatter().format(formatCode, value.value, false).toText();
                }
                else
                {
                    return value.formatValue();
                }
        }
    }

    /**
     * A null text leaves existing runs in place; any other text, including an empty one, replaces
     * all runs with a single run whose key is the text. The new run's renderer is not set here.
     */
    void setText(String text)
    {
        if (text == null)
        {
            return;
        }

        RenderState run = new RenderState();
        run.key = text;
        runs = new ArrayList();
        ListUtils.add(runs, run);
    }

    /**
     * Adjusts the paragraph font from the chart. A null chart changes nothing; otherwise font must
     * be non-null whenever the chart frame has no font.
     */
    void applyLayoutContext(Chart chart, boolean lowered)
    {
        if (chart == null)
        {
            return;
        }

        FontSettings f = chart.frame.font;
        // Without a frame font only defaults are filled in: the size is set unless flag 8 is
        // already set in the font's flag set, and the name unless flag 32 is set.
        if (f == null)
        {
            if (font.flagSet.hasFlag(8) == false)
            {
                // Lowered text defaults to 18, other text to 10.
                if (lowered)
                {
                    font.setSize(18.0);
                }
                else
                {
                    font.setSize(10.0);
                }
            }

            if (font.flagSet.hasFlag(32) == false)
            {
                font.setName(chart.getRootFormat().getParagraphFormat().fontName);
            }

            return;
        }

        // With a frame font the whole font is copied from it, passing rate 1.2 when lowered and 1
        // otherwise.
        double rate = 1;
        if (lowered)
        {
            rate = 1.2;
        }

        font.copyFrom(f, rate);
    }

    /**
     * Reads indentValue as an angle and sets it on the tick labels. Dividing by -60000 negates it
     * and truncates toward zero, e.g. "5400000" gives -90 and "-27000000" gives 450.
     */
    private void applyIndent(TickLabels block)
    {
        if (indentValue == null)
        {
            return;
        }

        if (!"-60000000".equals(indentValue))
        {
            // the value is given in 60000ths of a degree
            int value = NumberParser.parseInt(indentValue) / -60000;
            // Angles of 1440 or more in size are ignored; the rest are reduced with %, which keeps
            // the sign, so 450 becomes 90 and -90 stays -90.
            if (Math.abs(value) < 1440)
            {
                block.setAngle(value % 360);
            }
        }
        else
        {
            // The reset marker sets indentReset instead of an angle.
            block.indentReset = true;
        }
    }

    /**
     * Same conversion as the TickLabels overload, but the angle goes to assignRotation and the
     * reset marker sets modified.
     */
    private void applyIndent(TextElement3 frame)
    {
        if (indentValue == null)
        {
            return;
        }

        if (!"-60000000".equals(indentValue))
        {
            // the value is given in 60000ths of a degree
            int value = NumberParser.parseInt(indentValue) / -60000;
            if (Math.abs(value) < 1440)
            {
                frame.assignRotation(value % 360);
            }
        }
        else
        {
            frame.modified = true;
        }
    }

    /**
     * Writes this paragraph onto a text box. The parent font is used only when this paragraph has
     * none, and is shared by reference, so later writes through font reach the parent's object.
     */
    void applyStyle(FontSettings parentFont, TextElement5 frame, RenderContext2 context, boolean lowered)
    {
        if (font == null)
        {
            font = parentFont;
        }
        else if (font != null)
        {
            applyLayoutContext(frame.getChartRoot(), lowered);
        }

        applyIndent(frame);
        if (leftDefault == false)
        {
            frame.setVerticalAlign(getLeftMargin());
        }

        if (rightDefault == false)
        {
            frame.setHorizontalAlign(getRightMargin());
        }

        if (runs != null && runs.size() > 0)
        {
            // A single run is written straight into the frame's paragraph format instead of
            // creating child runs.
            if (runs.size() == 1)
            {
                RenderState run = (RenderState) runs.get(0);
                FontSettings f = run.renderer;
                if (f == null)
                {
                    f = font;
                }
                else
                {
                    // A run's own renderer is first filled from the paragraph font by copyFrom
                    // before it formats the frame.
                    f.copyFrom(font, 1.0);
                }

                FontInfo3 info = frame.getParagraphFormat();
                if (f != null)
                {
                    f.applyFormat(info);
                }

                frame.setTextValue(run.key);
            }
            else
            {
                // Children are rebuilt from scratch, so runs from an earlier call do not remain.
                frame.setChildren(new ArrayList());
                StringBuilder sb = new StringBuilder();
                int index = 0;
                // Each child covers [index, index + length) of the joined text, e.g. keys "Ab" and
                // "cde" give children at (0,2) and (2,3) and text "Abcde".
                for (int i = 0; i < runs.size(); i++)
                {
                    RenderState run = (RenderState) runs.get(i);
                    if (run.key != null)
                    {
                        int length = run.key.length();
                        TextRun2 text = new TextRun2(index, length, context, frame);
                        FontSettings f = run.renderer;
                        if (f == null)
                        {
                            f = font;
                        }
                        else
                        {
                            run.renderer.copyFrom(font, 1.0);
                        }

                        FontInfo3 info = null;
                        // A run whose font names a family or style gets a FontStyle tied to the
                        // chart root; other runs get a plain FontInfo3.
                        if (run.renderer != null && (StringUtils.isNullOrEmpty(run.renderer.getFamily()) == false || StringUtils.isNullOrEmpty(run.renderer.getStyleName()) == false))
                        {
                            info = new FontStyle(context, frame.getChartRoot());
                        }
                        else
                        {
                            info = new FontInfo3(context, null, true);
                        }

                        // Chart-level styling is applied to info before setFormat, so whatever
                        // setFormat writes lands after it.
                        TextElement5.applyStyle(frame.getChartRoot(), info, lowered);
                        if (f != null)
                        {
                            f.setFormat(info);
                        }

                        text.applyFormat(info);
                        index = index + length;
                        sb.append(run.key);
                        ListUtils.add(frame.getChildren(), text);
                    }
                }

                frame.setTextValue(StringBuilderUtils.buildString(sb));
            }
        }

        if (sourceNode != null)
        {
            frame.source = sourceNode;
            frame.setTextless(false);
        }

        // keepTogether and keepWithNext are passed to setLocked and setHidden as they stand.
        frame.setLocked(getKeepTogether());
        frame.setHidden(getKeepWithNext());
        frame.setOrder(outlineLevel);
        frame.bold = locked;
        frame.fontFace = language;
        frame.alternateText = script;
        frame.underline = rtl;
    }

    /**
     * Publishes the joined run text under the source node's caption. Null-key runs are skipped;
     * text stays null when runs is null or empty, and nothing is published without a caption.
     */
    void applyTextValue(Chart2 chart, KeyProvider mapper)
    {
        String text = null;
        if (runs != null && runs.size() > 0)
        {
            StringBuilder sb = new StringBuilder();
            int index = 0;
            for (int i = 0; i < runs.size(); i++)
            {
                RenderState run = (RenderState) runs.get(i);
                if (run.key != null)
                {
                    sb.append(run.key);
                }
            }
            text = StringBuilderUtils.buildString(sb);
        }

        if (sourceNode != null && sourceNode.caption != null)
        {
            chart.setLabel(sourceNode.caption, text);
        }
    }

    /**
     * Writes this paragraph onto a general text element, creating a default font if none is set.
     * flag records whether a font existed before this call.
     */
    void applyToElement(TextElement3 frame, RenderContext2 context, boolean lowered)
    {
        boolean flag = true;
        if (font == null)
        {
            flag = false;
            font = new FontSettings();
        }

        applyLayoutContext(frame.getChartRoot(), lowered);
        ChartSeries marker = Casts.as(frame, ChartSeries.class);
        // The Calibri fallback applies only to chart series whose pre-existing font has no family
        // and no tab stops; a font created just above keeps flag false and is skipped.
        if (marker != null && flag && font.getFontFamily() == null && (font.tabStops == null || font.tabStops.getCount() == 0))
        {
            font.setName("Calibri");
        }

        TextElement5 textBox = Casts.as(frame, TextElement5.class);
        // Lowered text is forced to size 18 unless flag 8 is set, even after applyLayoutContext
        // copied a frame font.
        if (lowered && font.flagSet.hasFlag(8) == false)
        {
            font.setSize(18.0);
        }

        // Text boxes default to bold unless flag 2 is already set in the font's flag set.
        if (font.flagSet.hasFlag(2) == false && textBox != null)
        {
            font.setBold(true);
        }

        // A frame that already has a paragraph format is written into directly; otherwise a style
        // index is registered in the context, through addTaskPane for chart series.
        if (frame.peekParagraphFormat() != null)
        {
            font.setFormat(frame.getParagraphFormat());
        }
        else if (marker != null)
        {
            frame.setStyleIndex(Frame2.addTaskPane(font, context));
        }
        else
        {
            frame.setStyleIndex(NumberParser.createStyleIndex(font, context));
        }

        frame.bold = locked;
        frame.fontFace = language;
        frame.alternateText = script;
        frame.underline = rtl;
        applyIndent(frame);
        if (leftDefault == false)
        {
            frame.setVerticalAlign(getLeftMargin());
        }

        if (rightDefault == false)
        {
            frame.setHorizontalAlign(getRightMargin());
        }

        if (runs != null && runs.size() > 0)
        {
            if (runs.size() == 1)
            {
                RenderState run = (RenderState) runs.get(0);
                FontSettings f = run.renderer;
                if (f == null)
                {
                    f = font;
                }

                if (f != null)
                {
                    // The paragraph format is reset before the run font is written into it.
                    frame.getParagraphFormat().reset();
                    f.setFormat(frame.getParagraphFormat());
                }

                frame.setTextValue(run.key);
            }
            else
            {
                frame.setChildren(new ArrayList());
                StringBuilder sb = new StringBuilder();
                int index = 0;
                for (int i = 0; i < runs.size(); i++)
                {
                    RenderState run = (RenderState) runs.get(i);
                    if (run.key != null)
                    {
                        int length = run.key.length();
                        TextRun2 text = new TextRun2(index, length, context, frame);
                        // Runs with their own renderer get it filled from the paragraph font and
                        // formatted into a new FontInfo3; runs without one get the paragraph font
                        // written into the child's own format.
                        if (run.renderer != null)
                        {
                            run.renderer.copyFrom(font, 1.0);
                            FontInfo3 info = new FontInfo3(context, null, true);
                            run.renderer.setFormat(info);
                            text.applyFormat(info);
                        }
                        else
                        {
                            font.setFormat(text.getParagraphFormat());
                        }

                        index = index + length;
                        sb.append(run.key);
                        ListUtils.add(frame.getChildren(), text);
                    }
                }
                frame.setTextValue(StringBuilderUtils.buildString(sb));
            }
        }

        if (sourceNode != null)
        {
            frame.source = sourceNode;
            frame.setTextless(false);
        }

        frame.setLocked(getKeepTogether());
        frame.setHidden(getKeepWithNext());
        frame.setOrder(outlineLevel);
    }

    /**
     * Writes this paragraph onto a legend layout. Spacing values go through only when their has
     * flags are set, but the flags themselves are always copied, so unset ones are cleared on the
     * legend.
     */
    void applyToTarget(LegendLayout legend, RenderContext2 context)
    {
        legend.hasSpaceBefore = hasSpaceBefore;
        legend.hasFirstLineIndent = hasFirstLineIndent;
        legend.hasSpaceAfter = hasSpaceAfter;
        legend.hasLineSpacing = hasLineSpacing;
        if (hasSpaceBefore)
        {
            legend.spaceBefore = getSpaceBefore();
        }

        if (hasFirstLineIndent)
        {
            legend.firstLineIndent = getFirstLineIndent();
        }

        if (hasSpaceAfter)
        {
            legend.spaceAfter = getSpaceAfter();
        }

        if (hasLineSpacing)
        {
            legend.lineSpacing = getLineSpacing();
        }

        if (clearText)
        {
            legend.setClearText(false);
        }

        if (sourceNode != null)
        {
            legend.source = sourceNode;
            legend.setTextless(false);
        }

        // With no paragraph font and a DrawingContext target, only the runs' own fonts are used
        // and the method returns early, so wrap, keep flags and outline level are not copied.
        if (font == null)
        {
            if (legend.getTarget() != null && legend.getTarget() instanceof DrawingContext)
            {
                if (runs != null)
                {
                    if (runs.size() == 1)
                    {
                        RenderState run = (RenderState) runs.get(0);
                        legend.value = run.value;
                        if (run.key != null)
                        {
                            legend.applyText(run.key);
                            legend.setTextless(false);
                            FontSettings f = run.renderer;
                            // In this path rotation is applied only to a single run with non-null
                            // text.
                            applyIndent(legend);
                            if (f != null)
                            {
                                if (legend.peekParagraphFormat() != null)
                                {
                                    f.setFormat(legend.getParagraphFormat());
                                }
                                else
                                {
                                    legend.setStyleIndex(NumberParser.createStyleIndex(f, context));
                                }
                            }
                        }
                    }
                    else
                    {
                        legend.setChildren(new ArrayList());
                        StringBuilder sb = new StringBuilder();
                        int index = 0;
                        for (int i = 0; i < runs.size(); i++)
                        {
                            RenderState run = (RenderState) runs.get(i);
                            if (run.key != null)
                            {
                                int length = run.key.length();
                                TextRun2 text = new TextRun2(index, length, context, legend);
                                // Runs without a renderer get no format in this path.
                                if (run.renderer != null)
                                {
                                    FontInfo3 info = new FontInfo3(context, null, true);
                                    // The legend's indent is given to a run only when its font
                                    // lacks flag 8.
                                    if (run.renderer.flagSet.hasFlag(8) == false)
                                    {
                                        info.setIndent(legend.getIndent());
                                    }

                                    run.renderer.setFormat(info);
                                    text.applyFormat(info);
                                }

                                index = index + length;
                                sb.append(run.key);
                                ListUtils.add(legend.getChildren(), text);
                            }
                        }

                        // Textless is cleared only when the joined text is non-empty.
                        if (sb.length() > 0)
                        {
                            legend.setTextless(false);
                        }

                        legend.applyText(StringBuilderUtils.buildString(sb));
                    }

                    return;
                }
                else if (clearText)
                {
                    legend.setText("");
                    return;
                }

                return;
            }

            // For any other target a missing font is replaced by a default one so the general path
            // below can run.
            font = new FontSettings();
        }

        applyLayoutContext(legend.getChartRoot(), false);
        applyIndent(legend);
        if (leftDefault == false)
        {
            legend.setVerticalAlign(getLeftMargin());
        }

        if (rightDefault == false)
        {
            legend.setHorizontalAlign(getRightMargin());
        }

        // wrapEnabled is copied as it stands, while fixedFlag goes to setWrapped at the end.
        legend.wrapEnabled = wrapEnabled;
        if (runs == null)
        {
            if (legend.peekParagraphFormat() != null)
            {
                font.setFormat(legend.getParagraphFormat());
            }
            else
            {
                legend.setStyleIndex(NumberParser.createStyleIndex(font, context));
            }

            // With no runs, every existing child also gets the paragraph font written into its
            // format.
            if (legend.getChildren() != null && legend.getChildren().size() > 0)
            {
                {
                    {
                        ArrayList<TextRun2> tempVar = legend.getChildren();
                        ArrayList<TextRun2> _legend_getChildren = (tempVar != null) ? tempVar : new ArrayList<TextRun2>();
                        for (TextRun2 head : _legend_getChildren)
                        {
                            head.getParagraphFormat();
                            font.setFormat(head.getParagraphFormat());
                        }
                    }
                }
            }
        }
        else if (runs.size() == 1)
        {
            RenderState run = (RenderState) runs.get(0);
            if (run.key != null)
            {
                // The text is applied unless the target is a Chart2 or a DrawingContext whose
                // source type ChartTypes supports; a null target also gets the text.
                if (legend.getTarget() instanceof Chart2 == false)
                {
                    DrawingContext context2 = Casts.as(legend.getTarget(), DrawingContext.class);
                    if ((context2 != null && ChartTypes.isSupportedType(context2.getSource().getType())) == false)
                    {
                        legend.applyText(run.key);
                        legend.setTextless(false);
                        legend.value = run.value;
                    }
                }

                FontSettings f = run.renderer;
                if (run.renderer == null)
                {
                    f = font;
                }

                if (f != null)
                {
                    // When the run has no renderer, f is the paragraph font itself and copies from
                    // itself.
                    f.copyFrom(font, 1.0);
                    if (legend.peekParagraphFormat() != null)
                    {
                        FontInfo3 pf = legend.getParagraphFormat();
                        // Saves the format flags so a reset only changes what setFormat sees; the
                        // old bits are ORed back after, e.g. old 0b0101 plus 0b0010 from setFormat
                        // gives 0b0111.
                        int flag = pf.flags;
                        if (legend.isResetFormat())
                        {
                            pf.flags = 0;
                        }

                        f.setFormat(pf);
                        pf.flags |= flag;
                    }
                    else
                    {
                        legend.setStyleIndex(NumberParser.createStyleIndex(f, context));
                    }
                }
            }
        }
        else
        {
            // With several runs the paragraph format is written from the font before the children
            // are built.
            if (legend.peekParagraphFormat() != null)
            {
                font.setFormat(legend.getParagraphFormat());
            }
            else
            {
                legend.setStyleIndex(NumberParser.createStyleIndex(font, context));
            }

            legend.setChildren(new ArrayList());
            StringBuilder sb = new StringBuilder();
            int index = 0;
            for (int i = 0; i < runs.size(); i++)
            {
                RenderState run = (RenderState) runs.get(i);
                if (run.key != null)
                {
                    int length = run.key.length();
                    TextRun2 text = new TextRun2(index, length, context, legend);
                    if (run.renderer != null)
                    {
                        run.renderer.copyFrom(font, 1.0);
                        FontInfo3 info = new FontInfo3(context, null, true);
                        if (run.renderer.flagSet.hasFlag(8) == false)
                        {
                            info.setIndent(legend.getIndent());
                        }

                        run.renderer.setFormat(info);
                        text.applyFormat(info);
                    }
                    else
                    {
                        font.setFormat(text.getParagraphFormat());
                    }

                    index = index + length;
                    sb.append(run.key);
                    ListUtils.add(legend.getChildren(), text);
                }
            }

            // Textless is cleared even when every run key was null and the text is empty.
            legend.setTextless(false);
            legend.applyText(StringBuilderUtils.buildString(sb));
        }

        legend.setLocked(getKeepTogether());
        legend.setHidden(getKeepWithNext());
        legend.bold = locked;
        legend.fontFace = language;
        legend.alternateText = script;
        legend.underline = rtl;
        legend.setOrder(outlineLevel);
        legend.setWrapped(fixedFlag);
    }

    /**
     * Writes rotation, style and paragraph flags onto tick labels. The font is adjusted and
     * registered only when present, which keeps applyLayoutContext's need for a font satisfied.
     */
    void applyToPage(TickLabels block, Chart chart, RenderContext2 context)
    {
        applyIndent(block);
        if (font != null)
        {
            applyLayoutContext(chart, false);
            block.setStyleIndex(NumberParser.createStyleIndex(font, context));
        }

        block.setKeepTogether(getKeepTogether());
        block.setKeepWithNext(getKeepWithNext());
        block.setOrder(outlineLevel);
        block.locked = locked;
        block.language = language;
        block.script = script;
        block.rtl = rtl;
    }

    /**
     * Writes this paragraph onto a label node, creating a default font if none is set.
     */
    void applyToBlock(LabelNode block, RenderContext2 context)
    {
        if (sourceNode != null)
        {
            block.source = sourceNode;
            block.setTextless(false);
        }

        if (font == null)
        {
            font = new FontSettings();
        }

        applyLayoutContext(block.getChartRoot(), false);
        applyIndent(block);
        if (leftDefault == false)
        {
            block.setVerticalAlign(getLeftMargin());
        }

        if (rightDefault == false)
        {
            block.setHorizontalAlign(getRightMargin());
        }

        if (runs == null)
        {
            if (block.peekParagraphFormat() != null)
            {
                font.setFormat(block.getParagraphFormat());
            }
            else
            {
                block.setStyleIndex(NumberParser.createStyleIndex(font, context));
            }
        }
        else
        {
            // Expects a non-null runs list to hold at least one element; only the first run is
            // used and any later runs are ignored.
            RenderState run = (RenderState) runs.get(0);
            // A run with null text sets neither text nor format.
            if (run.key != null)
            {
                block.assignText(run.key);
                FontSettings f = run.renderer;
                if (run.renderer == null)
                {
                    f = font;
                }

                if (f != null)
                {
                    if (block.peekParagraphFormat() != null)
                    {
                        f.setFormat(block.getParagraphFormat());
                    }
                    else
                    {
                        block.setStyleIndex(NumberParser.createStyleIndex(f, context));
                    }
                }
            }
        }

        block.setLocked(getKeepTogether());
        block.setHidden(getKeepWithNext());
        block.setOrder(outlineLevel);
    }
}
