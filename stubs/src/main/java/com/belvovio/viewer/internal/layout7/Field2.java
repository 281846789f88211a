// Stand-in for a class of the bundled engine that cannot be built here: a field of the document (its type code, instruction and shown result).
package com.belvovio.viewer.internal.layout7;

/**
 * A field read from the source document.
 */
public class Field2
{
    private final int type;
    final String code;
    String result;

    Field2(final int type, final String code, final String result)
    {
        this.type = type;
        this.code = code == null ? "" : code;
        this.result = result == null ? "" : result;
    }

    /**
     * Gets the field type code (29 file name, 15 title, 0 other).
     */
    public int getType()
    {
        return this.type;
    }

    /**
     * Gets the result text the field shows.
     */
    public String getValue16()
    {
        return this.result;
    }

    static Field2 create(final String code, final String result)
    {
        final String trimmed = code == null ? "" : code.trim();
        final String keyword = trimmed.split("\\s+", 2)[0].toUpperCase(java.util.Locale.ROOT);
        switch (keyword)
        {
            case "FILENAME":
                return new WordsField(29, trimmed, result);
            case "TITLE":
                return new WordsField(15, trimmed, result);
            case "DISPLAYBARCODE":
                return new BarcodeField(trimmed, result);
            default:
                return new WordsField(0, trimmed, result);
        }
    }
}
