/*
 * Base object that keeps two string values, coded 360 and 330, and exposes them as the extension
 * dictionary handle and the owner handle. The constructor adds both to the object's values.
 * copyFrom makes this object share the source's two value objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;

/**
 * Base object carrying extension dictionary and owner handles.
 */
public abstract class HandledObject extends DwgObject implements Copyable {
    public HandledObject() {
        // Java runs the field initializers below before this body, so both values already exist
        // when they are added here.
        this.addValue("", this.extensionDictionaryHandle);
        this.addValue("", this.ownerHandle);
    }

    private StringValue extensionDictionaryHandle = new StringValue(360, 1);

    @Override
    public final String getExtensionDictionaryHandle() {
        return this.extensionDictionaryHandle.getTypedValue();
    }

    @Override
    public final void setExtensionDictionaryHandle(String value) {
        this.extensionDictionaryHandle.setValue(value);
    }

    private StringValue ownerHandle = new StringValue(330, 1);

    @Override
    public final String getOwnerHandle() {
        return this.ownerHandle.getTypedValue();
    }

    @Override
    public final void setOwnerHandle(String value) {
        this.ownerHandle.setValue(value);
    }

    @Override
    public final boolean hasOwnerHandle() {
        // Answers from the padded state of the owner value, not from its string.
        return this.ownerHandle.isPadded();
    }

    public final StringValue getOwnerHandleRecord() {
        return this.ownerHandle;
    }

    public final void setOwnerHandleRecord(StringValue value) {
        this.ownerHandle = value;
    }


    @Override
    public int getTypeCode() {
        return 0;
    }

    @Override
    public void copyFrom(DwgObject other) {
        super.copyFrom(other);
        HandledObject source = TypeHelper.cast(other, HandledObject.class);
        if (source != null) {
            // Assigns the source's value objects rather than their strings. Afterwards both
            // objects hold the same two values, so a setter called on either one changes both.
            this.extensionDictionaryHandle = source.extensionDictionaryHandle;
            this.ownerHandle = source.ownerHandle;
        }
    }
}
