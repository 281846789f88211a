/*
 * ItemRecord collection that only code in this package can construct.
 */
package com.belvovio.viewer.internal.layout7;

public class ItemRecordList extends ItemCollection5<ItemRecord> {
    ItemRecordList() {
    }
}
