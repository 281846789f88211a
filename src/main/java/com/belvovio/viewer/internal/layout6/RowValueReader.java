package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.KeywordTable;

/**
 * Maps a row of record fields to a {@link ViewState} by matching each column's keyword
 * against a known set of property keywords ({@code KeywordTable}: tokens 0-5).
 */
final class RowValueReader implements Extractor
{
    private final String[] keys;

    /**
     * Keyword table mapping column keywords to ordinal indices (0-5).
     */
    private static final KeywordTable lookup = new KeywordTable(
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{})
    );

    RowValueReader(String[] keys)
    {
        this.keys = keys;
    }

    /**
     * Reads a {@link ViewState} record from {@code record}, assigning named properties
     * based on column keyword matching.
     *
     * @param record a {@link LineRecord} containing one row
     * @return a {@link ViewState} with the properties found in the row
     */
    public final ViewState readRecord(LineRecord record)
    {
        ViewState result = new ViewState();
        for (int col = 1; col < keys.length; ++col)
        {
            switch (lookup.indexOfKeyword(keys[col]))
            {
                case 0:
                    result.setRotation(record.getIntAt(col));
                    break;
                case 1:
                    result.setPageIndex(record.getIntAt(col));
                    break;
                case 2:
                    result.setZoom(record.getIntAt(col));
                    break;
                case 3:
                    result.setLayout(record.getDateValueAt(col).copy());
                    break;
                case 4:
                    result.setBounds(record.getNumberAt(col).copy());
                    break;
                case 5:
                    result.setLabel(record.getStringAt(col));
                    break;
            }
        }
        return result;
    }

    @Override
    public Object extract(LineRecord line) {
        return this.readRecord(line);
    }
}
