/*
 * Mutable settings bundle for a named declaration: numeric limits, names, two booleans with
 * was-set tracking, four qualified-name values, validator and base-type references, facets and an
 * annotation. Qualified names default to QualifiedName.EMPTY and the facet list is created lazily
 * on the first getFacetList call. copy() and copyWithContext(ResolveContext) produce clones with
 * fresh qualified-name copies, an optionally re-resolved content validator and no facet list. The
 * label accessors map onto displayName, and getQualifiedNameText renders fixedValue.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;

public class ValidationSettings extends NamedDecl implements Cloneable {
    private boolean boolValue;
    private int maxDepth;
    private String name;
    private int maxLength;
    private String targetNamespace;
    private int minLength;
    private String displayName;
    private boolean otherBoolValue;
    /**
     * Set to true by setBoolValue and never cleared, so an explicit false can be told apart from
     * the default false.
     */
    private boolean boolValueSet;
    /**
     * Plays the same role for otherBoolValue as boolValueSet plays for boolValue.
     */
    private boolean otherBoolValueSet;
    private QualifiedName lowerBound;
    private QualifiedName upperBound;
    private QualifiedName defaultValue;
    private ConversionContext contentValidator;
    private ParticleCollection facetList;
    private QualifiedName fixedValue;
    private ConversionContext baseType;
    private int totalDigits;
    private int fractionDigits;
    private boolean marked;
    private XmlElement2 annotation;

    public ValidationSettings() {
        // Constructor defaults: maxDepth and maxLength 256, minLength 0; totalDigits and
        // fractionDigits keep Java's default of 0.
        this.maxDepth = 256;
        this.maxLength = 256;
        this.minLength = 0;
        this.lowerBound = QualifiedName.EMPTY;
        this.upperBound = QualifiedName.EMPTY;
        this.defaultValue = QualifiedName.EMPTY;
        this.contentValidator = null;
        this.fixedValue = QualifiedName.EMPTY;
    }

    public final boolean isBoolValue() {
        return this.boolValue;
    }

    public final void setBoolValue(boolean value) {
        this.boolValue = value;
        // Marks the value as explicitly set even when value is false; e.g. setBoolValue(false)
        // leaves isBoolValue false but isBoolValueSet true.
        this.boolValueSet = true;
    }

    public final int getMaxDepth() {
        return this.maxDepth;
    }

    public final void setMaxDepth(int value) {
        this.maxDepth = value;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final int getMaxLength() {
        return this.maxLength;
    }

    public final void setMaxLength(int value) {
        this.maxLength = value;
    }

    public final String getTargetNamespace() {
        return this.targetNamespace;
    }

    public final void setTargetNamespace(String value) {
        this.targetNamespace = value;
    }

    public final int getMinLength() {
        return this.minLength;
    }

    public final void setMinLength(int value) {
        this.minLength = value;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final void setDisplayName(String value) {
        this.displayName = value;
    }

    public final boolean isOtherBoolValue() {
        return this.otherBoolValue;
    }

    public final void setOtherBoolValue(boolean value) {
        this.otherBoolValue = value;
        this.otherBoolValueSet = true;
    }

    public final boolean isOtherBoolValueSet() {
        return this.otherBoolValueSet;
    }

    public final boolean isBoolValueSet() {
        return this.boolValueSet;
    }

    public final QualifiedName getLowerBound() {
        return this.lowerBound;
    }

    public final void setLowerBound(QualifiedName value) {
        // Null is replaced by QualifiedName.EMPTY, so copyWithContext can call copy() on the bound
        // without a null check.
        this.lowerBound = value == null ? QualifiedName.EMPTY : value;
    }

    public final QualifiedName getUpperBound() {
        return this.upperBound;
    }

    public final void setUpperBound(QualifiedName value) {
        this.upperBound = value == null ? QualifiedName.EMPTY : value;
    }

    public final QualifiedName getDefaultValue() {
        return this.defaultValue;
    }

    public final void setDefaultValue(QualifiedName value) {
        this.defaultValue = value == null ? QualifiedName.EMPTY : value;
    }

    public final ConversionContext getContentValidator() {
        return this.contentValidator;
    }

    public final void setContentValidator(ConversionContext value) {
        this.contentValidator = value;
    }

    public final ParticleCollection getFacetList() {
        // Created on first request; hasFacets reads the field directly and does not create it.
        if (this.facetList == null) {
            this.facetList = new ParticleCollection();
        }

        return this.facetList;
    }

    public final QualifiedName getFixedValue() {
        return this.fixedValue;
    }

    public final ConversionContext getBaseType() {
        return this.baseType;
    }

    public final int getTotalDigits() {
        return this.totalDigits;
    }

    public final int getFractionDigits() {
        return this.fractionDigits;
    }

    public final void setFixedValue(QualifiedName value) {
        // Unlike the bound setters, no null-to-EMPTY substitution happens here.
        this.fixedValue = value;
    }

    public final void setBaseType(ConversionContext value) {
        this.baseType = value;
    }

    public final void setTotalDigits(int value) {
        this.totalDigits = value;
    }

    public final void setFractionDigits(int value) {
        this.fractionDigits = value;
    }

    public final boolean hasFacets() {
        // Reads the field directly, so it reports false without allocating when getFacetList was
        // never called.
        return this.facetList != null && this.facetList.size() > 0;
    }

    public final boolean isMarked() {
        return this.marked;
    }

    public final void setMarked(boolean value) {
        this.marked = value;
    }

    public final XmlElement2 getAnnotation() {
        return this.annotation;
    }

    public final void setAnnotation(XmlElement2 value) {
        this.annotation = value;
    }

    @Override
    public String getLabel() {
        return this.getDisplayName();
    }

    @Override
    public void setLabel(String value) {
        this.setDisplayName(value);
    }

    @Override
    public String getQualifiedNameText() {
        // Renders fixedValue rather than name or targetNamespace.
        return this.fixedValue.toString();
    }

    @Override
    public SchemaParticle copy() {
        // Copies without a resolution context, so any re-resolved content validator is resolved
        // against null.
        return this.copyWithContext((ResolveContext) null);
    }

    public final SchemaParticle copyWithContext(ResolveContext context) {
        // All fields start as clone() set them; the steps below replace only the four qualified
        // names, possibly contentValidator, and facetList.
        ValidationSettings clone = (ValidationSettings) this.cloneObject();
        clone.lowerBound = this.lowerBound.copy();
        clone.upperBound = this.upperBound.copy();
        clone.defaultValue = this.defaultValue.copy();
        clone.fixedValue = this.fixedValue.copy();
        ComplexType refType = TypeHelper.coerce(this.contentValidator, ComplexType.class);
        // Only a ComplexType validator whose type name is empty is re-resolved against context;
        // any other validator stays as cloned.
        if (refType != null && refType.getTypeName().isEmpty()) {
            clone.contentValidator = (ConversionContext) refType.resolveType(context);
        }

        // The copy starts without facets: hasFacets returns false and getFacetList builds a new
        // empty list.
        clone.facetList = null;
        return clone;
    }

    @Override
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException err) {
            throw new IllegalStateException(err);
        }
    }
}
