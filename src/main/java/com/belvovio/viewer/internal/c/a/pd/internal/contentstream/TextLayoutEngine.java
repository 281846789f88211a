/*
 * Builds one searchable string from a list of positioned text lines, then finds plain-text or
 * regex matches in it and maps them back to the lines they came from. The constructor flattens the
 * lines into the shared run. It inserts CR LF where lines sit apart vertically and a single space
 * where a horizontal gap is wider than a space, and on the unclipped path it records where each
 * line's text begins. splitLines later searches that run: locateLine turns a run index back into a
 * line number and offset using the recorded starts, and getLineRange slices the line list. When
 * the bounds are not empty, lines or matches whose measured boxes fall outside them, widened by
 * the tolerance, are dropped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentstream;

import com.belvovio.viewer.internal.pdf.DoubleRect;
import com.belvovio.viewer.internal.pdf.FormFieldOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.EncodingHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.RegexMatchCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The composed text and line starts are fixed once construction ends; only the tolerance can
 * change afterwards.
 */
public class TextLayoutEngine extends TextLayoutBase {
    private static final Logger LOGGER = Diagnostics.createLogger(TextLayoutEngine.class.getName());
    /**
     * Reference size for measuring a space: each line's space width is requested at BASE_FONT_SIZE
     * * fontSize / 1000, so a 12-point font asks for 150 * 12 / 1000 = 1.8.
     */
    public static final double BASE_FONT_SIZE = 150.0;

    /**
     * Slack added around the bounds in every clip and fit test, so a box just touching an edge
     * still counts as inside.
     */
    private double tolerance = 0.1;
    /**
     * Holds the composed text that every search in this class runs against.
     */
    private TextRun textRun = new TextRun();
    /**
     * Start index in the composed text of each line appended on the unclipped path, in line order;
     * locateLine reads it, so it must be set before any search.
     */
    private Integer[] lineOffsets;

    /**
     * Composing runs here and can change the lines: it flushes text states at line breaks and, for
     * marked Type0 fonts, applies font references and refreshes the page. useRecognitionMode is
     * what turns clipping to the bounds on.
     */
    public TextLayoutEngine(GenericList<AbstractTextPainter> lines, DoubleRect bounds, boolean useRecognitionMode) {
        super(lines, bounds);

        String composedText = composeText(lines, bounds, useRecognitionMode);
        textRun.setText(composedText);
    }

