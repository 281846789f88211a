/*
 * Lays out text tokens inside a box. When the bounds have a positive width, wrap groups the tokens
 * into segments at breakable whitespace and style-run boundaries. It then packs the segments into
 * lines no wider than the bounds and splits any segment that overflows on its own. justify wraps
 * the tokens and writes a position into them through setStyle, moving down by each line's tallest
 * font times the leading factor and aligning each line left, center or right. layoutLines runs the
 * same wrapping only to measure the resulting box. A token's index plus startIndex is used as a
 * character index into the LineIndex, whose styles decide where breaks are allowed.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textlayout;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Logger2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.util.collections.generic.EntryIterable;

import java.util.Iterator;
import java.util.List;

/**
 * Positions text tokens within the bounds of a line and wraps token lists so that they fit the width of the bounds.
 */
public class LineWrapper {
    /**
     * Tokens to lay out; wrapAt returns this same collection as the single line when the bounds
     * have no width.
     */
    private EntryIterable<TextToken> lines;
    /**
     * Supplies the style of each character; an outlined style marks a character where lines must
     * not break.
     */
    private LineIndex lineIndex;
    /**
     * Character index of the first token, added to a token's position in lines to look it up in
     * lineIndex.
     */
    private int startIndex;

    /**
     * Creates a wrapper for the given text tokens.
     *  @param lines     Text tokens list
     * @param lineIndex Index of the styles of the characters
     */
    public LineWrapper(List<TextToken> lines, LineIndex lineIndex) {
        this(EntryIterable.fromJava(lines), lineIndex, 0);
    }

    /**
     * Creates a wrapper for the given text tokens.
     *  @param lines     Text tokens list
     * @param lineIndex Index of the styles of the characters
     * @param startIndex Initial index of source character
     */
    public LineWrapper(EntryIterable<TextToken> lines, LineIndex lineIndex, int startIndex) {
        this.lines = lines;
        this.lineIndex = lineIndex;
        this.startIndex = startIndex;
    }

