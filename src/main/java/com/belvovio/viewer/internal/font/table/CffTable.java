/*
 * Parses the start of a CFF block in fixed order: skip the header bytes, skip the first INDEX,
 * read the second INDEX, hand its bytes to CellType and wrap the resulting top dictionary.
 * isCidFont then only asks whether that dictionary holds the key 1230 entry.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.core.engine.text.shared.support.FontDataReader;

/**
 * Represents Compact Font Format (CFF) data.
 */
public class CffTable extends FontTable
{
    private CffReader reader;
    private final CffIndex index;
    private final CffDict dict;
    
    public CffTable(FontDataReader dataReader)
    {
        reader = new CffReader(dataReader);
        skipHeader();
        // The first INDEX is read only to move the stream past it.
        reader.readIndex();
        index = reader.readIndex();
        CellType stringIdx = new CellType(index.getData());
        dict = new CffDict(stringIdx.getTopDict());
    }
    
    public final boolean isCidFont()
    {
        return dict.getRos() != null;
    }


    /**
     * Consumes exactly four single-byte header fields, three card8 values and an offset size, and
     * discards them.
     */
    private void skipHeader()
    {
        reader.readCard8();
        reader.readCard8();
        reader.readCard8();
        reader.readOffSize();
    }
}
