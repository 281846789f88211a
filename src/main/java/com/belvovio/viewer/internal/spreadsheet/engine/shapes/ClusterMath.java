/*
 * Static helpers that size, place and format chart axis labels, and do serial-date arithmetic for
 * date category axes. Multi-level category labels are laid out by layoutLabelRows: it measures
 * each row with measureLabels, draws each label through drawTextInRect, and records separator
 * lines in the axis tick-line list, with layoutNestedLabels adding child boundaries. Value-axis
 * end offsets are computed by formatting the first and last tick through formatLabelValue and
 * formatCellValue, then stored on the axis. Date helpers convert between serial numbers and
 * CalendarDate through resolveTickSpacing and toDateNumber. Spans everywhere are leaf-label counts
 * times a per-label width.
 */
package com.belvovio.viewer.internal.spreadsheet.engine.shapes;

import com.belvovio.viewer.internal.codec.regex.RegexSplitter;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.spreadsheet.engine.shapes.platform.system.StringUtils;
import com.belvovio.viewer.internal.spreadsheet.engine.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.spreadsheet.engine.shapes.platform.system.StringBuilderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private and holds only static members, so every helper works on the Axis, Series and
 * DrawingCanvas passed in, and on state reached through them.
 */
final class ClusterMath
{
    private static double shrinkRatio = 0.98;
    private static double epsilon = 1e-10;
    private static float minimumStep = 0.01F;
    private static float spacingFactor = 1.9F;

    /**
     * Returns the single word, across the visited labels, whose measured width in the axis font is
     * largest; labels are visited at axis.getLabelStep() intervals, so a step of 2 checks indices
     * 0, 2, 4 and so on. With no labels the result is "".
     */
    private static String pickWidestWord( Axis axis, ArrayList labels, boolean useSeriesFormat, ArrayList annotations, Series series, AxisFormat textStyle )
    {
        PageView pageView = axis.getPageView();

        // This format and link flag come from the data source's first value and are used only on
        // the display-units branch below, not on the per-annotation branch.
        String df = series.getDataSource().getValueFormatAt( 0 ).getFormat();
        boolean smartDate = series.getDataSource().getValueFormatAt( 0 ).isLinked();


        RegexSplitter regex = new RegexSplitter( "\\s+" );

        String theWord = "";
        float maxWidth = 0;
        String l;
        for ( int i = 0; i < labels.size(); i += axis.getLabelStep() )
        {
            l = "";

            String text;

            if ( useSeriesFormat )
            {
                // Labels past the end of the annotation list are formatted with an empty, unlinked
                // format instead of failing on the index.
                String format = i < annotations.size() ? ( (LabelItem) annotations.get( i ) ).getFormat() : "";
                boolean linked = i < annotations.size() ? ( (LabelItem) annotations.get( i ) ).isLinked() : false;

                if ( series.usesDisplayUnits() && labels.get( i ) instanceof Double )
                {
                    // Scales the stored value back up by the display unit: with exponent 3, a
                    // value of 2.5 becomes 2500 before formatting.
                    double d = UnitConverter.toDouble( labels.get( i ) ) * Math.pow( 10, axis.getDisplayUnit().getExponent() );
                    text = LabelFormatter.format( pageView.getCulture(), d, df, smartDate, pageView.isDate1904() );
                }
                else
                {
                    text = LabelFormatter.format( pageView.getCulture(), labels.get( i ), format, linked, pageView.isDate1904() );
                }
            }
            else
            {
                text = formatCellValue( axis, labels.get( i ) );
            }

            // Splitting on runs of whitespace means a label that would wrap is judged by its
            // longest word; "Total sales" is measured as "Total" and "sales".
            String[] words = regex.split( text );

            float mw = 0;
            String tmpLongEst = "";
            for ( int j = 0; j < words.length; j++ )
            {
                TextSize titleSize = MathUtil.toSizeF( TextLayoutHelper.measureString( pageView.getCanvas(), words[j], textStyle.getFont() ) );

                if ( titleSize.getWidth() > mw )
                {
                    mw = titleSize.getWidth();
                    tmpLongEst = words[j];
                }
            }

            // The strict comparison keeps the earliest label's word when two labels tie on width.
            if ( mw > maxWidth )
            {
                maxWidth = mw;
                theWord = tmpLongEst;
            }
        }
        return theWord;
    }

