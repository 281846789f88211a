/*
 * Static helpers that chart and table layout code uses to measure text, build fills and outlines,
 * format values, split or shorten labels and draw series segments. Every text-metric method first
 * copies the document's default text font into the given story's font and then asks the context's
 * font cache for metrics, so calling one changes that story's font. Fill and outline building
 * passes a fill or content factory through the styled text renderer and stores the results on a
 * decoration, which renderFrame then draws through a layout or adds straight to the shape. The
 * only shared state is the set of static compiled patterns, and drawSegment switches the context's
 * page context and restores it once its drawing is done.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.ColorGroup;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.SolidColorNode;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.XmlContext;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.NumberFormatSpec;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.DateFormatOverride;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.SplitOptions;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.ColorStop;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.crypto.internal.MatchList;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

import java.util.ArrayList;

/**
 * Has no instance state: every member is static, and the compiled patterns below are the only data
 * shared between calls.
 */
final class LayoutUtils {
    /**
     * Matches an escape of "_x", four word characters and "_", which expandEscapes turns into a
     * single character.
     */
    private static Regex2 ESCAPED_CHAR_PATTERN = new Regex2("_x\\w{4}_");
    /**
     * Matches a zero followed by one or more commas; formatNumberWith scales the value by 1000 for
     * each comma and then collapses the run to a plain "0".
     */
    private static Regex2 ZERO_RUN_PATTERN = new Regex2("0,+");
    /**
     * Matches a single hyphen, which normalizeDashes turns into a hyphen followed by a space.
     */
    private static Regex2 DASH_PATTERN = new Regex2("[\\-]");
    /**
     * A five-letter month token; formatDate rewrites it as "MMM" and swaps in one-letter month
     * abbreviations.
     */
    private static Regex2 LONG_MONTH_PATTERN = new Regex2("MMMMM");
    /**
     * Whitespace splitter shared by truncateText and measureMaxLineWidth.
     */
    static Regex2 WHITESPACE_PATTERN = new Regex2("\\s");

    // Text measurement
    static float measureHeight(Story story, TableContext context) throws Exception {
        // Each measure method re-resolves metrics, which also overwrites the story's font with the
        // document default before the cache lookup.
        ClipPath metrics = resolveMetrics(story, context);
        return metrics.getHeightPoints();
    }

    static float measureAscent(Story story, TableContext context) throws Exception {
        ClipPath metrics = resolveMetrics(story, context);
        return metrics.getAscentPoints();
    }

    static float measureDescent(Story story, TableContext context) throws Exception {
        ClipPath metrics = resolveMetrics(story, context);
        return metrics.getDescentPoints();
    }

    static float measureLeading(Story story, TableContext context) throws Exception {
        ClipPath metrics = resolveMetrics(story, context);
        return metrics.getLeadingPoints();
    }

    static float measureTextWidth(String text, Story story, TableContext context) throws Exception {
        ClipPath metrics = resolveMetrics(story, context);
        return metrics.getTextWidthPoints(text);
    }

    static float measurePaddedTextWidth(String text, Story story, TableContext context) throws Exception {
        // Adds the constant 36 * 2540 twice, 182880 in total, to the measured width, whatever the
        // text is, so even an empty string measures wider than zero.
        return measureTextWidth(text, story, context) + 36F * 2540.0F + 36F * 2540.0F;
    }

    static ClipPath resolveMetrics(Story story, TableContext context) throws Exception {
        // Always measures with the document's default text style font, not with whatever font the
        // story held before.
        return resolveMetricsFor(story, context.getDocumentSettings().getDefaultTextStyle().getFont(), context);
    }

    private static ClipPath resolveMetricsFor(Story story, FontSpec font, TableContext context) throws Exception {
        // The copy must come before the lookup, because the cache is keyed by the story's font
        // object as it is after the copy.
        story.getFont().copyFrom(font);
        return context.getFontCache().getMetrics(story.getFont());
    }

    static float lineSpacingOf(FontSpec font, TableContext context) {
        try {
            // Unlike the other metric methods this one uses the given font as it is and does not
            // touch any story.
            ClipPath metrics = context.getFontCache().getMetrics(font);
            return metrics.getLineSpacingPoints();
        } catch (Exception e) {
            // Rethrows any checked failure from the font cache as an unchecked exception so the
            // method can be called without a throws clause.
            throw new RuntimeException(e);
        }
    }

    static float measureLineSpacing(Story story, TableContext context) throws Exception {
        ClipPath metrics = resolveMetrics(story, context);
        return metrics.getLineSpacingPoints();
    }