    /**
     * Walks the lines once, keeping the position, height and angle of the last line that added
     * characters, and decides from them whether a break, a space or nothing goes before each new
     * line.
     */
    private String composeText(GenericList<AbstractTextPainter> lines, DoubleRect bounds, boolean clip) {
        GenericList<Integer> lineContainer = new GenericList<Integer>();
        StringBuilder builder = new StringBuilder();
        GenericList<FontFaceInfo> markers = new GenericList<FontFaceInfo>();

        // -Double.MAX_VALUE marks that nothing has been appended yet, so the first appended line
        // never gets a break or a space before it.
        double prev_x_end = -Double.MAX_VALUE;
        double prev_y = -Double.MAX_VALUE;
        double prev_height = -Double.MAX_VALUE; // font height used in previous line
        double prev_angle = 0;

        AbstractTextPainter previousLine = null;

        for (int i = 0; i < lines.size(); i++) {
            AbstractTextPainter line = lines.get_Item(i);

            // Start of this line's own text; it is moved past any separator added below, so
            // separators count as part of the preceding line.
            int lineOffset = builder.length();

            double lineX = line.getCharX(0);
            double lineY = line.getCharY(0);
            double lineHeight = line.getLineHeight();
            double angle = line.isRotated() ? line.getRotation() : 0;
            // A line counts as a new row only when it is more than 80% of a line height away
            // vertically.
            double yTolerance = lineHeight * 0.2;

            boolean needFlush = false;

            // clip to bounds
            if (clip && !bounds.isEmpty()) {
                // Drops the whole line when its baseline is below the bottom edge or its top is
                // above the top edge, each widened by the tolerance.
                if (lineY < bounds.getLLY() - tolerance || lineY + lineHeight > bounds.getURY() + tolerance) continue;
            }

            // remember length to detect whether anything was appended for this line
            int oldAllLen = builder.length();

            double space_width = line.getSpaceWidth(BASE_FONT_SIZE * line.getFontState().getFontSize() / 1000);

            // Takes the horizontal path unless this line is vertical (near π/2 or 3π/2) and also
            // keeps the angle of the previous appended line.
            if (!ByteStringConverter.isNearlyEqual(angle, Math.PI / 2, 0.001) && !ByteStringConverter.isNearlyEqual(angle, 3 * Math.PI / 2, 0.001)
                    || !ByteStringConverter.isNearlyEqual(angle, prev_angle, 0.001)) {
                // Example: height 10 gives yTolerance 2; with prev_y 100 and prev_height 10, a
                // line at y 91 gives 91 + 8 = 99 < 100 and breaks, while one at y 93 gives 101 and
                // stays on the same row.
                if (Double.compare(prev_x_end, -Double.MAX_VALUE) != 0
                        && (line.getCharY(0) + (lineHeight - yTolerance) < prev_y || prev_y + (prev_height - yTolerance) < line.getCharY(0))) {
                    lineOffset += 2;
                    builder.append("\r\n");
                    // Flushes the line at the previous index, which is not always previousLine
                    // when clipped lines were skipped in between.
                    lines.get_Item(i - 1).getTextState().flush();
                } else if (previousLine != null && previousLine.getTextState().getText().length() > 0 && previousLine.getTextState().getText().charAt(previousLine.getTextState().getText().length() - 1) != ' ' &&
                        line.getTextState().getText().length() > 0 && line.getTextState().getText().charAt(0) != ' ') {
                    // gap threshold: the wider of both lines' space widths
                    double safeDelta = MathHelper.max(MathHelper.abs(previousLine.getSpaceWidth(BASE_FONT_SIZE * previousLine.getFontState().getFontSize() / 1000)), MathHelper.abs(space_width));

                    // A negative delta means this line starts left of where the previous one
                    // ended.
                    double delta = lineX - prev_x_end;
                    // A space is considered only when the gap, in either direction, is wider than
                    // the wider of the two space widths and shouldSkipSpace does not object.
                    if (MathHelper.abs(delta) > safeDelta && !shouldSkipSpace(previousLine, line)) {
                        boolean found = false;
                        // Looks for a third line on roughly the same row, within half a line
                        // height, whose edge meets the gap. Example: previous end 100, this line
                        // at 130, safeDelta 3; a line starting at 101 is within 3 of 100, so no
                        // space.
                        for (AbstractTextPainter placedLine : lines) {
                            if (!found && placedLine != line && placedLine != previousLine) {
                                if (ByteStringConverter.isNearlyEqual(line.computePosition(0, 0), placedLine.computePosition(0, 0), line.getLineHeight() / 2d)) {
                                    double placedLineX = placedLine.getCharX(0);
                                    double placedLineWidth = placedLine.measureWidth(true);
                                    // another line fills the gap, so no space is inserted
                                    if ((delta < 0 && MathHelper.abs(lineX - (placedLineX + placedLineWidth)) < safeDelta) || (delta > 0 && MathHelper.abs(placedLineX - prev_x_end) < safeDelta)) {
                                        found = true;
                                    }
                                }
                            }
                        }

                        // The space is counted in lineOffset, so it belongs to the previous line's
                        // range.
                        if (!found) {
                            lineOffset++;
                            builder.append(' ');
                        }
                    }
                }
            } else {
                // vertical text continuing with the previous angle
                int direction = ByteStringConverter.isNearlyEqual(angle, Math.PI / 2, 0.001) ? 1 : -1;
                // Example for π/2 (direction 1), font size 10, lineX within 1 of prev_x_end: ydiff
                // 25 continues and, being over 20, adds a space; ydiff -15 runs backwards by more
                // than the font size and starts a new line.
                double ydiff = lineY - prev_y;

                if (ByteStringConverter.isNearlyEqual(lineX, prev_x_end, 1) && (MathHelper.sign(ydiff) != -1 * direction || !(MathHelper.abs(ydiff) > line.getFontState().getFontSize()))) {
                    if (MathHelper.sign(ydiff) == direction && MathHelper.abs(ydiff) > line.getFontState().getFontSize() * 2) {
                        lineOffset++;
                        builder.append(' ');
                    }
                } else {
                    lineOffset += 2;
                    builder.append("\r\n");
                    lines.get_Item(i - 1).getTextState().flush();
                }
            }

            // Type0 fonts whose descendant font has no W entry are marked
            Type0Font type0Font = TypeHelper.as(line.getFontState().getFont(), Type0Font.class);
            // needFlush ends up true when the descendant CID font's dictionary lacks a W entry.
            if (type0Font != null) {
                CidFont cidSubFont = TypeHelper.as(type0Font.readFontBytes(), CidFont.class);
                needFlush = !cidSubFont.getFontDictionary().containsKey("W");
            }

            // With clipping, each character is kept only if it starts at or right of the left edge
            // and its measured width ends at or before the right edge, both widened by the
            // tolerance.
            if (clip && !bounds.isEmpty()) {
                for (int k = 0; k < line.getTextState().getText().length(); k++) {
                    if (line.getCharX(k) >= bounds.getLLX() - tolerance &&
                            line.getCharX(k) + line.measureRange(k, k, false) <= bounds.getURX() + tolerance)
                        builder.append(line.getTextState().getText().charAt(k));
                }
            } else {
                // Offsets are recorded only on this path, so after a clipped compose lineOffsets
                // is empty and locateLine yields -1 for every position.
                lineContainer.addItem(lineOffset);

                // append even possibly empty lines
                builder.append(line.getTextState().getText());
            }

            // Only a line that added characters becomes the reference for the next gap and break
            // tests; lines clipped to nothing are passed over.
            boolean hasInsertion = oldAllLen != builder.length();

            // Each marked font is added at most once, and only for a line that contributed
            // characters.
            if (hasInsertion) {
                previousLine = line;
                // The right edge comes from the width of the whole line, even when clipping kept
                // only part of it.
                prev_x_end = lineX + line.measureWidth(true);
                prev_y = lineY;
                prev_height = lineHeight;

                prev_angle = angle;

                // collect information to apply correct font in further passes
                if (needFlush && !((CidFont) ((Type0Font) line.getFontState().getFont()).readFontBytes())
                        .getFontDictionary().containsKey("W") && !markers.containsItem(line.getFontState().getFont()))
                    markers.addItem(line.getFontState().getFont());
            }
        }

        // Markers are applied after the full pass, so every line, including ones before a marked
        // font first appeared, receives the references.
        if (markers.size() > 0)
            applyMarkers(lines, markers);

        // initialize internal line mapping here only after all appends to the container
        lineOffsets = lineContainer.toArray(new Integer[0]);

        return builder.toString();
    }

