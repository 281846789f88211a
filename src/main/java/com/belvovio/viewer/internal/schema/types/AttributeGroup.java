/*
 * Stores a schema type's attribute declarations keyed by qualified name, along with flags and
 * references such as content type, simple type, member types and wildcard. addAttribute fills the
 * map and also sets hasIdAttribute and, for certain use kinds, appends the declaration to a lazily
 * created wildcard list. Lookups return null for unknown names, getRequiredAttribute picks the
 * first declaration with use requirement 1, and validateAttributes checks a set of supplied
 * attributes against the declarations, throwing a RenderState on the first problem.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.base.system.connector.ItemTable;
import com.belvovio.viewer.internal.core.base.system.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.base.system.exceptions.RenderState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.base.system.framework.arrays2.xml3.AttributeWildcard;
import com.belvovio.viewer.internal.core.base.system.framework.arrays2.xml3.CellRange2;
import com.belvovio.viewer.internal.core.base.system.framework.arrays2.xml3.LicenseType;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

final public class AttributeGroup extends SchemaNode implements LicenseType, Cloneable {

    public AttributeGroup() {
    }
    
    /**
     * Unlike the other constructors this one sets contentType, which otherwise stays null until
     * setContentType is called.
     */
    public AttributeGroup(DiagonalPaintContext builtIn) {
        setType(builtIn);
        contentType = ValidationMode.DISABLED;
    }
    
    public AttributeGroup(XmlQualifiedName qname, String qualifiedName) {
        super(qname, qualifiedName);
    }
    
    /**
     * The type comes from a fresh context made by Builtins.getInstance(); contentType is left null
     * here.
     */
    public static AttributeGroup createDefault() {
        AttributeGroup datatype = new AttributeGroup();
        datatype.setType(Builtins.getInstance().createContext());
        return datatype;
    }
    
    /**
     * Read by getAttribute, getAttributeByName, getRequiredAttribute and validateAttributes;
     * getAttributesByName hands out this same map, not a copy, so changes through it affect all of
     * those.
     */
    private Dictionary2<XmlQualifiedName, ContainerRecord> attributesByName = new Dictionary2<XmlQualifiedName, ContainerRecord>();
    /**
     * Null until addAttribute meets a declaration of use kind 0 or 3, so until then hasWildcards
     * is false and getAttributeWildcards and getWildcardList return null.
     */
    private ItemList<AttributeWildcard> attributeWildcards;
    
    private boolean prohibited;
    private boolean standalone = false;
    private boolean strict = false;
    private boolean mixed = false;
    private boolean hasIdAttribute = false;
    private boolean nillable;
    private Dictionary2<XmlQualifiedName, XmlQualifiedName> renamedAttributes = new Dictionary2<XmlQualifiedName, XmlQualifiedName>();
    
    private ValidationMode contentType;
    private WildcardConstraint simpleType;
    private int formDefault;
    private ElementDescriptor[] memberTypes;
    private ElementDeclaration wildcard;
    
    @Override
    public final String getLocalName() {
        return getName();
    }

    @Override
    public final String getNamespaceName() {
        return getKind().getName();
    }

    @Override
    public final boolean isStandaloneDeclared() {
        return standalone;
    }

    @Override
    public final CellRange2 getAttribute(String ns, String name) {
        XmlQualifiedName qname = new XmlQualifiedName(name, ns);
        ContainerRecord result[] = { null };
        // tryGetValue reports presence and fills the array, so an unknown name yields null rather
        // than an exception.
        boolean b = attributesByName.tryGetValue(qname, result);
        return b ? result[0] : null;
    }

    @Override
    public final Enumerable<AttributeWildcard> getAttributeWildcards() {
        return attributeWildcards;
    }

    @Override
    public final CellRange2 getRequiredAttribute() {
        // The result stays null when no declaration has use requirement 1; when several do, the
        // first met in the map's value order wins.
        AtomicReference<ContainerRecord> result = new AtomicReference<ContainerRecord>();
        Iterator<ContainerRecord> _e = attributesByName.getValues().iterator();
        try {
            while(_e.hasNext()) {
                ContainerRecord c = _e.next();
                if (c.getUseRequirement() == 1) {
                    result.set(c);
                    break;
                }
            }
        }
        finally {
            // Done in finally, so the early break and any exception still dispose an iterator that
            // implements Disposable.
            if (TypeUtil.isAssignable(_e, Disposable.class)) {
                Disposable _d = (Disposable)_e;
                _d.dispose();
            }
        }
        return result.get();
    }

    public final boolean isProhibited() {
        return prohibited;
    }

    public final void setProhibited(boolean value) {
        prohibited = value;
    }

    public final boolean isStandalone() {
        return standalone;
    }

    public final void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    final public AttributeGroup getCopy() {
        return (AttributeGroup)cloneObject();
    }

    public final boolean isStrict() {
        return strict;
    }

    public final void setStrict(boolean value) {
        strict = value;
    }

    public final boolean isMixed() {
        return mixed;
    }

    public final void setMixed(boolean value) {
        mixed = value;
    }

    public final int getFormDefault() {
        return formDefault;
    }

    public final void setFormDefault(int value) {
        formDefault = value;
    }

    public final boolean isNillable() {
        return nillable;
    }

    public final void setNillable(boolean value) {
        nillable = value;
    }

    public final boolean hasWildcards() {
        return attributeWildcards != null;
    }

    public final boolean hasIdAttribute() {
        return hasIdAttribute;
    }

    public final ValidationMode getContentType() {
        return contentType;
    }

    public final void setContentType(ValidationMode value) {
        contentType = value;
    }

    public final WildcardConstraint getSimpleType() {
        return simpleType;
    }

    public final void setSimpleType(WildcardConstraint value) {
        simpleType = value;
    }

    public final ElementDescriptor[] getMemberTypes() {
        return memberTypes;
    }

    public final void setMemberTypes(ElementDescriptor[] value) {
        memberTypes = value;
    }

    public final ElementDeclaration getWildcard() {
        return wildcard;
    }

    public final void setWildcard(ElementDeclaration value) {
        wildcard = value;
    }

    final public void addAttribute(ContainerRecord decl) {
        attributesByName.addItem(decl.getQualifiedName(), decl);
        // Use kinds 1 and 4 set the ID flag; nothing in this class resets it, so it stays true
        // once set.
        if (decl.getUseKind() == 1 || decl.getUseKind() == 4) {
            hasIdAttribute = true;
        }
        // Kinds 0 and 3 are kept in both the map and the wildcard list, so they are found by name
        // and by wildcard enumeration.
        if (decl.getUseKind() == 0 || decl.getUseKind() == 3) {
            if (attributeWildcards == null) {
                attributeWildcards = new ItemList<AttributeWildcard>();
            }
            attributeWildcards.addItem(decl);
        }
    }

    final public ContainerRecord getAttributeByName(XmlQualifiedName qname) {
        ContainerRecord result[] = { null };
        boolean b = attributesByName.tryGetValue(qname, result);
        return b ? result[0] : null;
    }

    final public IList2<AttributeWildcard> getWildcardList() {
        return attributeWildcards;
    }

    final public Dictionary2<XmlQualifiedName, ContainerRecord> getAttributesByName() {
        return attributesByName;
    }

    final public Dictionary2<XmlQualifiedName, XmlQualifiedName> getRenamedAttributes() {
        return renamedAttributes;
    }

    /**
     * Declarations are visited in the map's value order and only those absent from attrs are
     * examined; the first failing one throws, so later problems go unreported.
     */
    public final void validateAttributes(ItemTable attrs, boolean checkStandalone) {
        Iterator<ContainerRecord> _e = attributesByName.getValues().iterator();
        try {
            while(_e.hasNext()) {
                ContainerRecord decl = _e.next();
                if (attrs.get_Item(decl.getQualifiedName()) == null) {
                    // A missing attribute of use kind 1 is fatal regardless of checkStandalone.
                    if (decl.getUseKind() == 1) {
                        throw new RenderState("The required attribute '{0}' is missing.", decl.getQualifiedName().toString());
                    }
                    // With checkStandalone set, a missing attribute of kind 0 or 3 whose
                    // declaration carries the standalone flag raises the standalone-declaration
                    // error.
                    if (checkStandalone && decl.isStandaloneFlag() && (decl.getUseKind() == 0 || decl.getUseKind() == 3)) {
                        throw new RenderState("The standalone document declaration must have a value of 'no'.", StringUtil.DEFAULT_FONT);
                    }
                }
            }
        }
        finally {
            if (TypeUtil.isAssignable(_e, Disposable.class)) {
                Disposable _d = (Disposable)_e;
                _d.dispose();
            }
        }
    }

    /**
     * Shared instance built with the no-argument constructor, with an empty map and a null
     * contentType.
     */
    public static final AttributeGroup EMPTY = new AttributeGroup();

    /**
     * Calls clone() and turns the checked CloneNotSupportedException into an unchecked
     * IllegalStateException, which getCopy passes on.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
