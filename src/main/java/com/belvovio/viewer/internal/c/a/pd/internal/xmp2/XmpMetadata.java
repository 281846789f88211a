/*
 * Aggregates a whole XMP packet: an optional header, packet wrapper and trailer, an RDF property
 * document, and a collection of schemas keyed by namespace URI. toXmpString joins them in a fixed
 * order: the header, then the RDF text wrapped in the packet template, then the schema
 * descriptions placed into that text, then the trailer. The package methods reject null arguments
 * and duplicate namespace URIs. deepCopy duplicates every part.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * XMP meta data.
 */
public class XmpMetadata {
    private XmpHeader header;
    private XmpPacket packet;
    private XmpTrailer trailer;
    private RdfDocument properties;
    private XmpSchemaCollection packageList;

    public XmpMetadata(XmpHeader header, XmpTrailer trailer, XmpPacket packet) {
        this.header = header;
        this.trailer = trailer;
        this.packet = packet;

        // The properties and the schema collection always start empty and non-null, whichever
        // header, trailer and packet are passed.
        this.properties = new RdfDocument();
        this.packageList = new XmpSchemaCollection();
    }

    public XmpMetadata() {
        // The default instance has a blank header, a trailer with writable false and no packet, so
        // toXmpString emits no x:xmpmeta wrapper.
        this(new XmpHeader(), new XmpTrailer(), null);
    }

    public XmpHeader getHeader() {
        return header;
    }

    public void setHeader(XmpHeader header) {
        this.header = header;
    }

    public XmpPacket getPacket() {
        return packet;
    }

    public void setPacket(XmpPacket packet) {
        this.packet = packet;
    }

    public XmpTrailer getTrailer() {
        return trailer;
    }

    public void setTrailer(XmpTrailer trailer) {
        this.trailer = trailer;
    }

    public XmpSchema[] getPackages() {
        return packageList.getSchemas();
    }

    public int getPackageCount() {
        return packageList.getCount();
    }

    public RdfDocument getProperties() {
        return properties;
    }

    public void setProperties(RdfDocument value) {
        properties = value;
    }

    public void addPackage(XmpSchema _package) {
        if (_package == null) {
            throw new ArgumentNullException("package");
        }

        // Duplicates are detected by namespace URI. A schema whose URI is null or empty fails here
        // with ArgumentNullException thrown from hasPackage.
        if (hasPackage(_package.getNamespaceUri())) {
            throw new ArgumentException("Package is already exist. Use GetPackage method before", "package");
        }

        packageList.addSchema(_package);
    }

    public XmpSchema getPackage(String namespaceUri) {
        if (StringUtils.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException("namespaceUri");
        }
        return packageList.findSchema(namespaceUri);
    }

    public boolean hasPackage(String namespaceUri) {
        if (StringUtils.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException("namespaceUri");
        }
        // Presence is decided solely by findSchema returning non-null.
        return getPackage(namespaceUri) != null;
    }

    public void removePackage(XmpSchema _package) {
        if (_package == null) {
            throw new ArgumentNullException("package");
        }
        packageList.removeSchema(_package);
    }

    public void clearPackages() {
        packageList.clearSchemas();
    }

    public String toXmpString() {
        TextBuilder builder = new TextBuilder();
        if (header != null) {
            builder.append(header.toXml());
            builder.append('\n');
        }

        String rdf = properties.toXml();
        if (packet != null) {
            // The packet's toXml leaves a {0} placeholder inside x:xmpmeta; formatting it with the
            // RDF text places that text inside the element.
            rdf = StringUtils.format(packet.toXml(), rdf);
        }

        // Each schema becomes an rdf:Description whose opening tag carries the schema's own
        // namespace declaration followed by the further declarations it reports.
        TextBuilder schemasBuilder = new TextBuilder();
        Iterator<XmpSchema> iterator = packageList.iterator();
        try {
            while (iterator.hasNext()) {
                XmpSchema schema = iterator.next();

                schemasBuilder.append("<{0} {1}{2}>", "rdf:Description", schema.getNamespaceDeclaration(), schema.getNamespaceDeclarations());
                schemasBuilder.append(schema.toXml());
                schemasBuilder.append("</{0}>", "rdf:Description");
                schemasBuilder.append('\n');
            }
        } finally {
            // Disposes the iterator when it is Disposable, even if a schema fails to render.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The RDF text serves as the pattern and the collected descriptions as its argument, so
        // the descriptions land wherever that text holds its placeholder.
        builder.append(rdf, schemasBuilder);
        if (trailer != null) {
            builder.append('\n');
            builder.append(trailer.toXml());
        }

        return builder.toString();
    }

    public final XmpMetadata deepCopy() {
        // Starts from a default instance, then overwrites every field, so null parts in the source
        // stay null in the copy instead of taking the default header and trailer.
        XmpMetadata copy = new XmpMetadata();

        copy.header = header != null ? header.deepCopy() : null;
        copy.trailer = trailer != null ? trailer.deepCopy() : null;
        copy.packet = packet != null ? (XmpPacket) packet.deepCopy() : null;
        copy.properties = properties != null ? (RdfDocument) properties.deepCopy() : null;
        copy.packageList = packageList != null ? packageList.deepCopy() : null;

        return copy;
    }
}
