/*
 * Holds Issue objects under an "Issues" node of its own, which is created with the given parent.
 * addIssue moves each issue's node under that node before it stores the issue.
 */
package com.belvovio.viewer.internal.visio;

public class IssueCollection extends Collection
{
    private NamedNode node = null;


    IssueCollection(NamedNode parent)
    {
        this.node = new IssueCollectionNode(this, parent);
    }


    NamedNode getNode()
    {
        return this.node;
    }

    String getTypeName()
    {
        return "Issues";
    }


    public int addIssue(Issue issue)
    {
        // The issue is reparented before it is stored, which keeps the node tree and the item list
        // in step. The result is whatever index IndexFinder reports for the stored issue.
        issue.getNode().setParent(this.getNode());
        return com.belvovio.viewer.internal.visio.common.system.collections.IndexFinder.addAndGetIndex(this.getItems(), issue);
    }

    class IssueCollectionNode extends NamedNode
    {
        private IssueCollection collection;
        IssueCollectionNode(IssueCollection collection, NamedNode parent)
        {
            super(collection.getTypeName(), parent);
            this.collection = collection;
        }

        @Override boolean isDefault() { return this.collection.isDefault(); }
    }
}