    @Override
    public String getText() {
        return textRun.getSourceText();
    }

    double getTolerance() {
        return tolerance;
    }

    /**
     * A new value affects later searches and visibility checks; the composed text keeps the
     * clipping done with the value in force at construction.
     */
    void setTolerance(double value) {
        tolerance = value;
    }

    @Override
    public AbstractTextPainter[] splitLines(int[] position, String pattern, boolean highlight, TextRun[] newRun,
                                            int[] startLine, TextHighlight[][] segments) {
        // Results return through one-element arrays: position is read as the search start and
        // advanced past an accepted match, while newRun, startLine and segments are written. No
        // prebuilt regex is passed, so highlighting compiles the pattern.
        return splitLines(position, pattern, highlight, null, newRun, startLine, segments);
    }

    /**
     * Three outcomes: with highlighting and matches, results go to segments and null is returned;
     * with a pattern, the lines of the next match that fits the bounds are returned; with no
     * pattern, all or the visible lines are returned once, then an empty array.
     */
    final AbstractTextPainter[] splitLines(int[] position, String pattern, boolean highlight, Regex2 regex,
                                           TextRun[] newRun, int[] startLine, TextHighlight[][] segments) {
        if (pattern != null && !StringHelper.equals(pattern, StringHelper.EMPTY)) {
            int pos = 0;
            int length = 0;
            String revStr = null;

            int statLine = -1;
            TextRun alignedRun = new TextRun();
            alignedRun.setSourceText(pattern);

            if (highlight) {
                // Highlight should know if there is any match
                newRun[0] = null;
                startLine[0] = 0;

                Regex2 absoluteRegex;
                if (regex != null)
                    absoluteRegex = regex;
                else
                    absoluteRegex = new Regex2(pattern, FormFieldOptions.isGlobalDefault() ? 40 : 8);

                try {
                    int count = absoluteRegex.getMatches(textRun.getText()).getCount();
                    // enable ligature replacement for matches
                    if (regex == null && count == 0 && EncodingHelper.usesLigatures(textRun.getText())) {
                        // Only a regex compiled here is retried; the retry compiles the
                        // ligature-substituted pattern with option 8 whatever the global default
                        // is.
                        absoluteRegex = new Regex2(applyLigatures(pattern, textRun.getText()), 8);
                        count = absoluteRegex.getMatches(textRun.getText()).getCount();
                    }

                    // Create Highlight arrays
                    segments[0] = buildHighlights(absoluteRegex, new TextHighlight[count]);
                } catch (Exception e) {
                    // Any failure while counting or building is logged, and the highlights are
                    // rebuilt from the raw pattern; an exception thrown here is not caught.
                    Diagnostics.logError(e);
                    LOGGER.log(Level.INFO, "Exception occur", e);
                    // Fall back to a freshly built regex
                    absoluteRegex = new Regex2(pattern, FormFieldOptions.isGlobalDefault() ? 40 : 8);
                    // Create Highlight arrays
                    segments[0] = buildHighlights(absoluteRegex, new TextHighlight[absoluteRegex.getMatches(textRun.getText()).getCount()]);
                }

                // buildHighlights gives null for zero matches or when no match fits the bounds;
                // then the plain search below runs from the same position.
                if (segments[0] != null)
                    return null;

                // No match, fall back to plain search
            }

            do {
                // Find Match
                int[] matchPos = {pos};
                int[] matchLength = {length};
                String[] replaced = {revStr};
                findLineBreak(alignedRun.getText(), position[0], matchPos, matchLength, replaced);
                pos = matchPos[0];
                length = matchLength[0];
                revStr = replaced[0];

                newRun[0] = new TextRun();
                newRun[0].setText(revStr);

                int[] statLineRef = {statLine};
                // A failed search leaves pos at -1, which is below every offset, so statLine
                // becomes -1 and the loop ends.
                locateLine(pos, statLineRef, startLine);
                statLine = statLineRef[0];

                if (statLine != -1) {
                    // Advancing position before the fit test means a match that does not fit is
                    // skipped on the next pass, and an accepted match leaves position ready for
                    // the next call.
                    position[0] = pos + length;

                    // find bounding box of selection to verify that selection fits into our box
                    int[] endLine = {0};
                    int[] endOffset = {0};
                    // Looks up the match's last character to find the final line and the offset
                    // within it.
                    locateLine(position[0] - 1, endLine, endOffset);
                    int end = endLine[0];
                    int endPos = endOffset[0];

                    if (end != -1) {
                        AbstractTextPainter[] line = getLineRange(end, statLine);
                        boolean fitToBB = true;

                        // The fit test needs strict inequalities against the widened bounds.
                        if (getBounds() != DoubleRect.getEmpty()) {
                            double[] bbox = AbstractTextPainter.measureChain(line, startLine[0], endPos, false);
                            fitToBB = bbox[0] > getBounds().getLLX() - tolerance && bbox[1] > getBounds().getLLY() - tolerance
                                    && bbox[2] < getBounds().getURX() + tolerance && bbox[3] < getBounds().getURY() + tolerance;
                        }

                        if (fitToBB) {
                            segments[0] = null;
                            return line;
                        }
                    }
                }
            } while (statLine != -1);
        } else if (position[0] < getItems().size()) {
            // Without a pattern the whole text is returned in one call; position is set to the
            // item count so the next call falls through to the empty result.
            if (getBounds() == DoubleRect.getEmpty()) {
                position[0] = getItems().size();
                newRun[0] = new TextRun();
                newRun[0].setSourceText(getText());

                startLine[0] = 0;
                segments[0] = null;
                return getItems().toArray(new AbstractTextPainter[0]);
            }

            GenericList<AbstractTextPainter> visibleItems = getVisibleLines();
            position[0] = getItems().size();
            newRun[0] = new TextRun();
            newRun[0].setSourceText(getText());

            startLine[0] = 0;
            segments[0] = null;
            return visibleItems.toArray(new AbstractTextPainter[0]);
        }

        // Reached when no pattern match fits or position is already past the items.
        newRun[0] = new TextRun();
        newRun[0].setSourceText(StringHelper.EMPTY);
        startLine[0] = 0;
        segments[0] = null;

        // no line matched, return
        return new AbstractTextPainter[0];
    }

