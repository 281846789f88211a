/*
 * Holds schema declarations for validation: element declarations in a local and a global map,
 * attribute definitions, global attribute declarations, model groups and a set of known namespace
 * strings. Attribute lookups centre on resolveAttributeStatus, which tries the element's own
 * attributes, then its wildcard or substitution groups, or else a schema particle, or else the
 * global attributes, and reports a numeric status. resolveAttributeChecked turns some of those
 * statuses into exceptions or a skip flag. mergeSchemaSet folds another set into this one and
 * keeps existing entries when keys clash. computeFlags must run after declarations are loaded,
 * because hasElements and hasAttributes read flags that only it sets.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.ext.lib.engine.core.arrays.Strings;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlDocumentContext;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlDocumentSettings;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNodeAccessor;
import com.belvovio.viewer.internal.ext.lib.engine.errors.SchemaException;

import java.util.Iterator;

/**
 * Collection of element and attribute declarations used for validation.
 */
public class XmlSchemaSet implements XmlDocumentContext {

    /**
     * Element declarations searched first by findElement, getElementDeclaration and
     * findElementByName, and filled from other sets by mergeSchemaSet.
     */
    private Dictionary2<QualifiedName, XmlElement2> elementMap = new Dictionary2<QualifiedName, XmlElement2>();
    /**
     * Consulted by findElementByName only when elementMap has no entry for the name, and scanned
     * second by computeFlags.
     */
    private Dictionary2<QualifiedName, XmlElement2> globalElementMap = new Dictionary2<QualifiedName, XmlElement2>();
    /**
     * Created lazily by getAttributeDefinitions; findAttributeByName reads the field directly and
     * returns null while it is still null.
     */
    private Dictionary2<QualifiedName, XmlAttribute3> attributeDefinitions;
    private Dictionary2<QualifiedName, XmlAttribute3> globalAttributeDefinitions;
    private QualifiedName namespace = QualifiedName.Empty;
    private String targetNamespace = Strings.EMPTY;
    private boolean hasElements = false;
    private boolean hasAttributes = false;
    /**
     * The keys act as a set of namespace strings: resolveAttribute checks attribute namespaces
     * against them, and the stored Boolean values are never read in this class.
     */
    private Dictionary2<String, Boolean> knownStrings = new Dictionary2<String, Boolean>();
    /**
     * Global attribute declarations keyed by qualified name; the resolve methods fall back to
     * them, and mergeSchemaSet fills them under each attribute's getNodeType() key.
     */
    private Dictionary2<QualifiedName, XmlAttribute2> globalAttributes = new Dictionary2<QualifiedName, XmlAttribute2>();
    private int version;
    /**
     * Zero means no schema type yet; mergeSchemaSet adopts the other set's type while this is zero
     * and refuses the merge when both are non-zero and differ.
     */
    private int schemaType;
    /**
     * Holds element declarations keyed by qualified name; findGlobalElement searches it and
     * mergeSchemaSet copies absent keys into it.
     */
    private Dictionary2<QualifiedName, XmlElement2> allAttributes = new Dictionary2<QualifiedName, XmlElement2>();
    private Dictionary2<String, XmlModelGroup> groups;

    /**
     * Initializes a new instance of the {@link XmlSchemaSet} class.
     */
    public XmlSchemaSet() {
        this.schemaType = 0;
    }

    public final QualifiedName getNamespace() {
        return this.namespace;
    }

    public final void setNamespace(QualifiedName value) {
        this.namespace = value;
    }

    @Override
    public final String getTargetNamespace() {
        return this.targetNamespace;
    }

    public final void setTargetNamespace(String value) {
        this.targetNamespace = value;
    }

    public final Dictionary2<QualifiedName, XmlElement2> getElements() {
        return this.elementMap;
    }

    public final Dictionary2<QualifiedName, XmlElement2> getGlobalElements() {
        return globalElementMap;
    }

    /**
     * Creating the dictionary on first call gives callers a non-null map they can fill; getGroups
     * follows the same rule.
     */
    public final Dictionary2<QualifiedName, XmlAttribute3> getAttributeDefinitions() {
        if (this.attributeDefinitions == null) {
            this.attributeDefinitions = new Dictionary2<QualifiedName, XmlAttribute3>();
        }

        return this.attributeDefinitions;
    }

    public final Dictionary2<QualifiedName, XmlAttribute3> getGlobalAttributeDefinitions() {
        if (globalAttributeDefinitions == null) {
            globalAttributeDefinitions = new Dictionary2<QualifiedName, XmlAttribute3>();
        }
        return globalAttributeDefinitions;
    }

    public final int getSchemaType() {
        return this.schemaType;
    }

    public final void setSchemaType(int value) {
        this.schemaType = value;
    }

