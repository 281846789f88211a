package com.belvovio.viewer.internal.vendor.office.slides.model.records;

/**
 * Represents a visitable record.
 */
public abstract class VisitableRecord extends Record implements RecordVisitor
{
    private RecordSet recordSet;

    protected VisitableRecord(RecordSet recordSet)
    {
        this.recordSet = recordSet;
    }

    /**
     * Gets a base record set associated with this visitable record.
     */
    public final RecordSet getRecordSet()
    {
        return recordSet;
    }

    /**
     * Visiting rebinds this record to the given set and replaces the one given to the constructor.
     * The method is final so subclasses keep that behaviour.
     */
    @Override
    public final void visit(RecordSet recordSet)
    {
        this.recordSet = recordSet;
    }
}
