/*
 * A container node of type 3. Visitors enter and leave it through the section start and end
 * callbacks and walk its children in between. layout hands the section to
 * StringEscaper.applyLayout.
 */
package com.belvovio.viewer.internal.layout7;

public class Section extends ContainerNode2
{
    public Section(DocumentModel doc)
    {
        super(doc, 1);
    }

    @Override
    public int getNodeType()
    {
        return 3;
    }

    public ColumnNode2 getParagraphs()
    {
        return (ColumnNode2) this.getParentNode();
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception
    {
        return this.acceptChildren(visitor);
    }

    @Override
    final boolean canContain(Node2 node)
    {
        // Nodes of type 29 or 30 are always accepted; any other type is left to the base
        // container's rule.
        if (node.getNodeType() != 29)
        {
            if (node.getNodeType() != 30)
                return super.canContain(node);
        }
        return true;
    }

    @Override
    final int beginVisit(NodeVisitor3 visitor) throws Exception
    {
        return visitor.visitSectionStart(this);
    }

    @Override
    final int endVisit(NodeVisitor3 visitor) throws Exception
    {
        return visitor.visitSectionEnd(this);
    }

    public void layout()
    {
        StringEscaper.applyLayout(this);
    }
}
