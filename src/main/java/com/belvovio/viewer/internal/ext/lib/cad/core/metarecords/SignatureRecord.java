package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

/**
 * Represents a signature record.
 */
public final class  SignatureRecord
        extends MetaRecord
{
    /**
     * Represents value of extra data length (read/write)
     */
    private  int length;

    /**
     * Represents collection of record parameter values.
     */
    private  int[] data;


    /**
     * Signature, always equal to 0x08007664 (read/write)
     */
    public int getSignature()
    {
        // No signature field exists. The getter always returns the fixed constant.
        return 0x08007664;
    }

    public void setSignature(int value)
    {
        // The setter only validates: the fixed constant is accepted and changes nothing, and any
        // other value throws.
        if (value != 0x08007664)
        {
            throw new ArgumentOutOfRangeException2("value", "Signature must be set to 0x08007664");
        }
    }


    /**
     * Represents value of extra data length (read/write)
     */
    public int getLength()
    {
        return this.length;
    }

    /**
     * Stored independently. Nothing here keeps it equal to data.length.
     */
    public void setLength(int value)
    {
        this.length = value;
    }


    /**
     * Represents collection of record parameter values.
     */
    public int[] getData()
    {
        return this.data;
    }

    public void setData(int[] value)
    {
        this.data = value;
    }


    /**
     * Creates deep copy of a record.
     */
    @Override
    public CopyableObject copy()
    {
        SignatureRecord record = ((SignatureRecord)super.copy());
        // Copies get their own array, so changes to one record's data do not reach the other. A
        // null array stays null.
        record.data = this.data != null ? (int[])this.data.clone() : null;
        return record;
    }
}
