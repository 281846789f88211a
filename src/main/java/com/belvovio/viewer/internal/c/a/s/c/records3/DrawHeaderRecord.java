package com.belvovio.viewer.internal.c.a.s.c.records3;

/**
 *  Draw header record
 */
public  class DrawHeaderRecord extends MaskedRecord
{
    // Constructor

    /**
    Initializes a new instance of the DrawHeaderRecord class.
    */
    public DrawHeaderRecord(RecordBase rec)
    {

        super(rec);
    }
}
