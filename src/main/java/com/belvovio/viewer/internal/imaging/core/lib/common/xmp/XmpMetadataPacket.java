package com.belvovio.viewer.internal.imaging.core.lib.common.xmp;

import com.belvovio.viewer.internal.imaging.core.lib.common.collections2.TypeCast;
import com.belvovio.viewer.internal.imaging.core.lib.common.exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.core.lib.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.core.lib.common.misc.Disposable;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

import java.util.Iterator;

import static com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.format;
import static com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.isNullOrEmpty;

/**
  Represents the container for <see cref="XmpHeader">XmpHeader</see>, <see cref="XmpTrailer">XmpTrailer</see> and <see cref="XmpMeta">XmpMeta</see> nodes and the RDF root.

*/
public class XmpMetadataPacket {
    private XmpHeader header;
    private XmpMeta meta;
    private XmpTrailer trailer;
    private XmpRdfRoot rdf;
    private XmpSchemaCollection schemas;

    /**
     Initializes a new instance of the <see cref="XmpMetadataPacket"/> class with the specified <see cref="XmpHeader"/>, <see cref="XmpTrailer"/> and <see cref="XmpMeta"/> nodes.

     @param h A <see cref="XmpHeader"/> object.
     @param t A <see cref="XmpTrailer"/> object.
     @param m A <see cref="XmpMeta"/> object.
    */
    public XmpMetadataPacket(XmpHeader h, XmpTrailer t, XmpMeta m) {
        // Header, trailer and meta may be null. toXml skips whichever is missing.
        setHeader(h);
        setTrailer(t);
        setMeta(m);
        // Each packet gets its own RDF root and schema list. toXml needs getRdf() to be non-null.
        setRdf(new XmpRdfRoot());
        setSchemaCollection(new XmpSchemaCollection());
    }

    /**
     Initializes a new instance of the <see cref="XmpMetadataPacket"/> class with default <see cref="XmpHeader"/> and <see cref="XmpTrailer"/> nodes.

    */
    public XmpMetadataPacket() {
        // Meta stays null here, so toXml writes the RDF root without an x:xmpmeta wrapper.
        this(new XmpHeader(), new XmpTrailer(), null);
    }

    /**
     Gets a <see cref="XmpHeader"/> object.

    */
    public final XmpHeader getHeader() {
        return header;
    }

    /**
     Sets a <see cref="XmpHeader"/> object.

    */
    public final void setHeader(XmpHeader value) {
        header = value;
    }

    /**
     Gets <see cref="XmpMeta"/> node.

    */
    public final XmpMeta getMeta() {
        return meta;
    }

    /**
     Sets <see cref="XmpMeta"/> node.

    */
    public final void setMeta(XmpMeta value) {
        meta = value;
    }

    /**
     Gets <see cref="XmpTrailer"/> node.

    */
    public final XmpTrailer getTrailer() {
        return trailer;
    }

    /**
     Sets <see cref="XmpTrailer"/> node.

    */
    public final void setTrailer(XmpTrailer value) {
        trailer = value;
    }

    /**
     Provides an access for <see cref="XmpSchema">XmpSchema</see> nodes.

    */
    public final XmpSchema[] getSchemas() {
        return getSchemaCollection().toArray();
    }

    final XmpRdfRoot getRdf() {
        return rdf;
    }

    public final void setRdf(XmpRdfRoot value) {
        rdf = value;
    }

    private XmpSchemaCollection getSchemaCollection() {
        return schemas;
    }

    private void setSchemaCollection(XmpSchemaCollection value) {
        schemas = value;
    }

    /**
     Adds a new <see cref="XmpSchema">XmpSchema</see> to the <see cref="XmpMetadataPacket">XmpMetadataPacket</see>.

     @param schema The <see cref="XmpSchema">package</see> to add to the <see cref="XmpMetadataPacket">XmpMetadataPacket</see>.
    */
    public final void addSchema(XmpSchema schema) {
        if (schema == null)
            throw new ArgumentNullException("package");
        // hasSchema throws ArgumentNullException for a schema with a null or empty namespace URI.
        // A second schema with the same URI is rejected, so each URI appears at most once.
        if (hasSchema(schema.getNamespaceUri()))
            throw new ArgumentException("Package is already exist. Use GetPackage method before", "package");
        getSchemaCollection().addSchema(schema);
    }

    /**
     Finds <see cref="XmpSchema">XmpSchema</see> using the specified namespace.

     @param namespaceUri Namespace URI.
     @return Returns <see cref="XmpSchema">XmpSchema</see> if a suitable instance is found the container otherwise null.
    */
    public final XmpSchema findSchema(String namespaceUri) {
        if (isNullOrEmpty(namespaceUri))
            throw new ArgumentNullException("namespaceUri");
        return getSchemaCollection().findByNamespace(namespaceUri);
    }

    /**
     Checks whether packet contains a schema with the same namespace URI.

     @param namespaceUri Namespace URI.
     @return Returns <c>true</c> if a suitable instance is found in the container otherwise <c>false</c>.
    */
    public final boolean hasSchema(String namespaceUri) {
        if (isNullOrEmpty(namespaceUri))
            throw new ArgumentNullException("namespaceUri");
        return findSchema(namespaceUri) != null;
    }

    /**
     Returns the XML value of the packet.

     @return Returns a <see cref="java.lang.String"/> containing the XML value of the packet.
    */
    public final String toXml() {
        TextBuffer xml = new TextBuffer();
        if (getHeader() != null) {
            xml.append(getHeader().toXml());
            xml.appendChar('\n');
        }
        // The RDF text still holds a {0} placeholder at this point.
        String metaXml = getRdf().toXml();
        if (getMeta() != null)
            metaXml = format(getMeta().toXml(), new Object[]{metaXml});

        TextBuffer schemaXml = new TextBuffer();
        Iterator iterator = getSchemaCollection().getEnumerator();
        try {
            while (iterator.hasNext()) {
                XmpSchema schema = (XmpSchema) iterator.next();
                // Each schema becomes one rdf:Description element, in the order the schemas were
                // added.
                schemaXml.appendFormat("<{0} {1}{2}>",
                        "rdf:Description",
                        schema.getNamespaceDeclaration(),
                        schema.getAttributeSuffix());
                schemaXml.append(schema.toXml());
                schemaXml.appendFormat("</{0}>", new Object[]{"rdf:Description"});
                schemaXml.appendChar('\n');
            }
        } finally {
            if (TypeCast.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // This second format fills the remaining {0} with all the schema descriptions. Any other
        // braces left in metaXml are also read as format syntax here.
        xml.appendFormat(metaXml, new Object[]{schemaXml});
        if (getTrailer() != null) {
            // The trailer goes on its own line after the closing root tag, and only when a trailer
            // is set.
            xml.appendChar('\n');
            xml.append(getTrailer().toXml());
        }
        return xml.toString();
    }

}
