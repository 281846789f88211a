// Stand-in for an absent class of the bundled engine: what the probe found in a spreadsheet file.
package com.belvovio.viewer.internal.shapes;

/**
 * Result of a spreadsheet probe. Format types: 1 CSV, 5 XLS, 6 XLSX, 11 TSV, 14 ODS, 15 Excel
 * 2003 XML, 16 XLSB, 255 unknown.
 */
public class SpreadsheetFileInfo
{
    private final int fileFormatType;
    private final boolean encrypted;
    private final boolean rightsManaged;

    SpreadsheetFileInfo(final int fileFormatType, final boolean encrypted, final boolean rightsManaged)
    {
        this.fileFormatType = fileFormatType;
        this.encrypted = encrypted;
        this.rightsManaged = rightsManaged;
    }

    /** Gets the format type found. */
    public int getFileFormatType()
    {
        return this.fileFormatType;
    }

    /** Gets the load format found (the format type). */
    public int getLoadFormat()
    {
        return this.fileFormatType;
    }

    /** Gets whether the file is encrypted. */
    public boolean isEncrypted()
    {
        return this.encrypted;
    }

    /** Gets whether the file is protected by rights management. */
    public boolean isRightsManaged()
    {
        return this.rightsManaged;
    }
}
