package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.ext.lib.engine.core.arrays.Strings;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.engine.core.util.ObjectMap;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNamedNodeInfo;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNodeAccessor;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNodeInfo;
import com.belvovio.viewer.internal.ext.lib.engine.errors.SchemaException;

import java.util.Iterator;

/**
 * Element declaration with its attribute declarations.
 */
public final class XmlElement2 extends XmlNodeBase implements XmlNodeAccessor, Cloneable {

    /**
     * Set only through setHasContent; addAttribute and the other members here never change it.
     */
    private boolean hasContent;
    /**
     * Stays null until addAttribute receives an attribute of kind 0 or 3. hasChildren, getChildren
     * and getChildrenList depend on that null.
     */
    private VersionedList<XmlNamedNodeInfo> children;
    private Dictionary2<QualifiedName, XmlAttribute2> attributes = new Dictionary2<>();
    private boolean closed = false;
    private boolean required = false;
    private boolean nillable = false;
    private boolean hasText = false;
    private int position;
    private boolean mixed;
    /**
     * The keys are checked by XmlSchemaSet.resolveAttributeStatus. An attribute name found here
     * gets status 7 when the element has no wildcard.
     */
    private Dictionary2<QualifiedName, QualifiedName> substitutionGroups = new Dictionary2<>();
    private ContentModel contentType;
    private Wildcard typeDefinition;
    private PositionBase[] particles;
    private ValidationSettings schemaElement;
    /**
     * Shared instance built by the no-argument constructor, so its datatype and content model are
     * never set.
     */
    public static final XmlElement2 EMPTY = new XmlElement2();

    public XmlElement2() {
    }

    /**
     * Only this constructor sets a content model. The other constructors and createDefault leave
     * it null until setContentType is called.
     */
    public XmlElement2(XsdDatatype datatype) {
        this.setDataType(datatype);
        this.contentType = ContentModel.DEFAULT;
    }

    public XmlElement2(QualifiedName name, String value) {
        super(name, value);
    }

    public static XmlElement2 createDefault() {
        XmlElement2 element = new XmlElement2();
        element.setDataType(LoadOptions3.getInstance().getDefaultDatatype());
        return element;
    }

    /**
     * Gets a value indicating whether this instance is complete.
     */
    @Override
    public boolean isComplete() {
        return this.closed;
    }

    /**
     * Finds the attribute node.
     *
     * @return The attribute node or null if not found.
     */
    @Override
    public XmlNodeInfo findAttribute(String namespace, String localName) {
        // QualifiedName takes the local name first and the namespace second, the reverse of this
        // method's parameters.
        QualifiedName name = new QualifiedName(localName, namespace);
        // One-element array used as the out parameter of tryGetValue.
        XmlAttribute2[] attribute = new XmlAttribute2[1];
        if (this.attributes.tryGetValue(name, attribute))
            return attribute[0];
        else
            return null;
    }

    /**
     * Gets the list of attributes of kind 0 or 3.
     */
    @Override
    public ItemCollection<XmlNamedNodeInfo> getChildren() {
        // Returns null until an attribute of kind 0 or 3 has been added.
        return this.children;
    }

    /**
     * Gets a value indicating whether [element has content].
     */
    public boolean hasContent() {
        return hasContent;
    }

    /**
     * Sets a value indicating whether [element has content].
     */
    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    /**
     * Gets a value indicating whether this element is closed.
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Sets a value indicating whether this element is closed.
     */
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Creates exact copy of this element.
     */
    public XmlElement2 copy() {
        // Object.clone is shallow. The copy shares the attributes dictionary, children list,
        // substitution groups and particles array with this element.
        return (XmlElement2) this.cloneObject();
    }

    /**
     * Gets a value indicating whether element is required.
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * Sets a value indicating whether element is required.
     */
    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isNillable() {
        return nillable;
    }

    public void setNillable(boolean nillable) {
        this.nillable = nillable;
    }

    /**
     * Gets the position.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Sets the position.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Gets the mixed flag.
     */
    public boolean isMixed() {
        return mixed;
    }

    /**
     * Sets the mixed flag.
     */
    public void setMixed(boolean mixed) {
        this.mixed = mixed;
    }

    /**
     * Gets a value indicating whether an attribute of kind 0 or 3 was added.
     */
    public boolean hasChildren() {
        // True exactly when at least one attribute of kind 0 or 3 has been added. The list is
        // never reset to null.
        return this.children != null;
    }

