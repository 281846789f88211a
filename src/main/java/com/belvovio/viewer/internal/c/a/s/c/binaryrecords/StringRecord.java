/*
 * Holds one String for a record under a parent; text is null until setText runs and is kept
 * exactly as passed, empty strings included.
 */
package com.belvovio.viewer.internal.c.a.s.c.binaryrecords;

import com.belvovio.viewer.internal.core.rendering.shared.common.records.RecordBase;

public class StringRecord extends RecordBase {
    private String text;

    public StringRecord(RecordBase parent) {
        super(parent);
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