    /**
     * Estimates how many category slots one label covers from the blank (null or "") runs around
     * non-blank labels, taking the smallest such span. Axis type 0 reads element set A and other
     * types read set B. A false flag gives 1, and a single item gives labelHeight unchanged.
     */
    private static int computeLabelInterval(Axis axis, int labelHeight)
    {
        final PageView pageView = axis.getPageView();
        int count = 0;

        ArrayList items;
        boolean flag;

        if (axis.getAxisType() == 0)
        {
            items = pageView.getElements().getItemsA();
            pageView.getElements().getBucketsA();
            flag = pageView.getElements().flagA;
        }
        else
        {
            items = pageView.getElements().getItemsB();
            pageView.getElements().getBucketsB();
            flag = pageView.getElements().flagB;
        }
        if (!flag)
        {
            return 1;
        }
        int result;
        // A lone item skips the gap analysis, so the caller's labelHeight passes straight through
        // as the result.
        if (items.size() == 1)
        {
            result = labelHeight;
        }
        else
        {
            int step = 1;
            int minInterval = Integer.MAX_VALUE;
            float leadingBlanks = 0.0f;
            float trailingBlanks = 0.0f;
            // Nonzero until the first non-blank label is seen; blanks are counted as leading
            // before that and as trailing after.
            int beforeFirstLabel = 1;
            for (int i = 0; i < items.size(); ++i)
            {
                final LabelItem labelItem = (LabelItem) items.get(i);
                if (labelItem.getValue() == null || labelItem.getValue().equals(""))
                {
                    if (beforeFirstLabel != 0)
                    {
                        ++leadingBlanks;
                    }
                    else
                    {
                        ++trailingBlanks;
                    }
                }
                else if (beforeFirstLabel != 0)
                {
                    beforeFirstLabel = 0;
                    if (i == 0)
                    {
                        // A first label at index 0 has no leading blanks, so leadingBlanks is set
                        // high enough that the min below is decided by the trailing gap.
                        leadingBlanks = 100.0f;
                    }
                    if (!(leadingBlanks > 0.0f))
                    {
                        return 1;
                    }
                }
                else
                {
                    if (i == items.size())
                    {
                        trailingBlanks = 100.0f;
                    }
                    // The effective half-gap is the smaller of the previous half-gap and half the
                    // blanks since. For "", "", "a", "", "", "b": leading is 2, trailing is 2,
                    // min(2, 1) = 1, and the interval is ceil(1 + 1 + 1) = 3.
                    trailingBlanks = (leadingBlanks < trailingBlanks / 2.0f) ? leadingBlanks : trailingBlanks / 2.0f;
                    // trailingBlanks is not reset to zero here, so the halved value carries over
                    // and further blanks add to it before the next label.
                    leadingBlanks = trailingBlanks;
                    final int interval = MathUtil.ceiling(leadingBlanks + 1.0f + trailingBlanks);
                    // An interval of 1 cannot be improved on, so the scan stops early; this
                    // happens when the carried half-gap is 0 at the next label.
                    if (interval <= 1)
                    {
                        return 1;
                    }
                    if (interval < minInterval)
                    {
                        minInterval = interval;
                    }
                }
            }
            // If no second non-blank label was reached, no interval was recorded and the result
            // falls back to 1.
            result = (minInterval == Integer.MAX_VALUE) ? 1 : minInterval;
        }
        return result;
    }

    /**
     * True only for a visible axis whose label position is not 3, with rotation 0 or ±90, and
     * either axis type 1 or 3, chart type 60 or 12, or single-level labels on a chart type other
     * than 57 and 59.
     */
    static boolean usesHorizontalLabels(Axis axis, Series series)
    {
        boolean b = false;

        if (axis.isVisible() && axis.getLabelPosition() != 3)
        {
            if ((axis.getTextFormat().getRotation() == 0 || Math.abs(axis.getTextFormat().getRotation()) == 90) && (axis.getAxisType() == 1 || axis.getAxisType() == 3 || series.getChartType() == 60 || series.getChartType() == 12 || (!axis.hasMultiLevelLabels() && series.getChartType() != 57 && series.getChartType() != 59)))
            {
                b = true;
            }
        }
        return b;
    }

    /**
     * Requires multi-level labels, while usesHorizontalLabels requires single-level labels for
     * these same axis and chart types, so the two never both return true for one axis and series.
     */
    static boolean usesVerticalLabels(Axis axis, Series series)
    {
        boolean b = false;
        if (axis.isVisible() && axis.getLabelPosition() != 3)
        {
            if (axis.getAxisType() != 1 && axis.getAxisType() != 3 && series.getChartType() != 60 && series.getChartType() != 12)
            {
                if (axis.hasMultiLevelLabels() && axis.getTextFormat().getRotation() == 0)
                {
                    b = (series.getChartType() != 57 && series.getChartType() != 59);
                }
            }
        }
        return b;
    }

