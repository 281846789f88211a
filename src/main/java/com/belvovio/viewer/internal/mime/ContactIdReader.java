/*
 * Turns the binary property with id 7405826 into a Base64 string of the 16 bytes that start at
 * offset 6 of its data, and returns null when the table is null, lacks that property or its data
 * is null.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;

class ContactIdReader {
    //region read id of a contact
    static String readId(ObjectTable properties) {
        if (properties == null) {
            return null;
        }

        String id = null;
        if (properties.containsId(7405826L)) {
            int bytesIndex = 6;
            final int internalIdLength = 16;
            byte[] internalId = new byte[internalIdLength];
            byte[] bytes = properties.getEntry(7405826L).getData();
            if (bytes != null) {
                ArrayCopy.copy(SystemArray.wrap(bytes), bytesIndex, SystemArray.wrap(internalId), 0, internalId.length);
                id = TypeConverter.encodeBase64(internalId);
            }
        }
        return id;
    }
    //endregion
}
