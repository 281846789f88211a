/*
 * Holds a mutable string key and value that is written out as XMP text and compared by content.
 * getXmpRepresentation writes the key and then the value as two formatted lines. equals casts the
 * argument with TypeHelper.tryCast and passes the result to isEqualTo, and hashCode mixes the same
 * two fields, so pairs that are equal also hash alike.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l59v;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p476.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IEquatable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.l60j.XmlSerializable;

public class KeyValuePair extends XmlSerializable implements IEquatable<KeyValuePair>
{
    private String key;
    private String value;
    
    public KeyValuePair(final String key, final String value) {
        this.key = key;
        this.value = value;
    }
    
    public KeyValuePair() {
        this(null, null);
    }
    
    public String getKey() {
        return this.key;
    }
    
    public void setKey(final String key) {
        this.key = key;
    }
    
    public String getValue() {
        return this.value;
    }
    
    public void setValue(final String value) {
        this.value = value;
    }
    
    @Override
    public String getXmpRepresentation() {
        final TextBuilder builder = new TextBuilder();
        // Each line is formatted from a label constant, the field and a newline; a null key or
        // value is passed to appendFormat unchanged.
        builder.appendFormat("", PaintFactory.KEY_LABEL, this.key, '\n');
        builder.appendFormat("", PaintFactory.VALUE_LABEL, this.value, '\n');
        return builder.toString();
    }
    
    @Override
    public boolean equals(final Object obj) {
        return this.isEqualTo(TypeHelper.tryCast(obj, KeyValuePair.class));
    }
    
    public boolean isEqualTo(final KeyValuePair other) {
        // Returns false for a null other and true for the same reference; otherwise key and value
        // must both match under StringUtils.equals.
        return !ObjectUtils.referenceEquals(null, other) && (ObjectUtils.referenceEquals(this, other) || (StringUtils.equals(this.key, other.key) && StringUtils.equals(this.value, other.value)));
    }
    
    @Override
    public int hashCode() {
        // A null field counts as 0, and the key hash is multiplied by 397 before the XOR. With a
        // null key and a value hash of 5, the result is 0 * 397 ^ 5 = 5; int overflow in the
        // product simply wraps.
        return ((this.key != null) ? this.key.hashCode() : 0) * 397 ^ ((this.value != null) ? this.value.hashCode() : 0);
    }
}