    // Run formatting
    static Content2 selectBorderStyle(ShapeAttributes attributes, StyledTextRenderer renderer, int index) throws Exception {
        // Uses only the attributes' content factory; the same path as layoutRun, with the adjusted
        // flag left false.
        ContentFactory factory = attributes.getContentFactory();
        return layoutRunWith(factory, renderer, index, false);
    }

    static Content2 layoutRun(ContentFactory factory, StyledTextRenderer renderer, int index) throws Exception {
        return layoutRunWith(factory, renderer, index, false);
    }

    private static Content2 layoutRunWith(ContentFactory factory, StyledTextRenderer renderer, int index, boolean adjusted) throws Exception {
        Content2 outline;
        // A null factory or one with no entries falls back to the renderer's default outline for
        // this index.
        if (factory == null || factory.getCount() <= 0) {
            outline = renderer.getDefaultOutline(index);
        } else {
            // The line for this index is applied to a copy, so the caller's factory is left
            // without that line applied.
            ContentFactory copy = factory.copy();
            renderer.applyLine(copy, index);
            // The context's owner is cleared before the outline is created from it.
            renderer.getContext().setOwner(null);
            outline = copy.createOutline(renderer.getContext(), adjusted);
        }

        if (outline == null) {
            // A null outline becomes an empty-colour outline of width zero, so callers always get
            // a non-null Content2.
            return new Content2(DrColor2.EMPTY, 0.0F);
        } else {
            return outline;
        }
    }

    private static boolean keepsDashStyle(MathNode2 chart) {
        if (chart == null) {
            return false;
        } else if (chart.isSpecial() || chart.getType() == 0 || chart.isHorizontal()) {
            return true;
        } else if (chart.isMerged()) {
            CellMergeInfo mergeInfo = ArchiveUtil.safeCast(chart, CellMergeInfo.class);
            return mergeInfo.getMode() == 0;
        } else {
            return false;
        }
    }

    // Content layout
    static Node3 layoutContent(ShapeAttributes attributes, StyledTextRenderer renderer, int index, RenderContext2 renderContext) throws Exception {
        return layoutContentWith(attributes.getFillFormat(), renderer, index, renderContext);
    }

    private static Node3 layoutContentWith(Tab fill, StyledTextRenderer renderer, int index, RenderContext2 renderContext) throws Exception {
        // The renderer's default fill is the result unless the given fill has type 6, in which
        // case the default is kept.
        Node3 content = renderer.getDefaultFill(index, renderContext);
        if (fill.getFillType() != 6) {
            renderer.getContext().setOwner(null);
            content = fill.createFill(renderer.getContext());
        }

        // Bounds are applied to whichever fill was chosen, the default or the created one.
        applyBounds(content, renderer.getContext().getBounds());
        return content;
    }

    private static void applyBounds(Node3 content, BoundsRect bounds) {
        // Only type 2 fills are scaled, by the context bounds' width and height with 1 on the
        // third axis; other types and null pass through unchanged.
        if (content != null && content.getFillType() == 2) {
            XmlContext xmlContext = (XmlContext) content;
            xmlContext.getTransform().scale(bounds.getWidth(), bounds.getHeight(), 1);
        }
    }

    static void syncHeaderContent(DecorationRenderer decoration) {
        // When the outline exists but has an empty fill, it takes the decoration's own fill and
        // its fill type becomes 1; a null decoration fill leaves the outline as it is.
        if (decoration.getOutline() != null && decoration.getOutline().getFill().isEmpty()) {
            if (decoration.getFill() != null) {
                decoration.getOutline().setFill(decoration.getFill());
                decoration.getOutline().setFillType(1);
            }
        }
    }

    static void renderContent(DecorationRenderer decoration, DataPointFormat format, StyledTextRenderer renderer, int index) throws Exception {
        // The fill goes through applyTextOption first, so the data point's render settings can
        // replace the fill data's renderer before the fill is built.
        decoration.setFill(layoutContentWith(applyTextOption(format.getFormat().getFillFormat(), format.getRenderSettings()), renderer, index, decoration));
        ContentFactory factory = format.getFormat().getContentFactory();
        // Type 8 charts scale the outline weight by the hole size: 0.35 for a hole of 0, otherwise
        // 0.3661 * e^(-0.004 * holeSize); a hole of 50 gives about 0.2997, turning a weight of 10
        // into about 3.0.
        if (format.getChart().getType() == 8) {
            ContentFactory scaled = format.getFormat().getContentFactory().copy();
            scaled.setWeight(scaled.getWeight()
                    * (format.getHoleSize() == 0 ? 0.3499999940395355 : 0.366100013256073 * Math.exp(-0.004 * (float) format.getHoleSize())));
            // The scaled copy is laid out with the adjusted flag set and the method returns early,
            // so this branch skips layoutRunForLine's dash-style handling.
            decoration.setOutline(layoutRunWith(scaled, renderer, index, true));
            return;
        }
        decoration.setOutline(layoutRunForLine(factory, format.getChart(), renderer, index));
    }

