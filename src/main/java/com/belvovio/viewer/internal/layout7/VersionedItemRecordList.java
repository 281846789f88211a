/*
 * VersionedItemRecord collection that only code in this package can construct.
 */
package com.belvovio.viewer.internal.layout7;

public class VersionedItemRecordList extends ItemCollection5<VersionedItemRecord> {
    VersionedItemRecordList() {
    }
}
