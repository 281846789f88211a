package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;

/**
 * Represents a named font record with an extra signature header.
 */
public final class  ExtendedFontRecord
        extends NamedFontRecord
{
    /**
     * Defines extra header of the font record.
     */
    private SignatureRecord extraHeader;


    /**
     * Initializes a new instance of the ExtendedFontRecord class.
     */
    public ExtendedFontRecord(NamedFontRecord record)
    {
        // The base constructor copies the font fields. The three names are copied here afterwards.
        super(record);

        this.setFamilyName(record.getFamilyName());
        this.setStyleName(record.getStyleName());
        this.setScriptName(record.getScriptName());
    }

    /**
     * Defines extra header of the font record. (read/write)
     */
    public SignatureRecord getExtraHeader()
    {
        return this.extraHeader;
    }

    public void setExtraHeader(SignatureRecord value)
    {
        // Stays null until set. copy() deep-copies it only when it is set.
        this.extraHeader = value;
    }


    /**
     * Creates deep copy of a record.
     */
    @Override
    public CopyableObject copy()
    {
        ExtendedFontRecord record = ((ExtendedFontRecord)super.copy());
        // Gives the copy its own signature record, separate from this one.
        record.extraHeader = this.extraHeader == null ? null
                : ((SignatureRecord)this.extraHeader.copy()); // CLONE: performs a deep copy of the object.
        return record;
    }
}
