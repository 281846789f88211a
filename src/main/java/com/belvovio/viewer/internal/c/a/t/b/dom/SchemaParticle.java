/*
 * Base for schema particles. It holds occurrence bounds, a name, a parent link, a nillable flag
 * and annotations created on demand. It also supplies no-op hooks for default and fixed values,
 * facets, restriction and ParticleCollection changes. copy goes through clone(); with Object.clone
 * this is a field-by-field shallow copy, so the copy shares annotations and parent with the
 * original.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.annotations.AnnotationCollection;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.AttributeNode;

public abstract class SchemaParticle implements Cloneable {
    /**
     * Both bounds start at 0, and the setters accept any int without checking that min is no
     * greater than max.
     */
    private int minOccurs = 0;
    private int maxOccurs = 0;
    private String name;
    private AnnotationCollection annotations;
    private SchemaParticle parent;
    private boolean nillable;

    public final int getMinOccurs() {
        return minOccurs;
    }

    public final void setMinOccurs(int value) {
        minOccurs = value;
    }

    public final int getMaxOccurs() {
        return maxOccurs;
    }

    public final void setMaxOccurs(int value) {
        maxOccurs = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final SchemaParticle getParent() {
        return parent;
    }

    public final void setParent(SchemaParticle value) {
        parent = value;
    }

    /**
     * Never returns null here. A null field, whether never set or cleared by setAnnotations(null),
     * is replaced by a new empty collection on the next read.
     */
    public final AnnotationCollection getAnnotations() {
        if (annotations == null)
            annotations = new AnnotationCollection();
        return annotations;
    }

    public final void setAnnotations(AnnotationCollection value) {
        annotations = value;
    }

    public void onItemChanged(ParticleCollection _particles, Object item) {
    }

    public void onCollectionCleared(ParticleCollection _particles) {
    }

    /**
     * The base getters return null and the matching setters discard their argument, so a set
     * followed by a get yields null unless a subclass overrides both.
     */
    public String getDefaultValue() {
        return null;
    }

    public void setDefaultValue(String value) {
    }

    public void setFacets(AttributeNode[] value) {
    }

    public void setRestriction(Settings2 value) {
    }

    public String getFixedValue() {
        return null;
    }

    public void setFixedValue(String value) {
    }

    public final boolean isNillable() {
        return nillable;
    }

    public final void setNillable(boolean value) {
        nillable = value;
    }

    public SchemaParticle copy() {
        return (SchemaParticle) cloneParticle();
    }

    protected Object cloneParticle() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // Wrapped as an unchecked IllegalStateException so copy needs no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