    /**
     * Horizontal placement wins first; otherwise only category-type axes (0 or 2) rotate, and only
     * when the angle is neither 0 nor ±90. Because usesVerticalLabels needs rotation 0, the two
     * never both return true.
     */
    static boolean usesRotatedLabels(Axis axis, Series series)
    {
        boolean b = false;
        if (axis.isVisible() && axis.getLabelPosition() != 3)
        {
            if (usesHorizontalLabels(axis, series))
            {
                b = false;
            }
            else if (axis.getAxisType() == 0 || axis.getAxisType() == 2)
            {
                b = (series.getChartType() != 57 && series.getChartType() != 59 && Math.abs(axis.getTextFormat().getRotation()) != 90 && axis.getTextFormat().getRotation() != 0);
            }
        }
        return b;
    }

    /**
     * Returns the largest label width and the largest label height, each taken on its own and
     * possibly from different labels; an empty list gives 0 × 0.
     */
    static Size2 measureLabels( DrawingCanvas canvas, List labels, int textWidth, AxisFormat textStyle, TextSize maxSize, double scale )
            throws Exception
    {
        PageView v = textStyle.getAxis().getPageView();
        TextSize clip = null;
        // This widens the caller's maxSize object in place by 4 before any label is measured, so
        // the caller sees the new width afterward.
        maxSize.setWidth( maxSize.getWidth() + 4 );
        int maxLabelWidth = 0;
        int maxLabelHeight = 0;

        for ( int j = 0; j < labels.size(); j++ )
        {
            LabelItem item = (LabelItem) labels.get( j );

            String labelText = LabelFormatter.format( v.getCulture(), item.getValue(), item.getFormat(), item.isLinked(), v.isDate1904() );

            int labelWidth = countLeafLabels( item );
            clip = new TextSize( maxSize.getWidth(), maxSize.getHeight() );

            // apply scale
            float requestedWidth = (float) ( labelWidth * scale );
            float autofitWidth = TextLayoutHelper.getMinimumWidth( canvas, v.getRenderOptions(), labelText, textStyle.getFont(), true );

            // The clip narrows to the requested span only if that span is both below the clip
            // width and above the text's minimum width. With clip 100 and minimum 40, a request of
            // 60 is used, but a request of 30 keeps 100.
            if (requestedWidth < clip.getWidth() && requestedWidth > autofitWidth)
            {
                clip.setWidth( requestedWidth );
            }
            Size2 labelSize = TextLayoutHelper.measureText( canvas, labelText, textWidth, textStyle.getFont(), clip, 1, 1, textStyle.getTextOptions(), v.getRenderOptions() );

            if ( labelSize.getWidth() > maxLabelWidth )
            {
                maxLabelWidth = labelSize.getWidth();
            }

            if ( labelSize.getHeight() > maxLabelHeight )
            {
                maxLabelHeight = labelSize.getHeight();
            }
        }

        return new Size2( maxLabelWidth, maxLabelHeight );
    }


