/*
 * Lays out the text runs of several sections as a character grid and returns the grid as a string.
 * render calls createState, which builds a TextBlock and runs layout. layout derives a horizontal
 * step from the modal glyph size, then sweeps a position to the right by one step per pass. Each
 * section owns a LayoutState that is advanced by its own LayoutIterator, and in each pass every
 * section writes at most one cell, addressed by section index and pass number. Passes stop once
 * every iterator reports exhaustion, or after MAX_PASSES.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout22;

import com.belvovio.viewer.internal.pdf.DoubleRect;
import com.belvovio.viewer.internal.pdf.ParagraphElement;
import com.belvovio.viewer.internal.pdf.StrokeStyleRef;
import com.belvovio.viewer.internal.c.a.pd.internal.font.AffineMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.BlockList;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Text layout engine that renders a collection of Section objects
 * as a character-addressable grid.
 *
 * Usage:
 * <ol>
 *   <li>Construct with sections, optional render bounds and layout settings
 *   <li>Call {@link #render()} to produce a fixed-width text representation
 * </ol>
 */
public class TextLayouter {

    /**
     * A section's position in this array becomes its LayoutState.index, the first coordinate of
     * every cell written for it.
     */
    private Section[] sections;
    /**
     * May be null; only its scale factor is read, both for the pass step and for glyph sizes on
     * justified lines.
     */
    private StrokeStyleRef layoutSettings;
    /**
     * One iterator per section, rebuilt on each layout call; entry i belongs to sections[i].
     */
    private GenericList<ElementIterator> lineIterators = new GenericList<ElementIterator>();

    public static final double DEFAULT_WIDTH = 100.;
    public static final double DEFAULT_HEIGHT = 130.;

    /** Offset subtracted from the modal glyph size. */
    private static final int MODE_OFFSET = 2;

    /** Maximum histogram bins for font size distribution. */
    private static final int HISTOGRAM_BINS = 72;

    /** Character width estimation ratio. */
    private static final double CHAR_WIDTH_RATIO = 0.6;

    /** Maximum iteration count for the layout loop (safety limit). */
    private static final int MAX_PASSES = 5000;

    /** Padding applied to font size and spacing checks. */
    private static final double SPACING_PAD = 2.0;

    /** Render area. When empty, all content is included without clipping. */
    private DoubleRect bounds;

    /**
     * Constructs the engine from a list of Section objects with empty bounds.
     */
    public TextLayouter(Section[] sections) {
        // Empty bounds make fitsBounds accept every character, so nothing is clipped.
        this(sections, DoubleRect.getEmpty());
    }

    /**
     * Constructs the engine from Section objects and render bounds.
     */
    public TextLayouter(Section[] sections, DoubleRect bounds) {
        this.sections = sections;
        this.bounds = bounds;
    }

    public TextLayouter(Section[] sections, DoubleRect bounds, StrokeStyleRef layoutSettings) {
        this(sections, bounds);
        this.layoutSettings = layoutSettings;
    }

    /**
     * Produces a fixed-width text representation of all layout content.
     *
     * @return the laid-out text
     */
    @SuppressWarnings("resource")
    public String render() {
        TextBlock state = createState();

        MemoryStream2 ms = new MemoryStream2();
        try {
            // The block is written and later decoded with TextEncoder(true, false) on both sides.
            state.writeTo(ms, new ParagraphElement(new TextEncoder(true, false)));
            ms.close();
            return new TextEncoder(true, false).decode(ms.toByteArray());
        } finally {
            if (ms != null)
                ms.dispose();
        }
    }

    /**
     * Creates the text block and lays out all sections into it.
     */
    public TextBlock createState() {
        TextBlock state = new TextBlock();
        layout(state);
        return state;
    }

