/*
 * Typed view over a parent's child nodes of node type 6, returned as Paragraph4.
 */
package com.belvovio.viewer.internal.layout7;

public class ParagraphCollection2 extends NodeCollection<Paragraph4>
{
    ParagraphCollection2(CompositeNode parent)
    {
        super(parent, 6, false);
    }

    /**
     * Calls super.nodeAt because nodeAt is overridden to call this method; calling it instead
     * would recurse without end.
     */
    public Paragraph4 getParagraph(int index)
    {
        return (Paragraph4) super.nodeAt(index);
    }

    public Paragraph4[] toParagraphArray()
    {
        return (Paragraph4[]) this.toList().toArray(new Paragraph4[0]);
    }

    @Override
    public Node2[] toArray()
    {
        return this.toParagraphArray();
    }

    @Override
    public Node2 nodeAt(int index)
    {
        return this.getParagraph(index);
    }
}
