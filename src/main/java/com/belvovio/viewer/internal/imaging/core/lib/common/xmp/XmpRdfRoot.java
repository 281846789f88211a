package com.belvovio.viewer.internal.imaging.core.lib.common.xmp;

import com.belvovio.viewer.internal.imaging.core.lib.common.collections2.TypeCast;
import com.belvovio.viewer.internal.collections3.KeyValuePair2;
import com.belvovio.viewer.internal.imaging.core.lib.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.core.lib.common.misc.Disposable;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

import java.util.Iterator;

import static com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.isNullOrEmpty;
import static com.belvovio.viewer.internal.imaging.engine.common.base.xmlhelpers.XmlNamespaceHelper.extractNamespaceValue;

public final class XmpRdfRoot extends XmpElementBase implements XmpNode {

    /**
     Initializes a new instance of XmpRdfRoot class and sets RDF namespace.
    
    */
    public XmpRdfRoot() {
        // Every root starts with the RDF namespace, so toXml always writes at least one xmlns
        // declaration.
        addNamespace("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    }

    /**
     Adds a new namespace to the collection of namespaces.
    
    */
    public final void addNamespace(String prefix, String namespaceUri) {
        if (isNullOrEmpty(prefix)) {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }

        if (isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }
        // Keys are stored as returned by extractNamespaceValue. toXml adds "xmlns:" in front of
        // each key, so a key that already starts with "xmlns:" would be written with the prefix
        // twice. An existing key follows the duplicate path in addAttribute.
        super.addAttribute(extractNamespaceValue(prefix), namespaceUri);
    }

    /**
     Gets a namespace URI corresponding to the prefix which is provided by parameter.
    
     @return Namespace URI.
    */
    public final String getNamespaceUri(String prefix) {
        if (isNullOrEmpty(prefix)) {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }
        // An unregistered prefix returns null. A null or empty prefix throws instead.
        return super.getAttribute(extractNamespaceValue(prefix));
    }

    /**
     Returns the XML value of the xmp node.
    
     @return Returns a String containing the XML value of the xmp node
     including enclosing tags.
    */
    public final String toXml() {
        TextBuffer xml = new TextBuffer();
        xml.appendChar('\n');
        xml.appendFormat("<{0}", new Object[]{"rdf:RDF"});

        Iterator iterator = attributes.iterateEntries();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 attribute = (KeyValuePair2) iterator.next();
                // Every stored attribute is emitted as a namespace declaration, whatever was
                // passed to addAttribute.
                xml.appendFormat(" xmlns:{0}=\"{1}\"", attribute.getKey(), attribute.getValue());
            }
        } finally {
            if (TypeCast.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        xml.append(" >");
        xml.appendChar('\n');
        // A literal {0} is left for the schema descriptions. XmpMetadataPacket fills it after
        // nesting this text inside the meta node.
        xml.appendLine("{0}");
        xml.appendFormat("</{0}>", new Object[]{"rdf:RDF"});
        return xml.toString();
    }
}