    static Content2 layoutRunForLine(ContentFactory factory, MathNode2 chart, StyledTextRenderer renderer, int index) throws Exception {
        // hadStyle is true when there is no factory or it already carries attribute 3; a null
        // factory therefore never reaches the setters below.
        boolean hadStyle = factory == null || factory.hasAttribute(3);
        if (!hadStyle && !keepsDashStyle(chart)) {
            // A factory without its own attribute 3 gets style value 0 for this layout unless the
            // chart keeps its dash style.
            factory.setStyleValue(0);
        }

        Content2 outline = layoutRunWith(factory, renderer, index, false);
        if (!hadStyle) {
            // Attribute 3 is removed again after layout, so a factory that lacked it before the
            // call also lacks it afterwards.
            factory.removeAttribute(3);
        }

        return outline;
    }

    static void renderWithFormat(DecorationRenderer decoration, ShapeAttributes attributes, RenderSettings settings, StyledTextRenderer renderer, int index) throws Exception {
        // Same fill and outline steps as renderContent, but from plain shape attributes and
        // explicit settings, with no weight scaling or dash-style handling.
        decoration.setFill(layoutContentWith(applyTextOption(attributes.getFillFormat(), settings), renderer, index, decoration));
        ContentFactory factory = attributes.getContentFactory();
        decoration.setOutline(layoutRunWith(factory, renderer, index, false));
    }

    static void renderCell(DecorationRenderer decoration, DrawingShape shape, DataPointFormat format, StyledTextRenderer renderer, int index) throws Exception {
        // Fill and outline must be set on the decoration before renderFrame reads them to decide
        // whether it counts as transparent.
        renderContent(decoration, format, renderer, index);
        renderFrame(decoration, shape, format.getFormat(), renderer);
    }

    static void renderFrame(DecorationRenderer decoration, DrawingShape shape, ShapeAttributes attributes, StyledTextRenderer renderer) throws Exception {
        Layout2 layout = resolveLayout(attributes, renderer);
        // A layout with entries draws the decoration through ImageContextHelper on the table
        // canvas; a null or empty layout adds the decoration to the shape directly.
        if (layout != null && layout.getCount() != 0) {
            boolean transparent = hasVisibleBorder(decoration);
            ImageContextHelper.render(layout, decoration, shape, renderer.getTableContext().getCanvas(), 12700, null, transparent);
        } else {
            shape.add(decoration);
        }
    }

    private static Layout2 resolveLayout(ShapeAttributes attributes, StyledTextRenderer renderer) throws Exception {
        // The attributes' own layout wins unless it is null or empty; then the parent style's
        // layout is used, which is null when there is no parent style.
        Layout2 own = attributes.getLayout();
        Layout2 inherited = renderer.getParentStyle() != null ? renderer.getParentStyle().getLayout() : null;
        boolean useInherited = own == null || own.getCount() == 0;
        return useInherited ? inherited : own;
    }

    private static boolean hasVisibleBorder(DecorationRenderer decoration) {
        // Returns true when the outline's fill or the decoration's fill has transparency; since a
        // null fill counts as transparent, a decoration with no fill also returns true.
        if (decoration.getOutline() != null && hasTransparency(decoration.getOutline().getFill())) {
            return true;
        } else {
            Node3 fill = decoration.getFill();
            return hasTransparency(fill);
        }
    }

    private static boolean hasTransparency(Node3 content) {
        // A missing fill is treated as transparent.
        if (content == null) {
            return true;
        } else {
            switch (content.getFillType()) {
                // Type 0 is a solid colour: transparent when its alpha is below 255.
                case 0:
                    SolidColorNode solid = (SolidColorNode) content;
                    if (solid.getColor().getAlpha() < 255) {
                        return true;
                    }
                    break;

                // Types 3, 4 and 5 are colour groups: transparent as soon as any stop has alpha
                // below 255; a group with no stops counts as opaque.
                case 3:
                case 4:
                case 5:
                    ColorGroup group = (ColorGroup) content;
                    ColorStop[] stops = group.getStops();
                    int count = stops.length;

                    for (int i = 0; i < count; ++i) {
                        ColorStop stop = stops[i];
                        if (stop.getColor().getAlpha() < 255) {
                            return true;
                        }
                    }
            }

            // Every other fill type, and any fill whose colours are all fully opaque, is reported
            // as opaque.
            return false;
        }
    }

