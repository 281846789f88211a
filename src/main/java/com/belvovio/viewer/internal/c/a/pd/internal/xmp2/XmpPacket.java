/*
 * Models the x:xmpmeta wrapper of an XMP packet, adding a toolkit string to the attributes
 * inherited from XmpAttributedElement. toXml renders a template with a literal {0}, into which
 * XmpMetadata.toXmpString later formats the RDF text. Equality, hashing and copyFrom all account
 * for the toolkit alongside the inherited attributes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCopyable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;
import java.util.Locale;

/**
 * The XMP packet structure class
 */
public final class XmpPacket extends XmpAttributedElement implements DeepCopyable<XmpAttributedElement>, XmpPart {
    private String toolkit;

    public XmpPacket(String toolkit) {
        this.toolkit = toolkit;
    }

    public XmpPacket() {
        this(null);
    }

    public String getToolkit() {
        return toolkit;
    }

    public void setToolkit(String value) {
        toolkit = value;
    }

    @Override
    public void setProperty(String key, String value) {
        // Entries that would repeat what toXml always writes are dropped: the x namespace key, any
        // attribute whose value is that namespace, and the toolkit key, which comes from the
        // toolkit field instead.
        if ("xmlns:x".equals(key) || "adobe:ns:meta/".equals(value)) {
            return; // written by toXml itself
        }
        if ("x:xmptk".equals(key)) {
            return; // written by toXml itself
        }

        super.setProperty(key, value);
    }

    @Override
    public String toXml() {
        TextBuilder builder = new TextBuilder();
        builder.append("<{0} ", "x:xmpmeta");
        builder.append("xmlns:x=\"{0}\" ", "adobe:ns:meta/");
        builder.append("{0}=\"{1}\"", "x:xmptk", toolkit);

        // Each stored attribute follows the fixed ones as a space-separated key="value" pair.
        Iterator<AliasEntry> iterator = attributes.iterator();
        try {
            while (iterator.hasNext()) {
                AliasEntry namespaceItem = iterator.next();
                builder.append(" {0}=\"{1}\" ", namespaceItem.getKey(), namespaceItem.getValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        builder.append(">");
        // Appended raw so that {0} survives as literal text, to be filled by a later format call.
        builder.appendRaw("{0}");
        builder.append("</{0}>", "x:xmpmeta");

        return builder.toString();
    }

    public boolean sameAs(XmpPacket other) {
        if (other == null) {
            return false;
        }

        boolean same = false;
        // A null toolkit and an empty one count as the same. If exactly one side has a toolkit,
        // the packets differ before the attributes are compared.
        if (StringUtils.isNullOrEmpty(toolkit) && StringUtils.isNullOrEmpty(other.toolkit)) {
            same = true;
        } else if (!StringUtils.isNullOrEmpty(toolkit) && !StringUtils.isNullOrEmpty(other.toolkit)) {
            same = StringUtils.equalsIgnoreCase(toolkit, other.toolkit, (short) 5);
        }
        if (!same) {
            return false;
        }

        return sameAs((XmpAttributedElement) other);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof XmpPacket)) {
            return false;
        }
        return sameAs((XmpPacket) object);
    }

    @Override
    public int hashCode() {
        // The toolkit is uppercased before hashing, matching the case-insensitive toolkit
        // comparison in sameAs.
        int hash = 5 * super.hashCode();
        if (toolkit != null) {
            hash += toolkit.toUpperCase(Locale.ROOT).hashCode();
        }
        return hash;
    }

    @Override
    public void copyFrom(XmpAttributedElement source) {
        super.copyFrom(source);
        // Attributes are copied from any source, but the toolkit only when the source is itself an
        // XmpPacket; otherwise this packet keeps its own toolkit.
        if (!TypeHelper.isOfType(source, XmpPacket.class)) {
            return;
        }

        toolkit = ((XmpPacket) source).toolkit;
    }
}
