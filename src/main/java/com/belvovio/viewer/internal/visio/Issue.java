/*
 * Models an issue entry with a long id, an int type and two paired values, tied to a NamedNode
 * that places it in a tree. Each constructor builds an IssueNode that points back at this object.
 * That node works out its default state and its element name from the issue's current fields, so a
 * later setID changes the name the node reports.
 */
package com.belvovio.viewer.internal.visio;

public class Issue {

    private NamedNode node = null;

    /**
     * Long.MIN_VALUE marks the id as unset, and isDefault compares against it.
     */
    private long id = Long.MIN_VALUE;
    private int type = 0;
    private LongPair bounds = new LongPair(0, 0);
    private LongPair2 extent = new LongPair2(0, 0);

    /**
     * This node has no parent. Its default state and element name are tied to this issue.
     */
    public Issue()
    {
        this.node = new IssueNode(this);
    }

    Issue(NamedNode parent)
    {
        this.node = new IssueNode(this, parent);
    }

    NamedNode getNode()
    {
        return this.node;
    }

    String getTypeName()
    {
        return "Issue";
    }

    /**
     * True only while the id, the type, bounds and extent all pass their unset checks; bounds and
     * extent decide through their own isDefault.
     */
    boolean isDefault()
    {
        return this.id == Long.MIN_VALUE
                && this.type == 0
                && this.bounds.isDefault()
                && this.extent.isDefault();
    }

    public long getID()
    {
        return this.id;
    }

    public void setID(long value)
    {
        this.id = value;
    }

    public int getType()
    {
        return this.type;
    }

    public void setType(int value)
    {
        this.type = value;
    }

    public LongPair getBounds()
    {
        return this.bounds;
    }

    public LongPair2 getExtent()
    {
        return this.extent;
    }


    class IssueNode extends NamedNode
    {
        private Issue issue;
        IssueNode(Issue issue)
        {
            super(issue.getTypeName());
            this.issue = issue;
        }

        IssueNode(Issue issue, NamedNode parent)
        {
            super(issue.getTypeName(), parent);
            this.issue = issue;
        }

        @Override boolean isDefault() { return this.issue.isDefault(); }

        @Override
        protected String getElementName()
        {
            // Appends the current id through the "[{0}]" pattern, so two issues with different ids
            // get different element names under the same type name.
            return super.getElementName() + com.belvovio.viewer.internal.visio.common.system.MessageFormatter.format("[{0}]", new Object[]{Long.valueOf(this.issue.getID())});
        }
    }
}
