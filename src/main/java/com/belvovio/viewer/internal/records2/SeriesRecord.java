/*
 * Record keyed by an ObjectId, created with the code 6 for TypedRecord, that holds a list of
 * ObjectId items, two DateTime values and a label type. Both DateTime setters store the result of
 * copy() rather than the argument, and a null argument throws NullPointerException there. The
 * label type is kept exactly as given.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.core.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class SeriesRecord extends TypedRecord<ObjectId> {
    private final List<ObjectId> items;
    private DateTime format;
    private StringPropertyValue labelType;
    private DateTime outlineFormat;

    public SeriesRecord(ObjectId id) {
        super(6, id);

        this.items = new List<ObjectId>();
        this.format = new DateTime();
        this.outlineFormat = new DateTime();
    }

    public IGenericList<ObjectId> getItems() {
        return (IGenericList<ObjectId>) this.items;
    }

    public void setFormat(DateTime format) {
        this.format = format.copy();
    }

    public void setLabelType(StringPropertyValue labelType) {
        this.labelType = labelType;
    }

    public void setOutlineFormat(DateTime outlineFormat) {
        this.outlineFormat = outlineFormat.copy();
    }
}
