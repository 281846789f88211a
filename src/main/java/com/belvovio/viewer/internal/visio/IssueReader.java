/*
 * Reads and writes an issue element that links a rule to a page and shape. Reading first takes the
 * ID and Ignored attributes, then visits IssueTarget and RuleInfo children to fill the issue's
 * bounds and extent. Writing emits the element only when the context is not empty, writes the same
 * attributes, then each child only when its data is not empty.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.platform.util.text.NameIndex;

class IssueReader extends ElementSectionBase
{
    private Issue issue;
    /**
     * Position in this index decides the dispatch below: 0 is IssueTarget, 1 is RuleInfo.
     */
    private static final NameIndex issueKeys = new NameIndex("IssueTarget", "RuleInfo");
    
    public IssueReader(Issue issue, WriteContext context) throws Exception
    {
        super(issue.getNode(), context);
        this.issue = issue;
    }
    
    @Override
    protected void afterRead() throws Exception
    {
        ValueHolder4 holder = new ValueHolder4();
        while (getElement().readNextChild(holder, "Issue"))
        {
            // Child names missing from the index match no case and are skipped.
            switch (issueKeys.indexOf(holder.getValue()))
            {
                case 0:
                    readIssueTarget();
                    break;
                case 1:
                    readRuleInfo();
                    break;
            }
        }
    }
    
    @Override
    protected void afterWrite() throws Exception
    {
        writeIssueTarget("IssueTarget");
        writeRuleInfo("RuleInfo");
    }
    
    @Override
    protected void readAttributes()
    {
        // Each attribute read falls back to the issue's current value when the attribute is
        // absent, so missing attributes leave fields unchanged.
        issue.setID(getElement().readIntValue("ID", issue.getID()));
        issue.setType(getElement().readBool("Ignored", issue.getType()));
        
    }
    
    @Override
    public void finish() throws Exception
    {
        // An empty context writes nothing at all, neither attributes nor children.
        if (!getContext().isEmpty())
        {
            getWriter().writeStartElement(getContext().getName(), 2);
            writeAttributes();
            afterWrite();
            getWriter().writeEndElement();
        }
    }
    
    @Override
    protected void writeAttributes() throws Exception
    {
        getWriter().writeInt("ID", issue.getID());
        getWriter().writeBool("Ignored", issue.getType());
    }
    
    public void readIssueTarget()
    {
        // Page and shape IDs go into the issue's bounds, which writeIssueTarget reads back.
        issue.getBounds().setPageId(getElement().readIntValue("PageID", issue.getBounds().getPageId()));
        issue.getBounds().setShapeId(getElement().readIntValue("ShapeID", issue.getBounds().getShapeId()));
    }
    
    public void readRuleInfo()
    {
        issue.getExtent().setRuleSetId(getElement().readIntValue("RuleSetID", issue.getExtent().getRuleSetId()));
        issue.getExtent().setRuleId(getElement().readIntValue("RuleID", issue.getExtent().getRuleId()));
    }
    
    public void writeIssueTarget(String name) throws Exception
    {
        // The element name is fixed as IssueTarget, whatever name is passed.
        if (!issue.getBounds().isEmpty())
        {
            getWriter().writeStartElement("IssueTarget", 2);
            getWriter().writeInt("PageID", issue.getBounds().getPageId());
            getWriter().writeInt("ShapeID", issue.getBounds().getShapeId());
            getWriter().writeEndElement();
        }
    }
    
    public void writeRuleInfo(String name) throws Exception
    {
        // Empty extents are skipped, so an issue with no rule data writes no RuleInfo element.
        if (!issue.getExtent().isEmpty())
        {
            getWriter().writeStartElement("RuleInfo", 2);
            getWriter().writeInt("RuleSetID", issue.getExtent().getRuleSetId());
            getWriter().writeInt("RuleID", issue.getExtent().getRuleId());
            getWriter().writeEndElement();
        }
    }
}
