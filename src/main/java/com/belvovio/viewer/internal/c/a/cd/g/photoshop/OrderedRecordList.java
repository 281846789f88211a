package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

/**
 * An ordered list of records.
 */
public class OrderedRecordList extends LinkResourceBase
{
    /**
     * Initializes a new instance of the {@link OrderedRecordList} class.
     */
    public OrderedRecordList()
    {
        super(null);
        // Both constructors set type 2, so every instance uses the same type.
        ensureType(2);
    }

    public OrderedRecordList(LinkDataSource[] srcs)
    {
        super(srcs);
        this.ensureType(2);
        addDataSources(srcs);
    }


    @Override
    public int getId()
    {
        // "lnkE"
        return 1819175749;
    }

    @Override
    int getTagFor(int recType)
    {
        // "8B64" for newer record types
        return recType > 1 ? 943863348 : getSignature();
    }
}
