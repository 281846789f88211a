/*
 * Builds the rdf:RDF wrapper element of an XMP packet from a set of namespace declarations. Each
 * prefix and URI pair is stored in the inherited property map under a key made by
 * XmpNameHelper.qualify. The constructor adds the RDF syntax namespace first. toXml turns every
 * stored pair into an xmlns attribute on the opening tag and leaves the body as the text {0}.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp2;

import com.belvovio.viewer.internal.pdf.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.names.XmpNameHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public final class RdfDocument extends XmpElementBase implements XmpSerializable {

    /**
     * Initializes a new instance of the {@link RdfDocument} class.
     */
    public RdfDocument() {
        // Every instance starts with this declaration, so toXml always writes at least one xmlns
        // attribute.
        this.addNamespace("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    }

    public void addNamespace(String prefix, String namespaceUri) {
        // Null and empty strings are both rejected, for the prefix and for the URI.
        if (StringUtils.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }
        if (StringUtils.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }

        super.setProperty(XmpNameHelper.qualify(prefix), namespaceUri);
    }

    public String getNamespace(String prefix) {
        if (StringUtils.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }

        return super.getProperty(XmpNameHelper.qualify(prefix));
    }

    /**
     * Converts current instance to an equivalent XML representation.
     *
     * @return A string containing a XML with the same infoset as the current instance.
     */
    @Override
    public String toXml() {
        final TextBuilder builder = new TextBuilder();
        builder.append('\n');
        builder.appendFormat("<{0}", new Object[]{"rdf:RDF"});

        // Attributes come out in the map's iteration order. The finally block disposes the
        // iterator when it is Disposable, even if formatting throws.
        Iterator iterator = this.properties.iterator();
        try {
            while (iterator.hasNext()) {
                AliasEntry property = (AliasEntry) iterator.next();
                builder.appendFormat(" xmlns:{0}=\"{1}\"", new Object[]{property.getName(), property.getValue()});
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        builder.append(" >");
        builder.append('\n');
        // The {0} stays in the returned string, so the element body has to be supplied later by
        // whoever formats that string.
        builder.appendRaw("{0}");
        builder.appendFormat("</{0}>", new Object[]{"rdf:RDF"});

        return builder.toString();
    }
}