    public final Dictionary2<String, Boolean> getKnownStrings() {
        return this.knownStrings;
    }

    public final Dictionary2<QualifiedName, XmlElement2> getAllAttributes() {
        return allAttributes;
    }

    public final Dictionary2<QualifiedName, XmlAttribute2> getGlobalAttributes() {
        return globalAttributes;
    }

    public final Dictionary2<String, XmlModelGroup> getGroups() {
        if (this.groups == null)
            this.groups = new Dictionary2<String, XmlModelGroup>();

        return this.groups;
    }

    public final int getVersion() {
        return version;
    }

    public final void setVersion(int value) {
        version = value;
    }

    /**
     * Finds the specified element.
     *
     * @param name The element qualified name
     * @return the element or null
     */
    public final XmlElement2 findElement(QualifiedName name) {
        // tryGetValue reports success through its return value and passes the found value back
        // through this one-element array.
        XmlElement2[] lret = new XmlElement2[1];
        if (this.elementMap.tryGetValue(name, lret)) {
            return lret[0];
        }

        return null;
    }

    /**
     * Finds the specified element in {@link #getAllAttributes()}.
     *
     * @param name The element qualified name
     * @return the element or null
     */
    public final XmlElement2 findGlobalElement(QualifiedName name) {
        XmlElement2[] lret = new XmlElement2[1];
        if (this.allAttributes.tryGetValue(name, lret)) {
            return lret[0];
        }

        return null;
    }

    /**
     * Gets the element schema.
     *
     * @param name Qualified element name.
     * @return Validation settings for element.
     */
    public final ValidationSettings getElementDeclaration(QualifiedName name) {
        // Returns null both when no element is declared under the name and when the declared
        // element has no validation settings.
        XmlElement2 decl = this.findElement(name);
        if (decl != null) {
            return decl.getSchemaElement();
        } else {
            return null;
        }
    }

    /*
     * @param value The value.
     * @return flag indicating whether value is known string
     */
    public final boolean containsKnownString(String value) {
        // Only key presence counts; isKnownString performs the same check.
        return knownStrings.containsKey(value);
    }

    /**
     * Determines whether the specified value is known string.
     *
     * @param value The value.
     * @return the flag indicating whether the specified value is known string.
     */
    public final boolean isKnownString(String value) {
        return knownStrings.containsKey(value);
    }

    /**
     * Resolves attribute definition for attribute in current resource context.
     *
     * @param element       the element declaration
     * @param attributeName the attribute name
     * @return the attribute declaration or null.
     */
    public final XmlAttribute2 resolveAttribute(XmlElement2 element, QualifiedName attributeName) {
        // Stays null and is returned without any lookup when element is null.
        XmlAttribute2 result = null;

        if (element != null) {
            // Try to resolve against schema definition
            result = element.getAttribute(attributeName);

            // Falling back to global declarations is refused with an exception when the element's
            // content model disallows global attributes or the attribute has no namespace, so an
            // undeclared unqualified attribute always throws here.
            if (result == null) {
                // Try to resolve against global
                if (!element.getContentType().allowsGlobalAttributes()
                        || (attributeName.getNamespace().length() == 0))
                    throw new SchemaException("The '{0}' attribute is not declared.", attributeName.toString());

                // The lookup array starts out holding the current null result.
                XmlAttribute2[] lookup = new XmlAttribute2[]{result};
                // An exception follows only when the global lookup fails and the attribute's
                // namespace is a known string; for an unknown namespace the method returns
                // whatever lookup holds after the failed search.
                boolean undeclared =
                        (!globalAttributes.tryGetValue(attributeName, lookup)) && (knownStrings.containsKey(attributeName.getNamespace()));
                result = lookup[0];

                if (undeclared) {
                    throw new SchemaException("The '{0}' attribute is not declared.", attributeName.toString());
                }
            }
        }

        return result;
    }