    static boolean hasFillOrOutline(DecorationRenderer decoration) {
        // True when the fill is non-empty, or when the outline exists and its fill is non-empty; a
        // decoration with neither returns false.
        if (!hasFill(decoration.getFill()) && !hasOutlineFill(decoration.getOutline())) {
            return false;
        }
        return true;
    }

    private static boolean hasFill(Node3 content) {
        if (content != null && !content.isEmpty()) {
            return true;
        }
        return false;
    }

    private static boolean hasOutlineFill(Content2 outline) {
        if (outline != null && hasFill(outline.getFill())) {
            return true;
        }
        return false;
    }

    private static Tab applyTextOption(Tab fill, RenderSettings settings) {
        // Without settings, or when the fill data is not a ShapeFill4, the fill is returned
        // unchanged.
        if (settings == null) {
            return fill;
        } else {
            ShapeFill4 fillData = ArchiveUtil.safeCast(fill.getFillData(), ShapeFill4.class);
            if (fillData == null) {
                return fill;
            } else {
                // Render modes 0 and 1 get an ImageContext renderer and every other mode a
                // FillAlternative; the fill data is changed in place and returned in place of the
                // original fill.
                switch (settings.getRenderMode()) {
                    case 0:
                    case 1:
                        fillData.setRenderer(new ImageContext());
                        break;

                    default:
                        fillData.setRenderer(new FillAlternative());
                }

                return fillData;
            }
        }
    }

    // Chart segments and data
    static ArrayList<long[]> splitSegments(long[] points, int[] indexes) {
        // Indexes come in pairs of start position and length, so an odd count cannot be paired and
        // is rejected.
        if (indexes.length % 2 > 0) {
            throw new IllegalArgumentException("Length of segment indexes array must be even.");
        } else {
            ArrayList<long[]> segments = new ArrayList<>();

            // Each pair copies length points starting at start; indexes {0, 3, 5, 2} give two
            // arrays, points 0 to 2 and points 5 to 6.
            for (int i = 0; i < indexes.length; i += 2) {
                int start = indexes[i];
                long[] segment = new long[indexes[i + 1]];
                ArrayReverser.copy(points, start, segment, 0, segment.length);
                ListUtil.add(segments, segment);
            }

            return segments;
        }
    }

    static double[] sumColumnValues(MathNode2 chart) {
        // One sum per category, adding the absolute values of every series at that category, with
        // null values counted as 0.
        double[] sums = new double[chart.getCategoryCount()];

        for (Series series : chart.getSeriesList()) {
            for (int i = 0; i < sums.length; ++i) {
                ComparableValue value = series.getData().getValues().getAt(i);
                sums[i] += Math.abs(ComparableValue.isNull(value) ? 0.0D : value.getValue());
            }
        }

        for (int i = 0; i < sums.length; ++i) {
            // A category whose total is zero gets 1 instead, so dividing a value by it leaves the
            // value unchanged rather than dividing by zero.
            if (DoubleComparer.isZero(sums[i])) {
                sums[i] = 1.0D;
            }
        }

        return sums;
    }

    static int measureLineCount(float height, Story story, TableContext context) throws Exception {
        ClipPath metrics = resolveMetrics(story, context);
        return countLines(height, metrics.getAscentPoints());
    }

    static int countLines(float height, float ascent) {
        // A height at least as large as the ascent gives 1; otherwise the ratio plus one is
        // truncated, so height 5 and ascent 12 give (int)(2.4 + 1) = 3.
        return DoubleComparer.isGreaterOrEqual(height, ascent) ? 1 : (int) (ascent / height + 1.0F);
    }

    // Formatting
    static String formatDate(FixedDecimal date, String format) {
        // The culture is taken from the format's locale part before that part is removed and the
        // rest converted to a date pattern.
        NumberFormatSpec culture = NumberFormatHelper.getCulture(format);
        String dateFormat = NumberFormatHelper.removeLocale(format);
        dateFormat = NumberFormatHelper.convertDateFormat(dateFormat);
        if (LONG_MONTH_PATTERN.isMatch(dateFormat)) {
            // The culture is cloned before its month names are replaced, so the culture the helper
            // returned is not changed.
            culture = ArchiveUtil.safeCast(culture.deepClone(), NumberFormatSpec.class);
            String[] monthNames = abbreviateMonthNames(culture.getDateFormat().getAbbreviatedMonthNames());
            DateFormatOverride override = new DateFormatOverride();
            override.setAbbreviatedMonthNames(monthNames);
            culture.setDateFormat(override);
            // "MMMMM" becomes "MMM", so the abbreviated-month token now prints the one-letter
            // names; "MMMMM yy" for January prints "J" followed by the year.
            dateFormat = LONG_MONTH_PATTERN.replace(dateFormat, "MMM");
        }

        return date.format(dateFormat, culture);
    }

