package com.belvovio.viewer.internal.c.a.n.internal.graphics;
import com.belvovio.viewer.internal.core.rendering.drawing.internal.flags.Holder;
import com.belvovio.viewer.internal.core.rendering.drawing.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.core.rendering.drawing.internal.text.TextMeasurer;
import com.belvovio.viewer.internal.core.rendering.drawing.internal.text.TextToken;
import com.belvovio.viewer.internal.core.rendering.drawing.internal.units.UnitScales;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides methods for drawing text and shapes.
 */
class GraphicsCanvas extends Graphics2 {
    private Integer interpolationMode = 3;
    private Integer pixelOffsetMode = 3;
    private int textContrast = 4;
    private int lineCap = 1;
    /**
     * Stands in for an unbounded width or height in measuring and drawing.
     */
    static int MAX_EXTENT = 999999;


    /**
     * Shifts the ascent by a font- and script-specific fraction of the font height. Font names
     * match case-insensitively, and the first matching script wins. Example: Arial with HINDI at
     * height 20 gives ascent - 3.6. The three arrays are parallel and must stay the same shape.
     */
    private float adjustForFont(PortableFont g, String name, String script, float ascent) {
        if (script == null || script.length() == 0) return ascent;

        String[] fonts = {"Courier New", "MingLiU", "SimSun", "Monospaced", "SansSerif", "Serif", "Arial"};
        Comparison.Script[][] scripts = {{Comparison.Script.CJK}, {Comparison.Script.CJK}, {Comparison.Script.CJK}, {null}, {null}, {null}, {Comparison.Script.HINDI, Comparison.Script.TAMIL, Comparison.Script.TELUGU}};
        float[][] distances = {{-.11f}, {-.11f}, {-.11f}, {-.12f}, {-.055f}, {-.075f}, {-.18f, -.05f, -.05f}};


        for (int i = 0; i < fonts.length; i++) {
            if (!fonts[i].equalsIgnoreCase(name)) continue;
            for (int r = 0; r < scripts[i].length; r++)
                if (Comparison.matches(script, scripts[i][r]))
                    return ascent + distances[i][r] * g.getHeight();
        }
        return ascent;
    }


    /**
     * Turns any run of a doubled combining mark into one mark. Each pass halves the run, and the
     * loop repeats until the length stops changing. Example: four U+0483 become two, then one.
     */
    private static String collapseMarks(String in) {
        String[] collapse = {"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"};
        for (String COLLAPSE : collapse) {
            String prev;
            do {
                prev = in;
                in = prev.replaceAll(COLLAPSE, COLLAPSE.substring(1));
            } while (in.length() != prev.length());
        }
        return in;
    }


