/*
 * Models the closing xpacket processing instruction, whose end attribute is 'w' when writable is
 * true and 'r' otherwise. Equality and hashing depend only on that flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.BooleanParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCopyable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The XMP final part structure class
 */
public final class XmpTrailer implements DeepCopyable<XmpTrailer>, XmpPart {
    private boolean writable;

    public XmpTrailer(boolean writable) {
        this.writable = writable;
    }

    public XmpTrailer() {
        this(false);
    }

    public boolean getWritable() {
        return writable;
    }

    public void setWritable(boolean value) {
        writable = value;
    }

    @Override
    public String toXml() {
        return StringUtils.format("<?{0} end='{1}'?>", "xpacket", writable ? "w" : "r");
    }

    public boolean sameAs(XmpTrailer other) {
        if (other == null) return false;
        // Two trailers are the same exactly when their writable flags match; null never matches.
        return BooleanParser.areEqual(writable, other.writable);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) return true;

        if (!(object instanceof XmpTrailer)) return false;

        return sameAs((XmpTrailer) object);
    }

    @Override
    public int hashCode() {
        // The hash is built from a fixed prefix and the flag, so only two hash values occur, one
        // per flag value.
        return StringUtils.concat(new Object[]{"XMpTrailer", Boolean.valueOf(writable)}).hashCode();
    }

    public final XmpTrailer deepCopy() {
        return new XmpTrailer(writable);
    }
}
