package com.belvovio.viewer.internal.shapes3;

/**
 * Records a span of text as a start and end character index, each paired with a horizontal offset.
 */
final class TextExtent
{
    public TextExtent(TextLine2 line, int index, float offset)
    {
        // Per-character width: from the portion when it has units, otherwise from the document settings
        float charWidth = line.getPortion().getUnitCount() != 0 ? line.getPortion().toDpi(96) : line.document.settings.getScale();

        startIndex = index;
        startOffset = offset;

        // The span covers the full length of the buffer's name. With a 4-character name, a
        // charWidth of 7.5 and an offset of 10, the end index is index + 4 and the end offset is
        // 40.
        endIndex = startIndex + line.getBuffer().name.length();
        endOffset = startOffset + line.getBuffer().name.length() * charWidth;
    }

    /**
     * Builds an empty extent whose end index and end offset equal its start.
     */
    public TextExtent(int index, float offset)
    {
        startIndex = index;
        endIndex = startIndex;

        startOffset = offset;
        endOffset = startOffset;
    }

    private final int startIndex;
    private final float startOffset;
    private final int endIndex;
    private final float endOffset;

    public final int getEndIndex()
    {
        return endIndex;
    }

    public final float getEndOffset()
    {
        return endOffset;
    }
}