    /**
     * A line is visible when the bounds cover at least 1/1.8 of its box height, e.g. 5.56 of a box
     * 10 high.
     */
    private GenericList<AbstractTextPainter> getVisibleLines() {
        GenericList<AbstractTextPainter> visibleItems = new GenericList<AbstractTextPainter>();
        for (AbstractTextPainter line : getItems()) {
            String cleared = StringHelper.trim(line.getTextState().getText(), new char[0]);

            // Measures from index 0 over as many characters as the trimmed text holds, or just the
            // first character when trimming leaves nothing.
            double[] area = line.measure(0, cleared.length() > 0 ? cleared.length() - 1 : 0, false);
            double height = area[3] - area[1];
            // The bottom of the box is raised by the height converted by the font, or by 30% of
            // the height when the line has no font.
            double fix = MathHelper.abs(line.getFontState().getFont() != null ? line.getFontState().getFont().fromUserSpace(height) : height * 0.3);
            DoubleRect lineBB = new DoubleRect(area[0] - tolerance, area[1] - tolerance + fix, area[2] + tolerance, area[3] + tolerance);

            DoubleRect intersection = getBounds().intersect(lineBB);
            if (intersection != null && intersection.getHeight() >= lineBB.getHeight() / 1.8d)
                visibleItems.addItem(line);
        }

        return visibleItems;
    }