    private String formatNumbers(String target, StringFormat2 format, Holder<PortableFont> localFont) {
        int culture = format.getHotkeyPrefix();
        // Only a positive culture id with trailing flags 2 or 3 changes the text. Every other case
        // returns it as given.
        if (culture > 0) {
            switch (format.getTrailingFlags()) {
                case 3:
                case 2: {

                    CultureInfo info = new CultureInfo(culture);
                    String workspace = target;

                    // Any culture whose name ends in "IN" is replaced: trailing flags 2 gives
                    // en-IN, 3 gives mr-IN.
                    if (info.getName().endsWith("IN")) {
                        info = format.getTrailingFlags() == 2
                                ? new CultureInfo("en-IN")
                                : new CultureInfo("mr-IN");
                    }

                    Holder<List<String>> tokens = new Holder<>(new ArrayList<String>());
                    Holder<List<Integer>> index = new Holder<>(new ArrayList<Integer>());
                    findNumbers(workspace, tokens, index);

                    if (info.getName().startsWith("ar")) {
                        // group numbers separated only by whitespace so they are reversed together
                        List<int[]> spans = new ArrayList<>();
                        int start = 0, end = 0;
                        for (int r = 0; r < index.value.size() - 1; r++) {
                            String[] space = workspace.substring(index.value.get(r) + tokens.value.get(r).length(), index.value.get(r + 1)).split("[\\s]+");
                            if (space.length == 1 && space[0].length() > 0 || space.length > 1) {
                                spans.add(new int[]{start, end});
                                start = r + 1;
                            }
                            end = r + 1;
                        }
                        spans.add(new int[]{start, end});

                        info.getNumberFormat().setLcid(culture);

                        for (int[] span : spans) {
                            String sequence = "";
                            // Tokens in a group are emitted last to first, with the original gaps
                            // between them. In a group of several numbers a leading sign moves to
                            // the end of its number.
                            for (int r = 0; r <= span[1] - span[0]; r++) {
                                String token = tokens.value.get(span[1] - r).replaceFirst("[\\.,]", info.getNumberFormat().getDecimalSeparator());
                                for (int digit = 0; digit < 10; digit++) token = token.replaceAll(new Integer(digit).toString(), info.getNumberFormat().getDigits()[digit]);
                                if (span[1] > span[0] && (token.startsWith("+") || token.startsWith("-"))) token = token.substring(1) + token.charAt(0);
                                sequence += token;
                                if (r < span[1] - span[0]) sequence += workspace.substring(index.value.get(span[1] - r - 1) + tokens.value.get(span[1] - r - 1).length(), index.value.get(span[1] - r));
                            }
                            workspace = workspace.substring(0, index.value.get(span[0])) + sequence + workspace.substring(index.value.get(span[1]) + tokens.value.get(span[1]).length());
                        }
                    } else {
                        for (int r = 0; r < tokens.value.size(); r++) {
                            // The first '.' or ',' becomes the culture's decimal separator, then
                            // each ASCII digit is replaced by the culture digit at that index.
                            String token = tokens.value.get(r).replaceFirst("[\\.,]", info.getNumberFormat().getDecimalSeparator());
                            for (int digit = 0; digit < 10; digit++) token = token.replaceAll(new Integer(digit).toString(), info.getNumberFormat().getDigits()[digit]);
                            workspace = workspace.substring(0, index.value.get(r)) + token + workspace.substring(index.value.get(r) + tokens.value.get(r).length());
                        }
                    }
                    return workspace;
                }
            }
        }
        return target;
    }

    class TextRun {
        float x = 0, y = 0, segmentWidth = 0, height = 0;

        String text = "";

        int position = 0;

        boolean tabbed = false, positioned = false;


        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            positioned = true;
        }


