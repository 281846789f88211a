/*
 * Abstract named schema component holding a local name, a namespace URI, a content type handle, an
 * owning ResolveContext, attribute facets and an integer flag set. The inherited default-value
 * accessors are mapped onto the namespace URI, so getDefaultValue and getNamespaceUri read the
 * same field.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.shared.toolkit.runtime.arrays.TypeHandle;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.AttributeNode;

public abstract class NamedComponent extends SchemaParticle {
    private String localName;
    private TypeHandle contentType;
    private ResolveContext owner;
    private String namespaceUri;
    private AttributeNode[] facets;
    private int flags;

    public NamedComponent() {
    }

    public final String getLocalName() {
        return this.localName;
    }

    public final void setLocalName(String value) {
        this.localName = value;
    }

    public final ResolveContext getOwner() {
        return this.owner;
    }

    public final void setOwner(ResolveContext value) {
        this.owner = value;
    }

    public final String getNamespaceUri() {
        return this.namespaceUri;
    }

    public final void setNamespaceUri(String value) {
        this.namespaceUri = value;
    }

    public final TypeHandle getContentType() {
        return this.contentType;
    }

    public final void setContentType(TypeHandle value) {
        this.contentType = value;
    }

    @Override
    public String getDefaultValue() {
        // No separate default value is stored; e.g. after setNamespaceUri("x"), getDefaultValue()
        // returns "x".
        return this.getNamespaceUri();
    }

    @Override
    public void setDefaultValue(String value) {
        // Writes through to namespaceUri, replacing any namespace set earlier.
        this.setNamespaceUri(value);
    }

    @Override
    public void setFacets(AttributeNode[] value) {
        this.facets = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }
}