    /**
     * Finds how far the first and last tick labels overhang the axis ends, as half their measured
     * size, and stores the results on the axis. It returns early, leaving the stored offsets as
     * they were, when the label position is 3 or there are no ticks.
     */
    static void computeLabelOffsets( DrawingCanvas dc, Axis axis, Series series, boolean measureWidth )
            throws Exception
    {

        if ( axis.getLabelPosition() == 3 || axis.tickValues.size() == 0 )
        {
            return;
        }

        PageView pageView = axis.getPageView();
        // The first category cell supplies the source number format and link flag; without one,
        // the format is empty and linked defaults to true.
        CellContext sampleRef = series.getDataSource().getCategoryCellAt( 0 );
        int seriesAxisType = series.getChartType();

        String df = "";
        AxisFormat textProps = axis.getTextFormat();
        boolean smartDate = true;
        df = ( sampleRef != null ) ? sampleRef.getNumberFormat() : "";
        smartDate = ( sampleRef != null ) ? sampleRef.isLinked() : true;

        boolean dateAxis = false;
        // The source format is used only when the axis text format is linked and a sample cell
        // exists; the flag is passed as useSourceFormat below.
        if ( textProps.isNumberFormatLinked() && sampleRef != null )
        {

            dateAxis = true;
        }

        int leftOffset = 0;
        int rightOffset = 0;

        // The digit count of the major unit (in log units on a log axis) sets the rounding applied
        // to every tick value before formatting.
        int digits = MathUtil.countDigits( ( axis.isLogarithmic() ) ? axis.toLogarithmicUnit( axis.getMajorUnit() ) : axis.getMajorUnit() );

        for ( int j = 0; j < axis.tickValues.size(); j++ )
        {

            // Only the two end ticks can overhang the axis, so all inner ticks are skipped without
            // being measured.
            if ( j != 0 && j != axis.tickValues.size() - 1 )
            {
                continue;
            }

            String text_ = formatLabelValue( axis, UnitConverter.toDouble( axis.tickValues.get( j ) ), digits, seriesAxisType, df, dateAxis, smartDate );

            Size2 s = TextLayoutHelper.measureText( pageView.getCanvas(), text_, textProps.getRotation(), textProps.getFont(), pageView.getPlotArea().bounds.getSize(), 1, 1, axis.getTextFormat().getTextOptions(), pageView.getRenderOptions() );

            // In width mode the first tick's half-width goes to rightOffset and the last tick's to
            // leftOffset; in height mode they go to leftOffset and rightOffset in order. Labels 40
            // and 60 wide give right 20 and left 30, and integer division turns a 25-wide label
            // into 12.
            if ( j == 0 )
            {
                if ( measureWidth )
                {
                    rightOffset = s.getWidth() / 2;
                }
                else
                {
                    leftOffset = s.getHeight() / 2;
                }
            }
            // With a single tick, index 0 is also the last index, so both offsets come from that
            // one label.
            if ( j == axis.tickValues.size() - 1 )
            {
                if ( measureWidth )
                {
                    leftOffset = s.getWidth() / 2;
                }
                else
                {
                    rightOffset = s.getHeight() / 2;
                }
            }
        }

        // On a reversed axis the ends trade places, so the offsets swap before being stored.
        if ( axis.isReversed() )
        {
            int tmp = leftOffset;
            leftOffset = rightOffset;
            rightOffset = tmp;
        }

        axis.startLabelOffset = leftOffset;
        axis.endLabelOffset = rightOffset;
    }

    /**
     * Formats one tick value. Rounding is skipped for 15 or more digits, a log axis value is
     * converted back from its log form, and a non-log, non-percent value is multiplied by 10 to
     * the display-unit exponent.
     */
    private static String formatLabelValue( Axis axis, double t2, int digits, int axisType, String df, boolean useSourceFormat, boolean sourceLinked )
    {
        if ( digits < 15 )
            t2 = MathUtil.round( t2, digits );

        PageView page = axis.getPageView();

        double t1 = ( axis.isLogarithmic() ) ? axis.fromLogarithmicValue( t2 ) : t2;

        String t3 = "";

        // The "0%" format matters only when useSourceFormat is set; formatCellValue reads the
        // axis's own number format instead.
        if ( axis.isPercentScale() )
        {
            // percentage
            df = "0%";
        }
        else
        {
            // display units divide
            t1 = ( axis.isLogarithmic() ) ? t1 : t1 * Math.pow( 10, axis.getDisplayUnit().getExponent() );
        }

        if ( useSourceFormat )
        {
            t3 = LabelFormatter.format( axis.getPageView().getCulture(), t1, df, sourceLinked, page.isDate1904() );

        }
        else
        {
            t3 = formatCellValue( axis, t1 );
        }
        return t3;
    }

    /**
     * Converts a serial day number to a calendar date in the 1900 or 1904 date system chosen by
     * f1904; every date helper below goes through it.
     */
    static CalendarDate resolveTickSpacing( double serial, final boolean f1904 )
    {
        return MathUtil.toCalendarDate( serial, f1904 );
    }

    /**
     * The inverse of resolveTickSpacing, with the serial cast to int.
     */
    static int toDateNumber( CalendarDate d, boolean f1904 )
    {
        return (int) MathUtil.toSerialDate( d, f1904 );
    }