    /**
     * Resolves attribute definition and reports the outcome in <c>status[0]</c>:
     * 3 not declared, 5 skipped, 6 and 7 not allowed; 0 means resolved.
     */
    public final XmlAttribute2 resolveAttributeStatus(XmlElement2 element, QualifiedName attributeName, SchemaParticle particle, int[] status) {
        // Starts at 3, and any path that assigns nothing else keeps it: for example an element
        // with no own attribute, no wildcard and no substitution-group entry, or a wildcard whose
        // global lookup fails while processContents is neither 1 nor 2.
        int resolveStatus = 3;
        XmlAttribute2 result = null;

        if (element != null) {
            // Try to resolve against schema definition
            result = element.getAttribute(attributeName);

            if (result != null) {
                resolveStatus = 0;
            } else {
                // Try to resolve against wildcard declaration
                Wildcard element_TypeDefinition = element.getTypeDefinition();
                if (element_TypeDefinition != null) {
                    // A wildcard whose namespace constraint rejects the name yields 6; one whose
                    // processContents is 1 yields 5 without any global lookup.
                    if (element_TypeDefinition.getNamespaceConstraint().allows(attributeName)) {
                        if (element_TypeDefinition.getProcessContents() != 1) {
                            XmlAttribute2[] lookup = new XmlAttribute2[]{result};
                            boolean found = globalAttributes.tryGetValue(attributeName, lookup);
                            result = lookup[0];
                            if (found) {
                                // A found global declaration whose datatype code is 37 yields 1
                                // instead of 0; a miss yields 4 only when processContents is 2.
                                if (result.getDataType().getTypeCode() == 37)
                                    resolveStatus = 1;
                                else
                                    resolveStatus = 0;
                            } else if (element_TypeDefinition.getProcessContents() == 2)
                                resolveStatus = 4;
                        } else
                            resolveStatus = 5;
                    } else
                        resolveStatus = 6;
                }
                // Check substitution group
                else if (element.getSubstitutionGroups().containsKey(attributeName)) {
                    // Attribute should not belong to substitution group
                    resolveStatus = 7;
                }
            }
        } else if (particle != null) {
            // Without an element, the particle decides: an AttributeUse whose qualified name
            // equals attributeName gives its declaration and status 0, a different name gives 8,
            // and a coercion that yields null gives 9.
            AttributeUse lattr = TypeHelper.coerce(particle, AttributeUse.class);

            if (lattr != null) {
                // Attribute resolved by schema
                if (attributeName.equals(lattr.getQualifiedName())) {
                    result = lattr.getAttributeDeclaration();
                    resolveStatus = 0;
                } else
                    resolveStatus = 8;
            } else {
                resolveStatus = 9;
            }
        } else {
            // With neither an element nor a particle, only the global attributes are searched:
            // found gives 0, not found gives 2.
            XmlAttribute2[] lookup = new XmlAttribute2[]{result};
            boolean found = globalAttributes.tryGetValue(attributeName, lookup);
            result = lookup[0];
            if (found)
                resolveStatus = 0;
            else
                resolveStatus = 2;
        }

        // status must be a caller-supplied array with at least one slot; the declaration is
        // returned separately and may be null for non-zero statuses.
        status[0] = resolveStatus;
        return result;
    }

    /**
     * Resolves attribute definition for attribute in current resource context.
     *
     * @param element       Current schema element
     * @param attributeName the attribute name
     * @param skipAttr      Skip attribute flag set on
     * @return the attribute declaration or null
     */
    public final XmlAttribute2 resolveAttributeChecked(XmlElement2 element, QualifiedName attributeName, boolean[] skipAttr) {

        int[] status = new int[]{0};
        // Passes no particle, so statuses 8 and 9 cannot occur here; statuses 0, 1, 2 and 4 reach
        // the default branch and return lattr unchanged.
        XmlAttribute2 lattr = this.resolveAttributeStatus(element, attributeName, null, status);

        switch (status[0]) {
            case 3:
                throw new SchemaException("The '{0}' attribute is not declared.", attributeName
                        .toString());
            case 5:
                // Only ever sets skipAttr[0] to true, so a caller reusing the array must reset it
                // between calls.
                skipAttr[0] = true;
                break;
            case 6:
            case 7:
                throw new SchemaException("The '{0}' attribute is not allowed.", attributeName
                        .toString());
            default:
                break;
        }

        return lattr;
    }

