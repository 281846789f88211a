package com.belvovio.viewer.internal.schema.types;

/**
 * Base class for types that hold children.
 */
public abstract class ChildrenHolder extends Binding {

     /**
      * Subclasses own the list storage; ChildListAccessor, for example, keeps its own field.
      */
     public abstract AttributeList getAttributes();

    public abstract void setAttributes(AttributeList attributes);
}