    /**
     * Text for one axis value. Non-category axes, and category axes whose category type is not 2,
     * use raw text or the axis number format. A date category axis turns the value into a date and
     * falls back to a format chosen by base unit.
     */
    static String formatCellValue( Axis axis, Object value )
    {

        String df = axis.getTextFormat().getNumberFormat();
        boolean smartDate = axis.getTextFormat().isSourceLinked();
        String txt = "";

        PageView pageView = axis.getPageView();
        if ( ( axis.getAxisType() != 0 && axis.getAxisType() != 2 ) || axis.getCategoryType() != 2 )
        {
            // With useRawText set, a non-null value is stringified directly with no number format;
            // a null value still goes through LabelFormatter.
            if ( axis.useRawText && value != null )
            {
                txt = StringBuilderUtils.valueOf( value );
            }
            else
            {
                txt = LabelFormatter.format( axis.getPageView().getCulture(), value, df, smartDate, pageView.isDate1904() );
            }
        }
        else
        {

            CalendarDate t = resolveTickSpacing( UnitConverter.toNumber( value ), axis.getPageView().isDate1904() );

            if ( !"".equals( df ) )
            {
                try
                {
                    // This trial format only checks whether df is usable; its result is discarded,
                    // and a thrown exception swaps df for the base-unit fallback.
                    DateFormatHelper.format( axis.getPageView().getCulture(), t, df, pageView.isDate1904() );
                }
                catch ( java.lang.Exception ex )
                {
                    // Base unit 1 falls back to a day-level pattern, 2 to month-year, and any
                    // other unit to year only; the empty-format branch below uses the same
                    // mapping.
                    if ( axis.getBaseUnit() == 1 )
                    {
                        df = "M/d/yyyy";
                    }
                    else if ( axis.getBaseUnit() == 2 )
                    {
                        df = "MMM-yy";
                    }
                    else
                    {
                        df = "yyyy";
                    }
                }
            }
            else
            {
                if ( axis.getBaseUnit() == 1 )
                {
                    df = "M/d/yyyy";
                }
                else if ( axis.getBaseUnit() == 2 )
                {
                    df = "MMM-yy";
                }
                else
                {
                    df = "yyyy";
                }
            }

            // Serial 60 is formatted from the raw value instead of the converted date, and when
            // the pattern shows a day, a "28" in the text is rewritten as "29".
            if ( UnitConverter.toNumber( value ) == 60 )
            {
                txt = DateFormatHelper.formatValue( axis.getPageView().getCulture(), value, df );
                if ( df.indexOf( "d" ) >= 0 && txt.indexOf( "28" ) >= 0 )
                {
                    txt = StringUtils.replace( txt, "28", "29" );
                }
            }
            else
            {
                txt = DateFormatHelper.format( axis.getPageView().getCulture(), t, df, pageView.isDate1904() );
            }
        }
        return txt;
    }

    /**
     * Whole-unit difference v1 − v2 by calendar fields only: unit 1 counts days, unit 2 counts
     * months, and any other unit counts years. From 20 Jan to 15 Mar of one year gives 2 months,
     * with the day of month ignored.
     */
    static int dateDifference( int scaleUnit, int v1, int v2, boolean f1904 )
    {
        int t = 0;
        CalendarDate d1 = resolveTickSpacing( v1, f1904 );
        CalendarDate d2 = resolveTickSpacing( v2, f1904 );

        if ( scaleUnit == 1 )
            t = v1 - v2;
        else if ( scaleUnit == 2 )
            t = ( d1.getYear() - d2.getYear() ) * 12 + d1.getMonth() - d2.getMonth();
        else
            t = d1.getYear() - d2.getYear();
        return t;
    }

    /**
     * Like dateDifference but counts a started period: for months it adds 1 when d1's day is past
     * d2's day, so 10 Jan to 15 Mar gives 3. For years it adds 1 when d1's month or d1's day is
     * past d2's.
     */
    static int dateSpanCount( int scaleUnit, int v1, int v2, boolean f1904 )
    {
        int t = 0;
        CalendarDate d1 = resolveTickSpacing( v1, f1904 );
        CalendarDate d2 = resolveTickSpacing( v2, f1904 );

        if ( scaleUnit == 1 )
        {
            t = v1 - v2;
        }
        else if ( scaleUnit == 2 )
        {
            t = ( d1.getYear() - d2.getYear() ) * 12 + d1.getMonth() - d2.getMonth();
            if (( d1.getDay() - d2.getDay() ) > 0) t++;
        }
        else
        {
            t = d1.getYear() - d2.getYear();
            if (d1.getMonth() - d2.getMonth() > 0 || ( d1.getDay() - d2.getDay() ) > 0)
            {
                t++;
            }
        }
        return t;
    }

    /**
     * Moves serial inputVal by offset units and returns a serial. Type 1 uses scale 1 for days
     * (plain addition), 2 for months and others for years; type 2 uses months for scales 1 and 2
     * and years otherwise; any other type adds years.
     */
    static int addDateInterval( int type, int scale, int offset, int inputVal, boolean f1904 )
    {
        CalendarDate date = resolveTickSpacing( inputVal, f1904 );
        CalendarDate val = null;

        if ( type == 1 )
        {
            if ( scale == 1 )
            {
                return inputVal + offset;
            }
            if ( scale == 2 )
            {
                val = date.addMonths( offset );

                // Specific for AxisScaleUnit.Months inputVal data

                int days_temp_1 = CalendarDate.daysInMonth( date.getYear(), date.getMonth() );
                // A date on the last day of its month stays month-end: 30 Apr plus one month gives
                // 30 May, and the 1 day missing from May's 31 moves it to 31 May.
                if ( date.getDay() == days_temp_1 )
                {
                    int days_temp_2 = CalendarDate.daysInMonth( val.getYear(), val.getMonth() );
                    if ( days_temp_2 > val.getDay() )
                        val = val.addDays( days_temp_2 - val.getDay() );
                }
            }
            else
            {
                val = date.addYears( offset );
            }
        }
        else if ( type == 2 )
        {
            if ( scale == 2 )
            {
                val = date.addMonths( offset );
            }
            else if ( scale == 1 || scale == 2 )
            {
                val = date.addMonths( offset );
            }
            else
            {
                val = date.addYears( offset );
            }
        }
        else
        {
            val = date.addYears( offset );
        }

        return toDateNumber( val, f1904 );
    }