    /**
     * Returns items from end up to start inclusive, e.g. (3, 1) gives items 1, 2 and 3; start must
     * not be below end.
     */
    private AbstractTextPainter[] getLineRange(int start, int end) {
        AbstractTextPainter[] segment = new AbstractTextPainter[start - end + 1];
        for (int j = end; j <= start; j++)
            segment[j - end] = getItems().get_Item(j);

        return segment;
    }

    /**
     * Searches the composed text from position; if nothing is found and the text uses ligatures,
     * it searches again with the ligature form of the pattern.
     */
    private void findLineBreak(String pattern, int position, int[] matchPos, int[] matchLength, String[] replacedString) {
        matchPos[0] = StringHelper.indexOf(textRun.getText(), pattern, position, (short) 4);
        if (matchPos[0] == -1 && EncodingHelper.usesLigatures(textRun.getText())) {
            pattern = applyLigatures(pattern, textRun.getText());
            // further in Find try to match ligatures as well
            matchPos[0] = StringHelper.indexOf(textRun.getText(), pattern, position, (short) 4);
        }
        // Length and returned string come from the pattern actually searched, which may differ in
        // length from the input after ligature substitution.
        matchLength[0] = pattern.length();
        replacedString[0] = pattern;
    }

    /**
     * Fills one highlight per expected match, with the first line, start offset and line range of
     * each; an empty array gives null.
     */
    private TextHighlight[] buildHighlights(Regex2 regex, TextHighlight[] highlights) {
        if (highlights.length == 0)
            return null;

        // replace six-per-em and punctuation spaces with regular spaces
        String text = textRun.getText().replace('\u2006', ' ').replace('\u2008', ' ');
        Match2 match;
        try {
            // Each replacement swaps one character for one, so match indices still line up with
            // lineOffsets.
            RegexMatchCollection matches = regex.getMatches(text);
            ArrayList<TextHighlight> highlightsList = new ArrayList<TextHighlight>(matches.getCount());

            for (int i = 0; i < highlights.length; i++) {
                highlights[i] = new TextHighlight();
                match = matches.getMatch(i);

                if (match.isSuccess()) {
                    if (match.getLength() > 0) {
                        // create new TextRun for this match
                        TextRun mRun = new TextRun();
                        mRun.setText(match.getValue());

                        int[] s = {0};
                        int[] lineEnd = {0};
                        // The match's first index gives its starting line in s and the offset
                        // within that line in lineEnd.
                        int matchEnd = match.getIndex();
                        locateLine(matchEnd, s, lineEnd);

                        int[] hBBLineS = {0};
                        int[] hBBLineEnd = {0};
                        // The match's last character gives the final line and offset, so the
                        // segments span every line the match touches.
                        int matchStart = match.getIndex() + match.getValue().length() - 1;
                        locateLine(matchStart, hBBLineS, hBBLineEnd);

                        highlights[i] = new TextHighlight();
                        highlights[i].setRun(mRun);
                        highlights[i].setStart(lineEnd[0]);
                        highlights[i].setSegments(getLineRange(hBBLineS[0], s[0]));

                        // With bounds, only matches that fit are kept; once the last index is
                        // reached, the array is swapped for the kept ones, or null when none fit.
                        if (getBounds() != DoubleRect.getEmpty()) {
                            // find if highlighted region fits into bounding box
                            double[] bbox = AbstractTextPainter.measureChain(highlights[i].getSegments(), lineEnd[0], hBBLineEnd[0], false);
                            boolean fitToBB = bbox[0] > getBounds().getLLX() - tolerance && bbox[1] > getBounds().getLLY() - tolerance
                                    && bbox[2] < getBounds().getURX() + tolerance && bbox[3] < getBounds().getURY() + tolerance;

                            if (fitToBB)
                                highlightsList.add(highlights[i]);

                            if (highlightsList.size() == 0 && i == highlights.length - 1)
                                return null;

                            if (i == highlights.length - 1)
                                highlights = highlightsList.toArray(new TextHighlight[0]);
                        }
                    }
                }
            }

            return highlights;
        } catch (Exception tex) {
            // fall back to walking the matches one by one
            match = regex.getFirstMatch(text);

            // Fallback that walks matches one by one; if the first match fails or is empty, the
            // array passed in is returned as it was.
            if (match.isSuccess()) {
                if (match.getLength() > 0) {
                    ArrayList<TextHighlight> highlightsList = new ArrayList<TextHighlight>();
                    int i = 0;
                    // Every successful match adds an entry, left blank when the match is empty,
                    // and the walk stops when a next match fails or throws.
                    while (match != null && match.isSuccess()) {
                        TextHighlight hLight = new TextHighlight();
                        highlightsList.add(hLight);

                        if (match.getLength() > 0) {
                            // create new TextRun for this match
                            TextRun mRun = new TextRun();
                            mRun.setText(match.getValue());

                            int[] s = {0};
                            int[] lineEnd = {0};
                            int matchEnd = match.getIndex();
                            locateLine(matchEnd, s, lineEnd);

                            int[] hBBLineS = {0};
                            int[] hBBLineEnd = {0};
                            int matchStart = match.getIndex() + match.getValue().length() - 1;
                            locateLine(matchStart, hBBLineS, hBBLineEnd);

                            hLight.setRun(mRun);
                            hLight.setStart(lineEnd[0]);
                            hLight.setSegments(getLineRange(hBBLineS[0], s[0]));
                        }

                        try {
                            match = match.nextMatch();
                        } catch (final Exception ex) {
                            ex.printStackTrace();
                            match = null;
                        }
                        i++;
                    }

                    // i equals the number of collected entries, so the copy fills the new array
                    // exactly.
                    highlights = new TextHighlight[i];
                    int j = 0;
                    for (TextHighlight h : highlightsList) {
                        highlights[j++] = h;
                    }
                }
            }
            return highlights;
        }
    }