        public String toString() {
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + height + ")" + ", pos=" + position + ", " + "text=[" + text + "]" + ", tabbed=" + tabbed;
        }
    }

    class TextLine {
        List<TextRun> segments = new ArrayList<>();

        List<Float> tabWidths = new ArrayList<>();

        TextRun lastSegment = null;

        float width = 0f;


        public String toString() {
            String s = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++)
                s += i + "-" + tabWidths.get(i) + " ";

            return s;
        }
    }

    /**
     * Lays out the next run after the last run of the last line. It returns -1 when the text is
     * used up or no further line fits vertically, 0 after a line break (the tab count restarts),
     * and otherwise the tab index to pass to the next call.
     */
    private int layoutSegment(String text, List<TextLine> lines, int startTab, PortableFont font, RectangleF border,
                              StringFormat2 format) {
        RectangleF frame = border.getBounds2();
        if (lines.isEmpty()) lines.add(new TextLine());

        TextLine line = lines.get(lines.size() - 1);

        TextRun previous = null;
        // An empty line gets a zero-width seed run at the frame origin, so the first real run
        // starts at index 0 and at frame x.
        if (line.segments.isEmpty()) {
            previous = new TextRun();
            previous.x = frame.getX();
            previous.y = frame.getY();
            line.segments.add(previous);
        } else
            previous = line.segments.get(line.segments.size() - 1);

        int start = previous.position + previous.text.length();
        if (start >= text.length())
            return -1;

        // Measuring uses a copy with flag bit 2 cleared, so the caller's format is untouched.
        final StringFormat2 left = (StringFormat2) format.deepClone();
        left.setFormatFlags(left.getFormatFlags() & ~2);

        final String LONG_WORD = text.substring(start);
        // The height of a single space serves as the line step for this call.
        float height = measureWidth(" ", font, MAX_EXTENT, left).getHeight();

        TextRun segment = new TextRun();
        segment.position = start;
        segment.x = previous.x;
        segment.y = previous.y;
        segment.height = height;

        // A leading space becomes a run of its own, one character long, so wrapping can happen
        // between words.
        if (LONG_WORD.startsWith(" ")) {
            segment.text = LONG_WORD.substring(0, 1);
            segment.x += previous.segmentWidth;
        } else if (LONG_WORD.startsWith("\n")) {

            // Skips the '\n' itself; the break starts a new line one space-height lower, at frame
            // x.
            segment.position++;
            segment.x = frame.getX();
            segment.y += height;
            TextLine newLine = new TextLine();
            newLine.segments.add(segment);
            lines.add(newLine);
            return 0;
        } else {
            int next = LONG_WORD.length();
            if (LONG_WORD.indexOf(" ") > 0)
                next = LONG_WORD.indexOf(" ");

            if (LONG_WORD.indexOf("\n") > 0 && LONG_WORD.indexOf("\n") < next)
                next = LONG_WORD.indexOf("\n");

            // Searching from index 1 keeps a tab at index 0 inside this run; only a later tab ends
            // it.
            int nextTab = LONG_WORD.substring(1).indexOf("\t") + 1;
            if (nextTab > 0 && nextTab < next)
                next = nextTab;

            segment.text = LONG_WORD.substring(0, next);
            segment.x += previous.segmentWidth;
        }

        int tab = startTab;
        float[] offset = new float[]{0};
        float[] stops = format != null ? format.getTabStops(offset) : null;
        if (segment.text.startsWith("\t")) {

            // With no tab stops the tab character is measured as ordinary text.
            if (stops == null || stops.length == 0) {
                segment.segmentWidth = measureSize(segment.text, font, left).getWidth();

            } else {
                segment.text = segment.text.substring(1);
                segment.position++;
                segment.segmentWidth = measureSize(segment.text, font, left).getWidth();

                // The target is the stop distance from the last tabbed run, or from frame x for
                // the first tab. Example: stops {40, 40}, frame x 10, no earlier tab gives 50 plus
                // the offset. The offset is added only when the index wraps to stop 0.
                float x = stops[startTab % stops.length] + (line.lastSegment == null ? frame.getX()
                        : line.lastSegment.x);
                if (startTab % stops.length == 0)
                    x += offset[0];

                // Each accepted tab adds one tabWidths entry holding the gap it skips. Later runs
                // add their widths to that last entry.
                if (x > segment.x) {

                    line.tabWidths.add(x - segment.x);
                    segment.x = x;
                } else if (format.isDirectionVertical()) {

                    x = stops[startTab % stops.length] + previous.x;
                    if (startTab % stops.length == 0)
                        x += offset[0];

                    line.tabWidths.add(x - segment.x);
                    segment.x = x;
                } else

                    line.tabWidths.add(0f);

                line.lastSegment = segment;
                startTab++;
                segment.tabbed = true;
            }
        } else
            segment.segmentWidth = measureSize(segment.text, font, left).getWidth();

        if (line.tabWidths.isEmpty())
            line.tabWidths.add(0f);

        if (format.isNoWrap()) {
            line.segments.add(segment);

            if (segment.text.length() == 0)
                return startTab;
            if (segment.x + segment.segmentWidth <= frame.getWidth() + frame.getX() || format.isNoClip()) {

                line.width = segment.x + segment.segmentWidth - line.segments.get(0).x;
                line.tabWidths.set(line.tabWidths.size() - 1, line.tabWidths.get(line.tabWidths.size() - 1)
                        + segment.segmentWidth);
            } else {
                float offset_ = format.isGenericDefault() ? 0 : .463f * font.getSize();
                float width = measureSize(segment.text.substring(0, 1), font, left).getWidth();
                // In vertical direction, when at least the first character fits, the run is cut to
                // the longest prefix inside the frame. Otherwise the tab this call took is undone,
                // but the run stays on the line.
                if (format.isDirectionVertical() && segment.x + width + offset_ < frame.getWidth() + frame.getX()) {
                    // cut the run down to the longest prefix that still fits the frame
                    float round = width;

                    int pos = 2;
                    for (; pos < segment.text.length(); pos++) {
                        width = measureSize(segment.text.substring(0, pos), font, left).getWidth();
                        if (segment.x + width + offset_ >= frame.getWidth() + frame.getX())
                            break;

                        round = width;
                    }

                    segment.segmentWidth = round;
                    // The loop stops at the first prefix that overflows, so pos - 1 characters are
                    // kept, and round holds their width.
                    segment.text = segment.text.substring(0, pos - 1);
                    line.width = segment.x + segment.segmentWidth - line.segments.get(0).x;
                    line.tabWidths.set(line.tabWidths.size() - 1, line.tabWidths.get(line.tabWidths.size() - 1)
                            + segment.segmentWidth);
                    return startTab;
                } else {
                    if (startTab > tab)
                        line.tabWidths.remove(line.tabWidths.size() - 1);

                    segment.tabbed = false;
                    startTab = tab;
                }
            }
        } else if (segment.x + segment.segmentWidth <= frame.getWidth() + frame.getX()) {
            line.segments.add(segment);
            line.width = segment.x + segment.segmentWidth - line.segments.get(0).x;
            line.tabWidths.set(line.tabWidths.size() - 1, line.tabWidths.get(line.tabWidths.size() - 1)
                    + segment.segmentWidth);
        } else {

            if (segment.y + segment.height + height <= frame.getHeight() + frame.getY()) {

                TextLine newLine = new TextLine();
                // When a tabbed run overflows after a plain word, that word moves down to the new
                // line and the tab count restarts at 0. The overflowing run is not added to either
                // line.
                if (segment.tabbed && previous != null && !previous.tabbed && line.segments.size() > 1) {

                    line.segments.remove(previous);
                    line.width -= previous.segmentWidth;
                    line.tabWidths.set(line.tabWidths.size() - 1, line.tabWidths.get(line.tabWidths.size() - 1)
                            - previous.segmentWidth);

                    startTab = 0;
                    previous.x = (tab < startTab) ? frame.getX() + stops[0] : frame.getX();
                    previous.y += height;
                    newLine.segments.add(previous);
                    newLine.width = previous.x + previous.segmentWidth - line.segments.get(0).x;
                    newLine.tabWidths.add(previous.segmentWidth + ((tab < startTab) ? stops[0] : 0f));
                } else {

                    segment.x = frame.getX();
                    segment.y += height;

                    newLine.segments.add(segment);
                    newLine.width = segment.x + segment.segmentWidth - line.segments.get(0).x;

                    newLine.tabWidths.add(segment.segmentWidth + 0f);
                }
                lines.add(newLine);
                return startTab;
            }
            // No room for another line: the run is zeroed and -1 ends layout.
            segment.text = "";
            segment.x = segment.y = segment.segmentWidth = segment.height = 0;
            return -1;
        }
        return startTab;
    }


    private RectangleF computeBounds(List<TextLine> lines, float clip, float margins) {
        RectangleF bounds = new RectangleF(0, 0, 0, 0);
        if (lines.isEmpty() || lines.get(0).segments.isEmpty())
            return bounds;

        float line = lines.get(0).segments.get(0).y;
        for (TextLine text : lines) {
            float real = text.segments.isEmpty() ? 0 : text.segments.get(0).x;

            for (TextRun segment : text.segments) {
                if (bounds == null)
                    bounds = new RectangleF(segment.x, segment.y, segment.segmentWidth, segment.height);

                // Runs whose right edge passes the clip are left out. Width is measured from each
                // line's first run, height from the first line's top.
                if (segment.x + segment.segmentWidth <= clip) {
                    if (bounds.getX() > segment.x)
                        bounds.setX(segment.x);

                    if (bounds.getY() > segment.y)
                        bounds.setY(segment.y);

                    if (bounds.getWidth() < segment.x + segment.segmentWidth - real)
                        bounds.setWidth(segment.x + segment.segmentWidth - real);

                    if (bounds.getHeight() < segment.y + segment.height - line)
                        bounds.setHeight(segment.y + segment.height - line);
                }
            }
        }
        return bounds;
    }


    private void alignLines(List<TextLine> lines, RectangleF layout, PortableFont font, PaintBase brush, StringFormat2 format,
                            boolean position) {
        // Only acts when the first line holds a real run besides the seed; index 1 supplies the
        // line height.
        if (!lines.isEmpty() && lines.get(0).segments.size() >= 2) {
            float trailingWS = TextMeasurer.computeSpacing(format, font.getSize(), 0.0);
            float trailingPG = TextMeasurer.computeSpacingFor(format, getGraphics2D().getFontRenderContext(), font, 0.0);

            boolean clip = format.isNoClip() && format.isNoWrap();

            float linediff = lines.get(0).segments.get(0).y - layout.getY();
            // lineroom is the vertical space left below the last line. Line alignment 2 adds all
            // of it, 1 adds half.
            float lineroom = layout.getY() + layout.getHeight() - (lines.get(0).segments.get(0).y + lines.size()
                    * lines.get(0).segments.get(1).height);

            for (TextLine line : lines) {
                // For no-wrap lines, a space or tab run just before the first run that reaches
                // past the trimmed width is dropped from the width.
                if ((!format.isGenericDefault() || !format.isNoClip()) && format.isNoWrap()) {

                    float real = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
                    for (int s = 1; s < line.segments.size(); s++)
                        if (line.segments.get(s).x + line.segments.get(s).segmentWidth - real > line.width - trailingPG) {
                            TextRun prev = line.segments.get(s - 1);
                            if (prev.text.equalsIgnoreCase(" ") || prev.text.equalsIgnoreCase("\t"))
                                line.width -= prev.segmentWidth;
                            break;
                        }
                }
                float adjust = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
                float spacing = adjust - layout.getX();
                // shadow is the free width right of the line, and spacing is its left indent.
                // Example: layout x 0, width 100, line at x 0, width 60, trailingPG 0 gives 40.
                // Alignment 2 shifts by 40, 1 by 20.
                float shadow = layout.getX() + layout.getWidth() - (adjust + line.width + trailingPG);
                int index = 0;
                int actual = 0;
                float indent = line.tabWidths.isEmpty() ? 0 : line.tabWidths.get(0);
                adjust = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
                for (TextRun cursor : line.segments) {
                    index++;
                    if (!clip && cursor.x + cursor.segmentWidth > layout.getWidth() + layout.getX())
                        continue;

                    if (format.isDirectionRightToLeft() && !format.isDirectionVertical()) {
                        if (cursor.tabbed) {
                            adjust = cursor.x;
                            indent += line.tabWidths.size() > ++actual ? line.tabWidths.get(actual) : 0;
                        }
                        // Right-to-left mirrors each run from the right edge, less the tab widths
                        // gathered so far. Each tabbed run adds the next tabWidths entry.
                        cursor.x = layout.getX() + layout.getWidth() - indent + cursor.x - adjust - trailingWS;
                        if (!clip && cursor.x + cursor.segmentWidth > layout.getWidth() + layout.getX())
                            continue;

                        if (format.getAlignment() == 2)
                            if (index == 1 && cursor.tabbed)
                                cursor.x = layout.getX();
                            else
                                cursor.x -= shadow - spacing;

                        else if (format.getAlignment() == 1)
                            cursor.x -= (shadow - spacing) / 2;

                        if (format.getLineAlignment() == 2)
                            cursor.y += lineroom - linediff;

                        else if (format.getLineAlignment() == 1)
                            cursor.y += (lineroom - linediff) / 2;

                        if (cursor.text.length() == 0)
                            continue;

                        if (index == 1)
                            adjust = cursor.x;

                        if (!clip && !(cursor.x + cursor.segmentWidth <= layout.getWidth() + layout.getX()))
                            continue;

                        final StringFormat2 data = (StringFormat2) format.deepClone();
                        data.setAlignment(0);
                        data.setLineAlignment(0);
                        data.setFormatFlags(data.getFormatFlags() & ~1);
                        FloatPoint duplicate = measureText(cursor.text, font, brush, cursor.x, cursor.y, MAX_EXTENT,
                                cursor.height, data, position);

                        if (position)
                            cursor.setPosition(duplicate.getX(), duplicate.getY());
                        continue;
                    }

                    if (format.getAlignment() == 2) {
                        if (index == 1 && cursor.tabbed)
                            cursor.x = layout.getX() + layout.getWidth() - (line.width - (cursor.x - layout.getX()) + trailingPG);
                        else
                            cursor.x += shadow - spacing;

                    } else if (format.getAlignment() == 1)
                        cursor.x += (shadow - spacing) / 2;

                    if (format.getLineAlignment() == 2)
                        cursor.y += lineroom - linediff;

                    else if (format.getLineAlignment() == 1)
                        cursor.y += (lineroom - linediff) / 2;

                    if (cursor.tabbed)
                        actual++;

                    if (cursor.text.length() == 0)
                        continue;

                    if (!clip && !(cursor.x < layout.getWidth() + layout.getX()))
                        continue;

                    final StringFormat2 data = (StringFormat2) format.deepClone();
                    data.setAlignment(0);
                    data.setLineAlignment(0);
                    if (format.isDirectionVertical()) {
                        // Vertical text swaps axes: lines step along x, and the run's x offset
                        // becomes y.
                        float verticalX = layout.getHeight() + layout.getX() - (cursor.y - layout.getY()) + cursor.height
                                * (2 * lines.indexOf(line) - lines.size());

                        FloatPoint duplicate = drawText(cursor.text, font, brush, verticalX, layout.getY() + cursor.x
                                - layout.getX(), cursor.height, format.isNoClip() ? MAX_EXTENT : layout.getWidth()
                                + layout.getX() - cursor.x, data, position);

                        if (position)
                            cursor.setPosition(duplicate.getX(), duplicate.getY());
                    } else {
                        FloatPoint duplicate = drawText(cursor.text, font, brush, cursor.x, cursor.y,
                                !format.isNoClip() && format.isNoWrap() ? layout.getWidth() + layout.getX() - cursor.x
                                        : MAX_EXTENT, cursor.height, data, position);

                        if (position)
                            cursor.setPosition(duplicate.getX(), duplicate.getY());
                    }
                }
            }
        }
    }


    /**
     * Width is the largest single token advance, and height is one line height. Both are swapped
     * for vertical text, capped at MAX_EXTENT unless no-clip, and then divided by the unit scale
     * at lineCap.
     */
    private SizeF measureSize(String text, PortableFont font, StringFormat2 format) {
        float width = MAX_EXTENT, height = MAX_EXTENT;
        // Null or empty text gives a copy of EMPTY, so callers can change the result freely.
        if (text == null || text.isEmpty())
            return SizeF.EMPTY.copy();

        TextMeasurer measurer = new TextMeasurer(this, text, font, getGraphics2D().getFontRenderContext(), format, width, height);
        float widest = 0;

        for (TextToken buffer = measurer.nextToken(); buffer != null; buffer = measurer.nextToken()) {


            float current = 0;

            current += buffer.getMetrics().getAdvance();

            if (current > widest)
                widest = current;
        }
        float maxWidth = widest, maxHeight = measurer.getLineHeight();


        if (format != null && format.isDirectionVertical()) {
            float t = maxWidth;
            maxWidth = maxHeight;
            maxHeight = t;
        }
        if (format == null || !format.isNoClip()) {
            if (maxWidth > width)
                maxWidth = width;

            if (maxHeight > height)
                maxHeight = height;
        }
        return new SizeF((float) (maxWidth / UnitScales.getScales()[lineCap]),
                (float) (maxHeight / UnitScales.getScales()[lineCap]));
    }

    /**
     * False when there is no format, no tab character, no stops, or a single stop of zero.
     */
    private static boolean hasTabStops(String target, StringFormat2 tabs) {
        if (tabs == null || !target.contains("\t")) return false;

        float[] offset = new float[1];
        float[] count = tabs.getTabStops(offset);
        if (count.length == 0 || count.length == 1 && count[0] == 0) return false;

        return true;
    }

    /**
     * Adds each signed or decimal number and its start offset, in order of appearance; the two
     * lists stay index-aligned.
     */
    private static void findNumbers(String target, Holder<List<String>> tokens, Holder<List<Integer>> index) {
        Matcher matcher = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", Pattern.UNIX_LINES | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CASE | Pattern.CANON_EQ).matcher(target);

        matcher.reset();
        while (matcher.find()) {
            tokens.value.add(matcher.group(1));
            index.value.add(matcher.start(1));
        }
    }
}
