package com.belvovio.viewer.internal.core.shared.toolkit.lib.xmp;

import com.belvovio.viewer.internal.core.shared.toolkit.system.ArgumentException;
import com.belvovio.viewer.internal.core.shared.toolkit.system.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.R;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

/**
 * Representation of the xmp package
 */
public class XmpDocument {
    /**
     * Header, meta attributes and trailer may each be null, and serialize then leaves that part
     * out. The constructors always set rdfRoot and schemaList.
     */
    private XmpHeader header;
    private XmpMeta metaAttributes;
    private XmpTrailer trailer;
    private RdfRoot rdfRoot;
    private XmpSchemaList schemaList;

    /**
     * Creates instance of the class.
     *
     * @param header Optional
     * @param trailer Optional
     * @param metaAttributes Optional
     */
    public XmpDocument(XmpHeader header, XmpTrailer trailer, XmpMeta metaAttributes) {
        setHeader(header);
        setTrailer(trailer);
        setMetaAttributes(metaAttributes);
        setRdfRoot(new RdfRoot());
        setSchemaList(new XmpSchemaList());
    }

    /**
     * Creates instance of the class.
     */
    public XmpDocument() {
        // The default document has a header and a read-only trailer but no meta attributes, so
        // serialize does not wrap the rdf root text in them.
        this(new XmpHeader(), new XmpTrailer(), null);
    }

    /**
     * Gets header of the document
     */
    public final XmpHeader getHeader() {
        return this.header;
    }

    /**
     * Sets header to the document
     */
    public final void setHeader(XmpHeader value) {
        this.header = value;
    }

    /**
     * Gets meta attributes of the document
     */
    public final XmpMeta getMetaAttributes() {
        return this.metaAttributes;
    }

    /**
     * Sets meta attributes to the document
     */
    public final void setMetaAttributes(XmpMeta value) {
        this.metaAttributes = value;
    }

    /**
     * Gets trailer of the document
     */
    public final XmpTrailer getTrailer() {
        return this.trailer;
    }

    /**
     * Sets trailer to the document
     */
    public final void setTrailer(XmpTrailer value) {
        this.trailer = value;
    }

    /**
     * Gets all schemas
     */
    public final XmpSchema[] getSchemas() {
        return getSchemaList().getSchemaArray();
    }

    /**
     * Gets Rdf root node
     */
    final RdfRoot getRdfRoot() {
        return this.rdfRoot;
    }

    /**
     * Sets RdfRoot node
     */
    public final void setRdfRoot(RdfRoot value) {
        this.rdfRoot = value;
    }

    /**
     * Gets XmpSchemaList object
     */
    private XmpSchemaList getSchemaList() {
        return this.schemaList;
    }

    /**
     * Sets XmpSchemaList object
     */
    private void setSchemaList(XmpSchemaList value) {
        this.schemaList = value;
    }

    /**
     * Adds schema to the document
     */
    public final void addSchema(XmpSchema schema) {
        if (schema == null) {
            throw new ArgumentNullException("package");
        }
        // Schemas are unique by namespace URI. A second schema with the same URI throws instead of
        // being merged, and a null or empty URI throws from hasSchema.
        if (this.hasSchema(schema.getNamespaceUri())) {
            throw new ArgumentException("Package is already exist. Use GetPackage method before", "package");
        }

        getSchemaList().addSchema(schema);
    }

    /**
     * Gets a schema by its Namespace Uri
     */
    public final XmpSchema findSchema(String namespaceUri) {
        if (R.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException("namespaceUri");
        }

        return getSchemaList().findSchema(namespaceUri);
    }

    /**
     * Determines whether document contains package with such namespace uri
     */
    public final boolean hasSchema(String namespaceUri) {
        if (R.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException("namespaceUri");
        }

        return findSchema(namespaceUri) != null;
    }

    /**
     * Serializes current document to the string
     */
    public final String serialize() {
        final TextBuilder sb = new TextBuilder();

        if (this.getHeader() != null) {
            sb.appendString(this.getHeader().unlink());
            sb.appendChar('\n');
        }

        // The rdf root text keeps a {0} slot for the descriptions. Meta attribute text is used as
        // a format whose {0} receives the whole rdf root text, so the descriptions end up inside
        // both wrappers.
        String rdfRootFormat = this.getRdfRoot().unlink();
        if (this.getMetaAttributes() != null) {
            rdfRootFormat = R.format(this.getMetaAttributes().unlink(), new Object[]{rdfRootFormat});
        }
        final TextBuilder description = new TextBuilder();

        // Each schema becomes one rdf:Description element with its namespace declarations, written
        // in list order.
        Iterator iterator = this.getSchemaList().getEnumerator();
        try {
            while (iterator.hasNext()) {
                XmpSchema schema = (XmpSchema) iterator.next();
                description.appendFormat("<{0} {1}{2}>", "rdf:Description", schema.getNamespaceDeclaration(), schema.getNamespaceDeclarations());
                description.appendString(schema.unlink());
                description.appendFormat("</{0}>", "rdf:Description");
                description.appendChar('\n');
            }
        } finally {
            // The iterator is disposed even when a schema's serialization throws.
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        // The descriptions fill the single {0} slot carried over from the rdf root text.
        sb.appendFormat(rdfRootFormat, description);

        // The header and trailer are each separated from the body by one newline. A null part adds
        // no newline.
        if (this.getTrailer() != null) {
            sb.appendChar('\n');
            sb.appendString(this.getTrailer().unlink());
        }

        return sb.toString();
    }
}
