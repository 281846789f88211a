/*
 * Models the opening xpacket processing instruction of an XMP packet, carrying only its id. toXml
 * writes a begin attribute holding the U+FEFF byte order mark followed by that id. Equality treats
 * ids loosely: null and empty ids count as the same, and comparison goes through equalsIgnoreCase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCopyable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The XMP first part structure class
 */
public final class XmpHeader implements DeepCopyable<XmpHeader>, XmpPart {
    private String id;

    public XmpHeader() {
    }

    public XmpHeader(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        id = value;
    }

    @Override
    public String toXml() {
        return StringUtils.format(
                "<?{0} begin=\"{1}\" id=\"{2}\" ?>",
                "xpacket",
                "\ufeff",
                id);
    }

    public boolean sameAs(XmpHeader other) {
        if (other == null) {
            return false;
        }
        // Ids match when they are equal, when both are null or empty, or when both are non-empty
        // and equalsIgnoreCase accepts them; one empty and one set never match.
        if (ObjectUtils.areEqual(id, other.id)) {
            return true;
        }
        if (StringUtils.isNullOrEmpty(id) && StringUtils.isNullOrEmpty(other.id)) {
            return true;
        }
        if (!StringUtils.isNullOrEmpty(id) && !StringUtils.isNullOrEmpty(other.id)) {
            return StringUtils.equalsIgnoreCase(id, other.id, (short) 5);
        }

        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XmpHeader)) {
            return false;
        }
        return sameAs((XmpHeader) obj);
    }

    @Override
    public int hashCode() {
        // The id is lowercased before hashing so that ids differing only in case hash alike. A
        // null id adds nothing, and an empty id adds "".hashCode(), which is 0, so both keep the
        // same hash, as sameAs requires.
        int hash = 13 + "XmpHeader".hashCode();
        if (id != null) {
            hash += StringUtils.toLowerInvariant(id).hashCode();
        }
        return hash;
    }

    public final XmpHeader deepCopy() {
        return new XmpHeader(id);
    }
}