    /**
     * Snaps serial d to the start of its period: unchanged for unit 1, the 1st of the month for
     * unit 2, and 1 January of that year otherwise; 15 Mar in month mode becomes 1 Mar.
     */
    static int startOfDatePeriod( int scaleUnit, int d, boolean f1904 )
    {
        int val = 0;
        if ( scaleUnit == 1 )
        {
            val = d;
        }
        else if ( scaleUnit == 2 )
        {
            CalendarDate t = resolveTickSpacing( d, f1904 );
            val = toDateNumber( new CalendarDate( t.getYear(), t.getMonth(), 1 ), f1904 );
        }
        else
        {
            CalendarDate t = resolveTickSpacing( d, f1904 );
            val = toDateNumber( new CalendarDate( t.getYear(), 1, 1 ), f1904 );
        }
        return val;
    }

    /**
     * Counts leaves below rootNode, treating a node with null or empty children as one leaf; a
     * root whose children hold 2 and 3 leaves gives 5, and the root itself is not counted.
     */
    static int countLeafLabels(LabelTree rootNode)
    {
        int sum = 0;
        if (rootNode.getChildren() == null || rootNode.getChildren().getCount() == 0)
        {

            // it is leaf node.
            return 1;
        }
        else
        {
            for (int i = 0; i < rootNode.getChildren().getCount(); i++)
            {
                sum += countLeafLabels(rootNode.getChildren().getItem(i));
            }
            return sum;
        }
    }

