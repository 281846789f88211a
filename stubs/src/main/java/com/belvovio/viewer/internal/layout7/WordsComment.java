// Stand-in support class of the bundled engine: a comment of the document (author and text).
package com.belvovio.viewer.internal.layout7;

/**
 * A comment read from the source document; rendered after the body unless removed.
 */
final class WordsComment extends WordsNode
{
    final String author;
    final String text;

    WordsComment(final String author, final String text)
    {
        super(19);
        this.author = author == null ? "" : author;
        this.text = text == null ? "" : text;
    }

    @Override
    WordsNode copyNode()
    {
        return new WordsComment(this.author, this.text);
    }
}