    private static String[] abbreviateMonthNames(String[] names) {
        // The result always has 13 slots; any slot past the input's length stays null.
        String[] abbreviated = new String[13];

        for (int i = 0; i < names.length; ++i) {
            // Null or empty names are kept as they are; every other name is cut to its first
            // character.
            abbreviated[i] = StringUtil.isNullOrEmpty(names[i]) ? names[i] : names[i].substring(0, 1);
        }

        return abbreviated;
    }

    static String formatNumber(double value, String format) {
        NumberFormatSpec culture = NumberFormatHelper.getCulture(format);
        String numberFormat = NumberFormatHelper.removeNumberLocale(format);
        // Sections are split on ';': the first is for positive values, the second for negatives
        // and the third for zero, and a missing negative or zero section falls back to the whole
        // format string.
        String[] sections = StringUtil.split(numberFormat, ';');
        String section;
        if (value > 0.0D) {
            section = sections[0];
        } else if (value < 0.0D) {
            section = sections.length > 1 ? sections[1] : numberFormat;
        } else {
            section = sections.length > 2 ? sections[2] : numberFormat;
        }

        section = NumberFormatHelper.convertNumberFormat(section);
        // When a non-general negative section is in use the sign is dropped, so the section's own
        // literals, such as the parentheses in "0;(0)", mark the value as negative and -5 formats
        // through "(0)" as 5.
        if (value < 0.0D && sections.length > 1 && !NumberFormatHelper.isGeneralFormat(section)) {
            value = Math.abs(value);
        }

        return formatNumberWith(value, section, culture);
    }

    private static String formatNumberWith(double value, String format, NumberFormatSpec culture) {
        RegexMatch match = ZERO_RUN_PATTERN.match(format);
        // When the format has a zero followed by commas, the value is divided by 1000 raised to
        // the number of comma-split pieces minus one.
        if (StringUtils.isNotEmpty(match.getValue())) {
            String[] groups = StringUtil.split(match.getValue(), ',');
            value /= Math.pow(1000.0D, (double) (groups.length - 1));
        }

        // The comma run is then collapsed to a single "0" so the formatter sees a plain digit
        // placeholder.
        format = ZERO_RUN_PATTERN.replace(format, "0");
        // A general format goes through formatGeneral, an empty format yields "", and anything
        // else is passed to IntFormatter with the culture.
        return StringUtils.isNotEmpty(format) && NumberFormatHelper.isGeneralFormat(format) ? formatGeneral(value) : (StringUtil.isNullOrEmpty(format) ? "" : IntFormatter.format(value, format, culture));
    }

    static String formatGeneral(double value) {
        // Values from 1e-7 up to 9.9999999999e8 in magnitude, and zero itself, use plain notation;
        // 1234.5 prints plainly while 2e9 and 1e-8 use exponential form.
        return (!(Math.abs(value) < 1e-07) && !(Math.abs(value) > 9.9999999999E08) || DoubleComparer.isZero(value)) ? IntFormatter.formatPlain(value) : IntFormatter.formatExponential(value);
    }

    static FixedDecimal adjustIndex(FixedDecimal date, int mode) {
        // Mode 1 and any unknown mode return the date unchanged.
        switch (mode) {
            case 1:
            default:
                break;

            case 2:
                // Steps back to the first day of the same year: day 45 adds -44 days.
                date = date.addDays(-date.getDayOfYear() + 1);
                break;

            case 3:
                // Reaches the same first-of-year date by building it directly from the year.
                date = new FixedDecimal(date.getYear(), 1, 1);
        }

        return date;
    }

