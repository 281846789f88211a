package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.layout7.internal.PathResolver;
import com.belvovio.viewer.internal.layout7.internal.SegmentBounds;
import com.belvovio.viewer.internal.crypto.internal.SplitOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.internal.TextPiece;
import com.belvovio.viewer.internal.layout7.internal.WordSplitter;

/**
 * Splits text into words, spreads them as evenly as possible over lines taken from path blocks,
 * and records each word's line and bounds.
 */
final class TextLineLayout
{
    // Fields
    private String[] words;
    /**
     * With an even count, blocks 2k and 2k+1 are the start and end of line k. With an odd count,
     * each block is a whole line.
     */
    private ListData[] blocks;
    /**
     * Words per line; the entries add up to words.length.
     */
    private int[] lineCounts;
    /**
     * For each word, the index of its line in lineCounts.
     */
    private int[] lineIndex;
    private BoundsRect[] segments;
    private boolean twoColumn;
    private ClipPath fontMetrics;
    /**
     * Packed pair. The low 32 bits hold the width as float bits, read back with
     * Float.intBitsToFloat((int) layoutWidth).
     */
    private long layoutWidth = 0L;
    private int alignment;
    private float maxWidth;
    private boolean ignoreCase;

    /**
     * Distributes words across vertical lines and builds the rendering layout.
     */
    TextLineLayout(int alignment, String text, DrawingShape group, long availableWidth,
                   ClipPath track, boolean ignoreCase) throws Exception
    {
        // Store layout parameters
        this.alignment = alignment;
        this.fontMetrics = track;
        this.ignoreCase = ignoreCase;

        // Normalize the input text and measure it
        text = StringEscaper.normalize(text);
        // The whole text is measured before splitting, so computeAlignOffset centres or
        // right-aligns each word against the full text width.
        layoutWidth = NodeHelper.measureText(text, fontMetrics, ignoreCase);

        // Split text into words
        words = StringUtil.split(text, Defaults.WORD_SEPARATORS.toCharArray(), SplitOptions.REMOVE_EMPTY_ENTRIES);

        // Reverse the word order if requested
        if (ignoreCase)
            ArrayReverser.reverse(words);

        // Resolve the path geometry from the group, or fall back to two default blocks
        DecorationRenderer renderer = group.getCount() == 1 ? (DecorationRenderer) group.getItem(0) : null;
        if (renderer != null)
        {
            // Each item of the resolved path becomes one block, so every item must be a ListData.
            PathFactory route = PathResolver.resolve(renderer.getPathData(), true);
            blocks = new ListData[route.getCount()];
            for (int i = 0; i < blocks.length; i++)
                blocks[i] = (ListData) route.getItems().get(i);
        }
        else
        {
            // Build two segments spanning the available width as a fallback layout
            blocks = new ListData[2];
            // The fallback uses two blocks, which count as one line. Block 0 spans the first edge
            // and block 1 the opposite edge, both from coordinate 0 to the low-32-bit width of
            // availableWidth.
            blocks[0] = new ListData();
            ListUtil.add(blocks[0].getEntries(),
                new SegmentBounds(0L, GeometryMath.packCoords(Float.intBitsToFloat((int) availableWidth), 0f)));
            blocks[1] = new ListData();
            ListUtil.add(blocks[1].getEntries(),
                new SegmentBounds(
                    GeometryMath.packCoords(0f, FloatBits.fromLong(availableWidth)),
                    GeometryMath.packCoords(Float.intBitsToFloat((int) availableWidth), FloatBits.fromLong(availableWidth))));
            // Set only on the fallback path.
            twoColumn = true;
        }

        // Distribute words across lines and compute positions
        distributeLines();
        computeLayout();
    }

    /**
     * Returns the number of words in the layout.
     */
    final int getWordCount()
    {
        return words.length;
    }

    /**
     * Returns the word at the specified index, or {@code null} if the index is past the end.
     */
    final String getWord(int index)
    {
        // An index past the end returns null; a negative index still throws
        // ArrayIndexOutOfBoundsException.
        return index <= words.length - 1 ? words[index] : null;
    }

