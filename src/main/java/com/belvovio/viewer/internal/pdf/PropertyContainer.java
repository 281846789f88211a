package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;

abstract class PropertyContainer extends DomNode {
    private boolean inherited = false;
    private String name;
    private Dictionary3<String, ValueHolder2> properties = new Dictionary3<String, ValueHolder2>();
    private boolean cloned = false;

    public boolean isInherited() {
        return inherited;
    }

    public void setInherited(boolean inherited) {
        this.inherited = inherited;
    }

    public Dictionary3<String, ValueHolder2> getProperties() {
        return properties;
    }

    /**
     * Returns null for a missing name instead of throwing.
     */
    ValueHolder2 getProperty(String name) {
        if (!properties.containsKey(name))
            return null;
        else
            return properties.get_Item(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public boolean isCloned() {
        return cloned;
    }

    boolean isVisible() {
        return true;
    }

    boolean isLocked() {
        return false;
    }

    PropertyContainer getParent() {
        return null;
    }

    public abstract PropertyContainer createInstance();

    /**
     * Both the original and the copy end up flagged as cloned. A named copy replaces the original
     * in the document's object table under the same name.
     */
    public Object deepClone() {
        PropertyContainer copy = createInstance();
        copy.setOwnerDocument(getOwnerDocument());
        copy.setTypeCode(getTypeCode());
        copy.setName(getName());
        copy.setStyle(getStyle());
        copy.cloned = true;
        cloned = true;
        if (!StringHelper.isNullOrEmpty(getName())) {
            // The copy must be an IdentifiedNode, otherwise this cast throws.
            getDocument().getObjects().set_Item(getName(), (IdentifiedNode) copy);
        }

        // The copy starts with no properties, so it holds only copies of the original's entries.
        copy.properties.clear();
        for (DictionaryEntry2 entry : properties) {
            ((Dictionary3) copy.properties).addItem(entry.getKey(), (ValueHolder2) ((ValueHolder2) (entry.getValue())).copy());
        }

        // Children are cloned recursively, each one reparented to the copy and added in the
        // original order.
        for (Object child : getChildren().getAll()) {
            PropertyContainer clonedChild = (PropertyContainer) ((PropertyContainer) child).deepClone();
            clonedChild.setParentContainer(copy);
            copy.getChildren().add(clonedChild);
        }
        return copy;
    }
}
