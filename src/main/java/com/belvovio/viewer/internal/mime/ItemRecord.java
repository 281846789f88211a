/*
 * Dated property under ITEM_NAME whose period is a new DateTimeProperty2, a given date, or the
 * result of setValue on the data string.
 */
package com.belvovio.viewer.internal.mime;

class ItemRecord extends DatedPropertyBase {
    public ItemRecord() {
        super(ITEM_NAME);
        setPeriod(new DateTimeProperty2());
    }

    public ItemRecord(HeaderList container, String data) {
        super(ITEM_NAME, container);
        setValue(data);
    }

    public ItemRecord(DefaultDateBase value) {
        super(ITEM_NAME);
        setPeriod(value);
    }
}