    private void locateLine(int position, int[] idx, int[] start) {
        for (int i = 0; i < lineOffsets.length; i++) {
            if (position >= lineOffsets[i].intValue() && (i == lineOffsets.length - 1 || position < lineOffsets[i + 1].intValue())) {
                idx[0] = i;
                start[0] = position - lineOffsets[i].intValue();
                return;
            }
        }

        start[0] = -1;
        idx[0] = -1;
    }

    /**
     * Gives every line the marked fonts, then refreshes the first line's page once, as all lines
     * are treated as sharing that page.
     */
    private void applyMarkers(GenericList<AbstractTextPainter> lines, GenericList<FontFaceInfo> markers) {
        for (AbstractTextPainter line : lines) {
            line.applyFontRefs(markers);
        }

        // only single refresh is needed
        if (lines.size() > 0)
            lines.get_Item(0).getPage().refresh();
    }

    /**
     * Vetoes a space only when the left line can fit its own text and the right text fits, is a
     * delimiter, or starts with whitespace.
     */
    private boolean shouldSkipSpace(AbstractTextPainter left, AbstractTextPainter right) {
        if (!(left.canFitText(left.getTextState().getText())))
            return false;

        String nextText = right.getTextState().getText();

        if (right.canFitText(nextText))
            return true;

        if (StringHelper.isDelimiter(nextText))
            return true;

        // The caller asks only when the right text is non-empty and does not start with a plain
        // space, so this catches other whitespace.
        if (Char.isWhiteSpace(nextText.charAt(0)))
            return true;

        return false;
    }

