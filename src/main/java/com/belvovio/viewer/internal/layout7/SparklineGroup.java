/*
 * Paragraph-derived node that holds one character as its text, reports node type 26 and hands
 * visitors to visitSparklineGroup, passing that result through acceptLevel.
 */
package com.belvovio.viewer.internal.layout7;

public class SparklineGroup extends ParagraphNode2
{
    private String text;

    SparklineGroup(DocumentModel document, char ch, AttributeMap properties)
    {
        super(document, properties);
        text = Character.toString(ch);
    }

    @Override
    public int getNodeType()
    {
        return 26;
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception
    {
        return acceptLevel(visitor.visitSparklineGroup(this));
    }

    @Override
    public String getText()
    {
        return text;
    }
}
