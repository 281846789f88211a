/*
 * Models the closing xpacket instruction, whose only state is whether the packet is writable, and
 * serializes it as end='w' or end='r'. Equality and hashing depend only on that flag, so two
 * trailers with the same flag are equal and share a hash code.
 */
package com.belvovio.viewer.internal.core.shared.toolkit.lib.xmp;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BooleanHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.R;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public final class XmpTrailer implements XmlSerializable {
    private boolean writable;

    public XmpTrailer(boolean writable) {
        this.setWritable(writable);
    }

    public XmpTrailer() {
        this(false);
    }

    public final boolean isWritable() {
        return writable;
    }

    public final void setWritable(boolean writable) {
        this.writable = writable;
    }

    @Override
    public final String unlink() {
        // A writable trailer gives <?xpacket end='w'?>, and a read-only one gives <?xpacket
        // end='r'?>.
        return R.format("<?{0} end='{1}'?>", new Object[]{"xpacket", (this.isWritable() ? "w" : "r")});
    }

    public final boolean isSameAs(XmpTrailer otherTrailer) {
        if (otherTrailer == null) return false;
        return BooleanHelper.areEqual(this.isWritable(), otherTrailer.isWritable());

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtils.getTypeOf(this) != ObjectUtils.getTypeOf(obj)) {
            return false;
        }

        return isSameAs(TypeHelper.<XmpTrailer>coerce(obj, XmpTrailer.class));
    }

    @Override
    public int hashCode() {
        // Hashes the concatenation of a fixed label and the flag, so equal trailers get equal
        // codes, as equals requires.
        return R.concatObjects(new Object[]{"XMpTrailer", isWritable()}).hashCode();
    }
}