    /**
     * Wraps the tokens and positions them on each line according to the alignment.
     *
     * @param bounds    Bounds of TextLine region
     * @param alignment Alignment along horizontal axis: 0 left, 1 center, 2 right
     * @param leading   Line spacing factor
     */
    public final void justify(Size2 bounds, int alignment, double leading) {
        // Nothing is positioned for a zero or negative width, since wrapping would then return
        // everything as one unbounded line.
        if (bounds.getWidth() <= 0) {
            Logger2.log("Width of TextLine Bounds is 0. Justifiing skipped");
            return;
        }

        double offset = 0.0;
        int advanceY = 0;
        Iterator<EntryIterable<TextToken>> iterator = wrap(bounds).iterator();
        try {
            while (iterator.hasNext()) {
                EntryIterable<TextToken> line = iterator.next();
                // Line height here is the largest font height, not the measured token height.
                advanceY = this.maxHeight(line);

                switch (alignment) {
                    case 0:
                        this.alignLeft(bounds, line, 0, DoubleBytes.toInt(offset));
                        break;
                    case 1:
                        this.alignCenter(bounds, line, 0, DoubleBytes.toInt(offset));
                        break;
                    case 2:
                        this.alignRight(bounds, line, 0, DoubleBytes.toInt(offset));
                        break;
                    default:
                        // Any value other than 0, 1 or 2 throws, but only once a first line
                        // exists; an empty wrap result never reaches this switch.
                        throw new ArgumentOutOfRangeException("alignment", (Object) alignment, "Incorrect alignment value.");
                }

                // The offset is accumulated as a double and truncated per line; for heights 10 and
                // 12 with leading 1.2, the lines start at 0 and 12.
                offset += advanceY * leading;
            }
        } finally {
            // The iterator is disposed when it implements Disposable, even if aligning throws; the
            // same pattern guards every loop below.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Wraps the tokens and returns the list of lines that fit the width of the bounds.
     *
     * @param bounds Bounds of the lines
     * @return The list of lines
     */
    public final EntryIterable<EntryIterable<TextToken>> wrap(Size2 bounds) {
        return this.wrapAt(bounds, 0);
    }

    /**
     * Wraps the tokens and returns the list of lines that fit the width of the bounds.
     *
     * @param bounds        Bounds of the lines
     * @param indentsOffset Line indentation in pixels
     * @return The list of lines
     */
    public final EntryIterable<EntryIterable<TextToken>> wrapAt(Size2 bounds, int indentsOffset) {
        // Without a usable width there is no wrapping: the whole token list, as held, becomes the
        // single line.
        if (bounds.getWidth() <= 0) {
            EntryIterable<EntryIterable<TextToken>> result = new EntryIterable<EntryIterable<TextToken>>();
            result.addItem(this.lines);
            return result;
        }

        // indentsOffset counts as width already used on the first line, so the first line has that
        // much less room.
        EntryIterable<TextSegment> segments = groupSegments(this.lines);

        return wrapSegmentsFrom(segments, bounds, indentsOffset);
    }

    /**
     * Sums text line token total width
     *
     * @param line The line to measure.
     * @return the calculated values
     */
    public final int totalWidth(EntryIterable<TextToken> line) {
        int result = 0;
        Iterator<TextToken> iterator = line.iterator();
        try {
            while (iterator.hasNext()) {
                TextToken token = iterator.next();
                // Only the bounds widths are summed; spacing between tokens is counted separately
                // by totalSpacing.
                result += token.getBounds().getWidth();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Evaluate total text token line height
     *
     * @param line The line to measure
     * @return the calculated values
     */
    public final int totalHeight(EntryIterable<TextToken> line) {
        // Height is the lowest bottom edge after baseline alignment: the maximum, over all tokens,
        // of each token's height plus its baselineOffset.
        double maxAscent = this.maxAscent(line);
        double result = 0;
        Iterator<TextToken> iterator = line.iterator();
        try {
            while (iterator.hasNext()) {
                TextToken token = iterator.next();
                result = MathUtils.max(result, token.getBounds().getHeight() + this.baselineOffset(token, maxAscent));
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return DoubleBytes.toInt(result);
    }

    /**
     * Evaluate max text line token height
     *
     * @param line The line to measure
     * @return the calculated values
     */
    public final int maxHeight(EntryIterable<TextToken> line) {
        double result = 0.0;
        Iterator<TextToken> iterator = line.iterator();
        try {
            while (iterator.hasNext()) {
                TextToken token = iterator.next();
                // An empty line gives 0, so it would take no vertical space in justify.
                result = MathUtils.max(result, (double) token.getFont().getHeight());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return DoubleBytes.toInt(result);
    }

    /**
     * Returns the total distance between tokens of text line.
     *
     * @param line The line tokens
     * @return The value of distance between tokens
     */
    public final double totalSpacing(EntryIterable<TextToken> line) {
        double result = 0.0;
        Iterator<TextToken> iterator = line.iterator();
        try {
            while (iterator.hasNext()) {
                TextToken token = iterator.next();
                // Every token's extra width and leading count, including the first token's, which
                // alignment never applies.
                result += token.getExtraWidth() + token.getLeading();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Measures the size of the wrapped lines.
     *
     * @param bounds  Bounds of the lines
     * @param leading Line spacing factor, not applied to the last line
     * @return The rectangle holding the wrapped lines
     */
    public final Rectangle2 layoutLines(Size2 bounds, double leading) {
        int width = 0, height = 0;
        double advanceY = 0;
        EntryIterable<EntryIterable<TextToken>> lines = this.wrap(bounds);

        for (int i = 0; i < lines.size(); i++) {
            EntryIterable<TextToken> line = lines.get_Item(i);
            double lineWidth = this.totalWidth(line);
            int itemHeight = this.maxHeight(line);
            double extraSpacing = this.totalSpacing(line);

            // Spacing is only added when it is positive, so negative spacing never narrows the
            // measured width below the plain token widths.
            if (extraSpacing > 0.0) {
                lineWidth += extraSpacing;
            }

            // Every line but the last advances by its height times leading; the last advances by
            // its plain height. For heights 10 and 12 with leading 1.5, the height is 15 + 12 =
            // 27.
            advanceY += itemHeight * (i < (lines.size() - 1) ? leading : 1);
            height = DoubleBytes.toInt(advanceY);
            // The box width is the widest line; lines wider than the bounds are reported as they
            // are, not clamped.
            width = TypeHelper.castToInt(MathUtils.max(width, lineWidth));
        }

        return new Rectangle2(0, 0, width, height);
    }

    private void alignRight(Size2 bounds, EntryIterable<TextToken> line, double advanceY, int offsetY) {
        // Trailing tokens removed here are not positioned at all, unlike in alignLeft.
        line = TextLayoutHelper.trimTrailingSegments(line);

        double maxAscent = this.maxAscent(line);
        double xPos = 0.0;
        double offsetX = this.sumWidths(line);
        int top = this.maxTop(line);

        // Free space goes to the left of the line: a bounds width of 200 and content of 120 start
        // the line at 80. Content wider than the bounds starts at 0 and overflows on the right.
        offsetX = MathUtils.max(0.0, bounds.getWidth() - offsetX);

        Iterator<TextToken> iterator = line.iterator();
        try {
            while (iterator.hasNext()) {
                TextToken token = iterator.next();
                // Spacing before a token is only added once some width has been placed, so the
                // first token sits at the very start.
                if (xPos > 0.0) {
                    xPos += token.getExtraWidth() + token.getLeading();
                }

                // The vertical position is the line offset plus the baseline shift, minus the
                // line's smallest top, so the topmost token starts at the line offset.
                token.setStyle(new Point2((int) (xPos + offsetX), offsetY + this.baselineOffset(token, maxAscent) - top));
                xPos += (double) token.getBounds().getWidth();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void alignLeft(Size2 bounds, EntryIterable<TextToken> line, double advanceY, int offsetY) {
        // Metrics come from the trimmed line, so trailing tokens do not change the baseline or
        // top, but the loop below still places them after the visible ones.
        EntryIterable<TextToken> trimmed = TextLayoutHelper.trimTrailingSegments(line);

        double maxAscent = this.maxAscent(trimmed);
        double xPos = 0.0;
        int top = this.maxTop(trimmed);

        // every token of the line is positioned, trailing ones included
        Iterator<TextToken> iterator = line.iterator();
        try {
            while (iterator.hasNext()) {
                TextToken token = iterator.next();
                if (xPos > 0.0) {
                    xPos += token.getExtraWidth() + token.getLeading();
                }

                token.setStyle(new Point2(TypeHelper.castToInt(xPos), offsetY + this.baselineOffset(token, maxAscent) - top));
                xPos += (double) token.getBounds().getWidth();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void alignCenter(Size2 bounds, EntryIterable<TextToken> line, double advanceY, int offsetY) {
        line = TextLayoutHelper.trimTrailingSegments(line);
        double maxAscent = this.maxAscent(line);
        double xPos = 0.0;
        double offsetX = this.sumWidths(line);
        int top = this.maxTop(line);
        // Half of the free space goes on each side: bounds of 200 and content of 120 start the
        // line at 40. Fractional halves are truncated by the int cast below.
        offsetX = MathUtils.max(0.0, (bounds.getWidth() - offsetX) / 2.0);

        Iterator<TextToken> iterator = line.iterator();
        try {
            while (iterator.hasNext()) {
                TextToken token = iterator.next();
                if (xPos > 0.0) {
                    xPos += token.getExtraWidth() + token.getLeading();
                }

                token.setStyle(new Point2((int) (xPos + offsetX), offsetY + this.baselineOffset(token, maxAscent) - top));
                xPos += (double) token.getBounds().getWidth();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private int maxTop(EntryIterable<TextToken> line) {
        if (line.size() <= 0) {
            return 0;
        }
        // The starting value is the first token's height, not its top, so the result is the
        // smaller of that height and every token's top; an empty line gives 0.
        int result = line.get_Item(0).getBounds().getHeight();
        Iterator<TextToken> iterator = line.iterator();
        try {
            while (iterator.hasNext()) {
                TextToken token = iterator.next();
                result = MathUtils.min(result, token.getBounds().getTop());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    private double sumWidths(EntryIterable<TextToken> line) {
        double width = 0.0;
        Iterator<TextToken> iterator = line.iterator();
        try {
            while (iterator.hasNext()) {
                TextToken token = iterator.next();
                // Matches what the align methods advance, except that the first token's spacing is
                // counted here while placement skips it.
                width += token.getExtraWidth() + token.getLeading() + (double) token.getBounds().getWidth();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return width;
    }

    private double maxAscent(EntryIterable<TextToken> line) {
        double result = 0.0;
        Iterator<TextToken> iterator = line.iterator();
        try {
            while (iterator.hasNext()) {
                TextToken token = iterator.next();
                // The tallest measured height on the line is the common ascent that all tokens are
                // aligned to.
                result = MathUtils.max(result, token.getMeasuredHeight());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    private int baselineOffset(TextToken token, double maxAscent) {
        // Pushes shorter tokens down so that they share a baseline: with a max ascent of 12, a
        // token measured at 9 with top 2 gets an offset of 2 + 3 = 5.
        return token.getBounds().getTop() + DoubleBytes.toInt(maxAscent - token.getMeasuredHeight());
    }

    // Splits the tokens into segments at breakable whitespace runs and at style boundaries.
    private EntryIterable<TextSegment> groupSegments(EntryIterable<TextToken> lineTokens) {
        EntryIterable<TextSegment> result = new EntryIterable<TextSegment>();
        int segmentStart = 0;

        for (int i = 0; i < lineTokens.size(); i++) {
            // Tokens already taken into a whitespace run in an earlier step are skipped.
            if (i < segmentStart) {
                continue;
            }

            int charIndex = this.startIndex + i;
            // A breakable whitespace token closes the current segment together with all the
            // whitespace tokens right after it, and that segment may be split later. For "ab cd"
            // with no outlined styles, the segments are "ab " and "cd".
            if (TextLayoutHelper.isWhitespaceSegment(lineTokens.get_Item(i)) && canBreakAt(charIndex)) {
                int trimedEnd = countBreakRun(lineTokens, i + 1);
                EntryIterable<TextToken> tokens = lineTokens.getRange(segmentStart, i - segmentStart + trimedEnd + 1);
                result.addItem(new TextSegment(tokens, segmentStart, true));
                segmentStart = i + 1 + trimedEnd;
            } else if (!(this.canBreakAt(charIndex) && this.canBreakAt(charIndex + 1))) {
                if (this.isLineBoundary(charIndex)) {
                    EntryIterable<TextToken> tokens = lineTokens.getRange(segmentStart, i - segmentStart + 1);
                    result.addItem(new TextSegment(tokens, segmentStart, false));
                    segmentStart = i + 1;
                }
            }
        }

        // Leftover tokens form the last segment, which is splittable only when the last character
        // may break.
        if (lineTokens.size() - segmentStart > 0) {
            EntryIterable<TextToken> tokens = lineTokens.getRange(segmentStart, lineTokens.size() - segmentStart);
            result.addItem(new TextSegment(tokens, segmentStart, this.canBreakAt(this.startIndex + lineTokens.size() - 1)));
        }

        return result;
    }

    protected final EntryIterable<EntryIterable<TextToken>> wrapSegments(List<TextSegment> segments, Size2 bounds) {
        return wrapSegmentsFrom(EntryIterable.fromJava(segments), bounds, 0);
    }

    /**
     * Packs segments greedily. A segment joins the current line when the running length plus its
     * trimmed width fits, yet the running length then grows by its full width, so trailing
     * whitespace may hang past the edge. Width 100 with segments of trimmed/full width 40/45,
     * 50/55 and 30/30 gives the lines [40/45, 50/55] and [30/30].
     */
    private EntryIterable<EntryIterable<TextToken>> wrapSegmentsFrom(EntryIterable<TextSegment> segments, Size2 bounds, int offset) {
        EntryIterable<EntryIterable<TextToken>> result = new EntryIterable<EntryIterable<TextToken>>();
        // offset is space already taken on the first line only; later lines start at 0.
        int currentLineLength = offset;

        EntryIterable<TextSegment> lineTokens = new EntryIterable<TextSegment>();
        Iterator<TextSegment> iterator = segments.iterator();
        try {
            while (iterator.hasNext()) {
                TextSegment segment = iterator.next();
                if (currentLineLength + segment.getTrimmedWidth() <= bounds.getWidth()) {
                    currentLineLength += segment.getWidth();
                    lineTokens.addItem(segment);
                    continue;
                }

                // A segment that does not fit closes the current line and opens a new one; if its
                // full width fits there, packing goes on.
                if (lineTokens.size() > 0) {
                    result.addItem(TextSegment.flatten(lineTokens));
                    currentLineLength = 0;
                    lineTokens.clear();

                    currentLineLength += segment.getWidth();
                    lineTokens.addItem(segment);

                    if (currentLineLength <= bounds.getWidth()) {
                        continue;
                    }
                }

                // Reached when a segment overflows an empty line, or overflows a fresh line by its
                // full width. splitToFit cuts it into pieces and each piece becomes a line of its
                // own, so the next segment always starts a new line.
                Iterator<TextSegment> subIterator = TextSegment.splitToFit(segment, bounds).iterator();
                try {
                    while (subIterator.hasNext()) {
                        TextSegment subSegment = subIterator.next();
                        // With a positive offset and a segment that met an empty line, an empty
                        // line is emitted before each piece.
                        if ((offset > 0) && (lineTokens.size() == 0)) {
                            result.addItem(new EntryIterable<TextToken>());
                        }

                        EntryIterable<TextSegment> toFlatten = new EntryIterable<TextSegment>();
                        toFlatten.addItem(subSegment);
                        result.addItem(TextSegment.flatten(toFlatten));
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(subIterator, Disposable.class)) {
                        ((Disposable) subIterator).dispose();
                    }
                }

                // The segment added above was already emitted through its pieces; clearing keeps
                // it from being emitted again at the end.
                lineTokens.clear();
                currentLineLength = 0;
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The last open line is emitted after all segments have been seen.
        if (lineTokens.size() > 0) {
            result.addItem(TextSegment.flatten(lineTokens));
            lineTokens.clear();
        }

        return result;
    }

    /**
     *
     * @param line Input line containing token queue
     * @param fromIndex Index holding the position of the first token in a break run
     * @return Number of successive whitespace tokens
     */
    private int countBreakRun(EntryIterable<TextToken> line, int fromIndex) {
        // Counts whitespace tokens from fromIndex up to the first other token; returns 0 when
        // fromIndex is past the end or that token is not whitespace.
        for (int j = fromIndex; j < line.size(); j++) {
            if (!TextLayoutHelper.isWhitespaceSegment(line.get_Item(j))) {
                return j - fromIndex;
            }
        }
        return line.size() - fromIndex;
    }

    /**
     * A character without a style may break; otherwise only a non-outlined style allows a break.
     */
    private boolean canBreakAt(int hardIndex) {
        if (this.lineIndex.getLine(hardIndex) == null) {
            return true;
        }
        return !this.lineIndex.getLine(hardIndex).isOutlined();
    }

    private boolean isLineBoundary(int hardIndex) {
        // Past the last character LineIndex returns -1, so with a populated LineIndex the last
        // character always counts as a boundary, while SingleLineIndex never reports one.
        return this.lineIndex.getLineIndex(hardIndex) != this.lineIndex.getLineIndex(hardIndex + 1);
    }

    // Splits the tokens into lines that fit the width of the bounds.
    private EntryIterable<EntryIterable<TextToken>> wrapRuns(EntryIterable<TextToken> lineTokens, int offset, Size2 bounds) {
        // Widths are measured on the trimmed tokens, but the untrimmed list is returned when no
        // break is made; a list of one token or none is returned as it is.
        EntryIterable<TextToken> trimmed = TextLayoutHelper.trimTrailingSegments(lineTokens);
        EntryIterable<EntryIterable<TextToken>> result = new EntryIterable<EntryIterable<TextToken>>();
        if (lineTokens.size() <= 1) {
            result.addItem(lineTokens);
            return result;
        }
        int width = 0;
        int prevBreakHard = offset;
        int runStart = offset;

        for(int lineIndex = 0; lineIndex < trimmed.size(); lineIndex++) {
            int i = offset + lineIndex;
            width += trimmed.get_Item(lineIndex).getRoundedWidth();
            // At a token that pushes the width past the bounds, a character without a style is
            // passed over and the scan continues.
            if (width > bounds.getWidth()) {
                if (this.lineIndex.getLine(i) == null) {
                    continue;
                }

                // A breakable character splits the line before the current token, and the rest is
                // wrapped again, starting at that character's index.
                if (!this.lineIndex.getLine(i).isOutlined()) {
                    EntryIterable<TextToken> first = trimmed.getRange(0, lineIndex);
                    trimmed.removeRange(0, lineIndex);
                    EntryIterable<EntryIterable<TextToken>> rest = wrapRuns(trimmed, i, bounds);

                    result.addItem(first);
                    result.addRange(rest);
                    return result;
                }

                // At an outlined character the line is cut after the last recorded style-run
                // boundary instead; runIndex turns that character index into a count of tokens
                // from the start of this run.
                if (prevBreakHard != offset) {
                    int runIndex = prevBreakHard - runStart + 1;
                    EntryIterable<TextToken> first = trimmed.getRange(0, runIndex);
                    trimmed.removeRange(0, runIndex);

                    // If nothing remains after the cut, no split is recorded here and the loop
                    // ends over the emptied list.
                    if (trimmed.size() == 0) {
                        continue;
                    }

                    EntryIterable<EntryIterable<TextToken>> rest = wrapRuns(trimmed, offset + runIndex, bounds);

                    result.addItem(first);
                    result.addRange(rest);
                    return result;
                }
            }

            // A style-run boundary is recorded while the width still fits, or at any width while
            // none has been recorded yet, so an overflowing line can still be cut at its first
            // boundary.
            if (this.isLineBoundary(i) && (width <= bounds.getWidth() || (width > bounds.getWidth() && prevBreakHard == offset))) {
                prevBreakHard = i;
            }
        }
        result.addItem(lineTokens);
        return result;
    }
}
