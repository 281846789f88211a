/*
 * Parses encoded text into entities. The whole text is decoded with decodeText and line breaks are
 * removed. The result is split on "#" into records, which AbstractParser.parse converts one at a
 * time.
 */
package com.belvovio.viewer.internal.parsing;

import com.belvovio.viewer.internal.common.engine.imaging.internal.acis.AcisEntity;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class RecordListParser extends AbstractParser {
    public static IndexedCollection<AcisEntity> parseRecords(String text) {
        String[] records = StringHelper.split(StringHelper.replace(StringHelper.replace(decodeText(text), "\n", ""), "\r", ""), new String[]{"#"}, 1);
        IndexedCollection<AcisEntity> indexedCollection = new IndexedCollection<>();
        for (int i = 0; i < records.length; i++) {
            AcisEntity entity = parse(records[i]);
            if (entity != null) {
                // The record's position is its key, so records that yield no entity leave gaps in
                // the indexes.
                indexedCollection.put(i, entity);
            }
        }
        return indexedCollection;
    }

    // Characters above the space are stored mirrored around code 159.
    public static String decodeText(String text) {
        String decoded = StringHelper.EMPTY;
        for (int i = 0; i < text.length(); i++) {
            char charAt = text.charAt(i);
            // Spaces and control characters pass through unchanged; any other character c becomes
            // 159 - c, so code 100 becomes 59.
            if (charAt > ' ') {
                decoded = StringHelper.concat(decoded, (char) (159 - charAt));
            } else {
                decoded = StringHelper.concat(decoded, charAt);
            }
        }
        return decoded;
    }
}
