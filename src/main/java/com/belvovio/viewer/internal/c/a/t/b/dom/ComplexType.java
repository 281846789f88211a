/*
 * Represents a complex type definition and supplies the built-in any-type singletons. Boolean
 * properties share one byte of bit flags, and the element tables are created lazily on first read.
 * Copying goes through resolveType, which shallow-clones the object and replaces the base type's
 * content with copies. In those copies the attribute lists are normalized, and particles are
 * resolved when requiresResolution asks for it. The compiled tables on the clone are then cleared.
 * normalizeAttributes copies only when hasUnresolvedRefs finds a group reference or a named
 * attribute use, and requiresResolution applies the same Choice and ValidationSettings tests that
 * resolveParticle acts on.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;
import java.util.Iterator;

public class ComplexType extends ConversionContext implements Cloneable {
    /**
     * Bit set for the boolean properties: 0x1 nillable, 0x2 abstract, 0x4 mixed; each setter
     * rewrites only its own bit.
     */
    private byte flags;

    /**
     * Starts at 256 and is changed only through setMaxDepth.
     */
    private int maxDepth = 256;
    private AbstractFacetSpec baseType;
    private NamedDecl particle;
    private ParticleCollection attributes;
    private Wildcard anyAttribute;
    /**
     * Starts as NamedDecl.Empty rather than null, and resetLocalState puts it back to that value.
     */
    private NamedDecl contentType = NamedDecl.Empty;
    /**
     * Zero after construction, but resetLocalState sets it to 256 on copies made by resolveType.
     */
    private int derivationMask;
    /**
     * Both element tables stay null until their getter first runs, and resetLocalState sets them
     * back to null so a copy builds its own.
     */
    private ComponentTable localElements;
    private ComponentTable elements;
    private Wildcard attributeWildcard;

    /**
     * Static initializers run in textual order, so both built-ins exist before the static block
     * below reads anyType's content type and compiled model.
     */
    private static ComplexType anyType = createBuiltin(2);
    private static ComplexType anySimpleType = createBuiltin(1);
    private static ComplexType untypedAnyType = new ComplexType();

    static {
        untypedAnyType.setQualifiedName(new QualifiedName("untypedAny", "http://www.w3.org/2003/11/XPath-datatypes"));
        untypedAnyType.setMixed(true);
        // Shares the very same content-type object as anyType, not a copy.
        untypedAnyType.setContentType(anyType.getContentType());
        untypedAnyType.setTypeKind(3);
        untypedAnyType.setXmlElement(XmlElement2.createDefault());
        // Points the compiled state back at this type, as createBuiltin does for the other
        // built-ins.
        untypedAnyType.getCompiledState().setOwner(untypedAnyType);
        // Reuses anyType's compiled content model, so both types hold one shared model object.
        untypedAnyType.getCompiledState().setContentModel(getAnyTypeParticle());
    }

    // Builds a built-in type whose content is a repeated wildcard element.
    private static ComplexType createBuiltin(int contentKind) {
        ComplexType result = new ComplexType();
        result.setQualifiedName(SchemaTypes.AnyTypeName);
        ElementDecl contentElement = new ElementDecl();
        // The occurrence range runs from Decimal.Zero to Decimal.MaxValue, each taken through
        // copy() of the shared constant.
        contentElement.setMinimum(Decimal.Zero.copy());
        contentElement.setMaximum(Decimal.MaxValue.copy());
        contentElement.setContentKind(contentKind);
        contentElement.setNamespace(null);
        ModelGroup group = new ModelGroup();
        group.getItems().add(contentElement);
        result.setContentType(group);
        result.setTypeKind(3);
        result.setXmlElement(XmlElement2.createDefault());
        result.getCompiledState().setOwner(result);

        // Builds the compiled model in a fixed call order: begin, open a group, add the element's
        // namespaces as a wildcard, mark a repetition, close the group, then build.
        ParticleBuilder builder = new ParticleBuilder(3);
        builder.begin();
        builder.openGroup();
        builder.addWildcard(contentElement.getNamespaces(), contentElement);
        builder.addRepetition();
        builder.closeGroup();
        ContentModel model = builder.build(true);
        result.getCompiledState().setContentModel(model);

        // One Wildcard instance, with the caller's content kind, becomes both the type's attribute
        // wildcard and the compiled state's wildcard.
        Wildcard wildcard = new Wildcard();
        wildcard.setContentKind(contentKind);
        wildcard.setNamespace(null);
        result.setAttributeWildcard(wildcard);
        result.getCompiledState().setWildcard(wildcard);
        return result;
    }

    public static ComplexType getAnyType() {
        return anyType;
    }

    public static ComplexType getUntypedAnyType() {
        return untypedAnyType;
    }

    /**
     * Reads anyType's compiled state on each call, so it returns whatever model that state holds
     * at the time.
     */
    public static ContentModel getAnyTypeParticle() {
        return anyType.getCompiledState().getContentModel();
    }

    public final boolean isMixed() {
        return (flags & 0xFF & 0x4) != 0;
    }

    public final void setMixed(boolean value) {
        if (value) {
            flags = (byte) (flags & 0xFF | 0x4);
        } else {
            // Example: flags 0x5 (bits 0x1 and 0x4) with value false gives 0x5 & ~0x4 = 0x1,
            // leaving the nillable bit intact.
            flags = (byte) (flags & 0xFF & ~0x4);
        }
    }

    public final int getMaxDepth() {
        return maxDepth;
    }

    public final void setMaxDepth(int value) {
        maxDepth = value;
    }

    @Override
    public boolean isAbstract() {
        // Overrides the inherited property to keep it in bit 0x2 of flags.
        return (flags & 0xFF & 0x2) != 0;
    }

    @Override
    public void setAbstract(boolean value) {
        if (value) {
            flags = (byte) (flags & 0xFF | 0x2);
        } else {
            flags = (byte) (flags & 0xFF & ~0x2);
        }
    }

    public final AbstractFacetSpec getBaseType() {
        return baseType;
    }

    public final void setBaseType(AbstractFacetSpec baseType) {
        this.baseType = baseType;
    }

    public final NamedDecl getParticle() {
        return particle;
    }

    public final void setParticle(NamedDecl particle) {
        this.particle = particle;
    }

    /**
     * Lazily creates an empty collection, so it never returns null, even after
     * setAttributes(null).
     */
    public final ParticleCollection getAttributes() {
        if (attributes == null)
            attributes = new ParticleCollection();

        return attributes;
    }

    public final Wildcard getAnyAttribute() {
        return anyAttribute;
    }

    public final void setAnyAttribute(Wildcard value) {
        anyAttribute = value;
    }

    /**
     * Exposes the inherited getFinal value under a different name.
     */
    public final int getFinalValue() {
        return getFinal();
    }

    public final NamedDecl getContentType() {
        return contentType;
    }

    public final int getDerivationMask() {
        return derivationMask;
    }

    public final ComponentTable getElements() {
        if (elements == null)
            elements = new ComponentTable();

        return elements;
    }

    public final Wildcard getAttributeWildcard() {
        return attributeWildcard;
    }

    public final ComponentTable getLocalElements() {
        if (localElements == null)
            localElements = new ComponentTable();

        return localElements;
    }

    public final void setContentType(NamedDecl value) {
        contentType = value;
    }

    public final void setDerivationMask(int value) {
        derivationMask = value;
    }

    public final void setAttributeWildcard(Wildcard value) {
        attributeWildcard = value;
    }

    public final void setNillable(boolean value) {
        if (value) {
            flags = (byte) (flags & 0xFF | 0x1);
        } else {
            flags = (byte) (flags & 0xFF & ~0x1);
        }
    }

    public final void setAttributes(ParticleCollection value) {
        attributes = value;
    }

    /**
     * Counts entries of getElements, each cast to AttributeUse, whose use is not 2 and whose
     * datatype has type code 37. On an empty table this call creates the table and returns false.
     */
    public final boolean hasWildcards(boolean twoOrMore) {
        int cnt = 0;
        Iterator it = getElements().getValues().iterator();
        try {
            while (it.hasNext()) {
                AttributeUse use = (AttributeUse) it.next();
                if (use.getUse() != 2) {
                    XsdDatatype datatype = use.getDatatype();
                    cnt += datatype != null && datatype.getTypeCode() == 37 ? 1 : 0;
                    // Neither mode needs a count above 2, so the scan stops there. Example: with
                    // three matching entries it stops at the second with cnt 2.
                    if (cnt > 1) {
                        break;
                    }
                }
            }
        } finally {
            // Closes the iterator when it is a CloseableIterator, even if a cast fails or the loop
            // breaks early.
            if (TypeHelper.isSpecialIterator(it, CloseableIterator.class))
                ((CloseableIterator) it).close();
        }

        // Example: one match gives true only when twoOrMore is false; two or more give true in
        // both modes.
        return (twoOrMore ? cnt > 1 : cnt > 0);
    }

    @Override
    public SchemaParticle copy() {
        // Copying is resolveType without a context, so effectiveMaxOccurs falls back to each
        // particle's own getMinLength.
        return resolveType((ResolveContext) null);
    }

    /**
     * Precondition: a non-null base type is a SimpleContent whose content is a SimpleExtension or
     * SimpleRestriction, or a ComplexContent whose content is a ComplexExtension or
     * ComplexRestriction. Any other shape fails a cast below.
     */
    public final SchemaParticle resolveType(ResolveContext context) {
        // cloneObject uses Object.clone, a shallow copy, so until replaced below the clone shares
        // the base type, particle and attribute collection with this object.
        ComplexType resolved = (ComplexType) cloneObject();
        if (resolved.getBaseType() != null) {
            SimpleContent simpleContent = TypeHelper.coerce(resolved.getBaseType(), SimpleContent.class);
            if (simpleContent != null) {
                SimpleContent contentCopy = (SimpleContent) simpleContent.copy();
                SimpleExtension simpleExtension = TypeHelper.coerce(simpleContent.getContent(), SimpleExtension.class);
                if (simpleExtension != null) {
                    SimpleExtension extensionCopy = (SimpleExtension) simpleExtension.copy();
                    // The base type name is copied explicitly and the attribute list normalized;
                    // normalizeAttributes may hand back the source list itself when it holds no
                    // references.
                    extensionCopy.setBaseTypeName(simpleExtension.getBaseTypeName().copy());
                    extensionCopy.setAttributes(normalizeAttributes(simpleExtension.getAttributes()));
                    contentCopy.setContent(extensionCopy);
                } else {
                    SimpleRestriction restriction = (SimpleRestriction) simpleContent.getContent();
                    SimpleRestriction r2 = (SimpleRestriction) restriction.copy();
                    r2.setBaseTypeName(restriction.getBaseTypeName().copy());
                    r2.setAttributes(normalizeAttributes(restriction.getAttributes()));
                    contentCopy.setContent(r2);
                }
                resolved.setBaseType(contentCopy);
            } else {
                ComplexContent complexContent = (ComplexContent) resolved.getBaseType();
                ComplexContent contentCopy = (ComplexContent) complexContent.copy();
                ComplexExtension cextend = TypeHelper.coerce(complexContent.getContent(), ComplexExtension.class);
                if (cextend != null) {
                    ComplexExtension extensionCopy = (ComplexExtension) cextend.copy();
                    extensionCopy.setBaseTypeName(cextend.getBaseTypeName().copy());
                    extensionCopy.setAttributes(normalizeAttributes(cextend.getAttributes()));
                    // The particle is replaced only when requiresResolution finds a Choice or a
                    // ValidationSettings item that resolveParticle would copy; otherwise the copy
                    // keeps the particle copy() gave it.
                    if (requiresResolution(cextend.getParticle(), context))
                        extensionCopy.setParticle(resolveParticle(cextend.getParticle(), context));

                    contentCopy.setContent(extensionCopy);
                } else {
                    ComplexRestriction restriction = TypeHelper.coerce(complexContent.getContent(), ComplexRestriction.class);
                    ComplexRestriction restrictionCopy = (ComplexRestriction) restriction.copy();
                    restrictionCopy.setBaseTypeName(restriction.getBaseTypeName().copy());
                    restrictionCopy.setAttributes(normalizeAttributes(restriction.getAttributes()));
                    if (requiresResolution(restrictionCopy.getParticle(), context))
                        restrictionCopy.setParticle(resolveParticle(restrictionCopy.getParticle(), context));

                    contentCopy.setContent(restrictionCopy);
                }
                resolved.setBaseType(contentCopy);
            }
        } else {
            // With no base type, the particle and attributes sit on the type itself and are
            // resolved directly on the clone.
            if (requiresResolution(resolved.getParticle(), context))
                resolved.setParticle(resolveParticle(resolved.getParticle(), context));

            // getAttributes creates an empty collection here if none was set, and an empty
            // collection normalizes to itself.
            resolved.setAttributes(normalizeAttributes(resolved.getAttributes()));
        }

        // Runs last so the clone drops the element tables and attribute wildcard it would
        // otherwise share with this object; the tables are rebuilt lazily.
        resolved.resetLocalState();
        return resolved;
    }

    private void resetLocalState() {
        elements = null;
        localElements = null;
        attributeWildcard = null;
        contentType = NamedDecl.Empty;
        derivationMask = 256;
    }

    /**
     * Deep-copies coll and then swaps in individual copies of each attribute group reference, with
     * its ref name copied too. Each attribute use that has a ref or type name is also replaced by
     * a copy. Other items stay as the deep copy made them.
     */
    public static ParticleCollection normalizeAttributes(ParticleCollection coll) {
        if (hasUnresolvedRefs(coll)) {
            ParticleCollection result = coll.deepCopy();
            for (int i = 0; i < coll.size(); i++) {
                SchemaParticle particle = coll.getItem(i);
                AttributeGroupRef agr = TypeHelper.coerce(particle, AttributeGroupRef.class);
                if (agr != null) {
                    AttributeGroupRef agrCopy = (AttributeGroupRef) agr.copy();
                    agrCopy.setRefName(agr.getRefName().copy());
                    result.setItem(i, agrCopy);
                } else {
                    // Any item that is not an AttributeGroupRef is handled as an AttributeUse.
                    AttributeUse use = TypeHelper.coerce(particle, AttributeUse.class);
                    if (!use.getRefName().isEmpty() || !use.getTypeName().isEmpty()) {
                        result.setItem(i, use.copy());
                    }
                }
            }

            return result;
        }

        // Reached when hasUnresolvedRefs finds nothing, so the caller receives the same collection
        // it passed in.
        return coll;
    }

    /**
     * Deep-copies the list, then overwrites every slot with the resolved form of the source item,
     * keeping the same size and order as coll.
     */
    private static ParticleCollection resolveAttributeList(ParticleCollection coll, ResolveContext context) {
        ParticleCollection result = coll.deepCopy();
        for (int i = 0; i < coll.size(); i++) {
            result.setItem(i, resolveParticle((NamedDecl) coll.getItem(i), context));
        }
        return result;
    }

    /**
     * Returns a new object for a Sequence, a Choice or a qualifying ValidationSettings, and the
     * argument itself for anything else. A Sequence is rebuilt from recursively resolved items. A
     * Choice is copied with its ref name, but its content is not descended into.
     */
    public static NamedDecl resolveParticle(NamedDecl particle, ResolveContext context) {
        Sequence sequence = TypeHelper.coerce(particle, Sequence.class);
        if (sequence != null) {
            Sequence seq = sequence;
            ParticleCollection coll = resolveAttributeList(sequence.getItems(), context);
            sequence = (Sequence) sequence.copy();
            sequence.setItems(coll);
            return sequence;
        }

        if (TypeHelper.isInstanceOf(particle, Choice.class)) {
            Choice choice = (Choice) particle.copy();
            choice.setRefName(choice.getRefName().copy());
            return choice;
        }

        ValidationSettings settings = TypeHelper.coerce(particle, ValidationSettings.class);
        // A ValidationSettings is copied with the context when it has a lower bound, a default
        // value, or an effectiveMaxOccurs of exactly 1.
        if (settings != null && (!settings.getLowerBound().isEmpty() || !settings.getDefaultValue().isEmpty() || effectiveMaxOccurs(context, settings) == 1))
            return (ValidationSettings) settings.copyWithContext(context);

        return particle;
    }

    private static int effectiveMaxOccurs(ResolveContext context, ValidationSettings settings) {
        // Uses the context's default form only when getMinLength is 0 and a context exists.
        // Example: getMinLength 0 with a context whose getDefaultForm is 1 yields 1; the same
        // settings with a null context yield 0.
        return (settings.getMinLength() == 0 && context != null) ? context.getDefaultForm() : settings.getMinLength();
    }

    /**
     * Uses resolveParticle's tests so resolution runs only when it would replace something.
     * Outside a Sequence only a Choice counts, and an empty Sequence yields false.
     */
    public static boolean requiresResolution(NamedDecl particle, ResolveContext context) {
        Sequence seq = TypeHelper.coerce(particle, Sequence.class);
        if (seq != null) {
            boolean requiresResolution = false;
            // The !requiresResolution term ends the scan at the first Choice, qualifying
            // ValidationSettings or nested item for which the recursive call is true.
            for (int i = 0; i < seq.getItems().size() && !requiresResolution; i++) {
                NamedDecl item = (NamedDecl) seq.getItems().getItem(i);
                if (TypeHelper.isInstanceOf(item, Choice.class)) {
                    requiresResolution = true;
                } else {
                    ValidationSettings settings = TypeHelper.coerce(item, ValidationSettings.class);
                    if (settings != null && (!settings.getLowerBound().isEmpty() || !settings.getDefaultValue().isEmpty() || effectiveMaxOccurs(context, settings) == 1)) {
                        requiresResolution = true;
                    } else {
                        requiresResolution = requiresResolution(item, context);
                    }
                }
            }
            return requiresResolution;
        }

        if (TypeHelper.isInstanceOf(particle, Choice.class))
            return true;

        return false;
    }

    public static boolean hasUnresolvedRefs(ParticleCollection coll) {
        // Stops at the first AttributeGroupRef or at the first AttributeUse with a non-empty ref
        // or type name; an empty collection yields false.
        for (int i = 0; i < coll.size(); i++) {
            if (TypeHelper.isInstanceOf(coll.getItem(i), AttributeGroupRef.class)) {
                return true;
            }

            AttributeUse use = TypeHelper.coerce(coll.getItem(i), AttributeUse.class);
            if (!use.getRefName().isEmpty() || !use.getTypeName().isEmpty()) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