    // Geometry
    static BoundsRect computeBounds(BoundsRect bounds, ScaledValueSet layout, TableContext context) {
        // A null or automatic layout keeps the incoming bounds untouched.
        if (layout == null || layout.isAuto()) {
            return bounds;
        }

        // The context size packs two floats in a long: its low 32 bits are the width and
        // FloatBits.getY is the height; each layout value is a fraction of these, and missing
        // values count as 0.
        float x = (float) (Float.intBitsToFloat((int) context.getSize()) * (layout.hasX() ? layout.getX() : 0.0D));
        float y = (float) (FloatBits.getY(context.getSize()) * (layout.hasY() ? layout.getY() : 0.0D));
        float width = (float) (Float.intBitsToFloat((int) context.getSize()) * (layout.hasWidth() ? layout.getWidth() : 0.0D));
        float height = (float) (FloatBits.getY(context.getSize()) * (layout.hasHeight() ? layout.getHeight() : 0.0D));
        // Mode 0 treats the scaled width as a right edge, so x is subtracted: size 400, x 0.1 and
        // width 0.5 give x 40 and width 200 - 40 = 160.
        if (layout.getWidthMode() == 0) {
            width -= x;
        }

        if (layout.getHeightMode() == 0) {
            height -= y;
        }

        // A width that ends up zero or negative stretches to the remaining space right of x;
        // height below does the same downward.
        if (DoubleComparer.isLessOrEqual(width, 0.0F)) {
            width = Float.intBitsToFloat((int) context.getSize()) - x;
        }

        if (DoubleComparer.isLessOrEqual(height, 0.0F)) {
            height = FloatBits.getY(context.getSize()) - y;
        }

        return new BoundsRect(x, y, width, height);
    }

    static ParagraphInfo parseDelimited(String text) {
        ParagraphInfo paragraph = createList();
        // Splits on the list separator, dropping empty entries, and gives each remaining item its
        // own run list in one paragraph.
        String[] items = StringUtil.splitWithOptions(text, new String[]{Defaults.LIST_SEPARATOR}, SplitOptions.REMOVE_EMPTY_ENTRIES);
        int count = items.length;

        for (int i = 0; i < count; ++i) {
            addItem(paragraph, items[i]);
        }

        return paragraph;
    }

    // Paragraph building
    static ParagraphInfo collectItems(Iterable<String> texts) {
        ParagraphInfo paragraph = createList();

        for (String text : texts) {
            addItem(paragraph, text);
        }

        return paragraph;
    }

    static ParagraphInfo createList() {
        // The run list is set up front so the paragraph is ready before any items are added.
        ParagraphInfo paragraph = new ParagraphInfo();
        paragraph.setRunList(new RunList());
        return paragraph;
    }

    static void addItem(ParagraphInfo paragraph, String text) {
        // The single value slot holds 0.0, which is not NaN, so every item added this way records
        // the number 0.
        addItems(paragraph, new String[]{text}, new double[1]);
    }

    static void addItems(ParagraphInfo paragraph, String[] texts, double[] values) {
        // Each call appends one new run list to the paragraph, even when every text is empty.
        TextRunList runs = new TextRunList();
        paragraph.getTextRuns().add(runs);

        for (int i = 0; i < texts.length; ++i) {
            String text = texts[i];
            // Null or empty texts are skipped, but the index still advances, so values stay
            // aligned with their texts by position.
            if (!StringUtil.isNullOrEmpty(text)) {
                TextHolder holder = new TextHolder();
                holder.setText(expandEscapes(text));
                // A number is recorded only when a value exists at the same position and is not
                // NaN.
                if (i < values.length && !Double.isNaN(values[i])) {
                    holder.getNumbers().add(values[i]);
                }

                runs.add(holder);
            }
        }
    }

    // Strings
    // Replaces _xHHHH_ escapes with the characters they encode.
    private static String expandEscapes(String text) {
        // Text with no escape is returned as it is without building a match list.
        if (!ESCAPED_CHAR_PATTERN.isMatch(text)) {
            return text;
        }

        MatchList matches = ESCAPED_CHAR_PATTERN.matches(text);
        for (RegexMatch match : matches) {
            // The first and last characters of the match are dropped and a "0" is prefixed before
            // the rest is parsed as base 16 and turned into a code point.
            String hex = "0" + match.getValue().substring(1, 1 + (match.getValue().length() - 2));
            String character = ArchiveUtil.fromCodePoint(ArchiveUtil.parseInt(hex, 16));
            // Every literal occurrence of the matched escape is replaced at once, so a repeated
            // escape is resolved on its first match.
            text = Regex2.replaceLiteral(text, match.getValue(), character);
        }

        return text;
    }

    static String formatCellText(ComparableValue value, int maxLength) {
        // Blank values or values with an empty string give "", otherwise the string is shortened
        // to maxLength.
        return !ComparableValue.isBlank(value) && !StringUtil.isNullOrEmpty(value.getStringValue()) ? truncateText(value.getStringValue(), maxLength) : "";
    }