    /**
     * Rewrites the first argument, replacing each letter sequence with its ligature only when the
     * second argument contains that ligature.
     */
    private String applyLigatures(String text, String pattern) {
        // Three-letter forms go before the two-letter ones, so "ffi" is not split into an ff
        // ligature followed by "i" when both ligatures occur.
        if (StringHelper.contains(pattern, ByteStringConverter.LIGATURE_FFI))
            text = StringHelper.replace(text, "ffi", ByteStringConverter.LIGATURE_FFI);
        if (StringHelper.contains(pattern, ByteStringConverter.LIGATURE_FFL))
            text = StringHelper.replace(text, "ffl", ByteStringConverter.LIGATURE_FFL);
        if (StringHelper.contains(pattern, ByteStringConverter.LIGATURE_FF))
            text = StringHelper.replace(text, "ff", ByteStringConverter.LIGATURE_FF);
        if (StringHelper.contains(pattern, ByteStringConverter.LIGATURE_UE))
            text = StringHelper.replace(text, "ue", ByteStringConverter.LIGATURE_UE);
        if (StringHelper.contains(pattern, ByteStringConverter.LIGATURE_FI))
            text = StringHelper.replace(text, "fi", ByteStringConverter.LIGATURE_FI);
        if (StringHelper.contains(pattern, ByteStringConverter.LIGATURE_FL))
            text = StringHelper.replace(text, "fl", ByteStringConverter.LIGATURE_FL);
        if (StringHelper.contains(pattern, ByteStringConverter.LIGATURE_FT))
            text = StringHelper.replace(text, "ft", ByteStringConverter.LIGATURE_FT);
        if (StringHelper.contains(pattern, ByteStringConverter.LIGATURE_ST))
            text = StringHelper.replace(text, "st", ByteStringConverter.LIGATURE_ST);
        return text;
    }
}
