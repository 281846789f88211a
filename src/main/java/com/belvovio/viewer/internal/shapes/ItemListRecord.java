/*
 * Writes a protection user list as a record: a count, a start marker, one UserInfoRecord per user
 * and an end marker.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;

class ItemListRecord extends SheetBase {
    private ProtectionList listData;

    ItemListRecord(ProtectionList users) {
        super();
        this.listData = users;
    }

    @Override
    int getRecordId() {
        return 91;
    }

    @Override
    void write(PathSink stream) throws Exception {
        // A null user list writes nothing at all, while an empty one still writes the count 0 and
        // both markers.
        if (this.listData.userList != null) {
            XmlReaderFactory.openPart(partName, stream);
            RecordEncoder.writeSizedInt(399, this.listData.userList.getCount(), 2, stream);
            RecordEncoder.writeInt(401, stream);
            for (ShapeRecordEntry user : (Iterable<ShapeRecordEntry>) this.listData.userList) {
                (new UserInfoRecord(user)).save(stream);
            }

            RecordEncoder.writeInt(403, stream);
        }
    }
}
