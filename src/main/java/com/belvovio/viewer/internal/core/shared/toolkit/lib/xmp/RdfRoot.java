/*
 * Holds the namespace declarations of an rdf:RDF element as qualifiers keyed by prefix. It
 * serializes them as an rdf:RDF open and close tag pair around a literal {0} placeholder. Every
 * instance starts with the rdf prefix mapped to the RDF syntax namespace. XmpDocument.serialize
 * fills the placeholder with the schema descriptions, optionally after nesting the text inside the
 * meta format.
 */
package com.belvovio.viewer.internal.core.shared.toolkit.lib.xmp;

import com.belvovio.viewer.internal.core.shared.toolkit.system.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.R;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.shared.toolkit.lib.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.shared.toolkit.lib.xmputil.XmpUtils;

import java.util.Iterator;

public final class RdfRoot extends XmpElementBase implements XmlSerializable {
    public RdfRoot() {
        this.addNamespace("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    }

    public final void addNamespace(String prefix, String namespaceUri) {
        if (R.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }
        if (R.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }

        // Stripping makes xmlns:dc and dc the same key, so getNamespaceUri finds a prefix
        // whichever form it was added with.
        super.setQualifier(XmpUtils.stripXmlnsPrefix(prefix), namespaceUri);
    }

    public final String getNamespaceUri(String prefix) {
        if (R.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }

        return super.getQualifier(XmpUtils.stripXmlnsPrefix(prefix));
    }

    @Override
    public final String unlink() {
        final TextBuilder sb = new TextBuilder();
        sb.appendChar('\n');
        sb.appendFormat("<{0}", "rdf:RDF");
        Iterator iterator = this.qualifiers.entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair qualifier = (KeyValuePair) iterator.next();
                // Keys were stored without xmlns:, so the prefix is added back here; a dc entry
                // becomes xmlns:dc="its uri".
                sb.appendFormat(" xmlns:{0}=\"{1}\"", qualifier.getKey(), qualifier.getValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        sb.appendString(" >");
        sb.appendChar('\n');
        // The literal {0} line is the slot that XmpDocument.serialize fills with the
        // rdf:Description blocks.
        sb.appendLine("{0}");
        sb.appendFormat("</{0}>", "rdf:RDF");

        return sb.toString();
    }
}
