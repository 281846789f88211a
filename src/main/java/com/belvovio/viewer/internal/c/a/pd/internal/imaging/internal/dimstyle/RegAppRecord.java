/*
 * Holds a registered application record with a name under group code 2 and flags under code 70.
 * The constructor adds both under "AcDbRegAppTableRecord", and the accessors read and write
 * through these value objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.HandledObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;

public class RegAppRecord extends HandledObject {
    private final StringValue name = new StringValue(2);
    private final ShortValue flags = new ShortValue(70);

    public RegAppRecord() {
        String subclass = "AcDbRegAppTableRecord";
        // The values already exist from the field initializers, so here they are only registered,
        // name first and then flags.
        addField(subclass, this.name);
        addField(subclass, this.flags);
    }

    public final String getName() {
        return this.name.getString();
    }

    public final void setName(String value) {
        this.name.setString(value);
    }

    public final boolean isFlagged() {
        return this.name.hasValue();
    }

    public final short getFlags() {
        return this.flags.getShort().shortValue();
    }

    public final void setFlags(short value) {
        this.flags.setShort(Short.valueOf(value));
    }
}
