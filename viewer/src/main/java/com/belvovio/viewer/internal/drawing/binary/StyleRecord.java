/*
 * Value record that keeps one OriginRecord reference, null until setStyle is called. The only
 * constructor takes a parent.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.OriginRecord;

public final class StyleRecord extends ValueRecordBase {
    private OriginRecord style;

    public StyleRecord(Element2 parent) {
        super(parent);
    }

    public void setStyle(OriginRecord value) {
        this.style = value;
    }
}
