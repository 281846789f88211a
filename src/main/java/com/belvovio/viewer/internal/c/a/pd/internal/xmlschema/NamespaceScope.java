/*
 * Ties an XmlSchemaType to a local name and a namespace URI, under a name and prefix kept by
 * SchemaNode, and links scopes into a tree through a child list and a parent reference. Lookups
 * check this scope first and then only its direct children, never deeper levels. Several boolean
 * markers are stored for callers, and a new scope starts unflagged, visible and with an empty
 * child list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class NamespaceScope extends SchemaNode {
    public String getTypeNamespace() {
        return type.getNamespace();
    }
    
    public String getTypeName() {
        return type.getName();
    }
    
    public String getDisplayName() {
        return getLocalName();
    }
    
    public String getUri() {
        return getNamespaceUri();
    }
    
    /**
     * The type is stored as given and is dereferenced later by the type getters and by
     * findScopeFor, so it must not be null for them to work; marked and declared start false and
     * parent starts null.
     */
    NamespaceScope(String name, String prefix, XmlSchemaType type, String localName, String namespaceUri) {
        super(name, prefix);
        flagged = false;
        visible = true;
        children = new ElementList();
        this.type = type;
        this.localName = localName;
        this.namespaceUri = namespaceUri;
    }

    XmlSchemaType getType() {
        return type;
    }

    String getLocalName() {
        return localName;
    }

    void setLocalName(String localName) {
        this.localName = localName;
    }

    String getNamespaceUri() {
        return namespaceUri;
    }

    void setNamespaceUri(String namespaceUri) {
        this.namespaceUri = namespaceUri;
    }

    ElementList getChildren() {
        return children;
    }

    void setChildren(ElementList children) {
        this.children = children;
    }

    boolean isFlagged() {
        return flagged;
    }

    void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    NamespaceScope getParent() {
        return parent;
    }

    /**
     * Only the back reference is set; the parent's child list is not touched.
     */
    void setParent(NamespaceScope parent) {
        this.parent = parent;
    }

    boolean isMarked() {
        return marked;
    }

    void setMarked(boolean marked) {
        this.marked = marked;
    }

    String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }

    boolean isDeclared() {
        return declared;
    }

    void setDeclared(boolean declared) {
        this.declared = declared;
    }

    boolean isVisible() {
        return visible;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns this scope when its type's kind is 2 or its runtime type is the same instance as the
     * argument. Otherwise it returns the first direct child whose type has that runtime type
     * instance, or null.
     */
    NamespaceScope findScopeFor(RuntimeType runtimeType) {
        if (getType().getKind() == 2) {
            return this;
        }
        if (getType().getRuntimeType() == runtimeType) {
            return this;
        }
        for (int i = 0; i < children.size(); ++i) {
            // The child list must hold NamespaceScope items for this cast.
            NamespaceScope child = (NamespaceScope) children.get_Item(i);
            if (child.getType().getRuntimeType() == runtimeType) {
                return child;
            }
        }
        return null;
    }

    /**
     * Both the local name and the namespace URI must match, so a scope with the right name in
     * another namespace is skipped; this scope wins over any child.
     */
    NamespaceScope findChild(String searchName, String searchUri) {
        if (StringHelper.areEqual(localName, searchName) && StringHelper.areEqual(namespaceUri, searchUri)) {
            return this;
        }
        {
            for (NamespaceScope child : (Iterable<NamespaceScope>) children){
                if (StringHelper.areEqual(child.localName, searchName) && StringHelper.areEqual(child.namespaceUri, searchUri)) {
                    return child;
                }
            }
        }

        return null;
    }

    /**
     * Replaces the name and prefix inherited from SchemaNode with those of the item; a null item
     * leaves both unchanged.
     */
    void copyFrom(NamedItem item) {
        if (item != null) {
            name = item.getName();
            prefix = item.getPrefix();
        }
    }

    private XmlSchemaType type;
    private String localName;
    private String namespaceUri;
    private ElementList children;
    private boolean flagged;
    private NamespaceScope parent;
    private boolean marked;
    private String value;
    private boolean declared;
    private boolean visible;
}
