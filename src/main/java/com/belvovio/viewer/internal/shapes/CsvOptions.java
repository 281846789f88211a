package com.belvovio.viewer.internal.shapes;

/**
 * Contains settings of a CSV format.
 * 
 */
public class CsvOptions extends AxisOptions
{
    /**
     * Creates a new instance of CsvOptions with default options.
     */
    public CsvOptions()
    {
        format = 1;
        separator = ",";
    }

    public CsvOptions(int format)
    {
        this.format = format;
        // Formats other than 0, 1 and 11 leave the separator null, and getSeparatorChar then
        // returns a comma.
        switch (format)
        {
            case 0:
            case 1:
                separator = ",";
                break;
            case 11:
                separator = "\t";
                break;
        }
    }

    public char getSeparatorChar()
    {
        // A null or empty separator reads as a comma.
        if (separator == null || separator.length() < 1)
            return ',';

        // For a multi-character separator only the first character is returned.
        // hasSingleCharSeparator tells these cases apart.
        return separator.charAt(0);
    }

    public void setSeparatorChar(char value)
    {
        if (value == ' ')
        {
            separator = " ";
            
            // While trackSpace is set, spaceSeparated follows whether the separator is a space.
            if (trackSpace)
                spaceSeparated = true;
        }
        else
        {
            separator = value + "";
            
            if (trackSpace)
                spaceSeparated = false;
        }
    }

    private String separator;

    public String getSeparator()
    {
        return separator;
    }

    boolean hasSingleCharSeparator()
    {
        return separator != null && separator.length() == 1;
    }

    private boolean headerRow = false;

    /**
     * Indicates whether the first row is a header row, default is false.
     * 
     */
    public boolean isHeaderRow()
    {
        return headerRow;
    }

    private ResourceProvider[] columns;

    public ResourceProvider[] getColumns()
    {
        return columns;
    }

    boolean trimSpaces = true;

    private boolean quoted;

    /**
     * Indicates whether text is quoted, default is false.
     * 
     */
    public boolean isQuoted()
    {
        return quoted;
    }

    boolean ignoreEmpty = true;

    char quoteChar = '"';

    boolean skipBlank = true;

    boolean spaceSeparated = false;

    boolean lenient = true;

    boolean escaped = false;

    // When set, choosing the separator also updates spaceSeparated.
    private boolean trackSpace = true;
}
