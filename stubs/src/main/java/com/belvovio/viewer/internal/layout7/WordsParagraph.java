// Stand-in support class of the bundled engine: a paragraph of the document model (text and simple formatting).
package com.belvovio.viewer.internal.layout7;

/**
 * A paragraph read from the source document.
 */
final class WordsParagraph extends WordsNode
{
    String text;
    boolean bold;
    boolean italic;
    boolean monospace;
    float fontSize = 11f;
    /** 0 left, 1 center, 2 right. */
    int alignment;
    boolean pageBreakBefore;
    float spaceAfter = 6f;
    float indent;
    /** Style of each character of the text (1 bold, 2 italic), or null when the paragraph style applies. */
    byte[] styles;

    WordsParagraph(final String text)
    {
        super(8);
        this.text = text == null ? "" : text;
    }

    @Override
    WordsNode copyNode()
    {
        final WordsParagraph copy = new WordsParagraph(this.text);
        copy.bold = this.bold;
        copy.italic = this.italic;
        copy.monospace = this.monospace;
        copy.fontSize = this.fontSize;
        copy.alignment = this.alignment;
        copy.pageBreakBefore = this.pageBreakBefore;
        copy.spaceAfter = this.spaceAfter;
        copy.indent = this.indent;
        copy.styles = this.styles == null ? null : this.styles.clone();
        return copy;
    }
}
