package com.belvovio.viewer.internal.imaging.core.lib.common.xmp;

import com.belvovio.viewer.internal.imaging.core.lib.common.collections2.TypeCast;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;

import static com.belvovio.viewer.internal.c.a.a.c.misc.BooleanHelper.isEqualTo;
import static com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.concatenate;
import static com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.format;

/**
  Represents a trailer of the xpacket.
 
*/
public final class XmpTrailer implements XmpNode {
    /**
     Initializes a new instance of the <see cref="XmpTrailer"/>
     class.
    
     @param readOnly If <c>true</c> sets <see cref="XmpTrailer#isReadOnly">readonly</see> status
    */
    public XmpTrailer(boolean readOnly) {
        setReadOnly(readOnly);
    }

    /**
     Initializes a new instance of the <see cref="XmpTrailer"/>
     class.
    
    */
    public XmpTrailer() {
        this(false);
    }
    private boolean readOnly;
    /**
     Gets a value indicating whether the trailer is readonly.
    
    */
    public final boolean isReadOnly() {
        return readOnly;
    }
    /**
     Sets a value indicating whether the trailer is readonly.
    
    */
    public final void setReadOnly(boolean value) {
        readOnly = value;
    }

    /**
     Returns the XML value of the node.
    
     @return Returns a String
     containing the XML value of the node including enclosing tags.
    */
    public final String toXml() {
        // The end attribute is a single letter chosen only from isReadOnly(). Nothing else about
        // the trailer affects the output.
        return format("<?{0} end='{1}'?>", new Object[]{"xpacket", (isReadOnly() ? "w" : "r")});
    }

    /**
     Determines whether the specified trailer has the same value as the current trailer.
    
     @param f The trailer to compare with the current trailer.
     @return Returns <c>true</c> if the specified <see cref="XmpTrailer">trailer</see> has the
     same value as the current <see cref="XmpTrailer">trailer</see>; otherwise, <c>false</c>.
    */
    public final boolean equalsTrailer(XmpTrailer f) {
        if (f == null)
            return false;

        // Only the readOnly flag is compared, so any two trailers with the same flag are equal.
        return isEqualTo(isReadOnly(), f.isReadOnly());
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

        if (ObjectUtils.areIdentical(this, o))
            return true;

        // Equality needs the exact same runtime type before the flag is compared.
        if (ObjectUtils.getTypeOf(this) != ObjectUtils.getTypeOf(o))
            return false;

        return equalsTrailer(TypeCast.as(o, XmpTrailer.class));
    }

    /**
     Serves as a hash function for an <see cref="XmpTrailer">XmpTrailer</see> object.
    
     @return Returns a hash code for this instance that is suitable for use in hashing
     algorithms and data structures such as a hash table.
    */
    @Override
    public int hashCode() {
        // The hash depends only on the flag, so there are just two possible values. This matches
        // equalsTrailer, which also looks at the flag alone.
        return concatenate(new Object[]{"XMpTrailer", Boolean.valueOf(isReadOnly())}).hashCode();
    }
}
