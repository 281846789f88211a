/*
 * Represents a GPOS subtable that keeps only its file offset and format; read consumes no fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class GposLookupSapSubtable extends SubstitutionFormat {

    private int reserved;

    GposLookupSapSubtable(long offset, int format) {
        super(offset, format);
    }

    @Override
    String getDescription() {
        return "TTFGPOSLookupSAPTable";
    }

    @Override
    void read(FontDataReader reader) {
        // Moves the reader two bytes past the subtable's start, beyond its 16-bit format value,
        // and seeks only when it is not already there.
        if (reader.getPosition() != TypeHelper.asLong(TypeHelper.asLong(offset, 10) + (long) 2, 10)) {
            reader.seek(TypeHelper.asOffset(TypeHelper.asLong(offset, 10) + (long) 2, 10));
        }
    }
}
