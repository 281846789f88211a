/*
 * Carries a list of ParseIssue entries and is the argument passed to CadDrawHandler.handle. The
 * constructor creates an empty list and the setter is private, so the list reference is fixed once
 * the object is built. Its contents can still change through getIssues.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

/**
     * 
             Event args that hold a list of <see cref="ParseIssue"/>.
 
     */
public class IssueCollection
{
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<ParseIssue> issues;

    public IssueCollection()
    {
        setIssues(new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<ParseIssue>());
    }

    public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<ParseIssue> getIssues()
    {
        return issues;
    }

    private void setIssues(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<ParseIssue> value)
    {
        issues = value;
    }
}
