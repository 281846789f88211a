package com.belvovio.viewer.internal.fbx.scene2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

/**
 Connection between nodes
 */

public class Connection extends com.belvovio.viewer.internal.ifc.types.TypedBase implements Cloneable {
    /**
     Connection name
     */
    public String name;
    /**
     Connected element
     */
    public FbxObject2 element;

    /**
     Ctor
     */
    public Connection() {
    }

    /**
     Ctor
     @param name connection name
     @param element connected element
     */
    public Connection(String name, FbxObject2 element) {
        // Both fields are public and can be changed after construction.
        this.name = name;
        this.element = element;
    }

    /**
     Copy contents to another instance
     @param target an instance, which should receive data
     */
    public void copyTo(Connection target) {
        // This is a shallow copy, so the target shares the same element reference.
        target.name = this.name;
        target.element = this.element;
    }

    /**
     Make a copy of value
     @return The duplicate component
     */
    public Connection duplicate() {
        Connection result = new Connection();
        copyTo(result);
        return result;
    }

    /**
     Make a copy of value
     @return The duplicate component
     */
    @Override
    public Object clone() {
        return duplicate();
    }

    /**
     Check for values equality
     @param value Property to compare
     @return True, if properties equal
     */
    private boolean matches(Connection value) {
        // Two connections are equal when both the name and the element match.
        return (DelegateUtils.areEqual(value.name, name) && DelegateUtils.areEqual(value.element, element));
    }

    /**
     Check for values equality
     @param obj Property to compare
     @return True, if properties equal
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Connection)) {
            return false;
        }

        return matches((Connection) obj);
    }

    /**
     Serves as a hash function for a particular type.

     @return Hash code value.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, element);
    }

    /**
     Make a copy of value
     @return The duplicate component
     */
    @Override
    public Object Clone() {
        // Clone and clone both return a new Connection from duplicate.
        return duplicate();
    }

    /**
     Copy contents to another instance
     @param target an instance, which should receive data
     */
    @Override
    public void CloneTo(Object target) {
        // A target that is not a Connection throws ClassCastException.
        copyTo((Connection) target);
    }
}
