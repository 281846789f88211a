/*
 * Holds one schema-typed name and value pair together with its owner, position, index, kind and an
 * optional data object. An optional NamespaceScope supplies the namespace URI, the type name and
 * the flag when it is set. Without it, the XML Schema namespace URI and the type's own full name
 * are used, and the flag is false. Two reserved names mark special entries: a fixed marker for
 * text nodes and the empty string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class XmlAttribute3 {
    /**
     * The schema type must be non-null because it is read here. Only a type that is both built-in
     * and anonymous starts valid; any other starts invalid.
     */
    public XmlAttribute3(XmlSchemaOwner owner, XmlSchemaType schemaType) {
        this.owner = owner;
        this.schemaType = schemaType;
        if (schemaType.isBuiltIn() && schemaType.isAnonymous()) {
            valid = true;
        }
    }
    
    public XmlSchemaType getSchemaType() {
        return schemaType;
    }
    
    public void setSchemaType(XmlSchemaType value) {
        schemaType = value;
    }
    
    public java.lang.Object getData() {
        return data;
    }
    
    public void setData(java.lang.Object value) {
        data = value;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String value) {
        name = value;
    }
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * With no scope set, the XML Schema namespace URI is returned; otherwise the scope's URI is
     * returned, which may itself be null.
     */
    public String getNamespaceUri() {
        if (namespace == null) {
            return "http://www.w3.org/2001/XMLSchema";
        }
        return namespace.getNamespaceUri();
    }
    
    public String getTypeName() {
        if (namespace == null) {
            return getSchemaType().getFullName();
        }
        return namespace.getLocalName();
    }
    
    public int getKind() {
        return kind;
    }
    
    public void setKind(int value) {
        kind = value;
    }
    
    public NamespaceScope getNamespace() {
        return namespace;
    }
    
    public void setNamespace(NamespaceScope value) {
        namespace = value;
    }
    
    public boolean isValid() {
        return valid;
    }
    
    public void setValid(boolean value) {
        valid = value;
    }
    
    boolean hasNoNamespace() {
        return namespace == null;
    }
    
    public XmlSchemaOwner getOwner() {
        return owner;
    }
    
    public void setOwner(XmlSchemaOwner value) {
        owner = value;
    }
    
    public int getPosition() {
        return position;
    }
    
    public void setPosition(int value) {
        position = value;
    }
    
    public boolean isFlagged() {
        if (namespace != null) {
            return namespace.isFlagged();
        }
        return false;
    }
    
    public boolean isIncluded() {
        return included;
    }
    
    public void setIncluded(boolean value) {
        included = value;
    }
    
    public boolean isTextNode() {
        // Calls equals on the constant, so a null name gives false.
        return Text.equals(getName());
    }
    
    /**
     * Only true is accepted: it sets the text marker as the name and clears the value. Passing
     * false throws ArgumentException2 and changes nothing.
     */
    public void markAsText(boolean value) {
        if (value) {
            setName(Text);
            setValue(StringHelper.Empty);
        } else {
            throw new ArgumentException2("INTERNAL ERROR; someone wrote unexpected code in sys.xml");
        }
    }

    public boolean hasEmptyName() {
        return StringHelper.areEqual(getName(), StringHelper.Empty);
    }
    
    /**
     * Follows the same rule as markAsText, but sets the name to empty, which hasEmptyName then
     * reports.
     */
    public void markAsEmpty(boolean value) {
        if (value) {
            setName(StringHelper.Empty);
            setValue(StringHelper.Empty);
        } else {
            throw new ArgumentException2("INTERNAL ERROR; someone wrote unexpected code in sys.xml");
        }
    }
    
    public int getIndex() {
        return index;
    }
    
    public void setIndex(int value) {
        index = value;
    }
    
    /**
     * Entries start included, with index -1 and an empty rather than null value.
     */
    private boolean included = true;
    private int index = -1;
    private NamespaceScope namespace;
    private String name;
    private String value = "";
    private XmlSchemaType schemaType;
    private int kind;
    private XmlSchemaOwner owner;
    private boolean valid;
    private java.lang.Object data;
    private int position;
    
    /**
     * Marker name shared by isTextNode and markAsText.
     */
    private static final String Text = "<text>";

    /**
     * Compares name, type full name, value, kind, type identity, validity and data in that order,
     * and stops at the first difference. Owner, namespace, position, index and inclusion are not
     * compared.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        };
        XmlAttribute3 other = (XmlAttribute3) obj;
        if (!StringHelper.areEqual(name, other.name)) {
            return false;
        };
        if (!StringHelper.areEqual(schemaType.getFullName(), other.schemaType.getFullName())) {
            return false;
        };
        if (!StringHelper.areEqual(value, other.value)) {
            return false;
        };
        if (kind != other.kind) {
            return false;
        };
        if (schemaType != other.schemaType) {
            return false;
        };
        if (valid != other.valid) {
            return false;
        };
        // The data must be equal and also be the very same reference; two nulls count as a match.
        if ((data != null) && (!data.equals(other.data))) { return false; };
        if (data != other.data) { return false; };
        return true;
    }

    public int hashCode() { return super.hashCode(); }
}