    private static String truncateText(String text, int maxLength) {
        if (StringUtil.isNullOrEmpty(text)) {
            return text;
        } else {
            text = expandEscapes(text);
            // Only text longer than a positive maxLength is examined further; a limit of zero or
            // less, or text that already fits, returns the expanded text unchanged.
            if (!DoubleComparer.isLessOrEqual(maxLength, 0.0F) && !DoubleComparer.isLessOrEqual(text.length(), maxLength)) {
                String[] words = WHITESPACE_PATTERN.split(text, 0, 1);
                int longest = 0;

                for (String word : words) {
                    longest = Math.max(longest, word.length());
                }

                // The cut is the smallest of maxLength, the longest word and the first word's
                // length.
                int cut = Math.min(maxLength, longest);
                cut = Math.min(cut, words[0].length());
                // When every word is shorter than the limit the whole text is kept; otherwise
                // "Internationalization rocks" with maxLength 5 gives cut 5 and "Inter...".
                if (longest < maxLength) {
                    return text;
                } else {
                    return ellipsize(text, cut);
                }
            } else {
                return text;
            }
        }
    }

    static ShapeLayout fitText(String text, float available, ShapeLayout layout, LayoutSettings settings, TableContext context, boolean flag) throws Exception {
        // Keeps shortening while the laid-out width is not less than the available width and more
        // than one character is left to cut.
        for (int length = text.length(); DoubleComparer.isLessOrEqual(available, layout.getBounds().getWidth()) && length > 1; ) {
            int lastSpace = text.lastIndexOf(32);
            // Cuts at the last space when one exists past position 0, otherwise drops one
            // character from the current length.
            length = lastSpace > 0 ? lastSpace : length - 1;
            text = ellipsize(text, length);
            // The layout is rebuilt from the shortened text each time round, so the loop test
            // always measures the latest text.
            layout = ShapeLayout.create(parseDelimited(text), settings, context, false);
        }

        return layout;
    }

    private static String ellipsize(String text, int length) {
        // Keeps the first length characters and appends "...": ("Hello world", 5) gives
        // "Hello...".
        return StringUtil.format("{0}...", text.substring(0, length + 0));
    }

    static String normalizeDashes(String text) {
        // Each hyphen gains a following space: "2010-2011" becomes "2010- 2011".
        return DASH_PATTERN.replace(text, "- ");
    }

    // Layout
    static float measureMaxLineWidth(String text, Story story, TableContext context) throws Exception {
        return measureMaxWidth(text, story, context, WHITESPACE_PATTERN);
    }

    static float measureMaxWidth(String text, Story story, TableContext context, Regex2 separator) throws Exception {
        float maxWidth = 0.0F;
        // Null or empty text measures 0 without touching the story's font.
        if (StringUtil.isNullOrEmpty(text)) {
            return 0.0F;
        } else {
            String[] parts = separator.split(text, 0, 1);
            int count = parts.length;

            for (int i = 0; i < count; ++i) {
                // Each part is measured with the fixed padding added, and the widest padded part
                // is the result.
                maxWidth = Math.max(maxWidth, measurePaddedTextWidth(parts[i], story, context));
            }

            return maxWidth;
        }
    }

    static float computeSpacedWidth(MathNode2 chart, float width, int percent) {
        // Charts without bars get 0.
        if (!chart.hasBars()) {
            return 0.0F;
        } else {
            int units = countSpacingUnits(chart);
            int gapWidth = (Integer) chart.getBarOptions().getProperty(11);
            int overlap = (Integer) chart.getBarOptions().getProperty(10);
            // The width is split into units plus the gap as a fraction of a unit; width 300, one
            // unit and a gap of 150 give 300 / 2.5 = 120 per unit.
            float unitWidth = width / (units + gapWidth / 100.0F);
            // The unit width is scaled by percent and widened by the overlap: 120 at 100 percent
            // with overlap 0 stays 120, and overlap 50 makes it 180.
            return unitWidth * (percent / 100.0F) * (1.0F + overlap / 100.0F);
        }
    }

    private static int countSpacingUnits(MathNode2 chart) {
        int grouping = chart.getBarOptions().getGrouping();
        // Type 11 charts with grouping 0 use one unit per series.
        if (chart.getType() == 11 && grouping == 0) {
            return chart.getSeriesList().getCount();
        }

        // Type 11 with grouping 3, type 3, and unstacked type 1 use two units; all three tests are
        // evaluated because | does not short-circuit, and every other case uses one unit.
        if ((chart.getType() == 11 && grouping == 3) | chart.getType() == 3 | (chart.getType() == 1 && !chart.isStacked())) {
            return 2;
        }
        return 1;
    }

