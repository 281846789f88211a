/*
 * Represents one attribute node: a name split into qualified name, local name, namespace and
 * prefix, plus a string value and the element it belongs to. Writes through the instance setter
 * take one of two routes. A detached attribute only stores the value. An attached one goes through
 * change, which reports the old value to the browsing context and the factory before the static
 * setValue stores the new value, updates the owner's attribute map and fires the handler again.
 * The isId flag follows the value only for an attribute with no namespace whose local name is id.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "Attr")
public class Attr extends Node {


    private final String prefix;
    private String name;
    private String value;
    private Element ownerElement;
    private boolean isId;
    private String localName;
    private String namespaceUri;


    /**
     * All four name parts come from the qualified name; the prefix is final and cannot change
     * afterwards, while name, local name and namespace go through their setters.
     */
    public Attr(final QualifiedElementName qualifiedName, final Document2 owner) {
        super(owner);
        this.setName(qualifiedName.getQualifiedName());
        this.setLocalName(qualifiedName.getLocalName());
        this.setNamespaceURI(qualifiedName.getNamespaceUri());
        this.prefix = qualifiedName.getPrefix();
    }


    /**
     * Order matters: the mutation record, the handler call with a null value and the factory
     * notice all read attribute.getValue() while it still holds the old value, so setValue must
     * stay last.
     */
    public static void change(final Attr attribute, final Element owner, final String value) {
        ((BrowsingContext) owner.getOwnerDocument().getContext()).queueAttributeMutation(owner, attribute.getLocalName(), attribute.getNamespaceURI(), attribute.getValue());
        ((BrowsingContext) owner.getOwnerDocument().getContext()).fireEventHandler(owner, attribute.getLocalName(), null);
        BrowsingContext.getFactory().notifyAttributeChanged(owner, attribute.getLocalName(), attribute.getValue(), value, attribute.getNamespaceURI());
        setValue(owner, attribute, value);
    }

    /**
     * Stores the value directly, bypassing the owner-less branch of the instance setter, so the
     * caller must pass a non-null owner whose document has a browsing context.
     */
    public static void setValue(final Element owner, final Attr attribute, final String value) {
        attribute.value = value;

        // Example: setting an id attribute to "" clears isId and setting it to "a" marks it; an id
        // attribute with a namespace leaves the flag as it was.
        if (StringHelper.areEqual(attribute.getLocalName(), "id") && attribute.getNamespaceURI() == null) {
            attribute.setId(!StringHelper.isNullOrEmpty(value));
        }

        owner.getAttributes().notifyAttributeChanged(attribute);
        ((BrowsingContext) owner.getOwnerDocument().getContext()).fireEventHandler(owner, attribute.getLocalName(), value);
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        return name;
    }

    @DOMNameAttribute(name = "name")
    private void setName(final String name) {
        this.name = name;
    }

    @DOMNameAttribute(name = "specified")
    public boolean getSpecified() {
        return true;
    }

    @DOMNameAttribute(name = "value")
    public String getValue() {
        return value;
    }

    @DOMNameAttribute(name = "value")
    public void setValue(final String value) {
        if (getOwnerElement() == null) {

            if (StringHelper.areEqual(getLocalName(), "id") && getNamespaceURI() == null) {
                setId(!StringHelper.isNullOrEmpty(value));
            }
            this.value = value;
        } else {
            change(this, getOwnerElement(), value);
        }

    }

    @DOMNameAttribute(name = "ownerElement")
    public Element getOwnerElement() {
        return ownerElement;
    }

    @DOMNameAttribute(name = "ownerElement")
    public void setOwnerElement(final Element element) {
        ownerElement = element;
    }

    @DOMNameAttribute(name = "schemaTypeInfo")
    public TypeInfo getSchemaTypeInfo() {
        // A new TypeInfo wrapping this attribute is built on each call rather than cached.
        return new TypeInfo(this);
    }

    @DOMNameAttribute(name = "isId")
    public boolean isId() {
        return this.isId;
    }

    @DOMNameAttribute(name = "isId")
    public void setId(final boolean value) {
        this.isId = value;
    }

    @Override
    public String getNodeName() {
        return getName();
    }

    @Override
    public String getNodeValue() {
        return getValue();
    }

    @Override
    public void setNodeValue(final String value) {
        setValue(value);
    }

    @Override
    public String getTextContent() {
        return getValue();
    }

    @Override
    public void setTextContent(final String value) {
        setValue(value);
    }

    @Override
    public String getLocalName() {
        return localName;
    }

    @Override
    protected void setLocalName(final String value) {
        localName = value;
    }

    @Override
    public String getNamespaceURI() {
        return namespaceUri;
    }

    @Override
    protected void setNamespaceURI(final String value) {
        namespaceUri = value;
    }


    @Override
    public String getPrefix() {
        return prefix;
    }

    @Override
    public int getNodeType() {
        // attribute node
        return 2;
    }


}