    /**
     * Core layout routine that positions characters across the grid.
     */
    private void layout(TextBlock state) {
        // Sweep position in run x units; it grows by step after each pass and is compared with
        // measureEnd to decide when a character may be written.
        double position = 0.;

        // The modal glyph size of all runs, minus MODE_OFFSET and never below MODE_OFFSET, becomes
        // the line spacing; the block's font size is used only when no run adds to the histogram.
        state.setLineSpacing(findModalWidth((int) state.getFontSize()));

        // Example: line spacing 10 and font size 12 give a step of 0.12 per pass.
        double step = state.getLineSpacing() * state.getFontSize() / 1000.;

        // Apply custom scale if specified
        if (layoutSettings != null) {
            // Validate scale factor is in reasonable range
            if (layoutSettings.getScaleFactor() >= 0.1 && layoutSettings.getScaleFactor() <= 10) {
                // Factors from 0.1 to 10 inclusive scale the step; for example, 0.12 with factor 2
                // becomes 0.24.
                step *= layoutSettings.getScaleFactor();
            }
            else if (MathHelper.abs(layoutSettings.getScaleFactor()) < 0.1) {
                // Factors with magnitude under 0.1, including zero, replace the step with an
                // average character width, measured from runs whose glyph size matches the value
                // derived from the font size plus SPACING_PAD; factors above 10 or at most -0.1
                // leave the step unchanged.
                step = computeLineSpacing(TypeHelper.convertTo(Double.valueOf(state.getFontSize() + SPACING_PAD), 14));
            }
        }

        // Find the first non-empty section within the render bounds
        if (bounds != DoubleRect.getEmpty()) {
            // This test compares references with what getEmpty returns, while fitsBounds uses
            // isEmpty. The first section that has lines and whose right edge is at or below the
            // area's top is recorded as the first line.
            for (int sectionIndex = 0; sectionIndex < this.sections.length; sectionIndex++) {
                if (this.sections[sectionIndex].getLines().size() > 0
                        && this.sections[sectionIndex].getRight() <= bounds.getUpperRightY()) {
                    state.setFirstLine(sectionIndex);
                    break;
                }
            }
        }

        // A new list on each call, so createState can run again; each LayoutIterable hands out an
        // iterator that resets the section's LayoutState.
        this.lineIterators = new GenericList<ElementIterator>();
        for (int sectionIndex = 0; sectionIndex < this.sections.length; sectionIndex++)
        {
            Section section = this.sections[sectionIndex];
            LayoutState sectionState = new LayoutState(section);
            // The constructor leaves index at 0, so it is set here to match the section's array
            // position.
            sectionState.index = sectionIndex;

            LayoutIterable iterable = new LayoutIterable(section, sectionState);
            this.lineIterators.addItem(iterable.iterator());
        }

        int sectionCount = sections.length;

        // Each pass visits every section once; a section writes at most one cell per pass, at the
        // coordinate given by the pass number.
        for (int pass = 0; pass < MAX_PASSES; pass++) {
            boolean allExhausted = true;
            for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
                ElementIterator iterator = (ElementIterator) this.lineIterators.get_Item(sectionIndex);

                // next does not advance: it returns the shared state, or null before the first
                // hasNext. A null state, or a stale one whose character was already written, is
                // moved on with nextCandidate.
                LayoutState current = (LayoutState) iterator.next();
                if (current == null || current.isStale) {
                    current = nextCandidate(iterator);
                }

                // Track exhaustion: all iterators must be exhausted to stop
                if (allExhausted) {
                    // Once one iterator is not exhausted, the flag stays false for the rest of
                    // this pass. For a section with no line groups, hasNext returns false without
                    // setting exhausted, so such a section keeps the loop running until
                    // MAX_PASSES.
                    allExhausted = (((LayoutIterator) iterator).isExhausted());
                }

                // Null means this section has nothing to offer in this pass, so no cell is written
                // for it.
                if (current == null) {
                }
                // If a legitimate state is yielded
                else {
                    // advance lets the state move to its next character; emit writes the current
                    // character in this pass.
                    boolean advance = true;
                    boolean emit = false;

                    TextLine previousLine = current.previousLine;
                    // The gap check runs only on the first pass after a line change, because
                    // needsMeasure is cleared at the end of it.
                    if (previousLine == null || current.lineChanged == false || current.needsMeasure == false) {
                    }
                    // Compare the new line with the end of the previous one
                    else {
                        AbstractTextPainter previousFirst = previousLine.getStyle().getFirst();
                        AbstractTextPainter previousLast = previousLine.getStyle().getLast();
                        AbstractTextPainter currentLast = current.currentLine.getStyle().getLast();

                        // End of the previous line: the first run's x at the line's start index
                        // (or at 0 when the line has several blocks), plus the measured width up
                        // to its end index.
                        double previousEnd = previousFirst.getXPosition(
                            previousLine.getStyle().size() == 1 ?
                                previousLine.getStartIndex() :
                                0) +
                            previousFirst.measureRange(
                                previousLine.getStyle().size() == 1 ?
                                    previousLine.getStartIndex() :
                                    0,
                                previousLine.getEndIndex(),
                            true);

                        // Start of the new line, cached by TextLine as its last run's x at the
                        // start index.
                        double lineStart = current.currentLine.getWidth();

                        if (!(previousLine instanceof JustifiedLine)){
                            // Both variables end up holding the smaller of the two absolute
                            // depths.
                            double currentDepth = currentLast.getDepth();
                            double minDepth = MathHelper.abs(previousLast.getDepth());
                            minDepth = currentDepth = MathHelper.min(minDepth , MathHelper.abs(currentDepth));

                            // Example: previous end 100, new start 101.5, depths 3 and 2: the gap
                            // of 1.5 is under 2, so the character is written now with no
                            // separating space.
                            if (lineStart - previousEnd < minDepth) {
                                advance = false;
                                emit = true;
                            }
                            // Check fit against render area
                            else if (fitsBounds(current)) {
                                // When the gap is wider and the character lies inside the render
                                // area, a space is written in this pass and the character waits
                                // for a later pass.
                                state.setCharAt(current.index , pass , ' ');
                                advance = false;
                                emit = false;
                            }
                        }
                        else {
                            // Justified lines are compared by glyph height instead of depth,
                            // unless the previous line can break at its end.
                            double currentHeight = currentLast.getHeight();
                            double previousHeight = previousFirst.getHeight();

                            // Account for breaks
                            if (previousFirst.canBreakAfter(previousLine.getEndIndex())) {
                                // Distance from the previous line's end back to the x position of
                                // the character at endIndex - 1.
                                double gap = MathHelper.abs(
                                        previousEnd -
                                        previousFirst.getXPosition(previousLine.getEndIndex() - 1));

                                // Transform the glyph size by the CTM, then by the text matrix
                                double[] x = {0.0};
                                double[] y = {0.0};
                                // The point (0, offsetY) goes through the CTM and then the text
                                // matrix; the absolute y result is the glyph size. x[0] is 0 for
                                // the first transform.
                                previousFirst.getGraphicsState().getCtm()
                                        .transformLinear(x[0], previousFirst.getGraphicsState().getOffsetY(), x, y);

                                previousFirst.getGraphicsState().getTextMatrix()
                                        .transformLinear(x[0], y[0], x, y);

                                double glyphSize = MathHelper.abs(y[0]);

                                // Scaled the same way as step, so a glyph size of 12 with line
                                // spacing 10 gives 0.12.
                                glyphSize = state.getLineSpacing() * glyphSize / 1000.;

                                if (layoutSettings != null && layoutSettings.getScaleFactor() >= 0.1 && layoutSettings.getScaleFactor() <= 10)
                                {
                                    glyphSize *= layoutSettings.getScaleFactor();
                                }

                                // Example: a glyphSize of 0.12 writes the character now for gaps
                                // under 0.24; wider gaps fall through to the normal advance check.
                                if (gap < glyphSize * SPACING_PAD) {
                                    advance = false;
                                    emit = true;
                                }
                            }
                            else if (lineStart - previousEnd < MathHelper.min(previousHeight , currentHeight)) {
                                advance = false;
                                emit = true;
                            }
                        }

                        // Cleared so that later passes on this line skip the comparison.
                        current.needsMeasure = false;
                    }

                    // Emit once past the line start or once the pass position reaches the character
                    if (advance &&
                        (current.charOffset > current.currentLine.getStartIndex() ||
                         measureEnd(current) < position))
                    {
                        // Only advance when there's a break point available
                        if (current.currentLine.getStyle().getLast().canBreakAfter(current.currentLine.getEndIndex()))
                        {
                            // If the line's last run allows a break after the end index, the
                            // iterator moves on before writing; otherwise the current character is
                            // the one written.
                            current = nextCandidate(iterator);
                        }

                        // nextCandidate returns null at the end of the section, and then nothing
                        // is written.
                        if (current != null) {
                            emit = true;
                        }
                    }

                    if (emit) {
                        // Write the character at resolved position
                        emitChar(state , pass , current);
                    }
                }
            }

            // The sweep moves right only after every section has had its turn in this pass.
            position += step;
            // Stops after the pass in which every iterator reported exhaustion.
            if (allExhausted) break;
         }
    }

    /**
     * Safely advances a layout iterator to the next position.
     */
    private static LayoutState nextCandidate(ElementIterator iterator) {
        // hasNext does the advancing, and next then returns the updated shared state; the result
        // is null once the iterator has nothing more.
        LayoutState candidate = null;
        if (iterator.hasNext()) {
            candidate = (LayoutState) iterator.next();
        }
        return candidate;
    }

    /**
     * Determines the modal font size in the document.
     */
    private double findModalWidth(double defaultWidth) {
        // One bin per whole glyph size, each counting characters; sizes at or above HISTOGRAM_BINS
        // are clamped into the last bin.
        int[] histogram = new int[HISTOGRAM_BINS + 1];

        for (Section section : this.sections) {
            AbstractTextPainter previousRun = null;

            for (int groupIndex = 0; groupIndex < section.getLines().size(); groupIndex++) {
                TextLineList group = section.getLines().getGroupAt(groupIndex);
                for (int lineIndex = 0; lineIndex < group.size(); lineIndex++) {
                    TextLine line = group.get_Item(lineIndex);
                    for (int blockIndex = 0; blockIndex < line.getStyle().size(); blockIndex++) {
                        BlockList blocks = line.getStyle().getBlocks(blockIndex);
                        Iterator runs = blocks.iterator();
                        while (runs.hasNext()) {
                            AbstractTextPainter run = (AbstractTextPainter) runs.next();
                            // Skips a run equal to the one just before it, so a run listed twice
                            // in a row counts once; the tracker restarts for each section.
                            if (run == previousRun) continue;

                            // Text matrix times CTM; transforming (0, offsetY) gives the glyph
                            // size as the larger absolute coordinate, floored.
                            AffineMatrix2 matrix = run.getGraphicsState().getTextMatrix()
                                .multiply(run.getGraphicsState().getCtm());

                            double[] x = {0.0};
                            double[] y = {0.0};
                            matrix.transformLinear(x[0], run.getGraphicsState().getOffsetY(), x, y);

                            double size = MathHelper.floor(MathHelper.max(MathHelper.abs(y[0]) , MathHelper.abs(x[0])));
                            // Example: size 11.7 floors to 11, and a run of 40 characters adds 40
                            // to bin 11; size 90 is counted in bin 72.
                            histogram[(int) MathHelper.min((double) size , (double) HISTOGRAM_BINS)] +=
                                run.getTextState().getText().length();
                            previousRun = run;
                        }
                    }
                }
            }
         }

        int maxCount = 0;
        // Fallback when no bin in the scanned range has any count: the floored default.
        int modal = (int) MathHelper.floor(defaultWidth);

        // The scan stops before bin HISTOGRAM_BINS, and the strict greater-than keeps the smaller
        // size on ties.
        for (int i = 0; i < HISTOGRAM_BINS; i++) {
            if (histogram[i] > maxCount) {
                maxCount = histogram[i] ;
                modal = i;
            }
        }

        // Example: modal 12 gives 10, while modal 3, or a fallback of 1, gives MODE_OFFSET, that
        // is 2.
        defaultWidth = MathHelper.max(modal - (double) MODE_OFFSET, (double) MODE_OFFSET);

        return defaultWidth;
     }

    /**
     * Computes the average character width of runs with the given glyph size.
     */
    private double computeLineSpacing(int modeScale) {
        int charCount = 0;
        // Starting upper bound: the converted mode scale times CHAR_WIDTH_RATIO.
        double averageWidth = TypeHelper.convertToDouble(modeScale, 9) * CHAR_WIDTH_RATIO;
        double totalWidth = 0.;

        for (Section section : this.sections) {
            AbstractTextPainter previousRun = null;

            for (int groupIndex = 0; groupIndex < section.getLines().size(); groupIndex++)
            {
                TextLineList group = section.getLines().getGroupAt(groupIndex);

                for (int lineIndex = 0; lineIndex < group.size(); lineIndex++) {
                    TextLine line = group.get_Item(lineIndex);

                    for (int blockIndex = 0; blockIndex < line.getStyle().size(); blockIndex++) {
                        BlockList blocks = line.getStyle().getBlocks(blockIndex);
                        Iterator runs = blocks.iterator();
                        while (runs.hasNext()) {
                            AbstractTextPainter run = (AbstractTextPainter) runs.next();
                            if (run == previousRun) continue;

                            double[] x = {0.0};
                            double[] y = {0.0};
                            // Glyph size is found as in the justified-line check: (0, offsetY)
                            // through the CTM, then through the text matrix.
                            run.getGraphicsState().getCtm()
                                .transformLinear(x[0], run.getGraphicsState().getOffsetY(), x, y);

                            run.getGraphicsState().getTextMatrix().transformLinear(x[0], y[0], x, y);

                            double glyphSize = MathHelper.abs(y[0]);
                            double clampedSize = MathHelper.min(
                                MathHelper.floor(glyphSize),
                                (double) HISTOGRAM_BINS);

                            // Only runs whose clamped, floored glyph size matches modeScale
                            // contribute to the average.
                            if (MathHelper.floorDigits(TypeHelper.convertTo(Double.valueOf(clampedSize), 14), 2) == modeScale) {
                                double width = run.measureWidth(false);
                                int length = run.getTextState().getText().length();
                                // Each run's width is capped at CHAR_WIDTH_RATIO of its glyph size
                                // per character; for example, 10 characters at size 12 with
                                // measured width 80 count as 72.
                                double maxWidth = glyphSize *
                                CHAR_WIDTH_RATIO *
                                length;

                                charCount += length;
                                totalWidth += width > maxWidth ? maxWidth : width;
                            }
                            previousRun = run;
                        }
                    }
                }
            }
        }

        // With no matching run the quotient is 0.0 / 0, which is NaN, so the comparison is false
        // and the starting value is returned; otherwise the smaller of the two is kept.
        if (averageWidth > totalWidth / charCount) {
            averageWidth = totalWidth / charCount;
        }

        return averageWidth;
    }

    /**
     * Places a character at the resolved grid position.
     */
    private void emitChar(TextBlock state , int pass , LayoutState layoutState) {
        // Only write the character when it lies within the render area
        if (fitsBounds(layoutState)) {
            // Writes the character at charOffset in the current run's text to the cell addressed
            // by section index and pass.
            state.setCharAt(layoutState.index,
                    pass ,
                    layoutState.currentRun
                            .getTextState()
                            .getText()
                            .charAt(layoutState.charOffset)
                );
        }

        // The state is marked stale even when the character was clipped, so layout moves past it
        // on the next pass instead of retrying; the cached x is cleared for the next character.
        layoutState.isStale = true;
        layoutState.cachedEnd = -Double.MAX_VALUE;
    }

    /**
     * Checks if a character fits within the render area.
     */
    private boolean fitsBounds(LayoutState state) {
        // Empty bounds accept every character without measuring any position.
        if (bounds.isEmpty()) {
            return true;
        }

        // The vertical test uses the last run of the current line, rather than the current run.
        double y = state.currentLine.getStyle().getLast().computePosition(0, 0);

        // Check Y bounds (position and half its advance both in area)
        if (y < bounds.getLowerLeftY()
                || (y + state.currentLine.getStyle().getLast().getAdvance() / 2) > bounds.getUpperRightY()) {
            return false;
        }

        // The horizontal test uses the current character's cached x plus its own measured range.
        double x = measureEnd(state);

        // Check X bounds (character start and end within the area)
        if (x < bounds.getLowerLeftX()
                || (x + state.currentRun
                    .measureRange(state.charOffset ,
                                  state.charOffset ,
                                  false)) > bounds.getUpperRightX()) {
            return false;
        }

        return true;
    }

    /**
     * Marks the state as consumed and clears its cached position.
     */
    private void markDirty(LayoutState state) {
        // Applies the same reset that emitChar performs after writing.
        state.isStale = true;
        state.cachedEnd = -Double.MAX_VALUE;
    }

    /**
     * Returns the cached horizontal position of the current character.
     */
    private double measureEnd(LayoutState state) {
        // -Double.MAX_VALUE is the "not yet measured" marker, set by reset, emitChar and
        // markDirty.
        if (ByteStreamHelper.isEqual(state.cachedEnd , -Double.MAX_VALUE)) {
            state.cachedEnd = state.currentRun.getXPosition(state.charOffset);
        }
        return state.cachedEnd;
    }

    /**
     * Tracks position state as characters are yielded.
     */
    static class LayoutState
    {
        /**
         * index is the section's position in the sections array, set by layout.
         */
        Section section;
        int index;

        /**
         * Cursor fields: segmentIndex selects the line group, runIndex the line within it,
         * charIndex the style block in that line, lineIndex the run in that block, and charOffset
         * the character in that run's text.
         */
        int segmentIndex;
        int runIndex;
        int charIndex;
        int lineIndex;
        int charOffset;

        AbstractTextPainter currentRun;
        /**
         * isStale: the current character has been written; exhausted: the walk passed the end of
         * the last group's last line; lineChanged: the latest hasNext entered a new line;
         * needsMeasure: the gap check for that line has not run yet.
         */
        boolean isStale;
        boolean exhausted;
        boolean lineChanged;
        boolean needsMeasure;

        TextLine currentLine;
        TextLine previousLine;
        /**
         * Cached x of the current character, filled in by measureEnd.
         */
        double cachedEnd;

        public LayoutState(Section segment) {
            this.section = segment;
            this.index = 0;
            reset();
        }

        void reset() {
            segmentIndex = 0;
            runIndex = 0;
            charIndex = 0;
            lineIndex = 0;
            // -1 means nothing has been yielded yet; next returns null until the first hasNext
            // moves it to 0.
            charOffset = -1;
            exhausted = false;
            isStale = false;
            needsMeasure = false;
            lineChanged = false;
            cachedEnd = -Double.MAX_VALUE;
        }

    }

    /**
     * Iterates through all cells, segment by segment, line by line, character by character.
     */
    static class LayoutIterator implements ElementIterator
    {
        /**
         * The same object is held by the LayoutIterable and the layout loop, which read and change
         * its fields directly.
         */
        private LayoutState state;

        public LayoutIterator(Section segment, LayoutState state) {
            this.state = state;
            // Every new iterator restarts the shared state from the first character.
            reset();
        }

        public boolean isExhausted() {
            return this.state.exhausted;
        }

        @Override
        public boolean hasNext() {
            if (this.state.exhausted) {
                return false;
            }

            // lineChanged stays true only for the step that entered a new line.
            this.state.lineChanged = false;

            // If any index is out of range, including for a section with no groups, hasNext
            // returns false without setting exhausted.
            if (this.state.segmentIndex < this.state.section.getLines().size()) {
                TextLineList group = this.state.section.getLines().getGroupAt(this.state.segmentIndex);

                boolean lastGroup = this.state.segmentIndex ==
                                this.state.section.getLines().size() - 1;

                if (this.state.runIndex < group.size()) {
                    TextLine line = group.get_Item(this.state.runIndex);
                    boolean lastLine = this.state.runIndex == group.size() - 1;

                    if (this.state.charIndex < line.getStyle().size()) {
                        BlockList blocks = line.getStyle().getBlocks(this.state.charIndex);
                        boolean lastBlock = this.state.charIndex == line.getStyle().size() - 1;

                        if (this.state.lineIndex < blocks.size()) {
                            this.state.currentRun = blocks.getAt(this.state.lineIndex);
                            boolean lastRun = this.state.lineIndex == blocks.size() - 1;

                            // Steps to the next character of the current run.
                            this.state.charOffset++;

                            // Once past the line's end index on its last block and run, the walk
                            // moves to the next line in the group, or to the first line of the
                            // next group, or sets exhausted after the last group's last line.
                            if(lastBlock && lastRun && this.state.charOffset > line.getEndIndex()) {
                                if (lastLine) {
                                    this.state.runIndex = 0;
                                    if (lastGroup) {
                                        this.state.exhausted = true;
                                        return false;
                                    }
                                    else {
                                        this.state.segmentIndex++;
                                    }
                                }
                                else {
                                    this.state.runIndex++;
                                }

                                // The line at the new indices is loaded and the walk restarts at
                                // its first block and run, at the line's start index.
                                line =this.state.section.getLines()
                                        .getGroupAt(this.state.segmentIndex)
                                        .get_Item(this.state.runIndex);

                                this.state.charIndex = 0;
                                this.state.lineIndex = 0;
                                this.state.charOffset = line.getStartIndex();
                            }

                            // Past the run's text, the walk moves to the next block, or to the
                            // next run within the last block; charOffset is kept, not reset.
                            if (this.state.charOffset >
                                this.state.currentRun.getTextState().getText().length() - 1)
                            {
                                if (!lastBlock) {
                                    this.state.charIndex++;
                                    this.state.lineIndex = 0;
                                }
                                else if (!lastRun) {
                                     this.state.lineIndex++;
                                }
                            }

                            // Reloaded so that currentRun matches any index moved above.
                            blocks = line.getStyle().getBlocks(this.state.charIndex);
                            this.state.currentRun =  blocks.getAt(this.state.lineIndex);
                            this.state.isStale = false;

                            // Entering a new line keeps the old one so layout can compare the gap
                            // between them.
                            if (line != this.state.currentLine) {
                                this.state.previousLine = this.state.currentLine;
                                this.state.lineChanged = true;
                                this.state.needsMeasure = true;
                            }

                            this.state.currentLine = line;

                            return true;
                        }
                    }
                }
            }

            return false;
        }

        @Override
        public void reset() {
            this.state.reset();
        }

        @Override
        public Object next() {
            // Does not advance; it returns the shared, mutable state, so callers see later hasNext
            // changes through the same object.
            if (this.state.charOffset == -1) {
                return null;
            }

            return this.state;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    static class LayoutIterable implements ElementIterable
    {
        private Section section;
        private LayoutState state;

        public LayoutIterable(Section section, LayoutState state) {
            this.section = section;
            this.state = state;
        }

        @Override
        public ElementIterator iterator() {
            // Each call resets the shared state through the LayoutIterator constructor.
            return new LayoutIterator(this.section, this.state);
        }
    }
}
