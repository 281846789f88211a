/*
 * Turns each LineRecord row into an Offset and files it in the caller-owned bucketMap, grouped by
 * the offset's Y value. Column names go through the static keyMap, whose code picks the Z, Y or X
 * setter; column 0 and unmatched names are skipped. Each apply call adds to the shared map.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;

class RecordReader implements Applier {
    private final String[] names;
    private static final com.belvovio.viewer.internal.reflection4.KeywordTable keyMap = new com.belvovio.viewer.internal.reflection4.KeywordTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    private final Dictionary2<Integer, com.belvovio.viewer.internal.collections7.VersionedList<Offset>> bucketMap;

    RecordReader(String[] names, Dictionary2<Integer, com.belvovio.viewer.internal.collections7.VersionedList<Offset>> bucketMap) {
        this.names = names;
        this.bucketMap = bucketMap;
    }

    @Override
    public final void apply(LineRecord row) {
        Offset offset = new Offset();
        for (int j = 1; j < names.length; j++) {
            switch (keyMap.lookup(names[j])) {
                case 0:
                    offset.setOffsetZ(row.getIntAt(j));
                    break;
                case 1:
                    offset.setOffsetY(row.getIntAt(j));
                    break;
                case 2:
                    offset.setOffsetX(row.getIntAt(j));
                    break;
            }
        }
        com.belvovio.viewer.internal.collections7.VersionedList[] targetHolder = {null};
        // tryGetValue reports success and writes the found list into targetHolder[0]; on a miss a
        // new list is stored under that key, e.g. rows with Y values 3, 3, 7 leave two offsets
        // under 3 and one under 7.
        boolean notFound = !bucketMap.tryGetValue(offset.getOffsetY(), targetHolder);
        com.belvovio.viewer.internal.collections7.VersionedList target = targetHolder[0];
        if (notFound) {
            target = new com.belvovio.viewer.internal.collections7.VersionedList<Offset>();
            bucketMap.set_Item(offset.getOffsetY(), target);
        }
        target.addItem(offset);
    }
}
