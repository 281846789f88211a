package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.AllocatorFactory;

/**
 * Holds an element array with its restrictions and attributes; a deep copy clones each element.
 */
public class ArrayHolder extends GlyphCharMap implements Cloneable {
    /**
     * Value collection.
     */
    private PropertyTable attributes = new PropertyTable();

    /**
     * Returns value collection.
     */
    public final PropertyTable getAttributes() {
        return this.attributes;
    }

    /**
     * Inner array of the collection.
     */
    private AllocatorFactory[] elements;

    /**
     * Returns inner array of the collection.
     */
    public final AllocatorFactory[] getElements() {
        return this.elements;
    }

    /**
     * Sets new value for the inner array of the collection.
     *
     * @param value new value for the elements
     */
    public final void setElements(AllocatorFactory[] value) {
        this.elements = value;
    }

    /**
     * Constraints (restrictions) of the collection.
     */
    private PenDocumentRef[] restrictions;

    /**
     * Returns constraints (restrictions) of the collection.
     */
    public final PenDocumentRef[] getRestrictions() {
        return this.restrictions;
    }

    /**
     * Sets new value for the constraints (restrictions) of the collection.
     *
     * @param value new value for the restrictions
     */
    public final void setRestrictions(PenDocumentRef[] value) {
        this.restrictions = value;
    }

    /**
     * Returns deep copy of the current entity.
     *
     * @return deep copy of the current entity.
     */
    @Override
    public StripFill deepCopy() {
        // With a null or empty array there is nothing to clone, so this same instance is returned,
        // not a copy.
        if (this.getElements() == null || this.getElements().length <= 0) {
            return this;
        }

        // The shallow clone shares attributes and restrictions with this instance; only the
        // element array is replaced.
        ArrayHolder val = (ArrayHolder)this.cloneObject();
        AllocatorFactory[] arr = new AllocatorFactory[this.getElements().length];

        for (int i = 0; i < this.getElements().length; i++) {
            // A null entry in the array throws here.
            arr[i] = this.getElements()[i].deepClone();
        }
        val.setElements(arr);
        return val;
    }

    /**
     * Creates a shallow copy through {@link Object#clone()}.
     */
    @Override
    protected Object cloneObject() {
        // Cannot fail while the class implements Cloneable; the checked exception is rethrown
        // unchecked.
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
