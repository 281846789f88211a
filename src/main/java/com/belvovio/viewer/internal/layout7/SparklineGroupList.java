/*
 * Composite node of type 27 that carries a name, a URI and an attribute list alongside its
 * children. Traversal goes through acceptVisitor, with start and end visitor hooks, and children
 * are limited by NodeHelper.canBeSparklineGroupListChild. swapState exchanges all three values
 * with another instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

public class SparklineGroupList extends CompositeNode<Node2> implements Countable
{
    /**
     * Name and URI start empty rather than null, and the setters reject null, so the getters do
     * not return null.
     */
    private String name = "";
    private String uri = "";
    private NamedItemList2 attributes = new NamedItemList2();

    public SparklineGroupList(DocumentModel document)
    {
        super(document);
    }

    @Override
    public int getNodeType()
    {
        return 27;
    }

    final void swapState(SparklineGroupList m)
    {
        // Swaps name, URI and attribute list with m in both directions; children are not touched.
        String value = name;
        String value2 = uri;
        NamedItemList2 value3 = attributes;
        name = m.name;
        uri = m.uri;
        attributes = m.attributes;
        m.name = value;
        m.uri = value2;
        m.attributes = value3;
    }

    @Override
    final Node2 cloneNode(boolean deep, CopyContext context)
    {
        SparklineGroupList m;
        (m = (SparklineGroupList)super.cloneNode(deep, context)).attributes = attributes.copy();
        return m;
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception
    {
        return acceptVisitor(visitor);
    }

    @Override
    final int beginVisit(NodeVisitor3 visitor) throws Exception
    {
        return visitor.visitSparklineGroupListStart(this);
    }

    @Override
    final int endVisit(NodeVisitor3 visitor) throws Exception
    {
        return visitor.visitSparklineGroupListEnd(this);
    }

    @Override
    final boolean canContain(Node2 node)
    {
        return NodeHelper.canBeSparklineGroupListChild(node);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        // The check runs before assignment, so a rejected value leaves the old name in place;
        // setUri does the same.
        ArchiveUtil.requireNotNull(value, "Element");
        name = value;
    }

    public String getUri()
    {
        return uri;
    }

    public void setUri(String value)
    {
        ArchiveUtil.requireNotNull(value, "Uri");
        this.uri = value;
    }

    public NamedItemList2 getAttributes()
    {
        return attributes;
    }

    @Deprecated
    @Override
    public int count()
    {
        // Always reports 1, whatever the children.
        return 1;
    }
}
