package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Collects HTML text in a growing char array and writes it to the target writer only on flush. It
 * also keeps the style span marks.
 */
public final class Container3 implements HtmlBuilder {
    // The buffered chars
    private char[] charBuffer = new char[1024];

    // The number of chars in the buffer
    private int length = 0;

    // The target text writer
    private TextWriter target;

    private final SizeF2 scratchSpace = new SizeF2();

    /**
     * The style flags.
     */
    private int flags = 0;

    /**
     * The style start index.
     */
    private int startIndex = -1;

    /**
     * The style end index.
     */
    private int endIndex = -1;

    /**
     * The last styled index.
     */
    private int lastIndex = -1;

    /**
     * CSS length unit suffixes.
     */
    private static final StringIndex unitSuffixes = new StringIndex(new String[]{"in", "cm", "mm", "pt", "pc", "em", "ex", "px", "%"});
    /**
     * Creates a new scope.
     *
     * @param writer The target text writer.
     * @param slideSize The size copied into the scratch space.
     * @param flags The style flags.
     */
    Container3(TextWriter writer, SizeF2 slideSize, int flags, int[] lengthUnits) {
        this.target = writer;
        slideSize.copyTo(this.scratchSpace);
        this.flags = flags;
        this.lengthUnits = lengthUnits;
    }

    private Container3() {
    }

    /**
     * Appends the given string to the internal buffer.
     *
     * @param s The string to append.
     */
    @Override
    public final void append(String s) {
        appendRange(s, 0, s.length());
    }

    private void appendRange(String value, int startIndex, int count) {
        // The buffer is grown before the copy so the copy never runs past the end of the array.
        this.ensureCapacity(this.length + count);

        StringUtil.copyChars(value, startIndex, this.charBuffer, this.length, count);

        this.length += value.length();
    }

    /**
     * Flush internal buffer to target writer.
     */
    final void flush() {
        // Writes the buffered chars and then resets length. The array keeps its size, so growth is
        // never undone.
        this.target.writeRange(this.charBuffer, 0, this.length);
        this.target.ensureOpen();
        this.reset();
    }

    /**
     * Determines whether this instance has content in its buffer.
     */
    final boolean hasContent() {
        return this.length > 0;
    }

    /**
     * Ensures buffer capacity, rounded up to a multiple of 512.
     *
     * @param capacity The new capacity for a buffer.
     */
    private void ensureCapacity(int capacity) {
        if (capacity <= this.charBuffer.length)
            return;

        // Capacity is rounded up to the next multiple of 512. For example, a request for 1100
        // chars has remainder 76, so it allocates 1100 + 436 = 1536.
        int increase = capacity % 512;
        if (increase > 0)
            capacity += 512 - increase;

        char[] capacity1 = new char[capacity];
        // Only the first length chars are carried over, because the rest of the old array holds no
        // live data.
        SystemArray.copy(SystemArray.wrap(charBuffer), SystemArray.wrap(capacity1), this.length);

        this.charBuffer = capacity1;
    }

    private void reset() {
        this.length = 0;
    }

    /**
     * Gets underlying target text writer.
     */
    final TextWriter getTarget() {
        return target;
    }

    @Override
    public final int getEndIndex() {
        return this.endIndex;
    }

    /**
     * Gets the last styled index.
     */
    @Override
    public final int getLastIndex() {
        return this.lastIndex;
    }

    /**
     * Gets the list of units.
     */
    final int[] getLengthUnits() {
        return lengthUnits;
    }

    /**
     * The list of units.
     */
    private int[] lengthUnits;

    /**
     * Provides marks for different style spans in builder.
     */
    final void setMarks(int startIndex, int endIndex, int lastIndex) {
        // The marks are stored as given, with no ordering check. All three are -1 until the first
        // call.
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.lastIndex = lastIndex;
    }
}
