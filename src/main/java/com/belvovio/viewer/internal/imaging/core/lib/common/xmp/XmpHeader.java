package com.belvovio.viewer.internal.imaging.core.lib.common.xmp;

import com.belvovio.viewer.internal.imaging.core.lib.common.collections2.TypeCast;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import static com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.format;
import static com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.isNullOrEmpty;
import static com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.nullToEmpty;

/**
  Represents an xpacket header.
 
*/
public final class XmpHeader implements XmpNode {
    /**
     Initializes a new instance of the <see cref="XmpHeader"/>
     class.

    */
    public XmpHeader() {
    }

    /**
     Initializes a new instance of the <see cref="XmpHeader"/>
     class.
    */
    public XmpHeader(String id) {
        setId(id);
    }
    private String id;
    /**
     Gets the packet id.
    
    */
    public final String getId() {
        return id;
    }
    /**
     Sets the packet id.
    
    */
    public final void setId(String value) {
        id = value;
    }

    /**
     Returns the XML value of the xmp node.
    
     @return Returns a String containing the XML value of the xmp node
     including enclosing tags.
    */
    public final String toXml() {
        // The begin attribute carries the U+FEFF byte order mark character. A null id is passed to
        // format as is.
        return format("<?{0} begin=\"{1}\" id=\"{2}\" ?>", new Object[]{"xpacket", "\ufeff", getId()});
    }

    /**
     Determines whether the specified header has the same value as the current header.
    
     @param h The header to compare with the current header.
     @return Returns <c>true</c> if the specified <see cref="XmpHeader">header</see> has the same
     id as the current <see cref="XmpHeader">header</see> id; otherwise, <c>false</c>.
    */
    public final boolean equalsHeader(XmpHeader h) {
        if (h == null)
            return false;
        // This catches two null ids, and the same string instance, before any emptiness checks.
        if (ObjectUtils.areIdentical(getId(), h.getId()))
            return true;
        // A null id and an empty id are treated as equal.
        if (isNullOrEmpty(getId()) && isNullOrEmpty(h.getId()))
            return true;
        if (!isNullOrEmpty(getId()) && !isNullOrEmpty(h.getId()))
            return StringUtils.equalsWith(getId(), h.getId(), (short) 5);
        // Reached only when exactly one id is null or empty.
        return false;
    }

    /**
     Determines whether the specified <see cref="object">object</see> is equal to the current <see cref="object">object</see>.
    
     @param o The <see cref="object">object</see> to compare with the current <see cref="object">object</see>.
     @return Returns <c>true</c> if the specified <see cref="object">object</see> is equal to the
     current <see cref="object">object</see>; otherwise, <c>false</c>.
    */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        // Any non-XmpHeader object becomes null through TypeCast.as, and equalsHeader returns
        // false for null.
        return equalsHeader(TypeCast.as(o, XmpHeader.class));
    }

    private static final int PRIME_MULT = 13;

    /**
     Serves as a hash function for a <see cref="XmpHeader">XmpHeader</see> object.
    
     @return Returns a hash code for this instance that is suitable for use in hashing
     algorithms and data structures such as a hash table.
    */
    @Override
    public int hashCode() {
        int hash = PRIME_MULT + "XmpHeader".hashCode();
        // A null id adds nothing, and an empty id adds "".hashCode(), which is 0. Both hash the
        // same, which keeps hashCode in step with equalsHeader.
        if (getId() != null) {
            hash += nullToEmpty(getId()).hashCode();
        }
        return hash;
    }
}