    // Lays out and draws the multi-level labels row by row, together with their separator lines.
    private static void layoutLabelRows( DrawingCanvas dc, final ArrayList[] nl, float startPos,
                                         float currentLength, float levelLength,
                                         final boolean hasSingleLevelLabel, final Axis axis, final double actualLablesWidth, final AxisFormat textStyle, final int align,
                                         final float top, final Rectangle2 labelBox, final boolean firstLevel )
            throws Exception
    {

        // Each row j of nl is one label level. cl tracks the row's current vertical position,
        // moving down when hasSingleLevelLabel is set and up otherwise.
        final PageView pageView = textStyle.getAxis().getPageView();

        float cl = currentLength;

        // id stays 0 and is passed both to measureLabels and as the drawing angle, so every label
        // here is drawn unrotated.
        int id = 0;

        for ( int j = 0; j < nl.length; j++ )
        {
            // layout label names in one row.
            final List<LabelItem> list = nl[j];

            TextSize textSize = new TextSize( 0, 0 );

            // The size limit per label divides the label box evenly among the row's labels along
            // one side and allows half the box along the other.
            if ( firstLevel )
            {
                // horizontal direction
                textSize.setHeight( (float) ( labelBox.getHeight() ) / list.size() );
                textSize.setWidth( ( labelBox.getWidth() * 0.5f ) );
            }
            else
            {
                // vertical direction
                textSize.setWidth( (float) ( labelBox.getWidth() ) / list.size() );
                textSize.setHeight( ( labelBox.getHeight() * 0.5f ) );
            }

            // Row height comes from the tallest label in the row, so every label in the row gets
            // the same rectangle height.
            Size2 labelSize = measureLabels( dc, list, id, textStyle, textSize, actualLablesWidth );

            // start x must be the same after each display labels method.
            float sp = startPos;

            for ( int i = 0; i < list.size(); i++ )
            {
                LabelItem value = list.get( i );

                String text = LabelFormatter.format( pageView.getCulture(), value.getValue(), value.getFormat(), value.isLinked(), pageView.isDate1904() );

                // A label spans as many slots as it has leaves, so a parent over three leaf
                // categories is three slots wide.
                int xlen = countLeafLabels( value );

                // the length should be apply the actualLablesWidth

                float rl = (float) ( xlen * actualLablesWidth );

                // adjust start position for the label
                final float lblStartX = ( !( axis.isReversed() ) ) ? sp : sp - rl;
                // Going down, the label sits at cl; going up, its top is one label height above
                // cl.
                final float lblStartY = ( hasSingleLevelLabel ) ? cl : ( cl - labelSize.getHeight() );

                // apply auto-fitting
                RectangleF2 nle = new RectangleF2( lblStartX, lblStartY, rl, labelSize.getHeight() );

                float minimumLength = TextLayoutHelper.getMinimumWidth( dc, pageView.getRenderOptions(), text, textStyle.getFont(), true );
                // Text that can't fit its span gets a wider rectangle, set to the per-label limit
                // and centered on the span. A span of 20 with a limit of 60 moves x left by 20 and
                // makes the width 60.
                if ( rl < minimumLength )
                {
                    // [ -----------------|---------------- ]
                    float midPoint = nle.getX() - ( textSize.getWidth() - rl ) / 2.0f;

                    nle.setX( midPoint );
                    // specified to max length to ensure all characters are shrink proportionally.
                    nle.setWidth( textSize.getWidth() );
                }

                // draw word

                drawTextInRect( dc, Rectangle2.fromRectangleF( nle ), text, id, textStyle.getFont(), textStyle.getColor(), 1, align );

                // Draws the left boundary of each label as a tick line from top to the current row
                // position.
                axis.getTickLines().addLine( sp, top, sp, cl );

                // Line mode 2 skips the child separator lines and draws only this row's
                // boundaries.
                if ( axis.getLineMode() != 2 )
                {
                    final float secondLevelX = sp;
                    final float secondLevelY = ( hasSingleLevelLabel ) ? ( cl + ( levelLength + labelSize.getHeight() ) ) : ( cl - ( levelLength + labelSize.getHeight() ) );

                    // second level labels are directed by child items.
                    // start position as well as end position are all determined by sp.
                    layoutNestedLabels( dc, value.getChildren(), secondLevelX, top, secondLevelY, hasSingleLevelLabel, axis, actualLablesWidth );
                }

                // The cursor moves one span per label, to the left on a reversed axis so labels
                // run right to left.
                if ( !( axis.isReversed() ) )
                {
                    sp += rl;
                }
                else
                {
                    sp -= rl;
                }
            }
            // Closes the row with a boundary after the last label, at the position the cursor
            // reached.
            axis.getTickLines().addLine( sp, top, sp, cl );

            // update current Y position
            cl += ( hasSingleLevelLabel ) ? ( levelLength + labelSize.getHeight() )
                    : -( levelLength + labelSize.getHeight() );
        }
    }

    /**
     * Adds one tick line at the far edge of each child's leaf span, running from minimumLength to
     * len. It does not descend further; the start edge is the parent's line already drawn by the
     * caller.
     */
    private static void layoutNestedLabels( DrawingCanvas dc, final ItemList5 children,
                                            final float startItem, final float minimumLength, final float len, final boolean hasSingleLevelLabel, final Axis axis, final double actualLablesWidth )
    {

        // measure
        float sp = startItem;

        for ( int i = 0; i < children.getCount(); i++ )
        {
            LabelItem child = (LabelItem) children.getItem( i );
            // the length should be apply the actualLablesWidth
            float rl = (float) ( countLeafLabels( child ) * actualLablesWidth );

            // adjust start position for the label
            if ( !( axis.isReversed() ) )
            {
                sp += rl;
            }
            else
            {
                sp -= rl;
            }

            axis.getTickLines().addLine( sp, minimumLength, sp, len );
        }
    }

    /**
     * Maps axis type 0, 2, 1 and 3 to the page's category, second category, value and second value
     * axes; any other type gives null.
     */
    static Axis selectAxisContext( Axis axis )
    {

        Axis cat = null;
        if ( axis.getAxisType() == 0 )
        {
            cat = axis.getPageView().getCategoryAxis();
        }
        else if ( axis.getAxisType() == 2 )
        {
            cat = axis.getPageView().getSecondCategoryAxis();
        }
        else if ( axis.getAxisType() == 1 )
        {
            cat = axis.getPageView().getValueAxis();
        }
        else if ( axis.getAxisType() == 3 )
        {
            cat = axis.getPageView().getSecondValueAxis();
        }
        return cat;
    }


    /**
     * Passes a null format, so drawStyledText starts from a fresh TextStyle.
     */
    public static void drawRotatedText( DrawingCanvas dc, Rectangle2 rect, String text, int angle,
                                        FontStyle style, Font2 font,
                                        ArgbColor foregroundColor, int horizontal_alignment, int vertical_alignment,
                                        boolean autoFitText )
            throws Exception
    {

        drawStyledText( dc, rect, text, angle, style, font, foregroundColor,
                horizontal_alignment, vertical_alignment, null, autoFitText );
    }

