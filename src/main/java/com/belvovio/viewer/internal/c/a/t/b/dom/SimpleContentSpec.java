/*
 * Simple content holder with an eagerly created facet list and a base qualified name;
 * ComplexContentSpec extends it.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.shared.toolkit.runtime.collections.ElementList;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;

public class SimpleContentSpec extends SchemaParticle {
    private ElementList facetSet;
    private QualifiedName baseValue;

    public SimpleContentSpec() {
        // Created once and never reassigned, so getFacetSet does not return null.
        this.facetSet = new ElementList();
        this.baseValue = QualifiedName.EMPTY;
    }

    public final ElementList getFacetSet() {
        return this.facetSet;
    }

    public final QualifiedName getBaseValue() {
        return this.baseValue;
    }

    public final void setBaseValue(QualifiedName value) {
        // Stores null as given, unlike the constructor's default of QualifiedName.EMPTY.
        this.baseValue = value;
    }
}