    /**
     * Merges in a fixed order: known strings, element declarations, allAttributes, global
     * attributes, then groups; each step adds only keys this set lacks, so on a clash the entry
     * already here wins.
     */
    public final void mergeSchemaSet(XmlSchemaSet schemas, SchemaErrorHandler errorHandler) {
        // Check schema type match
        if (this.schemaType == 0)
            this.schemaType = schemas.getSchemaType();
        else if (this.schemaType != schemas.getSchemaType()) {
            // On a type clash nothing at all is merged: the error goes to errorHandler when one is
            // given and is otherwise dropped. For example, this type 1 and other type 2 returns at
            // once, while this type 0 and other type 2 sets this to 2 and continues.
            if (errorHandler != null)
                errorHandler.handle(this, new AttributeKey(new SchemaException("Different Schema types cannot be mixed.",
                        Strings.EMPTY)));

            return;
        }

        Iterator knownStringIterator = schemas.getKnownStrings().getKeys().iterator();
        try {
            while (knownStringIterator.hasNext()) {
                String knownString = (String) knownStringIterator.next();
                if (!this.knownStrings.containsKey(knownString))
                    this.knownStrings.addItem(knownString, true);
            }
        } finally {
            // Disposing in finally releases a CloseableIterator even if a cast or add throws
            // mid-loop; each loop below uses the same pattern.
            if (TypeHelper.isSpecialIterator(knownStringIterator, CloseableIterator.class))
                ((CloseableIterator) knownStringIterator).dispose();
        }

        Iterator elementIterator = schemas.elementMap.iterator();
        try {
            while (elementIterator.hasNext()) {
                KeyValuePair2<QualifiedName, XmlElement2> element =
                        (KeyValuePair2<QualifiedName, XmlElement2>) elementIterator.next();
                if (!this.elementMap.containsKey(element.getKey()))
                    this.elementMap.addItem(element.getKey(), element.getValue());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(elementIterator, CloseableIterator.class))
                ((CloseableIterator) elementIterator).dispose();
        }

        Iterator allAttributesIterator = schemas.allAttributes.iterator();
        try {
            while (allAttributesIterator.hasNext()) {
                KeyValuePair2<QualifiedName, XmlElement2> attribute =
                        (KeyValuePair2<QualifiedName, XmlElement2>) allAttributesIterator.next();
                if (!this.allAttributes.containsKey(attribute.getKey()))
                    this.allAttributes.addItem(attribute.getKey(), attribute.getValue());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(allAttributesIterator, CloseableIterator.class))
                ((CloseableIterator) allAttributesIterator).dispose();
        }

        Iterator globalAttributeIterator = schemas.getGlobalAttributes().getValues().iterator();
        try {
            while (globalAttributeIterator.hasNext()) {
                XmlAttribute2 attribute = (XmlAttribute2) globalAttributeIterator.next();
                // Keys come from each attribute's getNodeType(), not from the keys of the source
                // map.
                if (!this.globalAttributes.containsKey(attribute.getNodeType()))
                    this.globalAttributes.addItem(attribute.getNodeType(), attribute);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(globalAttributeIterator, CloseableIterator.class))
                ((CloseableIterator) globalAttributeIterator).dispose();
        }

        // Calling getGroups on the other set creates its dictionary if it was still null.
        Iterator groupIterator = schemas.getGroups().getValues().iterator();
        try {
            while (groupIterator.hasNext()) {
                XmlModelGroup group = (XmlModelGroup) groupIterator.next();
                // Groups are keyed by the string from getQualifiedName().getName(), not by the
                // QualifiedName itself.
                if (!this.getGroups().containsKey(group.getQualifiedName().getName()))
                    this.getGroups().addItem(group.getQualifiedName().getName(), group);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(groupIterator, CloseableIterator.class))
                ((CloseableIterator) groupIterator).dispose();
        }
    }

    // Scans the local and then the global element declarations.
    public final void computeFlags() {
        // Two passes: with i = 0 it scans elementMap, then lookup switches to globalElementMap for
        // i = 1.
        Dictionary2<QualifiedName, XmlElement2> lookup = this.elementMap;

        for (int i = 0; i < 2; i++) {
            Iterator iterator = lookup.getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    XmlElement2 element = (XmlElement2) iterator.next();
                    // Both flags are only ever set to true here and never cleared, so a later call
                    // cannot turn a true flag back to false.
                    if (element.isClosed())
                        this.hasElements = true;

                    // A non-null children list means at least one attribute of kind 0 or 3 was
                    // added to that element.
                    if (element.getChildrenList() != null)
                        this.hasAttributes = true;
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                    ((CloseableIterator) iterator).dispose();
            }
            lookup = this.globalElementMap;
        }
    }

    @Override
    public final boolean hasAttributes() {
        return this.hasAttributes;
    }

    @Override
    public final boolean hasElements() {
        return this.hasElements;
    }

    @Override
    public final XmlNodeAccessor findElementByName(String elementName, String namespace) {
        // Local declarations shadow global ones, because the global map is searched only when the
        // local lookup fails.
        QualifiedName qname = new QualifiedName(elementName, namespace);

        XmlElement2[] lret = new XmlElement2[1];
        if (!this.elementMap.tryGetValue(qname, lret)) {
            globalElementMap.tryGetValue(qname, lret);
        }

        return lret[0];
    }

    @Override
    public final XmlDocumentSettings findAttributeByName(String qualifiedName) {
        if (attributeDefinitions == null) {
            return null;
        }

        // Builds the key with the single-string QualifiedName constructor and searches
        // attributeDefinitions only, not the global attribute definitions.
        QualifiedName qname = new QualifiedName(qualifiedName);

        XmlAttribute3[] lattr = new XmlAttribute3[1];
        if (attributeDefinitions.tryGetValue(qname, lattr)) {
            return lattr[0];
        }

        return null;
    }

    @Override
    public final QualifiedName getNamespaceName() {
        // Returns the same field as getNamespace.
        return this.namespace;
    }
}