    /**
     * Gets a value indicating whether an attribute of kind 1 or 4 was added.
     */
    public boolean hasText() {
        return this.hasText;
    }

    /**
     * Gets the content model.
     */
    public ContentModel getContentType() {
        return contentType;
    }

    public void setContentType(ContentModel value) {
        contentType = value;
    }

    /**
     * Gets the attribute wildcard.
     */
    public Wildcard getTypeDefinition() {
        return typeDefinition;
    }

    /**
     * Sets the attribute wildcard.
     */
    public void setTypeDefinition(Wildcard value) {
        typeDefinition = value;
    }

    /**
     * Gets the particles.
     */
    public PositionBase[] getParticles() {
        return particles;
    }

    /**
     * Sets the particles.
     */
    public void setParticles(PositionBase[] value) {
        particles = value;
    }

    /**
     * Gets the validation settings of the element.
     */
    public ValidationSettings getSchemaElement() {
        return schemaElement;
    }

    /**
     * Sets the validation settings of the element.
     */
    public void setSchemaElement(ValidationSettings value) {
        schemaElement = value;
    }

    /**
     * Adds an attribute to this node.
     */
    public void addAttribute(XmlAttribute2 attribute) {
        // Every attribute goes into the dictionary under its node type, whatever its kind. The
        // kind then decides which extra bookkeeping applies.
        this.attributes.addItem(attribute.getNodeType(), attribute);

        // Once set, hasText stays true. No member here clears it.
        if ((attribute.getKind() == 1) || (attribute.getKind() == 4))
            this.hasText = true;

        if ((attribute.getKind() == 0) || (attribute.getKind() == 3)) {
            // Created lazily so that hasChildren stays false for elements without kind 0 or 3
            // attributes.
            if (this.children == null)
                this.children = new VersionedList<XmlNamedNodeInfo>();

            this.children.addItem(attribute);
        }
    }

    /**
     * Finds an attribute node in a document.
     */
    public XmlAttribute2 getAttribute(QualifiedName name) {
        XmlAttribute2[] attribute = new XmlAttribute2[1];
        if (this.attributes.tryGetValue(name, attribute))
            return attribute[0];
        else
            return null;
    }

    /**
     * Gets the list of attributes of kind 0 or 3.
     */
    public IndexedList<XmlNamedNodeInfo> getChildrenList() {
        return this.children;
    }

    /**
     * Gets the dictionary of element attributes.
     */
    public Dictionary2<QualifiedName, XmlAttribute2> getAttributes() {
        return this.attributes;
    }

    /**
     * Gets the dictionary of element substitution groups.
     */
    public Dictionary2<QualifiedName, QualifiedName> getSubstitutionGroups() {
        return this.substitutionGroups;
    }

    /**
     * Validates the attributes.
     *
     * @param attributeUses    The attribute uses.
     * @param standaloneSchema Flag indicating whether the document is standalone.
     */
    public void validateAttributes(ObjectMap attributeUses, boolean standaloneSchema) {
        // Only attributes absent from attributeUses are checked. The first failing attribute
        // throws and the remaining ones are not examined.
        Iterator i = this.attributes.getValues().iterator();
        try {
            while (i.hasNext()) {
                XmlAttribute2 attribute = (XmlAttribute2) i.next();

                // Check if attribute is in dictionary
                if (attributeUses.get(attribute.getNodeType()) == null) {
                    // A kind 1 attribute missing from attributeUses is reported as a missing
                    // required attribute.
                    if (attribute.getKind() == 1) {
                        throw new SchemaException("The required attribute '{0}' is missing.",
                                attribute.getNodeType().toString());
                    }

                    // In a standalone document, a declared kind 0 or 3 attribute that is absent
                    // from attributeUses is rejected.
                    if (standaloneSchema && attribute.isDeclaredFlag() && ((attribute.getKind() == 0) || (attribute.getKind() == 3)))
                        throw new SchemaException("The standalone document declaration must have a value of 'no'.",
                                Strings.EMPTY);
                }
            }
        } finally {
            // Runs on both normal exit and a thrown SchemaException, so a closeable iterator is
            // always disposed.
            if (TypeHelper.isSpecialIterator(i, CloseableIterator.class))
                ((CloseableIterator) i).dispose();
        }
    }

    protected Object cloneObject() {
        try {
            // The class implements Cloneable, so the catch below only satisfies the checked
            // exception.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
