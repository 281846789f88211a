package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

/**
 * A list of linked records.
 */
public class DefaultRecordList extends LinkResource
{
    /// <summary>
    /// Initializes a new instance of the {@link DefaultRecordList} class.
    /// </summary>
    public DefaultRecordList()
    {
        // Starts with no data sources.
        super(null);
    }

    public DefaultRecordList(LinkDataSource[] sources)
    {
        super(sources);
    }

    @Override
    public int getId()
    {
        // "lnk3"
        return 1819175731;
    }
}