    static long interpolatePosition(long start, long end, double x) {
        // Points are packed as a long: the low 32 bits hold x as float bits and GeometryMath.getY
        // reads y.
        if (DoubleComparer.areEqual(Float.intBitsToFloat((int) start), Float.intBitsToFloat((int) end))) {
            // When both x values are equal the slope is undefined, so the result keeps the
            // requested x and takes the end point's y.
            return GeometryMath.toPoint((float) x, GeometryMath.getY(start) + (GeometryMath.getY(end) - GeometryMath.getY(start)));
        } else {
            float deltaY = GeometryMath.getY(end) - GeometryMath.getY(start);
            float deltaX = Float.intBitsToFloat((int) end) - Float.intBitsToFloat((int) start);
            double slope = (double) (deltaY / deltaX);
            // Straight-line interpolation: from (0, 0) to (10, 20) the slope is 2, so x = 5 gives
            // y = 10.
            float y = (float) (slope * (x - (double) Float.intBitsToFloat((int) start)) + (double) GeometryMath.getY(start));
            return GeometryMath.toPoint((float) x, y);
        }
    }

    static void drawSegment(long[] points, int offset, TableContext context, Series series, boolean filled, boolean drawMarkers, boolean drawLine) throws Exception {
        // Switches to page context 16 for this segment; it is restored below once the line and
        // markers are done.
        context.setPageContext(context.getPageContext(16));
        if (drawLine) {
            // The line is drawn before the markers, so markers end up on top of it.
            ChartSeriesRenderer.drawSeries(points, true, context, series, filled, series.isSmooth());
        }

        if (drawMarkers) {
            // The offset maps positions in this segment back to the series' own point indexes.
            drawRange(points, offset, context, series);
        }

        context.restorePageContext();
    }

    static void drawSegments(ArrayList<long[]> segments, TableContext context, Series series, boolean filled, boolean drawMarkers, boolean drawLine) throws Exception {
        int offset = 0;

        for (long[] segment : segments) {
            drawSegment(segment, offset, context, series, filled, drawMarkers, drawLine);
            // Offsets grow by segment length: segments of 3 and 2 points give the second one
            // offset 3.
            offset += segment.length;
        }
    }

    private static void drawRange(long[] points, int offset, TableContext context, Series series) throws Exception {
        PageContext paint = resolvePaint(context, series);

        for (int i = 0; i < points.length; ++i) {
            ComparableValue value = series.getData().getPoint(offset + i);
            // A marker is drawn for a null value or a visible one; non-null values that are not
            // visible get none.
            if (ComparableValue.isNull(value) || value.isVisible()) {
                NodeHelper.drawMarker(points[i], series.getDataPoint(offset + i).getMarkerFormat(), series.getOrder(), context, paint);
            }
        }
    }

    static PageContext resolvePaint(TableContext context, Series series) {
        // Property 5 of the series format holds the series' shape attributes.
        ShapeAttributes attributes = (ShapeAttributes) series.getSeriesFormat().getProperties().getProperty(5);
        // Page context 20 is used when the chart is not type 6, the attributes exist and are not
        // hidden, and the content factory is missing, has no fill or has a type 3 fill; otherwise
        // the default page context is used.
        boolean useLinePaint = series.getChart().getType() != 6 && attributes != null && !attributes.isHidden()
                && (attributes.getContentFactory() == null || attributes.getContentFactory().getFill() == null || attributes.getContentFactory().getFill().getFillType() == 3);
        return useLinePaint ? context.getPageContext(20) : context.getDefaultPageContext();
    }

    static boolean isClipped(ChartElement element, double value) {
        // On a logarithmic element, zero and negative values are clipped; on other elements
        // nothing is.
        return element.isLogarithmic() && (value < 0.0D || DoubleComparer.isZero(value));
    }

    static boolean isVerticalAngle(double angle) {
        double normalized = DoubleComparer.normalizeAngle(angle);
        // The angle is normalized first, and only 90 or 270 degrees count as vertical.
        return DoubleComparer.isEqual(normalized, 90.0D) || DoubleComparer.isEqual(normalized, 270.0D);
    }

    static boolean isLegacyVersion(DocumentModel model) {
        Document2 document = (Document2) model;
        // A null model counts as legacy.
        if (document == null) {
            return true;
        } else {
            // The major version sits in the high 16 bits: 786432, which is 12 << 16, gives major
            // version 12 and counts as legacy.
            int majorVersion = document.getAppInfo().getVersion() >> 16;
            return majorVersion <= 12;
        }
    }

    // Utility
    static double alignToGrid(double value) {
        // Rounds down to a multiple of 635: 1000 gives 635 and -100 gives -635, since floor moves
        // negative values away from zero.
        return Math.floor(value / 635.0D) * 635.0D;
    }
}
