package com.belvovio.viewer.internal.imaging.core.lib.common.xmp;

import com.belvovio.viewer.internal.imaging.core.lib.common.collections2.TypeCast;
import com.belvovio.viewer.internal.collections3.KeyValuePair2;
import com.belvovio.viewer.internal.imaging.core.lib.common.misc.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

import java.util.Iterator;
import java.util.Locale;

import static com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.isNullOrEmpty;

/**
  Represents an x:xmpmeta (meta) node.
 
*/
public final class XmpMeta extends XmpElementBase implements XmpNode {
    /**
     Initializes a new instance of the <see cref="XmpMeta"/>
     class
     with a <paramref name="toolkit"/> which represents the toolkit under which the metadata was created.
    
     @param toolkit The toolkit under which the metadata was created.
    */
    public XmpMeta(String toolkit) {
        setToolkit(toolkit);
    }

    /**
     Initializes a new instance of the <see cref="XmpMeta"/>
     class.

    */
    public XmpMeta() {
        this(null);
    }

    private String toolkit;
    /**
     Gets the toolkit under which the metadata was created.
    
    */
    public final String getToolkit() {
        return toolkit;
    }
    /**
     Sets the toolkit under which the metadata was created.
    
    */
    public final void setToolkit(String value) {
        toolkit = value;
    }

    @Override
    public void addAttribute(String key, String value) {
        // toXml always writes the xmlns:x declaration itself. Storing it as an attribute too would
        // emit it twice. Any attribute whose value is that namespace is also dropped, whatever its
        // key.
        if ("xmlns:x".equals(key) || "adobe:ns:meta/".equals(value))
            return;
        // x:xmptk is written from getToolkit() in toXml, so a stored copy would duplicate it.
        if ("x:xmptk".equals(key))
            return;
        super.addAttribute(key, value);
    }

    /**
     Returns the XML value of the xmp node.
    
     @return Returns a String containing the XML value of the xmp node
     including enclosing tags.
    */
    public final String toXml() {
        TextBuffer xml = new TextBuffer();
        // The output keeps a literal {0} placeholder between the tags. XmpMetadataPacket.toXml
        // fills it with the RDF root through a later format call.
        xml.appendFormat("<{0} ", new Object[]{"x:xmpmeta"});
        xml.appendFormat("xmlns:x=\"{0}\" ", new Object[]{"adobe:ns:meta/"});
        xml.appendFormat("{0}=\"{1}\"", "x:xmptk", getToolkit());
        Iterator iterator = attributes.iterateEntries();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 attribute = (KeyValuePair2) iterator.next();
                // Each stored attribute is written with spaces on both sides. Attribute order
                // follows the dictionary's iteration order.
                xml.appendFormat(" {0}=\"{1}\" ", attribute.getKey(), attribute.getValue());
            }
        } finally {
            if (TypeCast.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        xml.append(">");
        xml.appendLine("{0}");
        xml.appendFormat("</{0}>", new Object[]{"x:xmpmeta"});
        return xml.toString();
    }

    /**
     Determines whether the specified xmpmeta has the same value as the current xmpmeta.
    
     @param m The xmpmeta to compare with the current xmpmeta.
     @return Returns <c>true</c> if the specified <see cref="XmpMeta">xmpmeta</see> has the same value
     as the current <see cref="XmpMeta">xmpmeta</see>; otherwise, <c>false</c>.
    */
    public final boolean equalsMeta(XmpMeta m) {
        if (m == null)
            return false;

        boolean toolkitEqueals = false;
        // A null toolkit and an empty toolkit count as equal. A null or empty toolkit never equals
        // a non-empty one.
        if (isNullOrEmpty(getToolkit()) && isNullOrEmpty(m.getToolkit())) {
            toolkitEqueals = true;
        } else if (!isNullOrEmpty(getToolkit()) && !isNullOrEmpty(m.getToolkit())) {
            toolkitEqueals = StringUtils.equalsWith(getToolkit(), m.getToolkit(), (short) 5);
        }

        if (!toolkitEqueals)
            return false;

        // Toolkits are compared first, then the inherited attribute sets.
        return attributesEqual((XmpElementBase) m);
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

        // Equality needs exactly the same runtime type, not just an XmpMeta-compatible one.
        if (ObjectUtils.getTypeOf(this) != ObjectUtils.getTypeOf(o))
            return false;

        return equalsMeta(TypeCast.as(o, XmpMeta.class));
    }

    private static final int PRIME_MULT = 5;

    /**
     Serves as a hash function for a <see cref="XmpMeta">XmpMeta</see> object.
    
     @return Returns a hash code for this instance that is suitable for use in hashing
     algorithms and data structures such as a hash table.
    */
    @Override
    public int hashCode() {
        // A null toolkit adds nothing here, and an empty one adds "".hashCode(), which is 0. Both
        // give the same hash, in line with equalsMeta treating them as equal.
        int hash = PRIME_MULT * super.hashCode();
        if (getToolkit() != null) {
            hash += getToolkit().toUpperCase(Locale.ROOT).hashCode();
        }
        return hash;
    }
}
