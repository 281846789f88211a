/*
 * Reads and writes single values of a table's data by code point. Reads go through
 * currentFontData, which prefers the read-only blob over the writer. Writes go through
 * getTableData, which in TableBase.TableBuilder first turns a held blob into a writable
 * TableWriter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonttable;

import com.belvovio.viewer.internal.c.a.pd.internal.blobs.TableBlob;
import com.belvovio.viewer.internal.c.a.pd.internal.blobs.TableWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;

public abstract class FontTableReader extends MapTable {
    protected FontTableReader(CmapKey entry, TableWriter fontData) {
        super(entry, fontData);
    }

    protected FontTableReader(CmapKey entry, TableBlob fontData) {
        super(entry, fontData);
    }

    public int getGlyphId(int codePoint) {
        TableBlob local = currentFontData();

        // Null only when the builder holds neither a blob nor a writer.
        if (local == null) {
            throw new IOException3("No font data for the table.");
        }

        return local.getValue(codePoint);
    }

    public void setValue(int codePoint, byte glyphId) {
        TableWriter local = getTableData();

        if (local == null) {
            throw new IOException3("No font data for the table.");
        }

        local.setByte(codePoint, glyphId);
    }

    public int getLength() {
        TableBlob local = currentFontData();

        if (local == null) {
            throw new IOException3("No font data for the table.");
        }

        return local.length();
    }
}
