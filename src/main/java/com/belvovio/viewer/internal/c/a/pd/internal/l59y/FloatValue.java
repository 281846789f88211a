/*
 * Wraps one float as an XMP value. It is built either directly or by parsing text with
 * FloatOps.parse, and it is written back as text with FloatOps.toText.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l59y;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.l60j.XmlSerializable;

public final class FloatValue extends XmlSerializable
{
    private float value;
    
    public FloatValue(final float value) {
        this.value = value;
    }
    
    public FloatValue(final String s) {
        // Null or empty text is rejected before parsing; any other unparsable text fails in
        // whatever way FloatOps.parse fails.
        if (StringUtils.isNullOrEmpty(s)) {
            throw new ArgumentNullException("value");
        }
        this.value = FloatOps.parse(s);
    }
    
    public float getValue() {
        return this.value;
    }
    
    public void setValue(final float value) {
        this.value = value;
    }
    
    @Override
    public String getXmpRepresentation() {
        return FloatOps.toText(this.value);
    }
}