    /**
     * Returns the start outline block for the word at the specified index.
     */
    final ListData getStartBlock(int word)
    {
        // Example for an even block count: line 2 maps to block 4 here and block 5 in getEndBlock.
        // For an odd count, both methods return the same block.
        int i = blocks.length % 2 == 0 ? (lineIndex[word] << 1) : lineIndex[word];
        return blocks[i];
    }

    /**
     * Returns the end outline block for the word at the specified index.
     */
    final ListData getEndBlock(int word)
    {
        int i = blocks.length % 2 == 0 ? ((lineIndex[word] << 1) + 1) : lineIndex[word];
        return blocks[i];
    }

    /**
     * Returns the computed segment for the word at the specified index.
     */
    final BoundsRect getSegment(int word)
    {
        return segments[word];
    }

    /**
     * Returns the number of words on the first line segment.
     */
    private int firstLineCapacity()
    {
        return lineCounts.length == 0 ? 0 : lineCounts[0];
    }

    /**
     * Distributes words as evenly as possible across all vertical line segments.
     */
    private void distributeLines()
    {
        int totalWords = words.length;
        // Example: 7 words over 3 lines gives a remainder of 1 and 2 words per line, so the counts
        // are 3, 2, 2. With no blocks, lineCount is 0 and the % throws ArithmeticException.
        int lineCount = blocks.length % 2 == 0 ? (blocks.length / 2) : blocks.length;
        int remainder = totalWords % lineCount;
        int wordsPerLine = (totalWords - remainder) / lineCount;

        // First 'remainder' lines receive one extra word
        lineCounts = new int[lineCount];
        for (int i = 0; i < lineCounts.length; i++)
        {
            lineCounts[i] = wordsPerLine;
            // Only the first 'remainder' lines get an extra word, so a line never holds fewer
            // words than any later line.
            if (remainder > 0)
            {
                lineCounts[i]++;
                remainder--;
            }
        }
    }

    /**
     * Computes the horizontal/vertical position of each word within the available segments.
     */
    private void computeLayout()
    {
        // Reset because it is recomputed from the segments below.
        maxWidth = 0;
        int segmentIndex = 0;
        int wordsConsumed = 0;
        lineIndex = new int[words.length];
        segments = new BoundsRect[words.length];

        // Carried from word to word. advanceOffset adds to it within a line and restarts it at
        // each line's first word.
        float currentMaxY = 0f;
        // The first word always replaces this start value. With no words it stays at
        // -Float.MAX_VALUE before the padding is added.
        float explicitWidth = -Float.MAX_VALUE;

        // Position each word sequentially across segments
        for (int i = 0; i < words.length; i++)
        {
            // Put the word's runs in reading order
            words[i] = normalizeText(words[i]);

            // Advance to the next line segment when the current one is exhausted
            if (i > (wordsConsumed + lineCounts[segmentIndex] - 1))
            {
                // With counts 3, 2, 2, words 0 to 2 land on line 0 and words 3 to 4 on line 1.
                // Lines with zero words only follow non-empty ones, so one step per word is
                // enough.
                wordsConsumed += lineCounts[segmentIndex];
                segmentIndex++;
            }

            // Remember which line the word belongs to
            lineIndex[i] = segmentIndex;

            // Measure the word
            long wordSize = NodeHelper.measureText(words[i], fontMetrics, ignoreCase);

            // Determine the vertical position of the word
            currentMaxY = advanceOffset(i, currentMaxY, wordSize);

            // Records the largest offset, which becomes the second part of layoutWidth.
            if (explicitWidth < currentMaxY)
                explicitWidth = currentMaxY;

            // Create and set text rectangle bounds
            segments[i] = new BoundsRect(
                GeometryMath.packCoords(computeAlignOffset(Float.intBitsToFloat((int) wordSize)), currentMaxY),
                wordSize);

            // Track the widest word segment
            if (maxWidth < segments[i].getWidth())
                maxWidth = segments[i].getWidth();
        }

        // Update text rectangle needed to fit all the words
        layoutWidth = FloatBits.pack(
            Float.intBitsToFloat((int) layoutWidth),
            explicitWidth + fontMetrics.getPadding()
        );
    }