    public static void drawStyledText( DrawingCanvas dc, Rectangle2 rect, String text, int angle,
                                       FontStyle style, Font2 font,
                                       ArgbColor foregroundColor, int horizontal_alignment, int vertical_alignment,
                                       TextStyle textFormat, boolean autoFitText )
            throws Exception
    {

        // Building a new TextStyle from the given format, rather than editing it, keeps the
        // alignment and flag changes below off the caller's object.
        TextStyle sf = null;
        if ( textFormat == null )
        {
            sf = new TextStyle();
        }
        else
        {
            sf = new TextStyle( textFormat );
        }

        sf.setAlignment( TextLayoutHelper.toAlignmentCode( horizontal_alignment ) );
        sf.setLineAlignment( TextLayoutHelper.toAlignmentCode( vertical_alignment ) );
        // 0x0800 is ORed into whatever flags the format already had.
        sf.setFormatFlags( sf.getFormatFlags() | 0x0800 );

        // Only the absolute angle chooses the case, so −90 takes the 90 branch, while the
        // transform below still rotates by −angle.
        switch ( Math.abs( angle ) )
        {
            case 0: // simply draw string if no rotate

                // Rich-text drawing is tried first; plain drawString runs only when drawRichText
                // returns false.
                if ( !MathUtil.drawRichText( dc, text, rect,
                        style, font, foregroundColor,
                        horizontal_alignment, vertical_alignment, autoFitText, MathUtil.parseRichText( text ) ) )
                {
                    dc.drawString( text, font, new SolidBrush2( foregroundColor ), rect, sf );
                }
                break;
            case 90: // rotate 90 degree

                // translate up to the correct position
                GraphicsState state90Deg = dc.save();

                dc.translateTransform( rect.getLeft() + rect.getWidth() / 2, rect.getTop() + rect.getHeight() / 2 );

                dc.rotateTransform( -angle );

                // After rotating around the rectangle's center, the text box swaps width and
                // height, so a 30 × 80 area becomes an 80 × 30 box centered on the origin.
                Rectangle2 newRect = new Rectangle2( -rect.getHeight() / 2, -rect.getWidth() / 2, rect.getHeight(), rect.getWidth() );

                if ( !MathUtil.drawRichText( dc, text, newRect, style, font, foregroundColor, horizontal_alignment,
                        vertical_alignment, autoFitText, MathUtil.parseRichText( text ) ) )
                {
                    dc.drawString( text, font, new SolidBrush2( foregroundColor ), newRect, sf );
                }

                dc.restore( state90Deg );
                break;
            default: // rotate at arbitrary angle

                // move origin to the specific position
                GraphicsState state = dc.save();

                // The rectangle's diagonal limits the text width for measuring; a 30 × 40
                // rectangle allows 50.
                double d = Math.sqrt( Math.pow( rect.getWidth(), 2 ) + Math.pow( rect.getHeight(), 2 ) );

                // This replaces every earlier flag, including 0x0800 and those copied from
                // textFormat, with 4096 for the rest of this case.
                sf.setFormatFlags( 4096 );
                TextSize itemSize = dc.measureString( text, font, (int) d, sf );

                dc.translateTransform( rect.getLeft() + rect.getWidth() / 2, rect.getTop() + rect.getHeight() / 2 );

                dc.rotateTransform( -angle );

                // The measured text box is centered on the rotated origin, so its placement
                // ignores the alignment applied to the rectangle in the other cases.
                RectangleF2 tmpf = new RectangleF2( -itemSize.getWidth() / 2, -itemSize.getHeight() / 2, itemSize.getWidth(), itemSize.getHeight() );

                if ( !MathUtil.drawRichText( dc, text, Rectangle2.fromRectangleF( tmpf ), style, font, foregroundColor,
                        horizontal_alignment, vertical_alignment, autoFitText, MathUtil.parseRichText( text ) ) )
                {
                    dc.drawStringF( text, font, new SolidBrush2( foregroundColor ), tmpf, sf );
                }

                dc.restore( state );
                break;
        }
    }

    /**
     * Converts the integer rectangle to float coordinates and passes everything on unchanged to
     * drawTextInBounds.
     */
    public static void drawTextInRect( DrawingCanvas dc, Rectangle2 rect, String text, int angle, Font2 font, ArgbColor color, int align, int valign )
    {
        RectangleF2 bounds = new RectangleF2( rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight() );
        drawTextInBounds( dc, bounds, text, angle, font, color, align, valign );
    }
}