    /**
     * Normalizes bidirectional text by reversing runs as needed and
     * assembling them in the correct reading order.
     */
    private static String normalizeText(String text)
    {
        // The first run's reversed flag decides whether every run is prepended or appended. With
        // runs A and B and a reversed first run, the result is B followed by A.
        StringBuilder builder = new StringBuilder();
        boolean rtl = WordSplitter.isRightToLeft(text);
        boolean direction = false;

        for (TextPiece run : WordSplitter.splitRuns(text, rtl))
        {
            // Set by the first run that adds text; a leading run with empty text does not fix the
            // direction.
            if (builder.length() == 0)
                direction = run.isReversed();

            // Pass the run's text through a cursor
            String piece = run.getText();
            TextCursor enumerator = new TextCursor(new String[] { piece });
            piece = enumerator.nextItem();
            if (run.isReversed()) piece = reverseChars(piece);

            if (direction)
                builder.insert(0, piece);
            else
                ArchiveUtil.appendTo(builder, piece);
        }

        return builder.toString();
    }

    /**
     * Reverses a string character by character.
     */
    private static String reverseChars(String text)
    {
        char[] charArray = text.toCharArray();
        // This is the same array as charArray, so the in-place reverse below is what gets
        // returned.
        char[] charReverseArray = charArray;
        ArrayReverser.reverse(charArray, 0, charArray.length);
        return new String(charReverseArray);
    }

    /**
     * Computes the horizontal alignment offset for a word of the given width.
     */
    private float computeAlignOffset(float wordWidth)
    {
        // 1 centres the word, 3 aligns it to the right, anything else to the left
        switch (alignment)
        {
            case 1:
                // Example: a layout width of 100 and a word width of 40 give 30 when centred and
                // 60 when right-aligned (case 3).
                return (Float.intBitsToFloat((int) layoutWidth) - wordWidth) / 2f;
            case 3:
                return Float.intBitsToFloat((int) layoutWidth) - wordWidth;
            default:
                return 0f;
        }
    }

    /**
     * Computes the vertical advance for the next word on the current segment.
     */
    private float advanceOffset(int wordIndex, float currentMaxY, long wordSize)
    {
        // Calculate equally spaced words in the line
        int firstWords = firstLineCapacity();
        // A word that continues a line adds its size scaled by (firstWords - 1) /
        // (lineCounts[line] - 1). Example: a first line of 3 words and this line of 2 gives factor
        // 2, so both lines span the same extent. continuesLine implies at least 2 words on the
        // line, so the divisor is never 0.
        int line = lineIndex[wordIndex];

        // Does the word continue the previous word's line?
        boolean continuesLine = (wordIndex != 0) && (lineIndex[wordIndex] == lineIndex[wordIndex - 1]);

        // First word on its line
        if (!continuesLine)
        {
            // Only one word on line, don't justify place on center
            if (lineCounts[line] == 1 && firstWords > 1)
                return 0.5f * FloatBits.fromLong(wordSize);

            // The first word of a line starts at 0. A word alone on its line starts at half its
            // size instead, but only when the first line holds more than one word.
            return 0f;
        }

        // Advance by the word size scaled by the spacing of the first line
        currentMaxY += ((float)(firstWords - 1) / (lineCounts[line] - 1)) * FloatBits.fromLong(wordSize);
        return currentMaxY;
    }

    /**
     * Returns a value indicating whether the fallback two-block geometry was used.
     */
    final boolean isTwoColumn()
    {
        return twoColumn;
    }

    /**
     * Returns the size of what the drawn text fits into, packed as float/float.
     */
    final long getLayoutWidth()
    {
        return layoutWidth;
    }

    /**
     * Returns the widest computed width among all word segments.
     */
    final float getMaxWidth()
    {
        return maxWidth;
    }

    /**
     * Returns the number of path blocks in the underlying geometry.
     */
    final int getBlockCount()
    {
        return blocks.length;
    }
}
